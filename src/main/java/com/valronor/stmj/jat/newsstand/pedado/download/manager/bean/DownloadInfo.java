/*
 * Carries the state of one download: a status number set by the sender and the broadcast action
 * added on the receiving side. It travels inside Intents as a Serializable extra.
 */
package com.valronor.stmj.jat.newsstand.pedado.download.manager.bean;

import java.io.Serializable;

/**
 * A download's state, carried by the download broadcasts as the extra "extra_download_info"
 */
public class DownloadInfo implements Serializable {

    /**
     * Fixed, so a copy serialized into an Intent reads back against this class.
     */
    private static final long serialVersionUID = 1L;

    private int downloadStatus;

    /**
     * The action of the broadcast that delivered this item, stamped by the receiver
     */
    private String downloadIntentFilterAction;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }
}

/*
 * Builds one content URI per table by appending the table name to the provider's base URI, for
 * example .../journal for the journal table. Callers pass these to a ContentResolver, so insert,
 * query, update and delete reach the table of that name.
 */
package com.valronor.stmj.jat.newsstand.pedado.database;

import android.net.Uri;

/**
 * Content URIs of the tables that are reached through JBSMContentProvider
 */
public final class JBSMContract {

	/**
	 * The authority must match the one the provider is declared under, or none of these URIs reach
	 * a provider.
	 */
	private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.valronor.stmj.jat.newsstand.pedado.database.provider");

	private JBSMContract() {
	}

	public static final class JournalsTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
	}

	public static final class IssueTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
	}

	public static final class ArticleTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
	}

	public static final class AuthenticationTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "AuthenticationTbl");
	}

	public static final class SequentialDownloadTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "sequential_download");
	}

	public static final class ParallelDownloadTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "parallel_download");
	}
}

/*
 * Runs the provider's journal and issue join from end to end in a JVM. It inserts two journals and
 * one issue for journal 1 through ContentResolver, queries the JournalJoinIssuesTbl URI, and
 * prints the column names and then each row with its values separated by bars. Only journal 1 has
 * an issue, so the join prints one row.
 */
package com.valronor.stmj.jat.newsstand.pedado;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.pedado.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (Robolectric, from the manifest), writes two journals and one issue
 * through the provider and prints the journal-issue join. Run: mvn test -Dtest=JournalIssueExample
 */
@RunWith(RobolectricTestRunner.class)
public class JournalIssueExample {

    @Test
    public void printJournalIssues() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[][] journals = { { "1", "Journal of Cells" }, { "2", "Journal of Genes" } };
        for (String[] journal : journals) {
            ContentValues values = new ContentValues();
            // The id goes in as text; the INTEGER column stores "1" as the number 1, so the join
            // on journal_id still matches the issue's numeric journal_id.
            values.put("journal_id", journal[0]);
            values.put("journal_title", journal[1]);
            resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values);
        }
        ContentValues issue = new ContentValues();
        issue.put("issue_id", 10);
        issue.put("journal_id", 1);
        issue.put("issue_title", "Volume 1, Issue 1");
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, issue);

        // JBSMContract has no constant for the join, so its URI is written out on the provider's
        // authority.
        Uri join = Uri.parse("content://com.valronor.stmj.jat.newsstand.pedado.database.provider/JournalJoinIssuesTbl");
        // The cursor is closed even if printing throws.
        try (Cursor cursor = resolver.query(join, null, null, null, null)) {
            System.out.println(String.join(" | ", cursor.getColumnNames()));
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " | ").append(cursor.getString(i));
                }
                System.out.println(row);
            }
        }
    }
}

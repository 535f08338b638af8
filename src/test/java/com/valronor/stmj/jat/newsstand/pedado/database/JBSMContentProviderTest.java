/*
 * Drives the provider through Robolectric's ContentResolver and checks the behaviour other code
 * relies on. Rows are inserted, queried, updated and deleted by table URI, with change
 * notifications. Every table has a URI. Conflicting inserts are ignored for articles and replace
 * the old row for journals. Join URIs work, and raw SQL can be passed as the selection. Batches
 * are all-or-nothing, and an unknown table raises IllegalArgumentException. Each test relies on
 * starting from empty tables.
 */
package com.valronor.stmj.jat.newsstand.pedado.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

	private static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.pedado.database.provider";

	/**
	 * Must be kept in step with DBHelper's table list; a table that is added there but not here is
	 * never checked.
	 */
	private static final String[] TABLES = { "journal", "article", "issue", "journal_link", "config",
			"society_link", "section", "article_media_type", "author", "article_date", "aim_and_scope",
			"editors_and_board", "file_size", "new_aip_table", "highlight_object", "announcements", "license",
			"AuthenticationTbl", "top_articles", "dates", "open_access", "feed_central_app", "feed_entries",
			"feed_central_journal", "journal_themes", "app_theme", "search_history", "users", "journal_user",
			"sequential_download", "parallel_download", "push_segment", "push_section" };

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Builds a URI on the provider's authority for any path, including paths that JBSMContract has
	 * no constant for.
	 */
	private static Uri uri(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + path);
	}

	private static ContentValues values(String key, Object id, String column, String value) {
		ContentValues values = new ContentValues();
		// The key is stored as text, and INTEGER columns turn "7" into 7, so keys compare as
		// numbers.
		values.put(key, String.valueOf(id));
		values.put(column, value);
		return values;
	}

	private String firstString(Uri uri, String column) {
		try (Cursor cursor = resolver.query(uri, new String[] { column }, null, null, null)) {
			// Null when the query finds no row, which the tests use to check a delete or a
			// rolled-back insert.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	private static final class CountingObserver extends ContentObserver {
		int changes;

		CountingObserver() {
			// With no Handler, onChange runs directly on the notifying thread, so the count is up
			// to date as soon as the notifying call returns.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			changes++;
		}
	}

	@Test
	public void rowsAreInsertedQueriedUpdatedAndDeletedByTheirUriAndObserversAreNotified() {
		Uri journals = JBSMContract.JournalsTable.CONTENT_URI;
		CountingObserver observer = new CountingObserver();
		resolver.registerContentObserver(journals, false, observer);

		resolver.insert(journals, values("journal_id", 1, "journal_title", "Cells"));
		assertEquals("Cells", firstString(journals, "journal_title"));

		// update returns the number of rows matched, here one.
		assertEquals(1, resolver.update(journals, values("journal_id", 1, "journal_title", "Genes"),
				"journal_id = ?", new String[] { "1" }));
		assertEquals("Genes", firstString(journals, "journal_title"));

		assertEquals(1, resolver.delete(journals, "journal_id = ?", new String[] { "1" }));
		assertNull(firstString(journals, "journal_title"));
		// One notification each for the insert, the update and the delete.
		assertEquals(3, observer.changes);
	}

	@Test
	public void everyTableUriAnswersAQuery() {
		for (String table : TABLES) {
			// file_size is read with the SQL given as the selection
			String selection = table.equals("file_size") ? "SELECT * FROM file_size" : null;
			// A null cursor for any table fails with that table's name as the message.
			Cursor cursor = resolver.query(uri(table), null, selection, null, null);
			assertNotNull(table, cursor);
			cursor.close();
		}
	}

	@Test
	public void conflictingArticleIsIgnoredAndConflictingJournalReplacesTheFirst() {
		// Both inserts use the same key: the article keeps the first title, while the journal ends
		// with the second. Changing either table's conflict rule breaks one of these asserts.
		resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 7, "article_title", "first"));
		resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 7, "article_title", "second"));
		assertEquals("first", firstString(JBSMContract.ArticleTable.CONTENT_URI, "article_title"));

		resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "first"));
		resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "second"));
		assertEquals("second", firstString(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));
	}

	@Test
	public void joinUrisReturnJournalsWithTheirIssuesAndTheJoinIsNotifiedOfNewJournals() {
		resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "Cells"));
		resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", 10, "journal_id", "1"));

		Cursor join = resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null);
		assertEquals(1, join.getCount());
		join.moveToFirst();
		assertEquals("Cells", join.getString(join.getColumnIndexOrThrow("journal_title")));
		assertEquals(10, join.getInt(join.getColumnIndexOrThrow("issue_id")));
		CountingObserver observer = new CountingObserver();
		// Together with the assert below, shows that a journal insert notifies a cursor opened on
		// the join URI, not only observers of the journal URI.
		join.registerContentObserver(observer);
		resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 2, "journal_title", "Genes"));
		assertEquals(1, observer.changes);
		join.close();

		// Here the selection carries a whole SELECT statement; journal 1 has one issue, so one row
		// comes back.
		try (Cursor raw = resolver.query(uri("ArticleJoinIssuesTbl"), null,
				"SELECT issue_id FROM issue WHERE journal_id = 1", null, null)) {
			assertEquals(1, raw.getCount());
		}
	}

	@Test
	public void applyBatchKeepsNoOperationWhenOneFails() throws Exception {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		operations.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI)
				.withValues(values("journal_id", 1, "journal_title", "Cells")).build());
		// Fails because no table has this name, so the batch must also undo the journal insert
		// before it.
		operations.add(ContentProviderOperation.newInsert(uri("no_such_table")).withValue("id", 1).build());

		// The IllegalArgumentException reaches the caller of applyBatch unchanged, and afterwards
		// no journal row is left.
		assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(AUTHORITY, operations));
		assertNull(firstString(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));

		// With only the valid insert left, the same batch commits.
		operations.remove(1);
		resolver.applyBatch(AUTHORITY, operations);
		assertEquals("Cells", firstString(JBSMContract.JournalsTable.CONTENT_URI, "journal_title"));
	}

	@Test
	public void unknownUriThrowsOnWritesAndQueries() {
		Uri unknown = uri("no_such_table");
		ContentValues values = values("id", 1, "name", "x");
		// Each of the four calls must throw for a path that matches no table, not return null or
		// 0.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
	}
}

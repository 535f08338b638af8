/*
 * Holds fixed SQL for joined reads; the inner join drops journals that have no issue and returns
 * one row per matching journal and issue pair.
 */
package com.valronor.stmj.jat.newsstand.pedado.database;

/**
 * SQL run by JBSMContentProvider for its join URIs
 */
public final class DatabaseQueries {

	private DatabaseQueries() {
	}

	/**
	 * @return journal rows joined with their issue rows on journal_id
	 */
	public static String getQueryForJournalIssueJoin() {
		return "SELECT * FROM journal INNER JOIN issue ON journal.journal_id = issue.journal_id";
	}
}

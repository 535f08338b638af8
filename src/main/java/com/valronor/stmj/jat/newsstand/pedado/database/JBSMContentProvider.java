/*
 * Exposes a set of SQLite tables through one content-provider authority. A static UriMatcher maps
 * each URI path to an integer code, and each CRUD method turns that code into a table name or a
 * raw-query branch. Insert, update and delete run on the writable database from the shared
 * DBHelper, notify observers on the request URI, and log a stack when a call took longer than
 * LONG_TIME. Query either runs a normal table query or, for join and search codes, executes the
 * caller's selection string as complete SQL, then sets a notification URI so the cursor refreshes
 * when related tables change. applyBatch runs a list of operations in one transaction, and each
 * operation calls back into these methods.
 */
package com.valronor.stmj.jat.newsstand.pedado.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * All Database reading and insertion is done by this part Content provider deals with central database
 */

public class JBSMContentProvider extends ContentProvider {

	/**
	 * Shared by all instances and filled once in the static block; match() returns the code
	 * registered for an exact authority and path, or NO_MATCH (-1) for anything else, and every
	 * switch below sends that to its default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	// this is the maximum time which can be considered as not long to execute
	private static final long LONG_TIME = 1000;

	/**
	 * Set in onCreate and used by every operation to fetch the writable database, so no other
	 * method may run before onCreate.
	 */
	private DBHelper mDbHelper;

	/**
	 * Match codes only need to be distinct from each other and from NO_MATCH; they are compared in
	 * the switches and printed in logs, so renumbering is harmless while each stays unique.
	 */
	private static final int JOURNALS = 10, ARTICLES = 20, ISSUES = 30,
			CONFIG = 50, JOURNALS_LINK = 40, SOCIETY_LINK = 60,
			ARTICLES_MEDIA = 80, ARTICLES_AUTHORS = 90, JOURNALS_JOIN_ISSUES = 100;

	/**
	 * These join codes have no table of their own, so only query handles them; insert, update and
	 * delete send them to default and throw.
	 */
	private static final int ARTICLES_JOIN_ISSUES = 110,
			ISSUE_JOIN_ARTICLE = 120;

	private static final int ARTICLES_REFERENCE = 70, ARTICLE_DATE = 130, ISSUE_DATE = 140,
			AIP_DATE = 150;

	private static final int AIM_AND_SCOPE = 160, EDITORS = 170;

	/**
	 * FILE_SIZE names a real table for insert, update and delete, but query groups it with
	 * ARTICLES_JOIN_FILE_SIZE and runs the selection as raw SQL.
	 */
	private static final int FILE_SIZE = 180,
			ARTICLES_JOIN_FILE_SIZE = 290;

	/**
	 * Search and media-count codes are query-only and run the caller's SQL from selection.
	 */
	private static final int ARTICLE_SEARCH_INFO = 210, ARTICLE_SEARCH_ID = 220,
			ARTICLE_JOIN_MEDIA = 230;

	private static final int NEW_AIP_COUNT = 240;

	/**
	 * These codes count down from 310 to 300; the two sharing the ArticleJoinJournalTbl path are
	 * handled by one query branch, so whichever code match() yields gives the same raw-query
	 * result.
	 */
	private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310,
			ARTICLE_JOIN_JOURNAL = 309, SEARCH_HISTORY = 308 , APP_THEME = 307, JOURNAL_THEMES = 306, 
			FEED_CENTRAL_JOURNAL = 305 , FEED_ENTERIES = 304 , FEED_CENTRAL_APP = 303 , OPEN_ACCESS = 302,
			DATES = 301 , TOP_ARTICLES = 300 ;

	private static final int HIGHLIGHT = 260;

	/**
	 * NOTES and ACCESS_CONTROLLER are query-only and read through raw SQL passed in selection.
	 */
	private static final int ANNOUNCEMENT = 270, NOTES = 271,
			ACCESS_CONTROLLER = 272;

	private static final int LICENSE = 280,AUTHENTICATION = 281;
	
	private static final int USERS = 311, JOURNAL_USER = 312;
	
	
	// Sequential and concurrent download table
	private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313,
			PARALLEL_DOWNLOAD_TABLE = 314,
			PUSH_SEGMENT_TABLE = 315,
			PUSH_SECTION_TABLE = 316;

	static {

		// Every entry uses the same authority and one fixed path with no wildcard, so a URI ending
		// in journal matches JOURNALS while one ending in journal/5 returns NO_MATCH and makes
		// every method throw IllegalArgumentException.
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"journal", JOURNALS);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article", ARTICLES);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"issue", ISSUES);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"journal_link", JOURNALS_LINK);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"config", CONFIG);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"society_link", SOCIETY_LINK);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"section", ARTICLES_REFERENCE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article_media_type", ARTICLES_MEDIA);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"author", ARTICLES_AUTHORS);

		// Join paths are registered like tables but serve only query; the path text is just a
		// lookup key, and no table of that name is opened.
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article_date", ARTICLE_DATE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"aip_date", AIP_DATE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"issue_date", ISSUE_DATE);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"aim_and_scope", AIM_AND_SCOPE);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"editors_and_board", EDITORS);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"file_size", FILE_SIZE);

		// Both search paths are query-only and run selection as raw SQL; only article_search_info
		// ties its cursor to the article table's notifications.
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article_search_info", ARTICLE_SEARCH_INFO);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article_search_id", ARTICLE_SEARCH_ID);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"article_count_media", ARTICLE_JOIN_MEDIA);

		// the same path is registered twice, the later code replaces the earlier one
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"ArticleJoinJournalTbl",
				ARTICLE_JOIN_JOURNAL);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"ArticleJoinJournalTbl",
				ARTICLE_JOIN_MEDIA_JOURNAL);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"new_aip_table", NEW_AIP_COUNT);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"highlight_object", HIGHLIGHT);

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"announcements", ANNOUNCEMENT);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"notes_additional_info", NOTES);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"access_controller", ACCESS_CONTROLLER);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"license", LICENSE);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"AuthenticationTbl", AUTHENTICATION);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"top_articles", TOP_ARTICLES);
		
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"dates", DATES);
		
		

		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"open_access", OPEN_ACCESS);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"feed_central_app", FEED_CENTRAL_APP);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"feed_entries", FEED_ENTERIES);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"feed_central_journal", FEED_CENTRAL_JOURNAL);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"journal_themes", JOURNAL_THEMES);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"app_theme", APP_THEME);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"search_history", SEARCH_HISTORY);
		
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"users", USERS);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"journal_user", JOURNAL_USER);
		
		
		// The download and push paths map one-to-one onto tables of the same name in all four
		// operations.
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"parallel_download", PARALLEL_DOWNLOAD_TABLE);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"push_segment", PUSH_SEGMENT_TABLE);
		
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.pedado.database.provider",
				"push_section", PUSH_SECTION_TABLE);
				
				
	}

	/**
	 * Does no work; the platform creates the provider and then calls onCreate, where the database
	 * helper is obtained.
	 */
	public JBSMContentProvider() {
	}

	/**
	 * Removes matching rows from the table resolved for the URI and returns how many went; a null
	 * selection passed to SQLiteDatabase.delete removes every row of that table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long time = System.currentTimeMillis();
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		String tablename = null;
		// Only plain table codes are accepted; join, search and raw-SQL codes, plus NO_MATCH, fall
		// to default and throw before anything is deleted.
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case JOURNALS:
			tablename = "journal";
			break;
		case ARTICLES:
			tablename = "article";
			break;
		case ISSUES:
			tablename = "issue";
			break;
		case JOURNALS_LINK:
			tablename = "journal_link";
			break;
		case CONFIG:
			tablename = "config";
			break;
		case SOCIETY_LINK:
			tablename = "society_link";
			break;
		case ARTICLES_REFERENCE:
			tablename = "section";
			break;
		case ARTICLES_MEDIA:
			tablename = "article_media_type";
			break;
		case ARTICLES_AUTHORS:
			tablename = "author";
			break;
		case ARTICLE_DATE:
			tablename = "article_date";
			break;
		case AIM_AND_SCOPE:
			tablename = "aim_and_scope";
			break;
		case EDITORS:
			tablename = "editors_and_board";
			break;
		case FILE_SIZE:
			tablename = "file_size";
			break;

		case NEW_AIP_COUNT:
			tablename = "new_aip_table";
			break;

		case HIGHLIGHT:
			tablename = "highlight_object";
			break;

		case ANNOUNCEMENT:
			tablename = "announcements";
			break;
			
		case LICENSE:
			tablename = "license";
			break;
			
		case TOP_ARTICLES:
			tablename = "top_articles";
			break;
			
		case JOURNAL_THEMES:
			tablename = "journal_themes";
			break;
			
		case APP_THEME:
			tablename = "app_theme";
			break;
			
		case AUTHENTICATION:
			tablename = "AuthenticationTbl";
			break;
			
		case SEARCH_HISTORY:
			tablename = "search_history";
			break;
			
		case DATES:
			tablename = "dates";
			break;
			
		case OPEN_ACCESS:
			tablename = "open_access";
			break;
			
		case FEED_CENTRAL_APP:
			tablename = "feed_central_app";
			break;
			
		case FEED_ENTERIES:
			tablename = "feed_entries";
			break;
			
		case FEED_CENTRAL_JOURNAL:
			tablename = "feed_central_journal";
			break;
			
		case USERS:
			tablename = "users";
			break;

		case JOURNAL_USER:
			tablename = "journal_user";
			break;
			
		case SEQUENTIAL_DOWNLOAD_TABLE:
			tablename = "sequential_download";
			break;
			
		case PARALLEL_DOWNLOAD_TABLE:
			tablename = "parallel_download";
			break;
			
		case PUSH_SEGMENT_TABLE:
			tablename = "push_segment";
			break;
			
		case PUSH_SECTION_TABLE:
			tablename = "push_section";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int deletedCount = db.delete(tablename, selection, selectionArgs);

		// Observers of this exact URI are told even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		// Elapsed time includes the notification; e.g. a call taking 1500 ms exceeds LONG_TIME of
		// 1000 and is logged, while one taking exactly 1000 ms is not.
		if(System.currentTimeMillis() - time > LONG_TIME){

			// Never thrown; it only captures the current stack so the log shows which caller
			// issued the slow delete.
			Exception exception = new Exception();

			Log.d("DbDebug", "Long executing delete, took "+ (System.currentTimeMillis() - time) + " ms");
			Log.d("DbDebug", "Delete: uri:"+uri +", uritype: "+uriType, exception);
		}

		return deletedCount;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts one row into the resolved table and returns a relative URI built from the request
	 * path's last segment and the new row id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long time = System.currentTimeMillis();
		String tableName = "";
		// As in delete, only plain table codes get past the switch; everything else throws before
		// the database is written.
		int type = sURIMatcher.match(uri);

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		long rowId = 0;

		switch (type) {
		case JOURNALS:
			tableName = "journal";
			break;
		case ARTICLES:
			tableName = "article";
			break;
		case ISSUES:
			tableName = "issue";
			break;
		case JOURNALS_LINK:
			tableName = "journal_link";
			break;
		case CONFIG:
			tableName = "config";
			break;
		case SOCIETY_LINK:
			tableName = "society_link";
			break;
		case ARTICLES_REFERENCE:
			tableName = "section";
			break;

		case ARTICLES_MEDIA:
			tableName = "article_media_type";
			break;

		case ARTICLES_AUTHORS:
			tableName = "author";
			break;
		case ARTICLE_DATE:
			tableName = "article_date";
			break;
		case AIM_AND_SCOPE:
			tableName = "aim_and_scope";
			break;
		case EDITORS:
			tableName = "editors_and_board";
			break;
		case FILE_SIZE:
			tableName = "file_size";
			break;
		case NEW_AIP_COUNT:
			tableName = "new_aip_table";
			break;
		case HIGHLIGHT:
			tableName = "highlight_object";
			break;
		case ANNOUNCEMENT:
			tableName = "announcements";
			break;
		case LICENSE:
			tableName = "license";
			break;
			
		case AUTHENTICATION:
			tableName = "AuthenticationTbl";
			break;
			
		case TOP_ARTICLES:
			tableName = "top_articles";
			break;
			
		case DATES:
			tableName = "dates";
			break;
			
		case OPEN_ACCESS:
			tableName = "open_access";
			break;
			
		case FEED_CENTRAL_APP:
			tableName = "feed_central_app";
			break;
			
		case FEED_ENTERIES:
			tableName = "feed_entries";
			break;
			
		case FEED_CENTRAL_JOURNAL:
			tableName = "feed_central_journal";
			break;
			
		case JOURNAL_THEMES:
			tableName = "journal_themes";
			break;
			
		case APP_THEME:
			tableName = "app_theme";
			break;
			
		case SEARCH_HISTORY:
			tableName = "search_history";
			break;
			
		case USERS:
			tableName = "users";
			break;

		case JOURNAL_USER:
			tableName = "journal_user";
			break;
			
		case SEQUENTIAL_DOWNLOAD_TABLE:
			tableName = "sequential_download";
			break;
			
		case PARALLEL_DOWNLOAD_TABLE:
			tableName = "parallel_download";
			break;
			
		case PUSH_SEGMENT_TABLE:
			tableName = "push_segment";
			break;
			
		case PUSH_SECTION_TABLE:
			tableName = "push_section";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// these tables ignore conflicting rows, all others replace them
		if(type == LICENSE || type == ARTICLES || type == FILE_SIZE || type == ANNOUNCEMENT){

			// With CONFLICT_IGNORE an existing clashing row is kept unchanged and SQLiteDatabase
			// returns -1 instead of a row id.
			rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		else{

			// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
			// the new one, so it gets a fresh row id and columns missing from values take their
			// defaults.
			rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		// Sent whatever rowId came back, including -1.
		getContext().getContentResolver().notifyChange(uri, null);

		if(System.currentTimeMillis() - time > LONG_TIME){

			Exception exception = new Exception();

			Log.d("DbDebug", "Long executing insert, took "+ (System.currentTimeMillis() - time) + " ms");
			Log.d("DbDebug", "INSERT: uri:"+uri +", uritype: "+type, exception);
		}

		// Example: a request path ending in journal with rowId 42 gives journal/42; the result
		// carries no scheme or authority, and an ignored or failed insert yields journal/-1.
		return Uri.parse(uri.getLastPathSegment() + "/" + rowId);
	}

	/**
	 * Only obtains the helper; no table is touched here, and each operation fetches the database
	 * when it runs.
	 */
	@Override
	public boolean onCreate() {
		mDbHelper = DBHelper.getInstance(getContext());
		return false;
	}

	/**
	 * Returns a cursor for the URI's table or, for join, search and similar codes, for the raw SQL
	 * the caller placed in selection; the notification URI set at the end decides which later
	 * notifyChange calls refresh the cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		long time = System.currentTimeMillis();
		try{

			int type = sURIMatcher.match(uri);

			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			Cursor cursor = null;

			switch (type) {
			case JOURNALS:

				// Table codes pass projection, selection, arguments and sort order straight to
				// SQLiteDatabase.query, with no grouping or having clause.
				cursor = db.query("journal", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case ARTICLES:
				cursor = db.query("article", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case ISSUES:
				cursor = db.query("issue", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case JOURNALS_LINK:
				cursor = db.query("journal_link", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case CONFIG:

				cursor = db.query("config", projection, selection,
						selectionArgs, null, null, sortOrder);

				break;

			case SOCIETY_LINK:
				cursor = db.query("society_link", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case ARTICLES_REFERENCE:
				cursor = db.query("section", projection, selection,
						selectionArgs, null, null, sortOrder);

				break;

			case ARTICLES_MEDIA:
				cursor = db.query("article_media_type", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case ARTICLES_AUTHORS:
				cursor = db.query("author", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case JOURNALS_JOIN_ISSUES:
				// The SQL comes from DatabaseQueries and every caller argument is ignored, so each
				// request returns the same join.
				cursor = db.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(),
						null);
				break;

			case ARTICLES_JOIN_ISSUES:
			{
				// selection holds the whole SQL statement; projection, selectionArgs and sortOrder
				// are not used, and the raw query gets no bound arguments.
				cursor = db.rawQuery(selection, null);
			}
			break;

			case ISSUE_JOIN_ARTICLE:

				cursor = db.rawQuery(selection, null);

				// Watches the issue table's content URI from JBSMContract, so writes notified on
				// that URI refresh this cursor.
				cursor.setNotificationUri(getContext().getContentResolver(),
						JBSMContract.IssueTable.CONTENT_URI);

				// Returns early so the common notification step below cannot replace this URI.
				return cursor;

			case ARTICLE_DATE:
				cursor = db.query("article_date", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			case AIM_AND_SCOPE:
				cursor = db.query("aim_and_scope", projection,
						selection, selectionArgs, null, null, sortOrder);

				break;

			case EDITORS:
				cursor = db.query("editors_and_board", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case FILE_SIZE:

			// FILE_SIZE falls through into this group, so reading file_size runs the caller's SQL
			// even though the write methods address the file_size table directly.
			case ARTICLES_JOIN_FILE_SIZE:
			case ARTICLE_SEARCH_INFO:
			case ARTICLE_SEARCH_ID:
			case ARTICLE_JOIN_MEDIA:

			{

				cursor = db.rawQuery(selection, null);
			}
			break;

			case NEW_AIP_COUNT:
				cursor = db.query("new_aip_table", projection, selection,
						selectionArgs, null, null, sortOrder);

				break;

			case HIGHLIGHT:
				cursor = db.query("highlight_object", projection,
						selection, selectionArgs, null, null, sortOrder);

				break;

			case ANNOUNCEMENT:
				cursor = db.query("announcements", projection,
						selection, selectionArgs, null, null, sortOrder);

				break;

			case NOTES:
				// Returned straight away, so this cursor gets no notification URI and is not
				// refreshed by any change.
				return db.rawQuery(selection, null);

			case ACCESS_CONTROLLER:
				cursor = db.rawQuery(selection, null);

				break;

			case LICENSE:
				cursor = db.query("license", projection,
						selection, selectionArgs, null, null, sortOrder);

				break;
				
			case AUTHENTICATION:
				cursor = db.query("AuthenticationTbl", projection,
						selection, selectionArgs, null, null, sortOrder);

				break;
				
			case ARTICLE_JOIN_JOURNAL:

			case ARTICLE_JOIN_MEDIA_JOURNAL:
				cursor = db.rawQuery(selection, null);

				break;
				
			case TOP_ARTICLES:
				
				cursor = db.query("top_articles", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case DATES:	
				cursor = db.query("dates", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case OPEN_ACCESS:	
				cursor = db.query("open_access", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
				
				
				
			case FEED_CENTRAL_APP:	
				cursor = db.query("feed_central_app", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case FEED_ENTERIES:	
				// The distinct flag drops duplicate rows from feed_entries; the trailing null
				// means no row limit.
				cursor = db.query(true, "feed_entries", projection,
						selection, selectionArgs, null, null, sortOrder, null);
				break;
				
			case FEED_CENTRAL_JOURNAL:	
				cursor = db.query("feed_central_journal", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case JOURNAL_THEMES:
				cursor = db.query("journal_themes", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case APP_THEME:
				cursor = db.query("app_theme", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case SEARCH_HISTORY:
				cursor = db.query("search_history", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case USERS:
				cursor = db.query("users", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case JOURNAL_USER:
				cursor = db.query("journal_user", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
				
			case SEQUENTIAL_DOWNLOAD_TABLE:	
				cursor = db.query("sequential_download", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case PARALLEL_DOWNLOAD_TABLE:	
				cursor = db.query("parallel_download", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
			
			case PUSH_SEGMENT_TABLE:	
				cursor = db.query("push_segment", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case PUSH_SECTION_TABLE:	
			cursor = db.query("push_section", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}

			// Raw-SQL cursors for ARTICLE_JOIN_MEDIA, ARTICLES_JOIN_ISSUES and ARTICLE_SEARCH_INFO
			// watch the article table's URI from JBSMContract, so article writes refresh them even
			// though their own paths are never written.
			if (type == ARTICLE_JOIN_MEDIA) {

				cursor.setNotificationUri(getContext().getContentResolver(),
						JBSMContract.ArticleTable.CONTENT_URI);
			} else if (type == ARTICLES_JOIN_ISSUES || type == ARTICLE_SEARCH_INFO) {

				// notifying on change of article table
				cursor.setNotificationUri(getContext().getContentResolver(),
						JBSMContract.ArticleTable.CONTENT_URI);
			} else if (type == JOURNALS_JOIN_ISSUES) {

				cursor.setNotificationUri(getContext().getContentResolver(),
						JBSMContract.JournalsTable.CONTENT_URI);
			} else {
				// All other cursors watch the request URI itself; e.g. an access_controller cursor
				// refreshes only when that exact URI is notified, which none of the write methods
				// here do, since they throw for that code.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}



			return cursor;

		}
		catch(Exception e){
			// Prints the trace and rethrows the same exception; because the try body throws only
			// unchecked exceptions, Java allows this rethrow without a throws clause.
			e.printStackTrace();
			throw e;
		}


	}

	/**
	 * Applies values to matching rows in the resolved table and returns the number changed; like
	 * delete, it accepts only plain table codes.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		long time = System.currentTimeMillis();
		String tableName = "";

		int type = sURIMatcher.match(uri);

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		int rowCount = 0;

		switch (type) {
		case JOURNALS:
			tableName = "journal";
			break;
		case ARTICLES:
			tableName = "article";
			break;
		case ISSUES:
			tableName = "issue";
			break;
		case JOURNALS_LINK:
			tableName = "journal_link";
			break;
		case CONFIG:
			tableName = "config";
			break;
		case SOCIETY_LINK:
			tableName = "society_link";
			break;
		case ARTICLES_REFERENCE:
			tableName = "section";
			break;

		case ARTICLES_MEDIA:
			tableName = "article_media_type";
			break;

		case ARTICLES_AUTHORS:
			tableName = "author";
			break;
		case ARTICLE_DATE:
			tableName = "article_date";
			break;
		case AIM_AND_SCOPE:

			// Arguments passed by the caller are dropped for this table, so its selection has to
			// carry its values inline.
			tableName = "aim_and_scope";
			// this table is updated without selection arguments
			selectionArgs = null;
			break;

		case EDITORS:

			tableName = "editors_and_board";
			// this table is updated without selection arguments
			selectionArgs = null;
			break;

		case FILE_SIZE:
			tableName = "file_size";
			break;

		case NEW_AIP_COUNT:
			tableName = "new_aip_table";
			break;

		case HIGHLIGHT:
			tableName = "highlight_object";
			break;

		case ANNOUNCEMENT:
			tableName = "announcements";
			break;

		case LICENSE:
			tableName = "license";
			break;
			
		case AUTHENTICATION:
			tableName = "AuthenticationTbl";
			break;
		case TOP_ARTICLES:
			tableName = "top_articles";
			break;
			
		case DATES:	
			tableName = "dates";
			break;
			
		case OPEN_ACCESS:	
			tableName = "open_access";
			break;
			
		case FEED_CENTRAL_APP:	
			tableName = "feed_central_app";
			break;
			
		case FEED_ENTERIES:	
			tableName = "feed_entries";
			break;
			
		case FEED_CENTRAL_JOURNAL:	
			tableName = "feed_central_journal";
			break;
			
		case JOURNAL_THEMES:
			tableName = "journal_themes";
			break;
			
		case APP_THEME:
			tableName = "app_theme";
			break;
			
		case SEARCH_HISTORY:
			tableName = "search_history";
			break;
			
		case USERS:
			tableName = "users";
			break;
			
		case JOURNAL_USER:
			tableName = "journal_user";
			break;

		case SEQUENTIAL_DOWNLOAD_TABLE:
			tableName = "sequential_download";
			break;
			
		case PARALLEL_DOWNLOAD_TABLE:
			tableName = "parallel_download";
			break;
			
		case PUSH_SEGMENT_TABLE:
			tableName = "push_segment";
			break;
			
		case PUSH_SECTION_TABLE:
			tableName = "push_section";
			break;
			

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// A null selection updates every row of the table.
		rowCount = db.update(tableName, values, selection, selectionArgs);

		// Sent even when rowCount is zero, so observers may refresh without any data having
		// changed.
		getContext().getContentResolver().notifyChange(uri, null);

		if(System.currentTimeMillis() - time > LONG_TIME){

			Exception exception = new Exception();

			Log.d("DbDebug", "Long executing update, took "+ (System.currentTimeMillis() - time) + " ms");
			// Unlike delete and insert, this log line shows the selection rather than the match
			// code.
			Log.d("DbDebug", "Update: uri:"+uri +", selection: "+selection, exception);
		}

		return rowCount;
	}

	/**
	 * Runs all operations inside one transaction and returns one result per operation, in the
	 * order given.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
					throws OperationApplicationException {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int ops = operations.size();
		// Passed into each apply call so an operation can read earlier results through
		// back-references; slots after the current index are still null.
		ContentProviderResult[] result = new ContentProviderResult[ops];
		// If any operation throws, setTransactionSuccessful is skipped, endTransaction in finally
		// rolls back every change, and the exception reaches the caller.
		db.beginTransaction();

		try {
			for (int i = 0; i < ops; i++) {
				ContentProviderOperation op = operations.get(i);
				// apply calls back into this provider's insert, update or delete, which fetch the
				// database from the same mDbHelper; each call sends its notification as it runs,
				// before the transaction commits.
				result[i] = op.apply(this, result, i);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return result;
	}
}

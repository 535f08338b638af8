/*
 * Builds every table of the app database from one list of table definitions the first time the
 * file is opened, and hands out a single helper per application context. Callers must go through
 * getInstance, because the constructor is private. onCreate runs only when the database file does
 * not exist yet, and SQLiteOpenHelper calls onUpgrade when DATABASE_VERSION is raised above the
 * version stored in the file.
 */
package com.valronor.stmj.jat.newsstand.pedado.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and opens the central database behind JBSMContentProvider
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name in the app's database directory; a different name opens a separate, empty
	 * database.
	 */
	private static final String DATABASE_NAME = "jbsm.db";

	/**
	 * Stored in the database file. Raising it makes SQLiteOpenHelper call onUpgrade on existing
	 * files, which is the only way a table added to TABLES reaches a device that already has the
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;

	// every table that JBSMContentProvider reaches, with its columns
	private static final String[] TABLES = {
			"journal (journal_id INTEGER PRIMARY KEY, journal_title TEXT)",
			"article (article_id INTEGER PRIMARY KEY, issue_id INTEGER, journal_id INTEGER, article_title TEXT)",
			"issue (issue_id INTEGER PRIMARY KEY, journal_id INTEGER, issue_title TEXT)",
			"journal_link (link_id INTEGER PRIMARY KEY, journal_id INTEGER, url TEXT)",
			"config (config_key TEXT PRIMARY KEY, config_value TEXT)",
			"society_link (link_id INTEGER PRIMARY KEY, journal_id INTEGER, url TEXT)",
			"section (section_id INTEGER PRIMARY KEY, article_id INTEGER, section_title TEXT)",
			"article_media_type (media_id INTEGER PRIMARY KEY, article_id INTEGER, media_type TEXT)",
			"author (author_id INTEGER PRIMARY KEY, article_id INTEGER, author_name TEXT)",
			"article_date (article_id INTEGER PRIMARY KEY, date TEXT)",
			"aim_and_scope (journal_id INTEGER PRIMARY KEY, content TEXT)",
			"editors_and_board (editor_id INTEGER PRIMARY KEY, journal_id INTEGER, content TEXT)",
			"file_size (article_id INTEGER PRIMARY KEY, file_size INTEGER)",
			"new_aip_table (journal_id INTEGER PRIMARY KEY, aip_count INTEGER)",
			"highlight_object (highlight_id INTEGER PRIMARY KEY, article_id INTEGER, highlight_text TEXT)",
			"announcements (announcement_id INTEGER PRIMARY KEY, announcement_title TEXT)",
			"license (license_id INTEGER PRIMARY KEY, license_text TEXT)",
			"AuthenticationTbl (auth_type TEXT PRIMARY KEY, response TEXT)",
			"top_articles (article_id INTEGER PRIMARY KEY, journal_id INTEGER, article_rank INTEGER)",
			"dates (date_type TEXT PRIMARY KEY, date TEXT)",
			"open_access (article_id INTEGER PRIMARY KEY, open_access_status TEXT)",
			"feed_central_app (feed_id INTEGER PRIMARY KEY, feed_title TEXT)",
			"feed_entries (entry_id INTEGER PRIMARY KEY, feed_id INTEGER, entry_title TEXT)",
			"feed_central_journal (feed_id INTEGER PRIMARY KEY, journal_id INTEGER, feed_title TEXT)",
			"journal_themes (journal_id INTEGER PRIMARY KEY, theme TEXT)",
			"app_theme (theme_key TEXT PRIMARY KEY, theme TEXT)",
			"search_history (search_text TEXT PRIMARY KEY, search_time INTEGER)",
			"users (user_id TEXT PRIMARY KEY, user_name TEXT)",
			"journal_user (journal_id INTEGER, user_id TEXT, PRIMARY KEY (journal_id, user_id))",
			"sequential_download (download_id INTEGER PRIMARY KEY, url TEXT)",
			"parallel_download (download_id INTEGER PRIMARY KEY, url TEXT)",
			"push_segment (segment_id TEXT PRIMARY KEY, segment_name TEXT)",
			"push_section (section_id TEXT PRIMARY KEY, section_name TEXT)" };

	/**
	 * Shared by every caller; it is read and replaced only inside the synchronized getInstance.
	 */
	private static DBHelper sInstance;

	private final Context mContext;

	private DBHelper(Context context) {
		// A null cursor factory gives the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Kept so getInstance can tell which application context the helper was built for.
		mContext = context;
	}

	/**
	 * @return the one helper of the application that the given context belongs to
	 */
	public static synchronized DBHelper getInstance(Context context) {
		// Callers may pass an activity; the helper keeps the application context, which outlives
		// it.
		Context appContext = context.getApplicationContext();
		// A helper built for another application context is replaced, not reused, so a new
		// Application instance, as in each Robolectric test, gets its own helper.
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new DBHelper(appContext);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each entry is a table name followed by its column list, so the CREATE TABLE prefix makes
		// a full statement, for example CREATE TABLE dates (date_type TEXT PRIMARY KEY, date
		// TEXT). A column declared INTEGER PRIMARY KEY aliases the rowid, so a row inserted
		// without it gets the next id.
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// the first version: nothing to upgrade from
	}
}

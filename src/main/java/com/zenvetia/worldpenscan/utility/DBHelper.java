/*
 * Keeps bookmarked and looked-up words in two SQLite tables built from the same column list,
 * mapping each row to DictWordField or HistoryWordField. Writes go through toValues and reads
 * through readWord; times go in as milliseconds via toMillis and come out as strings via toDate.
 * Bookmarks and history are linked only by matching data, dataLang and transLang: adding a new
 * bookmark sets isBookmark on matching history rows, and removeBookmarkTag clears it. copyDBTo and
 * restoreDBFrom move the raw database file.
 */
package com.zenvetia.worldpenscan.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.model.HistoryWordField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's own database (world_pen_scan.sqlite): the bookmarks and the lookup history.
 * Times are kept as milliseconds and handed out as "yyyy-MM-dd-kkmmss", the form of
 * Utility.getCurrentDate().
 *
 * bookmark(_id, data, dataLang, trans, transLang, searchEngine, webContent, useLocalTTS,
 *          createTime, lastUsedTime)
 * history(_id, data, dataLang, trans, transLang, searchEngine, webContent, useLocalTTS,
 *         createTime, isBookmark)
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "world_pen_scan.sqlite";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BOOKMARK = "bookmark";
	private static final String TABLE_HISTORY = "history";
	/**
	 * kk is the hour from 1 to 24, so a time just after midnight formats with hour 24.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd-kkmmss";
	/**
	 * Shared by both tables; createTime holds milliseconds, and useLocalTTS is 0 when a row omits
	 * it.
	 */
	private static final String WORD_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, dataLang TEXT, "
			+ "trans TEXT, transLang TEXT, searchEngine TEXT, webContent TEXT, useLocalTTS INTEGER DEFAULT 0, "
			+ "createTime INTEGER";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Bookmark rows add lastUsedTime and history rows add isBookmark to the shared columns.
		db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (" + WORD_COLUMNS + ", lastUsedTime INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + WORD_COLUMNS + ", isBookmark INTEGER DEFAULT 0)");
	}

	/**
	 * Raising DATABASE_VERSION calls this method, which leaves both tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Adds a bookmark, or refreshes the one holding the same word, languages and engine; the word
	 * gets the row's id. False when the row could not be written.
	 */
	public boolean addBookmark(DictWordField word) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = toValues(word);
		long now = System.currentTimeMillis();
		// A null time becomes now, and a string not in DATE_FORMAT also becomes now through
		// toMillis.
		values.put("createTime", word.createTime != null ? toMillis(word.createTime) : now);
		values.put("lastUsedTime", word.lastUsedTime != null ? toMillis(word.lastUsedTime) : now);
		String where = "data = ? AND dataLang = ? AND transLang = ? AND searchEngine = ?";
		String[] args = { word.data, word.dataLang, word.transLang, word.searchEngine };
		// The match includes searchEngine, so the same word looked up through two engines gives
		// two bookmarks.
		Cursor c = db.query(TABLE_BOOKMARK, new String[] { "_id" }, where, args, null, null, null);
		try {
			if (c.moveToFirst()) {
				word.id = c.getString(0);
				// A refresh overwrites every column, createTime included, and leaves the history
				// rows alone; it returns true only when exactly one row changed.
				return db.update(TABLE_BOOKMARK, values, "_id = ?", new String[] { word.id }) == 1;
			}
		} finally {
			c.close();
		}
		// insert returns -1 on failure, and word.id is then left unchanged.
		long id = db.insert(TABLE_BOOKMARK, null, values);
		if (id == -1)
			return false;
		word.id = String.valueOf(id);
		ContentValues tag = new ContentValues();
		tag.put("isBookmark", 1);
		// Only a new bookmark marks history, and the match leaves out searchEngine, so every
		// history row with that word and language pair is marked.
		db.update(TABLE_HISTORY, tag, "data = ? AND dataLang = ? AND transLang = ?",
				new String[] { word.data, word.dataLang, word.transLang });
		return true;
	}

	/** Writes the word's fields back to the bookmark with its id. */
	public void updateBookmark(DictWordField word) {
		ContentValues values = toValues(word);
		// A word with no lastUsedTime keeps the stored one, and createTime is never written here.
		if (word.lastUsedTime != null)
			values.put("lastUsedTime", toMillis(word.lastUsedTime));
		getWritableDatabase().update(TABLE_BOOKMARK, values, "_id = ?", new String[] { word.id });
	}

	/**
	 * sortType: 0 by word, 1 by time of creation, 2 by time of last use, anything else in the
	 * order they were added.
	 */
	public ArrayList<DictWordField> getAllBookmarks(int sortType, boolean ascend) {
		// Empty text makes the pattern "%%", which matches every row whose data or trans is not
		// null.
		return searchBookmark("", sortType, ascend);
	}

	/** Bookmarks whose word or translation contains the text, sorted as getAllBookmarks. */
	public ArrayList<DictWordField> searchBookmark(String text, int sortType, boolean ascend) {
		String order;
		switch (sortType) {
		case 0:
			// NOCASE makes the word order ignore ASCII case.
			order = "data COLLATE NOCASE";
			break;
		case 1:
			order = "createTime";
			break;
		case 2:
			order = "lastUsedTime";
			break;
		default:
			// AUTOINCREMENT makes _id grow with each insert, so this sorts by insertion order.
			order = "_id";
			break;
		}
		Cursor c = query(TABLE_BOOKMARK, text, order + (ascend ? " ASC" : " DESC"));
		ArrayList<DictWordField> words = new ArrayList<DictWordField>();
		while (c.moveToNext()) {
			DictWordField word = new DictWordField();
			readWord(c, word);
			// Only bookmarks carry lastUsedTime; a NULL column reads as 0.
			word.lastUsedTime = toDate(c.getLong(c.getColumnIndexOrThrow("lastUsedTime")));
			words.add(word);
		}
		c.close();
		return words;
	}

	public void removeBookmarks(ArrayList<DictWordField> words) {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes by id only; the matching history rows keep isBookmark until removeBookmarkTag
		// runs.
		for (DictWordField word : words)
			db.delete(TABLE_BOOKMARK, "_id = ?", new String[] { word.id });
	}

	/** Clears the bookmark mark of the history rows of these words. */
	public void removeBookmarkTag(ArrayList<DictWordField> words) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues tag = new ContentValues();
		tag.put("isBookmark", 0);
		for (DictWordField word : words)
			db.update(TABLE_HISTORY, tag, "data = ? AND dataLang = ? AND transLang = ?",
					new String[] { word.data, word.dataLang, word.transLang });
	}

	/** Records a lookup (NewDictionary); the word gets the row's id. */
	public boolean addHistory(HistoryWordField word) {
		ContentValues values = toValues(word);
		// isBookmark is left at its default 0, even when the word is already bookmarked.
		values.put("createTime", word.createTime != null ? toMillis(word.createTime) : System.currentTimeMillis());
		long id = getWritableDatabase().insert(TABLE_HISTORY, null, values);
		// On failure id is -1, and it is stored as the string "-1" before false is returned.
		word.id = String.valueOf(id);
		return id != -1;
	}

	/** The whole history, newest first. */
	public ArrayList<HistoryWordField> getAllHistoryWords() {
		// Passing true asks searchHistory for descending createTime.
		return searchHistory("", true);
	}

	/** History rows whose word or translation contains the text, by time of lookup. */
	public ArrayList<HistoryWordField> searchHistory(String text, boolean newestFirst) {
		Cursor c = query(TABLE_HISTORY, text, "createTime " + (newestFirst ? "DESC" : "ASC"));
		ArrayList<HistoryWordField> words = new ArrayList<HistoryWordField>();
		while (c.moveToNext()) {
			HistoryWordField word = new HistoryWordField();
			// readWord sets every field except lastUsedTime, which history rows do not have.
			readWord(c, word);
			words.add(word);
		}
		c.close();
		return words;
	}

	public void removeHistories(ArrayList<HistoryWordField> words) {
		SQLiteDatabase db = getWritableDatabase();
		for (HistoryWordField word : words)
			db.delete(TABLE_HISTORY, "_id = ?", new String[] { word.id });
	}

	/** Copies the database file to path (the staged copy a backup packs). */
	public static void copyDBTo(Context context, String path) {
		// copy creates any missing parent folders of path.
		copy(context.getDatabasePath(DATABASE_NAME), new File(path));
	}

	/** Replaces the database with the file at path (the staged copy a restore unpacked). */
	public static void restoreDBFrom(Context context, String path) {
		File src = new File(path);
		// A missing source leaves the current database in place.
		if (!src.exists())
			return;
		File db = context.getDatabasePath(DATABASE_NAME);
		// journal files of the replaced database must not be applied to the restored one
		for (String suffix : new String[] { "-journal", "-wal", "-shm" })
			new File(db.getPath() + suffix).delete();
		copy(src, db);
	}

	private Cursor query(String table, String text, String order) {
		// A % or _ in text acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case; null
		// text counts as empty.
		String like = "%" + (text == null ? "" : text) + "%";
		return getReadableDatabase().query(table, null, "data LIKE ? OR trans LIKE ?",
				new String[] { like, like }, null, null, order);
	}

	private static ContentValues toValues(DictWordField word) {
		// Holds only the word columns; each caller adds times as it needs them.
		ContentValues values = new ContentValues();
		values.put("data", word.data);
		values.put("dataLang", word.dataLang);
		values.put("trans", word.trans);
		values.put("transLang", word.transLang);
		values.put("searchEngine", word.searchEngine);
		values.put("webContent", word.webContent);
		values.put("useLocalTTS", word.useLocalTTS);
		return values;
	}

	private static void readWord(Cursor c, DictWordField word) {
		word.id = c.getString(c.getColumnIndexOrThrow("_id"));
		word.data = c.getString(c.getColumnIndexOrThrow("data"));
		word.dataLang = c.getString(c.getColumnIndexOrThrow("dataLang"));
		word.trans = c.getString(c.getColumnIndexOrThrow("trans"));
		word.transLang = c.getString(c.getColumnIndexOrThrow("transLang"));
		word.searchEngine = c.getString(c.getColumnIndexOrThrow("searchEngine"));
		word.webContent = c.getString(c.getColumnIndexOrThrow("webContent"));
		word.useLocalTTS = c.getInt(c.getColumnIndexOrThrow("useLocalTTS"));
		// createTime is stored as milliseconds and comes back in DATE_FORMAT.
		word.createTime = toDate(c.getLong(c.getColumnIndexOrThrow("createTime")));
	}

	private static String toDate(long millis) {
		// Builds a new formatter for each call, since SimpleDateFormat keeps mutable state; it
		// uses the default time zone.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(millis));
	}

	private static long toMillis(String date) {
		try {
			// A parse failure falls back to the current time instead of throwing, so a malformed
			// string is recorded as now.
			return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static void copy(File from, File to) {
		try {
			// Creates the target folder first, so the database folder need not exist before a
			// restore.
			to.getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read reports the end of the stream.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
		} catch (IOException e) {
			// Errors are printed and swallowed, so callers get no result to check.
			e.printStackTrace();
		}
	}
}

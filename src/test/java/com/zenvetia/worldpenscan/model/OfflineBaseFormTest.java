/*
 * Builds a small tbTransEng table as PPTranslateData.sqlite in the app's data folder, opens it
 * through zenvetiaOfflineData and checks what getOfflinePhrase returns for inflected English
 * words. The file is written and closed before openDB, so the lookup sees every row. tearDown
 * closes the static connection after each test.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The offline phrase lookup falls back to the English base form of a word it does not hold. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBaseFormTest {

	@After
	public void tearDown() {
		zenvetiaOfflineData.closeDB();
	}

	@Test
	public void looksUpTheBaseFormOfInflectedWords() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				context.getApplicationInfo().dataDir + "/PPTranslateData.sqlite", null);
		// The columns are English, CHS and CHT. The answers below come from CHT for zh-TW and from
		// CHS for zh-CN.
		db.execSQL("CREATE TABLE tbTransEng (English TEXT, CHS TEXT, CHT TEXT)");
		String[][] rows = {{"book", "书", "書"}, {"go", "去", "去"}, {"run", "跑", "跑"}, {"make", "做", "做"},
				{"study", "学习", "學習"}, {"box", "盒子", "盒子"}, {"big", "大", "大"}, {"class", "班", "班"},
				{"river", "河", "河"}, {"walk", "走", "走"}, {"ham", "火腿", "火腿"}, {"new", "新", "新"}};
		for (String[] r : rows)
			db.execSQL("INSERT INTO tbTransEng VALUES (?, ?, ?)", r);
		db.close();
		zenvetiaOfflineData.openDB(context);

		// There is no row for "books", so the zh-TW answer must come from the row for "book".
		assertEquals("書", zenvetiaOfflineData.getOfflinePhrase("books", 5, "zh-TW"));
		// The cases are an irregular past tense (went), a doubled consonant (running, bigger), y
		// to ies (studies), es after x and ss (boxes, classes), plain s (rivers) and ed (walked).
		String[][] cases = {{"went", "去"}, {"running", "跑"}, {"making", "做"}, {"studies", "学习"},
				{"boxes", "盒子"}, {"bigger", "大"}, {"classes", "班"}, {"rivers", "河"}, {"walked", "走"}};
		for (String[] c : cases)
			assertEquals(c[0], c[1], zenvetiaOfflineData.getOfflinePhrase(c[0], 5, "zh-CN"));
		// a word without an entry or a base form, and a dictionary without English rules: the key
		assertEquals("wolf", zenvetiaOfflineData.getOfflinePhrase("wolf", 5, "zh-CN"));
		// base forms that end like an inflection (words of the word list in their own right) stay
		assertEquals("hammer", zenvetiaOfflineData.getOfflinePhrase("hammer", 5, "zh-CN"));
		assertEquals("news", zenvetiaOfflineData.getOfflinePhrase("news", 5, "zh-CN"));
		// This is the same word that gave 書 above with 5, so only the second argument changes the
		// result here.
		assertEquals("books", zenvetiaOfflineData.getOfflinePhrase("books", 7, "zh-CN"));
	}
}

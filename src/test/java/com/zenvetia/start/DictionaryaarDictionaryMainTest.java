/*
 * Drives the library's main dictionary object under Robolectric the way a host activity would, and
 * checks what comes back through a Handler. Each test prepares data, either an SQLite table or a
 * StarDict archive from the example host's writer, and calls start to set the engine and
 * languages. It then triggers an asynchronous action and waits in await, which keeps idling the
 * main looper so messages posted from other threads reach the handler. The handler copies every
 * message into replies, and most tests read only the first one. setUp must run before start
 * because the storage paths and the host activity are set there.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zenvetia.dictionaryaar.DicResultContent;
import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.R;
import com.zenvetia.dictionaryaar.ShowResultListView;
import com.zenvetia.dictionaryaar.VersionManage;
import com.zenvetia.dictionaryaar.engine.CollinsDBHelper;
import com.zenvetia.dictionaryaar.engine.DrEyeDBHelper;
import com.zenvetia.dictionaryaar.engine.DrEyeEngine;
import com.zenvetia.dictionaryaar.engine.StarDict;

import localweb.LocalWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J22, DictionaryMain as a host uses it: searchWord in each mode (the online one: the Yahoo entry), the engine switch, Dr.eye download, log mail. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryaarDictionaryMainTest {
    /**
     * What codes handed to the library so its replies can be told apart: search replies come back
     * as DONE, and a chosen item in the switch dialog must come back as CHOSEN.
     */
    static final int DONE = 7001, CHOSEN = 7002, CANCELLED = 7003;

    Activity host;
    DictionaryMain dictionary;
    /**
     * JUnit makes a new instance for each test method, so this list only ever holds replies from
     * the current test.
     */
    final ArrayList<Message> replies = new ArrayList<Message>();
    /**
     * Built with no looper argument, so it binds to the test thread's main looper; messages reach
     * it only when await idles that looper.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after dispatch, so a copy is stored; keeping msg
            // itself would leave fields that are later cleared or reused.
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        Phone.setUp(false);
        LocalWeb.install();
        // The main path and the storage folder are static settings, and they are set before any
        // DictionaryMain is built in start.
        DictionaryMain.setMainPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        DictionaryMain.setStoragePath("DictionaryDemo");
        // setup() takes the activity through create, start and resume, so it can own dialogs and
        // start activities in the tests.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void oneDictionaryGivesCollinsTranslationAndPage() throws Exception {
        LanguageSetting.setVersion(LanguageSetting.WORLDPENSCAN);
        // The file sits in the app data folder under the helper's file name; the definition goes
        // in as a UTF-8 blob next to the translation and pronunciation columns.
        File db = new File(host.getApplicationInfo().dataDir, CollinsDBHelper.file_EnToCht);
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE tbDictionary (id INTEGER, keyword TEXT, translation TEXT, pronunciation TEXT, dictionary BLOB)");
        sql.execSQL("INSERT INTO tbDictionary VALUES (1, 'apple', '蘋果', 'ap-pel', ?)",
                new Object[]{"<b>apple</b> the round fruit of a tree".getBytes(StandardCharsets.UTF_8)});
        sql.close();
        start(PreferenceInfoManager.COLLINS_DB);

        // The capitalized query must still find the lowercase 'apple' row; reply[0] is the
        // translation column, and reply[1] is a page that holds the blob's text.
        String[] reply = (String[]) search("Apple", DictionaryMain.ONE_DICTIONARY).obj;
        assertEquals("蘋果", reply[0]);
        assertTrue(reply[1], reply[1].contains("Collins Dictionary") && reply[1].contains("the round fruit of a tree"));
    }

    @Test
    public void oneDictionaryOnlineGivesYahooEntry() throws Exception {
        // No local data is prepared; with the online engine the 'apple' reply must still be a
        // translation plus an HTML page titled with the word.
        start(PreferenceInfoManager.GOOGLE_DB);

        String[] reply = (String[]) search("apple", DictionaryMain.ONE_DICTIONARY).obj;
        assertEquals("蘋果", reply[0]);
        assertTrue(reply[1], reply[1].contains("<h3 class=\"title\">apple</h3>"));
    }

    @Test
    public void stringModeGivesStarDictTextOfBaseForm() throws Exception {
        importStarDict();
        start(PreferenceInfoManager.STARDICT_DB);

        // Only 'book' was imported, so getting its meaning for 'books' shows the lookup falls back
        // to the base form; arg1 echoes the mode.
        Message reply = search("books", DictionaryMain.STRING);
        assertEquals(DictionaryMain.STRING, reply.arg1);
        assertEquals("a set of printed pages", ((String[]) reply.obj)[0].trim());
    }

    @Test
    public void multiDictionaryListsEnginesAndSearchesTheCurrentOne() throws Exception {
        importStarDict();
        start(PreferenceInfoManager.STARDICT_DB);
        // The list view is handed over before the search; the last assertion checks that the
        // library filled its adapter with the same rows it sent.
        ShowResultListView list = new ShowResultListView(host);
        dictionary.setListView(list);

        Message reply = search("run", DictionaryMain.MULTI_DICTIONARY);
        @SuppressWarnings("unchecked")
        ArrayList<DicResultContent> rows = (ArrayList<DicResultContent>) reply.obj;
        // arg2 is the index of the row this message reports, here row 0, which belongs to the
        // current StarDict engine.
        assertEquals(0, reply.arg2);
        assertEquals(PreferenceInfoManager.STARDICT_DB, rows.get(0).mEngine);
        assertEquals("to move fast on foot", rows.get(0).mStringResult.trim());
        assertTrue(rows.get(0).mHtml.contains("to move fast on foot"));
        assertEquals(rows.size(), list.getAdapter().getCount());
    }

    @Test
    public void switchDialogOffersEnginesAndReportsTheChoice() throws Exception {
        importStarDict();
        start(PreferenceInfoManager.STARDICT_DB);
        ArrayList<String> names = dictionary.getCanSwitchDictionary("en", "zh-TW");
        assertEquals(host.getString(R.string.Com_star_dictionary_title), names.get(0));

        dictionary.showSwitchDictionaryDialog(names, CHOSEN, CANCELLED, DONE, false, false);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview1);
        // The offline entry is found by its display name rather than a fixed position, so a
        // different list order does not break the test.
        int offline = names.indexOf(host.getString(R.string.Com_lang_zenvetia_dictionary_list));
        // performItemClick needs a row view, so one is built from the adapter for that position.
        items.performItemClick(items.getAdapter().getView(offline, null, items), offline, offline);
        Message chosen = await(() -> replies.isEmpty() ? null : replies.get(0));
        assertEquals(CHOSEN, chosen.what);
        // The reply carries the offered names in its data bundle and the chosen index in arg1;
        // getEngineIndex turns that name back into an engine constant.
        ArrayList<String> offered = chosen.getData().getStringArrayList(DictionaryMain.SWITCH_DICTIONARY);
        assertEquals(PreferenceInfoManager.OFFLINE_DICT_DB, dictionary.getEngineIndex(host, offered.get(chosen.arg1)));
    }

    @Test
    public void drEyeDownloadWithoutServerReportsFailure() throws Exception {
        DrEyeEngine.download(host, DrEyeDBHelper.LANG_SIMP_CHINESE, handler);
        // getLatestDialog is null at first and a ProgressDialog while the download runs; both give
        // null here, so polling goes on until the result dialog appears.
        AlertDialog shown = await(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                ? null : (AlertDialog) ShadowDialog.getLatestDialog());
        // The first message on the caller's handler must have what equal to 3, alongside the
        // failure text checked next.
        assertEquals(3, replies.get(0).what);
        assertEquals(host.getString(R.string.Com_download_db_fail), shadowOf(shown).getMessage().toString());
    }

    @Test
    public void logMailOffersTheSupportMail() throws Exception {
        VersionManage.showEmailError(host, false);
        // getNextStartedActivity returns null until something is started, so await polls for it;
        // the started intent is a chooser whose EXTRA_INTENT wraps the mail intent.
        Intent chooser = await(() -> shadowOf(host).getNextStartedActivity());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Worldictionary v"));
    }

    private void importStarDict() throws Exception {
        File archive = DictionaryaarExample.writeStarDict(new File(host.getCacheDir(), "words.zip"), "words",
                DictionaryaarExample.WORDS);
        // The .zip name sends the writer down its zip branch; the import must return the success
        // code, or the test stops here.
        assertEquals(StarDict.IMPORT_ERROR_SUCCESS, StarDict.getInstance(host).importDicts(host, archive.getPath(), "words"));
    }

    /** A host's set-up: engine, English to Traditional Chinese, the online translators. */
    private void start(int engine) {
        // Each test gets a new DictionaryMain bound to the shared handler, with English as source
        // and Traditional Chinese as target, set up in the same order as the example host.
        dictionary = new DictionaryMain(host, handler, 0, 0);
        dictionary.getPreferenceInfoManager().setEngineMode(engine);
        dictionary.getRecogLangManager().setLatestUsedLang("en");
        dictionary.getTranslateLangManager().setLatestUsedLang("zh-TW");
        dictionary.getGoogleTranslate();
        dictionary.getBaiduTranslate();
    }

    private Message search(String word, int mode) throws Exception {
        dictionary.searchWord(word, handler, DONE, mode);
        // Only the first reply is returned; any later ones stay in the list unread.
        return await(() -> replies.isEmpty() ? null : replies.get(0));
    }

    /** Runs the main looper until the answer is there (background tasks run on their own threads). */
    static <T> T await(Callable<T> answer) throws Exception {
        // The wait lasts twenty seconds in all, with a check every 20 ms after idling the main
        // looper, so posted messages and runnables are processed before each check.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T value = answer.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is there only because Java requires the method to
        // return a value.
        fail("no answer");
        return null;
    }
}

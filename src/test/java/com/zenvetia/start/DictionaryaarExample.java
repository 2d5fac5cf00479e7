/*
 * Example host activity that shows the library's set-up order and also serves the tests, which
 * call its static helpers. onCreate builds a status view and a result list, sets the storage
 * paths, then writes and imports a small StarDict archive. It then opens the language screen,
 * configures a DictionaryMain and fires three lookups, one in each mode. Replies arrive on
 * mHandler, which formats each one, records it in mReplies, prints it and appends it to the status
 * text. writeStarDict builds the archive in the folder layout the importer accepts, as zip or
 * tar.bz2.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.Const;
import com.zenvetia.dictionaryaar.DicResultContent;
import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.ShowResultListView;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;

import localweb.LocalWeb;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Example host of the dictionary library: imports a small StarDict dictionary it has been given,
 * starts the language screen with the extras it needs, and looks words up with DictionaryMain in
 * each mode (one dictionary, all dictionaries, text only), showing the replies.
 */
public class DictionaryaarExample extends Activity {
    /**
     * Request code passed with the language screen intent.
     */
    static final int LANGUAGE_SETTING = 1;
    /**
     * What codes: the first two go to the DictionaryMain constructor, and the last three tag the
     * replies to the three searches.
     */
    static final int CORE_FINISH = 4001, OUT_OF_MEMORY = 4002, ONE_RESULT = 4003, MULTI_RESULT = 4004,
            STRING_RESULT = 4005;
    /**
     * Word and meaning pairs in alphabetical order; the StarDict writer turns each pair into one
     * index entry and one stored meaning.
     */
    static final String[][] WORDS = {{"apple", "a round fruit with red or green skin"},
            {"book", "a set of printed pages"}, {"run", "to move fast on foot"}};

    DictionaryMain mDictionary;
    ShowResultListView mResultList;
    TextView mStatus;
    final ArrayList<String> mReplies = new ArrayList<String>();

    /**
     * Runs on the main looper and relies on each what code to tell it the shape of obj.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String reply;
            // For all-dictionary replies obj is the whole result list, and arg2 picks the row this
            // message reports.
            if (msg.what == MULTI_RESULT) {
                @SuppressWarnings("unchecked")
                DicResultContent row = ((ArrayList<DicResultContent>) msg.obj).get(msg.arg2);
                reply = "all dictionaries, " + LanguageSetting.getEngineName(DictionaryaarExample.this, row.mEngine)
                        + ": " + row.mStringResult;
            } else if (msg.what == ONE_RESULT || msg.what == STRING_RESULT) {
                String[] result = (String[]) msg.obj;
                // For one-dictionary replies result[0] is the translation and result[1] the page,
                // so only the page length is shown; text replies carry their text in result[0].
                reply = (msg.what == ONE_RESULT ? "one dictionary: " + result[0].trim()
                        + " (page of " + result[1].length() + " characters)" : "text: " + result[0].trim());
            } else {
                // Any other code, such as CORE_FINISH or OUT_OF_MEMORY, adds nothing.
                return;
            }
            mReplies.add(reply);
            System.out.println(reply);
            mStatus.append("\n" + reply);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setText("dictionary library example");
        mResultList = new ShowResultListView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mStatus);
        layout.addView(mResultList);
        setContentView(layout);

        LocalWeb.install();   // online lookups go to this machine's stand-in server
        // The paths are set before the import and before DictionaryMain is built, so both use the
        // same store.
        DictionaryMain.setMainPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        DictionaryMain.setStoragePath("DictionaryDemo");
        try {
            // The .tar.bz2 name sends the writer down its tar branch; an IOException only means no
            // example dictionary, and the activity goes on.
            File archive = writeStarDict(new File(getCacheDir(), "example.tar.bz2"), "example", WORDS);
            int imported = StarDict.getInstance(this).importDicts(this, archive.getPath(), "example");
            mStatus.append("\nStarDict import of " + archive.getName() + ": " + imported);
        } catch (IOException e) {
            mStatus.append("\nno example dictionary: " + e);
        }

        // This only queues the language screen, so onCreate continues and configures the
        // dictionary.
        startActivityForResult(languageSettingIntent(this), LANGUAGE_SETTING);

        mDictionary = new DictionaryMain(this, mHandler, CORE_FINISH, OUT_OF_MEMORY);
        PreferenceInfoManager pref = mDictionary.getPreferenceInfoManager();
        // The imported example dictionary becomes the current engine for the lookups below.
        pref.setEngineMode(PreferenceInfoManager.STARDICT_DB);
        RecogLangManager recog = mDictionary.getRecogLangManager();
        TranslateLangManager trans = mDictionary.getTranslateLangManager();
        recog.setLatestUsedLang("en");
        trans.setLatestUsedLang("zh-TW");
        mDictionary.getGoogleTranslate();
        mDictionary.getBaiduTranslate();
        // Set before the all-dictionary search, so the library has a list to fill with its rows.
        mDictionary.setListView(mResultList);
        // 'apples' is not in WORDS, so this lookup depends on the library finding the base form
        // 'apple'.
        mDictionary.searchWord("apples", mHandler, ONE_RESULT, DictionaryMain.ONE_DICTIONARY);
        mDictionary.searchWord("book", mHandler, STRING_RESULT, DictionaryMain.STRING);
        mDictionary.searchWord("run", mHandler, MULTI_RESULT, DictionaryMain.MULTI_DICTIONARY);
    }

    /** The language screen with what it needs: the version, its default layouts, the dictionary store. */
    static Intent languageSettingIntent(Context host) {
        Intent intent = new Intent(host, LanguageSetting.class);
        intent.putExtra(Const.VERSION, LanguageSetting.WORLDPENSCAN);
        intent.putExtra(Const.MAIN_LAYOUT, 0);
        intent.putExtra(Const.ACTIONBAR_LAYOUT, 0);
        intent.putExtra(Const.LISTVIEW_RECOGNIZE_ADAPTER_LAYOUT, 0);
        intent.putExtra(Const.LISTVIEW_TRANSLATE_ADAPTER_LAYOUT, 0);
        // The language screen's store button starts this intent; here it opens the system
        // settings.
        intent.putExtra(Const.DICT_MANAGEMENT, new Intent(Settings.ACTION_SETTINGS));
        return intent;
    }

    /**
     * Writes a StarDict dictionary (name.ifo, name.idx, name.dict.dz in a folder "name") as a
     * .tar.bz2 or .zip archive, as one is downloaded.
     */
    static File writeStarDict(File archive, String name, String[][] words) throws IOException {
        // Meanings are joined end to end in dict, while idx records where each one starts.
        ByteArrayOutputStream dict = new ByteArrayOutputStream(), idx = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(idx);
        for (String[] w : words) {
            byte[] meaning = w[1].getBytes(StandardCharsets.UTF_8);
            // Each index entry is the UTF-8 word, a NUL byte, then the meaning's byte offset and
            // length as big-endian 32-bit ints. For WORDS, apple gets offset 0 and length 36, book
            // offset 36 and length 22, and run offset 58.
            index.write(w[0].getBytes(StandardCharsets.UTF_8));
            index.writeByte(0);
            // dict.size() is read before this meaning is written, so it is the meaning's own
            // offset.
            index.writeInt(dict.size());
            index.writeInt(meaning.length);
            dict.write(meaning);
        }
        ByteArrayOutputStream dz = new ByteArrayOutputStream();
        // The joined meanings are gzipped to form the .dict.dz file.
        GZIPOutputStream gz = new GZIPOutputStream(dz);
        gz.write(dict.toByteArray());
        gz.close();
        // wordcount and idxfilesize must match the entries just written; for WORDS the index is
        // 14+13+12=39 bytes, and sametypesequence=m marks every meaning as plain text.
        String ifo = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=" + words.length + "\nidxfilesize="
                + idx.size() + "\nbookname=" + name + "\nsametypesequence=m\n";
        String[] names = {name + ".ifo", name + ".idx", name + ".dict.dz"};
        byte[][] data = {ifo.getBytes(StandardCharsets.UTF_8), idx.toByteArray(), dz.toByteArray()};
        // Missing parent folders are created, so a fresh cache path works.
        archive.getParentFile().mkdirs();
        OutputStream file = new FileOutputStream(archive);
        // Any name not ending in .zip is written as a bzip2-compressed tar.
        if (archive.getName().endsWith(".zip")) {
            ZipOutputStream zip = new ZipOutputStream(file);
            for (int i = 0; i < names.length; i++) {
                // Every entry sits under a folder named after the dictionary.
                zip.putNextEntry(new ZipEntry(name + "/" + names[i]));
                zip.write(data[i]);
                zip.closeEntry();
            }
            zip.close();
        } else {
            TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(file));
            for (int i = 0; i < names.length; i++) {
                TarArchiveEntry entry = new TarArchiveEntry(name + "/" + names[i]);
                // The tar stream needs each entry's size before its bytes and rejects writing more
                // than that size.
                entry.setSize(data[i].length);
                tar.putArchiveEntry(entry);
                tar.write(data[i]);
                tar.closeArchiveEntry();
            }
            // Closing the tar finishes the archive and closes the bzip2 and file streams beneath
            // it.
            tar.close();
        }
        return archive;
    }
}

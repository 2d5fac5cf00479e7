package com.zenvetia.worldpenscan.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J6: a StarDict dictionary (.tar.bz2) opened with the app is imported by main and listed, chosen
 * and deleted on the StarDict management screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryImportTest {

    @Test
    public void importsAStarDictOpenedWithTheAppAndManagesIt() throws Exception {
        Phone.setUp(false);
        File archive = new File(Environment.getExternalStorageDirectory(), "Download/animals.tar.bz2");
        writeStarDict(archive, "animals", "Animals", "cat", "a small pet");

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive));
        main activity = Robolectric.buildActivity(main.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && activity.getString(R.string.stardict_dictionaries_import).contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText())) {
                ask = (AlertDialog) d;
            }
        }
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Import Result : success"));

        StarDictManagement management = Robolectric.buildActivity(StarDictManagement.class).setup().get();
        ListView list = (ListView) management.findViewById(R.id.dict_management_listview);
        assertEquals(1, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).toLowerCase().startsWith("animals"));
        list.performItemClick(null, 0, 0);
        assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith(management.getString(R.string.dict_management_chosen)));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
    }

    /** A one-word StarDict dictionary (.ifo, .idx, .dict.dz) in a folder of a .tar.bz2 archive. */
    static void writeStarDict(File archive, String name, String bookname, String word, String meaning) throws Exception {
        archive.getParentFile().mkdirs();
        byte[] dict = meaning.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        idx.write(word.getBytes(StandardCharsets.UTF_8));
        idx.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        byte[] index = idx.toByteArray();
        index[index.length - 1] = (byte) dict.length;
        String ifo = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=1\nidxfilesize=" + index.length
                + "\nbookname=" + bookname + "\nsametypesequence=m\n";
        TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(archive)));
        put(tar, name + "/" + name + ".ifo", ifo.getBytes(StandardCharsets.UTF_8));
        put(tar, name + "/" + name + ".idx", index);
        ByteArrayOutputStream dz = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(dz);
        gzip.write(dict);
        gzip.close();
        put(tar, name + "/" + name + ".dict.dz", dz.toByteArray());
        tar.close();
    }

    private static void put(TarArchiveOutputStream tar, String path, byte[] data) throws Exception {
        TarArchiveEntry entry = new TarArchiveEntry(path);
        entry.setSize(data.length);
        tar.putArchiveEntry(entry);
        tar.write(data);
        tar.closeArchiveEntry();
    }
}

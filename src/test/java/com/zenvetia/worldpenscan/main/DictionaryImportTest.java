/*
 * Drives the launcher's import flow end to end under Robolectric. Each test writes a small
 * dictionary file to the shadow external storage, opens it with main through a VIEW intent,
 * accepts the import dialog and reads the result toast. The StarDict test then checks that the
 * management list shows, marks and deletes the entry. The Lingoes test first feeds a file that is
 * not a dictionary and expects a failed import, then imports a valid one and looks up a word that
 * only references another. The writers build each archive in memory byte by byte, so no fixture
 * files are needed.
 */
package com.zenvetia.worldpenscan.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDictManagement;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;
import com.zenvetia.worldpenscan.function.OnlineDictionaryTest;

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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J6: a StarDict dictionary (.tar.bz2) opened with the app is imported by main and listed, chosen
 * and deleted on the StarDict management screen; a Lingoes one (.ld2) is imported, chosen and
 * looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryImportTest {

    @Test
    public void importsAStarDictOpenedWithTheAppAndManagesIt() throws Exception {
        Phone.setUp(false);
        File archive = new File(Environment.getExternalStorageDirectory(), "Download/animals.tar.bz2");
        // The folder name inside the archive, here animals, becomes the start of the list entry
        // checked below, which is compared in lower case.
        writeStarDict(archive, "animals", "Animals", "cat", "a small pet");

        // The import result is read from main's toast text, so only its prefix is checked.
        assertTrue(importWithTheApp(archive).startsWith("Import Result : success"));

        StarDictManagement management = Robolectric.buildActivity(StarDictManagement.class).setup().get();
        ListView list = (ListView) management.findViewById(R.id.dict_management_listview);
        assertEquals(1, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).toLowerCase().startsWith("animals"));
        list.performItemClick(null, 0, 0);
        assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith(management.getString(R.string.dict_management_chosen)));
        // A long press opens a confirmation dialog whose positive button deletes the dictionary;
        // the main looper must be idled before the list count drops to 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
    }

    /** J6 and J22's engine: a Lingoes .ld2 opened with the app, chosen, and a word of it looked up on the dictionary screen. */
    @Test
    public void importsALingoesDictionaryOpenedWithTheAppAndLooksItUp() throws Exception {
        Phone.setUp(false);
        File notes = new File(Environment.getExternalStorageDirectory(), "Download/notes.ld2");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "not a dictionary".getBytes(StandardCharsets.UTF_8));
        // A file with the .ld2 name but arbitrary text must be refused. Its toast starts with
        // fail, and importWithTheApp resets toasts before the next import, so this toast cannot be
        // mistaken for the later success.
        assertTrue(importWithTheApp(notes).startsWith("Import Result : fail"));

        File pets = new File(Environment.getExternalStorageDirectory(), "Download/pets.ld2");
        // The file holds cat with its XML meaning, and Kitten, which has no meaning of its own and
        // only points to cat.
        writeLd2(pets, "cat", "<C><F><H><M>a small pet</M></H></F></C>", "Kitten");
        assertTrue(importWithTheApp(pets).startsWith("Import Result : success"));
        LingoesDictManagement management = Robolectric.buildActivity(LingoesDictManagement.class).setup().get();
        ListView list = (ListView) management.findViewById(R.id.dict_management_listview);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith(management.getString(R.string.dict_management_chosen)));

        // the word only references "cat", typed in another case
        String page = OnlineDictionaryTest.lookUp("Lingoes Dictionary", "Traditional Chinese", "kitten");
        assertTrue(page, page.contains("a small pet"));
    }

    /** Opens the file with the app as a file manager does, accepts the import and gives main's result toast. */
    private static String importWithTheApp(File file) throws Exception {
        // Clearing toasts first lets the wait loop below tell a new result toast from one left by
        // an earlier import.
        ShadowToast.reset();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // setup() runs create, start and resume, so main receives the VIEW intent as a file
        // manager would deliver it; idling the looper lets it show its import dialog.
        main activity = Robolectric.buildActivity(main.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = null;
        // Several dialogs may be shown at start-up, so the import one is picked by its positive
        // button's text, and the last match wins. If none matches, ask stays null and the click
        // below throws, failing the test.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && activity.getString(R.string.stardict_dictionaries_import).contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText())) {
                ask = (AlertDialog) d;
            }
        }
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The import finishes off the main thread. Each round advances the main looper 100 ms and
        // sleeps 50 ms of real time, for up to 100 rounds, and the loop stops as soon as a toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // This is null when no toast came within the wait, which makes the caller's startsWith
        // throw.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A one-word StarDict dictionary (.ifo, .idx, .dict.dz) in a folder of a .tar.bz2 archive. */
    static void writeStarDict(File archive, String name, String bookname, String word, String meaning) throws Exception {
        archive.getParentFile().mkdirs();
        // The .dict body is just the meaning's UTF-8 bytes, so the single entry starts at offset 0
        // of the uncompressed data.
        byte[] dict = meaning.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        idx.write(word.getBytes(StandardCharsets.UTF_8));
        // A StarDict .idx entry is the word, a NUL terminator, then a 32-bit offset and a 32-bit
        // size in big-endian order. The nine zero bytes give the terminator and an offset of 0.
        idx.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        byte[] index = idx.toByteArray();
        // Writing the length into the last byte sets only the low byte of the big-endian size, so
        // this holds for meanings under 256 bytes. For cat and a small pet the index is 3 + 9 = 12
        // bytes, with size 11.
        index[index.length - 1] = (byte) dict.length;
        // idxfilesize must equal the index length, 12 in the first test; sametypesequence=m makes
        // each meaning plain text with no per-entry type byte.
        String ifo = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=1\nidxfilesize=" + index.length
                + "\nbookname=" + bookname + "\nsametypesequence=m\n";
        // The three files go into one folder named after the dictionary, inside a bzip2-compressed
        // tar; closing tar closes the whole stream chain down to the file.
        TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(archive)));
        put(tar, name + "/" + name + ".ifo", ifo.getBytes(StandardCharsets.UTF_8));
        put(tar, name + "/" + name + ".idx", index);
        ByteArrayOutputStream dz = new ByteArrayOutputStream();
        // The .dict.dz is written as a plain gzip stream. It must be closed before dz is read so
        // that its trailer is included.
        GZIPOutputStream gzip = new GZIPOutputStream(dz);
        gzip.write(dict);
        gzip.close();
        put(tar, name + "/" + name + ".dict.dz", dz.toByteArray());
        tar.close();
    }

    /**
     * A Lingoes .ld2 as its public layout has it: a word with its XML (UTF-16LE) and a word (UTF-8,
     * as the other) that only references the first, in one zlib stream.
     */
    private static void writeLd2(File file, String word, String xml, String reference) throws Exception {
        byte[] first = word.getBytes(StandardCharsets.UTF_8);
        byte[] second = reference.getBytes(StandardCharsets.UTF_8);
        byte[] entry = xml.getBytes(StandardCharsets.UTF_16LE);
        // The inflated block holds three 10-byte records (int, int, short) totalling 30 bytes,
        // then the two words with 4 bytes between them, then the XML, all little-endian.
        ByteBuffer inflated = ByteBuffer.allocate(30 + first.length + 4 + second.length + entry.length).order(ByteOrder.LITTLE_ENDIAN);
        inflated.putInt(0).putInt(0).putShort((short) 0);
        inflated.putInt(first.length).putInt(entry.length).putShort((short) (1 << 8));
        // The second record's first int, first.length, is where the first word ends; the third's,
        // first.length + 4 + second.length, is where both words end. For cat and Kitten these are
        // 3 and 13.
        inflated.putInt(first.length + 4 + second.length).putInt(entry.length).putShort((short) 0);
        // The int 0 between the two words is the 4 bytes counted in the offsets above.
        inflated.put(first).putInt(0).put(second).put(entry);
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        // Try-with-resources finishes the zlib stream before its bytes are read.
        try (DeflaterOutputStream out = new DeflaterOutputStream(zlib)) {
            out.write(inflated.array());
        }
        // The file is a fixed 0x8C-byte header followed by the compressed block; header bytes not
        // written below stay zero.
        ByteBuffer ld2 = ByteBuffer.allocate(0x8C + zlib.size()).order(ByteOrder.LITTLE_ENDIAN);
        ld2.put("?LD2".getBytes(StandardCharsets.US_ASCII));
        // These absolute putInt calls write at fixed offsets without moving the position, which
        // stays just after the four magic bytes until position(0x8C). The values repeat the sizes
        // computed above: 30 for the records, the word area, the XML length and the compressed
        // size.
        ld2.putInt(0x60, 3).putInt(0x64, zlib.size() + 0x24).putInt(0x6C, 30);
        ld2.putInt(0x70, first.length + 4 + second.length).putInt(0x74, entry.length);
        ld2.putInt(0x88, zlib.size()).position(0x8C);
        ld2.put(zlib.toByteArray());
        Files.write(file.toPath(), ld2.array());
    }

    /**
     * Tar needs each entry's size before its data, so setSize comes before putArchiveEntry, and
     * closeArchiveEntry pads the entry before the next one starts.
     */
    private static void put(TarArchiveOutputStream tar, String path, byte[] data) throws Exception {
        TarArchiveEntry entry = new TarArchiveEntry(path);
        entry.setSize(data.length);
        tar.putArchiveEntry(entry);
        tar.write(data);
        tar.closeArchiveEntry();
    }
}

/*
 * Exercises the dictionary store against an in-process FTP server from MockFtpServer. Each test
 * builds a fake file system, starts the server, drives the store list, the product detail screen
 * or the home screen, and stops the server in a finally block. Background downloads are awaited by
 * sleeping and draining the main looper in turns, because their outcomes show up as dialogs,
 * toasts and view changes on the main thread. downloadCollins is public and static, and
 * offersTheCollinsDictionaryDownloadedWithItsSerial calls it to get an unlocked, downloaded
 * dictionary before looking a word up.
 */
package com.zenvetia.worldpenscan.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.DrEyeDBHelper;
import com.zenvetia.worldpenscan.engine.YiXingEngine;
import com.zenvetia.worldpenscan.function.DictionaryRulesTest;
import com.zenvetia.worldpenscan.function.NewDictionary;
import com.zenvetia.worldpenscan.main.main;
import com.zenvetia.worldpenscan.model.OcrecogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: the store lists its products; the free Dr.eye dictionary downloads over FTP from a server on
 * this machine (one the server lacks fails); a Collins dictionary stays unpaid and refuses a wrong
 * serial number, and with a right one downloads and is offered; the Transtar dictionary of an old
 * release is fetched again.
 * Needs org.mockftpserver:MockFtpServer (test scope) in the pom.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingMainTest {

	@Test
	public void downloadsTheFreeDictionaryAndRefusesAWrongSerial() throws Exception {
		Phone.setUp(false);
		FakeFtpServer ftp = new FakeFtpServer();
		// 21 is the standard FTP control port, the one a client connects to when no port is given.
		ftp.setServerControlPort(21);
		// Anonymous login with home directory "/", so the absolute paths added below are reached
		// from the root.
		ftp.addUserAccount(new UserAccount("anonymous", "guest", "/"));
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/DrEye"));
		FileEntry zip = new FileEntry("/DrEye/dreye_en_cht.zip");
		// The server file is a zip with one entry, 4000/dict.dat, holding a short text. The
		// download is judged by dict.dat appearing in DREYE_DB_TRAD_PATH.
		zip.setContents(zip("4000/dict.dat"));
		files.add(zip);
		ftp.setFileSystem(files);
		ftp.start();
		try {
			BillingMain store = Robolectric.buildActivity(BillingMain.class).setup().get();
			ListView list = (ListView) store.findViewById(R.id.billing_dictionary_listview);
			// StarDict, Lingoes, the free section and its 4 products, the Collins section and its 4
			assertEquals(12, list.getAdapter().getCount());

			// Position 3 is the first product of the free section. By the count's order, 0 and 1
			// are the two single entries and 2 is the section header.
			list.performItemClick(null, 3, 3);
			Intent dreye = shadowOf(store).getNextStartedActivity();
			// The free product arrives flagged isPaid, and its payment button goes straight to the
			// download.
			assertTrue(dreye.getBooleanExtra("isPaid", false));
			ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, dreye).setup().get();
			View pay = detail.findViewById(R.id.product_payment_button);
			assertEquals(View.VISIBLE, pay.getVisibility());
			pay.performClick();
			// Polls up to 300 times, sleeping 20 ms each time (about 6 s), and drains the main
			// looper in between. The loop ends early once the button stops being visible.
			for (int i = 0; i < 300 && pay.getVisibility() == View.VISIBLE; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertTrue(new File(DrEyeDBHelper.DREYE_DB_TRAD_PATH, "dict.dat").exists());
			assertEquals(View.INVISIBLE, pay.getVisibility());

			// a dictionary the server lacks: the download says it failed, and can be tried again
			list.performItemClick(null, 4, 4);
			// Position 4 is the second free product, which has no file on the fake server, so its
			// transfer fails.
			detail = Robolectric.buildActivity(ProductDetail.class, shadowOf(store).getNextStartedActivity()).setup().get();
			detail.findViewById(R.id.product_payment_button).performClick();
			waitForTasks();
			assertEquals(detail.getString(R.string.billing_download_failed),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.product_payment_button).getVisibility());

			// Position 8 is the first product after the second section header at position 7.
			list.performItemClick(null, 8, 8);
			Intent collins = shadowOf(store).getNextStartedActivity();
			// The store sends the category under the extra key catrgory, spelled as it stands.
			assertEquals("Collins", collins.getStringExtra("catrgory"));
			detail = Robolectric.buildActivity(ProductDetail.class, collins).setup().get();
			// This serial is not accepted: the answer is a toast, and the payment button stays
			// visible.
			enterSerial(detail, "1111-2222-3333-44444");
			assertEquals(detail.getString(R.string.Com_purchase_dict_error_serial_number), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.product_payment_button).getVisibility());
		} finally {
			// Stopped in finally so that a failed assertion does not leave port 21 bound for the
			// next test.
			ftp.stop();
		}
	}

	/** The Collins dictionary unlocked by its serial number and downloaded is offered and answers. */
	@Test
	public void offersTheCollinsDictionaryDownloadedWithItsSerial() throws Exception {
		Phone.setUp(false);
		downloadCollins();
		NewDictionary dictionary = Robolectric.buildActivity(NewDictionary.class).setup().get();
		DictionaryRulesTest.chooseCollins(dictionary);
		assertTrue(DictionaryRulesTest.lookUp(dictionary).contains("a small animal"));
	}

	/**
	 * The store's Collins dictionary English - traditional Chinese, unlocked with a serial number of
	 * the app's list and downloaded from an FTP server on this machine (both directions, "cat" in each).
	 */
	public static void downloadCollins() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		ftp.setServerControlPort(21);
		ftp.addUserAccount(new UserAccount("anonymous", "guest", "/"));
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		// createTempFile gives a unique name. The empty file is deleted so that SQLite creates the
		// database file itself rather than opening a zero-length one.
		File db = File.createTempFile("collins", ".db");
		db.delete();
		SQLiteDatabase collins = SQLiteDatabase.openOrCreateDatabase(db, null);
		collins.execSQL("CREATE TABLE tbDictionary (id INTEGER, keyword TEXT, translation TEXT, pronunciation TEXT, dictionary BLOB)");
		// One row with keyword cat, whose meaning is stored as UTF-8 bytes in the BLOB column. The
		// lookup in the other test searches for this text.
		collins.execSQL("INSERT INTO tbDictionary VALUES (1, 'cat', 'n.', 'kat', ?)", new Object[] { "a small animal".getBytes("UTF-8") });
		collins.close();
		// Both directions get the same database bytes, so a lookup answers whichever direction is
		// opened.
		for (String name : new String[] { "collins_dict_en_zh.db", "collins_dict_zh_en.db" }) {
			FileEntry entry = new FileEntry("/Collins/" + name);
			entry.setContents(Files.readAllBytes(db.toPath()));
			files.add(entry);
		}
		ftp.setFileSystem(files);
		ftp.start();
		try {
			BillingMain store = Robolectric.buildActivity(BillingMain.class).setup().get();
			((ListView) store.findViewById(R.id.billing_dictionary_listview)).performItemClick(null, 8, 8);
			ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, shadowOf(store).getNextStartedActivity()).setup().get();
			// This serial unlocks the product and starts the download. Success is shown as an
			// alert with download_db_complete.
			enterSerial(detail, "1360-3228-5707-37090");
			waitForTasks();
			assertEquals(detail.getString(R.string.download_db_complete),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ftp.stop();
		}
	}

	/**
	 * Opens the serial dialog through the payment button, types into the first child of its custom
	 * layout, and presses the positive button. The cast relies on the EditText being child 0.
	 */
	private static void enterSerial(ProductDetail detail, String number) {
		detail.findViewById(R.id.product_payment_button).performClick();
		RelativeLayout serial = (RelativeLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) serial.getChildAt(0)).setText(number);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the toast, or the start of the download, is posted before the
		// caller checks it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The start finds Transtar files of the old release (cedict.dat, cedict.key at their old sizes):
	 * they are removed, and the prompt fetches the dictionary again over FTP; then it is deleted.
	 */
	@Test
	public void promptsForTheTranstarDictionaryAndFetchesItAgain() throws Exception {
		Phone.setUp(false);
		// The start-up check looks for the old release's files under transtar/Database on external
		// storage.
		File old = new File(Environment.getExternalStorageDirectory(), "transtar/Database");
		old.mkdirs();
		// setLength creates files of exactly these sizes without writing data; the content of the
		// extended part is undefined.
		sized(new File(old, "cedict.dat"), 5393239);
		sized(new File(old, "cedict.key"), 529821);
		FakeFtpServer ftp = new FakeFtpServer();
		ftp.setServerControlPort(21);
		ftp.addUserAccount(new UserAccount("anonymous", "guest", "/"));
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		for (String name : new String[] { "cedict.dat", "ecdict.dat" })
			files.add(new FileEntry("/Transtar/Android/" + name, "entries of " + name));
		ftp.setFileSystem(files);
		ftp.start();
		try {
			// Building the home screen runs the start-up work, which removes the old files and
			// shows the prompt among other dialogs.
			main home = Robolectric.buildActivity(main.class).setup().get();
			AlertDialog prompt = null;
			// Several dialogs can be open at start-up, so the prompt is picked out by its message
			// text instead of being taken as the latest dialog.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().contains("Transtar Chinese - English"))
					prompt = (AlertDialog) d;
			// The old key file is already gone before the prompt is answered, so the removal
			// happens at start and not after the fetch.
			assertFalse(new File(old, "cedict.key").exists());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForTasks();
			assertTrue(YiXingEngine.isDbExist(home, "en", "zh-CN"));
			assertEquals(home.getString(R.string.download_db_complete),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// After deletion isDbExist reports false, which checks that delete removes what the
			// fetch wrote.
			YiXingEngine.delete(home, "en", "zh-CN", null);
			assertFalse(YiXingEngine.isDbExist(home, "en", "zh-CN"));
			// the start-up copy of the OCR core files ends before the test does
			for (int i = 0; i < 100 && !OcrecogModel.isCoreFilesExist(home); i++) {
				// Each round sleeps 100 ms and advances the looper clock by 100 ms, for up to 100
				// rounds (about 10 s). It stops as soon as the core files exist.
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
		} finally {
			ftp.stop();
		}
	}

	/**
	 * A fixed wait with no exit condition: 100 rounds of a 20 ms sleep plus a looper drain, about
	 * 2 s. It is used where the outcome has no single value to poll.
	 */
	private static void waitForTasks() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Sets the length of a new or existing file; closing it releases the handle so the app can see
	 * the file.
	 */
	private static void sized(File file, long length) throws Exception {
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(length);
		out.close();
	}

	/**
	 * Builds an in-memory zip with one entry of the given name holding a fixed short text. Closing
	 * the stream writes the zip's central directory, so toByteArray must come after close.
	 */
	private static byte[] zip(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry(name));
		out.write("dictionary data".getBytes("UTF-8"));
		out.closeEntry();
		out.close();
		return bytes.toByteArray();
	}
}

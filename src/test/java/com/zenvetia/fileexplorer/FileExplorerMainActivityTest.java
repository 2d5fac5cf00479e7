/*
 * Exercises the file chooser screen over a folder prepared on external storage. The screen is
 * started with an extension filter and a choose mode in its intent. Rows are built through the
 * list's adapter, and clicks, the back key and the OK button are driven directly. Results are read
 * from the finished activity's result intent, from the activities Robolectric records as started,
 * and from the picture viewer's preview state.
 */
package com.zenvetia.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: choosing files in the file chooser, and a picture opened full screen from its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerMainActivityTest {
	private File mDir;

	@Before
	public void setUp() throws Exception {
		Phone.setUp(false);
		mDir = new File(Environment.getExternalStorageDirectory(), "Exchange");
		mDir.mkdirs();
		// The files are created b before a, so a result in choice order differs from name order.
		// Empty files are enough, since only names and extensions are listed.
		for (String name : new String[] { "b.ppbm", "a.ppbm", "notes.txt" })
			new FileOutputStream(new File(mDir, name)).close();
		// A real PNG, unlike the empty files, so the viewer has a picture to decode.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(mDir, "page.png"));
	}

	private ActivityController<FileExplorerMainActivity> start(String extension, int chooseMode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerMainActivity.class);
		intent.putExtra("fileExtension", extension);
		intent.putExtra("chooseMode", chooseMode);
		intent.putExtra("mode", 1);
		intent.putExtra("maxCount", 0);
		return Robolectric.buildActivity(FileExplorerMainActivity.class, intent).setup();
	}

	private static View row(ListView list, int position) {
		// A fresh row from the adapter, with no view to reuse. It is not the row on screen, so it
		// reflects only the adapter's current data, including the selection counters.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// The position is also passed as the id to the list's click listener.
		list.performItemClick(row(list, position), position, position);
	}

	private static int find(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) row(list, i).findViewById(R.id.textView_file_name)).getText().toString().equals(name))
				return i;
		// -1 means no row carries the name.
		return -1;
	}

	@Test
	public void choosesSeveralFilesInTheOrderTheyWereChosen() {
		FileExplorerMainActivity activity = start(".ppbm", 0).get();
		ListView list = (ListView) activity.findViewById(R.id.file_explorer_listview);
		click(list, find(list, "Exchange"));
		assertEquals(mDir.getPath(), ((TextView) activity.findViewById(R.id.file_explorer_path)).getText().toString());
		// Only the two .ppbm files are listed inside the folder.
		assertEquals(2, list.getAdapter().getCount());   // the .txt and .png files are not listed
		click(list, find(list, "b.ppbm"));
		click(list, find(list, "a.ppbm"));
		// The counter shows the order of choice, so a.ppbm, chosen second, shows 2.
		assertEquals("2", ((TextView) row(list, find(list, "a.ppbm")).findViewById(R.id.textView_select_count)).getText().toString());
		// the back key goes up a folder; the choice is kept
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(Environment.getExternalStorageDirectory().getPath(),
				((TextView) activity.findViewById(R.id.file_explorer_path)).getText().toString());
		// OK is pressed from the parent folder, so chosen files outside the current folder are
		// still returned.
		activity.findViewById(R.id.file_explorer_ok_button).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result follows the order of choosing, b then a, not the alphabetical order.
		assertArrayEquals(new String[] { new File(mDir, "b.ppbm").getPath(), new File(mDir, "a.ppbm").getPath() },
				shadowOf(activity).getResultIntent().getStringArrayExtra(FileExplorerMainActivity.PATH));
	}

	@Test
	public void opensAPictureFromItsThumbnail() throws Exception {
		// Choose mode 1 with the png filter leaves page.png as the only row in the folder.
		FileExplorerMainActivity activity = start(".png", 1).get();
		ListView list = (ListView) activity.findViewById(R.id.file_explorer_listview);
		click(list, find(list, "Exchange"));
		assertEquals(1, list.getAdapter().getCount());
		// The thumbnail's own click, not the row's, is what starts the viewer.
		row(list, 0).findViewById(R.id.imageView_show_pic).performClick();
		ShadowLooper.idleMainLooper();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(FEShowPicture.class.getName(), show.getComponent().getClassName());
		// The viewer receives the full path of the picture under the filePath extra.
		assertEquals(new File(mDir, "page.png").getPath(), show.getStringExtra("filePath"));

		FEShowPicture viewer = Robolectric.buildActivity(FEShowPicture.class, show).setup().get();
		FEImagePreview preview = (FEImagePreview) viewer.findViewById(R.id.image_preview_layout);
		// the picture loads on a thread; when it is in place the viewer turns the preview off
		for (int i = 0; i < 150 && preview.isEnabled(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(preview.isEnabled());
		// a touch reaches a loaded picture: a second touch at once zooms it in, a third out again
		tap(preview);
		assertFalse(preview.isScale());
		tap(preview);
		assertTrue(preview.isScale());
		tap(preview);
		assertFalse(preview.isScale());
	}

	@Test
	public void showsTheFolderOfANameWithBrackets() throws Exception {
		// A name with brackets and a space, to check that the folder shown for its row is still
		// the real folder, ending in a separator.
		new FileOutputStream(new File(mDir, "scan (2).png")).close();
		FileExplorerMainActivity activity = start(".png", 0).get();
		ListView list = (ListView) activity.findViewById(R.id.file_explorer_listview);
		click(list, find(list, "Exchange"));
		assertEquals(mDir.getPath() + File.separator, ((TextView) row(list, find(list, "scan (2).png"))
				.findViewById(R.id.textView_forShowPath)).getText().toString());
	}

	private static void tap(View view) {
		// Down and up share one timestamp and one point: a tap with no movement and no delay.
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		view.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
		view.dispatchTouchEvent(up);
	}
}

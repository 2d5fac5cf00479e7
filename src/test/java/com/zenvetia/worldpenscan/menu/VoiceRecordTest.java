/*
 * Drives the VoiceRecord activity through one take: it records for three seconds of main-looper
 * time, stops, saves under a typed name, picks the file from the list dialog and starts playback.
 * After each step it checks whether the record and play buttons are enabled. Both dialogs are
 * found as the latest alert dialog shown, so each click must open exactly the dialog that is read
 * next.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: record, save under a name, find it in the list, play it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

	@Test
	public void recordsSavesListsAndPlays() throws Exception {
		Phone.setUp(false);
		Utility.initDir(); // the app's folders, made by main at start-up
		VoiceRecord recorder = Robolectric.buildActivity(VoiceRecord.class).setup().get();
		// The first click starts recording, and play stays disabled while a take is running.
		recorder.findViewById(R.id.voicerecord_record).performClick();
		assertFalse(recorder.findViewById(R.id.voicerecord_play).isEnabled());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // a take of three seconds
		// A second click on the same button stops the take, and that enables play.
		recorder.findViewById(R.id.voicerecord_record).performClick();
		assertTrue(recorder.findViewById(R.id.voicerecord_play).isEnabled());

		recorder.findViewById(R.id.voicerecord_finish).performClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(save).getView()).setText("memo");
		// Only "memo" is typed, so the test expects the ".wav" ending to be added and the file to
		// be written under Const.VOICE_DIR.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper before the file and the file-name label are checked.
		ShadowLooper.idleMainLooper();
		String saved = Const.VOICE_DIR + "memo.wav";
		assertTrue(new File(saved).exists());
		assertEquals("memo.wav", ((TextView) recorder.findViewById(R.id.voicerecord_filename)).getText().toString());

		recorder.findViewById(R.id.voicerecord_list).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Only one take was saved, so item 0 must be that take. Clicking it selects the file for
		// the play button.
		assertEquals("memo.wav", shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);

		recorder.findViewById(R.id.voicerecord_play).performClick();
		// While the take plays, the record button is expected to be disabled.
		assertFalse(recorder.findViewById(R.id.voicerecord_record).isEnabled());
	}
}

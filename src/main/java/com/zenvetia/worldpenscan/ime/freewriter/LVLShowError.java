/*
 * An activity with no layout of its own, whose whole content is one alert dialog built in
 * onCreate.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenvetia.worldpenscan.R;

/**
 * Opened from the licence notification: tells that the licence check failed, then closes.
 */
public class LVLShowError extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.setting_logo)
				.setTitle(R.string.ids_lvl_dialog_unlicensed_title)
				.setMessage(R.string.ids_lvl_dialog_unlicensed_body)
				.setNegativeButton(R.string.ids_lvl_dialog_quit_button, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs for the quit button, the back key or any other dismissal, ending
						// the activity together with the dialog.
						finish();
					}
				}).show();
	}
}

package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

/**
 * The about page: the app's version (name, build date, code), the OCR kernel and the copyright
 * year, as the about_message text gives them.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// Stays empty if the package info cannot be read, so the text then starts with the kernel
		// line.
		String version = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Joined as versionName.buildDate.versionCode.
			version = pi.versionName + "." + Utility.getBuildDate() + "." + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = version + "\nKernel:" + Const.OCR_Kernel;
		((TextView) findViewById(R.id.about_textview)).setText(
				String.format(getString(R.string.about_message), version, Utility.getBuildYear(this)));

		// Inflated with no parent; the action bar sizes it through the MATCH_PARENT LayoutParams
		// given below.
		LinearLayout bar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_web_actionbar_layout, null);
		((TextView) bar.findViewById(R.id.tetxview_title)).setText(R.string.about_title);
		bar.findViewById(R.id.linearlayout_view_web_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the theme has no action bar, and then no bar is set up.
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(bar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			// A transparent icon, with the title and home hidden, leaves only the custom bar
			// visible.
			actionBar.setIcon(new ColorDrawable(0x00000000));
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
}

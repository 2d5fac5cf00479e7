/*
 * Shows a web page from Utility.getAdUrl in a WebView with JavaScript enabled, under a custom
 * action bar whose back area closes the screen. Two buttons record a RemindMeLater value in the
 * default shared preferences and then close the screen. When the activity is launched with the
 * IsFromSetting extra set, the button row is hidden and the page is view-only. While the screen is
 * in the foreground it sets Global.mIsAppRunning and clears main.mIsShowAD. onDestroy tears the
 * WebView down.
 */
package com.zenvetia.worldpenscan.utility;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.main.main;

public class AdvertisementActivity extends Activity {

	private final String TAG = "Advertisement";
	private final boolean DEBUG = false;

	private WebView mWebView;
	private ActionBar mActionBar;
	private LinearLayout webViewPlaceholder = null;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("onCreate()");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_layout);

		boolean isFromSetting = getIntent().getBooleanExtra("IsFromSetting", false);

		Button remindButton = (Button) findViewById(R.id.ad_remind_button);
		remindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Editor editor = PreferenceManager.getDefaultSharedPreferences(AdvertisementActivity.this).edit();
				// Stores 5 here, where the skip button stores -1. The editor is committed on a new
				// thread, so the disk write does not hold up the UI thread before finish runs.
				editor.putInt("RemindMeLater", 5);

				new Thread(new Runnable() {
					public void run() {
						editor.commit();
					}
				}).start();

				finish();
			}
		});

		Button skipButton = (Button) findViewById(R.id.ad_skip_button);
		skipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Editor editor = PreferenceManager.getDefaultSharedPreferences(AdvertisementActivity.this).edit();
				editor.putInt("RemindMeLater", -1);

				new Thread(new Runnable() {
					public void run() {
						editor.commit();
					}
				}).start();

				finish();
			}
		});

		if (isFromSetting) {
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.ad_button_linerlayout);
			buttonLayout.setVisibility(View.GONE);
		}

		mWebView = (WebView) findViewById(R.id.ad_webView);
		webViewPlaceholder = (LinearLayout) findViewById(R.id.ad_webView_holder);

		String webViewStartPage = Utility.getAdUrl(this);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(webViewStartPage);

		setActionbar();
	}

	private void setActionbar() {
		mActionBar = getActionBar();
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout actionbarLayout = (LinearLayout) inflater.inflate(R.layout.view_web_actionbar_layout, null);
		LinearLayout previousLayout = (LinearLayout) actionbarLayout.findViewById(R.id.linearlayout_view_web_previous);
		TextView title = (TextView) actionbarLayout.findViewById(R.id.tetxview_title);
		title.setText(getResources().getString(R.string.settings_help_new_appinfo));

		previousLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getActionBar can return null, for example under a theme without an action bar; the
		// custom bar is then built but never shown.
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mActionBar.setCustomView(actionbarLayout, params);
			// The transparent icon and the hidden title and home leave only the custom layout
			// visible.
			mActionBar.setIcon(new ColorDrawable(0x00000000));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and closes the screen only when there is
		// nothing left to go back to. Returning true stops the default back handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}

					return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		log("onResume()");

		super.onResume();

		Global.mIsAppRunning = true;
		// Set on every resume. onPause clears mIsAppRunning again, while mIsShowAD stays false.
		main.mIsShowAD = false;
	}

	@Override
	protected void onPause() {
		log("onPause()");

		super.onPause();

		Global.mIsAppRunning = false;
	}

	@Override
	public void onDestroy() {
		log("onDestroy()");

		super.onDestroy();

		// Cache and history are cleared, and the WebView is detached from its placeholder and
		// emptied before destroy, so a destroyed view is never left in the view tree.
		Utility.unbindDrawables(mWebView);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		webViewPlaceholder.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		System.gc();
	}

	private void log(String msg) {
		if (DEBUG)
			Log.i(TAG, msg);
	}
}

/*
 * Shows a settings screen where the user switches handwriting, Zhuyin, Pinyin, Cangjie, QK Cangjie
 * and voice input on or off. onCreate reads the current flags from the static HWSettings fields
 * and probes for a speech recognizer. It also wires each row so a click flips a local flag,
 * mirrors it into HWSettings or the voice preference, and refreshes the row's check box. Edits
 * stay in memory until onPause runs both writeBack calls. The voice flag is a public static field,
 * so code outside this class can read it.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import java.util.List;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;

public class NewInputMethodSettingActivity extends Activity {
	/**
	 * The bluetooth pen and English rows are looked up in init but get no click listener here, so
	 * only the other six rows respond to taps.
	 */
	private LinearLayout mBluetoothPenLL, mEnnglishLL, mHandwritingLL,
			mZhuyinLL, mPinyinLL, mCangjieLL, mQkcangjieLL, mvoiceLL;
	private CheckBox mHandwritingCB, mZhuyinCB, mPinyinCB, mCangjieCB,
			mQkcangjieCB, mVoiceCB;
	/**
	 * Local copies of the HWSettings flags; every row handler flips its copy and assigns it
	 * straight back, so the copy and the static field stay equal.
	 */
	private boolean mHandwriting = false,
			mZhuyin = false,
			mPinyin = false,
			mCangjie = false,
			mQKCangjie = false;

	/**
	 * Static, so it outlives this activity; the recognizer probe in init, the voice row and
	 * setVoiceEnable all overwrite it.
	 */
	public static boolean mIsVoiceServiceEnable = true;
	/**
	 * Starts true for each new instance, so the recognizer probe runs once per activity, inside
	 * init.
	 */
	private boolean mFirstCheckVoice = true;
	private ActionBar mActionBar;
	private TextView mHandwitingTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must follow setContentView because findViewById needs the inflated layout, and
		// initClick must follow init because its listeners use the fields init fills.
		setContentView(R.layout.new_input_method_settings);
		init();
		initClick();

		setActionbar();
	}

	private void init() {
		mBluetoothPenLL = (LinearLayout) findViewById(R.id.bluetooth_pen_linearlayout);
		mEnnglishLL = (LinearLayout) findViewById(R.id.english_linearlayout);
		mHandwritingLL = (LinearLayout) findViewById(R.id.handwriting_linearlayout);
		mZhuyinLL = (LinearLayout) findViewById(R.id.zhuyin_linearlayout);
		mPinyinLL = (LinearLayout) findViewById(R.id.pinyin_linearlayout);
		mCangjieLL = (LinearLayout) findViewById(R.id.cangjie_linearlayout);
		mQkcangjieLL = (LinearLayout) findViewById(R.id.qkcangjie_linearlayout);
		mvoiceLL = (LinearLayout) findViewById(R.id.voice_linearlayout);

		mHandwritingCB = (CheckBox) findViewById(R.id.handwriting_checkbox);
		mZhuyinCB = (CheckBox) findViewById(R.id.zhuyin_checkbox);
		mPinyinCB = (CheckBox) findViewById(R.id.pinyin_checkbox);
		mCangjieCB = (CheckBox) findViewById(R.id.cangjie_checkbox);
		mQkcangjieCB = (CheckBox) findViewById(R.id.qkcangjie_checkbox);
		mVoiceCB = (CheckBox) findViewById(R.id.voice_checkbox);

		mHandwitingTV = (TextView) findViewById(R.id.handwriting_textView);

		// Snapshot of the shared flags, taken once in onCreate and used to seed the check boxes
		// below.
		mHandwriting = HWSettings.mEnableHandWriteIM;
		mZhuyin = HWSettings.mEnableZhuyinIM;
		mPinyin = HWSettings.mEnablePinyinIM;
		mCangjie = HWSettings.mEnableCangjieIM;
		mQKCangjie = HWSettings.mEnableQKCangjieIM;

		if (Utility.isJapanEnv(this)) {
			mHandwitingTV.setText(R.string.ime_settings_jpn_handwriting);
		} else {
			mHandwitingTV.setText(R.string.ime_settings_handwriting);
		}

		if (mFirstCheckVoice) {

			// judge if device support voice recognition

			PackageManager pm = getPackageManager();
			// Counts installed activities that handle the speech recognition intent; an empty list
			// means the device has no recognizer.
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() == 0) {
				mIsVoiceServiceEnable = false;
			} else
				mIsVoiceServiceEnable = true;

			// Availability is ANDed with the stored choice. For example, with a recognizer and a
			// stored true the result is true, but with no recognizer the result is false and
			// setVoiceEnable then stores false as well.
			mIsVoiceServiceEnable = mIsVoiceServiceEnable && Settings.getVoice(this);
			setVoiceEnable(this, mIsVoiceServiceEnable);

			mFirstCheckVoice = false;
		}

		// Runs after the voice probe, so the voice box shows the probed value rather than the
		// field's initial true.
		mHandwritingCB.setChecked(mHandwriting);
		mZhuyinCB.setChecked(mZhuyin);
		mPinyinCB.setChecked(mPinyin);
		mCangjieCB.setChecked(mCangjie);
		mQkcangjieCB.setChecked(mQKCangjie);
		mVoiceCB.setChecked(mIsVoiceServiceEnable);
	}

	private void initClick() {
		mHandwritingLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandwriting = !mHandwriting;
				HWSettings.mEnableHandWriteIM = mHandwriting;
				mHandwritingCB.setChecked(mHandwriting);

			}
		});

		mZhuyinLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mZhuyin = !mZhuyin;
				HWSettings.mEnableZhuyinIM = mZhuyin;
				mZhuyinCB.setChecked(mZhuyin);

			}
		});

		mPinyinLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPinyin = !mPinyin;
				HWSettings.mEnablePinyinIM = mPinyin;
				mPinyinCB.setChecked(mPinyin);

			}
		});

		mCangjieLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCangjie = !mCangjie;
				HWSettings.mEnableCangjieIM = mCangjie;
				mCangjieCB.setChecked(mCangjie);

			}
		});

		mQkcangjieLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQKCangjie = !mQKCangjie;
				HWSettings.mEnableQKCangjieIM = mQKCangjie;
				mQkcangjieCB.setChecked(mQKCangjie);

			}
		});

		mvoiceLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The voice row toggles only the stored preference and does not repeat the
				// recognizer check.
				mIsVoiceServiceEnable = !mIsVoiceServiceEnable;
				Settings.setVoice(NewInputMethodSettingActivity.this,
						mIsVoiceServiceEnable);
				mVoiceCB.setChecked(mIsVoiceServiceEnable);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// In the Japan environment the four Chinese input rows are hidden on every resume; the
		// other branch only sets the label text.
		if (Utility.isJapanEnv(this)) {
			mHandwitingTV
					.setText(getString(R.string.ime_settings_jpn_handwriting));
			mZhuyinLL.setVisibility(View.GONE);
			mPinyinLL.setVisibility(View.GONE);
			mCangjieLL.setVisibility(View.GONE);
			mQkcangjieLL.setVisibility(View.GONE);
		} else {
			mHandwitingTV.setText(getString(R.string.ime_settings_handwriting));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Changes made by the click handlers only update the shared HWSettings fields and the
		// voice preference in memory. Both write-backs run on every pause, so leaving the screen
		// by back, home or finish() is what persists them.
		Settings.writeBack();
		HWSettings.writeBack();
	}

	private void setActionbar() {
		mActionBar = getActionBar();
		LayoutInflater inflator = LayoutInflater.from(this);
		// Inflated with a null root because the ActionBar receives the view together with its own
		// layout params below.
		LinearLayout customView = (LinearLayout) inflator.inflate(
				R.layout.input_method_setting_actionbar_layout, null);

		LinearLayout settingLL = (LinearLayout) customView
				.findViewById(R.id.linearlayout_setting_previous);

		settingLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getActionBar returns null when the theme has no action bar, and in that case the custom
		// bar and its back handler are not installed.
		if (null != mActionBar) {
			mActionBar.setDisplayShowCustomEnabled(true);

			android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.MATCH_PARENT);
			mActionBar.setCustomView(customView, params);

			// ignore ActionBar's default icon
			mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));

			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}

	/**
	 * Reads the preference through Settings rather than the static field, so its result can differ
	 * from mIsVoiceServiceEnable.
	 */
	public static boolean getSettingVoiceEnable(Context context) {
		return Settings.getVoice(context);
	}

	/**
	 * Keeps the static field and the Settings preference in step by setting both to the same
	 * value.
	 */
	public static void setVoiceEnable(Context context, boolean enable) {
		mIsVoiceServiceEnable = enable;
		Settings.setVoice(context, enable);
	}

}

/*
 * Runs a screen where the user picks a recognition language and a translation language from two
 * lists, can switch between two translation engines, and then passes the choice back to the
 * calling activity. Settings such as the starting languages, the engine, browse mode and optional
 * layout and colour resource ids come from the intent extras on first launch. After recreation
 * they come from the saved-state bundle, which onSaveInstanceState writes with the same keys.
 * LanguageManager supplies, per engine, the recognition names, their parallel mode numbers and the
 * translation names. The selected entry of each list is kept at index 0 by swapping, and a boolean
 * array per list marks the checked row for its adapter.
 */
package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The lists, check arrays and adapters below are replaced together whenever the engine changes, so
 * they always describe the same engine.
 */
public class RecognizeLanguageSetting extends Activity{
	private ListView mRecognizeLanguageListView;
	private ListView mTranslationLanguageListView;
	private RecognizeLanguageSelectAdapter mRecognizeLanguageSelectAdapter;
	private TranslationLanguageSelectAdapter mTranslationLanguageSelectAdapter;
	private LanguageManager mLanguageManager;
	private String mRecognizeLanguage;
	private String mTranslationLanguage;
	private ImageView mRecogAndTransChange;
	/**
	 * Parallel to mRecogLanguageModeNumberArrayList: index i names the language whose mode number
	 * sits at index i, so any reorder must swap both lists together.
	 */
	private ArrayList<String> mRecognizeLanguageArrayList;
	private ArrayList<String> mTranslationLanguageArrayList;
	private ArrayList<Integer> mRecogLanguageModeNumberArrayList;
	/**
	 * One flag per row of the translation list, sized from that list at init or engine switch and
	 * handed to the adapter; setTransCheck leaves at most one flag true.
	 */
	private boolean[] mTranCheckbox;
	private boolean[] mRecognizeCheckBox;
	private int mRecognizeLanguageModeNumber;
	private ActionBar mActionBar;
	private ImageView mPreviewBtn;
	private LinearLayout mPreviewLLBtn;
	private LinearLayout mFInishLLBtn;
	private LinearLayout mChangeEngineBtnLL;
	private Dialog mShowTranslationEngineDialog;
	private TextView mGoogleTranslationTV;
	private TextView mBaidoTranslationTV;
	private TextView mEngineName;
	/**
	 * Engine id passed in and possibly changed in the dialog; the shown code labels 0 as Google
	 * and 6 as Baidu, and every result carries it.
	 */
	private int mFirstEntryRecordTempEngine;
	private int mFirstEntryRecordTempRecogLanguege;
	/**
	 * Selectors for refreshRecognizeAndTransLationLanguage; as final fields with constant
	 * initialisers they can serve as switch case labels.
	 */
	private final int RECOGNIZE = 0;
	private final int TRANSLATION = 1;
	
	/**
	 * Optional layout resource ids read from the extras; 0 (what Bundle.getInt returns for an
	 * absent key) makes onCreate and setActionBar fall back to the built-in layouts.
	 */
	private int mRecognizeLanguageSettngActionbarLayot;
	private int mRecognizeLanguageSettingLayout;
	private int mRecognizeLanguageSettingRecogAdapterLayout;
	private int mRecognizeLanguageSettingTransAdapterLayout;
	private int mRecognizeLanguageSettingRecogBrowseAdapterLayout;
	/**
	 * Unlike the ids above, these start with a built-in resource and are replaced only when the
	 * extras carry a non-zero value.
	 */
	private int mRecognizeSwitchEngineDialogLayout = R.layout.setting_translation_engine_dialog;
	private int mWhichApp = 1;
	private int mSwitchEngineDialogUpColor = R.color.drawer_text_font_selector;
	private int mSwitchEngineDialogDownColor = R.color.drawer_text_font;
	private boolean mHasShowDoneBtn;
	/**
	 * True until the first refreshRecognizeAndTransLationLanguage call; while it is true,
	 * refreshes and row taps skip notifyDataSetChanged.
	 */
	private boolean mIsInitial = true;
	private boolean mIsBrowse = false;
	private boolean mIsFirstEntry = true;
	/**
	 * Keeps the launch intent's extras from being read more than once for this instance.
	 */
	private boolean mHasGetIntent = false;
	/**
	 * When true, setActionBar disables the engine switcher and hides its arrow.
	 */
	private boolean mIsCannotChangeEngine = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the saved state takes
		// priority over the launch intent's extras.
		if(savedInstanceState != null){
			initialIntentPref(true,savedInstanceState);
		}else{
			initialIntentPref(false,null);
		}
		if (mRecognizeLanguageSettingLayout != 0) {
			setContentView(mRecognizeLanguageSettingLayout);
		} else {
			setContentView(R.layout.recognize_language_setting_layout);
		}
		// init must follow setContentView because it looks up the list views in that layout, and
		// it must precede onResume, which reorders the lists init loads.
		init();
		setActionBar();
	}
	/**
	 * Copies the configuration into fields, either from the saved-state bundle (isRestore) or from
	 * the launch extras; both branches read the keys onSaveInstanceState writes, so renaming a key
	 * means changing it in all three places.
	 */
	private void initialIntentPref(boolean isRestore,Bundle aBundle) {
		if(aBundle == null)
			Log.d("20160202DevLog","initialIntentPref aBundle==null");
		if(isRestore){
			if(aBundle != null){
				mRecognizeLanguage = aBundle.getString("RECOGNIZE_LANGUAGE");	
				mTranslationLanguage = aBundle.getString("TRANSLATION_LANGUAGE");
				mIsBrowse = aBundle.getBoolean("BROWSE_MODE");
				mFirstEntryRecordTempEngine = aBundle.getInt("LANGUAGE_ENGINE");
				mRecognizeLanguageSettngActionbarLayot = aBundle.getInt("ACTIONBAR_LAYOUT");
				mRecognizeLanguageSettingLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT");
				mRecognizeLanguageSettingRecogAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT");
				mRecognizeLanguageSettingTransAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT");
				mRecognizeLanguageSettingRecogBrowseAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT");
				// getInt returns 0 for a missing key, so these non-zero checks keep the built-in
				// dialog layout and colours unless the caller supplies its own.
				if (aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT") != 0) {
					mRecognizeSwitchEngineDialogLayout = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
				}
				if(aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR") != 0)
					mSwitchEngineDialogDownColor = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
				if(aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR") != 0)
					mSwitchEngineDialogUpColor = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
				
				mHasShowDoneBtn = aBundle.getBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON");
				mWhichApp = aBundle.getInt("WHICH_APP");
				mIsCannotChangeEngine = aBundle.getBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT");
				
			}
		}else{
			if(!mHasGetIntent){
				// Precondition: the activity is started with extras; getExtras returns null when
				// the intent has none.
				aBundle = getIntent().getExtras();
				mRecognizeLanguage = aBundle.getString("RECOGNIZE_LANGUAGE");	
				mTranslationLanguage = aBundle.getString("TRANSLATION_LANGUAGE");
				mIsBrowse = aBundle.getBoolean("BROWSE_MODE");
				mFirstEntryRecordTempEngine = aBundle.getInt("LANGUAGE_ENGINE");
				mRecognizeLanguageSettngActionbarLayot = aBundle.getInt("ACTIONBAR_LAYOUT");
				mRecognizeLanguageSettingLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT");
				mRecognizeLanguageSettingRecogAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT");
				mRecognizeLanguageSettingTransAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT");
				mRecognizeLanguageSettingRecogBrowseAdapterLayout = aBundle.getInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT");
				if (aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT") != 0) {
					mRecognizeSwitchEngineDialogLayout = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT");
				}
				if(aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR") != 0)
					mSwitchEngineDialogDownColor = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR");
				if(aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR") != 0)
					mSwitchEngineDialogUpColor = aBundle.getInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR");
				
				mHasShowDoneBtn = aBundle.getBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON");
				mWhichApp = aBundle.getInt("WHICH_APP");
				mIsCannotChangeEngine = aBundle.getBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT");
				
				mHasGetIntent = true;
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		Log.d("20160202DevLog","onSaveInstanceState");
		if(outState == null)
			outState = new Bundle();
		
		outState.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);	
		outState.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
		outState.putBoolean("BROWSE_MODE", mIsBrowse);
		outState.putInt("LANGUAGE_ENGINE",mFirstEntryRecordTempEngine);
		outState.putInt("ACTIONBAR_LAYOUT",mRecognizeLanguageSettngActionbarLayot);
		outState.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT",mRecognizeLanguageSettingLayout);
		outState.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT",mRecognizeLanguageSettingRecogAdapterLayout);
		outState.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT",mRecognizeLanguageSettingTransAdapterLayout);
		outState.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT",mRecognizeLanguageSettingRecogBrowseAdapterLayout);
		
		outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT",mRecognizeSwitchEngineDialogLayout);
		outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR",mSwitchEngineDialogDownColor);
		outState.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR",mSwitchEngineDialogUpColor);
		outState.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON",mHasShowDoneBtn);
		outState.putInt("WHICH_APP",mWhichApp);
		outState.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT",mIsCannotChangeEngine);
		
		
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		// Moves the current names to the top of their lists and checks row 0; with false, each
		// field then takes the top entry, which is the same name if it was found, or the list's
		// existing first entry if not.
		refreshRecognizeAndTransLationLanguage(mRecognizeLanguage, RECOGNIZE, 0, false);
		refreshRecognizeAndTransLationLanguage(mTranslationLanguage, TRANSLATION, 0, false);
		// Only the first resume records the recognition mode number; later resumes leave that
		// value as it was.
		if (mIsFirstEntry) {
			mIsFirstEntry = false;
			mFirstEntryRecordTempRecogLanguege = mRecognizeLanguageModeNumber;
		}
		super.onResume();
	}

	/**
	 * Builds the lists and adapters for the current engine and wires row taps and the swap button;
	 * the engine dialog repeats the same list, array and adapter setup when the engine changes.
	 */
	private void init() {
		mRecognizeLanguageListView = (ListView) findViewById(R.id.listview_recog_language_select);
		mTranslationLanguageListView = (ListView) findViewById(R.id.listview_translation_language_select);
		mRecogAndTransChange = (ImageView) findViewById(R.id.imageview_recognize_translation_change);
		mLanguageManager = new LanguageManager(RecognizeLanguageSetting.this,mFirstEntryRecordTempEngine,
				                               mWhichApp);
		// The lists held here are the same objects that refreshRecognizeAndTransLationLanguage
		// later reorders with Collections.swap.
		mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage(mFirstEntryRecordTempEngine);
		mTranslationLanguageArrayList = mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine);
		mRecogLanguageModeNumberArrayList = mLanguageManager.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine);
		// The check arrays must match the list sizes, because the adapters receive these exact
		// array objects and setRecogCheck and setTransCheck write into them by index.
		mTranCheckbox = new boolean[mTranslationLanguageArrayList.size()];
		mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList.size()];
		// Browse mode locks the recognition list and the swap button; the translation list stays
		// selectable.
		if (mIsBrowse) {
			mRecogAndTransChange.setClickable(false);
			mRecogAndTransChange.setImageResource(R.drawable.recog_switch_g);
			mRecogAndTransChange.setEnabled(false);
			mRecognizeLanguageListView.setClickable(false);
			mRecognizeLanguageListView.setEnabled(false);
		}
		mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(RecognizeLanguageSetting.this,
				mRecognizeLanguageArrayList, mRecognizeCheckBox, mIsBrowse,mRecognizeLanguageSettingRecogAdapterLayout,
				mRecognizeLanguageSettingRecogBrowseAdapterLayout);
		mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(RecognizeLanguageSetting.this,
				mTranslationLanguageArrayList, mTranCheckbox,mRecognizeLanguageSettingTransAdapterLayout);
		mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
		mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);

		mRecognizeLanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes both the name list and the parallel mode-number list, which
				// stay in the same order because every reorder swaps both.
				setRecogCheck(position);
				mRecognizeLanguage = mRecognizeLanguageArrayList.get(position);
				mRecognizeLanguageModeNumber = mRecogLanguageModeNumberArrayList
						.get(position);
				if (!mIsInitial) {
					if (mRecognizeLanguageSelectAdapter != null)
						mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
				}
			}
		});
		mTranslationLanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTransCheck(position);
				mTranslationLanguage = mTranslationLanguageArrayList
						.get(position);
				if (!mIsInitial) {
					if (mTranslationLanguageSelectAdapter != null)
						mTranslationLanguageSelectAdapter
								.notifyDataSetChanged();
				}
				// Re-evaluates the swap button, since LanguageManager's answer for the newly
				// chosen translation language decides whether it is clickable.
				checkWhetherTranslationOrNot();
			}
		});
		mRecogAndTransChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each helper moves one side's counterpart to the top of the other list. Both pass
				// checkLanguage=true so neither field changes mid-swap; otherwise
				// setChangeTranslationLangua would read the translation name setChangeRecogLangua
				// had just installed. Only after both have run are the fields taken from index 0.
				setChangeRecogLangua();

				setChangeTranslationLangua();

				mRecognizeLanguage = mRecognizeLanguageArrayList.get(0);
				mTranslationLanguage = mTranslationLanguageArrayList.get(0);
			}
		});
	}
	
	/*
	 * 辨識語言 ==> 翻譯語言
	 * 簡體中文 ==> 簡體中文
	 * 繁體中文 ==> 繁體中文
	 * 繁體中文橫向 ==> 繁體中文
	 * 繁體中文直向 ==> 繁體中文
	 * 簡體中文橫向 ==> 簡體中文
	 * 簡體中文直向 ==> 簡體中文
	 * 日文橫向 ==> 日文
	 * 日文直向 ==> 日文
	 * 廣東話 ==> 繁體中文
	 * 韓文 ==> 韓文
	 * 英文 ==> 英文
	 * */
	private void setChangeRecogLangua() {
		// The first chain maps the plain Chinese and Japanese recognition names to translation
		// names. The second chain runs regardless, and its else branch also runs after a
		// first-chain match, but it reorders only when that exact name is present in the
		// translation list; otherwise languagePosition stays 0.
		if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_traditional))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_Trans_Lang_Traditional_Chinese), TRANSLATION, 0, true);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_ch))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_Trans_Lang_Simplified_Chinese), TRANSLATION, 0, true);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_japan))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_Trans_Lang_Japanese), TRANSLATION, 0, true);
		}
		
		// Horizontal and vertical recognition variants collapse to their base name before the
		// lookup, so a vertical Japanese entry brings the plain Japanese entry to the top of the
		// translation list.
		if(mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_traditional_horizontal))
				|| mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_traditional_vertical))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_traditional), TRANSLATION, 0, true);
		}else if(mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_ch_horizontal))
				|| mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_ch_vertical))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_ch), TRANSLATION, 0, true);
		}else if(mRecognizeLanguage.equals(getString(R.string.Lang_recog_japan_horizontal))
				|| mRecognizeLanguage.equals(getString(R.string.Lang_recog_japan_vertical))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_japan), TRANSLATION, 0, true);
		}else if(mRecognizeLanguage.equals(getString(R.string.Lang_recog_korea))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_Trans_Lang_Korean), TRANSLATION, 0, true);
		} else if(mRecognizeLanguage.equals(getString(R.string.Lang_recog_chinese_cantonese))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_Trans_Lang_Traditional_Chinese), TRANSLATION, 0, true);
		}else{
			// Names with no mapping are looked up unchanged; if the translation list lacks them,
			// its current top entry stays.
			refreshRecognizeAndTransLationLanguage(mRecognizeLanguage, TRANSLATION, 0, true);
		}
	}

	/*
	 * 翻譯語言 ==> 辨識語言
	 * 英文 ==> 英文
	 * 香港繁體 ==> 繁體
	 * 大陸簡體 ==> 簡體
	 * 韓文 ==> 韓文
	 * 日文 ==> 日文
	 * 繁體中文 ==> 繁體中文橫向
	 * 簡體中文 ==> 簡體中文橫向
	 * 日文 ==> 日文橫向
	 * */
	private void setChangeTranslationLangua() {
		// Reverse direction of setChangeRecogLangua; the two chains again run one after the other,
		// and the second picks the horizontal recognition variant for the base Chinese and
		// Japanese names.
		if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_traditional), RECOGNIZE, 0, true);
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_ch), RECOGNIZE, 0, true);
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Japanese))) {
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_japan), RECOGNIZE, 0, true);
		}
		
		if(mTranslationLanguage.equals(getString(R.string.Lang_recog_chinese_traditional))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_traditional_horizontal), RECOGNIZE, 0, true);
		}else if(mTranslationLanguage.equals(getString(R.string.Lang_recog_chinese_ch))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_chinese_ch_horizontal), RECOGNIZE, 0, true);
		}else if(mTranslationLanguage.equals(getString(R.string.Lang_recog_japan))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_japan_horizontal), RECOGNIZE, 0, true);
		}else if(mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Korean))){
			refreshRecognizeAndTransLationLanguage(getString(R.string.Lang_recog_korea), RECOGNIZE, 0, true);
		}else{
			refreshRecognizeAndTransLationLanguage(mTranslationLanguage, RECOGNIZE, 0, true);
		}
	}

	private void checkWhetherTranslationOrNot() {
		// Outside browse mode, the swap button becomes clickable with the selector icon when
		// LanguageManager accepts the current translation language, and unclickable with the grey
		// icon when it does not; in browse mode init has already disabled it.
		if (!mIsBrowse) {
			if (mLanguageManager.checkWhetherTranslationOrNot(mTranslationLanguage)) {
				mRecogAndTransChange.setClickable(true);
				mRecogAndTransChange.setImageDrawable(getResources().getDrawable(R.drawable.recog_switch_language_selecter));
			} else {
				mRecogAndTransChange.setClickable(false);
				mRecogAndTransChange.setImageResource(R.drawable.recog_switch_g);
			}
		}
	}

	/**
	 * Single-choice marking: the flag at position becomes true and every other flag false; a
	 * position outside the array leaves all flags false.
	 */
	private void setRecogCheck(int position) {
		for (int i = 0; i < mRecognizeCheckBox.length; i++) {
			if (i == position) {
				mRecognizeCheckBox[i] = true;
			} else {
				mRecognizeCheckBox[i] = false;
			}
		}
	}

	private void setTransCheck(int position) {
		for (int i = 0; i < mTranCheckbox.length; i++) {
			if (i == position) {
				mTranCheckbox[i] = true;
			} else {
				mTranCheckbox[i] = false;
			}
		}
	}

	/**
	 * Moves language to index 0 of one list and checks row 0 (every caller passes position 0). The
	 * scan has no break, so the last match wins; with no match, languagePosition stays 0 and the
	 * swap does nothing. Example: [English, Japanese, Korean] with Korean gives position 2 and
	 * becomes [Korean, Japanese, English]. checkLanguage=false copies the new top name into the
	 * field, while true leaves the field for the caller. language must not be null.
	 */
	private void refreshRecognizeAndTransLationLanguage(String language,
			int reorType, int position, boolean checkLanguage) {
		int languagePosition = 0;
		switch (reorType) {
		case RECOGNIZE:
			setRecogCheck(position);
			for (int i = 0; i < mRecognizeLanguageArrayList.size(); i++) {
				if (language.equals(mRecognizeLanguageArrayList.get(i))) {
					languagePosition = i;
				}
			}
			// The mode-number list is swapped with the same indices, so index i still pairs a name
			// with its mode number.
			Collections.swap(mRecogLanguageModeNumberArrayList, 0,languagePosition);
			Collections.swap(mRecognizeLanguageArrayList, 0, languagePosition);
			if (!checkLanguage) {
				mRecognizeLanguage = mRecognizeLanguageArrayList.get(0);
			}
			// Set even when checkLanguage is true, so the mode number follows the list top while
			// the name field waits for the caller.
			mRecognizeLanguageModeNumber = mRecogLanguageModeNumberArrayList.get(0);
			if (!mIsInitial) {
				if (mRecognizeLanguageSelectAdapter != null)
					mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
			}
			break;
		case TRANSLATION:
			setTransCheck(position);
			for (int i = 0; i < mTranslationLanguageArrayList.size(); i++) {
				if (language.equals(mTranslationLanguageArrayList.get(i))) {
					languagePosition = i;
				}
			}
			// The translation list has no parallel list, so a single swap is enough.
			Collections.swap(mTranslationLanguageArrayList, 0, languagePosition);
			if (!checkLanguage) {
				mTranslationLanguage = mTranslationLanguageArrayList.get(0);
			}
			if (!mIsInitial) {
				if (mTranslationLanguageSelectAdapter != null)
					mTranslationLanguageSelectAdapter.notifyDataSetChanged();
			}
			checkWhetherTranslationOrNot();
			break;

		default:
			break;
		}
		// From the first refresh on, refreshes and row taps notify the adapters.
		mIsInitial = false;
	}

	/**
	 * Status 0 (the done button, or back when no done button is shown) returns the chosen
	 * recognition mode number and translation name; status 1 returns neither. The engine id goes
	 * back in both cases before the activity finishes.
	 */
	private void successReutrn(int autoOrFinishBtn) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("RECOGNIZE_STATUS", autoOrFinishBtn);
		if (autoOrFinishBtn == 0) {
			bundle.putInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER",mRecognizeLanguageModeNumber);
			bundle.putString("RECOGNIZE_SETTING_TRANS_LANGUAGE",mTranslationLanguage);
		}
		bundle.putInt("RECOGNIZE_SETTING_ENGINE",mFirstEntryRecordTempEngine);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Inflates the action-bar view (the caller's layout when its id is non-zero), labels the
	 * engine and attaches the handlers; the custom view is installed only when the window has an
	 * action bar, but the handlers are set either way.
	 */
	private void setActionBar() {
		mActionBar = getActionBar();
		LinearLayout actionBarLayout;
		if(mRecognizeLanguageSettngActionbarLayot != 0){
			actionBarLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					mRecognizeLanguageSettngActionbarLayot, null);
		}else{
			actionBarLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.recognize_language_setting_actionbar_layout, null);
		}
		mPreviewBtn = (ImageView)actionBarLayout.findViewById(R.id.imageView_language_setting_recognize_previous);
		mPreviewLLBtn = (LinearLayout)actionBarLayout.findViewById(R.id.linearlayout_language_setting_recognize_previous);
		mFInishLLBtn = (LinearLayout)actionBarLayout.findViewById(R.id.linearLayout_recognize_finish);
		mEngineName = (TextView)actionBarLayout.findViewById(R.id.textview_recognize_title);
		mChangeEngineBtnLL = (LinearLayout)actionBarLayout.findViewById(R.id.linearLayout_change_engine);
		ImageView arrow =  (ImageView)actionBarLayout.findViewById(R.id.imageview_change_engine_icon);
		// Browse mode disables the engine switcher and greys its label; mIsCannotChangeEngine
		// below also disables it and additionally hides the arrow.
		if(mIsBrowse ){
			mChangeEngineBtnLL.setEnabled(false);
			mEngineName.setTextColor(Color.GRAY);
		}
		// Engine ids other than 0 and 6 leave the label as the layout defines it.
		switch (mFirstEntryRecordTempEngine) {
		case 0:
			mEngineName.setText(getString(R.string.google));
			break;
		case 6:
			mEngineName.setText(getString(R.string.Com_system_setting_login_baidu));
			break;
		}
		if(mIsCannotChangeEngine){
			arrow.setVisibility(View.INVISIBLE);
			mChangeEngineBtnLL.setEnabled(false);
			
		}
		mChangeEngineBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTranslationEngineDialog();
			}
		});
		
		// When the caller did not ask for a done button, the button is hidden but keeps its
		// handlers.
		if (!mHasShowDoneBtn) {
			mFInishLLBtn.setVisibility(View.INVISIBLE);
		}
		mFInishLLBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long-press hint is anchored at the top right and offset downward by the
				// action-bar height, so it appears just below the bar.
				int actionBarHeight = Utility.getActionBarHeight(RecognizeLanguageSetting.this);
				Toast toast = Toast.makeText(RecognizeLanguageSetting.this,getString(R.string.Com_confirm), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.RIGHT | Gravity.TOP,(int) getResources().
						getDimension(R.dimen.multiple_page_view_action_bar_edit_mode_width) ,
						actionBarHeight);
				toast.show();
				return true;
			}
		});
		mFInishLLBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				successReutrn(0);
			}
		});
		// Without a done button, back is the only way to confirm, so it returns status 0 with the
		// selections; with a done button, back returns status 1.
		mPreviewLLBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!mHasShowDoneBtn){
					successReutrn(0);
				}else{
					successReutrn(1);
				}
			}
		});
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(actionBarLayout,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));
			// A transparent icon plus hidden title and home leaves only the custom view showing.
			mActionBar.setIcon(new ColorDrawable(0));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}
	/**
	 * 選擇翻譯引擎對話盒
	 */
	public void showTranslationEngineDialog() {
		// Any earlier dialog is dismissed first, so repeated taps on the switcher do not stack
		// dialogs; a failed dismiss is only logged.
		if (mShowTranslationEngineDialog != null) {
			try {
				if (mShowTranslationEngineDialog != null)
					mShowTranslationEngineDialog.dismiss();
			} catch (Exception e) {
				Log.d("20151124devLog","RecognizeLanguageSetting showTranslationEngineDialog() e: " + e);
			}
		}
		mShowTranslationEngineDialog = new Dialog(RecognizeLanguageSetting.this, R.style.LodingDialog);
		mShowTranslationEngineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The row and checkbox lookups below rely on this content view, so they must come after
		// it.
		mShowTranslationEngineDialog.setContentView(mRecognizeSwitchEngineDialogLayout);

		mShowTranslationEngineDialog.show();
		mShowTranslationEngineDialog.setCancelable(true);
		LinearLayout outDialogLLBtn = (LinearLayout)mShowTranslationEngineDialog.findViewById(R.id.linearLayout_outside);
		RelativeLayout googleLayout = (RelativeLayout)mShowTranslationEngineDialog.findViewById(R.id.linearLayout_Google);
		RelativeLayout baidoLayout = (RelativeLayout)mShowTranslationEngineDialog.findViewById(R.id.linearLayout_baido);
		mGoogleTranslationTV = (TextView)mShowTranslationEngineDialog.findViewById(R.id.textView_google);
		mBaidoTranslationTV = (TextView)mShowTranslationEngineDialog.findViewById(R.id.textView_baido);
		CheckBox googleCheckBox = (CheckBox)mShowTranslationEngineDialog.findViewById(R.id.item_checkbox);
		CheckBox baidoCheckBox = (CheckBox)mShowTranslationEngineDialog.findViewById(R.id.item_baidu_checkbox);
	
		// The current engine's row shows a ticked checkbox and the highlight colour while the
		// other checkbox is hidden; any other engine id leaves both rows as laid out.
		switch (mFirstEntryRecordTempEngine) {
		case 0:
			googleCheckBox.setVisibility(View.VISIBLE);
			googleCheckBox.setChecked(true);
			baidoCheckBox.setVisibility(View.GONE);
			baidoCheckBox.setChecked(false);
			mGoogleTranslationTV.setTextColor(getResources().getColor(mSwitchEngineDialogUpColor));
			break;
		case 6:
			mBaidoTranslationTV.setTextColor(getResources().getColor(mSwitchEngineDialogUpColor));
			baidoCheckBox.setVisibility(View.VISIBLE);
			baidoCheckBox.setChecked(true);
			googleCheckBox.setVisibility(View.GONE);
			googleCheckBox.setChecked(false);
			break;
		default:
			break;
		}
		// Tapping the area around the two rows closes the dialog and changes nothing.
		outDialogLLBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mShowTranslationEngineDialog.dismiss();
			}
		});
		googleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking the current engine only closes the dialog. Picking the other one reloads
				// the three lists for it, builds check arrays and adapters sized to them, installs
				// the adapters, and then changeLanguageEngine re-selects the previous languages
				// where possible. The Baidu row below does the same for id 6.
				if (mFirstEntryRecordTempEngine != 0) {
					mEngineName.setText(getString(R.string.google));
					mFirstEntryRecordTempEngine = 0;
					mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage(mFirstEntryRecordTempEngine);
					mTranslationLanguageArrayList = mLanguageManager.getTranslationLanguage(mFirstEntryRecordTempEngine);
					mRecogLanguageModeNumberArrayList = mLanguageManager
							.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine);
					mTranCheckbox = new boolean[mTranslationLanguageArrayList
							.size()];
					mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList
							.size()];
					mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(
							RecognizeLanguageSetting.this,
							mRecognizeLanguageArrayList, mRecognizeCheckBox,
							mIsBrowse,mRecognizeLanguageSettingRecogAdapterLayout,
							mRecognizeLanguageSettingRecogBrowseAdapterLayout);
					mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(
							RecognizeLanguageSetting.this,
							mTranslationLanguageArrayList, mTranCheckbox,
							mRecognizeLanguageSettingTransAdapterLayout);
					mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
					mTranslationLanguageSelectAdapter.notifyDataSetChanged();
					mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
					mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);
					changeLanguageEngine();
				}
				mShowTranslationEngineDialog.dismiss();
			}
		});
		baidoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFirstEntryRecordTempEngine != 6) {
					mEngineName.setText(getString(R.string.Com_system_setting_login_baidu));
					mFirstEntryRecordTempEngine = 6;
					mRecognizeLanguageArrayList = mLanguageManager.getRecognizeLanguage((mFirstEntryRecordTempEngine));
					mTranslationLanguageArrayList = mLanguageManager
							.getTranslationLanguage(mFirstEntryRecordTempEngine);
					mRecogLanguageModeNumberArrayList = mLanguageManager
							.getRecognizeLanguageModeNumber(mFirstEntryRecordTempEngine);
					mTranCheckbox = new boolean[mTranslationLanguageArrayList.size()];
					mRecognizeCheckBox = new boolean[mRecognizeLanguageArrayList.size()];
					mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(RecognizeLanguageSetting.this,
							mRecognizeLanguageArrayList, mRecognizeCheckBox,mIsBrowse,mRecognizeLanguageSettingRecogAdapterLayout,
							mRecognizeLanguageSettingRecogBrowseAdapterLayout);
					mTranslationLanguageSelectAdapter = new TranslationLanguageSelectAdapter(RecognizeLanguageSetting.this,
							mTranslationLanguageArrayList, mTranCheckbox,mRecognizeLanguageSettingTransAdapterLayout);
					mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
					mTranslationLanguageSelectAdapter.notifyDataSetChanged();
					mRecognizeLanguageListView.setAdapter(mRecognizeLanguageSelectAdapter);
					mTranslationLanguageListView.setAdapter(mTranslationLanguageSelectAdapter);
					changeLanguageEngine();
				}
				mShowTranslationEngineDialog.dismiss();
			}
		});
	}
	
	/**
	 * Keeps the current names when the new engine's lists contain them and otherwise falls back to
	 * the English entry of each list. The refresh with false then moves the chosen name to index 0
	 * and copies it back into the field; for example, a recognition name missing from the new list
	 * becomes the English recognition entry at the top.
	 */
	private void changeLanguageEngine(){
		boolean isRecogMapIn = false;
		for (int i = 0; i < mRecognizeLanguageArrayList.size(); i++) {
			if (mRecognizeLanguageArrayList.get(i).equals(mRecognizeLanguage)) {
				isRecogMapIn = true;
			}
		}
		boolean isTransMapIn = false;
		for (int i = 0; i < mTranslationLanguageArrayList.size(); i++) {
			if (mTranslationLanguageArrayList.get(i).equals(mTranslationLanguage)) {
				isTransMapIn = true;
			}
		}
		if (isRecogMapIn) {
			refreshRecognizeAndTransLationLanguage(mRecognizeLanguage,RECOGNIZE, 0, false);
		} else {
			mRecognizeLanguage = getString(R.string.Lang_recog_english);
			refreshRecognizeAndTransLationLanguage(mRecognizeLanguage,RECOGNIZE, 0, false);
		}
		if (isTransMapIn) {
			refreshRecognizeAndTransLationLanguage(mTranslationLanguage,TRANSLATION, 0, false);
		} else {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_English);
			refreshRecognizeAndTransLationLanguage(mTranslationLanguage,TRANSLATION, 0, false);
		}
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back confirms exactly as the preview button does (status 0 without a done button, 1 with
		// one), and the key event is still passed on to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!mHasShowDoneBtn){
				successReutrn(0);
			}else{
				successReutrn(1);
			}
		}
			
        return super.onKeyDown(keyCode, event);  
    }  
}

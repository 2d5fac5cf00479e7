/*
 * Lets the user pick a dictionary engine and a pair of recognition (source) and translation
 * (target) languages, then stores the picks through PreferenceInfoManager and LangManager.
 * onCreate reads layout and version extras, init finds the views, may offer to import dictionary
 * files passed in a VIEW intent, and calls setListView to fill both lists for the stored engine
 * mode. setActionBar then wires the engine button: its dialog posts a message to mHandler, which
 * stores the new mode and calls setListView again. For modes 2, 3 and 4, the CollinsRuler,
 * TranstarRuler and DreyeRuler methods rebuild the target list from the chosen source and the
 * database files found. Leaving through the back key or the action bar's previous button saves the
 * picks and passes the recognition language to the static LanguageResult callback.
 */
package com.zenvetia.dictionaryaar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.dictionaryaar.Interface.LanguageResult;
import com.zenvetia.dictionaryaar.engine.CollinsDBHelper;
import com.zenvetia.dictionaryaar.engine.CollinsEngine;
import com.zenvetia.dictionaryaar.engine.DrEyeEngine;
import com.zenvetia.dictionaryaar.engine.LingoesDict;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.dictionaryaar.engine.TranstarEngine;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds all selection state in instance fields shared between the list click listeners, the swap
 * button, the engine dialog handler and the rule methods. Most of them replace the managers,
 * string lists or checkbox lists in place, so they must run on the UI thread in the order the
 * listeners call them.
 */
public class LanguageSetting extends Activity {
    /**
     * Distribution variant codes stored in mVersion; they choose the Collins database file names
     * and which engines setEngineList offers.
     */
    public static final int WORLDPENSCAN = 0;
    public static final int WDICT_GOOGLE_PLAY_RELEASE = 1;
    public static final int WDICT_HAMI_RELEASE = 2;
    public static final int WDICT_KDDI_RELEASE = 3;
    public static final int WDICT_TSTORE_RELEASE = 4;
    public static final int WDICT_SOFTBANK_RELEASE = 5;
    public static final int WDICT_CHINA_LITE = 6;
    public static final int WDICT_Pen_Cam = 7;
    public static final int WDICT_Pen_Cam_INPUT = 8;

    /**
     * Static, so one value is shared by every instance and by other code; initExtras overwrites it
     * from the intent on each creation, and setVersion can set it without starting the activity.
     */
    public static int mVersion = WORLDPENSCAN;
    /**
     * Height units per list row; setListView multiplies it by the row count, e.g. 6 languages give
     * 6 * 48 = 288.
     */
    private static final int CHECKBOX_HEIGHT = 48;
    /**
     * Ids forced onto the two ListViews in init and initTransListViewContent, replacing the ids
     * from the layout.
     */
    private static final int RADIO_GROUP_SRC = R.id.radio_recog_group;
    private static final int RADIO_GROUP_TARGET = R.id.radio_tran_group;
    /**
     * Static callback set through setLanguageResult before launch; it receives mSelectedRecogLang
     * when the user leaves by back key or the previous button, and nothing is sent when it is
     * null.
     */
    private static LanguageResult mLanguageResult;

    private ImageView mExchangeButton;
    private FrameLayout mFLExcnageButton;
    private Intent mIntentDicManager;

    private ListView mSourceListView;
    private ListView mTargetListView;

    private RecognizeLanguageSelectAdapter mRecognizeLanguageSelectAdapter;
    private TranslationLanguageSelectAdapter mTranslationLanguageSelectAdapter;

    private ActionBar mActionBar;
    private int mActionBarLayout;
    private int mListViewRecognizeAdapterLayout;
    private int mListViewTranslateAdapterLayout;
    private int mMainLayout;
    private LinearLayout mEngineExchangeButton;
    private ImageView mPurchaseDictionaryButton;
    private TextView mUsedEngine;
    private VersionManage mLiteManager;

    /**
     * Lowercase substrings matched against lowercased engine names to spot the two engines that
     * need a second pick of a dictionary file.
     */
    private final String STARDIC = "stardic";
    private final String LINGOES = "lingoes";
    /**
     * Bundle keys shared by the engine dialog callback, which writes them, and mHandler, which
     * reads them.
     */
    private final String PHRASE_LIST = "phraseList";
    private final String SELECTED_ITEM_NAME = "SelectedItemName";
    /**
     * A position in the engine dialog's list, not a mode number; mHandler turns it back into a
     * mode through the engine name.
     */
    private int mTempEngineItem = 0;// handler use to note Engine's selected

    /**
     * Row last picked in the star and lingoes dictionary dialogs, kept so the callbacks index the
     * same info list shown.
     */
    private int mStarSelectItem = 0;
    private int mLingoesSelectItem = 0;
    /**
     * Set by ImportTask.doInBackground for the kind of file being imported and reset in
     * onPreExecute before each run.
     */
    private boolean mImportStartDict = false;
    private boolean mImportLingoesDict = false;

    /**
     * Set to true here and not changed by the code in this class.
     */
    private boolean mIsInitial = true;

    /**
     * One flag per row of each list; setCheckBoxCheck keeps exactly one true, and the adapters are
     * built with these same list objects, so they are cleared and refilled rather than replaced.
     */
    private ArrayList<Boolean> mRecognizeCheckBox = new ArrayList<Boolean>();
    private ArrayList<Boolean> mTranCheckbox = new ArrayList<Boolean>();

    /**
     * Language ids currently picked on each side; empty until setListView fills the lists, then
     * index 0 of each shown order.
     */
    String mSelectedRecogLang = "";
    String mSelectedTransLang = "";

    private PreferenceInfoManager mPreferenceInfoManager;

    private ProgressDialog mProgressDialog;

    private RelativeLayout mRecogLangLayout;
    private RelativeLayout mTargetLangLayout;
    private LinearLayout mSrcLinearLayout;
    private LinearLayout mTargetLinearLayout;
    /**
     * Paths offered for import, taken from the "path" extra or the intent's data URI.
     */
    private String[] mDictPath = null;
    /**
     * Display strings per row, built from the manager's id order so row position N matches
     * getLangStringByListOrder(N).
     */
    private ArrayList<String> mRecogListString = null;
    private ArrayList<String> mTransListString = null;

    private LinearLayout mLLPurchaseDictionaryButton = null;

    /**
     * Replaced in setListView whenever the engine changes; every list rebuild and rule method
     * reads whichever pair is current.
     */
    private RecogLangManager mRecogLangManager = null;
    private TranslateLangManager mTranslateLangManager = null;

    /* switches to the engine picked in the engine dialog */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 329 is posted only by the engine dialog callback in setActionBar. The chosen
            // position is turned into a name through phraseList and then into a mode through
            // getEngineIndex.
            if (msg.what == 329) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                ArrayList<String> phraseList = data.getStringArrayList(PHRASE_LIST);
                if (phraseList == null) {
                    return;
                }
                String itemName = data.getString(SELECTED_ITEM_NAME);
                // mTempEngineItem was set by onItemSelected just before the message was sent, so
                // it indexes this same phraseList.
                String engineName = phraseList.get(mTempEngineItem);
                int engineIndex = getEngineIndex(LanguageSetting.this, engineName);
                // The sub-dialog for picking a dictionary file is shown without waiting for it;
                // the mode change and list rebuild below go ahead at once.
                if (itemName.toLowerCase().contains(STARDIC)) {
                    handleStarDictSelect(null);
                } else if (itemName.toLowerCase().contains(LINGOES)) {
                    handleLingoesDictSelect(null);
                }
                // Stored before setListView because setListView's call to
                // setExchangeLangSettingsButtonEnable reads the engine mode back from preferences.
                mPreferenceInfoManager.setEngineMode(engineIndex);
                setListView(engineIndex);
            }
        }
    };

    /************************************************************************/
    /*        override / life cycle                                         */
    /************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Must run before setContentView, because it decides mMainLayout and the layout ids the
        // adapters inflate.
        initExtras(bundle);

        setContentView(mMainLayout);

        /* Set language select activity as portrait */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Optional intent started by the purchase button; when it is absent that button shows a
        // toast instead.
        mIntentDicManager = (Intent) getIntent().getParcelableExtra("DICT_MANAGEMENT");

        String mExpectedPath = getApplicationInfo().dataDir;
        Log.d("20181030kaiLogaaaa", "LanguageSetting path: " + mExpectedPath + "/");

        /* initial all */
        init();

        /* set action bar */
        setActionBar();
    }

    public static void setVersion(int versionVal) {
        // Applies the same Collins file name choice as initExtras, so callers can set it without
        // starting the activity.
        mVersion = versionVal;


        // Three variants use the cht/chs file names and every other variant uses the zh/cn ones;
        // CollinsDBHelper's static names are global, so the last caller wins.
        if ((mVersion == WDICT_GOOGLE_PLAY_RELEASE)
                || (mVersion == WDICT_Pen_Cam)
                || (mVersion == WDICT_Pen_Cam_INPUT)) {
            CollinsDBHelper.file_EnToCht = "collins_dict_en_cht.db";
            CollinsDBHelper.file_ChtToEn = "collins_dict_cht_en.db";
            CollinsDBHelper.file_EnToChs = "collins_dict_en_chs.db";
            CollinsDBHelper.file_ChsToEn = "collins_dict_chs_en.db";
        } else {
            CollinsDBHelper.file_EnToCht = "collins_dict_en_zh.db";
            CollinsDBHelper.file_ChtToEn = "collins_dict_zh_en.db";
            CollinsDBHelper.file_EnToChs = "collins_dict_en_cn.db";
            CollinsDBHelper.file_ChsToEn = "collins_dict_cn_en.db";
        }

    }

    public static void setLanguageResult(LanguageResult languageResult) {
        mLanguageResult = languageResult;
    }


    private void initExtras(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a missing VERSION gives WORLDPENSCAN and
        // missing layouts fall back to the defaults below.
        mVersion = bundle.getInt("VERSION");
        mMainLayout = bundle.getInt("MAIN_LAYOUT");
        mActionBarLayout = bundle.getInt("ACTIONBAR_LAYOUT");
        mListViewRecognizeAdapterLayout = bundle.getInt("LISTVIEW_RECOGNIZE_ADAPTER_LAYOUT");
        mListViewTranslateAdapterLayout = bundle.getInt("LISTVIEW_TRANSLATE_ADAPTER_LAYOUT");

        if ((mVersion == WDICT_GOOGLE_PLAY_RELEASE)
                || (mVersion == WDICT_Pen_Cam)
                || (mVersion == WDICT_Pen_Cam_INPUT)) {
            CollinsDBHelper.file_EnToCht = "collins_dict_en_cht.db";
            CollinsDBHelper.file_ChtToEn = "collins_dict_cht_en.db";
            CollinsDBHelper.file_EnToChs = "collins_dict_en_chs.db";
            CollinsDBHelper.file_ChsToEn = "collins_dict_chs_en.db";
        } else {
            CollinsDBHelper.file_EnToCht = "collins_dict_en_zh.db";
            CollinsDBHelper.file_ChtToEn = "collins_dict_zh_en.db";
            CollinsDBHelper.file_EnToChs = "collins_dict_en_cn.db";
            CollinsDBHelper.file_ChsToEn = "collins_dict_cn_en.db";
        }

        // Zero means no layout was passed, so the library's own layouts are used.
        if (mMainLayout == 0)
            mMainLayout = R.layout.language_setting_layout;
        if (mActionBarLayout == 0)
            mActionBarLayout = R.layout.dictionaryaar_language_setting_actionbar_layout;
        if (mListViewRecognizeAdapterLayout == 0)
            mListViewRecognizeAdapterLayout = R.layout.dictionaryaar_language_setting_select_adapter_layout;
        if (mListViewTranslateAdapterLayout == 0)
            mListViewTranslateAdapterLayout = R.layout.dictionary_trans_language_setting_select_adapter_layout;
    }

    /************************************************************************/
    /*        private function                                              */
    /************************************************************************/
    private void init() {
        mRecogListString = new ArrayList<String>();
        mTransListString = new ArrayList<String>();

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLiteManager = new VersionManage(this);

        mPreferenceInfoManager = PreferenceInfoManager
                .getInstance(LanguageSetting.this);
        // LangManager needs the preference manager before getRecogLangManager and
        // getTranslateLangManager are called in setListView.
        LangManager.setPreferenceInfoManager(mPreferenceInfoManager);
        mExchangeButton = (ImageView) this
                .findViewById(R.id.langsetting_exchange_button);
        mFLExcnageButton = (FrameLayout) this
                .findViewById(R.id.fl_langsetting_exchange_button);
        mRecogLangLayout = (RelativeLayout) findViewById(
                R.id.recognition_lang_layout);
        mTargetLangLayout = (RelativeLayout) findViewById(R.id.target_lang_layout);
        mSrcLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_langsetting_srclang);
        mTargetLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_langsetting_targetlang);

        mSourceListView = (ListView) this
                .findViewById(R.id.listview_recog_language_select);
        mSourceListView.setId(RADIO_GROUP_SRC);
        mSourceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The import flag is cleared before the intent is examined, so the prompt is offered once
        // per flag set, even if the intent holds no path.
        if (mPreferenceInfoManager.getImportValue() == true) {
            mPreferenceInfoManager.setImportValue(false);
            if (getIntent() != null) {
                String action = getIntent().getAction();
                // A "path" string array extra takes precedence; otherwise the data URI's path
                // becomes a single-element array.
                if (action != null && action.equals(Intent.ACTION_VIEW)) {
                    String[] file = getIntent().getStringArrayExtra("path");
                    if (file != null) {
                        mDictPath = file;
                        showAskImportDialog(mDictPath);
                    } else {
                        Uri uri = getIntent().getData();
                        if (uri != null) {
                            mDictPath = new String[]{uri.getPath()};
                            showAskImportDialog(mDictPath);
                        }
                    }
                }
            }
        }

        // Swaps the two sides: the recognition row matching the old target and the translation row
        // matching the old source move to the top and become the checked rows.
        mFLExcnageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String tmpTargetLang = mSelectedTransLang;
                String tmpSrcLang = mSelectedRecogLang;

                // Recognition ids carry Hor/Ver layout variants; they are reduced to the base id
                // before the translation manager looks them up, e.g. "ja-Ver" becomes "ja".
                if (tmpSrcLang.equals("zh-CN-Hor") || tmpSrcLang.equals("zh-CN-Ver")) {
                    tmpSrcLang = "zh-CN";
                } else if (tmpSrcLang.equals("zh-TW-Hor") || tmpSrcLang.equals("zh-TW-Ver")) {
                    tmpSrcLang = "zh-TW";
                } else if (tmpSrcLang.equals("ja-Hor") || tmpSrcLang.equals("ja-Ver")) {
                    tmpSrcLang = "ja";
                }

                // Each manager is asked for its own entry for the other side's language; when the
                // result is not in a list, the contains check leaves that list's order unchanged.
                String sElement = mRecogLangManager.getLangStrUsedBasicLang(tmpTargetLang);   // sElement in recogList
                String tElement = mTranslateLangManager.getLangStrUsedBasicLang(tmpSrcLang); // tElement in transList

                LinkedList<String> recogList = mRecogLangManager
                        .getCurShowListIdOrder();
                // Moving the match to the head matters because initSourceListView and
                // resetCheckBox always mark row 0 as checked.
                if (recogList.contains(sElement)) {
                    recogList.remove(sElement);
                    recogList.add(0, sElement);
                }
                // The new recognition pick is whatever now heads the order, matched or not.
                mSelectedRecogLang = recogList.get(0);
                mSourceListView.clearChoices();
                mRecogListString.clear();
                for (String key : recogList) {
                    mRecogListString.add(mRecogLangManager.getLangString(key));
                }
                initSourceListView(mRecogListString);
                mSourceListView.setSelection(0);

                LinkedList<String> tranList = mTranslateLangManager
                        .getCurShowListIdOrder();
                if (tranList.contains(tElement)) {
                    tranList.remove(tElement);
                    tranList.add(0, tElement);
                }

                mSelectedTransLang = tranList.get(0);
                mTransListString.clear();
                for (String key : tranList) {
                    mTransListString.add(mTranslateLangManager.getLangString(key));
                }
                // resetCheckBox runs after the strings are rebuilt so the flag list has the same
                // length as the new rows.
                resetCheckBox();
                mTargetListView.clearChoices();
                initTargetListView();
                mTargetListView.setSelection(0);

                // Passing true re-runs the engine rules for modes 2, 3 and 4, which can rebuild
                // the target list again for the new source.
                setExchangeLangSettingsButtonEnable(true);
            }
        });

        // First fill uses the stored mode; mUsedEngine is still null here, so switchEngineText
        // returns early and setActionBar sets the title later.
        setListView(mPreferenceInfoManager.getEngineMode());

    }

    /**
     * Rebuilds both lists for an engine mode: it fetches that mode's managers, fills both lists
     * with the first rows checked, shows or hides the target side, and for modes 2 and 3 narrows
     * the target list with the engine's rule.
     */
    private void setListView(int engineVersion) {
        int recogHeight = 0;
        int tranHeight = 0;

        switchEngineText(engineVersion);

        mRecogLangManager = LangManager.getRecogLangManager(this, engineVersion);
        mTranslateLangManager = LangManager.getTranslateLangManager(this, engineVersion);

        initRecogListViewContent();
        // e.g. 6 recognition languages give 6 * 48 = 288.
        recogHeight = mRecogListString.size() * CHECKBOX_HEIGHT;

        initTransListViewContent();
        if (mTransListString != null) {
            tranHeight = mTransListString.size() * CHECKBOX_HEIGHT;
        }

        // set trans list view hidden when only choice one lang
        if (engineVersion == 0
                || engineVersion == 1
                || engineVersion == 6) {
            if (mExchangeButton != null) {
                mExchangeButton.setVisibility(View.VISIBLE);
                mFLExcnageButton.setVisibility(View.VISIBLE);
            }
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.VISIBLE);

            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.VISIBLE);
        } else if (engineVersion == 2) {
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.VISIBLE);
            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.VISIBLE);

            // When the current source equals the one at index 0, the rule keeps the first target
            // as the latest used language; otherwise it passes null as the target.
            if (mRecogLangManager.getCurSelectLangAbbreviation().equals(
                    mRecogLangManager.getCurSelectLangAbbreviation(0))) {
                CollinsRuler(mRecogLangManager.getCurSelectLangAbbreviation(),
                        mTranslateLangManager.getCurSelectLangAbbreviation(0),
                        engineVersion);
            } else {
                CollinsRuler(mRecogLangManager.getCurSelectLangAbbreviation(),
                        null, engineVersion);
            }
        } else if (engineVersion == 3) {
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.VISIBLE);
            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.VISIBLE);

            if (mRecogLangManager.getCurSelectLangAbbreviation().equals(
                    mRecogLangManager.getCurSelectLangAbbreviation(0))) {
                TranstarRuler(mRecogLangManager.getCurSelectLangAbbreviation(),
                        mTranslateLangManager.getCurSelectLangAbbreviation(0),
                        engineVersion);
            } else {
                TranstarRuler(mRecogLangManager.getCurSelectLangAbbreviation(),
                        null, engineVersion);
            }
        } else if (engineVersion == 4) {
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.VISIBLE);
            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.VISIBLE);
        } else if (engineVersion == 5) {
            if (mExchangeButton != null) {
                mExchangeButton.setVisibility(View.GONE);
                mFLExcnageButton.setVisibility(View.GONE);
            }
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.GONE);

            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.GONE);
        } else if (engineVersion == 7) {
            if (mExchangeButton != null) {
                mExchangeButton.setVisibility(View.GONE);
                mFLExcnageButton.setVisibility(View.GONE);
            }
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.GONE);

            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.GONE);
        }

        // Scrolls both lists back to the top, where the checked row is.
        mSourceListView.setSelection(0);
        mTargetListView.setSelection(0);

        // Recomputes whether swapping is allowed for the new lists and re-runs the source-side
        // rules for modes 2, 3 and 4.
        setExchangeLangSettingsButtonEnable(true);

        // Display height minus the engine bar and the chosen-language bar, both from dimension
        // resources.
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels
                - getResources().getDimensionPixelSize(R.dimen.langsetting_engine_height)
                - getResources().getDimensionPixelSize(R.dimen.langsetting_showchoincelang_height);
        int srcChildCount = mSourceListView.getCount();
        int targetChildCount = mTargetListView.getCount();
        if (srcChildCount > 0) {
            // (total + n - 1) / n is the ceiling of total / n, e.g. 290 over 6 rows gives 295 / 6
            // = 49.
            int subSrcHeight = (recogHeight + (srcChildCount - 1))
                    / srcChildCount;
            int remainSrcHeight = mScreenHeight - recogHeight;
        }

        if (targetChildCount > 0) {
            int subTargetHeight = (tranHeight + (targetChildCount - 1))
                    / targetChildCount;
            int remainTargetHeight = mScreenHeight - tranHeight;
        }
    }

    /**
     * Shows the current recognition manager's order, makes its head the selection, and installs a
     * new click listener in place of the one from the previous call.
     */
    private void initRecogListViewContent() {
        final LinkedList<String> recogList = mRecogLangManager
                .getCurShowListIdOrder();

        mSelectedRecogLang = recogList.get(0);
        mRecogListString.clear();
        for (int i = 0; i < recogList.size(); i++) {

            mRecogListString.add(mRecogLangManager.getLangString(recogList.get(i)));
        }

        initSourceListView(mRecogListString);

        mSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Order matters: the flags are set first, then onCheckedChanged may rebuild the
                // target list, and only then is the new source id read by position.
                mSourceListView.setSelection(position);
                setCheckBoxCheck(position, mRecognizeCheckBox);
                LanguageSetting.this.onCheckedChanged(mSourceListView, position);

                mSelectedRecogLang = mRecogLangManager.getLangStringByListOrder(position);

                if (mRecognizeLanguageSelectAdapter != null) {
                    mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * The target ListView is looked up once; later calls reuse it but reset its id, choice mode
     * and contents.
     */
    private void initTransListViewContent() {
        if (mTargetListView == null) {
            mTargetListView = (ListView) this
                    .findViewById(R.id.listview_translation_language_select);
        }
        mTargetListView.setId(RADIO_GROUP_TARGET);
        mTargetListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        final LinkedList<String> transList = mTranslateLangManager
                .getCurShowListIdOrder();

        // The head of the order is the default pick, matching the row that resetCheckBox marks.
        mSelectedTransLang = transList.get(0);
        mTransListString.clear();
        for (int i = 0; i < transList.size(); i++) {
            mTransListString.add(mTranslateLangManager.getLangString(transList.get(i)));
        }

        resetCheckBox();
        initTargetListView();
    }


    /**
     * Resets the flags so only row 0 is checked; the list must not be empty, or set(0, true)
     * throws IndexOutOfBoundsException.
     */
    private void initSourceListView(ArrayList<String> list) {
        mRecognizeCheckBox.clear();
        for (int i = 0; i < list.size(); i++) {
            mRecognizeCheckBox.add(false);
        }
        mRecognizeCheckBox.set(0, true);

        // The adapter is built once, with this list and the flag list; later calls only notify it,
        // so callers must refill those same objects.
        if (mRecognizeLanguageSelectAdapter == null) {

            mRecognizeLanguageSelectAdapter = new RecognizeLanguageSelectAdapter(this,
                    list, mRecognizeCheckBox, true, 0, mListViewRecognizeAdapterLayout, R.color.worldictionary_pw_text, R.color.gray);

            mSourceListView.setAdapter(mRecognizeLanguageSelectAdapter);

        } else {
            mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebuilds the target flags to match mTransListString with row 0 checked; an empty string list
     * makes set(0, true) throw.
     */
    private void resetCheckBox() {
        mTranCheckbox.clear();
        for (int i = 0; i < mTransListString.size(); i++) {
            mTranCheckbox.add(false);
        }
        mTranCheckbox.set(0, true);

    }

    private void initTargetListView() {
        Log.d("20180730kailoga", "mTranCheckbox.size: " + mTranCheckbox.size());
        // Built once with mTransListString and mTranCheckbox; later calls only notify it after
        // those lists were refilled in place.
        if (mTranslationLanguageSelectAdapter == null) {
            mTranslationLanguageSelectAdapter =
                    new TranslationLanguageSelectAdapter(this, mTransListString,
                            mTranCheckbox,
                            mListViewTranslateAdapterLayout, R.color.worldictionary_pw_text, R.color.gray);

            mTargetListView.setAdapter(mTranslationLanguageSelectAdapter);
        } else {
            mTranslationLanguageSelectAdapter.notifyDataSetChanged();
        }

        // Re-registered on every call; a target click passes false to the swap-state method, so
        // engine rules never run from this side.
        mTargetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mTargetListView.setSelection(position);
                setCheckBoxCheck(position, mTranCheckbox);
                LanguageSetting.this.onCheckedChanged(mTargetListView, position);

                mSelectedTransLang = mTranslateLangManager.getLangStringByListOrder(position);

                if (mTranslationLanguageSelectAdapter != null) {
                    mTranslationLanguageSelectAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Only a click in the source list passes true, which lets setExchangeLangSettingsButtonEnable
     * re-run the engine rules.
     */
    public void onCheckedChanged(ListView group, int checkedId) {
        setExchangeLangSettingsButtonEnable(group == mSourceListView);
    }

    /**
     * Sets exactly one flag; e.g. id 2 on four rows gives false, false, true, false, and an id
     * outside the range clears them all.
     */
    private void setCheckBoxCheck(int id, ArrayList<Boolean> CheckboxList) {
        if (CheckboxList != null) {
            for (int i = 0; i < CheckboxList.size(); i++) {
                if (i == id) {
                    CheckboxList.set(i, true);
                } else {
                    CheckboxList.set(i, false);
                }
            }
        }

    }

    /**
     * Reads the checked row of each list and, when the source changed under modes 2, 3 or 4,
     * rebuilds the target list with that engine's rule. It then enables the swap button only when
     * the target language also exists as a recognition language. Both adapters must already exist,
     * which setListView ensures before calling it.
     */
    private void setExchangeLangSettingsButtonEnable(boolean isRecogListSelected) {
        int itemViewID = mPreferenceInfoManager.getEngineMode();
        int position = mTargetListView.getCheckedItemPosition();

        // getCheckedItemPosition returns -1 when nothing is checked, so row 0 is used instead.
        if (position < 0) {
            position = 0;
        }

        String Lang = mTranslateLangManager.getLangStringByListOrder(position); // Translate Lang

        position = this.mSourceListView.getCheckedItemPosition();
        if (position < 0) {
            position = 0;
        }

        String str = mRecogLangManager.getLangStringByListOrder(position);  // Recog Lang

        // check target lang is belong to source lang that was selected
        if (isRecogListSelected
                && (itemViewID == 3
                || itemViewID == 2
                || itemViewID == 4)) {
            // Element 0 of each array holds the stored setting; the stored target is kept only
            // when the clicked source equals the stored source, otherwise null is passed.
            String[] srcSettings = LangManager.getRecogLangSettings(itemViewID, this);
            String dest = LangManager.getTransLangSettings(itemViewID, this)[0];

            if (srcSettings != null){
            if (srcSettings[0].equals(str)) {
                if (itemViewID == 2) {
                    CollinsRuler(str, dest, itemViewID);
                } else if (itemViewID == 4) {
                    DreyeRuler(str, dest, itemViewID);
                } else {
                    TranstarRuler(str, dest, itemViewID);
                }
            } else {
                if (itemViewID == 2) {
                    CollinsRuler(str, null, itemViewID);
                } else if (itemViewID == 4) {
                    DreyeRuler(str, null, itemViewID);
                } else {
                    TranstarRuler(str, null, itemViewID);
                }
            }

            // After the rule rebuilds the target list, its first row becomes the pick, and Lang is
            // refreshed so the swap check below tests the new target.
            mTargetListView.clearChoices();
            Lang = mTranslateLangManager.getLangStringByListOrder(0);
            mSelectedTransLang = Lang;
            mTargetListView.setSelection(0);
            }
        }

        // The zenvetia engine, mode 1, never allows swapping. Other engines allow it only when the
        // current target also exists as a recognition language.
        if (itemViewID == 1) {
            mFLExcnageButton.setEnabled(false);
        } else {
            if (IsTargetLangFindInSourceLang(mRecogLangManager, Lang)) {
                mFLExcnageButton.setEnabled(true);
            } else {
                mFLExcnageButton.setEnabled(false);
            }
        }

        // Refreshes both lists so the checkbox changes made above appear.
        this.mRecognizeLanguageSelectAdapter.notifyDataSetChanged();
        this.mTranslationLanguageSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty ids return false without asking the manager.
     */
    private boolean IsTargetLangFindInSourceLang(RecogLangManager recogLangManager,
                                                 String targetLangID) {
        boolean isFound = false;

        if (targetLangID != null && targetLangID.length() > 0) {
            isFound = recogLangManager.containsLang(targetLangID);
        }

        return isFound;
    }


    /**
     * Hides the target side, lists the installed star dictionaries and offers a single-choice
     * dialog preselected on the stored name; a pick stores its name, path and file name. When no
     * dictionaries are found, no dialog appears.
     */
    private void handleStarDictSelect(View v) {
        if (mExchangeButton != null) {
            mExchangeButton.setVisibility(View.GONE);
            mFLExcnageButton.setVisibility(View.GONE);
        }
        if (mTargetLangLayout != null)
            mTargetLangLayout.setVisibility(View.GONE);

        if (mTargetLinearLayout != null)
            mTargetLinearLayout.setVisibility(View.GONE);

        // star dict dialog
        String preferName = mPreferenceInfoManager
                .getSelectStarDictName();
        final ArrayList<StarInfo> getStarInfoList = StarDict
                .getStarInfo(LanguageSetting.this);
        if (getStarInfoList != null && getStarInfoList.size() > 0) {
            // set first pref if there is no selected.
            if (preferName != null && preferName.length() == 0) {
                mPreferenceInfoManager
                        .setSelectStarDictName(getStarInfoList.get(0).mStarDictName);
                mPreferenceInfoManager
                        .setSelectStarDictFilePath(getStarInfoList.get(0).mStarDictPath);
                mPreferenceInfoManager
                        .setSelectStarDictFileName(getStarInfoList.get(0).mStarDictFileName);
                preferName = getStarInfoList.get(0).mStarDictName;
            }
            final String[] items = new String[getStarInfoList.size()];
            int selected = 0;
            // The preselected row is the last one whose name equals the stored name, or row 0 when
            // none matches.
            for (int i = 0; i < getStarInfoList.size(); ++i) {
                if (preferName.length() > 0 && preferName
                        .compareTo(getStarInfoList.get(i).mStarDictName) == 0) {
                    selected = i;
                }
                items[i] = getStarInfoList.get(i).mStarDictName;
            }
            mStarSelectItem = selected;

            LangManager.DisplaySingleChoiceDialog(this, items, null, mStarSelectItem,
                    new SingleChoiceDialogCallBack() {

                        @Override
                        public void onItemSelected(int which, String itemName) {
                            if (getStarInfoList != null && getStarInfoList.size() > 0) {
                                // Guards the index into the list captured when the dialog was
                                // built.
                                if (which < getStarInfoList.size()) {
                                    mStarSelectItem = which;
                                    mPreferenceInfoManager
                                            .setSelectStarDictName(getStarInfoList
                                                    .get(mStarSelectItem).mStarDictName);
                                    mPreferenceInfoManager
                                            .setSelectStarDictFilePath(getStarInfoList
                                                    .get(mStarSelectItem).mStarDictPath);
                                    mPreferenceInfoManager
                                            .setSelectStarDictFileName(getStarInfoList
                                                    .get(mStarSelectItem).mStarDictFileName);
                                }
                            }

                        }

                        @Override
                        public void onDialogAbort() {

                        }

                    });
        }
    }

    /**
     * Same flow as handleStarDictSelect, using LingoesDict data and the Lingoes preference keys;
     * the entries share the StarInfo type.
     */
    private void handleLingoesDictSelect(View v) {
        if (mExchangeButton != null) {
            mExchangeButton.setVisibility(View.GONE);
            mFLExcnageButton.setVisibility(View.GONE);
        }
        if (mTargetLangLayout != null)
            mTargetLangLayout.setVisibility(View.GONE);

        if (mTargetLinearLayout != null)
            mTargetLinearLayout.setVisibility(View.GONE);

        // lingoes dict dialog
        String preferName = mPreferenceInfoManager
                .getSelectLingoesDictName();
        final ArrayList<StarInfo> getLingoesInfoList = LingoesDict
                .getLingoesInfo(LanguageSetting.this);
        if (getLingoesInfoList != null && getLingoesInfoList.size() > 0) {
            // set first pref if there is no selected.
            if (preferName != null && preferName.length() == 0) {
                mPreferenceInfoManager
                        .setSelectLingoesDictName(getLingoesInfoList.get(0).mStarDictName);
                mPreferenceInfoManager
                        .setSelectLingoesDictFilePath(getLingoesInfoList.get(0).mStarDictPath);
                mPreferenceInfoManager
                        .setSelectLingoesDictFileName(getLingoesInfoList.get(0).mStarDictFileName);
                preferName = getLingoesInfoList.get(0).mStarDictName;
            }
            final String[] items = new String[getLingoesInfoList.size()];
            int selected = 0;
            for (int i = 0; i < getLingoesInfoList.size(); ++i) {
                if (preferName.length() > 0 && preferName
                        .compareTo(getLingoesInfoList.get(i).mStarDictName) == 0) {
                    selected = i;
                }
                items[i] = getLingoesInfoList.get(i).mStarDictName;
            }
            mLingoesSelectItem = selected;

            LangManager.DisplaySingleChoiceDialog(this, items, null, mLingoesSelectItem,
                    new SingleChoiceDialogCallBack() {

                        @Override
                        public void onItemSelected(int which, String itemName) {
                            if (getLingoesInfoList != null && getLingoesInfoList.size() > 0) {
                                if (which < getLingoesInfoList.size()) {
                                    mLingoesSelectItem = which;
                                    mPreferenceInfoManager
                                            .setSelectLingoesDictName(getLingoesInfoList
                                                    .get(mLingoesSelectItem).mStarDictName);
                                    mPreferenceInfoManager
                                            .setSelectLingoesDictFilePath(getLingoesInfoList
                                                    .get(mLingoesSelectItem).mStarDictPath);
                                    mPreferenceInfoManager
                                            .setSelectLingoesDictFileName(getLingoesInfoList
                                                    .get(mLingoesSelectItem).mStarDictFileName);
                                }
                            }

                        }

                        @Override
                        public void onDialogAbort() {

                        }

                    });
        }
    }

    /**
     * Display names map to fixed mode numbers: online 0, zenvetia 1, Collins 2, Transtar 3, Dr.eye
     * 4, star 5, Baidu 6, Lingoes 7. These numbers must stay in step with getEngineName and
     * switchEngineText.
     */
    public int getEngineIndex(Context context, String name) {
        // Names that match none of the strings below fall back to mode 0.
        int res = 0;
        String onlineName = context.getResources().getString(
                R.string.Com_lang_online_dictionary_list);
        String zenvetiaName = context.getResources().getString(
                R.string.Com_lang_zenvetia_dictionary_list);
        String collinsName = context.getResources().getString(
                R.string.Com_Collins_Dictionary_title);
        String transtartName = context.getResources().getString(
                R.string.Com_Transtar_Dictionary_title);
        String dreyeName = context.getResources().getString(R.string.Com_dreye_dictionary_title);
        String starName = context.getResources().getString(R.string.Com_star_dictionary_title);
        String baiduName = context.getResources().getString(R.string.Com_lang_baidu_dictionary_list);
        String lingoesName = context.getResources().getString(R.string.Com_lingoes_dictionary_title);

        // The first equal string wins, so the check order only matters if two resource strings
        // hold the same text.
        if (name.equals(onlineName)) {
            res = 0;
        } else if (name.equals(transtartName)) {
            res = 3;
        } else if (name.equals(zenvetiaName)) {
            res = 1;
        } else if (name.equals(collinsName)) {
            res = 2;
        } else if (name.equals(dreyeName)) {
            res = 4;
        } else if (name.equals(starName)) {
            res = 5;
        } else if (name.equals(baiduName)) {
            res = 6;
        } else if (name.equals(lingoesName)) {
            res = 7;
        }
        return res;
    }

    /**
     * Inflates the custom action bar view and wires its engine, purchase and previous buttons. It
     * must run after init, because the WDICT_Pen_Cam_INPUT branch uses mFLExcnageButton and
     * mRecogLangLayout, which init found.
     */
    private void setActionBar() {
        mActionBar = getActionBar();
        LinearLayout myActionBar = (LinearLayout) LayoutInflater.from(this).inflate(
                mActionBarLayout, null);
        LinearLayout recognizePrevious = (LinearLayout) myActionBar
                .findViewById(R.id.linearlayout_language_setting_recognize_previous);
        mPurchaseDictionaryButton = (ImageView) myActionBar
                .findViewById(R.id.btn_purchaseDictionary);
        mLLPurchaseDictionaryButton = (LinearLayout) myActionBar
                .findViewById(R.id.ll_btn_purchaseDictionary);
        mEngineExchangeButton = (LinearLayout) myActionBar
                .findViewById(R.id.btn_exchangeEngine);
        mUsedEngine = (TextView) myActionBar
                .findViewById(R.id.textview_recognize_title);

        ImageView triangleImage = (ImageView) myActionBar.findViewById(R.id.imageview_triangle);
        // This variant hides the language sections, the engine title, the purchase button and the
        // drop-down triangle.
        if (mVersion == WDICT_Pen_Cam_INPUT) {
            if (mTargetLangLayout != null)
                mTargetLangLayout.setVisibility(View.GONE);
            if (mTargetLinearLayout != null)
                mTargetLinearLayout.setVisibility(View.GONE);
            mFLExcnageButton.setVisibility(View.GONE);
            mRecogLangLayout.setVisibility(View.GONE);
            mUsedEngine.setVisibility(View.INVISIBLE);
            mPurchaseDictionaryButton.setVisibility(View.INVISIBLE);
            triangleImage.setVisibility(View.INVISIBLE);

        }

        // Sets the title that setListView could not set during init, when mUsedEngine was still
        // null.
        switchEngineText(mPreferenceInfoManager.getEngineMode());

        mEngineExchangeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the current picks under the current managers before a new engine replaces
                // them.
                setSelectLanguage();

                ArrayList<String> phraseList = new ArrayList<String>();
                // The list order is online, Collins, Transtar, Dr.eye, star, Lingoes, Baidu,
                // zenvetia, keeping only the engines whose data exists. Positions therefore differ
                // from the mode numbers, which is why names are matched instead of indexes.
                setEngineList(LanguageSetting.this, phraseList);
                String[] items = new String[phraseList.size()];
                // Second-line text for each dialog row; it stays null except on the star and
                // lingoes rows, which show the selected dictionary name.
                final String[] selectedItems = new String[items.length];
                for (int index = 0; index < items.length; index++) {
                    selectedItems[index] = null;
                }

                String starSelectName;
                String lingoesSelectName;
                ArrayList<StarInfo> starInfoList;
                ArrayList<StarInfo> lingoesInfoList;
                // For the two file-based engines, a missing stored pick is set to the first
                // installed dictionary, as handleStarDictSelect does.
                for (int index = 0; index < phraseList.size(); index++) {
                    items[index] = phraseList.get(index);
                    if (items[index].toLowerCase().contains(STARDIC)) {
                        starSelectName = mPreferenceInfoManager.getSelectStarDictName();
                        starInfoList = StarDict.getStarInfo(LanguageSetting.this);
                        if (starInfoList != null && starInfoList.size() > 0) {
                            // set first pref if there is none.
                            if (starSelectName != null) {
                                if (starSelectName.length() == 0) {
                                    selectedItems[index] = starInfoList.get(
                                            0).mStarDictName;
                                    mPreferenceInfoManager.setSelectStarDictName(
                                            starInfoList.get(0).mStarDictName);
                                    mPreferenceInfoManager.setSelectStarDictFilePath(
                                            starInfoList.get(0).mStarDictPath);
                                    mPreferenceInfoManager.setSelectStarDictFileName(
                                            starInfoList.get(0).mStarDictFileName);
                                } else {
                                    selectedItems[index] = starSelectName;
                                }
                            }

                        }
                    } else if (items[index].toLowerCase().contains(LINGOES)) {
                        lingoesSelectName = mPreferenceInfoManager.getSelectLingoesDictName();
                        lingoesInfoList = LingoesDict.getLingoesInfo(LanguageSetting.this);
                        if (lingoesInfoList != null && lingoesInfoList.size() > 0) {
                            // set first pref if there is none.
                            if (lingoesSelectName != null) {
                                if (lingoesSelectName.length() == 0) {
                                    selectedItems[index] = lingoesInfoList.get(
                                            0).mStarDictName;
                                    mPreferenceInfoManager.setSelectLingoesDictName(
                                            lingoesInfoList.get(0).mStarDictName);
                                    mPreferenceInfoManager.setSelectLingoesDictFilePath(
                                            lingoesInfoList.get(0).mStarDictPath);
                                    mPreferenceInfoManager.setSelectLingoesDictFileName(
                                            lingoesInfoList.get(0).mStarDictFileName);
                                } else {
                                    selectedItems[index] = lingoesSelectName;
                                }
                            }
                        }
                    }
                }

                int tabItemID = mPreferenceInfoManager.getEngineMode();
                // The current mode is mapped to its name and then to its dialog position; indexOf
                // gives -1 when that engine is not in the list, and -1 is passed to the dialog as
                // the checked row.
                mTempEngineItem = phraseList.indexOf(getEngineName(
                        LanguageSetting.this, tabItemID));
                LangManager.DisplaySingleChoiceDialog(LanguageSetting.this,
                        items, selectedItems, mTempEngineItem,
                        new SingleChoiceDialogCallBack() {

                            @Override
                            public void onItemSelected(
                                    int which, String itemName) {
                                // The position is saved before the message is sent; the Handler
                                // was created on the activity's thread, so handleMessage runs
                                // there after this callback returns.
                                mTempEngineItem = which;
                                Message msg = mHandler
                                        .obtainMessage(329);
                                Bundle data = new Bundle();
                                data.putStringArrayList(PHRASE_LIST, phraseList);
                                data.putString(SELECTED_ITEM_NAME, itemName);
                                msg.setData(data);
                                msg.sendToTarget();

                            }

                            @Override
                            public void onDialogAbort() {

                            }
                        });

            }
        });

        mLLPurchaseDictionaryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the intent passed as DICT_MANAGEMENT, or shows a toast when none was
                // given.
                if (mIntentDicManager != null) {
                    startActivity(mIntentDicManager);
                } else {
                    Toast.makeText(LanguageSetting.this, LanguageSetting.this.getResources().getString(R.string.bt_prompt_msg_title), Toast.LENGTH_SHORT).show();
                }
            }
        });

        recognizePrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Leaving here matches the back-key path: notify the callback, store the picks,
                // then finish with RESULT_OK.
                if (mLanguageResult != null) {
                    mLanguageResult.switchRecogLanguage(mSelectedRecogLang);
                }

                setSelectLanguage();

                setResult(RESULT_OK);
                finish();
            }
        });

        // getActionBar returns null when the window has no action bar, in which case the custom
        // view is never shown.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(myActionBar, new ActionBar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }

    }

    /* returns the engine mode if the shown engine is the star or lingoes dict, else -1 */
    private int isStarDicOrLingoes() {
        // Reads the action bar title, so the result follows the last switchEngineText call: 5 for
        // the star title, 7 for the lingoes title, -1 otherwise.
        String starName = getResources().getString(R.string.Com_star_dictionary_title);
        String lingoesName = getResources().getString(R.string.Com_lingoes_dictionary_title);
        int Mode = -1;
        if (mUsedEngine.getText().equals(starName)) {
            Mode = 5;
        } else if (mUsedEngine.getText().equals(lingoesName)) {
            Mode = 7;
        }
        return Mode;
    }

    /**
     * Appends engine names to the caller's list; the KDDI, TSTORE and SOFTBANK variants never list
     * the Collins or Dr.eye entries, even when their data exists.
     */
    public void setEngineList(Context context, ArrayList<String> list) {
        list.add(context.getResources().getString(R.string.Com_lang_online_dictionary_list));

        if (mVersion != WDICT_KDDI_RELEASE
                && mVersion != WDICT_TSTORE_RELEASE
                && mVersion != WDICT_SOFTBANK_RELEASE) {
            if (CollinsDBHelper.isCollinsDBExist(context)) {
                list.add(context
                        .getResources()
                        .getString(R.string.Com_Collins_Dictionary_title));
            }
        }
        if (TranstarEngine.isTranStarDBExist(context)) {
            list.add(context.getResources().getString(
                    R.string.Com_Transtar_Dictionary_title));
        }

        if (mVersion != WDICT_KDDI_RELEASE
                && mVersion != WDICT_TSTORE_RELEASE
                && mVersion != WDICT_SOFTBANK_RELEASE) {

            if (DrEyeEngine.isDreyeDBExist(context)) {
                list.add(context.getResources().getString(
                        R.string.Com_dreye_dictionary_title));
            }
        }
        if (StarDict.isStarDBExist(context)) {
            list.add(context.getResources().getString(
                    R.string.Com_star_dictionary_title));
        }

        if (LingoesDict.isLingoesDBExist(context)) {
            list.add(context.getResources().getString(R.string.Com_lingoes_dictionary_title));
        }

        // Baidu and zenvetia are always listed, whatever data is installed.
        list.add(context.getResources().getString(R.string.Com_lang_baidu_dictionary_list));
        list.add(context.getResources().getString(R.string.Com_lang_zenvetia_dictionary_list));
    }

    /**
     * Inverse of getEngineIndex; mode 0 and any unknown mode map to the online name.
     */
    public static String getEngineName(Context context, int engineMode) {
        String engineName;
        switch (engineMode) {
            case 2:
                engineName = context.getResources().getString(
                        R.string.Com_Collins_Dictionary_title);
                break;
            case 4:
                engineName = context.getResources().getString(R.string.Com_dreye_dictionary_title);
                break;
            case 3:
                engineName = context.getResources().getString(
                        R.string.Com_Transtar_Dictionary_title);
                break;
            case 5:
                engineName = context.getResources().getString(
                        R.string.Com_star_dictionary_title);
                break;
            case 1:
                engineName = context.getResources().getString(
                        R.string.Com_lang_zenvetia_dictionary_list);
                break;
            case 6:
                engineName = context.getResources().getString(
                        R.string.Com_lang_baidu_dictionary_list);
                break;
            case 7:
                engineName = context.getResources().getString(R.string.Com_lingoes_dictionary_title);
                break;
            default:
                engineName = context.getResources().getString(
                        R.string.Com_lang_online_dictionary_list);
                break;
        }
        return engineName;
    }

    /**
     * Does nothing before setActionBar sets mUsedEngine, and leaves the text unchanged for modes
     * outside 0 to 7.
     */
    private void switchEngineText(int tabItemID) {
        if (mUsedEngine == null)
            return;
        switch (tabItemID) {
            case 0: {
                mUsedEngine
                        .setText(R.string.Com_lang_online_dictionary_list);
                break;
            }
            case 1: {
                mUsedEngine
                        .setText(R.string.Com_lang_zenvetia_dictionary_list);
                break;
            }
            case 2: {
                mUsedEngine
                        .setText(R.string.Com_Collins_Dictionary_title);
                break;
            }
            case 3: {
                mUsedEngine
                        .setText(R.string.Com_Transtar_Dictionary_title);
                break;
            }
            case 4: {
                mUsedEngine
                        .setText(R.string.Com_dreye_dictionary_title);
                break;
            }
            case 5: {
                mUsedEngine
                        .setText(R.string.Com_star_dictionary_title);
                break;
            }
            case 6: {
                mUsedEngine
                        .setText(R.string.Com_lang_baidu_dictionary_list);
                break;
            }
            case 7: {
                mUsedEngine
                        .setText(R.string.Com_lingoes_dictionary_title);
                break;
            }
        }
    }

    /**
     * Lists every path on its own line in the prompt; Import starts one ImportTask with the whole
     * array, and Cancel only closes the dialog.
     */
    private void showAskImportDialog(String[] path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String showFileName = "";
        //maybe import multiple dictionaries
        for (int i = 0; i < path.length; i++) {
            showFileName += path[i] + "\n";
        }

        builder.setMessage(String.format(getResources().getString(R.string.Data_dictionary_import), showFileName));
        builder.setPositiveButton(R.string.Data_Import, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new ImportTask(LanguageSetting.this).execute(path);
            }
        });
        builder.setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void showWarningDialog(int result, ArrayList<String> errorList) {
        String title = "";
        // Results 0 and -1 count as success and anything else as failure; e.g. -2 with errors
        // "a.zip" and "b.zip" shows the fail title, then "a.zip" and "b.zip" on separate lines.
        if (result != -1 && result != 0) {
            title = getResources().getString(R.string.Data_star_dictionary_import_fail);
        } else {
            title = getResources().getString(R.string.Data_star_dictionary_import_success);    //Importing dictionaries is successful
        }

        String dictinaryName = "";
        if (mImportStartDict) {
            dictinaryName = getResources().getString(R.string.Com_star_dictionary_title);
        } else if (mImportLingoesDict) {
            dictinaryName = getResources().getString(R.string.Com_lingoes_dictionary_title);
        }

        for (String result1 : errorList) {
            title += "\n" + result1;
        }

        new AlertDialog.Builder(LanguageSetting.this)
                .setCancelable(false)
                .setMessage(title)
                .setPositiveButton(R.string.Com_confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /************************************************************************/
    /*        Ruler                                                         */
    /************************************************************************/

    // mode_version means:
    // 0:online mode
    // 1:zenvetia mode
    // 2:collins mode
    private void CollinsRuler(String srcLangShortName,
                              String targetLangShortName, int mode_version) {
        if (mode_version != 2)
            return;

        mTranslateLangManager.Clear();
        // English is the hub: each installed English pair adds its other language, e.g. with only
        // the en-ko and en-fr files the list is Korean, French.
        if (srcLangShortName.equals("en")) {
            if (CollinsEngine.isEnZhExist(this))
                mTranslateLangManager.addZhPhrase();
            if (CollinsEngine.isEnCnExist(this))
                mTranslateLangManager.addCnPhrase();
            if (CollinsEngine.isEnJpExist(this))
                mTranslateLangManager.addJapanPhrase();
            if (CollinsEngine.isEnKoExist(this))
                mTranslateLangManager.addKoreanPhrase();
            if (CollinsEngine.isEnFrExist(this))
                mTranslateLangManager.addFrenchPhrase();
            if (CollinsEngine.isEnDeExist(this))
                mTranslateLangManager.addGermanPhrase();
            if (CollinsEngine.isEnItExist(this))
                mTranslateLangManager.addItalianPhrase();
            if (CollinsEngine.isEnNoExist(this))
                mTranslateLangManager.addNorwegianPhrase();
            if (CollinsEngine.isEnPlExist(this))
                mTranslateLangManager.addPolishPhrase();
            if (CollinsEngine.isEnPtExist(this))
                mTranslateLangManager.addPortuguesePhrase();
            if (CollinsEngine.isEnRuExist(this))
                mTranslateLangManager.addRussianPhrase();
            if (CollinsEngine.isEnEsExist(this))
                mTranslateLangManager.addSpanishPhrase();
            if (CollinsEngine.isEnArExist(this))
                mTranslateLangManager.addArabicPhrase();
        } else if (srcLangShortName.equals("zh-TW")
                || srcLangShortName.equals("zh-TW-Hor")
                || srcLangShortName.equals("zh-TW-Ver")) {
            if (CollinsEngine.isEnZhExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("zh-CN")
                || srcLangShortName.equals("zh-CN-Hor")
                || srcLangShortName.equals("zh-CN-Ver")) {
            if (CollinsEngine.isEnCnExist(this))
                mTranslateLangManager.addEnPhrase();
            if (CollinsEngine.isEsCnExist(this))
                mTranslateLangManager.addSpanishPhrase();
        } else if (srcLangShortName.equals("ja-Hor")
                || srcLangShortName.equals("ja-Ver")
                || srcLangShortName.equals("ja")) {
            if (CollinsEngine.isEnJpExist(this))
                mTranslateLangManager.addEnPhrase();
            if (CollinsEngine.isEsJPExist(this))
                mTranslateLangManager.addSpanishPhrase();
        } else if (srcLangShortName.equals("ko")) {
            if (CollinsEngine.isEnKoExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("fr")) {
            if (CollinsEngine.isEnFrExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("de")) {
            if (CollinsEngine.isEnDeExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("it")) {
            if (CollinsEngine.isEnItExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("no")) {
            if (CollinsEngine.isEnNoExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("pl")) {
            if (CollinsEngine.isEnPlExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("pt")) {
            if (CollinsEngine.isEnPtExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("ru")) {
            if (CollinsEngine.isEnRuExist(this))
                mTranslateLangManager.addEnPhrase();
        } else if (srcLangShortName.equals("es")) {
            if (CollinsEngine.isEnEsExist(this))
                mTranslateLangManager.addEnPhrase();
            if (CollinsEngine.isEsCnExist(this))
                mTranslateLangManager.addCnPhrase();
            if (CollinsEngine.isEsJPExist(this))
                mTranslateLangManager.addJapanPhrase();
        }
        // Set after the phrases are added so the manager can place the preferred target within the
        // new set; resetTranslate then redraws.
        mTranslateLangManager.setLatestUsedLang(targetLangShortName);
        resetTranslate();
    }


    /**
     * Rebuilds the target strings from the manager's current order, then resets the flags to match
     * before refreshing the adapter.
     */
    private void resetTranslate() {
        mTransListString.clear();
        LinkedList<String> transList = mTranslateLangManager.getCurShowListIdOrder();
        for (String key : transList) {
            mTransListString.add(mTranslateLangManager.getLangString(key));
        }

        resetCheckBox();
        initTargetListView();
    }

    // mode_version means:
    // 0:online mode
    // 1:zenvetia mode
    // 2:collins mode
    private void TranstarRuler(String srcLangShortName,
                               String targetLangShortName, int mode_version) {
        if (mode_version != 3)
            return;

        mTranslateLangManager.Clear();
        if (srcLangShortName.equals("en")) {
            mTranslateLangManager.addCnPhrase();
            mTranslateLangManager.setLatestUsedLang(targetLangShortName);
            resetTranslate();
        } else if (srcLangShortName.equals("zh-CN-Ver")
                || srcLangShortName.equals("zh-CN-Hor")
                || srcLangShortName.equals("zh-CN")) {
            if (TranstarEngine.isSimplifiedDBExist(this))
                mTranslateLangManager.addEnPhrase();
            if (TranstarEngine.isJapenDBExist(this))
                mTranslateLangManager.addJapanPhrase();
            mTranslateLangManager.setLatestUsedLang(targetLangShortName);
            resetTranslate();
        }  else if(srcLangShortName.equals("ja-Hor")
                || srcLangShortName.equals("ja-Ver")
                || srcLangShortName.equals("ja")){
            mTranslateLangManager.addCnPhrase();
            mTranslateLangManager.setLatestUsedLang(targetLangShortName);
            resetTranslate();
        }

    }

    // mode_version means:
    // 0:online mode
    // 1:zenvetia mode
    // 2:collins mode
    private void DreyeRuler(String srcLangShortName,
                            String targetLangShortName, int mode_version) {
        if (mode_version != 4)
            return;

        mTranslateLangManager.Clear();
        if (srcLangShortName.equals("en")) {
            if (DrEyeEngine.isDbExist(this, "zh-CN", "en"))
                mTranslateLangManager.addCnPhrase();
            if (DrEyeEngine.isDbExist(this, "zh-TW", "en"))
                mTranslateLangManager.addZhPhrase();

            mTranslateLangManager.setLatestUsedLang(targetLangShortName);
            resetTranslate();
        } else if (srcLangShortName.equals("zh-CN-Ver")
                || srcLangShortName.equals("zh-CN-Hor")
                || srcLangShortName.equals("zh-CN")
                || srcLangShortName.equals("zh-TW")
                || srcLangShortName.equals("zh-TW-Ver")
                || srcLangShortName.equals("zh-TW-Hor")) {
            if (DrEyeEngine.isDreyeDBExist(this))
                mTranslateLangManager.addEnPhrase();
            mTranslateLangManager.setLatestUsedLang(targetLangShortName);
            resetTranslate();
        }

    }

    /**
     * Both managers get their latest language first, so saveLangSetting stores the pair together.
     */
    private void setSelectLanguage() {
        mRecogLangManager.setLatestUsedLang(mSelectedRecogLang);
        mTranslateLangManager.setLatestUsedLang(mSelectedTransLang);
        LangManager.saveLangSetting(mRecogLangManager, mTranslateLangManager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Saves the picks and sets RESULT_OK, then lets super handle the key, so the default
            // back handling still closes the activity.
            case KeyEvent.KEYCODE_BACK:
                if (mLanguageResult != null) {
                    mLanguageResult.switchRecogLanguage(mSelectedRecogLang);
                }
                setSelectLanguage();

                setResult(RESULT_OK);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*Asynchronous Task for import star or lingoes dictionaries*/
    class ImportTask extends AsyncTask<String[], Integer, Integer> {
        private Context mContext;
        ArrayList<String> errorList = new ArrayList<String>();

        ImportTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One progress dialog is reused across imports; an earlier one is dismissed before
            // being shown again.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(LanguageSetting.this);
            } else {
                mProgressDialog.dismiss();
            }
            mImportStartDict = false;
            mImportLingoesDict = false;
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getText(R.string.Menu_bookmark_saving));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        /**
         * Strips .tar.bz2 or .zip to get the name each import uses. Only a -2 from importDicts is
         * recorded; once any file fails, the status stays -2 even if later files succeed.
         */
        protected Integer processStarDictImport(String[] path, ArrayList<String> errorList) {
            StarDict sdic = StarDict.getInstance(mContext);
            String fileNameNoExt = "";
            int statusCode = 0;
            for (int i = 0; i < path.length; i++) {
                String p = path[i];
                if (p.endsWith(".tar.bz2")) {
                    fileNameNoExt = p.substring(0, p.lastIndexOf(".tar.bz2"));
                } else if (p.endsWith(".zip")) {
                    fileNameNoExt = p.substring(0, p.lastIndexOf(".zip"));
                }
                int importResult = sdic.importDicts(LanguageSetting.this, p, fileNameNoExt);
                if (importResult == -2) {
                    // Keeps the text after the last slash, e.g. "/sdcard/dict.zip" gives
                    // "dict.zip"; with no slash, lastIndexOf gives -1 and the whole path is kept.
                    errorList.add(p.substring(p.lastIndexOf("/") + 1, p.length()));
                    statusCode = importResult;
                }
            }
            return statusCode;
        }

        protected Integer processLingoesDictImport(String[] path, ArrayList<String> errorList) {
            LingoesDict ldic = LingoesDict.getInstance(mContext);
            String fileNameNoExt = "";
            int statusCode = 0;
            for (int i = 0; i < path.length; i++) {
                String p = path[i];
                // Paths with no ".ld2" anywhere are recorded as failed and skipped without calling
                // the importer.
                if (p.lastIndexOf(".ld2") < 0) {
                    errorList.add(p.substring(p.lastIndexOf("/") + 1, p.length()));
                    statusCode = -2;
                    continue;
                }
                fileNameNoExt = p.substring(0, p.lastIndexOf(".ld2"));
                int importResult = ldic.importDicts(LanguageSetting.this, p, fileNameNoExt);
                if (importResult == -2) {
                    errorList.add(p.substring(p.lastIndexOf("/") + 1, p.length()));
                    statusCode = importResult;
                }
            }
            return statusCode;
        }

        @Override
        protected Integer doInBackground(String[]... params) {
            // The first path decides the importer for the whole batch, e.g. ["x.ld2", "y.zip"]
            // goes to the lingoes importer, where "y.zip" fails the .ld2 check; an empty array or
            // unknown extension returns -2.
            String[] path = params[0];
            int statusCode = 0;
            if (path.length > 0) {
                String p = path[0];
                if (p.endsWith(".tar.bz2") || p.endsWith(".zip")) {
                    mImportStartDict = true;
                    statusCode = processStarDictImport(path, errorList);
                } else if (p.endsWith(".ld2")) {
                    mImportLingoesDict = true;
                    statusCode = processLingoesDictImport(path, errorList);
                } else statusCode = -2;
            } else statusCode = -2;
            return statusCode;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Runs on the UI thread once the background work returns, so the dialogs can be
            // touched safely here.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            showWarningDialog(result, errorList);
        }

    }


}

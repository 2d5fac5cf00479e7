package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvetia.tipsmanager.TipsManager;
import com.zenvetia.tipsmanager.TipsWindow;
import java.util.ArrayList;

/**
 * State held in instance fields here is lost when the system recreates the activity, unless it is
 * saved and restored separately.
 */
public class Recognize extends Activity {
/**
 * Being public, static and final with a literal value, this tag can be used as a compile-time
 * constant by other classes.
 */
public static final String TAG = "RecognizeTAG";
	private ActionBar mActionBar;
	private LinearLayout mRecognizeLL;
	private LinearLayout mRecogAndTransLL;
	private RelativeLayout mTranslationBar;

	/*RecognizeActionbar*/
	private LinearLayout mRecognizeSwitchTranslationLL;
	private LinearLayout mReTranslationLL;
	private ImageView mRecognizeSwitchTranslationIV;
	private TextView mRecogActionBarTV;
	private LinearLayout mPreviousLL;
	private ImageView mPreviousIV;
	private LinearLayout mDoneLL;
	private ImageView mDoneIV;
	private Button mAddBtn;
	private ImageView mAddIV;
	private FrameLayout mAddFL;
	private TextView mAddCountTV;
	private LinearLayout mMoreLL;
	private ImageView mMoreIV;
	private LinearLayout mShareLL;
	private ImageView mShareIV;
	/*TranslationActionbar*/
	private TextView mTranslationActionBarTV;

	/*ReocgnizeBottombar*/
	private LinearLayout mIdentVoiceBtnLL;
	private ImageView mIdentVoiceIV;
	private LinearLayout mDeleteBtnLL;
	private ImageView mIdentDeleteIV;
	private LinearLayout mTranslationBtnLL;
	private ImageView mDoTranslation;

	/*TranslationBottombar*/
	private LinearLayout mTranslationVoiceBtnLL;
	private ImageView mTranslationVoiceIV;
	/*Bottombar button*/
	private LinearLayout mLinearlayoutShareBtn;
	private LinearLayout mLinearlayoutBoomarkBtn;
	private PopupWindow mMoreSettingPopWindow;
	/*more_setting_popwindow*/
	private ImageView mPopShareIV;
	private TextView mPopShareTV;
	private ImageView mPopBoomarkIV;
	private TextView mPopBoomarkTV;

	/*image & editText*/
	private ImageRecognizeView mImageRecognize;
	private FrameLayout mRecognizeViewFrameLayout;
	private EditText mRecogFrameET;
	private EditText mTranslationFrameET;
	private ImageView mShowRecognizeArrowEditTextIV;
	private LinearLayout mShowRecognizeArrowEditTextLL;
	private LinearLayout mShowRecognizeEditTextLL;

	/*Flag Popwindow spec*/
	private PopupWindow mRecognizePopWindow;
	private View mFlagPopWindowLayout;

	private int mOCRMode;
	/*Processdialog*/
	private ProgressDialog mImageProcessDialog;

	private ArrayList<String> mTempText;
	private String mTempTextForTrans;
	
	private float[] mRealFlagLocate;
	private boolean aHasProcess;
	
	private String mShareFilePath;
	private String mImageID;
	private String mProviderName;

	private LanguageManager mLanguageManager;
	private TtsManager mTtsManager;
	private EngineManager mEngineManager;
	
	private AnimationDrawable mRecogAnimationDrawable;
	private AnimationDrawable mTransAnimationDrawable;
	private LinearLayout mAnimationBackgroundView;
	private ImageView mAnimationIV;
	
	private Dialog mShowSaveRecognizeDialog;
	private Dialog mDeleteRecognizeDialog;
	private Dialog mShowCleanRecognizeDialog;
	private Dialog mShowDAEffectDialog;
	private Dialog mShowAddCheckRecognizeDialog;
	private Bitmap mAnimationBitmap;
	
	/*layout xml*/
	private int mRecognizeMainLayout;
	/*ActionBar*/
	private int mRecognizeLanguageSettingLayout;
	private int mRecognizeLanguageSettingActionbarLayout;
	private int mRecognizeLanguageSettingRecogAdapterLayout;
	private int mRecognizeLanguageSettingTransAdapterLayout;
	/*Dialog*/
	private int mRecognizeSaveDialogLayout;
	private int mRecognizeDeleteDialogLayout;
	private int mRecognizeCleanDialogLayout;
	private int mRecognizeAddCheckDialogLayout;
	/*Browse*/
	private int mRecognizeLanguaheSettingRecogBrowseAdapterLayout;
	private boolean mIsBrowseMode;
	private boolean mIsEntryBrowseMode;
	
	private String mUUID;
	/*Data Source*/
	private String mRecognizeID;
    private String mTranslationID;
	private String mRecognizeContent;
	private String mTranslateContent;
	
	private RecognizeContentPref mRecognizeContentPref;
	private RecognizeContentComponent mRecognizeContentComponentObject;
	private ArrayList<String> mRecognizeLanguageArrayList;
	private int mWhichApp;
	private int mWhichEngine;
	private int mRecognizeMode;
	private int mEntryMode;
	/**
	 * These blank final fields have no initializer here, so Java requires every constructor to
	 * assign each one exactly once before it returns. This applies to all the final constants and
	 * Runnables below. Adding a constructor means assigning every one of them there too.
	 */
	private final String  COPY_DATABASE;
	private final String  CHECK_FIRST_TIPS;
	private final String  CHECK_FIRST_TWO_TIPS;
	private final String  CHECK_FIRST_THREE_TIPS;
	private final int RECOG_VOICE;
	private final int TRANS_VOICE;
	private final int ANIMATION_TIME;
	private final int mPicBigPixel;
	private final int mPicSmallPixel;
	private int mSelectMode;
	
	private final int SELECT_ALL;
	private final int SELECT_ONE_WORD;
	private final int SELECT_ONE_LINE;
	
	private String mRecognizeLanguage;
	private String mTranslationLanguage;
	private ArrayList<String> mTranslationLanguageArrayList;
	private ArrayList<String> mCanTranslationAndRecogLanguage;
	private String mForTestSignture;
	/*For voice*/
	private ArrayList<String> mForVoiceCuttingText;
	/* [start]　For TranslationTab animation */
	private final int SHOW;
	private final int HIDE;
	private final int ONLY_SHOW_ARROW;
	private final int NO_CONTENT_HIDE;
	/* [end] */
	
	private int mLiteCounter;
    private final int LITE_COUNT;
	private boolean mIsFrist;
	private boolean mIsRecognizeVoice;
	private boolean mIsTranslationVoice;
	private Handler mHandlerTime;
	private Runnable updateTimer;
	
	private boolean mIsShowWarmToast;
	private boolean mHasCopyCoreDatabase;
	private boolean mCopyCoreDataBase;
	private boolean mHasSettingLanguage;
	private boolean mHasSettingLanguageForENTRY_RECOGNIZE;
	private boolean mIsFirstEntryCallLanguageSetting;
	private boolean mHasGetIntent;
	private boolean mHasShowDoneBtn;
	
	
	/* add word counter */
	private ArrayList<short[]> mDAContentShort;
	private int mOcrDAJpegBufferResultSize;
	private short[] mOcrDAJpegBufferResult;
	private final int DELETE_RECOGNIZE_CONTENT;
	private final int DELETE_BOOKMARK;
	private boolean mIsShowCounter;
	private int mAddCountNumber;
	/**
	 * This is the only static field given an explicit starting value. The other static booleans
	 * start as false and the static references start as null.
	 */
	public static int mPicScaleSize = 1;
	private TipsWindow mTipsWindow;
	/**
	 * These public static fields belong to the class, not to one activity instance. They keep
	 * their values when the activity is recreated in the same process, and every instance reads
	 * and writes the same copy. Reset them explicitly wherever a fresh state is needed.
	 */
	public static boolean mHelpUserSelectFirstBlock;
	public static boolean mIsCannotChangeEngine;
	public static Handler staticRecognizeActivityHandler;
	private Handler mTouchBlockHandler;
	
	private boolean mHelpUserSelectAMoreCharBlock;
	private int mTouchBlockIndex;
	
	private int mTouchStartIndex;
	private int mTouchEndIndex;
	
	private SharedPreferences mPreferences; 
	private boolean mIsSavaInstanceState;
	private boolean mHasShowOneTips;
	private boolean mHasShowTwoTips;
	private boolean mHasShowThreeTips;
	private TipsManager mTipsManager;
	private boolean mHasSwitchRecogAndTrans;
	private Handler mShowTipsHandler;
	
	
	public static boolean staticIsAddText;
	
	public static boolean staticIsJumpToTouchPointMode;
	public static boolean staticIsVerticalWord;
	/**
	 * This static list starts as null until some code assigns it. Readers must not assume it
	 * exists just because an activity instance exists.
	 */
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
	/**
	 * This is private but static, so it is shared by every instance of this activity and outlives
	 * any single one.
	 */
	private static LiteFull staticLiteFull;
	
	private boolean mIsDialogSystemMode;
	private boolean mHasSaveBookmarks;
	private boolean mIsWorldictionayLiteVersion;
	private boolean mHasAddText;
	private boolean mIsShowRecogEdittext;
	
	private float[] mAllFlagRow;

	/**
	 * Each Runnable is a single final instance, so the same object that was posted to a Handler
	 * can later be passed to removeCallbacks. That call matches by object identity, so a freshly
	 * created Runnable would never cancel the posted one.
	 */
	private final Runnable showOneTipsRunnable;
	private final Runnable showTwoTipsRunnable;
	private final Runnable showThreeTipsRunnable;
	private final Runnable ShowRecogEdittextRunnable;
	private final Runnable SaveInstanceTouchBlockRunnable;
	private final Runnable touchBlockRunnable;
	private final Runnable touchFlagRunnable;
	private TextWatcher mTextWatcher;
}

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
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.CustomerTarget;
import com.zenvetia.tipsmanager.targets.ViewTarget;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.manager.TtsManager;
import java.io.File;
import java.util.Locale;
import android.graphics.RectF;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Date;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import java.io.FileInputStream;
import android.os.Environment;
import android.os.StatFs;
import android.os.AsyncTask;
import android.view.KeyEvent;

/**
 * State held in instance fields here is lost when the system recreates the activity, unless it is
 * saved and restored separately.
 *
 * The main activity
 * A view will be created to display recognition result with picture
 *
 * Activity that shows recognized and translated text, asks before saving or clearing it, and
 * controls text-to-speech playback of either side.
 *
 * Shows recognized and translated text and returns the chosen engine, mode and translation ID to
 * the caller. The static fields are shared by every instance.
 *
 * Screen that shows recognized text, its translation and voice playback. The layout and behaviour
 * vary by mWhichApp (0, 1 or 2) and by the browse flags.
 *
 * Activity that shows recognized text and its translation, splitting long text into chunks that
 * are translated one after another and appended to the translation field.
 */
public class Recognize extends Activity {
	public static final String TAG = "RecognizeTAG";
	/**
	 * Set in setActionbar; it is null-checked there before the custom view is installed, since
	 * getActionBar can return null for themes without an action bar.
	 */
	private ActionBar mActionBar;
	private LinearLayout mRecognizeLL;

    //actionbar layout trans button
	private LinearLayout mRecogAndTransLL;
	/**
	 * Header above the translation field; shown when the translation panel opens (translate
	 * button, browse entry, ShowRecogEdittextRunnable) and hidden again by goBack(3).
	 */
	private RelativeLayout mTranslationBar;

	/*RecognizeActionbar*/
    //文件上半部辨識語文切換成翻譯語文按鈕
	private LinearLayout mRecognizeSwitchTranslationLL;
	/**
	 * Re-translate button; its click calls divideTranslation only when mTempText is empty, so a
	 * new run cannot start while pieces of an earlier one are still queued. init hides it when
	 * mWhichApp is 1.
	 */
	private LinearLayout mReTranslationLL;
	/**
	 * Its image and the clickable state of mRecognizeSwitchTranslationLL are both chosen by
	 * setActionBarLanguageSwitchIcon, so the icon and whether a swap is possible stay in step.
	 */
	private ImageView mRecognizeSwitchTranslationIV;

    //TextView
	private TextView mRecogActionBarTV;
	/**
	 * Back button in the custom action bar; its click listener in setActionbar runs the same save,
	 * delete or close choices as onKeyDown does for the back key.
	 */
	private LinearLayout mPreviousLL;
	private ImageView mPreviousIV;
	private LinearLayout mDoneLL;
	private ImageView mDoneIV;
	/**
	 * Never looked up in init or setActionbar; the add control that init wires up is the
	 * FrameLayout mAddFL.
	 */
	private Button mAddBtn;
	private ImageView mAddIV;
	/**
	 * Add button container; addRecognizeContent disables it for the 700 ms add animation and
	 * updateTimer enables it again, so only one animation runs at a time.
	 */
	private FrameLayout mAddFL;
	/**
	 * Shows mAddCountNumber after each add; init hides it unless mIsShowCounter is true.
	 */
	private TextView mAddCountTV;
	/**
	 * More-functions button; opens mMoreSettingPopWindow. Hidden outside browse mode for mWhichApp
	 * 0 and 2 and hidden for mWhichApp 1.
	 */
	private LinearLayout mMoreLL;
	private ImageView mMoreIV;
	/**
	 * Share button; setShareBtnVisble keeps it hidden for mWhichApp 0 and otherwise shows it once
	 * there is text to share.
	 */
	private LinearLayout mShareLL;
	private ImageView mShareIV;
	/*TranslationActionbar*/
	private TextView mTranslationActionBarTV;

	/*ReocgnizeBottombar*/
    //LinearLayout
	private LinearLayout mIdentVoiceBtnLL;
	/**
	 * Holds either the static speaker icon or mRecogAnimationDrawable while recognize text is
	 * being spoken; stopVoice puts the static icon back.
	 */
	private ImageView mIdentVoiceIV;
	private LinearLayout mDeleteBtnLL;
	private ImageView mIdentDeleteIV;
	/**
	 * Translate button under the recognize field; its click switches to the translation panel and
	 * starts divideTranslation.
	 */
	private LinearLayout mTranslationBtnLL;
	private ImageView mDoTranslation;

	/*TranslationBottombar*/
	private LinearLayout mTranslationVoiceBtnLL;
	/**
	 * Holds the static speaker icon or mTransAnimationDrawable while the translation is being
	 * spoken.
	 */
	private ImageView mTranslationVoiceIV;
	/*Bottombar button*/
	private LinearLayout mLinearlayoutShareBtn;
	/**
	 * Bookmark and share rows inside mMoreSettingPopWindow; both are created only for mWhichApp 0
	 * and 2 in setActionbar.
	 */
	private LinearLayout mLinearlayoutBoomarkBtn;
    // 更多功能的popwindow
	private PopupWindow mMoreSettingPopWindow;
	/*more_setting_popwindow*/
	private ImageView mPopShareIV;
	/**
	 * Views of the more-functions popup, looked up in setActionbar; none of them are read after
	 * lookup in this class.
	 */
	private TextView mPopShareTV;
	private ImageView mPopBoomarkIV;
	private TextView mPopBoomarkTV;

	/*image & editText*/
    // To show recognition result
    // 顯示辨識結果的圖片
    //ImageRecognizeView
	private ImageRecognizeView mImageRecognize = null;

	// for recognize view
	private FrameLayout mRecognizeViewFrameLayout = null;

    // 辨識與翻譯 editview
	private EditText mRecogFrameET;

    //EditText
	private EditText mTranslationFrameET;
	/**
	 * Arrow icon beside the recognize field; its drawable flips between the up and down selectors
	 * for mWhichApp 0 and 2 and between the two triangle selectors for mWhichApp 1.
	 */
	private ImageView mShowRecognizeArrowEditTextIV;
    // recognize field
	private LinearLayout mShowRecognizeArrowEditTextLL;
	/**
	 * Container of the recognize field; the arrow listener tests whether it is GONE to decide
	 * between expanding and collapsing the field.
	 */
	private LinearLayout mShowRecognizeEditTextLL;

	/*Flag Popwindow spec*/
	private PopupWindow mRecognizePopWindow;
	private View mFlagPopWindowLayout;

	/**
	 * Kernel language code passed to JNIOCRSDK.OcrDA_FileCallBk. setRecognizeLanguage sets it from
	 * mRecognizeMode, for example mode 4 gives 262147, and
	 * TranslationStringSwitchToRecognizeString sets it when languages are swapped. divideString
	 * and CuttingTextForVoice also branch on its value.
	 */
	private int mOCRMode = 0;
	/*Processdialog*/
	private ProgressDialog mImageProcessDialog;
	/**
	 * Queue of text pieces waiting for translation. The head is sent by doTranslation, and the
	 * recognize_do_translation message removes it once its result is shown. divideTranslation
	 * replaces the whole list object, which lets results of an older run be told apart by
	 * identity.
	 */
	private ArrayList<String> mTempText = null;
	/**
	 * Text of the last translated piece, held between the engine result and its append to
	 * mTranslateContent; attachTranslationContent clears it.
	 */
	private String mTempTextForTrans;
	/**
	 * Selection bounds from getRealFlagRect, used by setRecognizeText: indexes 0 and 2 bound the
	 * selection across a horizontal line, and indexes 1 and 3 bound it down a vertical line.
	 */
	private float[] mRealFlagLocate = null;
	/**
	 * Set in onCreate when <mDirectory><mImageID>_tmp.jpg exists; GetRecognizeFilesAsyncTask then
	 * recognizes that file instead of the plain .jpg.
	 */
	private boolean aHasProcess = false;
	/**
	 * Path prefix for the .dat file that saveCoreRecognize writes and for the timestamped .txt
	 * file that ShareRecognizeAsyncTask writes.
	 */
	private String mShareFilePath;
	/**
	 * Path of the text file written by ShareRecognizeAsyncTask; the share-finish branch of the
	 * handler reads it to build the ACTION_SEND intent.
	 */
	private String mSharedTextFile;
	// for engine
    /**
     * The Image id.
     */
	private String mImageID = null;
	/**
	 * FileProvider authority used to build the share Uri on API 23 and later; when null or empty
	 * the R.string.recognize_provider value is used instead.
	 */
	private String mProviderName;
	private LanguageManager mLanguageManager;
	private TtsManager mTtsManager;
	/**
	 * Created in onCreate before the handler; its handler is set right after the handler exists so
	 * that translation results of the searchBaidu path arrive as search_baidu_result messages.
	 */
	private EngineManager mEngineManager;
    //anim
	private AnimationDrawable mRecogAnimationDrawable = null;
	/**
	 * Both drawables get three 500 ms frames in init and loop (setOneShot(false)); stopVoice stops
	 * both before putting the static icons back.
	 */
	private AnimationDrawable mTransAnimationDrawable = null;
	/**
	 * Overlay shown while the add animation runs and hidden by updateTimer.
	 */
	private LinearLayout mAnimationBackgroundView;
	/**
	 * A new ImageView is built for each add animation and removed by updateTimer 700 ms later.
	 */
	private ImageView mAnimationIV;
	/**
	 * Each dialog field holds the last dialog of its kind; before a new one is built the old one
	 * is dismissed inside a try whose exception is ignored, so only one of each kind is shown.
	 */
	private Dialog mShowSaveRecognizeDialog;
	private Dialog mDeleteRecognizeDialog;
	private Dialog mShowCleanRecognizeDialog;
	private Dialog mShowDAEffectDialog;
	private Dialog mShowAddCheckRecognizeDialog;
    //animation
	private Bitmap mAnimationBitmap;
	
	/*layout xml*/
	// layout
	private int mRecognizeMainLayout = 0;
	/*ActionBar*/
	private int mRecognizeLanguageSettingLayout = 0;
	/**
	 * Layout ids handed in by the caller and forwarded to RecognizeLanguageSetting in its intent
	 * extras; 0 is passed through unchanged.
	 */
	private int mRecognizeLanguageSettingActionbarLayout = 0;
	private int mRecognizeLanguageSettingRecogAdapterLayout = 0;
	private int mRecognizeLanguageSettingTransAdapterLayout = 0;
	/*Dialog*/
	private int mRecognizeSaveDialogLayout = 0;

	/**
	 * Caller-supplied dialog layouts; a value of 0 makes the matching dialog use the built-in
	 * layout instead.
	 */
	private int mRecognizeDeleteDialogLayout = 0;
	private int mRecognizeCleanDialogLayout = 0;
	private int mRecognizeAddCheckDialogLayout = 0;
	/*Browse*/
	private int mRecognizeLanguaheSettingRecogBrowseAdapterLayout = 0;

    //Boolean
	private boolean mIsBrowseMode = false; // 是否第一次进入ENTRY_RECOGNIZE mode
	/**
	 * Together with mIsBrowseMode being true, marks content opened from a saved entry: init fills
	 * both fields and shows the translation panel at once, and the back handlers offer update or
	 * delete instead of a plain close.
	 */
	private boolean mIsEntryBrowseMode = false; // 第二次进入ENTRY_RECOGNIZE mode
	/**
	 * Identifier sent as RECOGNIZE_UUID with every broadcast; the translate button makes a new
	 * 32-character one with getUniqueID(16) when mWhichApp is 0, and saved state keeps it across
	 * recreation.
	 */
	private String mUUID = "";
	/*Data Source*/
	private String mRecognizeID = "";
    /**
     * The Translation id.
     */
	private String mTranslationID = "";
	/**
	 * Recognize text as last taken from the field; setRecognizeText, the voice button, save, share
	 * and mTextWatcher (only while the translation panel is visible) copy the field into it.
	 */
	private String mRecognizeContent = "";

	/**
	 * Must be non-null before a translation result is appended to it and before
	 * attachTranslationContent calls isEmpty.
	 */
	private String mTranslateContent = ""; // put all mTempTextForTrans , show ui
	/**
	 * The RecognizeContentPref from the intent or saved state; onSaveInstanceState and
	 * setActionbar read its fields directly, so it must be set before either runs.
	 */
	private RecognizeContentPref mRecognizeContentPref;
	/**
	 * Saved recognize and translation content; in browse mode onCreate copies its texts, kernel
	 * language and translation ID into the working fields.
	 */
	private RecognizeContentComponent mRecognizeContentComponentObject = null;
	/**
	 * Filled in init from LanguageManager for the current engine; not read again in this class.
	 */
	private ArrayList<String> mRecognizeLanguageArrayList;
    // 0 = pen. 1 = lite. 2 = full.
    // app
	private int mWhichApp = 0;

    // 辨別收進來的 language code 屬於那種 語文引擎
	private int mWhichEngine = 0;
    // 辨識json檔語文
    //Integer
	private int mRecognizeMode = -1;
	/**
	 * How the screen was entered. 0 only picks languages: onCreate opens RecognizeLanguageSetting
	 * and onActivityResult returns the choice through goBack(4). 1 starts recognition at once. 2
	 * first asks for languages unless browsing. The caller's RecognizeContentPref overrides the
	 * default of 2.
	 */
	private int mEntryMode = 2;
	/**
	 * Preference keys; the getters and setters at the end of the class use string literals equal
	 * to these values.
	 */
	private final String COPY_DATABASE = "COPY_DATABASE";
	private final String CHECK_FIRST_TIPS = "CHECK_FIRST_TIPS";
	private final String CHECK_FIRST_TWO_TIPS = "CHECK_FIRST_TWO_TIPS";
	private final String CHECK_FIRST_THREE_TIPS = "CHECK_FIRST_THREE_TIPS";
	/**
	 * Match the 0 and 1 arguments of doVoice and CuttingTextForVoice, which callers pass as
	 * literals.
	 */
	private final int RECOG_VOICE = 0;
	private final int TRANS_VOICE = 1;
	/**
	 * Same 700 ms that addRecognizeContent uses for the animation and for posting updateTimer.
	 */
	private final int ANIMATION_TIME = 700;
	/**
	 * Same pixel-count thresholds that calculateScaleSize compares with literals.
	 */
	private final int mPicBigPixel = 7000000;
	private final int mPicSmallPixel = 3000000;
	/**
	 * Values of ImageRecognizeView.getSelectMode that the touch runnables switch on; mSelectMode
	 * is handed to the view in the load-pages handler.
	 */
	private final int SELECT_ALL = 0;
	private final int SELECT_ONE_WORD = 1;
	private final int SELECT_ONE_LINE = 2;
	private int mSelectMode = SELECT_ALL;

    //String
    /**
     * The Recognize language.
     */
	private String mRecognizeLanguage = null;
    /**
     * The Translation language.
     */
	private String mTranslationLanguage = "";
	/**
	 * Filled in init from LanguageManager for the current engine; not read again in this class.
	 */
	private ArrayList<String> mTranslationLanguageArrayList;
	/**
	 * Display names of languages that can be both recognized and translated;
	 * checkWhetherTranslationOrNot searches it to decide whether the swap button works.
	 */
	private ArrayList<String> mCanTranslationAndRecogLanguage;
	/**
	 * Passed as getBytes() of this text to JNIOCRSDK.OcrDA_FileCallBk as the last argument of
	 * every recognition call.
	 */
	private String mForTestSignture = "308201df30820148a00302010202044e51b497300d06092a864886f70d01010505003033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f3020170d3131303832323031343435355a180f32313131303732393031343435355a3033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f30819f300d06092a864886f70d010101050003818d0030818902818100a78b319511e8106b80712c84451c358a30cdd614ad42452d7228e298f4c9707b539eaefded1458616c086bae9ca797b64b69af34e21b883b4d2788898734e0d045cfacffcb7928eef37474b31fca2dad9928aab63fcb1bf38f7b23c1df05b15fb455793dbf3a756b39c7e547297873afbe343aed278e2698f8cb1cbd068fb31f0203010001300d06092a864886f70d0101050500038181006f34cc533fc0784e0103e71b60c1e852e81bab99bc9873ad6bb3803782fb1081bc210b62ed49840278ddb930b7eb48fa01d4ab257f293966bc69b3a434436ab839753c97e2410a8d105181ea3749f43e7a9b9a08ce4b31a99d2ae61cdcb1ecedd7682c5d3b08727ee0010f6adbe879f98320bf2c89d5dbc7317fb6de7261839d";
	/*For voice*/
	private ArrayList<String> mForVoiceCuttingText = null;
	/* [start]　For TranslationTab animation */
	private final int SHOW = 0;
	/**
	 * Names for the showTransDeleteVoicIcon cases 0 to 3; most callers pass the numbers directly.
	 */
	private final int HIDE = 1;
	private final int ONLY_SHOW_ARROW = 2;
	private final int NO_CONTENT_HIDE = 3;
	/* [end] */
	private int mLiteCounter = 0;
	/**
	 * Same limit the add click checks with the literal 299: a lite counter of 299 still adds, 300
	 * does not.
	 */
	private final int LITE_COUNT = 299;
	/**
	 * Cleared at the end of onCreate.
	 */
	private boolean mIsFrist = true;
	/**
	 * Which field is being spoken; stopVoice does its work only when one of them is true, and the
	 * voice buttons use them to toggle between start and stop.
	 */
	private boolean mIsRecognizeVoice = false;
	private boolean mIsTranslationVoice;
	/**
	 * Posts updateTimer 700 ms after an add animation starts.
	 */
	private Handler mHandlerTime = new Handler();
	/**
	 * Ends one add animation 700 ms after it starts, matching the animation length: it removes the
	 * flying image, frees its bitmap, and enables the add button and the static add flag again.
	 */
	private Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
			// Without its animation the parent does not keep drawing the removed view with the
			// bitmap recycled below.
			mAnimationIV.clearAnimation();
			mRecognizeViewFrameLayout.removeView(mAnimationIV);
			if (mAnimationBitmap != null) {
				mAnimationBitmap.recycle();
				mAnimationBitmap = null;
			}
			// Enabling the button only here keeps a second add from starting while the first
			// animation and its bitmap are still in use.
			mAddFL.setEnabled(true);
			staticIsAddText = false;
			mAnimationBackgroundView.setVisibility(View.GONE);

		}
	};
	/**
	 * Limits the cannot-voice toast to one per playback; the voice buttons set it back to false
	 * when they start speaking.
	 */
	private boolean mIsShowWarmToast = false;
	/**
	 * Taken from the caller's pref; when true, GetRecognizeFilesAsyncTask copies the raw
	 * recognition data files once, using the COPY_DATABASE preference to remember success.
	 */
	private boolean mHasCopyCoreDatabase = false;
	/**
	 * Checked only by CopyCoreDatabaseAsyncTask; while true, that task runs copyCoreDatabase and
	 * reports fail when space is short.
	 */
	private boolean mCopyCoreDataBase = true;
	/**
	 * Set true by the load-pages handler and saved in state; in entry mode 2 onCreate uses the
	 * restored true value to reload the recognition view from the saved buffer.
	 */
	private boolean mHasSettingLanguage = false;
	private boolean mHasSettingLanguageForENTRY_RECOGNIZE = false; // 首次做 ENTRY_RECOGNIZE , 則先設定辨識語文
	/**
	 * Once true, a cancelled language setting no longer closes the screen, and in entry mode 2 a
	 * later setting result restarts recognition only when the recognize language changed. Entry
	 * mode 1 sets it at creation outside browse mode.
	 */
	private boolean mIsFirstEntryCallLanguageSetting = false;
	/**
	 * Keeps the intent from being read a second time once the fields have been filled.
	 */
	private boolean mHasGetIntent = false;
	/**
	 * Forwarded to RecognizeLanguageSetting to decide whether its action bar shows a done button.
	 */
	private boolean mHasShowDoneBtn = false;
	
	
	/* add word counter */
	private ArrayList<short[]> mDAContentShort;
	/**
	 * Capacity in shorts of the native result buffer; the same value is passed to OcrDA_FileCallBk
	 * so the native code knows how much it may write.
	 */
	private int mOcrDAJpegBufferResultSize = 65536;
	/**
	 * Raw recognition result filled by the native call; its layout is read by
	 * setCoreRecognizeToMyStruct, and it is zeroed before each new recognition and saved whole in
	 * the instance state.
	 */
	private short[] mOcrDAJpegBufferResult = new short[mOcrDAJpegBufferResultSize];
	/**
	 * Values of the aAction argument of dialogForDeleteRecognizeContent and systemAlertDialog: 0
	 * deletes the field text, 1 deletes a bookmark.
	 */
	private final int DELETE_RECOGNIZE_CONTENT = 0;
	private final int DELETE_BOOKMARK = 1;
	/**
	 * Read only in init to show or hide mAddCountTV; no code here sets it to true.
	 */
	private boolean mIsShowCounter = false;
	/**
	 * Number of adds shown in mAddCountTV; addRecognizeContent increases it, deleteFlow resets it
	 * to 0, and saved state restores it.
	 */
	private int mAddCountNumber = 0;
    /**
     * Static, so every instance shares it. calculateScaleSize sets it to 1, 2 or 4.
     */
	public static int mPicScaleSize = 1; //1 for full size //2 for half size
	/**
	 * The tip window most recently built by one of the tip runnables.
	 */
	private TipsWindow mTipsWindow;
	/**
	 * True only between the synthetic ACTION_DOWN and ACTION_UP events that the touch runnables
	 * feed into mImageRecognize, and false again right after them.
	 */
	public static boolean mHelpUserSelectFirstBlock;
    /**
     * 是否不能切換翻譯引擎
     */
	public static boolean mIsCannotChangeEngine;

	/**
	 * Created in each onCreate and static, so the newest instance replaces it. Async tasks, the
	 * native recognizer's progress callback, EngineManager, TipsManager and the lite-full listener
	 * all send their messages through it.
	 */
	public static Handler staticRecognizeActivityHandler;
	/**
	 * Runs the delayed synthetic taps and the restored expanded-field view.
	 */
	private Handler mTouchBlockHandler = new Handler();
	/**
	 * True after a fresh recognition so the load-pages handler taps the largest block for the
	 * user; touchBlockRunnable sets it false. Saved state keeps it, so a recreated screen does not
	 * tap again.
	 */
	private boolean mHelpUserSelectAMoreCharBlock = true;
	/**
	 * Selection restored from saved state and given back to mImageRecognize by
	 * SaveInstanceTouchBlockRunnable; -1 until restored.
	 */
	private int mTouchBlockIndex = -1;
	private int mTouchStartIndex = -1;
	private int mTouchEndIndex = -1;
	/**
	 * Default shared preferences holding the database-copied flag and the three first-use tip
	 * flags.
	 */
	private SharedPreferences mPreferences = null;
	/**
	 * True when created from a saved bundle; the load-pages handler then parses the saved buffer
	 * again and skips the finished toast.
	 */
	private boolean mIsSavaInstanceState = false;
	/**
	 * Which tip is currently shown, so a click_tips message marks the right tip as seen and starts
	 * the next one.
	 */
	private boolean mHasShowOneTips = false;
	private boolean mHasShowTwoTips = false;
	private boolean mHasShowThreeTips = false;
	/**
	 * Created by the first tip runnable that runs; showOneTipsRunnable shows its tip only while
	 * this is still null.
	 */
	private TipsManager mTipsManager = null;
	/**
	 * Busy flag for recognition: set when GetRecognizeFilesAsyncTask starts and by the swap
	 * button, cleared by setSwitchRecigAndTransCanWork. The swap button acts only while it is
	 * false, so it cannot start a second recognition while one is pending.
	 */
	private boolean mHasSwitchRecogAndTrans = false;
	/**
	 * Posts the tip runnables and the restored expanded-field view with short delays.
	 */
	private Handler mShowTipsHandler = new Handler();

	/**
	 * True while an add animation runs; set in addRecognizeContent and cleared by updateTimer.
	 */
	public static boolean staticIsAddText;
	public static boolean staticIsJumpToTouchPointMode;

    // To record whether vertical mode is used
	public static boolean staticIsVerticalWord;
	/**
	 * Shared by all instances and null until assigned. getMoreCharBlockIndex reads it directly.
	 */
    // Block recognition result list
    /**
     * 需要辨識的文件資訊
     */
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
	/**
	 * This is private but static, so it is shared by every instance of this activity and outlives
	 * any single one.
	 */
    // New object of the lite full listener
	private static LiteFull staticLiteFull;
	/**
	 * Chooses platform AlertDialogs (true) or the custom Dialog layouts (false) for every confirm
	 * dialog in this class.
	 */
	private boolean mIsDialogSystemMode = false;
    // 是否有在 更多功能列 點擊 add function
	private boolean mHasSaveBookmarks = false;
	/**
	 * With mWhichApp 0, makes each add count toward mLiteCounter; a successful
	 * LiteVersionCallBackID message clears it, and a failed one closes the screen.
	 */
	private boolean mIsWorldictionayLiteVersion = false;
    // 是否有 在文件上半部的EditText新增或是新增或有刪減辨識文字
	private boolean mHasAddText = false;
	/**
	 * Whether the recognize field was expanded over the image; saved in state so the load-pages
	 * handler can post ShowRecogEdittextRunnable to expand it again.
	 */
	private boolean mIsShowRecogEdittext = false;
	/**
	 * Selection flag positions restored from saved state and given to mImageRecognize with
	 * setFlagRow.
	 */
	private float[] mAllFlagRow = null;

	/** Shows the first tip around the first block of the recognized image **/
	private final Runnable showOneTipsRunnable = new Runnable() {
		public void run() {
			mShowTipsHandler.removeCallbacks(showOneTipsRunnable);
			if (!mImageRecognize.checkDocumentRecogInfoArrayList()
					&& !getCheckFirstTips() && mTipsManager == null) {
				Rect rect = new Rect();
				Recognize.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;
				int index = getMoreCharBlockIndex();
				int[] clickXY = null;
				// SELECT_ALL frames the whole block; the word and line modes frame its first line
				// instead.
				int selectMode = mImageRecognize.getSelectMode();
									
				switch (selectMode) {
				case SELECT_ALL:
					clickXY = mImageRecognize
							.getBlockStartWindowRectF(index);
					break;
				case SELECT_ONE_WORD:
				case SELECT_ONE_LINE:
					clickXY = mImageRecognize
							.getFirstLineRectF(index);
					break;
				}
				
				// Example: block top 100, action bar 56 and status bar 24 give a window top of
				// 180; left and right stay as given.
				int top = clickXY[1] + Utility.getActionBarHeight(Recognize.this) + statusBarHeight;
				int left = clickXY[0];
				int right = clickXY[2];
				int bottom = clickXY[3] + Utility.getActionBarHeight(Recognize.this) + statusBarHeight;
				int[] location = {left,top,right,bottom};
				
				mTipsManager = new TipsManager(staticRecognizeActivityHandler);
				// Tip #1
				String[] tipTile = { "" };
				String[] tipDescription = { getString(R.string.Tip1_choose_orange_frame_text) };
				int[] id = { R.id.imageview_layout_pic };

				for (int i = 0; i < tipTile.length; i++) {
					mTipsWindow = new TipsWindow(Recognize.this);
					mTipsWindow.setTitle(tipTile[i]);
					mTipsWindow.setDescription(tipDescription[i]);
					mTipsWindow.setDrawType(FocusRegionType.RECT);
					// With the numbers above, |56 + 24 - 180| = 100 is under 200, so the tip
					// holder gets an explicit position at the block's left edge and a negative y
					// of recognize_tips_gap instead of its default placement.
					if (Math.abs(Utility.getActionBarHeight(Recognize.this) + statusBarHeight - location[1]) < 200){
						
						mTipsWindow.setTipsHolderPosition(new Point(location[0],-(int) Recognize.this.getResources().getDimension(
								R.dimen.recognize_tips_gap))); 
						}
					mTipsWindow.setMainTarget(new CustomerTarget(id[i], Recognize.this,location));
					mTipsWindow.setMainTargetVisible(true);
					mTipsWindow.setButtonDismiss(true);
					mTipsManager.add(mTipsWindow);
					
				}

				// After play, the tip's dismissal is reported to staticRecognizeActivityHandler as
				// click_tips, which marks tip one as seen and posts showTwoTipsRunnable.
				mTipsManager.play();
				mHasShowOneTips = true;
			}
		}
	};
	/**
	 * Second tip, pointing at the add button. It reuses a TipsManager from tip one when there is
	 * one.
	 */
	private final Runnable showTwoTipsRunnable = new Runnable() {
		
		@Override
		public void run() {
			mShowTipsHandler.removeCallbacks(showTwoTipsRunnable);
			if (!getCheckFirstTwoTips()) {
				mHasShowTwoTips = true;
				if (mTipsManager == null)
					mTipsManager = new TipsManager(staticRecognizeActivityHandler);
				// Tip #1
				String[] tipTile = { "" };
				String[] tipDescription = { getString(R.string.Tip2_touch_recognize_get_text) };
				int[] id = { R.id.frameLayout_recog_add };

				for (int i = 0; i < tipTile.length; i++) {
					mTipsWindow = new TipsWindow(Recognize.this);
					mTipsWindow.setTitle(tipTile[i]);
					mTipsWindow.setDescription(tipDescription[i]);
					mTipsWindow.setMainTarget(new ViewTarget(id[i], Recognize.this));
					mTipsWindow.setMainTargetVisible(true);
					mTipsWindow.setButtonDismiss(true);
					mTipsManager.add(mTipsWindow);
				}
				mTipsManager.play();
				// Cleared so a later click_tips for this tip does not mark tip one again and
				// restart tip two.
				mHasShowOneTips = false;
			}
		}
	};
	/**
	 * Third tip, pointing at the arrow that expands the recognize field; posted after text is
	 * first added.
	 */
	private final Runnable showThreeTipsRunnable = new Runnable() {
		
		@Override
		public void run() {
			mShowTipsHandler.removeCallbacks(showThreeTipsRunnable);
			if (!getCheckFirstThreeTips()) {
				mHasShowThreeTips = true;
				if (mTipsManager == null)
					mTipsManager = new TipsManager(staticRecognizeActivityHandler);
				// Tip #1
				String[] tipTile = { "" };
				String[] tipDescription = { getString(R.string.Tip3_touch_arrow_browse_recognize_text) };
				int[] id = { R.id.imageview_translation_arrow };

				for (int i = 0; i < tipTile.length; i++) {
					mTipsWindow = new TipsWindow(Recognize.this);
					mTipsWindow.setTitle(tipTile[i]);
					mTipsWindow.setDescription(tipDescription[i]);
					mTipsWindow.setMainTarget(new ViewTarget(id[i], Recognize.this));
					mTipsWindow.setMainTargetVisible(true);
					mTipsWindow.setButtonDismiss(true);
					mTipsManager.add(mTipsWindow);
				}
				mTipsManager.play();
			}
		}
	};
	/**
	 * Puts back the expanded recognize field after recreation and re-translates its text; in
	 * browse mode outside a saved entry it also opens the translation panel as the translate
	 * button would.
	 */
	private final Runnable ShowRecogEdittextRunnable = new Runnable() {
		
		@Override
		public void run() {
			mTouchBlockHandler.removeCallbacks(ShowRecogEdittextRunnable);
			showTransDeleteVoicIcon(SHOW);
			mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
			switch (mWhichApp) {
			case 0:
				mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.worldictionary_arrow_down_selector));
				break;
			case 1:
			case 2:
				mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.explorer_triangle_nagative_selector));
				break;
			}
			mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
			// The clear followed by divideTranslation rebuilds the translation from the current
			// field text instead of keeping the restored one.
			mTranslateContent = "";
			divideTranslation();

			// This branch runs divideTranslation a second time after the panel changes; mTempText
			// is replaced, so results of the first run are dropped.
			if (mIsBrowseMode && !mIsEntryBrowseMode) {
				setActionBarLanguageSwitchIcon();
				if (mWhichApp == 0) {
					mMoreLL.setVisibility(View.VISIBLE);
					mRecogTitleTV.setVisibility(View.VISIBLE);
					mUUID = getUniqueID(16);
				}

				mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
				mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
				mTranslationBtnLL.setVisibility(View.GONE);
				mTranslationLL.setVisibility(View.VISIBLE);
				mTranslationBar.setVisibility(View.VISIBLE);
				mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
				mRecognizeViewFrameLayout.setVisibility(View.GONE);
				mAddFL.setVisibility(View.GONE);

				mTranslateContent = "";
				divideTranslation();
			}

		}
	};
	/**
	 * After recreation, repeats the user's block tap (only in SELECT_ALL mode, at the block
	 * centre) and then puts back the saved flag row and line indexes, so the restored selection is
	 * not lost to the fresh tap.
	 */
	private final Runnable SaveInstanceTouchBlockRunnable = new Runnable() {
		public void run() {
			mTouchBlockHandler.removeCallbacks(SaveInstanceTouchBlockRunnable);
			int[] index2CenterXY = null;
			int selectMode = mImageRecognize.getSelectMode();
			switch (selectMode) {
			case SELECT_ALL:
				index2CenterXY = getMoreCharBlockIndexCenterXY(mTouchBlockIndex);
				break;
			}

			if (index2CenterXY == null) {
			} else {
				// Both events share one down time, so the view sees a single tap; they are
				// recycled afterwards because MotionEvent.obtain draws from a pool.
				long whichTime1 = SystemClock.uptimeMillis();
				final MotionEvent event0 = MotionEvent.obtain(whichTime1,
						whichTime1, MotionEvent.ACTION_DOWN,
						index2CenterXY[0], index2CenterXY[1], 0);
				final MotionEvent event1 = MotionEvent.obtain(whichTime1,
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						index2CenterXY[0], index2CenterXY[1], 0);
				mHelpUserSelectFirstBlock = true;
				mImageRecognize.onTouchEvent(event0);
				mImageRecognize.onTouchEvent(event1);
				event0.recycle();
				event1.recycle();
				mHelpUserSelectFirstBlock = false;
			}
			// These setters run after the tap so the saved indexes and flags overwrite whatever
			// the tap selected.
			mImageRecognize.setFirstTouchArea();
			mImageRecognize.setStartLineIndex(mTouchStartIndex);
			mImageRecognize.setEndLineIndex(mTouchEndIndex);
			mImageRecognize.setFlagRow(mAllFlagRow);
			mImageRecognize.setTouchBlockIndex(mTouchBlockIndex);
		}
	};
	/**
	 * After a fresh recognition, taps the block with the most character area for the user: its
	 * centre in SELECT_ALL mode, or the start of its chosen line in word and line modes. The busy
	 * flag is released afterwards so the swap button works again.
	 */
	private final Runnable touchBlockRunnable = new Runnable() {
		public void run() {	
			Log.d("20160525devLog", "touchBlockRunnable");
			mHelpUserSelectAMoreCharBlock = false;
			mTouchBlockHandler.removeCallbacks(touchBlockRunnable);
			int index = getMoreCharBlockIndex();
			Log.d("20151224devLogaaas", "MoreCharBlockIndex: " + index);
			int[] clickXY = null;

			int selectMode = mImageRecognize.getSelectMode();
			switch (selectMode) {
			case SELECT_ALL:
				clickXY = getMoreCharBlockIndexCenterXY(index);
				break;
			case SELECT_ONE_WORD:
			case SELECT_ONE_LINE:
				clickXY = getMoreCharBlockLineIndexXY(index);
				break;
			}
			getBlockStartXY(index);
			
			if (clickXY == null) {
			} else {
				long whichTime1 = SystemClock.uptimeMillis();
				final MotionEvent event0 = MotionEvent.obtain(whichTime1,
						whichTime1, MotionEvent.ACTION_DOWN, clickXY[0],
						clickXY[1], 0);
				final MotionEvent event1 = MotionEvent.obtain(whichTime1,
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						clickXY[0], clickXY[1], 0);
				mHelpUserSelectFirstBlock = true;
				mImageRecognize.onTouchEvent(event0);
				mImageRecognize.onTouchEvent(event1);
				event0.recycle();
				event1.recycle();
				mHelpUserSelectFirstBlock = false;
			}
			setSwitchRecigAndTransCanWork();
		}
	};
	/**
	 * Taps 20 px up and to the left of the largest block's top-left corner, using the same
	 * synthetic down-and-up pair as the other runnables.
	 */
	private final Runnable touchFlagRunnable = new Runnable() {
		public void run() {
			mTouchBlockHandler.removeCallbacks(touchFlagRunnable);
			int index = getMoreCharBlockIndex();
			int[] tmpXY = getBlockStartXY(index);

			long whichTime1 = SystemClock.uptimeMillis();
			final MotionEvent event0 = MotionEvent.obtain(whichTime1,
					whichTime1, MotionEvent.ACTION_DOWN, tmpXY[0] - 20,
					tmpXY[1] - 20, 0);
			final MotionEvent event1 = MotionEvent.obtain(whichTime1,
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
					tmpXY[0] - 20, tmpXY[1] - 20, 0);
			mHelpUserSelectFirstBlock = true;
			mImageRecognize.onTouchEvent(event0);
			mImageRecognize.onTouchEvent(event1);

			event0.recycle();
			event1.recycle();
			mHelpUserSelectFirstBlock = false;
		}
	};
	/**
	 * Re-translates the recognize field one second after typing stops.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private final Handler mDelaySearchTimer = new Handler();
		private final Runnable mDelaySearchRunnable = new Runnable() {
			public void run() {
				divideTranslation();
			}
		};

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// do translation again
			// when user is still inputting
			if (mTranslationLL.getVisibility() == View.VISIBLE) {
				// Only while the translation panel is visible: each change cancels the pending run
				// and posts a new one, so typing "abc" quickly gives one translation 1000 ms after
				// the "c".
				mRecognizeContent = s.toString();
				mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
				mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 1000);

			}
		}
	};


    // 翻譯區塊
	private LinearLayout mTranslationLL;
	/**
	 * Title beside the add area; shown in browse mode and hidden by goBack(3) for mWhichApp 0 and
	 * 2.
	 */
	private TextView mRecogTitleTV;

	/**
	 * Directory prefix joined directly to file names such as mImageID + ".jpg", so it must end
	 * with a path separator.
	 */
	private String mDirectory = "";
    // 是否想要改辨識 content and word
	private boolean mIsWantToChangeRecog = false;
    // 是否想要改譯文 content and word
	private boolean mIsWantToChangeTrans = false;
	/**
	 * Maximum piece length handed to divideString; longer recognize text becomes several pieces
	 * translated in turn.
	 */
	private static final int MAX_TRANSLATE_COUNT = 500;
	/**
	 * File name of the cut image used by the add animation; onDestroy deletes it.
	 */
	private static final String RECOGNIZE_BITMAP = "recognizeforanimation.jpg";



	/**
	 * Order matters: global window size, the native OCR init and the field setup run before the
	 * layout; the handler is created before init(), and init runs before any load-pages message is
	 * sent, because init creates staticDocumentRecogInfoArrayList and finds the views the handler
	 * uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        Global.mWindowWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        Global.mWindowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Initializes the native recognizer with the app data directory plus a separator, as
        // bytes, before any recognition call.
        JNIOCRSDK.Init( (this.getApplicationInfo().dataDir+File.separator).getBytes());

        mDAContentShort = new ArrayList<short[]>();
        mTempText = new ArrayList<String>();  
        // Set Engine information
		mEngineManager = new EngineManager(this);

		// A saved bundle wins over the intent, and it also turns on the restore paths
		// (mIsSavaInstanceState).
		if (savedInstanceState != null) {
			initialIntentPref(true, savedInstanceState);
		} else {
			initialIntentPref(false, null);
		}

		// A caller-supplied main layout replaces the built-in recognize_layout; its view ids must
		// match the ones init and initialRecognizeView look up.
		if (mRecognizeMainLayout != 0) { // Outside setting main layout
			setContentView(mRecognizeMainLayout);
		} else { // normal recognize
			setContentView(R.layout.recognize_layout);
		}

		// Created here with the engine read from the pref; init falls back to
		// TtsManager.getInstance only if this is still null.
		mTtsManager = new TtsManager(this, mWhichEngine);

        
		// Sets up languages and, on first creation in modes 0 and 2, opens
		// RecognizeLanguageSetting with request code 2000; onActivityResult continues from there.
		switch (mEntryMode) {
		case 0:
			// Language-only entry: the saved IDs are turned into names and sent to the setting
			// screen, and its result comes back through goBack(4).
			if (savedInstanceState == null) {

				// Set can be selected the current support language's Translation and
				// recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();

				Intent appIntent1 = new Intent();
				Bundle appBundle1 = new Bundle();
				appBundle1.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
				appBundle1.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
				appBundle1.putInt("LANGUAGE_ENGINE", mWhichEngine);
				appBundle1.putInt("WHICH_APP", mWhichApp);
				appBundle1.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);				
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
				appBundle1.putBoolean("BROWSE_MODE", mIsBrowseMode);
				appBundle1.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
				appBundle1.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
				appIntent1.putExtras(appBundle1);
				appIntent1.setClass(Recognize.this, RecognizeLanguageSetting.class);
				startActivityForResult(appIntent1, 2000);
			  }else if(savedInstanceState != null){
				  // Set can be selected the current support language's Translation and
				  // recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();
			  }
			break;
		case 1:
			// Set can be selected the current support language's Translation and
			// recognize language
			setCanTranslationAndRecogLanguage(mWhichEngine);
			setRecogAndTransLanguageTrans();

			// Outside browse mode, marks the setting screen as already called, so a cancelled
			// language change later does not close the screen.
			if (mIsBrowseMode == false && mIsEntryBrowseMode == false) {
				mIsFirstEntryCallLanguageSetting = true;
			}
			break;
		case 2:
			if (savedInstanceState == null) {
				// Fresh entry without browsing: a caller-given translation ID is kept; otherwise
				// the target comes from the device locale and the source defaults to English.
				// Example: zh_CN gives Simplified Chinese, ja_JP gives Japanese, and any locale
				// not listed (such as fr_FR) gives Traditional Chinese.
				if (mIsBrowseMode == false && mIsEntryBrowseMode == false) {
					// Check the input TRANSLATION and RECOGNIZE ID
					if (!mTranslationID.equals("")) {
						// Set can be selected the current support language's Translation
						// and recognize language
						setCanTranslationAndRecogLanguage(mWhichEngine);
						setRecogAndTransLanguageTrans();
					} else {
						// Set can be selected the current support language's Translation
						// and recognize language
						setCanTranslationAndRecogLanguage(mWhichEngine);

						// Get Device's language
						String deviceLanguage = Locale.getDefault().getLanguage()
								+ "_" + Locale.getDefault().getCountry();

						if (deviceLanguage.equals("zh_TW")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
						} else if (deviceLanguage.equals("zh_CN")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Simplified_Chinese);
						} else if (deviceLanguage.equals("ja_JP")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Japanese);
						} else if (deviceLanguage.equals("ko_KR")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Korean);
						} else {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
						}

						mRecognizeLanguage = (String) getString(R.string.Lang_recog_english);

					}

					// Kept false so the reload block later in onCreate does not run; recognition
					// waits for the setting screen's result.
					mHasSettingLanguage = false;

					Intent appIntent1 = new Intent();
					Bundle appBundle1 = new Bundle();
					appBundle1.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
					appBundle1.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
					appBundle1.putInt("LANGUAGE_ENGINE", mWhichEngine);
					appBundle1.putInt("WHICH_APP", mWhichApp);
					appBundle1.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);				
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
					appBundle1.putBoolean("BROWSE_MODE", mIsBrowseMode);
					appBundle1.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
					appBundle1.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
					appIntent1.putExtras(appBundle1);
					appIntent1.setClass(Recognize.this, RecognizeLanguageSetting.class);
					startActivityForResult(appIntent1, 2000);
				} 
			} else if (savedInstanceState != null){
				// Set can be selected the current support language's Translation and
				// recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();
			}

			break;
		default:
			break;
		}

		// Browsing a saved entry: the saved texts, kernel language and translation ID replace the
		// ones read from the pref, and the language names are rebuilt from them.
		if (mIsBrowseMode == true) {
			if (mRecognizeContentComponentObject != null) {
				mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
				mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
				mOCRMode = mRecognizeContentComponentObject.mRecognizeLanguage;
				mTranslationID = mRecognizeContentComponentObject.mTranslationLanguage;

				// Set can be selected the current support language's Translation and recognize
				// language
				setCanTranslationAndRecogLanguage(mWhichEngine);

				setRecogAndTransLanguageTrans();

			}

		}
		

		
	    // A processed copy named <id>_tmp.jpg, if present, is recognized instead of the original
	    // image.
	    File imageFile = new File(mDirectory+mImageID+ "_tmp.jpg");
	    if( imageFile != null && imageFile.exists()){
	    	aHasProcess=true;
	    }		

		// Central dispatcher on the UI thread; each branch keys on msg.what and touches views and
		// fields, so messages must only arrive after init has run.
		staticRecognizeActivityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Arrives after GetRecognizeFilesAsyncTask finishes, or directly when restoring;
				// gives the parsed blocks to the view and decides between auto-selection,
				// restoring the old selection and tips.
				if (msg.what == R.id.recognize_copy_load_pages) {

                    mHasSettingLanguage=true;
                    
                	// Adds a five-value array whose first value is 1, the same first value the
                	// core-DA-update branch filters out of native progress arrays, then marks the
                	// progress as not finished.
                	mDAContentShort.add(new short[]{1,0,0,0,0});                
            		mImageRecognize.setDAContent(mDAContentShort);
            		mImageRecognize.setCoreDAFinish( false );
        			mImageRecognize.setSelectMode(mSelectMode);
 		        	mImageRecognize.setOCRMode(mOCRMode);
				// On restore the blocks are parsed again from the saved buffer, since the static
				// list was recreated empty by init.
				if(mIsSavaInstanceState){
					setCoreRecognizeToMyStruct();	
				}

            		Log.d("20160203devLogdv","handleMessage staticDocumentRecogInfoArrayList.size(): "+staticDocumentRecogInfoArrayList.size());
            		mImageRecognize.setDocumentRecogInfoArrayList(staticDocumentRecogInfoArrayList);
            		
            		if(mShowDAEffectDialog != null && mShowDAEffectDialog.isShowing()){
            			mShowDAEffectDialog.dismiss();         			
            		}                    

            		// A finished toast only for a new recognition; on restore the content is just
            		// shown again.
            		if(!mIsSavaInstanceState){
                		if( (staticDocumentRecogInfoArrayList.size() != 0) || !(staticDocumentRecogInfoArrayList.isEmpty())){
                			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_finish), Toast.LENGTH_SHORT).show();
                		}
                	}
             
                	boolean hasError=false;
                	// No blocks: the busy flag is released at once and hasError stops the auto-tap
                	// below.
                	if( (staticDocumentRecogInfoArrayList.size() == 0) || (staticDocumentRecogInfoArrayList.isEmpty())){
                		setSwitchRecigAndTransCanWork();
                		Toast.makeText(Recognize.this, getText(R.string.Lang_recognize_no_result), Toast.LENGTH_SHORT).show();
                		hasError=true;
                	}
                	
                	Log.d("20160204DevLog","mHasSwitchRecogAndTrans: "+mHasSwitchRecogAndTrans+" mHelpUserSelectAMoreCharBlock: "+mHelpUserSelectAMoreCharBlock);
                	
                    boolean HasShowTips=false;

					// Restoring a screen where the block was already picked: the added text and
					// arrow come back, the saved selection is replayed after 500 ms, and tips two
					// or three continue if they were not yet seen.
					if(mIsSavaInstanceState && (mHelpUserSelectAMoreCharBlock == false) ){	
						Log.d("20160525devLog", "a");

						mHelpUserSelectAMoreCharBlock=false;

						if (mHasAddText) {
							mRecogFrameET.setText(mRecognizeContent.toString().trim());
							
				        	setShareBtnVisble(true);
				        	
				            // What Add Count Btn should shows
				            mAddCountTV.setText(String.valueOf(mAddCountNumber));
				            
				            showTransDeleteVoicIcon(2);
				            
				            if(getCheckFirstThreeTips() == false){
				                mShowTipsHandler.postDelayed(showThreeTipsRunnable, 750);
				                HasShowTips=true;
							}	            
				            
				        }

				    	mTouchBlockHandler.postDelayed(SaveInstanceTouchBlockRunnable, 500);  	
				        
				        if(getCheckFirstTips() == true && getCheckFirstTwoTips() == false){
				    		mShowTipsHandler.postDelayed(showTwoTipsRunnable, 550);
				    		HasShowTips=true;
				    	}       
					}else if(mHelpUserSelectAMoreCharBlock && !hasError){
                    	mTouchBlockHandler.postDelayed(touchBlockRunnable, 500);
                    }
					
                    // The first tip runs while its preference flag is unset; when any tip is
                    // posted, setting the busy flag free is left to the tip dismissal path.
                    if(getCheckFirstTips() == false){ 
						mShowTipsHandler.postDelayed(showOneTipsRunnable, 550);
						HasShowTips=true;
                    }
                    
                    // With no tip shown, a restored expanded field is reopened after 550 ms.
                    if(HasShowTips == false && mIsShowRecogEdittext){
    	        		mShowTipsHandler.postDelayed(ShowRecogEdittextRunnable, 550);
                    }
                    
                    // Without tips and after the auto-tap already ran, the busy flag is released
                    // here; otherwise touchBlockRunnable does it.
                    if(HasShowTips == false){
                    	if(mHelpUserSelectAMoreCharBlock == false){
	                    	Log.d("20160525devLog", "!HasShowTips");
                    		setSwitchRecigAndTransCanWork();
                    	}
                    }

                    // Progress arrays are cleared after each load, so the next recognition starts
                    // from an empty list.
                    mDAContentShort.clear();
                    
				} else if (msg.what == R.id.click_tips) {
	        		// Tip one dismissed: its flag is stored and tip two is posted at once.
	        		if (mHasShowOneTips){
						setCheckFirstTips(true);
	        			mShowTipsHandler.postDelayed(showTwoTipsRunnable,0);
	        		}
	        		
	        		// Tips two and three store their flags and release the busy flag, which the
	        		// tip path had kept set.
	        		if (mHasShowTwoTips){
	        			mHasShowTwoTips= false;
	        			setCheckFirstTwoTips(true);
						setSwitchRecigAndTransCanWork();
	        		}
	        		
	        		if (mHasShowThreeTips){
	        			mHasShowThreeTips = false;
	        			setCheckFirstThreeTips(true);
						setSwitchRecigAndTransCanWork();
	        		}
	        		
				} else if (msg.what == R.id.recognize_add_recognize_text) {	
					
					// Appends the characters inside the current selection to the recognize field.
					setRecognizeText();

				} else if (msg.what == R.id.recognize_save_recognize_finish) {
					// Save finished: the progress dialog closes and the content is returned to the
					// caller with goBack(1).
					mImageProcessDialog.dismiss();
					goBack(1);
				} else if (msg.what == R.id.recognize_share_recognize_finish) {

					// Share finished: the text file written by ShareRecognizeAsyncTask is sent as
					// a plain-text stream.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// The file the share task wrote; when it is missing nothing is sent, but the
					// dialog still closes.
					File shareFile = new File(mSharedTextFile);

					if (shareFile.exists()) {
						// API 23 and later get a content Uri from FileProvider, using
						// mProviderName when it is set; older versions get a file Uri.
						shareIntent.putExtra(Intent.EXTRA_STREAM, 
								Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
										(mProviderName == null || mProviderName.equals("")) ? FileProvider.getUriForFile(Recognize.this, getString(R.string.recognize_provider), shareFile) : FileProvider.getUriForFile(Recognize.this, mProviderName, shareFile)
										: Uri.fromFile(shareFile));
						switch (mWhichApp) {
						case 0:
						case 2:
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
							break;
						case 1:
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									getString(R.string.Menu_export_wn_share));
							break;

						default:
							break;
						}
						shareIntent.setType("text/plain");
						startActivity(shareIntent);
					}

					mImageProcessDialog.dismiss();

				}

				else if (msg.what == R.id.recognize_can_not_voice) {
					// Display a warning
					if (mIsShowWarmToast == false) {
						mIsShowWarmToast = true;
						// Stop the voice
						synchronized (mForVoiceCuttingText) {
							mForVoiceCuttingText.clear();
						}
						stopVoice();
						@SuppressWarnings("unused")
						int responseCode = msg.getData().getInt("responseCode");
						Toast.makeText(
								Recognize.this,
								getText(R.string.Menu_recognize_current_can_not_voice),
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == R.id.recognize_do_translation) {
					// One translated piece has been shown: its entry is removed and the next head
					// is sent. Example: three pieces give three results; after the third removal
					// the list is empty and doTranslation does nothing.
					if (mTempText.size() > 0) {
						mTempText.remove(0);
						doTranslation();
					}
				} else if (msg.what == R.id.recognize_clean_recognize_finish) {
					// Clean finished: the dialog closes and the caller gets JUDGE_CODE_ID 1 from
					// goBack(0).
					mImageProcessDialog.dismiss();
					goBack(0);
				}else if(msg.what == R.id.recognize_copy_core_database_sucess){
					// Initialize the OCR and do something
		       		initialRecognizeView();
		 			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();					

				} else if (msg.what == R.id.locale_no_language_package_and_no_network) {

					// Neither the language package nor the network is available,
					// so stop the voice.
					synchronized (mForVoiceCuttingText) {
						mForVoiceCuttingText.clear();
					}
					stopVoice();
					Toast.makeText(Recognize.this,
							getText(R.string.Net_network_failed_alert_dlg_message),
							Toast.LENGTH_SHORT).show();
				}  else if (msg.what ==R.id.recognize_core_da_update){
                	System.gc();
                	short[] tempShort = (short[]) msg.obj;
                    mImageRecognize.setCoreDAFinish( true );
                    
                    if(tempShort != null){
                    	
                    	for(int b=0;b<tempShort.length;b++){
                    		Log.d("20160106devLogaa!!", "tempShort["+b+"]: "+tempShort[b]);
                    	}

                        if(tempShort[0] != 1){
                        	mDAContentShort.add( tempShort);
                        	mImageRecognize.setDAContent( mDAContentShort);                	
                        }
                        

                    }
                    
                	
                } else if (msg.what == R.id.recognize_save_bookmarks) {
					mIsWantToChangeRecog = false;
					mIsWantToChangeTrans = false;
					mHasSaveBookmarks = true;
				}  else if( msg.what == RecognizeContentPref.LiteVersionCallBackID){
					boolean success = (Boolean) msg.obj;
					if( success ){
						mIsWorldictionayLiteVersion = false;
					}else{
						goBack(2);
					}
				}  else if(msg.what ==R.id.search_baidu_result){
					// Result of the searchBaidu path; element 0 is appended and
					// attachTranslationContent sends the next piece, just as the thread path does.
					String[] tempTextArray = (String[]) msg.obj;
					 mTempTextForTrans = tempTextArray[0];
					 mTranslateContent = mTranslateContent + mTempTextForTrans;
					 attachTranslationContent();
				}
				super.handleMessage(msg);
			}
		};
		// Lets EngineManager post its translation results to this activity's handler.
		mEngineManager.setHandler(staticRecognizeActivityHandler);

		init();

		// Entry mode 2 restored after languages were set: the view is prepared again and the saved
		// buffer is reloaded through the load-pages message.
		if(mEntryMode == 2){
			if(mHasSettingLanguage == true){
				mHasSettingLanguage=false;
				
            	initialRecognizeView();
            	
            	Message tempMessage = new Message();
    			tempMessage.what = R.id.recognize_copy_load_pages;
    			staticRecognizeActivityHandler.sendMessage(tempMessage);          	
			}
		}

        // Runs after init because it reads the recognize field and other views that init looks up.
        setActionbar();

		mIsFrist = false;
		
		// Entry mode 1 starts recognition at once, or reloads the saved buffer when restoring.
		if(mEntryMode == 1){
    		initialRecognizeView();
		Log.d("20160203devLogdv","\u9032\u5165\u4e0d\u4fdd\u7559\u72c0\u614b mIsSavaInstanceState: "+mIsSavaInstanceState);
    		// Restored while the language screen was open: loading waits for onActivityResult,
    		// which sends the load-pages message itself.
    		if(mIsSavaInstanceState && mHasSettingLanguageForENTRY_RECOGNIZE){
    		}else{
    			if(mIsSavaInstanceState){
    				Message tempMessage = new Message();
        			tempMessage.what = R.id.recognize_copy_load_pages;
        			staticRecognizeActivityHandler.sendMessage(tempMessage);  
    			}else{
	    			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
    			}
    		}
    	}
    }

	/**
	 * Fills the working fields either from the saved bundle (first argument true) or, once only,
	 * from the RECOGNIZE extra of the launching intent. Both paths copy the same pref fields, and
	 * the saved path also restores the UI flags and the result buffer.
	 */
	private void initialIntentPref(boolean isSavedInstanceData, Bundle Data) {

		if (isSavedInstanceData) {
			if (Data != null) {
				mIsSavaInstanceState = true;
				// The bundle is expected to hold the RECOGNIZE pref that onSaveInstanceState
				// always writes.
				mRecognizeContentPref = (RecognizeContentPref) ( Data
						.getSerializable("RECOGNIZE"));

				// The pref carries a content component only when the recognize text was non-empty
				// at save time.
				if (mRecognizeContentPref.mRecognizeContentComponent != null) {
					mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;
					// set recognize content
					mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
					// set translate content
					mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
				}
				mImageID = mRecognizeContentPref.mImagePath;
				mDirectory = mRecognizeContentPref.mDirectory;
				mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
				mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
				mShareFilePath = mRecognizeContentPref.mShareFilePath;
				mWhichEngine = mRecognizeContentPref.mEngine;

				mWhichApp = mRecognizeContentPref.mWhichApp;

				mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
				mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
				mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
				mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
				mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
				mRecognizeLanguaheSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
				mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
				mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
				mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
				mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;

				mTranslationID = mRecognizeContentPref.mTranslationLanguage;
				mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
				mEntryMode = mRecognizeContentPref.mEntryMode;
				mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
				mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
				mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
				mSelectMode = mRecognizeContentPref.mSelectMode;
				mHasGetIntent = true;

				mProviderName = mRecognizeContentPref.mProviderName;
				mUUID = mRecognizeContentPref.mUUID;

				mLiteCounter = mRecognizeContentPref.mLiteCounter;
				mIsWorldictionayLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;

				mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;

				// for ActionBar UI
				mHasAddText = Data.getBoolean("HAS_ADD_TEXT");
				mAddCountNumber = Data.getInt("ADD_COUNT_NUMBER");
				mTouchBlockIndex = Data.getInt("TOUCH_BLOCK_INDEX");
				mTouchStartIndex = Data.getInt("TOUCH_START_INDEX");
				mTouchEndIndex = Data.getInt("TOUCH_END_INDEX");

				mIsShowRecogEdittext = Data.getBoolean("IS_SHOW_RECOG_EDITTEXT");
				// These override the browse flags just read from the pref with the ones saved from
				// the running screen, which may have changed, for example when the translation
				// panel was opened.
				mIsBrowseMode = Data.getBoolean("IS_BROWSE_MODE");
				mIsEntryBrowseMode = Data.getBoolean("IS_ENTRY_BROWSE_MODE");
				mHelpUserSelectAMoreCharBlock = Data.getBoolean("HELP_USER_SELECT_A_BLOCK");
				mHasSettingLanguage = Data.getBoolean("HAS_SETTING_LANGUAGE");
				mIsFirstEntryCallLanguageSetting = Data.getBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING");
				mHasSettingLanguageForENTRY_RECOGNIZE = Data.getBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE");
				Log.d("20160204devLoga", "mIsBrowseMode: "+mIsBrowseMode+" mIsEntryBrowseMode: "+mIsEntryBrowseMode);
				// Same condition onSaveInstanceState uses when it saves the flag row: true unless
				// both flags are set. The saved array replaces the preallocated buffer.
				if(!mIsBrowseMode || !mIsEntryBrowseMode) {
					Log.d("20160203devLogdv", "initialIntentPref true");
					mOcrDAJpegBufferResult = Data.getShortArray("CORE_DATA");
					mAllFlagRow = Data.getFloatArray("All_FLAG_LOCATION");
					Log.d("20160203devLogdv", " mOcrDAJpegBufferResult: "+mOcrDAJpegBufferResult.length);
				}
			}
		} else {
			// The intent is read only once per instance, guarded by mHasGetIntent.
			if (!mHasGetIntent) {

				mRecognizeContentPref = (RecognizeContentPref) getIntent()
						.getSerializableExtra("RECOGNIZE");

				mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;

				mImageID = mRecognizeContentPref.mImagePath;
				mDirectory = mRecognizeContentPref.mDirectory;
				mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
				mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
				mShareFilePath = mRecognizeContentPref.mShareFilePath;
				mWhichEngine = mRecognizeContentPref.mEngine;
				mWhichApp = mRecognizeContentPref.mWhichApp;

				mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
				mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
				mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
				mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
				mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
				mRecognizeLanguaheSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
				mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
				mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
				mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
				mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;

				mTranslationID = mRecognizeContentPref.mTranslationLanguage;
				mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
				mEntryMode = mRecognizeContentPref.mEntryMode;
				mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
				mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
				mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
				mSelectMode = mRecognizeContentPref.mSelectMode;
				mHasGetIntent = true;

				mProviderName = mRecognizeContentPref.mProviderName;
				mUUID = mRecognizeContentPref.mUUID;

				mLiteCounter = mRecognizeContentPref.mLiteCounter;
				mIsWorldictionayLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;

				mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;
				Log.d("20160528devLog", "a mIsCannotChangeEngine: "
						+ mIsCannotChangeEngine);
			}
		}
	}

	/**
	 * Saves a new RecognizeContentPref built from the current fields, plus the full result buffer
	 * and UI flags, so initialIntentPref can rebuild the screen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		if (outState == null) {
			outState = new Bundle();
		}
		RecognizeContentPref tmp;
		RecognizeContentComponent tmpComponent = null;
		// The component is included only for non-empty text; otherwise null is saved and
		// initialIntentPref keeps its defaults.
		if (mRecognizeContent != null && !mRecognizeContent.equals("")) {
			tmpComponent = new RecognizeContentComponent(mRecognizeContent,
					mTranslateContent, mOCRMode, mTranslationID, mWhichEngine,
					mLiteCounter);

			// The browse flags, directory and image path come from the original pref; the current
			// browse flags are saved separately under IS_BROWSE_MODE and IS_ENTRY_BROWSE_MODE.
			tmp = new RecognizeContentPref(
					mRecognizeContentPref.mIsBrowseMode,
					mRecognizeContentPref.mIsEntryBrowseMode,
					mRecognizeContentPref.mDirectory,
					mRecognizeContentPref.mImagePath, mShareFilePath,
					tmpComponent, mWhichEngine, mWhichApp, mRecognizeMainLayout,
					mRecognizeContentPref.mRecognizeActionBarLayout,
					mRecognizeLanguageSettingLayout,
					mRecognizeLanguageSettingActionbarLayout,
					mRecognizeLanguageSettingRecogAdapterLayout,
					mRecognizeLanguageSettingTransAdapterLayout,
					mRecognizeLanguaheSettingRecogBrowseAdapterLayout,
					mRecognizeSaveDialogLayout, mRecognizeAddCheckDialogLayout,
					mRecognizeCleanDialogLayout, mRecognizeDeleteDialogLayout,
					mOCRMode, mTranslationID, mEntryMode, mHasCopyCoreDatabase,
					mHasShowDoneBtn);
		} else {

			tmp = new RecognizeContentPref(
					mRecognizeContentPref.mIsBrowseMode,
					mRecognizeContentPref.mIsEntryBrowseMode,
					mRecognizeContentPref.mDirectory,
					mRecognizeContentPref.mImagePath, mShareFilePath, null,
					mWhichEngine, mWhichApp, mRecognizeMainLayout,
					mRecognizeContentPref.mRecognizeActionBarLayout,
					mRecognizeLanguageSettingLayout,
					mRecognizeLanguageSettingActionbarLayout,
					mRecognizeLanguageSettingRecogAdapterLayout,
					mRecognizeLanguageSettingTransAdapterLayout,
					mRecognizeLanguaheSettingRecogBrowseAdapterLayout,
					mRecognizeSaveDialogLayout, mRecognizeAddCheckDialogLayout,
					mRecognizeCleanDialogLayout, mRecognizeDeleteDialogLayout,
					mOCRMode, mTranslationID, mEntryMode, mHasCopyCoreDatabase,
					mHasShowDoneBtn);
		}

		// Fields the constructor does not take are set afterwards.
		tmp.mIsDialogSystemMode = mIsDialogSystemMode;
		tmp.mSelectMode = mSelectMode;
		tmp.mProviderName = mProviderName;
		tmp.mUUID = mUUID;
		tmp.mLiteCounter = mLiteCounter;
		tmp.mIsWorldictionayLiteVersion = mIsWorldictionayLiteVersion;

		tmp.mIsCannotChangeEngine = mIsCannotChangeEngine;
		outState.putSerializable("RECOGNIZE", tmp);
		// The whole buffer is saved: 65536 shorts, 131072 bytes of data in the bundle.
		outState.putShortArray("CORE_DATA", mOcrDAJpegBufferResult);

		// Selection and add state are saved only outside saved-entry browsing, matching the
		// restore condition in initialIntentPref.
		if(!mIsBrowseMode || !mIsEntryBrowseMode) {
			if (mImageRecognize != null) {
				outState.putFloatArray("All_FLAG_LOCATION",
						mImageRecognize.getFlagRow());
				outState.putInt("TOUCH_BLOCK_INDEX",
						mImageRecognize.getTouchBlockIndex());
				outState.putInt("TOUCH_START_INDEX",
						mImageRecognize.getTouchBlockStartLineIndex());
				outState.putInt("TOUCH_END_INDEX",
						mImageRecognize.getTouchBlockEndLineIndex());
			}
			outState.putBoolean("HAS_ADD_TEXT", mHasAddText);
			outState.putInt("ADD_COUNT_NUMBER", mAddCountNumber);

			outState.putBoolean("IS_SHOW_RECOG_EDITTEXT", mIsShowRecogEdittext);
		}
		outState.putBoolean("IS_BROWSE_MODE", mIsBrowseMode);
		outState.putBoolean("IS_ENTRY_BROWSE_MODE", mIsEntryBrowseMode);
		outState.putBoolean("HELP_USER_SELECT_A_BLOCK",
				mHelpUserSelectAMoreCharBlock);
		outState.putBoolean("HAS_SETTING_LANGUAGE", mHasSettingLanguage);
		outState.putBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING",
				mIsFirstEntryCallLanguageSetting);
		outState.putBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE",
				mHasSettingLanguageForENTRY_RECOGNIZE);

		super.onSaveInstanceState(outState);
	}

	// writes each short as two bytes, low byte first
	private void saveCoreRecognize(){
		// Writes <mShareFilePath><mImageID>.dat. OutputStream.write(int) keeps only the low 8
		// bits, so a value of 0x1234 is written as 0x34 then 0x12; the full buffer gives 131072
		// bytes. Errors are only printed.
		try {
			FileOutputStream os = new FileOutputStream(mShareFilePath + mImageID + ".dat");
			for(int i=0; i<mOcrDAJpegBufferResult.length; i++){
				os.write(mOcrDAJpegBufferResult[i]);
				os.write(mOcrDAJpegBufferResult[i]>>8);
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restoring is done earlier in onCreate through initialIntentPref; this only calls the
		// platform default.
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Binds the image view and loads the processed _tmp.jpg when it exists, else the original;
	 * calculateScaleSize runs first so mPicScaleSize is ready before results are parsed.
	 */
	private void initialRecognizeView() {
		mImageRecognize = (ImageRecognizeView) findViewById(R.id.imageview_layout_pic);

		File f= new File(mDirectory + mImageID + "_tmp.jpg");
		if( f!= null && f.exists()) {
			calculateScaleSize(f.getPath());
			mImageRecognize.initial(f.getPath(), mDirectory);
		}
		else {
			calculateScaleSize(mDirectory + mImageID + ".jpg");
			mImageRecognize.initial(mDirectory + mImageID + ".jpg", mDirectory);
		}

		mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
		mImageRecognize.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a hex ID from lenght bytes: bytes 0 and 1 from the time, the middle ones from
	 * SecureRandom, and the last two from the sum of all earlier bytes. Values are remainders by
	 * 0xFF (255) of signed numbers, so they may be negative before the byte cast. For 16 bytes the
	 * result has 32 hex characters.
	 */
	public String getUniqueID(int lenght) {
		byte[] barray = new byte[lenght];
		String s = "";
		// 先用時間去產生亂數
		long timeSeed = new Date().getTime();

		SecureRandom sr = new SecureRandom();
		sr.setSeed(timeSeed);

		// 第一byte用時間的第2byte來產生
		barray[0] = (byte) ((timeSeed >> 8) % 0xFF);
		// 第二byte用時間的第1byte來產生
		barray[1] = (byte) (timeSeed % 0xFF);

		// 中間的byte都隨機產生
		for (int i = 0; i < (lenght - 4); i++) {
			barray[i + 2] = (byte) (sr.nextLong() % 0xFF);
		}

		// 這邊先用檢查碼把前面的都加起來再用兩個byte表示
		int allDataSum = 0;
		// Sums the signed values of bytes 0 to lenght-3, so the sum can be negative; bytes
		// lenght-2 and lenght-1 take its high and low parts.
		for (int i = 0; i < (lenght - 2); i++) {
			allDataSum += barray[i];
		}
		// 倒數第二個byte是檢查碼高位byte
		// 倒數一個byte是檢查碼低位byte
		barray[lenght - 2] = (byte) (((allDataSum >> 8) % 0xFF));
		barray[lenght - 1] = (byte) (allDataSum % 0xFF);

		// 這邊把data每一byte轉成十六位字串
		for (int i = 0; i < barray.length; i++) {
			s += byteToHex(barray[i]);
		}

		return s;
	}

	/**
	 * Two lowercase hex digits per byte. Example: (byte)0xAF is -81; the shift works on the
	 * sign-extended int, and masking with 0x0f keeps the nibble, giving 'a' and 'f'.
	 */
	private String byteToHex(byte b) {
		// 主要是用來把byte轉成十六位字串
		return new StringBuffer().append(toHexChar((b >>> 4) & 0x0f))
				.append(toHexChar(b & 0x0f)).toString();
	}

	/**
	 * Releases the busy flag so the swap button can start another recognition.
	 */
	private void setSwitchRecigAndTransCanWork() {
		if (mHasSwitchRecogAndTrans) {
			mHasSwitchRecogAndTrans = false;
		}
	}

	/**
	 * Returns the index of the block whose character boxes have the largest total area. Example:
	 * areas 300 and 500 give 1. Ties keep the earlier block, and an empty list gives 0.
	 */
	private int getMoreCharBlockIndex() {
		float charSizeSum = 0;
		float charSizeSumMax = 0;
		int moreCharBlockIndex = 0;
		for (int countNumber = 0; countNumber < Recognize.staticDocumentRecogInfoArrayList
				.size(); countNumber++) {
			charSizeSum = 0;
			for (int charIndex = 0; charIndex < Recognize.staticDocumentRecogInfoArrayList
					.get(countNumber).mCharRectF.size(); charIndex++) {
				RectF[] tmpCharArray = Recognize.staticDocumentRecogInfoArrayList
						.get(countNumber).mCharRectF.get(charIndex);
				for (int lineIndex = 0; lineIndex < tmpCharArray.length; lineIndex++) {
					float charSize = (tmpCharArray[lineIndex].right - tmpCharArray[lineIndex].left)
							* (tmpCharArray[lineIndex].bottom - tmpCharArray[lineIndex].top);
					charSizeSum = charSizeSum + charSize;
				}
			}
			if (charSizeSum > charSizeSumMax) {
				charSizeSumMax = charSizeSum;
				moreCharBlockIndex = countNumber;
			}
		}
		return moreCharBlockIndex;
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Speech stops when the screen leaves the foreground.
		stopVoice();
	}

    /************************************************************************
     *  PURPOSE: Get line start coordination x y In moreCharBlockIndex
     *  INPUT  : aBlockIndex  Get start x y from this moreCharBlockIndex in this moreCharChar
     *  RETURN : int[] { x, y }
     ************************************************************************/
    private int[] getMoreCharBlockLineIndexXY(int aBlockIndex)
    {
        //return Lines Start Coordination
        //[0]:StartX, [1]:StartY 

        //Let i equal first Line Index
        int i = 0;
        int startX = 0, startY = 0;
        int lineWidth = 0, lineHeight = 0;
        int LineHeightAverage = 0;


        for(int m = 0; m < staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(); m++)
        {
            if(!staticIsVerticalWord)
                LineHeightAverage += (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).top);
            else
                LineHeightAverage += (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(m).left);

        }



        // Integer average. Example: heights 20 and 25 give 45 / 2 = 22; only lines taller than 22
        // px take part.
        LineHeightAverage /= staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size();
        Log.d("####", "LineHeightAverage: " + LineHeightAverage + " staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(): " + staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size());



        for(int i2 = 0; i2 < staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.size(); i2++)
        {

            Log.d("####", "i: " + i2 + " width: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left));
            Log.d("####", "height: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top));

            if(!staticIsVerticalWord)
            {

                // Among lines thicker than average, the longest one wins. Example: heights 20, 30,
                // 40 with average 30: only the 40 px line qualifies, whatever its width.
                if(LineHeightAverage < (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top))
                {
                    Log.d("####", "width: " + (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) + " LineWidth: " + lineWidth);
                    if((int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) > lineWidth)
                    {
                        lineWidth = (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left) ;
                        i = i2;
                    }

                }

            } else
            {
                // Vertical text: thickness is measured across (right minus left) and length down
                // (bottom minus top).
                if(LineHeightAverage < (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).right - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).left))
                {
                    if((int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top) > lineHeight)
                    {
                        lineHeight = (int)(staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).bottom - staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i2).top);

                        i = i2;
                    }
                }

            }   
        }

        // Returns the chosen line's left and top, truncated to int.
        startX = (int)staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i).left;
        startY = (int)staticDocumentRecogInfoArrayList.get(aBlockIndex).mLineRectF.get(i).top;

        int[] a = {startX, startY};
        return a;

    }

    /************************************************************************
     *  PURPOSE: Get CenterPoint in moreCharBlockIndex
     *  INPUT  : aBlockIndex  Get center coordinate from this moreCharBlockIndex in this moreCharChar
     *  RETURN : int[] { x, y }
     ************************************************************************/
    private int[] getMoreCharBlockIndexCenterXY(int aBlockIndex )
    {
        //return Block Center Coordination
        //[0]:CenterX, [1]:CenterY
        int centerX = (int) (staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.right + staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.left)/2;
        // The cast applies to the sum before the integer division. Example: left 10.5 and right
        // 101.7 give (int)112.2 = 112, then 112 / 2 = 56.
        int centerY = (int) (staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.bottom + staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.top)/2;

        int[] a = {centerX, centerY};
        return a;
    }

    /************************************************************************
     *  PURPOSE: Get Start Coordinate in moreCharBlockIndex
     *  INPUT   : aBlockIndex  Get start coordinate from this moreCharBlockIndex in this moreCharChar
     *  RETURN   : int[] { x, y }
     ************************************************************************/
    private int[] getBlockStartXY(int aBlockIndex)
    {
        //return Block Start CoordiNation
        int startX = 0;
        int startY = 0;

        // Top-left corner of the block's rectangle, truncated to int.
        startX = (int) staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.left;
        startY = (int) staticDocumentRecogInfoArrayList.get(aBlockIndex).mBlockRectF.top;

        int[] a = {startX, startY};

        return a;
    }
    // To record related listener for lite/full
    public static void setLiteFullListener( LiteFull aLiteFull )
    {
        // Static, so the listener set by any caller serves every instance; the add click calls it
        // when the lite limit is reached.
        staticLiteFull = aLiteFull;
    }

    /************************************************************************
     *  PURPOSE: Save current bitmap when freeze
     *  INPUT  : None
     *  RETURN : None
     ************************************************************************/
    private void createAnimationBitmap()
    {
        // Cuts the selected area, given as x, y, width and height by the view, out of the
        // displayed bitmap and saves it as a JPEG at quality 50 under mDirectory;
        // addRecognizeContent loads that file right after. Nothing is cut when the width is 0 or
        // less.
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.white));

        int[] animationCoordinate = mImageRecognize.getAnimationCoordinate();
        // animationCoordinate = { pointX, pointY, width, height };
        Bitmap bitmap = mImageRecognize.getBitmap();

        // File to save the cut bitmap into
        File savedBitmapFile = new File(mDirectory + "recognizeforanimation.jpg");

        if ( animationCoordinate[2] > 0 )
        {
            Bitmap cutbitmap = Bitmap.createBitmap( bitmap,
                                                    animationCoordinate[0], animationCoordinate[1],
                                                    animationCoordinate[2], animationCoordinate[3] );

            if (cutbitmap != null)
            {
                Canvas cutCanvas = new Canvas(cutbitmap);
                cutCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                try
                {
                    OutputStream outputStream = new FileOutputStream(savedBitmapFile);
                    cutCanvas.drawBitmap(cutbitmap, 0, 0, paint);
                    cutbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    outputStream.close();
                }
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            if (cutbitmap != null)
            {
                cutbitmap.recycle();
            }
        }
    }
    /************************************************************************
     *  PURPOSE: Load Recognize Language and Translation Language
     *  INPUT     : None
     *  RETURN  : None
     ************************************************************************/
    private void setRecogAndTransLanguageTrans()
    {
        // Turns the saved translation ID into a display name, and the kernel language into the
        // recognize mode (element 0, parsed as int) and display name (element 1).
        mTranslationLanguage = RecogLangManager.getTranslationLanguage(this, mTranslationID);
        String[] recognizeLanguage = RecogLangManager.changeRecognizeLanguage(this, mOCRMode, mWhichApp);
        mRecognizeMode = Integer.parseInt(recognizeLanguage[0]);
        mRecognizeLanguage = recognizeLanguage[1];
    }

    /************************************************************************
     *  PURPOSE: Show icon to switch recognition/translation language on action-bar
     *  INPUT  : None
     *  RETURN : None
     ************************************************************************/
    private void setActionBarLanguageSwitchIcon()
    {           
        // Browse mode and targets outside mCanTranslationAndRecogLanguage both get the inactive
        // icon and a non-clickable button; only a target that can also be recognized makes the
        // swap available.
        if (mIsBrowseMode)
        {
            mRecognizeSwitchTranslationLL.setClickable(false);
            switch (mWhichApp)
            {
                case 0:
                    mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
                    break;
                case 1:
                case 2:
                    mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_trans);
                    break;
            }
        }
        else
        {
            if (checkWhetherTranslationOrNot(mTranslationLanguage))
            {
                mRecognizeSwitchTranslationLL.setClickable(true);
                switch (mWhichApp)
                {                    
                    case 0:                        
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.action_bar_swap_lang_selector);
                        break;
                    case 1:
                    case 2:
                		mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_switch_language_selecter);
                        break;
                }
            }
            else
            {
                mRecognizeSwitchTranslationLL.setClickable(false);
                switch (mWhichApp)
                {
                    case 0:
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.ic_action_bar_change_lang_n);
                        break;
                    case 1:
                    case 2:
                        mRecognizeSwitchTranslationIV.setImageResource(R.drawable.recog_trans);
                        break;
                }
            }
        }
    }

    /************************************************************************
     *  PURPOSE: Show/Hide share button
     *  INPUT  : True == will show share button
     *  RETURN : None
     ************************************************************************/
    private void setShareBtnVisble(boolean aVisble)
    {
        Log.d("!!!!!", "mWhichApp: " + mWhichApp);

        // mWhichApp 0 keeps share hidden whatever is asked; other apps show it on true (only if it
        // is not already visible) and hide it on false.
        if (mWhichApp == 0)
        {
            // Pen not support share.
            if (mShareLL != null)
            {
                mShareLL.setVisibility(View.GONE);
            }
        }
        else
        {
            if (mShareLL != null)
            {
                if(aVisble)
                {
                    if (    mShareLL.getVisibility() == View.INVISIBLE     ||
                            mShareLL.getVisibility() == View.GONE           )
                    {
                        mShareLL.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mShareLL.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the caller's action bar layout, wires the back, share, more, language and swap
     * buttons, and installs the view as the custom action bar. For mWhichApp 0 and 2 it also
     * builds the more-functions popup.
     */
    private void setActionbar() {
        mActionBar = getActionBar();
        LinearLayout view = null;
        switch (mWhichApp) {
            case 0:
            case 2:
                view = (LinearLayout) LayoutInflater.from(this).inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);
                // 更多功能popwindow
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.worldiction_more_popwindow_layout, null);
                mMoreSettingPopWindow = new PopupWindow(mView, (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_width), (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_height));
                mMoreSettingPopWindow.setFocusable(true);
                mLinearlayoutBoomarkBtn = (LinearLayout) mView.findViewById(R.id.linearLayout_bookmark);
                mLinearlayoutShareBtn = (LinearLayout) mView.findViewById(R.id.linearLayout_share);
                mPopBoomarkIV = (ImageView) mView.findViewById(R.id.imageView_bookmark);
                mPopBoomarkTV = (TextView) mView.findViewById(R.id.textView_bookmark);
                mPopShareIV = (ImageView) mView.findViewById(R.id.imageView_share);
                mPopShareTV = (TextView) mView.findViewById(R.id.textView_share);
                mLinearlayoutBoomarkBtn.measure(0, 0);
                mLinearlayoutShareBtn.measure(0, 0);

                // Transparent background and outside touch let the popup close when the user taps
                // elsewhere.
                mMoreSettingPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mMoreSettingPopWindow.setOutsideTouchable(true);

                mLinearlayoutBoomarkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Saves the current fields as a bookmark by broadcasting
                        // BROADCAST_ADD_INTENT with the content and UUID; the receiver is
                        // elsewhere.
                        dismissPop();
                        mRecognizeContent = mRecogFrameET.getText().toString().trim();
                        RecognizeContentComponent recognizeContentComponent = new RecognizeContentComponent(mRecognizeContent,
                                mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);

                        Intent broadcast;
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            broadcast = new Intent("BROADCAST_ADD_INTENT");
                        } else {
                            broadcast = new Intent("BROADCAST_ADD_INTENT");
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("RECOGNIZE_CONTENT", recognizeContentComponent);
                        mBundle.putString("RECOGNIZE_UUID", mUUID);
                        broadcast.putExtras(mBundle);
                        sendBroadcast(broadcast);
                    }
                });

                mLinearlayoutShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops speech, takes the translation field text, and writes the share
                        // file in the background; the handler sends it when done.
                        dismissPop();
                        if (mRecogFrameET.getText().length() > 0 && !mRecogFrameET.getText().equals("")) {
                            stopVoice();
                            if (mRecogFrameET.getText().length() < 0) {
                                mTranslateContent = "";
                            } else {
                                mTranslateContent = mTranslationFrameET.getText().toString();
                            }
                            new ShareRecognizeAsyncTask().execute();
                        } else {
                            Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case 1:
                view = (LinearLayout) LayoutInflater.from(this).inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);
                break;
            default:
                break;
        }

        //actionbar辨識語言和翻譯語言
        mRecogAndTransLL = (LinearLayout) view.findViewById(R.id.linearLayout_recog_and_trans);

        //畫面上方之辨識上一頁(返回鍵)文件/與分享和更多功能列
        mPreviousLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_previous);
        mShareLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_share);
        mMoreLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_more);

        //文件上面部分之辨識/翻譯切換鈕
        mRecognizeSwitchTranslationLL = (LinearLayout) view.findViewById(R.id.linearLayou_ident_symbol);

        //文件上面部分之辨識語文合翻譯語文
        mRecogActionBarTV = (TextView) view.findViewById(R.id.textview_ident_language);
        mTranslationActionBarTV = (TextView) view.findViewById(R.id.ident_translation);

        //畫面上方之辨識上一頁(返回鍵)文件/與分享和更多功能列
        mPreviousIV = (ImageView) view.findViewById(R.id.imageView_recognize_previous);
        mShareIV = (ImageView) view.findViewById(R.id.imageview_recognize_share);
        mMoreIV = (ImageView) view.findViewById(R.id.imageview_recognize_more);

        //文件上面部分之辨識/翻譯切換鈕
        mRecognizeSwitchTranslationIV = (ImageView) view.findViewById(R.id.ident_symbol);

        // Shows the current language names; they change later after the swap button and after
        // onActivityResult.
        mRecogActionBarTV.setText(mRecognizeLanguage);
        mTranslationActionBarTV.setText(mTranslationLanguage);

        // 分享按鈕隱藏
        setShareBtnVisble(false);

        // 非瀏覽模式時 更多功能列隱藏
        Log.d("&&&&&&&&","a");
        switch (mWhichApp) {
            case 0:
            case 2:
                if (!mIsBrowseMode) {
                    mMoreLL.setVisibility(View.GONE);
                }
                break;
            case 1:
                mMoreLL.setVisibility(View.GONE);
                if (mRecogFrameET.getText() != null && !mRecogFrameET.getText().equals("") && !mRecogFrameET.getText().toString().isEmpty()) {
                    Log.d("&&&&&&&&","b");
                    setShareBtnVisble(true);
                }
                break;
            default:
                break;
        }

        mMoreLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens below mMoreIV, moved down by the view height dimension.
                if (!mMoreSettingPopWindow.isShowing()) {
                    int xoffset = 0;
                    int yoffset = (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_view_height);
                    mMoreSettingPopWindow.showAsDropDown(mMoreIV, xoffset, yoffset);
                }
            }
        });

        mShareLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecogFrameET.getText().length() > 0 && !mRecogFrameET.getText().equals("")) {
                    stopVoice();
                    if (mRecogFrameET.getText().length() < 0) {
                        mTranslateContent = "";
                    } else {
                        mTranslateContent = mTranslationFrameET.getText().toString();
                    }
                    new ShareRecognizeAsyncTask().execute();
                } else {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Back button. For mWhichApp 0 and 2: an empty bookmark asks to delete it, changes to a
        // bookmark ask to update, an open translation panel closes to the image, a saved entry
        // asks to update or delete, and otherwise the screen closes with goBack(2). mWhichApp 1
        // asks to save or clean first.
        mPreviousLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (mWhichApp) {
                    case 0:
                    case 2:
                        // Bookmark saved but the field emptied with nothing added since: offers to
                        // delete the bookmark.
                        if (mHasSaveBookmarks && mRecogFrameET.getText().toString().equals("") && !mHasAddText) {
                            dialogForDeleteRecognizeContent(1, getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                    getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_no));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && (mIsWantToChangeRecog || mIsWantToChangeTrans)) {
                            dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                    getString(R.string.Com_update), getString(R.string.Com_cancel));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && !mIsWantToChangeRecog && !mIsWantToChangeTrans) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        } else if (!mIsEntryBrowseMode && mIsBrowseMode && mTranslationLL.getVisibility() == View.VISIBLE) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        } else {
                            // 第二次进入次页面
                            if (mIsBrowseMode && mIsEntryBrowseMode) {
                                // 点击进入时,mRecogFrameET显示有数据
                                if (!mRecogFrameET.getText().toString().isEmpty() && !mRecogFrameET.getText().toString().equals("")) {
                                    // A saved entry whose text changed (or whose translation
                                    // changed without a bookmark save) asks to update; unchanged
                                    // entries close.
                                    if (mIsWantToChangeRecog || (mIsWantToChangeTrans && !mHasSaveBookmarks)) {
                                        dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                                getString(R.string.Com_update), getString(R.string.Com_cancel));
                                    } else if (!mIsWantToChangeRecog && (mIsWantToChangeTrans && mHasSaveBookmarks)) {
                                        stopVoice();
                                        goBack(2);
                                    } else if (!mIsWantToChangeRecog && !mIsWantToChangeTrans) {
                                        stopVoice();
                                        goBack(2);
                                    }
                                    return;
                                } else {
                                    dialogForCleanRecognizContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_cancel));
                                    return;
                                }
                            } else {
                                stopVoice();
                                goBack(2);
                            }
                        }
                        break;
                    case 1:
                        // mWhichApp 1 saved entry: empty text asks to clean, changed text asks to
                        // save; neither returns early when nothing changed.
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                dialogForCleanRecognizContent(getString(R.string.Menu_clean_recognize_content), getString(R.string.Com_save), getString(R.string.Com_no));
                                return;
                            }else if(mIsWantToChangeRecog || mIsWantToChangeTrans){
                                dialogForSaveRecognizContent("","","");
                                return;
                            }
                        } else {
                            if (mTranslationLL.getVisibility() == View.GONE && mRecogFrameET.getText() != null && !mRecogFrameET.getText().toString().equals("") && (mIsWantToChangeRecog || mIsWantToChangeTrans)) {
                                dialogForSaveRecognizContent("", "", "");
                                return;
                            }
                        }

                        // Reached when no dialog was shown: a visible translation panel closes to
                        // the image, or for a saved entry the screen closes.
                        if (mIsBrowseMode) {
                            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                                if (mIsEntryBrowseMode) {
                                    stopVoice();
                                    goBack(2);
                                } else {
                                    closeRecogTransEditView();
                                }

                            } else if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        } else {
                            if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        });

        // actionbar
        mRecogAndTransLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks that languages are being changed from here, so onActivityResult entry mode
                // 1 knows to send the load-pages message itself after a restore.
                mHasSettingLanguageForENTRY_RECOGNIZE = true;

                stopVoice();

                //將Recognize和translation兩個字串打包傳遞(Recognize.java → RecognizeLanguageSetting.java)
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
                mBundle.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
                mBundle.putBoolean("BROWSE_MODE", mIsBrowseMode);//是否第一次進入ENTRY_RECOGNIZE mode
                mBundle.putInt("LANGUAGE_ENGINE", mWhichEngine);
                mBundle.putInt("WHICH_APP", mWhichApp);
                mBundle.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);

                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
                mBundle.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
                mBundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
                intent.putExtras(mBundle);
                intent.setClass(Recognize.this, RecognizeLanguageSetting.class);
                // Request 2000 is handled in onActivityResult.
                startActivityForResult(intent, 2000);
            }

        });

        // Recognize Language 和 Trnaslation Language 直接交換
        mRecognizeSwitchTranslationLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只交換一次
                if (!mHasSwitchRecogAndTrans) {
                    // Only while no recognition is running: the flag stays set until the new
                    // recognition's load-pages handling releases it.
                    mHasSwitchRecogAndTrans = true;
                    //Recognize Language → Translation Language
                    String mRecognizeLanguage_str = mTranslationLanguage;

                    //語言互換
                    recognizeStringSwitchToTranslationString();
                    setTranslationLanguage();
                    TranslationStringSwitchToRecognizeString(mRecognizeLanguage_str);
                    String[] mChangeRecogLanguage = RecogLangManager.changeRecognizeLanguage(Recognize.this,
                            mOCRMode, mWhichApp);
                    mRecognizeMode = Integer.parseInt(mChangeRecogLanguage[0]);
                    mRecognizeLanguage = mChangeRecogLanguage[1];
                    mRecogActionBarTV.setText(mRecognizeLanguage);
                    mTranslationActionBarTV.setText(mTranslationLanguage);

                    Log.d("RecognizeTAG",
                            "mRecognizeSwitchTranslationLL a mTranslationLanguage: " + mTranslationLanguage
                                    + " mRecognizeLanguage: " + mRecognizeLanguage);
                    Log.d("RecognizeTAG",
                            "a mTranslationID: " + mTranslationID + " mRecognizeMode: " + mRecognizeMode);

                    // The old result buffer, parsed blocks and canvas are cleared before
                    // recognizing again with the new kernel language.
                    for (int i = 0; i < mOcrDAJpegBufferResult.length; i++) {
                        mOcrDAJpegBufferResult[i] = 0;
                    }

                    staticDocumentRecogInfoArrayList.clear();

                    if (mImageRecognize != null) {
                        mImageRecognize.setClearCanvas(true);
                        mImageRecognize.resetImageViewMatrix();
                    }

                    mTranslateContent = "";
                    Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                    new GetRecognizeFilesAsyncTask().execute();
                }
            }
        });

        // 设置切换语文的图标
        setActionBarLanguageSwitchIcon();

        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(0));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }


    }

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the decor view.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called with the engine number, not a kernel language: engine 0 and engine 6 each get a fixed
     * list of display names, and any other engine gets an empty list, which leaves the swap button
     * inactive.
     */
    private void setCanTranslationAndRecogLanguage(final int oCRMode) {
        mCanTranslationAndRecogLanguage = new ArrayList<String>();
        switch (oCRMode) {
            case 0:
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Hungarian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Indonesian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Swedish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Norwegian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Danish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Finnish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Polish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Romanian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Slovak));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_recog_arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Vietnamese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Turkish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Slovenian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Croatian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Malay));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                break;
            case 6:
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_recog_arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                break;
            default:
                break;
        }
    }

    public boolean checkWhetherTranslationOrNot(String languageName) {
        boolean isCanTranslation = false;
        // Searches the whole list by string equality; true when any entry matches.
        for (int i = 0; i < mCanTranslationAndRecogLanguage.size(); i++) {
            if (mCanTranslationAndRecogLanguage.get(i).equals(languageName)) {
                isCanTranslation = true;
            }
        }
        return isCanTranslation;
    }

    /**
     * Leaves the translation panel and returns to the image. mWhichApp 0 and 2 clear the recognize
     * field; mWhichApp 1 keeps non-empty text and shows the arrow to reopen it.
     */
    private void closeRecogTransEditView() {
        mHasSaveBookmarks = false;
        String translationText = mRecogFrameET.getText().toString();
        switch (mWhichApp) {
            case 0:
                // Hides the translate, delete and voice buttons and the field containers, then
                // goBack(3) resets the panel and icons.
                showTransDeleteVoicIcon(3);
                mRecognizeContent = "";
                mRecogFrameET.setText("");
                break;
            case 1:
                // when the input is empty, reset the icons
                if (translationText == null
                        || translationText.equals("")) {
                    showTransDeleteVoicIcon(3);
                } else {
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    mTranslationBtnLL.setVisibility(View.GONE);
                }
                break;
            case 2:
                showTransDeleteVoicIcon(3);
                mRecognizeContent = "";
                mRecogFrameET.setText("");
                break;
        }
        mAddFL.setVisibility(View.VISIBLE);
        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
        mShowRecognizeEditTextLL.setVisibility(View.GONE);
        stopVoice();
        goBack(3);
    }

    private void dismissPop() {
        // Closes the more-functions popup if it is showing.
        if (mMoreSettingPopWindow != null) {
            if (mMoreSettingPopWindow.isShowing()){
                mMoreSettingPopWindow.dismiss();
            }
        }
    }

    /***
     * create progressbar
     */
    protected void dialogForShowDAEffect() {
        // Shows the recognition progress dialog; the load-pages handler dismisses it.
        if (mShowDAEffectDialog != null) {
            try {
                if (mShowDAEffectDialog != null) {
                    mShowDAEffectDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
        mShowDAEffectDialog = new Dialog(this, R.style.DADialog);
        mShowDAEffectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowDAEffectDialog.setContentView(R.layout.recognize_da_effect_dialog);
        mShowDAEffectDialog.show();
        mShowDAEffectDialog.setCancelable(true);
    }

    /***
     * check save file dialog
     */
    protected void dialogForSaveRecognizContent(String dialogTitle,
                                                String dialogPositive, String dialogNegative) {
        // Two forms. The custom dialog saves to a .dat file and returns the content (goBack(1)) or
        // closes without saving. The platform dialog with a title updates a bookmark by broadcast
        // for mWhichApp 0 and 2; without a title it asks to save.
        Log.d("20180824recogloga", "dialogForSaveRecognizContent mIsDialogSystemMode: " + mIsDialogSystemMode);
        if (!mIsDialogSystemMode){
            Log.d("20180824recogloga", "dialogForSaveRecognizContent a");
            if (mShowSaveRecognizeDialog != null) {
                try {
                    if (mShowSaveRecognizeDialog != null) {
                        mShowSaveRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            mShowSaveRecognizeDialog = new Dialog(Recognize.this);
            mShowSaveRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeSaveDialogLayout != 0){
                mShowSaveRecognizeDialog.setContentView(
                        mRecognizeSaveDialogLayout);
            } else {
                mShowSaveRecognizeDialog.setContentView(
                        R.layout.recognize_save_content_dialog);
            }
            mShowSaveRecognizeDialog.show();
            mShowSaveRecognizeDialog.setCancelable(true);
            LinearLayout linearLayout_outside = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.linearLayout_outside);
            LinearLayout linearLayout_save = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.textview_save);
            LinearLayout linearLayout_no = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.textview_no);
            linearLayout_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
            linearLayout_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    // Copies both fields before starting the save task, which reads these values
                    // in the background.
                    mRecognizeContent = mRecogFrameET.getText().toString().trim();
                    mTranslateContent = mTranslationFrameET.getText().toString().trim();
                    new SaveRecognizeFilesAsyncTask().execute();
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
            linearLayout_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    goBack(2);
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
        } else {
            Log.d("20180824recogloga", "dialogForSaveRecognizContent b");
            if (!dialogTitle.equals("")) {
                Log.d("20180824recogloga", "dialogForSaveRecognizContent c");
                new AlertDialog.Builder(this).setMessage(dialogTitle)
                        .setPositiveButton(dialogPositive, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mRecognizeContent = mRecogFrameET.getText().toString().trim();
                                mTranslateContent = mTranslationFrameET.getText().toString().trim();
                                // mWhichApp 0 and 2: a bookmark opened from the translation panel
                                // is updated by broadcast and the panel closes; a saved entry is
                                // updated and the screen finishes with RESULT_FIRST_USER as its
                                // code.
                                switch (mWhichApp) {
                                    case 0:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                goBack(RESULT_FIRST_USER);
                                            }
                                        }
                                        break;
                                    // mWhichApp 1 saves through SaveRecognizeFilesAsyncTask, whose
                                    // finish message returns the content with goBack(1).
                                    case 1:
                                        stopVoice();
                                        new SaveRecognizeFilesAsyncTask().execute();
                                        break;
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                goBack(RESULT_FIRST_USER);
                                            }
                                        }
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(dialogNegative, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (mWhichApp) {
                                    case 0:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                goBack(2);
                                            }
                                        }
                                        break;
                                    case 1:
                                        stopVoice();
                                        goBack(2);
                                        break;
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                goBack(2);
                                            }
                                        }
                                        break;
                                }
                            }
                        }).show();
            } else {
                Log.d("20180824recogloga", "dialogForSaveRecognizContent d");
                new AlertDialog.Builder(this, R.style.AppCompatTheme)
                        .setMessage(R.string.Menu_confirm_save_recognize)
                        .setPositiveButton(R.string.Com_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mRecognizeContent = mRecogFrameET.getText().toString().trim();
                                mTranslateContent = mTranslationFrameET.getText().toString().trim();
                                switch (mWhichApp) {
                                    case 0:
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode == true) {
                                            }
                                        }
                                        break;
                                    case 1:
                                        stopVoice();
                                        new SaveRecognizeFilesAsyncTask().execute();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(R.string.Com_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                stopVoice();
                                goBack(2);
                            }
                        }).show();
            }
        }
    }

    /**
     * Broadcasts the current texts, languages, engine and lite count under RECOGNIZE_CONTENT, with
     * the UUID, using the given action name.
     */
    private void finishRecognize(String intentName) {
        RecognizeContentComponent con = new RecognizeContentComponent(mRecognizeContent, mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);
        Intent intent = new Intent(intentName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RECOGNIZE_CONTENT", con);
        bundle.putString("RECOGNIZE_UUID", mUUID);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /***
     * check delete file dialog
     */
    protected void dialogForCleanRecognizContent(String dialogTitle,
                                                 String dialogPositive, String dialogNegative) {
        // The custom dialog deletes the .dat file and finishes with goBack(0), or closes with
        // goBack(2); the platform dialog also broadcasts BROADCAST_DElETE_INTENT before deleting.
        Log.d("20180824recogloga", "dialogForCleanRecognizContent mIsDialogSystemMode: " + mIsDialogSystemMode);
        if (!mIsDialogSystemMode) {
            Log.d("20180824recogloga", "dialogForCleanRecognizContent c");
            if (mShowCleanRecognizeDialog != null) {
                try {
                    if (mShowCleanRecognizeDialog != null) {
                        mShowCleanRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            mShowCleanRecognizeDialog = new Dialog(Recognize.this);
            mShowCleanRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeCleanDialogLayout !=0 ){
                mShowCleanRecognizeDialog.setContentView(
                        mRecognizeCleanDialogLayout);
            } else {
                mShowCleanRecognizeDialog.setContentView(
                        R.layout.recognize_clean_content_dialog);
            }
            mShowCleanRecognizeDialog.show();
            mShowCleanRecognizeDialog.setCancelable(true);
            LinearLayout linearLayout_outside = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.linearLayout_outside);
            LinearLayout linearLayout_save = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.textview_save);
            LinearLayout linearLayout_no = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.textview_no);
            linearLayout_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowCleanRecognizeDialog.dismiss();
                }
            });
            linearLayout_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    mShowCleanRecognizeDialog.dismiss();
                    new CleanRecognizeFilesAsyncTask().execute();
                }
            });
            linearLayout_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    goBack(2);
                    mShowCleanRecognizeDialog.dismiss();
                }
            });
        } else {
            Log.d("20180824recogloga", "dialogForCleanRecognizContent b");
            new AlertDialog.Builder(this).setMessage(dialogTitle)
                    .setPositiveButton(dialogPositive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopVoice();
                            finishRecognize("BROADCAST_DElETE_INTENT");
                            new CleanRecognizeFilesAsyncTask().execute();
                        }
                    })
                    .setNegativeButton(dialogNegative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopVoice();
                            goBack(2);
                        }
                    }).show();
        }
    }

    private void stopVoice() {
        // Acts only while something is being spoken: clears the queue so VoiceAsyncTask ends,
        // stops both animations, puts the static icons back, and stops the TTS engine.
        if (mIsRecognizeVoice || mIsTranslationVoice) {
            mIsRecognizeVoice = false;
            mIsTranslationVoice = false;
            synchronized (mForVoiceCuttingText) {
                mForVoiceCuttingText.clear();
            }
            mRecogAnimationDrawable.stop();
            mTransAnimationDrawable.stop();
            mIdentVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
            mTranslationVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
            mTtsManager.stopMedia();
            if (mTtsManager != null) {
                mTtsManager.stopSpeak();
            }
        }
    }

	/**
	 * Fills the queue with pieces of the recognize text (0) or the translation (1) and starts
	 * VoiceAsyncTask; with no pieces nothing is started.
	 */
	private void doVoice(final int aFG) {
		
		boolean canSpeak = true;
		switch (aFG) {
		case 0:
			// The queue is cleared before filling so pieces of an earlier playback are not spoken
			// again.
			synchronized (mForVoiceCuttingText) {
				mForVoiceCuttingText.clear();
			}
			String[] aRecognizeCuttingText = CuttingTextForVoice(0);
			if (aRecognizeCuttingText != null && aRecognizeCuttingText.length > 0) {
				for (int i=0; i<aRecognizeCuttingText.length; i++) {
					synchronized (mForVoiceCuttingText) {
						mForVoiceCuttingText.add(aRecognizeCuttingText[i]);
					}
				}
			} else {
			    canSpeak = false;
			}
			if (canSpeak) {
				VoiceAsyncTask mVoiceAsyncTask = new VoiceAsyncTask();
				mVoiceAsyncTask.execute();
			}
			break;
		case 1:
			synchronized (mForVoiceCuttingText) {
				mForVoiceCuttingText.clear();
			}
			String[] aTranslateCuttingText = CuttingTextForVoice(1);
			if (aTranslateCuttingText != null && aTranslateCuttingText.length > 0) {
				for (int i=0; i<aTranslateCuttingText.length; i++) {
					synchronized (mForVoiceCuttingText) {
						mForVoiceCuttingText.add(aTranslateCuttingText[i]);
					}
				}
			} else {
				canSpeak = false;
			}
			if (canSpeak) {
				VoiceAsyncTask mVoiceAsyncTask = new VoiceAsyncTask();
				mVoiceAsyncTask.execute();
			}
			break;
		}
	}
	
	// Splits the recognized (0) or translated (1) text into chunks for speech output.
	private String[] CuttingTextForVoice(int aWhichText) {
		String[] aForVoiceCuttingTextArray = null;
		switch (aWhichText) {
		case 0:
			if (mRecognizeContent == null || mRecognizeContent.equals("")) {
				return aForVoiceCuttingTextArray;
			}
			// These kernel values take the per-character cut; every other value cuts by words.
			if (mOCRMode == 1 
					|| mOCRMode == 2
					|| mOCRMode == 3) {
				String aRecognize = mRecognizeContent.trim();
				if (aRecognize.length() <= 100) {
					aForVoiceCuttingTextArray = new String[1];
					aForVoiceCuttingTextArray[0] = aRecognize;
				} else {
					String[] aTmpCuttingTextArray = aRecognize.split("");
					// One slot per 100 pieces, the last one for the rest.
					aForVoiceCuttingTextArray = new String[(aTmpCuttingTextArray.length + 99) / 100];
					
					String aTmpCuttingText = "";
					int aForVoiceListIndex = 0;
					int aTmpCounter = 0;
					for (int i=0; i<aTmpCuttingTextArray.length; i++) {
						if (aTmpCounter == 0) {
							aTmpCuttingText = aTmpCuttingTextArray[i];
						} else {
							aTmpCuttingText += " " + aTmpCuttingTextArray[i];
						}
						aTmpCounter++;
						// A full piece is stored and the counter restarts; the shorter last piece
						// is stored when the final part is reached.
						if (aTmpCounter == 100) {
							aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							aForVoiceListIndex++;
							aTmpCuttingText = "";
							aTmpCounter = 0;
						} else if (i == aTmpCuttingTextArray.length - 1) {
							if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
								aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
							} else {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							}
						}
					}
				}
			} else {
				String aRecognize = mRecognizeContent.trim();
				String[] aTmpCuttingTextArray = aRecognize.split(" ");
				
				if (aTmpCuttingTextArray != null && aTmpCuttingTextArray.length > 0) {
					if (aTmpCuttingTextArray.length <= 100) {
						aForVoiceCuttingTextArray = new String[1];
						aForVoiceCuttingTextArray[0] = aRecognize;
					} else {
						aForVoiceCuttingTextArray = new String[(aTmpCuttingTextArray.length + 99) / 100];
						
						String aTmpCuttingText = "";
						int aForVoiceListIndex = 0;
						int aTmpCounter = 0;
						for (int i=0; i<aTmpCuttingTextArray.length; i++) {
							if (aTmpCounter == 0) {
								aTmpCuttingText = aTmpCuttingTextArray[i];
							} else {
								aTmpCuttingText += " " + aTmpCuttingTextArray[i];
							}
							aTmpCounter++;
							if (aTmpCounter == 100) {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								aForVoiceListIndex++;
								aTmpCuttingText = "";
								aTmpCounter = 0;
							} else if (i == aTmpCuttingTextArray.length - 1) {
								if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
									aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
								} else {
									aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								}
							}
						}
					}
				}
			}
			break;
		case 1:
			if (mTranslateContent == null || mTranslateContent.equals("")) {
				return aForVoiceCuttingTextArray;
			}
			// These target IDs are cut per character; other targets are cut by words.
			if (mTranslationID.equals("zh-TW") 
					|| mTranslationID.equals("zh-CN")
					|| mTranslationID.equals("ja") 
					|| mTranslationID.equals("ko") 
					|| mTranslationID.equals("th")) {
				String aTranslate = mTranslateContent.trim();
				if (aTranslate.length() <= 100) {
					aForVoiceCuttingTextArray = new String[1];
					aForVoiceCuttingTextArray[0] = aTranslate;
				} else {
					String[] aTmpCuttingTextArray = aTranslate.split("");
					aForVoiceCuttingTextArray = new String[(aTmpCuttingTextArray.length + 99) / 100];
					
					String aTmpCuttingText = "";
					int aForVoiceListIndex = 0;
					int aTmpCounter = 0;
					for (int i=0; i<aTmpCuttingTextArray.length; i++) {
						if (aTmpCounter == 0) {
							aTmpCuttingText = aTmpCuttingTextArray[i];
						} else {
							aTmpCuttingText += " " + aTmpCuttingTextArray[i];
						}
						aTmpCounter++;
						if (aTmpCounter == 100) {
							aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							aForVoiceListIndex++;
							aTmpCuttingText = "";
							aTmpCounter = 0;
						} else if (i == aTmpCuttingTextArray.length - 1) {
							if (aForVoiceListIndex == aForVoiceCuttingTextArray.length) {
								aForVoiceCuttingTextArray[aForVoiceListIndex - 1] = aTmpCuttingText;
							} else {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							}
						}
					}
				}
			} else {
				String aTranslate = mTranslateContent.trim();
				String[] aTmpCuttingTextArray = aTranslate.split(" ");
				
				if (aTmpCuttingTextArray != null && aTmpCuttingTextArray.length > 0) {
					if (aTmpCuttingTextArray.length <= 100) {
						aForVoiceCuttingTextArray = new String[1];
						aForVoiceCuttingTextArray[0] = aTranslate;
					} else {
						aForVoiceCuttingTextArray = new String[(aTmpCuttingTextArray.length + 99) / 100];
						
						String aTmpCuttingText = "";
						int aForVoiceListIndex = 0;
						int aTmpCounter = 0;
						for (int i=0; i<aTmpCuttingTextArray.length; i++) {
							if (aTmpCounter == 0) {
								aTmpCuttingText = aTmpCuttingTextArray[i];
							} else {
								aTmpCuttingText += " " + aTmpCuttingTextArray[i];
							}
							aTmpCounter++;
							if (aTmpCounter == 100) {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								aForVoiceListIndex++;
								aTmpCuttingText = "";
								aTmpCounter = 0;
							} else if (i == aTmpCuttingTextArray.length - 1) {
								if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
									aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
								} else {
									aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								}
							}
						}
					}
				}
			}
			break;
		}
		return aForVoiceCuttingTextArray;
	}
	
	/**
	 * Ends the screen with a result, or for code 3 only resets the layout. Code 1 returns the
	 * content with JUDGE_CODE_ID 0; code 0 returns languages with 1; code 2 returns languages with
	 * 3; code 4 returns the language choice with 4.
	 */
	private void goBack(int aJudgeCodeID) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		switch (aJudgeCodeID) {
		case 1:
			RecognizeContentComponent recognizeContentComponent = new RecognizeContentComponent(
					mRecognizeContent, mTranslateContent,
					mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);						
			
			bundle.putInt("JUDGE_CODE_ID", 0);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putSerializable("RECOGNIZE_CONTENT", recognizeContentComponent);
			
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case 0:
			bundle.putInt("JUDGE_CODE_ID", 1);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case 2:
			bundle.putInt("JUDGE_CODE_ID", 3);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			
			intent.putExtras(bundle);
			// Only mWhichApp 0 reports the plain close as RESULT_OK; other apps report
			// RESULT_CANCELED with the same extras.
			if (mWhichApp == 0) {
				this.setResult(Activity.RESULT_OK, intent);
			} else {
				this.setResult(Activity.RESULT_CANCELED, intent);
			}
			this.finish();
			break;
		// Does not finish: collapses back to the image view, leaves browse mode and hides the
		// translation panel and its buttons.
		case 3:
			switch (mWhichApp) {
			case 1:				
				mShowRecognizeArrowEditTextIV.setImageDrawable(
						getResources().getDrawable(R.drawable.explorer_triangle_position_selector_a));
				break;
			case 0:
			case 2:
				mMoreLL.setVisibility(View.GONE);
				mRecogTitleTV.setVisibility(View.GONE);
				mShowRecognizeArrowEditTextIV.setImageDrawable(
						getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				break;
			}

			mIsBrowseMode = false;
			mTranslationLL.setVisibility(View.GONE);
			mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
			mTranslationBar.setVisibility(View.GONE);
			mAddIV.setVisibility(View.VISIBLE);
			mDeleteBtnLL.setVisibility(View.GONE);
			mIdentVoiceBtnLL.setVisibility(View.GONE);

			setActionBarLanguageSwitchIcon();
			break;
		case 4://just for setting language
			bundle.putInt("JUDGE_CODE_ID", 4);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			Log.d("RecognizeTAG", "JUST_SET_LANGUAGE mWhichEngine: " + mWhichEngine + 
					" mOCRMode: " + mOCRMode + " mTranslationID: " + mTranslationID);
			this.setResult(Activity.RESULT_OK, intent);
			intent.putExtras(bundle);
			finish();
			break;
		}
	}
	
	/**
	 * Appends the characters inside the current selection to the recognize field. Selections over
	 * several lines take the first line from the flag start, all middle lines, and the last line
	 * up to the flag end, with a space after each line; one line keeps only characters fully
	 * inside both flags.
	 */
	private void setRecognizeText() {
    	mIsWantToChangeRecog = true;
    	mRealFlagLocate = mImageRecognize.getRealFlagRect();
    	int aTouchBlockIndex = mImageRecognize.getTouchBlockIndex();
    	int aTouchStartLine = mImageRecognize.getTouchBlockStartLineIndex();
    	int aTouchEndLine = mImageRecognize.getTouchBlockEndLineIndex();
    	Log.d("20160204devLoga", "mRealFlagLocate[0]: " + mRealFlagLocate[0] +
    			" mRealFlagLocate[1]: " + mRealFlagLocate[1] +
    			" mRealFlagLocate[2]: " + mRealFlagLocate[2] +
    			" mRealFlagLocate[3]: " + mRealFlagLocate[3]);
    	Log.d("20160204devLoga", "aTouchBlockIndex: " + aTouchBlockIndex +
    			" aTouchStartLine: " + aTouchStartLine +
    			" aTouchEndLine: " + aTouchEndLine);
    	String aCatchWord = "";
    	// Horizontal example: a start flag at x 50 keeps the first line's characters whose right
    	// edge is 50 or more; vertical text compares y values instead.
    	if (aTouchStartLine != aTouchEndLine) {
    		for (int j=aTouchStartLine; j<=aTouchEndLine; j++) {
    			if (j == aTouchStartLine) {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					if (!staticIsVerticalWord) {
    						if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].right) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					} else {
    						if (mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].bottom) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					}
    				}
    			} else if (j == aTouchEndLine) {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					if (!staticIsVerticalWord) {
    						if (mRealFlagLocate[2] > staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].left) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					} else {
    						if (mRealFlagLocate[3] > staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].top) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					}
    				}
    			} else {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
					}
    			}
    			aCatchWord += " ";
    		}
    	} else if(aTouchStartLine == aTouchEndLine){
    		// Single line: a character counts only when its box lies fully between the start and
    		// end flags.
    		for (int j=0; j<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine).length; j++) {
    			if (!staticIsVerticalWord) {
    				if ((mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].left) && (staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].right <= mRealFlagLocate[2])) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(aTouchStartLine)[j].shortValue()));
    				}
    			} else {
    				if ((mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].top) && (staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].bottom <= mRealFlagLocate[3])) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(aTouchStartLine)[j].shortValue()));
    				}
    			}
    		}
    	}

    	// Edits the user made in the field are kept: the field's text becomes the base before the
    	// new part is added.
    	String aCountWord = mRecogFrameET.getText().toString();
    	if (!aCountWord.equals(mRecognizeContent)) {
    		mRecognizeContent = aCountWord;
    	}
    	// A space always goes before the new part. Example: "abc" plus "def" gives "abc def"; an
    	// empty field gives " def".
    	mRecognizeContent += " " + aCatchWord;
    	mRecogFrameET.setText(mRecognizeContent);
    	mRecogFrameET.setSelection(mRecognizeContent.length());
    }


    /**
     * Keeps the keyboard hidden, creates the language manager, speech animations, voice queue and
     * a new empty block list, finds the views, and wires every button of the main layout.
     */
    private void init() {


        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (mTtsManager == null) {
            mTtsManager = TtsManager.getInstance(this, mWhichEngine);
        }

        mLanguageManager = new LanguageManager(this, mWhichEngine, mWhichApp);
        mRecogAnimationDrawable = new AnimationDrawable();
        mTransAnimationDrawable = new AnimationDrawable();
        mForVoiceCuttingText = new ArrayList<String>();
        // A new list replaces the static one each time init runs, so blocks from an earlier
        // instance are dropped.
        staticDocumentRecogInfoArrayList = new ArrayList<DocumentRecogInfo>();


        // Speech animations: three frames of 500 ms each, with different drawables for mWhichApp 1
        // and for 0 and 2.
        switch (mWhichApp) {
            case 1:
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_1",
                                                "drawable", getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_2",
                                                "drawable", getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_3",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_1",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_2",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_3",
                                                "drawable", getPackageName())),
                                500);
                break;
            case 0:
            case 2:
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_01", "drawable",
                                                getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_02", "drawable",
                                                getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_03", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_01", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_02", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_03", "drawable",
                                                getPackageName())),
                                500);
                break;
        }

        mRecogAnimationDrawable.setOneShot(false);
        mTransAnimationDrawable.setOneShot(false);


        mRecognizeLanguageArrayList = mLanguageManager
                .getRecognizeLanguage(mWhichEngine);
        mTranslationLanguageArrayList = mLanguageManager
                .getTranslationLanguage(mWhichEngine);

        // Uses mRecognizeMode set earlier by setRecogAndTransLanguageTrans; with the default of -1
        // it changes nothing.
        setRecognizeLanguage();


        mTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_translation);
        mAnimationBackgroundView = (LinearLayout) findViewById(R.id.background_view);
        mAddFL = (FrameLayout) findViewById(R.id.frameLayout_recog_add);
        mTranslationBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_tts);
        mDeleteBtnLL = (LinearLayout) findViewById(R.id.linearLayout_delete);
        mIdentVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_ident_speaker);
        mTranslationVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_speaker);

        mShowRecognizeEditTextLL = (LinearLayout) findViewById(R.id.linearLayou_recog_edittext_recog);
        mShowRecognizeArrowEditTextLL = (LinearLayout) findViewById(R.id.linearLayout_translation_arrow);

        mReTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_retranslation);

        mRecognizeViewFrameLayout = (FrameLayout) findViewById(R.id.framelayout_test);
        mTranslationBar = (RelativeLayout) findViewById(R.id.linearlayout_translation_title);

        mTranslationVoiceIV = (ImageView) findViewById(R.id.imageview_translation_speaker);
        mIdentVoiceIV = (ImageView) findViewById(R.id.imageview_ident_speaker);
        mIdentDeleteIV = (ImageView) findViewById(R.id.imageview_ident_delete);
        mDoTranslation = (ImageView) findViewById(R.id.imageview_translation);
        mShowRecognizeArrowEditTextIV = (ImageView) findViewById(R.id.imageview_translation_arrow);
        mAddIV = (ImageView) findViewById(R.id.imageview_recog_add);


        mRecogFrameET = (EditText) findViewById(R.id.edittext_ident);
        mTranslationFrameET = (EditText) findViewById(R.id.edittext_translation);

        mRecogTitleTV = (TextView) findViewById(R.id.textView_recog_add);

        mAddCountTV = (TextView) findViewById(R.id.textview_all_file_count);

        // Added after the fields are found, so later setText calls also trigger the delayed
        // re-translation while the panel is visible.
        mRecogFrameET.addTextChangedListener(mTextWatcher);

        // A saved entry in mWhichApp 0 hides the delete button; deletion is offered through the
        // back dialogs instead.
        if (mWhichApp == 0
                && mIsEntryBrowseMode && mIsBrowseMode) {

            mDeleteBtnLL.setVisibility(View.GONE);
        }


        if (!mIsShowCounter) {
            mAddCountTV.setVisibility(View.GONE);
        } else {
            mAddCountTV.setVisibility(View.VISIBLE);
        }

        switch (mWhichApp) {
            case 1:
                mReTranslationLL.setVisibility(View.GONE);
                break;
            case 0:
            case 2:
                if (!mIsBrowseMode && !mIsEntryBrowseMode) {
                    mRecogTitleTV.setVisibility(View.GONE);
                }
                break;
        }


        mReTranslationLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when no pieces are waiting, so a new run cannot overlap one still in
                // progress.
                if (mTempText != null
                        && mTempText.size() == 0) {
                    divideTranslation();
                }

            }
        });

        mTranslationLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Marks the translation as changed and opens the keyboard on it; the back handlers
                // then ask to save.
                mIsWantToChangeTrans = true;
                mTranslationFrameET.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mShowRecognizeEditTextLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mIsWantToChangeRecog = true;
                mRecogFrameET.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Expands the recognize field when it is hidden and has text, or collapses it, stops
        // speech and returns to the image view with goBack(3).
        mShowRecognizeArrowEditTextLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mShowRecognizeEditTextLL.getVisibility() == View.GONE) {

                    String resultString = mRecogFrameET.getText().toString();

                    // An empty field only gets a toast; nothing expands.
                    if (resultString == null) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();

                    } else if (resultString.equals("")) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString != null && !resultString.equals("")) {

                        mIsShowRecogEdittext = true;

                        showTransDeleteVoicIcon(0);

                        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);


                        switch (mWhichApp) {

                            case 1:
                                mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.explorer_triangle_nagative_selector));
                                break;
                            case 0:
                            case 2:
                                mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.worldictionary_arrow_down_selector));
                                break;
                        }

                        mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
                        // The translation is cleared so it is built again from the expanded text.
                        mTranslateContent = "";
                    }
                } else {

                    mIsShowRecogEdittext = false;
                    switch (mWhichApp) {
                        case 1:
                            mShowRecognizeArrowEditTextIV
                                    .setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.explorer_triangle_position_selector_a));
                            break;
                        case 0:
                        case 2:
                            mMoreLL.setVisibility(View.GONE);
                            mShowRecognizeArrowEditTextIV
                                    .setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.worldictionary_arrow_up_selector));
                            break;
                    }
                    mIdentVoiceBtnLL.setVisibility(View.GONE);
                    mShowRecognizeEditTextLL.setVisibility(View.GONE);
                    mAddFL.setVisibility(View.VISIBLE);
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    showTransDeleteVoicIcon(1);
                    showTransDeleteVoicIcon(2);
                    stopVoice();
                    goBack(3);
                }

            }
        });

        // Opens the translation panel for non-empty text: enters browse mode, shows the panel and
        // the voice button, hides the image and add button, and starts a fresh translation.
        mTranslationBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                if (mTranslationLL.getVisibility() == View.GONE) {
                    String resultString = mRecogFrameET.getText().toString();

                    if (resultString == null) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString != null && !resultString.equals("")) {
                        mIsBrowseMode = true;

                        setActionBarLanguageSwitchIcon();
                        if (mWhichApp == 0) {
                            mMoreLL.setVisibility(View.VISIBLE);
                            mRecogTitleTV.setVisibility(View.VISIBLE);
                            // mWhichApp 0 gets a new UUID each time the panel opens, so each
                            // bookmark saved from it is sent with its own ID.
                            mUUID = getUniqueID(16);
                        }

                        mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                        mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
                        mTranslationBtnLL.setVisibility(View.GONE);
                        mTranslationLL.setVisibility(View.VISIBLE);
                        mTranslationBar.setVisibility(View.VISIBLE);
                        mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
                        mRecognizeViewFrameLayout.setVisibility(View.GONE);
                        mAddFL.setVisibility(View.GONE);
                        mTranslateContent = "";

                        divideTranslation();
                    }

                }

            }
        });


        // When checkHasTouchBlock returns true only the add-check dialog is shown; otherwise the
        // selection is added. In mWhichApp 0 lite mode a counter of 299 still adds and becomes
        // 300, after which the lite-full listener is called instead.
        mAddFL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mImageRecognize.checkHasTouchBlock()) {

                    dialogForAddRecognizeContent();
                } else {
                    // The lite version stops adding once the counter passes 299
                    boolean isContinue = true;
                    if (mWhichApp == 0
                            && mIsWorldictionayLiteVersion) {

                        if (mLiteCounter > 299) {
                            isContinue = false;
                        }

                    }

                    if (isContinue) {
                        addRecognizeContent();

                        if (mIsWorldictionayLiteVersion) {
                            mLiteCounter++;
                        }
                    } else {
                        if (staticLiteFull != null) {
                            staticLiteFull.onLiteFull(mLiteCounter,
                                    staticRecognizeActivityHandler,
                                    Recognize.this);
                        }

                    }
                }

            }
        });


        // A saved entry opens straight into the translation panel with both texts filled; an empty
        // saved translation is rebuilt by divideTranslation.
        if (mIsBrowseMode && mIsEntryBrowseMode) {
            mAddCountTV.setVisibility(View.GONE);
            mRecogFrameET.setText(mRecognizeContent);
            mTranslationFrameET.setText(mTranslateContent);
            mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
            mTranslationBtnLL.setVisibility(View.GONE);
            mTranslationLL.setVisibility(View.VISIBLE);
            mTranslationBar.setVisibility(View.VISIBLE);
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
            mAddFL.setVisibility(View.GONE);
            mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
            mRecogTitleTV.setVisibility(View.VISIBLE);
            if (mTranslateContent == null || mTranslateContent.equals("")) {
                checkBrowseModeTransContent();
            }
        } else {
            showTransDeleteVoicIcon(1);
        }

        // Returning false lets the field still handle the touch normally; the listener only marks
        // that the user may be editing.
        mRecogFrameET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mIsWantToChangeRecog = true;

                return false;
            }
        });

        mTranslationFrameET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mIsWantToChangeTrans = true;

                return false;
            }
        });


        // Asks before deleting the field text; an empty field only gets a toast.
        mDeleteBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String resultString = mRecogFrameET.getText().toString();

                if (resultString == null) {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                            Toast.LENGTH_SHORT).show();
                } else if (resultString.equals("")) {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                            Toast.LENGTH_SHORT).show();
                } else if (resultString != null && !resultString.equals("")) {
                    dialogForDeleteRecognizeContent(0,
                            getString(R.string.Menu_delete_recognize_content),
                            getString(R.string.Com_delete_doc_dialog_determine),
                            getString(R.string.Com_no));

                }
            }
        });


        mIdentVoiceBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Speech needs a network connection. A second press while speaking stops it, and
                // translation speech is stopped first so only one side plays.
                if (Utility.checkInternetConnection(Recognize.this)) {
                    if (!mIsRecognizeVoice) {
                        if (mIsTranslationVoice) {
                            stopVoice();
                        }

                        String resultString = mRecogFrameET.getText().toString();

                        if (resultString == null) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString.equals("")) {

                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString != null
                                && !resultString.equals("")) {
                            // The field text is copied into mRecognizeContent because
                            // CuttingTextForVoice reads that field, not the view.
                            mIsRecognizeVoice = true;
                            mIsShowWarmToast = false;
                            mRecognizeContent = "";
                            mRecognizeContent = mRecogFrameET.getText()
                                    .toString();

                            mIdentVoiceIV.setImageDrawable(mRecogAnimationDrawable);
                            mRecogAnimationDrawable.start();
                            doVoice(0);
                        }
                    } else {
                        stopVoice();
                    }
                } else {
                    Toast.makeText(
                            Recognize.this,
                            getText(R.string.Net_network_failed_alert_dlg_message),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTranslationVoiceBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Works only while the translation panel is visible; setTranslationLanguage
                // refreshes mTranslationID, which CuttingTextForVoice and VoiceAsyncTask read.
                if (mTranslationLL.getVisibility() == View.VISIBLE) {
                    if (mIsRecognizeVoice) {
                        stopVoice();
                    }
                    if (!mIsTranslationVoice) {

                        String resultString = mTranslationFrameET.getText().toString();

                        if (resultString == null) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString.equals("")) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultString != null
                                && !resultString.equals("")) {
                            mIsTranslationVoice = true;
                            mIsShowWarmToast = false;
                            setTranslationLanguage();
                            mTranslateContent = "";
                            mTranslateContent = mTranslationFrameET.getText()
                                    .toString();
                            mTranslationVoiceIV.setImageDrawable(mTransAnimationDrawable);
                            mTransAnimationDrawable.start();
                            doVoice(1);
                        }
                    } else {
                        stopVoice();
                    }

                }
            }
        });
    }

    /****************************************************
     *	add recognized content and animate it into the add button
     *
     *************************************************/
    private void addRecognizeContent() {
        // Adds the selection to the recognize field and animates a picture of it into the add
        // button: the selected area is cut to a file, reloaded at a reduced size, placed over the
        // image, then shrunk and moved for 700 ms while the add button is disabled.
        mHasAddText = true;
        setShareBtnVisble(true);

        createAnimationBitmap();
        mAddFL.setEnabled(false);
        staticIsAddText = true;
        mAnimationBackgroundView.setVisibility(View.VISIBLE);

        float []flagwindow = mImageRecognize.getFlagWindowRect();
        float flagVertical[] = mImageRecognize.getStartLineWindowRect();
        float flagHorizontal[] = mImageRecognize.getEndLineWindowRect();
        float blockRect[] = mImageRecognize.getTouchBlockRect();
        // Loads the file written by createAnimationBitmap just above; when it cannot be loaded, no
        // animation runs but the text is still added below.
        mAnimationBitmap = RecognizePPUtility.loadBitmap(mDirectory + "recognizeforanimation.jpg", 4, 100);
        if (mAnimationBitmap != null) {
            mAnimationIV = new ImageView(this);
            mAnimationIV.setImageBitmap(mAnimationBitmap);
            FrameLayout.LayoutParams sLPParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int transX;
            int transY;
            TranslateAnimation ta;
            if (!staticIsVerticalWord) {
                // Horizontal text moves down by the distance from the flag top to the view bottom.
                // Example: view height 1000 and flag top 300 give 700 px, and the left shift is
                // the block's left edge minus animation_target_gap.
                transY = (int) (mImageRecognize.getHeight() - flagwindow[1]);
                sLPParams.width = (int)(blockRect[2] - blockRect[0]);
                sLPParams.height = (int)(flagwindow[3] - flagwindow[1]);
                sLPParams.leftMargin = (int)blockRect[0];
                sLPParams.topMargin = (int)flagVertical[1];
                mAnimationIV.setLayoutParams(sLPParams);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                transX = (int) blockRect[0];
                ta = new TranslateAnimation(0, -transX + getResources().getDimension(R.dimen.animation_target_gap), 0, transY);
            } else {
                // Vertical text is placed from the whole block rectangle and the start and end
                // flags, and moves left by the flag's right edge.
                float []blockRect1 = mImageRecognize.getBlockRect();

                transY = (int) (mImageRecognize.getHeight() - blockRect1[1]);
                sLPParams.width = (int)(flagVertical[2] - flagHorizontal[0]);
                sLPParams.height = (int)(blockRect1[3] - blockRect1[1]);
                sLPParams.leftMargin = (int)flagHorizontal[0];
                sLPParams.topMargin = (int)blockRect1[1];
                mAnimationIV.setLayoutParams(sLPParams);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                transX = (int)flagwindow[2];
                ta = new TranslateAnimation(0, -transX + getResources().getDimension(R.dimen.animation_target_gap), 0, transY);
            }
            // Scale to zero and movement run together for 700 ms; updateTimer removes the view
            // after the same time.
            ta.setDuration(700L);
            Animation scale = new ScaleAnimation(1,0,1,0);
            scale.setDuration(700L);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(scale);
            set.addAnimation(ta);
            set.setDuration(700L);
            mAnimationIV.startAnimation(set);
            mHandlerTime.postDelayed(updateTimer, 700L);
        }
        // The text is added even when the animation bitmap could not be loaded.
        setRecognizeText();
        mAddCountNumber = mAddCountNumber + 1;
        mAddCountTV.setText(String.valueOf(mAddCountNumber));
        showTransDeleteVoicIcon(2);
        // Tip three, pointing at the arrow, appears 750 ms after the first add until it has been
        // dismissed once.
        if (!getCheckFirstThreeTips()) {
            mShowTipsHandler.postDelayed(showThreeTipsRunnable, 750L);
        }
    }

    /*****************************************************************************************************
     *	check and divide the translated content
     *
     ****************************************************************************************************/
    private void checkBrowseModeTransContent()
    {
        // Re-translates the recognize field; used when a saved entry has no stored translation.
        divideTranslation();
    }
    /*****************************************************************************************************
     *	show or hide the translate, delete and voice buttons
     *
     *****************************************************************************************************/

    private void showTransDeleteVoicIcon(int aLayout){
        // 0 shows the translate and delete buttons (only if they were hidden); 1 hides the buttons
        // with INVISIBLE and the arrow; 2 shows the arrow; 3 removes all of them and the field
        // container. Case 3 ends in default.
        switch (aLayout) {
            case 0:

                if (mTranslationBtnLL.getVisibility() == View.INVISIBLE || mTranslationBtnLL.getVisibility() == View.GONE) {
                    mTranslationBtnLL.setVisibility(View.VISIBLE);
                    mDeleteBtnLL.setVisibility(View.VISIBLE);
                    mIdentVoiceBtnLL.setVisibility(View.GONE);
                }
                break;
            case 1:

                if (mTranslationBtnLL.getVisibility() == View.VISIBLE) {
                    mTranslationBtnLL.setVisibility(View.INVISIBLE);
                    mDeleteBtnLL.setVisibility(View.INVISIBLE);
                    mIdentVoiceBtnLL.setVisibility(View.INVISIBLE);
                    mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                }
                break;
            case 2:
                mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                break;

            case 3:
                mTranslationBtnLL.setVisibility(View.GONE);
                mDeleteBtnLL.setVisibility(View.GONE);
                mIdentVoiceBtnLL.setVisibility(View.GONE);
                mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                mShowRecognizeEditTextLL.setVisibility(View.GONE);
            default:
                break;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /***************************************************
     *	dialog delete recognize content
     *
     ***************************************************/
    protected void dialogForDeleteRecognizeContent(final int aAction, String aTv, String aConfirm, String aCancel) {

        // The custom dialog ignores the action and texts and always deletes the field text on
        // confirm; the platform dialog shows the given texts and uses aAction.
        if (!mIsDialogSystemMode) {
            if (mDeleteRecognizeDialog != null) {
                try {
                    if (mDeleteRecognizeDialog != null) {
                        mDeleteRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {}
            }
            mDeleteRecognizeDialog = new Dialog(this);
            mDeleteRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeDeleteDialogLayout != 0) {
                mDeleteRecognizeDialog.setContentView(mRecognizeDeleteDialogLayout);
            }
            else {
                mDeleteRecognizeDialog.setContentView(R.layout.recognize_delete_content_dialog);
            }

            mDeleteRecognizeDialog.show();

            mDeleteRecognizeDialog.setCancelable(true);

            LinearLayout buttonOutside = (LinearLayout) mDeleteRecognizeDialog.findViewById(R.id.linearLayout_outside);
            LinearLayout btnConfirm = (LinearLayout) mDeleteRecognizeDialog.findViewById(R.id.textview_confirm);
            LinearLayout btnCancel = (LinearLayout) mDeleteRecognizeDialog.findViewById(R.id.textview_cancel);

            buttonOutside.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDeleteRecognizeDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cleared before deleting so the back handlers no longer count the text as
                    // added.
                    mHasAddText = false;
                    mIsShowRecogEdittext = false;
                    String sClipStr = mRecogFrameET.getText().toString();

                    if (sClipStr == null) {
                        Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        if (sClipStr.equals("")) {
                            Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            if (sClipStr != null && !sClipStr.equals("")) {
                                deleteFlow();
                            }
                        }
                    }
                    mDeleteRecognizeDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDeleteRecognizeDialog.dismiss();
                }
            });
        }
        else {
            systemAlertDialog(aAction, aTv, aConfirm, aCancel);
        }
    }

    /**
     * Action 0 deletes the field text. Action 1 broadcasts BROADCAST_DElETE_INTENT for the
     * bookmark and returns to the image; its cancel also returns to the image.
     */
    private void systemAlertDialog(final int aAction, String aMessage, String aConfirm, String aCancel) {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        adBuilder.setMessage(aMessage)
                .setPositiveButton(aConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (aAction) {
                            case 0:
                                mHasAddText = false;
                                deleteFlow();
                                break;
                            case 1:
                                finishRecognize("BROADCAST_DElETE_INTENT");
                                closeRecogTransEditView();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(aCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (aAction) {
                            case 0:
                                break;
                            case 1:
                                closeRecogTransEditView();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Clears both texts and stops speech. When the translation panel is hidden it also resets the
     * arrow, buttons and add counter and calls goBack(3).
     */
    private void deleteFlow() {
        {
            String sClipStr = mRecogFrameET.getText().toString();

            if (sClipStr == null) {
                Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
            } else {
                if (sClipStr.equals("")) {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (sClipStr != null && !sClipStr.equals("")) {
                        mIsShowRecogEdittext = false;
                        stopVoice();
                        mRecognizeContent = "";
                        mTranslateContent = "";
                        mRecogFrameET.setText(mRecognizeContent);
                        mTranslationFrameET.setText(mTranslateContent);
                        setShareBtnVisble(false);

                        if (mTranslationLL.getVisibility() == View.GONE) {
                            switch (mWhichApp) {
                                case 0:
                                case 2:
                                    mMoreLL.setVisibility(View.GONE);
                                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
                                    break;
                                case 1:
                                    mShowRecognizeArrowEditTextIV.setImageDrawable(getResources().getDrawable(R.drawable.explorer_triangle_position_selector_a));
                                    break;
                                default: break;
                            }

                            mIdentVoiceBtnLL.setVisibility(View.GONE);
                            mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
                            mTranslationBtnLL.setVisibility(View.VISIBLE);
                            mShowRecognizeEditTextLL.setVisibility(View.GONE);
                            mAddFL.setVisibility(View.VISIBLE);
                            mAddCountNumber = 0;
                            mAddCountTV.setText(String.valueOf(mAddCountNumber));
                            goBack(3);
                        }
                        showTransDeleteVoicIcon(1);
                    }
                }
            }
        }
    }

    /******************************************************************************************
     *
     *			dialog add recognize content
     *
     ******************************************************************************************/

    protected void dialogForAddRecognizeContent() {
        // Shown by the add button when checkHasTouchBlock is true; both forms only inform and
        // close.
        if (!mIsDialogSystemMode) {
            if (mShowAddCheckRecognizeDialog != null) {
                try {
                    if (mShowAddCheckRecognizeDialog != null) {
                        mShowAddCheckRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {}
            }
            mShowAddCheckRecognizeDialog = new Dialog(this);
            mShowAddCheckRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeAddCheckDialogLayout != 0) {
                mShowAddCheckRecognizeDialog.setContentView(mRecognizeAddCheckDialogLayout);
            }
            else {
                mShowAddCheckRecognizeDialog.setContentView(R.layout.recognize_add_check_content_dialog);
            }

            mShowAddCheckRecognizeDialog.show();

            mShowAddCheckRecognizeDialog.setCancelable(true);

            LinearLayout buttonOutside = (LinearLayout) mShowAddCheckRecognizeDialog.findViewById(R.id.linearLayout_outside);
            LinearLayout btnConfirm = (LinearLayout) mShowAddCheckRecognizeDialog.findViewById(R.id.textview_confirm);

            buttonOutside.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mShowAddCheckRecognizeDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mShowAddCheckRecognizeDialog.dismiss();
                }
            });
        }
        else {
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(this, R.style.AppCompatTheme);
            adBuilder.setMessage(R.string.Menu_add_recognize_content)
                    .setPositiveButton(R.string.Com_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /*
     * Get the corresponding language ID for setting the speech recognizer
     */
    private String getRecognizeID() {
        return mRecognizeID;
    }

    /*
     * Set the OCR mode, the speech language ID and the language name for the recognize mode
     */
    private void setRecognizeLanguage() {
        // Maps the recognize mode to the kernel code, the spoken language ID and the display name.
        // Example: mode 4 gives 262147, "ja" and the Japanese name. Mode 2 shows the traditional
        // Chinese name for mWhichApp 0 and the Cantonese one otherwise. Other modes change
        // nothing.
        switch (mRecognizeMode) {
            case 0:
                mOCRMode = 262145;
                mRecognizeID = "zh-TW";
                mRecognizeLanguage = getString(R.string.Lang_recog_chinese_traditional);
                break;
            case 1:
                mOCRMode = 262146;
                mRecognizeID = "zh-CN";
                mRecognizeLanguage = getString(R.string.Lang_recog_chinese_ch);
                break;
            case 2:
                mOCRMode = 393217;
                mRecognizeID = "zh-TW";

                if (mWhichApp == 0) {
                    mRecognizeLanguage = getString(R.string.Lang_recog_chinese_traditional);
                }
                else {
                    mRecognizeLanguage = getString(R.string.Lang_recog_chinese_cantonese);
                }
                break;
            case 3:
                mOCRMode = 5;
                mRecognizeID = "en";
                mRecognizeLanguage = getString(R.string.Lang_recog_english);
                break;
            case 4:
                mOCRMode = 262147;
                mRecognizeID = "ja";
                mRecognizeLanguage = getString(R.string.Lang_recog_japan);
                break;
            case 5:
                mOCRMode = 262148;
                mRecognizeID = "ko";
                mRecognizeLanguage = getString(R.string.Lang_recog_korea);
                break;
            case 6:
                mOCRMode = 27;
                mRecognizeID = "id";
                mRecognizeLanguage = getString(R.string.Lang_recog_indonesia);
                break;
            case 7:
                mOCRMode = 6;
                mRecognizeID = "fr";
                mRecognizeLanguage = getString(R.string.Lang_recog_french);
                break;
            case 8:
                mOCRMode = 7;
                mRecognizeID = "de";
                mRecognizeLanguage = getString(R.string.Lang_recog_german);
                break;
            case 9:
                mOCRMode = 9;
                mRecognizeID = "it";
                mRecognizeLanguage = getString(R.string.Lang_recog_italy);
                break;
            case 10:
                mOCRMode = 10;
                mRecognizeID = "es";
                mRecognizeLanguage = getString(R.string.Lang_recog_spain);
                break;
            case 11:
                mOCRMode = 12;
                mRecognizeID = "pt";
                mRecognizeLanguage = getString(R.string.Lang_recog_portugal);
                break;
            case 12:
                mOCRMode = 8;
                mRecognizeID = "nl";
                mRecognizeLanguage = getString(R.string.Lang_recog_netherlands);
                break;
            case 13:
                mOCRMode = 22;
                mRecognizeID = "cs";
                mRecognizeLanguage = getString(R.string.Lang_recog_czech);
                break;
            case 14:
                mOCRMode = 14;
                mRecognizeID = "da";
                mRecognizeLanguage = getString(R.string.Lang_recog_denmark);
                break;
            case 15:
                mOCRMode = 15;
                mRecognizeID = "fi";
                mRecognizeLanguage = getString(R.string.Lang_recog_finland);
                break;
            case 16:
                mOCRMode = 19;
                mRecognizeID = "hu";
                mRecognizeLanguage = getString(R.string.Lang_recog_hungary);
                break;
            case 17:
                mOCRMode = 13;
                mRecognizeID = "no";
                mRecognizeLanguage = getString(R.string.Lang_recog_norway);
                break;
            case 18:
                mOCRMode = 18;
                mRecognizeID = "pl";
                mRecognizeLanguage = getString(R.string.Lang_recog_poland);
                break;
            case 19:
                mOCRMode = 21;
                mRecognizeID = "ro";
                mRecognizeLanguage = getString(R.string.Lang_recog_romania);
                break;
            case 20:
                mOCRMode = 17;
                mRecognizeID = "ru";
                mRecognizeLanguage = getString(R.string.Lang_recog_russian);
                break;
            case 21:
                mOCRMode = 23;
                mRecognizeID = "sk";
                mRecognizeLanguage = getString(R.string.Lang_recog_slovakia);
                break;
            case 22:
                mOCRMode = 11;
                mRecognizeID = "sv";
                mRecognizeLanguage = getString(R.string.Lang_recog_sweden);
                break;
            case 23:
                mOCRMode = 28;
                mRecognizeID = "ar";
                mRecognizeLanguage = getString(R.string.Lang_recog_arabic);;
                break;
            case 24:
                mOCRMode = 25;
                mRecognizeID = "el";
                mRecognizeLanguage = getString(R.string.Lang_recog_Greek);;
                break;
            case 25:
                mOCRMode = 30;
                mRecognizeID = "vi";
                mRecognizeLanguage = getString(R.string.Lang_recog_Vietnam);;
                break;
            case 26:
                mOCRMode = 16;
                mRecognizeID = "tr";
                mRecognizeLanguage = getString(R.string.Lang_Trans_Lang_Turkish);;
                break;
            case 27:
                mOCRMode = 20;
                mRecognizeID = "sl";
                mRecognizeLanguage = getString(R.string.Lang_Trans_Lang_Slovenian);;
                break;
            case 28:
                mOCRMode = 24;
                mRecognizeID = "hr";
                mRecognizeLanguage = getString(R.string.Lang_Trans_Lang_Croatian);;
                break;
            case 29:
                mOCRMode = 32;
                mRecognizeID = "th";
                mRecognizeLanguage = getString(R.string.Lang_Trans_Lang_Thai);;
                break;
            case 30:
                mOCRMode = 31;
                mRecognizeID = "ms";
                mRecognizeLanguage = getString(R.string.Lang_Trans_Lang_Malay);;
                break;
            default:
                break;
        }
    }

	/**
	 * Sets the target name from the current recognize name; an unmatched name leaves the target
	 * unchanged.
	 */
	private void recognizeStringSwitchToTranslationString() {
		if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_traditional))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_ch))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Simplified_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_chinese_cantonese))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_english))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_English);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_japan))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Japanese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_korea))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Korean);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_indonesia))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Indonesian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_french))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_French);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_german))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_German);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_italy))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Italian);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_spain))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Spanish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_portugal))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Portuguese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_netherlands))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Dutch);
		} else if (mRecognizeLanguage.equals(getString(R.string.Lang_recog_czech))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Czech);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_denmark))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Danish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_finland))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Finnish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_hungary))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Hungarian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_norway))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Norwegian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_poland))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Polish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_romania))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Romanian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_russian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Russian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_slovakia))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Slovak);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_sweden))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Swedish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_arabic))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Arabic);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_Greek))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Greek);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_recog_Vietnam))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Vietnamese);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Turkish);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Slovenian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Croatian))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Croatian);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Thai);
		} else if (mRecognizeLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Malay))) {
			mTranslationLanguage = getString(R.string.Lang_Trans_Lang_Malay);
		}				
	}

	/**
	 * Sets the kernel language from a target name; Traditional Chinese gives 393217 for mWhichApp
	 * 0 and 262145 otherwise. An unmatched name leaves mOCRMode unchanged.
	 */
	private void TranslationStringSwitchToRecognizeString(String target){
		if (target
				.equals(getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			if (mWhichApp == 0){
				mOCRMode = 393217;
			} else {
				mOCRMode = 262145;
			}
		} else if (target
				.equals(getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			mOCRMode = 262146;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_English))) {
			mOCRMode = 5;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Japanese))) {
			mOCRMode = 262147;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Korean))) {
			mOCRMode = 262148;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Indonesian))) {
			mOCRMode = 27;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_French))) {
			mOCRMode = 6;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_German))) {
			mOCRMode = 7;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Italian))) {
			mOCRMode = 9;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Spanish))) {
			mOCRMode = 10;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Portuguese))) {
			mOCRMode = 12;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Dutch))) {
			mOCRMode = 8;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Czech))) {
			mOCRMode = 22;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Danish))) {
			mOCRMode = 14;
		} else if (target.equals(getString(R.string.Lang_recog_finland))) {
			mOCRMode = 15;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Hungarian))) {
			mOCRMode = 19;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Norwegian))) {
			mOCRMode = 13;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Polish))) {
			mOCRMode = 18;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Romanian))) {
			mOCRMode = 21;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Russian))) {
			mOCRMode = 17;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Slovak))) {
			mOCRMode = 23;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Swedish))) {
			mOCRMode = 11;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Arabic))) {
			mOCRMode = 28;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Greek))) {
			mOCRMode = 25;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Vietnamese))) {
			mOCRMode = 30;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mOCRMode = 16;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mOCRMode = 20;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Croatian))) {
			mOCRMode = 24;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mOCRMode = 32;
		} else if (target.equals(getString(R.string.Lang_Trans_Lang_Malay))) {
			mOCRMode = 31;
		} 
	}
	
	/*
	 * Splits a string into pieces of about maxlen characters for translation,
	 * cutting at punctuation marks or, failing that, at a space.
	 */
	private ArrayList<String> divideString(String origItem, int maxlen) {
		String curitem = null;
		int origwordnum = origItem.length();
		String[] splitbreakstring = { "。", ".", "；", ";", "！", "!", "？", "?","，", "," };
		int end = 0;
		int start = 0;
		int step = 0;
		int start_tmp = 0;
		ArrayList<String> itemAnalysis = new ArrayList<String>();
		boolean breakcharbrexit = false;
		if (origwordnum <= maxlen) {
			itemAnalysis.add(origItem);
		} else { // >maxlen
			// The Chinese and Japanese kernels break at full-width or ASCII sentence and clause
			// marks. All other modes break only at '.'.
			if (mOCRMode == 262145 || mOCRMode == 262146 || mOCRMode == 393217 || mOCRMode == 262147) {
				splitbreakstring[0] = "。";
				splitbreakstring[1] = ".";
				splitbreakstring[2] = "\uFF1B";
				splitbreakstring[3] = ";";
				splitbreakstring[4] = "\uFF01";
				splitbreakstring[5] = "!";
				splitbreakstring[6] = "\uFF1F";
				splitbreakstring[7] = "?";
				splitbreakstring[8] = "\uFF0C";
				splitbreakstring[9] = ",";
				breakcharbrexit = false;
			} else {
				splitbreakstring = new String[1];
				splitbreakstring[0] = ".";
				breakcharbrexit = true;
			}
			// Cuts while the rest is maxlen or longer; a shorter rest becomes the last piece.
			while (origwordnum > 0) {
				if (maxlen < (origwordnum + 1)) {
					start = start_tmp;
					end = maxlen + start;
					int tmp = end;// position of the break char found
					int tmp_space = end;
					char curchar;
					// Scans backwards from start + maxlen - 1. Example with maxlen 500 in Chinese
					// mode and a '。' at index 480: the scan stops there, the piece is characters 0
					// to 480, the next search starts at 481, and 1200 characters leave 719.
					while (--end >= start) {
						curchar = origItem.charAt(end);
						for (int i = 0; i < splitbreakstring.length; i++) {
							if (curchar == splitbreakstring[i].charAt(0)) {
								tmp = end;
								break;
							}
						}
						// Chinese and Japanese modes stop at the first mark found from the end;
						// other modes keep scanning, so a later '.' lower in the window replaces
						// tmp.
						if (tmp != maxlen + start_tmp && !breakcharbrexit) {// find
							// break
							// char
							break;
						}
						// Records the last space in the window, used only when no mark is found.
						if (tmp_space == maxlen + start_tmp) {
							if (curchar == ' ') {
								tmp_space = end;
							}
						}
					}
					if (tmp == maxlen + start_tmp) { // not find break char
						// with no space either, the piece is cut at maxlen
						if (tmp_space == maxlen + start_tmp) {
							tmp_space--;
						}
						step = tmp_space - start;
						curitem = origItem.substring(start, step + start + 1);
						start_tmp = tmp_space + 1;
					} else {
						step = tmp - start;
						curitem = origItem.substring(start, step + start + 1);
						start_tmp = tmp + 1;
					}
					// step + 1 is the length of the piece just cut.
					origwordnum = origwordnum - (step + 1);
				} else {
					step = origwordnum;
					curitem = origItem.substring(start_tmp,
							(start_tmp + step));
					origwordnum = 0;
				}
				if (curitem != null) {
					itemAnalysis.add(curitem);
				}
			}
		}
		return itemAnalysis;
	}

	/*
	 * Translates the first piece of the pending text.
	 */
	private void doTranslation() {
		// Sends only the head of the queue; the next piece follows when the
		// recognize_do_translation message removes the head.
		if (mTempText != null) {
			int listcount = mTempText.size();
			if (listcount > 0) {
				translationRecognizeContent(mTempText.get(0));				
			}
		}
	}

	/**
	 * Maps the target display name to the ID used for translation and speech; an unmatched name
	 * keeps the previous ID.
	 */
	public void setTranslationLanguage() {
		if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			mTranslationID = "zh-TW";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			mTranslationID = "zh-CN";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Japanese))) {
			mTranslationID = "ja";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Korean))) {
			mTranslationID = "ko";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_English))) {
			
			mTranslationID = "en";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Afrikaans))) { 
			
			mTranslationID = "af";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Albanian))) { 
			
			mTranslationID = "sq";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Arabic))) { 
			
			mTranslationID = "ar";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Armenian))) { 
			
			mTranslationID = "hy";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Azerbaijani))) { 
			
			mTranslationID = "az";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Basque))) { 
			
			mTranslationID = "eu";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Belarusian))) { 
			
			mTranslationID = "be";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Bulgarian))) { 
			
			mTranslationID = "bg";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Catalan))) { 
			
			mTranslationID = "ca";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Croatian))) { 
			
			mTranslationID = "hr";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Czech))) { 
			
			mTranslationID = "cs";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Estonian))) { 
			
			mTranslationID = "et";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Filipino))) { 
			
			mTranslationID = "tl";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Galician))) { 
			
			mTranslationID = "gl";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Georgian))) { 
			
			mTranslationID = "ka";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Greek))) { 
			
			mTranslationID = "el";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_HaitianCreole))) { 
			
			mTranslationID = "ht";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hebrew))) { 
			
			mTranslationID = "iw";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hindi))) { 
			
			mTranslationID = "hi";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hungarian))) { 
			
			mTranslationID = "hu";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Icelandic))) { 
			
			mTranslationID = "is";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Indonesian))) { 
			
			mTranslationID = "id";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Irish))) { 
			
			mTranslationID = "ga";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Latin))) { 
			
			mTranslationID = "la";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Latvian))) { 
			
			mTranslationID = "lv";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Lithuanian))) { 
			
			mTranslationID = "lt";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Macedonian))) { 
			
			mTranslationID = "mk";
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Malay))) { 
			
			mTranslationID = "ms";
		
		
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_French))) {
			mTranslationID = "fr";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_German))) {
			mTranslationID = "de";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Dutch))) {
			
			mTranslationID = "nl";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Italian))) {
			
			mTranslationID = "it";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Spanish))) {
			
			mTranslationID = "es";
		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Swedish))) {
			
			mTranslationID = "sv";

		} else if (mTranslationLanguage
				.equals(getString(R.string.Lang_Trans_Lang_Portuguese))) {
			
			mTranslationID = "pt";

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Norwegian))) {
			mTranslationID = "no";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Danish))) {
			mTranslationID = "da";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Finnish))) {
			mTranslationID = "fi";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Maltese))) {
			mTranslationID = "mt";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Persian))) {
			mTranslationID = "fa";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Polish))) {
			mTranslationID = "pl";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Romanian))) {
			mTranslationID = "ro";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Russian))) {
			mTranslationID = "ru";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Serbian))) {
			mTranslationID = "sr";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Slovak))) {
			mTranslationID = "sk";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Slovenian))) {
			mTranslationID = "sl";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Swahili))) {
			mTranslationID = "sw";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Thai))) {
			mTranslationID = "th";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Turkish))) {
			mTranslationID = "tr";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Ukrainian))) {
			mTranslationID = "uk";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Urdu))) {
			mTranslationID = "ur";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Vietnamese))) {
			mTranslationID = "vi";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Welsh))) {
			mTranslationID = "cy";		

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Yiddish))) {
			mTranslationID = "yi";	
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Interlingua))) {
			mTranslationID = "eo";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Javanese))) {
			mTranslationID = "jw";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Khmer))) {
			mTranslationID = "km";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Lao))) {
			mTranslationID = "lo";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Bosnian))) {
			mTranslationID = "bs";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Cebuano))) {
			mTranslationID = "ceb";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hmong))) {
			mTranslationID = "hmn";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Maori))) {
			mTranslationID = "mi";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Nepalese))) {
			mTranslationID = "ne";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Igbo))) {
			mTranslationID = "ig";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Basa_Sunda))) {
			mTranslationID = "su";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Chichewa))) {
			mTranslationID = "ny";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Isizulu))) {
			mTranslationID = "zu";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Kazakh))) {
			mTranslationID = "kk";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Panjabi))) {
			mTranslationID = "pa";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Uzbek))) {
			mTranslationID = "uz";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Somali))) {
			mTranslationID = "so";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Malagasy))) {
			mTranslationID = "mg";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Tajik))) {
			mTranslationID = "tg";	

		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Sesotho))) {
			mTranslationID = "st";
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Mogolian))) {
			mTranslationID = "mn";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Hausa))) {
			mTranslationID = "ha";	
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Myanmar))) {
			mTranslationID = "my";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Sinhala))) {
			mTranslationID = "si";			
			
		} else if (mTranslationLanguage.equals(getString(R.string.Lang_Trans_Lang_Yoruba))) {
			mTranslationID = "yo";	
		}
	}
	
	/**
	 * Translates one piece. Engine 6 goes through searchBaidu, whose result comes back as a
	 * search_baidu_result message; other engines run EngineManager.doTranslate on a new thread and
	 * post the result back. Without a network the queue is cleared so the chain ends.
	 */
	private void translationRecognizeContent(final String aRecogContent) {
		if ((aRecogContent == null) || (aRecogContent.equals(""))) {
			return;
		}
		
		if (Utility.checkInternetConnection(this)) {
			setTranslationLanguage();
			Log.d("RecognizeTAG", "aRecogContent: " + aRecogContent);

			// engine 6 translates through Baidu
			if (mWhichEngine == 6){
				searchBaidu(aRecogContent,
						RecogLangManager.getCurBaiduSearchLangStringId(this,
								RecogLangManager.getLangStrByKernelLangID(mOCRMode)),
						TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID)
				);
			} else {
				// The queue is captured by reference so a result can be checked against the
				// current queue when it arrives.
				final ArrayList<String> aQueue = mTempText;
				new Thread(new Runnable() {
					
					public void run() {
						String langStrByKernelLangID = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
						String curGoogleSearchLangStringId = RecogLangManager.getCurGoogleSearchLangStringId(
								Recognize.this, langStrByKernelLangID);
						// The language IDs are read on the background thread when it runs, not
						// when the piece was queued.
						String id = mTranslationID;
						
						final String aResult = mEngineManager.doTranslate(aRecogContent, curGoogleSearchLangStringId, id, mWhichEngine);
						
						runOnUiThread(new Runnable() {
							public void run() {
								// A result for a queue that divideTranslation has since replaced
								// is dropped.
								if (aQueue != mTempText) {
									return;
								}
								mTempTextForTrans = aResult;
								mTranslateContent += mTempTextForTrans;
								Log.d("RecognizeTAG", "mTempTextForTrans: " + mTempTextForTrans);

								attachTranslationContent();
							}
						});
					}
				}).start();
			}
		} else {
			mTempText.clear();
			Toast.makeText(this, getText(R.string.Net_network_failed_alert_dlg_message),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Use Baidu api to translate
	 * @param text text to be translated
	 * @param fromLang source language id
	 * @param toLang target language id
     */
	private void searchBaidu(String text, String fromLang, String toLang){
		mEngineManager.doTranslateBaidu(text, fromLang, toLang, mWhichEngine);
	}
	
	/**
	 * Runs on the UI thread, where its callers already are, so the update runs at once.
	 */
	private void attachTranslationContent() {
		// An empty result clears the field and ends the chain. Otherwise the field shows the whole
		// joined translation, it counts as changed, and the next piece is requested.
		runOnUiThread(new Runnable() {
			
			public void run() {
				if (mTranslateContent.isEmpty()) {
					mTranslationFrameET.setText("");
				} else {
					mIsWantToChangeTrans = true;
					mTranslationFrameET.setText(mTranslateContent);
					mTempTextForTrans = "";
				
					Message msg = new Message();
					msg.what = R.id.recognize_do_translation;			
					staticRecognizeActivityHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * With different source and target languages, the field text (newlines turned into spaces) is
	 * cut into a new queue and translation restarts from an empty result; with the same language
	 * the text is copied unchanged into the translation field.
	 */
	private void divideTranslation() {
		// if same language, no translation

		if (!RecogLangManager.getLangStrByKernelLangID(mOCRMode)
				.equals(TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID))) {
			Log.d("20180829joshLoga", "divideTranslation() !same");
			String sourceContent = mRecogFrameET.getText().toString()
					.replace('\n', ' ');

			// A new list object replaces the old one, so results still arriving for the old queue
			// fail the identity check and are ignored.
			mTempText.clear();
			mTempText = divideString(sourceContent, MAX_TRANSLATE_COUNT);
			
			mTranslateContent = "";

			// Clean original translation text
			mTranslationFrameET.setText("");

			doTranslation();// Start Translation
		} else {
			Log.d("20180829joshLoga", "divideTranslation() same");
			String sourceContent = mRecogFrameET.getText().toString()
					.replace('\n', ' ');
			mTranslationFrameET.setText(sourceContent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the animation bitmap and the view's resources, deletes the animation file, and
		// shuts down text-to-speech.
		releaseBitmap();
		
		File recognizeBitmap = new File(mDirectory + RECOGNIZE_BITMAP);
		if (recognizeBitmap != null && recognizeBitmap.exists()) {
			recognizeBitmap.delete();
		}
		stopVoice();
		if (mTtsManager != null) {
			mTtsManager.stop();
			mTtsManager.close();
			mTtsManager = null;
		}
		System.gc();
	}

	private void releaseBitmap() {
		// Recycles only a bitmap that is not already recycled, then drops the reference.
		if (mAnimationBitmap != null && !mAnimationBitmap.isRecycled()) {
			mAnimationBitmap.recycle();
			mAnimationBitmap = null;
		}
		// Only when initialRecognizeView has run; otherwise the view was never bound.
		if (mImageRecognize != null) {
			mImageRecognize.uninit();
		}
	}

	private void ReadCoreRecognizeFile()
	{
		// Allocates a new buffer of mOcrDAJpegBufferResultSize shorts and copies each byte of the
		// .dat file, as a signed value, into one short in order. Errors are only printed.
		mOcrDAJpegBufferResult = new short[mOcrDAJpegBufferResultSize];
		
		try {
			FileInputStream istream;
	    	istream = new FileInputStream(mShareFilePath + mImageID + ".dat");
	    	
			byte arrayResultTemp[];
			
			arrayResultTemp = new byte[istream.available()];// 得到文件大小
			istream.read(arrayResultTemp);// 读数据
			
			for (int index = 0; index < arrayResultTemp.length; index++) {
				mOcrDAJpegBufferResult[index] = arrayResultTemp[index];
			}
			
			istream.close(); // 關閉資料流
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Parse the OCR result buffer into staticDocumentRecogInfoArrayList
     * (paragraph rects, line rects, character rects and UTF-16 values)
     */
    private void setCoreRecognizeToMyStruct()
    {
        if (staticDocumentRecogInfoArrayList != null)
        {
            staticDocumentRecogInfoArrayList.clear();

        }
        int aTotalParg = mOcrDAJpegBufferResult[0];
        int aCount = 1;
        int aHorizontalCount = 0;
        int aVerticalCount = 0;

        for(int a=0; a < aTotalParg ; a++) {
            // Paragraph and line values use integer division, character values float division.
            // Example with scale 2: 301 becomes 150 for a line but 150.5 for a character.
            RectF aPagRect= new RectF(mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                    mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
            ArrayList<RectF> aTextRectList = new ArrayList<RectF>();
            ArrayList<RectF[]> aArrayCharRectsList = new ArrayList<RectF[]>();//each line have more character rects

            ArrayList<Short[]> aArrayUTF16List= new ArrayList<Short[]>();
            int aTotalText = mOcrDAJpegBufferResult[aCount++];

            for(int s=0;s < aTotalText;s++) {
                RectF aLineRect = new RectF(mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                        mOcrDAJpegBufferResult[aCount++]/mPicScaleSize, mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
                // A line narrower than it is tall counts as vertical.
                if((aLineRect.right - aLineRect.left) < (aLineRect.bottom - aLineRect.top)){
                    aVerticalCount ++;
                }else{
                    aHorizontalCount ++;
                }
                aTextRectList.add(aLineRect);

                int aUtf16Count = mOcrDAJpegBufferResult[aCount++];
                RectF nCharRects[] = new RectF[aUtf16Count];
                Short sUTF16[] = new Short[aUtf16Count] ;
                for(int s1 = 0; s1 < aUtf16Count ; s1++){
                    nCharRects[s1] = new RectF((float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize,
                            (float) mOcrDAJpegBufferResult[aCount++]/mPicScaleSize);
                    sUTF16[s1] = mOcrDAJpegBufferResult[aCount++];
                }
                aArrayCharRectsList.add(nCharRects);
                aArrayUTF16List.add(sUTF16);
            }

            DocumentRecogInfo aDocumentRecogInfo = new DocumentRecogInfo(aPagRect, aTextRectList, aArrayCharRectsList, aArrayUTF16List);
            staticDocumentRecogInfoArrayList.add(aDocumentRecogInfo);

        }
        // A tie counts as horizontal, so the flag follows the current result only.
        staticIsVerticalWord = aVerticalCount > aHorizontalCount;

        Log.d("20160203joshLogdv", "setCoreRecognizeToMyStruct staticDocumentRecogInfoArrayList.size(): " + staticDocumentRecogInfoArrayList.size() );
    }

    /**
     * Copy Recognize data to system if there is enough free space
     */
    private boolean copyCoreDatabase(){
        int aByteSizeValue = 0 ;
        boolean aIsEnough = false;
        aByteSizeValue = FileManagment(false) ;

        File aFile = Environment.getDataDirectory();
        StatFs aStat = new StatFs(aFile.getPath());
        int aAvailableBlocks = aStat.getAvailableBlocks();
        int aAvailableSize = 0 ;
        int aBlockSize = aStat.getBlockSize();

        if(aBlockSize >= 1024){
            aAvailableSize = (aAvailableBlocks / 1024) * (aBlockSize / 1024) ;
            aByteSizeValue = (aByteSizeValue/1024/1024) + 1 ;
        }else {
            aAvailableSize = (aAvailableBlocks / 1024) * aBlockSize ;
            aByteSizeValue = (aByteSizeValue/1024) ;
        }

        if(aAvailableSize >= aByteSizeValue){
            FileManagment(true);
            aIsEnough = true ;
        }
        return aIsEnough ;
    }


    /**
     * Get Recognize temp file path
     */
    private String getTempPath(){
        return mDirectory + "copy_tmp_for_image_process.jpg";
    }//end method getTempPath

    /**
     * Manage the database file
     */
    private int  FileManagment(Boolean isCopy) {
        int aByteSizeValue = 0 ;

        aByteSizeValue += Utility.Copyto(this, R.raw.kocr_0, R.raw.kocr_1,R.raw.kocr_2,-1,-1, "kocr",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.cocr_sim_0, R.raw.cocr_sim_1,R.raw.cocr_sim_2,-1,-1, "cocr_sim",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.cocr_trad_0, R.raw.cocr_trad_1,R.raw.cocr_trad_2,R.raw.cocr_trad_3,R.raw.cocr_trad_4, "cocr_trad",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_big, -1,-1,-1,-1, "bphrase1.big",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_gbk, -1,-1,-1,-1, "bphrase1.gbk",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_jap, -1,-1,-1,-1, "bphrase1.jap",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.bphrase1_ksc, -1, -1, -1, -1, "bphrase1.ksc",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ar, -1, -1, -1, -1, "dict_ar.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_cz, -1, -1, -1, -1, "dict_cz.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_dk, -1,-1,-1,-1, "dict_dk.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_dut, -1,-1,-1,-1, "dict_dut.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_eng_0, R.raw.dict_eng_1,-1,-1,-1, "dict_eng.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_fi, -1,-1,-1,-1, "dict_fi.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_fr, -1,-1,-1,-1, "dict_fr.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ger_0, R.raw.dict_ger_1,-1,-1,-1, "dict_ger.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_gr, -1,-1, -1, -1, "dict_gr.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_hu, -1, -1, -1,-1, "dict_hu.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_id, -1, -1, -1, -1, "dict_id.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_it, -1, -1, -1, -1, "dict_it.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_no, -1, -1, -1, -1, "dict_no.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_po, -1, -1, -1, -1, "dict_po.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_pt, -1, -1, -1, -1, "dict_pt.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ro, -1, -1, -1, -1, "dict_ro.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ru, -1, -1, -1, -1, "dict_ru.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_sk, -1, -1, -1,-1, "dict_sk.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_sp, -1, -1, -1, -1, "dict_sp.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_swe, -1,-1, -1, -1, "dict_swe.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_tky, -1, -1, -1, -1, "dict_tky.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_vn, -1, -1, -1, -1, "dict_vn.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.fphrase1_big, -1,-1, -1, -1, "fphrase1.big",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.fphrase1_gbk, -1,-1, -1, -1, "fphrase1.gbk",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.jocr, -1,-1, -1, -1, "jocr",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.ksc_grammar, -1,-1, -1, -1, "ksc_grammar.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.ksc_rootword, -1,-1, -1, -1, "ksc_rootword.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phbig30, -1,-1, -1, -1, "phbig30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phgbk30, -1,-1, -1, -1, "phgbk30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phjis30, -1,-1, -1, -1, "phjis30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.phksc30, -1,-1, -1, -1, "phksc30.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_fi, -1,-1, -1, -1, "rootword_fi.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_ger, -1,-1, -1, -1, "rootword_ger.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.rootword_swe, -1,-1, -1, -1, "rootword_swe.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_b5, -1,-1, -1, -1, "tab_b5.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_gb, -1,-1, -1, -1, "tab_gb.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_jp, -1,-1, -1, -1, "tab_jp.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.tab_ks, -1,-1, -1, -1, "tab_ks.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_ar, -1, -1, -1, -1, "dict_ar.datt",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_th, -1, -1, -1, -1, "dict_th.dat",isCopy);
        aByteSizeValue += Utility.Copyto(this, R.raw.dict_my, -1, -1, -1, -1, "dict_my.dat",isCopy);

        return aByteSizeValue ;
    }//end method FileManagment

    /**
     * Show the voice buttons only for the recognize modes and translation languages
     * supported by the Baidu voice engine
     */
    @SuppressWarnings("ConstantConditions")
    private void checkBaiduVoiceLanguage()
    {
        // Shows each voice button only for the recognize modes and target IDs listed here; used
        // when engine 6 is chosen.
        boolean aEnSupport = false;//ident
        boolean aTranSupport = false;//trans
        switch (mRecognizeMode)
        {
            case 0:
                aEnSupport = true;

                break;
            case 1:
                aEnSupport = true;

                break;
            case 2:
                aEnSupport = true;

                break;
            case 3:
                aEnSupport = true;

                break;
            case 4:
                aEnSupport = true;

                break;
            case 5:
                aEnSupport = true;

                break;
            case 7:
                aEnSupport = true;

                break;
            case 20:
                aEnSupport = true;
                break;
            case 23:
                aEnSupport = true;
                break;
            case 29:
                aEnSupport = true;
                break;
            case 8:
                aEnSupport = true;

                break;
            case 10:
                aEnSupport = true;

                break;
            case 11:
                aEnSupport = true;

                break;
        }

        if(mTranslationID.equals("zh-TW") || mTranslationID.equals("zh-CN") || mTranslationID.equals("ja") || mTranslationID.equals("ko") || mTranslationID.equals("en") || mTranslationID.equals("ar")
                || mTranslationID.equals("fr") || mTranslationID.equals("de") || mTranslationID.equals("es") || mTranslationID.equals("pt") || mTranslationID.equals("ru") || mTranslationID.equals("th")) {
            aTranSupport = true;
        }

        if(!aEnSupport) {
            mIdentVoiceBtnLL.setVisibility(View.GONE);
        }else {
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
        }

        if(!aTranSupport) {
            mTranslationVoiceBtnLL.setVisibility(View.GONE);
        }else {
            mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onActivityResult
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aIntentData) {
        Log.d("20160202joshLogb", "onActivityResult");

        super.onActivityResult(aRequestCode, aResultCode, aIntentData);
        // result from the recognize setting screen
        if (aRequestCode == 2000)
        {
            // Only request 2000 is handled. Status 0 applies the chosen languages, and status 1
            // only records the engine and may close the screen.
            int aStatus = aIntentData.getExtras().getInt("RECOGNIZE_STATUS");
            Log.d("RecognizeTAG", "aStatus: "+aStatus);
            switch (aStatus) {
                case 0:
                    Log.d("RecognizeTAG", "mEntryMode: "+mEntryMode);
                    switch (mEntryMode)
                    {
                        // Language-only entry: the choice is applied and returned at once through
                        // goBack(4).
                        case 0:
                            mRecognizeMode = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            mTranslationLanguage = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
                            setRecognizeLanguage();
                            setTranslationLanguage();

                            // 6: Baidu engine
                            if (mWhichEngine == 6) {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();
                            goBack(4);
                            break;

                        case 1:
                            Log.d("20160202joshLogvcx", "onActivityResult ENTRY_RECOGNIZE");
                            int aLanguageModeNumber = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            String aTranslationLanguage = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

                            // Stays true only when recognition was not restarted; then a restored
                            // screen still needs the load-pages message below.
                            boolean aIsRecognizing = true;
                            // A new recognize language clears the old result and recognizes again;
                            // a new target alone only changes the translation.
                            if (aLanguageModeNumber != mRecognizeMode)
                            {
                                mRecognizeMode = aLanguageModeNumber;
                                mTranslationLanguage = aTranslationLanguage;
                                setRecognizeLanguage();
                                setTranslationLanguage();

                                //reset OcrResultBuffer
                                for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                    mOcrDAJpegBufferResult[a] = 0;
                                }
                                //reset staticDocumentRecogInfoArrayList
                                staticDocumentRecogInfoArrayList.clear();
                                //reset ImageRecognize
                                if (mImageRecognize != null) {
                                    mImageRecognize.setClearCanvas(true);
                                    mImageRecognize.resetImageViewMatrix();
                                }
                                mTranslateContent = "";
                                Toast.makeText(this,  getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                                //call the engine start recognize image
                                new GetRecognizeFilesAsyncTask().execute();
                                aIsRecognizing = false;
                            }else {
                                if (!mTranslationLanguage.equals(aTranslationLanguage)) {
                                    mTranslationLanguage = aTranslationLanguage;
                                    setTranslationLanguage();
                                }
                            }

                            if (mWhichEngine == 6) {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();

                            divideTranslation();
                            mRecogActionBarTV.setText(mRecognizeLanguage);
                            mTranslationActionBarTV.setText(mTranslationLanguage);

                            mIsWantToChangeTrans = true;
                            mHasSettingLanguageForENTRY_RECOGNIZE = false;
                            if(mIsSavaInstanceState && aIsRecognizing)
                            {
                                Message aMessage = new Message();
                                aMessage.what = R.id.recognize_copy_load_pages;
                                staticRecognizeActivityHandler.sendMessage(aMessage);
                            }
                            break;
                        case 2:
                            int aLanguageModeNumber2 = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                            String aTranslationLanguage2 = aIntentData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
                            mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

                            // Entry mode 2 in browse mode only clears the translation; otherwise
                            // the first result, or a later change of recognize language,
                            // recognizes the image again.
                            if(mIsBrowseMode)
                            {
                                mTranslateContent = "";
                                mTranslationFrameET.setText(mTranslateContent);
                            }else {
                                if(mTranslationLL.getVisibility() == View.VISIBLE ) {
                                    mTranslationLL.setVisibility(View.GONE );
                                }
                                if(!mIsFirstEntryCallLanguageSetting)
                                {
                                    mIsFirstEntryCallLanguageSetting = true;
                                    mRecognizeMode = aLanguageModeNumber2;
                                    mTranslationLanguage = aTranslationLanguage2;
                                    setRecognizeLanguage();
                                    setTranslationLanguage();

                                    //reset OcrResultBuffer
                                    for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                        mOcrDAJpegBufferResult[a] = 0;
                                    }
                                    //reset staticDocumentRecogInfoArrayList
                                    staticDocumentRecogInfoArrayList.clear();
                                    //reset ImageRecognize
                                    if (mImageRecognize != null) {
                                        mImageRecognize.setClearCanvas(true);
                                        mImageRecognize.resetImageViewMatrix();
                                    }
                                    mTranslateContent = "";
                                    initialRecognizeView();
                                    Toast.makeText(this,  getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();

                                    //call the engine start recognize image
                                    new GetRecognizeFilesAsyncTask().execute();
                                }else
                                {
                                    if(aLanguageModeNumber2 != mRecognizeMode)
                                    {
                                        mRecognizeMode = aLanguageModeNumber2;
                                        mTranslationLanguage = aTranslationLanguage2;
                                        setRecognizeLanguage();
                                        setTranslationLanguage();

                                        //reset OcrResultBuffer
                                        for (int a = 0; a < mOcrDAJpegBufferResult.length; a++) {
                                            mOcrDAJpegBufferResult[a] = 0;
                                        }
                                        //reset staticDocumentRecogInfoArrayList
                                        staticDocumentRecogInfoArrayList.clear();
                                        //reset ImageRecognize
                                        if (mImageRecognize != null) {
                                            mImageRecognize.setClearCanvas(true);
                                            mImageRecognize.resetImageViewMatrix();
                                        }
                                        mTranslateContent = "";
                                        initialRecognizeView();
                                        Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();

                                        //call the engine start recognize image
                                        new GetRecognizeFilesAsyncTask().execute();
                                    }
                                }
                            }

                            if(!mTranslationLanguage.equals(aTranslationLanguage2))
                            {
                                mTranslationLanguage = aTranslationLanguage2;
                                setTranslationLanguage();
                            }

                            if(mWhichEngine == 6)
                            {
                                checkBaiduVoiceLanguage();
                            }
                            setActionBarLanguageSwitchIcon();

                            divideTranslation();
                            mRecogActionBarTV.setText(mRecognizeLanguage);
                            mTranslationActionBarTV.setText(mTranslationLanguage);
                            break;
                    }

                    break;
                case 1:
                    // Cancel from the setting screen: the first time outside a saved entry it
                    // closes this screen too.
                    mWhichEngine = aIntentData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
                    if(!mIsEntryBrowseMode)
                    {
                        if(!mIsFirstEntryCallLanguageSetting)
                        {
                            mIsFirstEntryCallLanguageSetting = true;
                            goBack(2);
                        }
                    }
                    break;
            }

        }

    }

    // Picks a downscale factor for very large images
    private void calculateScaleSize(String path) {
        // Reads the image width and height, then picks the scale before the view and parser use
        // it.
        int[] bitmapWH = Utility.getBitmapWH(path);
        // For example, 4000 x 2000 = 8,000,000 pixels gives 4, and 3000 x 2000 = 6,000,000 gives
        // 2. Up to 3,000,000 it is set back to 1, so a value from an earlier image is not kept.
        if (bitmapWH[0] * bitmapWH[1] > 7000000) {
            mPicScaleSize = 4;
        } else if (bitmapWH[0] * bitmapWH[1] > 3000000) {
            mPicScaleSize = 2;
        } else {
            mPicScaleSize = 1;
        }
        Log.d("20160108devLoga", "mPicScaleSize:" + mPicScaleSize);
    }

    /**
     * True in entry modes 1 and 2 outside browse mode when the field has text.
     */
    private boolean checkSaveOrNot() {
        boolean saveOrNot=false;
        if(mEntryMode==2 || mEntryMode==1){
            if(!mIsBrowseMode) {
                String recogContent = mRecogFrameET.getText().toString();
                if (recogContent != null && !recogContent.equals("")) {
                    saveOrNot = true;
                }
            }
        }
        return saveOrNot;
    }

    private String peekVoiceText() {
        // Locks the queue because the UI thread may clear it while VoiceAsyncTask reads it.
        synchronized (mForVoiceCuttingText) {
            return mForVoiceCuttingText.isEmpty() ? null : mForVoiceCuttingText.get(0);
        }
    }

    private boolean removeFirstVoiceText() {
        // Returns false when stopVoice has already emptied the queue, so the caller does not start
        // another piece.
        synchronized (mForVoiceCuttingText) {
            if (mForVoiceCuttingText.isEmpty()) {
                return false;
            }
            mForVoiceCuttingText.remove(0);
            return true;
        }
    }

    /**
     * Copies the data files in the background and sends recognize_copy_core_database_sucess when
     * the copy succeeds or is not needed; a failure sends nothing.
     */
    class CopyCoreDatabaseAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            if (mCopyCoreDataBase && !copyCoreDatabase()) {
                return "fail";
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_copy_core_database_sucess;
                staticRecognizeActivityHandler.sendMessage(message);
            } else if (result.equals("fail")) {
            }
        }
    }

    /**
     * Recognizes the image in the background and sends recognize_copy_load_pages. doInBackground
     * returns "ok" on every path, since exceptions from the native call are caught, so the message
     * is sent even after a failed recognition.
     */
    class GetRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Marks recognition as running and shows the progress dialog that the load-pages
            // handler closes.
            mHasSwitchRecogAndTrans=true;
            Log.d("RecognizeTAG","GetRecognizeFilesAsyncTask");
            dialogForShowDAEffect();
        }
        @Override
        protected String doInBackground(Void... params) {
            // The flag is stored from the copy's result, so a copy that failed is tried again on
            // the next recognition.
            if(mHasCopyCoreDatabase&&!getHasCopyDataBase()){
                setHasCopyDataBase(copyCoreDatabase());
            }
            int mResult = -1;
            char atemp[] = new char[128];
            //GetEngineVersion測試用
            JNIOCRSDK.GetEngineVersion(atemp);
            for(int temp = 0;temp<atemp.length;temp++){
                Log.d("20160113devLog", "atemp: "+atemp[temp]);
            }

            String path;
            //是否做過影像前處理 false:代表影像未處理直接做辨識; true:代表影像做過處理再做辨識 _tmp.jpg
            if (!aHasProcess) {
                path = mDirectory + mImageID + ".jpg";
            } else {
                path = mDirectory + mImageID + "_tmp.jpg";
            }

            Log.d("20180816devLoga", "mOCRMode: "+mOCRMode);
            try {
                // path 為圖片路徑
                mResult = JNIOCRSDK.OcrDA_FileCallBk(path.getBytes(), mOCRMode, mOcrDAJpegBufferResult,
                        mOcrDAJpegBufferResultSize, staticRecognizeActivityHandler, R.id.recognize_core_da_update,
                        mForTestSignture.getBytes());
            }catch (Exception e){
                Log.d("@@@@@", "e: "+e);
            }

            Log.d("20160316devLog", "mResult: "+mResult);
            if (mResult >= 0) {
                setCoreRecognizeToMyStruct();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                mHelpUserSelectAMoreCharBlock=true;
                Message message = new Message();
                message.what = R.id.recognize_copy_load_pages;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }
    }

    /**
     * Deletes <mDirectory><mImageID>.dat in the background behind a progress dialog, then sends
     * recognize_clean_recognize_finish.
     */
    class CleanRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            File coreRecognizeFile=new File(mDirectory+mImageID+".dat");
            if (coreRecognizeFile!=null && coreRecognizeFile.exists()) {
                coreRecognizeFile.delete();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")){
                Message message = new Message();
                message.what = R.id.recognize_clean_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }

    }

    /**
     * Writes a timestamped .txt file and sends recognize_share_recognize_finish; the handler
     * builds the share intent. Both titled sections are written only in browse mode with a
     * translation; otherwise only the recognize text is written.
     */
    class ShareRecognizeAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            mSharedTextFile = mShareFilePath + "_" + Utility.getCurrentTimeString("yyyyMMdd_HHmmss") + ".txt";
            try {
                String recogPup = getString(R.string.Com_export_recog_pup);
                String transPup = getString(R.string.Com_translation);
                String recongnizeTitle = recogPup + " ( "+mRecognizeLanguage+ " ) :" + "\n";
                String translationTitle = transPup + " ( "+mTranslationLanguage+ " ) :" + "\n";
                String recongnizeContent = mRecognizeContent.trim() + "\n";
                String translationContent = mTranslateContent.trim() + "\n";
                FileOutputStream fileOutputStream = new FileOutputStream(mSharedTextFile);
                if (!mTranslateContent.equals("") && mIsBrowseMode) {
                    String str1 = recongnizeTitle + recongnizeContent;
                    String str2 = translationTitle + translationContent;
                    fileOutputStream.write(str1.getBytes());
                    fileOutputStream.write(str2.getBytes());
                } else {
                    fileOutputStream.write(recongnizeContent.getBytes());
                }
                fileOutputStream.close();

            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_share_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }
    }

    /**
     * Writes the result buffer to the .dat file behind a progress dialog, then sends
     * recognize_save_recognize_finish, which returns the content with goBack(1).
     */
    class SaveRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mImageProcessDialog = new ProgressDialog(
                    Recognize.this);
            mImageProcessDialog.setMessage(getString(R.string.Com_image_process_prograss_title));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mImageProcessDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            	saveCoreRecognize();
            RecognizeContentComponent recognizeContentComponentObject = new RecognizeContentComponent(mRecognizeContent,
                    mTranslateContent, mOCRMode,
                    mTranslationID, mWhichEngine, mLiteCounter);
            mRecognizeContentComponentObject=recognizeContentComponentObject;
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                Message message = new Message();
                message.what = R.id.recognize_save_recognize_finish;
                staticRecognizeActivityHandler.sendMessage(message);
            }
        }

    }

    /**
     * Speaks the queue one piece at a time. It starts a piece, waits until isSpeaking has been
     * seen true and then false, removes the piece and starts the next. stopVoice clearing the
     * queue ends the loop early.
     */
    class VoiceAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            if(peekVoiceText() != null) {
                boolean timeForSetText = true;
                boolean mTtsIsSpeaking = false;
                String curSpeakingString;
                while ((curSpeakingString = peekVoiceText()) != null) {
                    if (timeForSetText) {
                        Log.d("RecognizeTAG", "mForVoiceCuttingText.get(0): " + curSpeakingString);
                        if (!mIsTranslationVoice) {
                            // The language is taken at the time each piece starts, from the kernel
                            // code for recognize text or the target ID for the translation, in the
                            // form for engine 6 or for the other engines.
                            String recognizeLanguage = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
                            String recognizeLangID;
                            if (mWhichEngine == 6) {
                                recognizeLangID = RecogLangManager.getCurBaiduSearchLangStringId(Recognize.this, recognizeLanguage);
                                Log.d("RecognizeTAG", "!mIsTranslationVoice BAIDU generalLang: " + recognizeLangID);
                            } else {
                                recognizeLangID = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, recognizeLanguage);
                                Log.d("RecognizeTAG", "!mIsTranslationVoice Google generalLang: " + recognizeLangID);
                            }
                            if (mTtsManager != null) {
                                mTtsManager.doSpeak(curSpeakingString, recognizeLangID, Recognize.this, true);
                            }
                        } else {
                            mEngineManager.getCurDstLang();
                            String translationLangID;
                            if (mWhichEngine == 6) {
                                translationLangID = TranslateLangManager.getCurBaiduSearchLangStringId(Recognize.this, mTranslationID);
                                Log.d("RecognizeTAG", "mIsTranslationVoice BAIDU generalLang: " + translationLangID);
                            } else {
                                translationLangID = TranslateLangManager.getCurGoogleSearchLangStringId(Recognize.this, mTranslationID);
                                Log.d("RecognizeTAG", "mIsTranslationVoice Google generalLang: " + translationLangID);
                            }
                            if (mTtsManager != null) {
                                mTtsManager.doSpeak(curSpeakingString, translationLangID, Recognize.this, true);
                            }
                        }
                        timeForSetText = false;
                    }
                    if (mTtsManager != null && mTtsManager.isSpeaking()) {
                        mTtsIsSpeaking = true;
                    }
                    // Waits for speech to end after it has begun; then the next piece is spoken
                    // only if one was removed.
                    if (mTtsIsSpeaking && !mTtsManager.isSpeaking()) {
                        mTtsManager.stopMedia();
                        if (removeFirstVoiceText()) {
                            // Next segment: speak it and wait again
                            timeForSetText = true;
                            mTtsIsSpeaking = false;
                        }
                    }
                }
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {
                // Resets icons and flags once playback ends.
                stopVoice();
            }
        }
    }

    /**
     * 重写返回键事件
     */
        @Override
        public boolean onKeyDown ( int keyCode, KeyEvent event){
            // Returning false leaves these three keys unconsumed. Other keys but back go to
            // super.onKeyDown; only back goes through the switch below.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DEL) {
                return false;
            } else if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Back key. mWhichApp 0 offers bookmark delete or update, closes the translation
                // panel, handles saved entries, or closes with goBack(2), and returns false
                // without calling super. mWhichApp 1 and 2 ask to clean or save first, then close
                // the panel or the screen.
                switch (mWhichApp) {
                    case 0:
                        if(mHasSaveBookmarks && mRecogFrameET.getText().toString().equals("") && !mHasAddText){
                            dialogForDeleteRecognizeContent(1,getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                    getString(R.string.Com_delete_doc_dialog_determine),
                                    getString(R.string.Com_no));
                        }else if(mHasSaveBookmarks && (!mIsEntryBrowseMode) && mIsBrowseMode &&(mIsWantToChangeRecog||mIsWantToChangeTrans)){
                            dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                    getString(R.string.Com_update), getString(R.string.Com_cancel));
                        }else if(mHasSaveBookmarks && (!mIsEntryBrowseMode) && mIsBrowseMode &&(!mIsWantToChangeRecog&& !mIsWantToChangeTrans)){
                            closeRecogTransEditView();
                        }else{
                            // An open translation panel outside a saved entry returns to the image
                            // instead of closing the screen.
                            if((!mIsEntryBrowseMode) && mIsBrowseMode && (mTranslationLL.getVisibility()==View.VISIBLE)) {
                                closeRecogTransEditView();
                                return false;
                            }
                            if (mIsBrowseMode && mIsEntryBrowseMode) {
                                if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                    dialogForCleanRecognizContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine),
                                            getString(R.string.Com_cancel));
                                }else if ((mIsWantToChangeRecog || mIsWantToChangeTrans) && !mHasSaveBookmarks) {
                                    dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                            getString(R.string.Com_update), getString(R.string.Com_cancel));
                                }else if ((mIsWantToChangeRecog || mIsWantToChangeTrans)&&mHasSaveBookmarks) {
                                        stopVoice();
                                        goBack(2);
                                }else if ((!mIsWantToChangeRecog && !mIsWantToChangeTrans)) {
                                        stopVoice();
                                        goBack(2);
                                }
                            } else {
                                stopVoice();
                                goBack(2);
                            }
                        }

                        return false;
                    case 1:
                    case 2:
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                dialogForCleanRecognizContent(getString(R.string.Menu_clean_recognize_content),
                                        getString(R.string.Com_save), getString(R.string.Com_no));
                                return false;
                            } else if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                dialogForSaveRecognizContent("", "", "");
                                return false;
                            }
                        } else {
                            // A changed, non-empty field with the panel hidden asks to save before
                            // closing.
                            if(mTranslationLL.getVisibility()==View.GONE){
                                String recognizedString = mRecogFrameET.getText() != null ? mRecogFrameET.getText().toString() : null;
                                if (recognizedString == null || recognizedString.equals("")) {
                                } else if (mIsWantToChangeRecog || mIsWantToChangeTrans) {
                                    dialogForSaveRecognizContent("", "", "");
                                    return false;
                                }
                            }
                        }
                        if (mIsBrowseMode) {
                            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                                // With no image view bound there is nothing to return to, so the
                                // screen closes instead.
                                if (mImageRecognize != null) {
                                    closeRecogTransEditView();
                                } else {
                                    stopVoice();
                                    goBack(2);
                                }
                                return false;
                            } else if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                                return false;
                            }
                        }
                        // Reached when no branch handled the key; the platform default then
                        // handles back.
                        break;
                }
            }
            return super.onKeyDown(keyCode, event);
        }

        // Maps 0-15 to a lowercase hex digit
        private char toHexChar ( int i){
            // Example: 3 gives '3' and 11 gives 'b'; only 0 to 15 are passed here.
            if ((0 <= i) && (i <= 9)) {
                return (char) ('0' + i);
            } else {
                return (char) ('a' + (i - 10));
            }
        }

        public boolean getHasCopyDataBase () {
            // True once the data files were copied; GetRecognizeFilesAsyncTask checks it before
            // copying again.
            return mPreferences.getBoolean("COPY_DATABASE", false);
        }

        public void setHasCopyDataBase ( boolean mHasQuick){
            // apply() writes the preference in the background without blocking the UI thread.
            mPreferences.edit().putBoolean("COPY_DATABASE", mHasQuick).apply();
        }

        public boolean getCheckFirstTips () {
            // Tip flags: each is set when its tip is dismissed and keeps that tip from showing
            // again on later runs.
            return mPreferences.getBoolean("CHECK_FIRST_TIPS", false);
        }

        public void setCheckFirstTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_TIPS", mHasQuick).apply();
        }
        public boolean getCheckFirstTwoTips () {
            return mPreferences.getBoolean("CHECK_FIRST_TWO_TIPS", false);
        }

        public void setCheckFirstTwoTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_TWO_TIPS", mHasQuick).apply();
        }
        public boolean getCheckFirstThreeTips () {
            return mPreferences.getBoolean("CHECK_FIRST_THREE_TIPS", false);
        }

        public void setCheckFirstThreeTips ( boolean mHasQuick){
            mPreferences.edit().putBoolean("CHECK_FIRST_THREE_TIPS", mHasQuick).apply();
        }
}

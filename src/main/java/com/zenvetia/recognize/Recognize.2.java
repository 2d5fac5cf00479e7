package com.zenvetia.recognize;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvetia.tipsmanager.TipsManager;
import com.zenvetia.tipsmanager.TipsWindow;
import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.CustomerTarget;
import com.zenvetia.tipsmanager.targets.ViewTarget;

public class Recognize extends Activity {

	private boolean mIsTranslationVoice ;
	public static boolean staticIsAddText;

	private final String COPY_DATABASE = "COPY_DATABASE";
	private final String CHECK_FIRST_TIPS = "CHECK_FIRST_TIPS";
	private final String CHECK_FIRST_TWO_TIPS = "CHECK_FIRST_TWO_TIPS";
	private final String CHECK_FIRST_THREE_TIPS = "CHECK_FIRST_THREE_TIPS";
	private final int RECOG_VOICE = 0;
	private final int TRANS_VOICE = 1;
	private final int ANIMATION_TIME = 700;
	private final int mPicBigPixel = 7000000;
	private final int mPicSmallPixel = 3000000;
	
	private final int SHOW = 0;
	private final int HIDE = 1;
	private final int ONLY_SHOW_ARROW = 2;
	private final int NO_CONTENT_HIDE = 3;
	private final int LITE_COUNT = 299;
	private final int DELETE_RECOGNIZE_CONTENT = 0;
	private final int DELETE_BOOKMARK = 1;
	/**
	 * These values are compared with mImageRecognize.getSelectMode() in the runnables below.
	 */
	private final int SELECT_ALL = 0;
	private final int SELECT_ONE_WORD = 1;
	private final int SELECT_ONE_LINE = 2;
	private FrameLayout mRecognizeViewFrameLayout;
	private ImageView mShowRecognizeArrowEditTextIV;
	private LinearLayout mShowRecognizeArrowEditTextLL;
	private LinearLayout mIdentVoiceBtnLL;
	private LinearLayout mTranslationBtnLL;
	private RelativeLayout mTranslationBar;
	private LinearLayout mShowRecognizeEditTextLL;
	private FrameLayout mAddFL;
	private LinearLayout mTranslationLL;
	private LinearLayout mAnimationBackgroundView;
	private ImageView mAnimationIV;
	
	private TextView mRecogTitleTV;

	private ImageRecognizeView mImageRecognize;
	private Handler mHandlerTime = new Handler();
	private Handler mTouchBlockHandler = new Handler();
	private float[] mAllFlagRow;

	private Bitmap mAnimationBitmap;
	private String mTranslationLanguage = "";
	
	private int mWhichApp;
	
	public static Handler staticRecognizeActivityHandler;
	private String mForTestSignture = "308201df30820148a00302010202044e51b497300d06092a864886f70d01010505003033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f3020170d3131303832323031343435355a180f32313131303732393031343435355a3033310f300d0603550407130654616977616e3111300f060355040a130850656e706f776572310d300b060355040b1304496e6e6f30819f300d06092a864886f70d010101050003818d0030818902818100a78b319511e8106b80712c84451c358a30cdd614ad42452d7228e298f4c9707b539eaefded1458616c086bae9ca797b64b69af34e21b883b4d2788898734e0d045cfacffcb7928eef37474b31fca2dad9928aab63fcb1bf38f7b23c1df05b15fb455793dbf3a756b39c7e547297873afbe343aed278e2698f8cb1cbd068fb31f0203010001300d06092a864886f70d0101050500038181006f34cc533fc0784e0103e71b60c1e852e81bab99bc9873ad6bb3803782fb1081bc210b62ed49840278ddb930b7eb48fa01d4ab257f293966bc69b3a434436ab839753c97e2410a8d105181ea3749f43e7a9b9a08ce4b31a99d2ae61cdcb1ecedd7682c5d3b08727ee0010f6adbe879f98320bf2c89d5dbc7317fb6de7261839d";
	private String mTranslateContent = "";
	private String mTranslationID = "";
	private String mRecognizeID = "";
	private String mRecognizeContent = "";
	private String mDirectory = "";
	private int mRecognizeMode = -1;
	private int mOcrDAJpegBufferResultSize = 65536;
	private int mEntryMode = 2;
	public static boolean mHelpUserSelectFirstBlock;
	private int mAddCountNumber = 0;
	private int mSelectMode = SELECT_ALL;
	private int mLiteCounter = 0;
	private String mUUID = "";
	/**
	 * Field initializers run in declaration order, so this array takes its length from
	 * mOcrDAJpegBufferResultSize, which already holds 65536.
	 */
	private short[] mOcrDAJpegBufferResult = new short[mOcrDAJpegBufferResultSize];
	private LinearLayout mMoreLL;
	private boolean mIsFrist = true;
	private boolean mIsBrowseMode = false;
	private boolean mIsRecognizeVoice = false;
	private boolean mIsEntryBrowseMode = false;
	private boolean mCopyCoreDataBase = true;
	private boolean aHasProcess = false;
	private boolean mIsShowWarmToast = false;
	private boolean mIsFirstEntryCallLanguageSetting = false;
	private boolean mHasGetIntent = false;
	private boolean mIsShowCounter = false;
	private boolean mHelpUserSelectAMoreCharBlock = true;
	private boolean mHasShowOneTips = false;
	private boolean mHasShowTwoTips = false;
	private boolean mHasShowThreeTips = false;
	private boolean mHasSwitchRecogAndTrans = false;
	private boolean mIsDialogSystemMode = false;
	private boolean mHasSaveBookmarks = false;
	private boolean mIsWorldictionayLiteVersion = false;
	private int mTouchBlockIndex;
	private int mTouchStartIndex;
	private int mTouchEndIndex;

	private AnimationDrawable mRecogAnimationDrawable = null;
	private AnimationDrawable mTransAnimationDrawable = null;

	private Handler mShowTipsHandler = new Handler();
	private SharedPreferences mPreferences = null;
	private TipsManager mTipsManager = null;
	private boolean mIsSavaInstanceState = false;
	private boolean mHasAddText = false;
	private boolean mIsShowRecogEdittext = false;

	private TipsWindow mTipsWindow;

	/** Shows the first tip around the first block of the recognized image **/
	private final Runnable showOneTipsRunnable = new Runnable() {
		public void run() {
			// Dropping any other pending post of this runnable means a burst of posts shows the
			// tip once.
			mShowTipsHandler.removeCallbacks(showOneTipsRunnable);
			// The tip appears only when the recognition-info check is false, the first tip is not
			// yet recorded and no TipsManager exists, so it never stacks on a running tip
			// sequence.
			if (!mImageRecognize.checkDocumentRecogInfoArrayList()
					&& !getCheckFirstTips() && mTipsManager == null) {
				Rect rect = new Rect();
				Recognize.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				// The top of the visible display frame is taken as the status bar height.
				int statusBarHeight = rect.top;
				int index = getMoreCharBlockIndex();
				int[] clickXY = null;
				int selectMode = mImageRecognize.getSelectMode();
									
				switch (selectMode) {
				case SELECT_ALL:
					clickXY = mImageRecognize
							.getBlockStartWindowRectF(index);
					break;
				case SELECT_ONE_LINE:
					clickXY = mImageRecognize
							.getFirstLineRectF(index);
					break;
				}
				
				// Block coordinates are view-relative and get shifted into window coordinates. For
				// example, a block top of 40 with a 56 px action bar and a 24 px status bar gives
				// 120.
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

				// The tipTile, tipDescription and id arrays are indexed together and must have the
				// same length, because the loop is bounded by tipTile.
				for (int i = 0; i < tipTile.length; i++) {
					mTipsWindow = new TipsWindow(Recognize.this);
					mTipsWindow.setTitle(tipTile[i]);
					mTipsWindow.setDescription(tipDescription[i]);
					mTipsWindow.setDrawType(FocusRegionType.RECT);
					// A target whose top lies within 200 px of the content top gets a fixed holder
					// position with a negative y offset. For example, a bar height of 80 and a top
					// of 150 differ by 70, which is under 200, so the holder is moved.
					if (Math.abs(Utility.getActionBarHeight(Recognize.this) + statusBarHeight - location[1]) < 200){
						
						mTipsWindow.setTipsHolderPosition(new Point(location[0],-(int) Recognize.this.getResources().getDimension(
								R.dimen.recognize_tips_gap))); 
						}
					mTipsWindow.setMainTarget(new CustomerTarget(id[i], Recognize.this,location));
					mTipsWindow.setMainTargetVisible(true);
					mTipsWindow.setButtonDismiss(true);
					mTipsManager.add(mTipsWindow);
					
				}

				mTipsManager.play();
				mHasShowOneTips = true;
			}
		}
	};
	private final Runnable showTwoTipsRunnable = new Runnable() {
		
		@Override
		public void run() {
			mShowTipsHandler.removeCallbacks(showTwoTipsRunnable);
			if (!getCheckFirstTwoTips()) {
				mHasShowTwoTips = true;
				// An existing manager is reused, so this tip joins the current sequence instead of
				// starting a second one.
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
				// mHasShowOneTips is cleared only after the second tip has been played.
				mHasShowOneTips = false;
			}
		}
	};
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
	 * Reveals the recognition edit area. The arrow image depends on mWhichApp: 0 gets one
	 * drawable, 1 and 2 get another, and any other value keeps the current image.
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
			// The previous translation is cleared before divideTranslation runs, so old text is
			// not kept.
			mTranslateContent = "";
			divideTranslation();

			// This branch applies only when browse mode was switched on after entry, not when the
			// screen was entered in browse mode.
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
	 * Re-applies a saved selection after instance state is restored.
	 */
	private final Runnable SaveInstanceTouchBlockRunnable = new Runnable() {
		public void run() {
			mTouchBlockHandler.removeCallbacks(SaveInstanceTouchBlockRunnable);
			int[] index2CenterXY = null;
			int selectMode = mImageRecognize.getSelectMode();
			switch (selectMode) {
			case SELECT_ALL:
				// Only SELECT_ALL produces a tap point. Other modes skip the synthetic tap but
				// still restore the saved indices below.
				index2CenterXY = getMoreCharBlockIndexCenterXY(mTouchBlockIndex);
				break;
			}

			if (index2CenterXY == null) {
			} else {
				// Both synthetic events share one down time, and the up event carries a later
				// event time, so they form a single tap.
				long whichTime1 = SystemClock.uptimeMillis();
				final MotionEvent event0 = MotionEvent.obtain(whichTime1,
						whichTime1, MotionEvent.ACTION_DOWN,
						index2CenterXY[0], index2CenterXY[1], 0);
				final MotionEvent event1 = MotionEvent.obtain(whichTime1,
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						index2CenterXY[0], index2CenterXY[1], 0);
				// The static flag is true only while the synthetic touches are being dispatched.
				mHelpUserSelectFirstBlock = true;
				mImageRecognize.onTouchEvent(event0);
				mImageRecognize.onTouchEvent(event1);
				// The events are recycled right after dispatch and must not be touched afterwards.
				event0.recycle();
				event1.recycle();
				mHelpUserSelectFirstBlock = false;
			}
			// The saved indices and row flags are applied after the synthetic tap, so they are the
			// final state.
			mImageRecognize.setFirstTouchArea();
			mImageRecognize.setStartLineIndex(mTouchStartIndex);
			mImageRecognize.setEndLineIndex(mTouchEndIndex);
			mImageRecognize.setFlagRow(mAllFlagRow);
			mImageRecognize.setTouchBlockIndex(mTouchBlockIndex);
		}
	};
	/**
	 * Selects a block automatically by dispatching a tap at its center, or at a line position in
	 * word and line modes.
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
			// This call runs after the synthetic tap has been handled.
			setSwitchRecigAndTransCanWork();
		}
	};
	/**
	 * Taps 20 px left of and above the block start. For example, a start of (100, 200) becomes
	 * (80, 180).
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
	 * Ends the add-text animation. It removes the overlay image, frees its bitmap, re-enables the
	 * add button and clears staticIsAddText.
	 */
	private Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
			mRecognizeViewFrameLayout.removeView(mAnimationIV);
			// Nulling the bitmap after recycling keeps a second run from recycling it again.
			if (mAnimationBitmap != null) {
				mAnimationBitmap.recycle();
				mAnimationBitmap = null;
			}
			mAddFL.setEnabled(true);
			staticIsAddText = false;
			mAnimationBackgroundView.setVisibility(View.GONE);

		}
	};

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
				// The text is stored at once, so the delayed run reads the latest content.
				mRecognizeContent = s.toString();
				// Debounce: each change cancels the pending run, so translation happens 1000 ms
				// after the last edit. For example, edits at 0, 400 and 900 ms give one run at
				// 1900 ms.
				mDelaySearchTimer.removeCallbacks(mDelaySearchRunnable);
				mDelaySearchTimer.postDelayed(mDelaySearchRunnable, 1000);

			}
		}
	};
}

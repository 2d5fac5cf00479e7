/*
 * Runs the English soft keyboard of the input method: it builds a lower-case/number layout and an
 * upper-case/symbol layout, shows one of them with a candidate bar, and turns key presses into
 * text sent through the current InputConnection. Letters build up in mPhrasePrediction as a
 * composing word, which goes to the native handwriting engine's prefix correction and is shown as
 * candidates. A candidate click, punctuation, a digit or a function key commits the word and
 * clears that state. Long presses open a small popup with a second character, and the touch
 * listener commits that choice when the finger lifts. onInitializeInterface must run before
 * onStartInputView, since it creates the layouts, the candidate controller and mCurKeyboard that
 * the view setup and every key handler use.
 */
package com.zenvetia.worldpenscan.ime.freewriter.englishkeyboard;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Const;
import com.zenvetia.worldpenscan.ime.freewriter.FreeWriterIme;
import com.zenvetia.worldpenscan.ime.freewriter.ImeShareProcess;
import com.zenvetia.worldpenscan.ime.freewriter.PenKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BaseKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateController;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateView;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;
import com.zenvetia.worldpenscan.ime.freewriter.preference.InputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewInputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onStartInputView both as the keyboard action listener and as the touch listener of
 * the keyboard view, so long-press popups can be resolved when the finger lifts.
 */
public class EnglishKeyboard extends BaseKeyboard implements View.OnTouchListener {
	private String TAG = EnglishKeyboard.class.getSimpleName();
	
	/**
	 * True while the upper/symbol layout is shown; handleShift flips it and resetShiftStatus
	 * clears it.
	 */
	private boolean mShiftOn = false;
	/**
	 * Set only by a long press on shift; while it is true, typing a character does not drop back
	 * to the lower layout.
	 */
	private boolean mShiftLock = false;
	/**
	 * Flipped by the switch-case key in handleCapsLock; the shown layout does not change with it.
	 */
	private boolean mCapsLock = false;
	private int mLastOrientation;


	/**
	 * Custom key codes from the layout XML: -107 switches to the symbol/number keyboard and offers
	 * the smiley on long press, and -105 is the case-switch key.
	 */
	private static final int KEYCODE_MODE_SYMBOL_SKB = -107;
	private static final int KEYCODE_MODE_ENG_SWTICH_CASE = -105;

	/**
	 * The layout shown now, always one of the two below; shift handling swaps it and
	 * resetShiftStatus returns it to the lower layout.
	 */
	private ZenvetiaSkb mCurKeyboard;
	private ZenvetiaSkb mEngNum_LoNum_Keyboard;
	private ZenvetiaSkb mEngNum_UpSym_Keyboard;
	LinearLayout mInputView;
	ZenvetiaSkbView mEngKeyboardView;
	CandidateController mCandidate;
    /**
     * Editor info from the latest onStartInputView; its inputType variation decides whether typed
     * letters bypass prediction.
     */
    public EditorInfo mAttribute;
	/**
	 * Letters typed since the last commit; empty means there is no composing word, and
	 * onhandleDelete and the candidate click use its length as the count of characters to remove.
	 */
	private String mPhrasePrediction = "";
	/**
	 * Sentinel passed to handlePharsePredicion after a backspace, so prediction reruns on the
	 * shortened word without appending a character.
	 */
	private static final int DELETE = -599;
	private static final int KEYCODE_SPACE = 32;
	private static final int KEYCODE_ENTER = 10;

	/**
	 * Read only by onInitializeInterface, so these flags must be set before it runs; mail mode
	 * wins if both are set.
	 */
	private boolean mEnableMailMode = false;
	private boolean mEnableUrlMode = false;
	/**
	 * Set when a letter is composed without compose support; onUpdateSelection consumes it once
	 * instead of resetting the word.
	 */
	boolean mShowCandidate = false;
	private TextView mPreviewText = null;
	private int mPreviewTextSizeLarge = 0;
	/**
	 * Long-press popup; it is non-null only while a second choice is pending, and onTouch
	 * dismisses and clears it.
	 */
	private PopupWindow mPreviewPopup = null;
	/**
	 * Text offered by the current popup and committed by onTouch on finger lift; reset to an empty
	 * string whenever the popup is dropped.
	 */
	private String SecondChoice;

	/**
	 * Suffixes for the e-mail area key -52; the index is cycled by a long press, restored from and
	 * saved to HWSettings, and used as 0 or 1.
	 */
	private String[] diff_email = { ".cn", ".hk" };
	private int selected_diff_email = 0;

	/**
	 * Builds both layouts for the mode chosen by the flags, creates a new candidate controller
	 * whose buttons call onbtnClickListener, and starts on the lower layout with shift cleared.
	 */
	@Override
	public void onInitializeInterface() {
		if (mEnableMailMode) {
			mEngNum_LoNum_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_lomail_mode2);
			mEngNum_UpSym_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_upmail_mode2);
		} else if (mEnableUrlMode) {
			mEngNum_LoNum_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_lourl_mode2);
			mEngNum_UpSym_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_upurl_mode2);
		} else {
			mEngNum_LoNum_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_lonum_mode2);
			mEngNum_UpSym_Keyboard = new ZenvetiaSkb(mInputMethodService, R.xml.eng_num_upsym_mode2);
		}
		initKeyStyle(mEngNum_LoNum_Keyboard);
		initKeyStyle(mEngNum_UpSym_Keyboard);

        ImeShareProcess.setService(mInputMethodService);
		mCandidate = new CandidateController();
		mCandidate.setService(this);
		mCandidate.onInitialize(onbtnClickListener, 30);
		mCurKeyboard = mEngNum_LoNum_Keyboard;

        selected_diff_email = HWSettings.getSelectedEmailArea(mInputMethodService);
		// -52: e-mail area key
		PenKeyboard.Key key = mCurKeyboard.searchKey(-52);
		if(key != null){
			((ZenvetiaSkb.SkbKey)key).label = diff_email[selected_diff_email];
		}
		// On first initialization mInputView is still null, so this only clears the shift flags
		// and returns before touching any view.
		resetShiftStatus();
	}

	public void enableMailMode(boolean b) {
		mEnableMailMode = b;
	}

	public void enableUrlMode(boolean b) {
		mEnableUrlMode = b;
	}
	
	public void switchUrlKeys()
	{
		PPLog.releaseLog(TAG, "switchUrlKeys");
		
		try{
			List<PenKeyboard.Key> keys = mCurKeyboard.getKeys();
			
			for (int i=0; i < keys.size(); i++)
			{
				PenKeyboard.Key k = keys.get(i);
				
				 ((ZenvetiaSkb.SkbKey)k).mbEnable = true;
				 
				 if (k.codes[0] == 49)		// 1
				 {
					 PPLog.debugLog(TAG, "key.codes[0] == 49");
					 k.label = "www.";
					 PPLog.debugLog(TAG, "key.label = " + k.label);
					 break;
				 }
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the container and keyboard view on every start, binds the current layout and
	 * listeners, installs the candidate bar, and enables or disables the keyboard-switch and voice
	 * keys depending on whether the lock screen is active.
	 */
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		PPLog.releaseLog(TAG, "onStartInputView");
		PPLog.debugLog(TAG, "******** EditorInfo = " + attribute.toString());
		PPLog.debugLog(TAG, "******** restarting = " + restarting);
		PPLog.debugLog(TAG, "******** if(mInputMethodService.getCurrentInputConnection()!=null)? " + mInputMethodService.getCurrentInputConnection());

		setKeyBoardSource(false);

		boolean mbVoiceEnable ;
		// A different settings screen holds the voice setting depending on whether the running
		// package name contains the app's package constant; handleShift repeats the same choice.
		if (mInputMethodService.getPackageName().toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE)){
			mbVoiceEnable = NewInputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		} else {
			mbVoiceEnable = InputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		}

		enableVoice(mCurKeyboard,mbVoiceEnable);//根据设置情况判断是否开启语音功能
        mAttribute = attribute;

		// Fresh views are inflated each time, so views from an earlier start are dropped;
		// resetShiftStatus and handleShift do their view work only while these are non-null.
		mInputView = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(R.layout.sbk, null);
		mEngKeyboardView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater()
				.inflate(R.layout.keyboard_view, null);

		PPLog.debugLog("20170921TraceLogA", "EnglishKeyboard.onStartInputView, mEngKeyboardView = " + mEngKeyboardView);

		// UI style 0 gives the keyboard view a black background; other styles keep the view's
		// default.
		if (Settings.getUIStyle(mInputMethodService) == 0) {
			mEngKeyboardView.mBackground = mInputMethodService.getResources().getDrawable(R.color.black);
		}
		mEngKeyboardView.setKeyboard(mCurKeyboard);
		mEngKeyboardView.setOnKeyboardActionListener(this);
		mEngKeyboardView.setOnTouchListener(this);

		
		// The candidate bar is installed now but stays hidden until a letter is typed, because
		// onEngPhraseReset below hides it.
		mInputMethodService.setCandidatesView(mCandidate.getLayout());
		mInputView.addView(mEngKeyboardView);
		
		PPLog.debugLog(TAG, "setInputView");
		mInputMethodService.setInputView(mInputView);


		// Commits any word left from the previous field and empties mPhrasePrediction, so
		// prediction starts fresh.
		onEngPhraseReset();
		
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On the lock screen the keys identified by these resource integers are disabled;
        // otherwise they are enabled again.
        if(keyguardManager.inKeyguardRestrictedInputMode()){
			PPLog.debugLog(TAG,"KeyGuard locked.");
			mEngKeyboardView.setEnabled(mInputMethodService.getResources().getInteger(R.integer.switch_keyboard), false);
			mEngKeyboardView.setEnabled(mInputMethodService.getResources().getInteger(R.integer.voice_input), false);
        }else {
            PPLog.debugLog(TAG,"KeyGuard NOT locked.");
            mEngKeyboardView.setEnabled(mInputMethodService.getResources().getInteger(R.integer.switch_keyboard), true);
            mEngKeyboardView.setEnabled(mInputMethodService.getResources().getInteger(R.integer.voice_input), true);
        }
        super.onStartInputView(attribute, restarting);
        ImeShareProcess.mIsFirstCheck = true;
    }

	/**
	 * Handles keys in a fixed order: e-mail and web shortcut codes, delete, shift, case switch,
	 * smiley, symbol keyboard, then any non-function key as a typed character. Everything else
	 * goes to the base class after the composing word is committed.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		PPLog.debugLog(TAG, "onKey = " + (char)primaryCode);
		PPLog.debugLog(TAG, "Hexof(onKey) = " + Integer.toHexString(primaryCode));
		// -48..-52: shortcut keys for web and e-mail text
		if (primaryCode <= -48 && primaryCode >= -52 ) {
			if(mInputMethodService.getCurrentInputConnection()!=null){
				mInputMethodService.getCurrentInputConnection().finishComposingText();		
			}
			switch(primaryCode){
			case -48:
				if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText("www.", 1);
				}
				break;
			case -49:
				if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText("gmail", 1);
				}
				break;
			case -50:
				if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText(".com", 1);
				}
				break;
			case -51:
				if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText(".tw", 1);
				}
				break;
			// Commits the selected suffix; for example, index 1 gives ".hk". A long press on this
			// key changes the index.
			case -52:
				if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText(diff_email[selected_diff_email], 1);
				}
                break;
			}
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			PPLog.debugLog(TAG, "EnglishKeyboard : KEYCODE_DELETE");
			onhandleDelete();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			PPLog.debugLog(TAG, "EnglishKeyboard : KEYCODE_SHIFT");
			// A short shift press always ends a shift lock; handleShift then flips mShiftOn and
			// swaps layouts.
			mShiftLock = false;
			handleShift();
			refreshEnterKeyIcon();
		} else if (primaryCode == KEYCODE_MODE_ENG_SWTICH_CASE) {
			PPLog.debugLog(TAG, "EnglishKeyboard : KEYCODE_MODE_ENG_SWTICH_CASE");
			handleCapsLock();
			refreshEnterKeyIcon();
		} else if (primaryCode == 9786) {// '\u263a' smiley key
			PPLog.debugLog(TAG, "切換到表情符號鍵盤");
			if(mInputMethodService.getCurrentInputConnection()!=null){
				mInputMethodService.getCurrentInputConnection().finishComposingText();		
			}
			mInputMethodService.switchToEmojiKeyboard();
		} else if (primaryCode == KEYCODE_MODE_SYMBOL_SKB) {
			PPLog.debugLog(TAG, "切換到符號數字鍵盤");
			mInputMethodService.getCurrentInputConnection().finishComposingText();
			mInputMethodService.switchToSymbolKeyboard();
		} else if (!isFunctionKey(primaryCode)) {
            // Keeps only the variation bits; in password, URI and e-mail fields each character is
            // committed directly, with no composing word or candidates.
            int editTextType = mAttribute.inputType & InputType.TYPE_MASK_VARIATION;
            if( editTextType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || editTextType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || editTextType == InputType.TYPE_TEXT_VARIATION_URI
                    || editTextType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || editTextType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    || editTextType == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
            {
                if(mInputMethodService.getCurrentInputConnection()!=null){
					mInputMethodService.getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
					PPLog.debugLog(TAG, "onKey = " + (char)primaryCode);
					PPLog.debugLog(TAG, "Hexof(onKey) = " + Integer.toHexString(primaryCode));
				}
			}else {
				handlePharsePredicion(primaryCode);
			}
			// One-shot shift: after tapping shift (mShiftOn true, mShiftLock false) and typing
			// 'A', the keyboard returns to the lower layout; after a long press on shift the lock
			// keeps it upper.
			if (!mShiftLock && mShiftOn) {
				resetShiftStatus();
			}
		} else {
			// The composing word is committed and the candidates are hidden before the base class
			// handles the function key.
			onEngPhraseReset();
			super.onKey(primaryCode, keyCodes);
		}
	}

	/**
	 * Clears the candidate buttons and drops the controller, so searchEngHWPredictionString does
	 * nothing until onInitializeInterface creates a new one; the selected e-mail suffix is saved
	 * for the next session.
	 */
	@Override
	public void onFinishInputView(boolean finishingInput) {

		if(mCandidate != null){
			CandidateView cv = (CandidateView)mCandidate.getLayout().findViewById(R.id.ChineseCandidateScrollView);
			LinearLayout cv2 = (LinearLayout)cv.findViewById(R.id.linearLayout1);
			cv2.removeAllViews();
			mCandidate = null;
		}
		
		HWSettings.setSelectedEmailArea(selected_diff_email);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ends any composing word after the base class has handled the configuration change.
		onEngPhraseReset();
	}

	@Override
	public View getInputView() {
		return mInputView;
	}

	@Override
	protected ZenvetiaSkb getKeyboard() {
		return mCurKeyboard;
	}

	@Override
	public void keyDownUp(int keyEventCode) {
		// Sends a down event and then an up event for the given key code, which acts as a tap.
		mInputMethodService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
		mInputMethodService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}
	
	//判断横竖屏
	private boolean isLandscape(){
		PPLog.releaseLog(TAG, "isLandscape");
		return  (mInputMethodService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE );
	}
	/**
	 * 取得预览框的高度：对于不同分辨率的手机做处理。
	 * @param key PenKeyboard.Key 输入的key值
	 * @return int 返回预览框高度
	 */
	private int getPreviewheightDevcesDensityDpi(PenKeyboard.Key key){
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mInputMethodService.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int height;
		if (dm.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
				if (isLandscape()){
					height = key.height *2;
				}else{
					height = (int)(key.height * 2);
				}
		} else if (dm.densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
				if (isLandscape()){
					height = key.height *2;
				}else{
					height = key.height *2;
				}
		} else {
				if (isLandscape()){
					height = key.height *2;
				}else{
					height = (int) (key.height * 1.5);
				}
		}
		return height;
	}
	
	
	
	
	/**
	 * Resolves the second choice for a long-pressed key into tmp, handles the shift lock and the
	 * e-mail suffix cycle, then shows a popup above the key that onTouch commits on finger lift.
	 */
	public void onLongPress(int primaryCode) {
		
		// Any composing word is committed first, so the second character lands after it.
		onEngPhraseReset();
		String tmp = "";
		switch (primaryCode) {
			// Delete, enter and space leave tmp empty, so no popup appears for them.
			case Keyboard.KEYCODE_DELETE:
			case KEYCODE_ENTER:
			case KEYCODE_SPACE:
				break;
			// Digit, period and comma keys each offer one fixed symbol as their second choice.
			case 49:// "1"&"!"
				tmp = "!";
				break;
			case 50:// "2"&"@"
				tmp = "@";
				break;
			case 51:// "3"&"/"
				tmp = "/";
				break;
			case 52:// "4"&"_"
				tmp = "_";
				break;
			case 53:// "5"&"-"
				tmp = "-";
				break;
			case 54:// "6"&"+"
				tmp = "+";
				break;
			case 55:// "7"&"="
				tmp = "=";
				break;
			case 56:// "8"&":"
				tmp = ":";
				break;
			case 57:// "9"&"<"
				tmp = "<";
				break;
			case 48:// "0"&">"
				tmp = ">";
				break;
			case 46:// "."&"'"
				tmp = "'";
				break;
			case 44: // ","&"?"
				tmp = "?";
				break;
			case Keyboard.KEYCODE_SHIFT:
				// Setting mShiftOn to false before handleShift makes the flip land on true, so a
				// long press always leaves the upper layout shown and locked.
				mShiftLock = true;
				mShiftOn = false;
				handleShift();

				// Looked up after handleShift, so this is the shift key of the upper layout now
				// shown; its "on" background marks the lock.
				ZenvetiaSkb.SkbKey shiftKey = (ZenvetiaSkb.SkbKey) mCurKeyboard
						.searchKey(Keyboard.KEYCODE_SHIFT);
				if (Settings.getUIStyle(mInputMethodService) == 0) {
					shiftKey.keyBackground = mInputMethodService.getResources().getDrawable(
							R.drawable.btn_keyboard_key_dark_normal_on);
				} else {
					shiftKey.keyBackground = mInputMethodService.getResources().getDrawable(R.drawable.btn_select_img);
				}
				break;
			case KEYCODE_MODE_SYMBOL_SKB:
				// The symbol key offers the smiley, which the popup shows as an image and onTouch
				// turns into a switch to the emoji keyboard.
				tmp = "\u263a";
				SecondChoice=tmp ;
				PPLog.debugLog(TAG, "KEYCODE_SYMBOL long press detected, tmp = "
						+ tmp );
				break;
			case -52:
				// Toggles between the two suffixes: 0 becomes 1 (".hk") and 1 becomes 0 (".cn").
				// The key label and the popup text both show the new choice.
				selected_diff_email = (selected_diff_email + 1) % 2;
				tmp = SecondChoice = diff_email[selected_diff_email];
				ZenvetiaSkb.SkbKey key = (ZenvetiaSkb.SkbKey) mCurKeyboard.searchKey(-52);
				if(key != null){
					((ZenvetiaSkb.SkbKey) key).label = diff_email[selected_diff_email];
				}
				break;
		}
		// A popup left from an earlier long press is dismissed before the new one is built.
		if (mPreviewPopup != null && mPreviewPopup.isShowing()) {
			mPreviewPopup.dismiss();
			mPreviewPopup = null;
			SecondChoice = "";
		}
		PPLog.debugLog(TAG, "出現第二按鍵 : " + tmp +" mEngKeyboardView = "+mEngKeyboardView);
		// No popup is shown for keys without a second choice, or once onFinishInput has dropped
		// the keyboard view.
		if (tmp.isEmpty() || mEngKeyboardView == null){
			mPreviewPopup = null;
			SecondChoice = "";
			return;
		}

		// The pressed key on the current layout gives the popup its size and position.
		ZenvetiaSkb.SkbKey key = (ZenvetiaSkb.SkbKey) mCurKeyboard.searchKey(primaryCode);
		mPreviewPopup = new PopupWindow(mEngKeyboardView);
		LayoutInflater inflater = (LayoutInflater) mEngKeyboardView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not need input method
		// access.
		mPreviewPopup.setInputMethodMode(2);



		View squareCandidate;

		// From API 22 on, the popup is not attached in the decor frame, so decor insets are not
		// applied to its placement.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
			mPreviewPopup.setAttachedInDecor(false);
		}

		// From API 28 on, with overlay permission, the popup uses an overlay window, and its Y
		// coordinate is recomputed in screen terms further down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				&& android.provider.Settings.canDrawOverlays(mInputMethodService)) {
			mPreviewPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}

		// Text choices get a text preview; only the smiley uses the image layout.
		if (!"\u263a".equalsIgnoreCase(tmp)) {
			mPreviewText = (TextView) inflater.inflate(R.layout.keyboard_key_preview, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPreviewText.setLayoutParams(params);
			mPreviewText.setTextColor(Color.BLACK);
			mPreviewText.setCompoundDrawables(null, null, null, null);
			mPreviewText.setText(tmp);


			// The keyboard view supplies the size; multi-character choices such as ".hk" are bold,
			// while single characters use the default typeface at the same size.
			int expected_size = (int) mEngKeyboardView.getLongPressKeySize(tmp);
			if (tmp.length() > 1) {
				mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, expected_size);
				mPreviewText.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, expected_size);
				mPreviewText.setTypeface(Typeface.DEFAULT);
			}
			PPLog.debugLog(TAG, "******** expected_size = " + expected_size);

			// Measured as a square of the expected size before the popup receives it.
			mPreviewText.measure(View.MeasureSpec.makeMeasureSpec(expected_size, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(expected_size, View.MeasureSpec.EXACTLY));
			mPreviewTextSizeLarge = (int) mPreviewText.getTextSize();
			PPLog.debugLog(TAG, "******** 文字大小為 : " + mPreviewTextSizeLarge);

			mPreviewPopup.setContentView(mPreviewText);
			squareCandidate = mPreviewText;
		} else {
			// This branch is reached only for the smiley, so the icon check inside always finds
			// the emoji drawable.
			ImageView previewImage = (ImageView) inflater.inflate(R.layout.keyboard_key_preview_image, null);
			squareCandidate = previewImage;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			previewImage.setLayoutParams(params);
			Drawable icon = null;
			if ("\u263a".equalsIgnoreCase(tmp)){
				icon = mInputMethodService.getResources().getDrawable(R.drawable.emoji_popup);
			}
			if (icon != null) {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
			previewImage.setImageDrawable(icon);
			mPreviewPopup.setContentView(squareCandidate);
		}
		// Puts the popup's left edge at the key's left minus the content's left padding, and its
		// top one preview height above the key plus the view's preview offset. For example, key.y
		// 200, height 120 and offset 10 give 90, before the view's offset in the window is added.
		int popupPreviewOffset = mEngKeyboardView.mPreviewOffset;
		int previewHeight = getPreviewheightDevcesDensityDpi(key);
		int popupWidth = key.width;
		int popupPreviewX = key.x - squareCandidate.getPaddingLeft() + 0;
		int popupPreviewY = key.y - previewHeight + popupPreviewOffset;

		PPLog.debugLog("20170921TraceLogA", "EnglishKeyboard.onLongPress, mEngKeyboardView = " + mEngKeyboardView);

		popupPreviewX += mEngKeyboardView.mOffsetInWindow[0];
		popupPreviewY += mEngKeyboardView.mOffsetInWindow[1];

		int[] windowLocation = new int[2];
		mEngKeyboardView.getLocationOnScreen(windowLocation);
		int mWindowY = windowLocation[1];
		// The width covers the key plus the content's horizontal padding, and is at least 1.
		int mPreviewWidth = Math.max(1, popupWidth + squareCandidate.getPaddingLeft()
				+ squareCandidate.getPaddingRight());
		// preview would go above the screen: move it beside the key instead
		if (popupPreviewY + mWindowY < 0) {
			// If the key's right edge lies in the left half, the popup moves right by 2.5 key
			// widths, otherwise left (for example, 100 pixels for a 40-pixel key). Adding
			// previewHeight back lines it up with the key's row.
			if (key.x + key.width <= mEngKeyboardView.getWidth() / 2) {
				popupPreviewX += (int) (popupWidth * 2.5);
			} else {
				popupPreviewX -= (int) (popupWidth * 2.5);
			}
			popupPreviewY += previewHeight;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.provider.Settings.canDrawOverlays(mInputMethodService)){
			// In overlay mode, Y becomes a screen coordinate: the view's screen Y plus key.y,
			// minus the preview height and the status bar height. This replaces the Y adjustments
			// above, while X keeps them.
			popupPreviewY = mWindowY + key.y - previewHeight - Const.mStatusBarHeight;
		}

		// The popup is not touchable, so touches keep reaching the keyboard view, where onTouch
		// resolves the choice on finger lift.
		mPreviewPopup.setTouchable(false);
		mPreviewPopup.setWidth(mPreviewWidth);
		mPreviewPopup.setHeight(previewHeight);
		mPreviewPopup.showAtLocation(mEngKeyboardView, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY);
		// Set last because the dismissal and early-return paths above clear it.
		SecondChoice = tmp;
	}

	public InputConnection getCurrentInputConnection() {
		return mInputMethodService.getCurrentInputConnection();
	}

	public void setCandidatesViewShown(boolean b) {
		PPLog.releaseLog(TAG, "setCandidatesViewShown, receive value = " + b);
		mInputMethodService.setCandidatesViewShown(b);
	}

	public Object getSystemService(String name) {
		return mInputMethodService.getSystemService(name);
	}

	/**
	 * Clears both shift flags and, once views exist, shows the lower layout with its shift key
	 * marked off.
	 */
	private void resetShiftStatus() {
		PPLog.releaseLog(TAG, "resetShiftStatus");
		mShiftOn = false;
		mShiftLock = false;
		if (mInputView == null) {
			return;
		}
		mCurKeyboard = mEngNum_LoNum_Keyboard;

		mCurKeyboard.setShiftKeyEnable(mShiftOn);
		mEngKeyboardView.setKeyboard(mCurKeyboard);

	}

	/**
	 * Flips mShiftOn and resets the shift key background on the layout being left. It then shows
	 * the upper layout when shift is on and the lower one when it is off, and reapplies the voice
	 * setting to the layout now shown.
	 */
	private void handleShift() {
		PPLog.releaseLog(TAG, "handleShift");
		if (mInputView == null) {
			return;
		}

		PPLog.debugLog(TAG, "******** 1 now mShiftOn is " + mShiftOn + " mShiftLock = " + mShiftLock);
		mShiftOn = !mShiftOn;
		PPLog.debugLog(TAG, "******** 2 now mShiftOn is " + mShiftOn + " mShiftLock = " + mShiftLock);
		ZenvetiaSkb.SkbKey shiftKey = (ZenvetiaSkb.SkbKey) mCurKeyboard.searchKey(Keyboard.KEYCODE_SHIFT);
		if (Settings.getUIStyle(mInputMethodService) == 0) {
			shiftKey.keyBackground = mInputMethodService.getResources().getDrawable(
					R.drawable.btn_keyboard_key_dark_normal_off);
		} else {
			shiftKey.keyBackground = mInputMethodService.getResources().getDrawable(R.drawable.btn_select_img);
		}
		if (mShiftOn) {
			mCurKeyboard = mEngNum_UpSym_Keyboard;
		} else {
			mCurKeyboard = mEngNum_LoNum_Keyboard;
		}

		boolean mbVoiceEnable;
		if (mInputMethodService.getPackageName().toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE)) {
			mbVoiceEnable = NewInputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		} else {
			mbVoiceEnable = InputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		}
		enableVoice(mCurKeyboard,mbVoiceEnable);

		mCurKeyboard.setShiftKeyEnable(mShiftOn);

		mEngKeyboardView.setKeyboard(mCurKeyboard);
	}

	/**
	 * Redraws the current layout with its present shift state and flips mCapsLock; the layout
	 * itself stays the same.
	 */
	private void handleCapsLock() {
		mCurKeyboard.setShiftKeyEnable(mShiftOn);
		mEngKeyboardView.setKeyboard(mCurKeyboard);


		mCapsLock = !mCapsLock;
	}

	/**
	 * Commits the composing region when one exists and the selection no longer sits at its end.
	 * For example, composing 5..8 with the cursor at 8 is left alone, but moving the cursor to 3
	 * commits it.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		
		if ((candidatesEnd != candidatesStart) && candidatesStart >= 0 && candidatesEnd > 0
				&&   (newSelStart!=candidatesEnd || newSelEnd!=candidatesEnd)  ) {
			
			InputConnection ic = mInputMethodService.getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
				// Right after a letter is composed without compose support, the flag is consumed
				// instead, so that one update keeps the word and its candidates.
				if(mShowCandidate==false){
					onEngPhraseReset();
				}else{
					mShowCandidate=false;
				}
			}
		}
	}

	@Override
	public void onFinishInput() {
		// Drops both layout references and the views. mCurKeyboard still holds its layout, and the
		// null mInputView makes resetShiftStatus and handleShift skip view work until the next
		// onStartInputView.
		PPLog.debugLog("20170921TraceLogA", "EnglishKeyboard.onFinishInput, mEngKeyboardView 會被設置為 null");


		mEngNum_LoNum_Keyboard=null;
		mEngNum_UpSym_Keyboard=null;
		if(mEngKeyboardView != null) mEngKeyboardView.closing();
		mEngKeyboardView =null;
		mInputView = null;
		super.onFinishInput();
	}

	/**
	 * Three cases by word length: a single letter is removed from the editor and the word is
	 * reset; a longer word loses its last letter and prediction reruns; with no word, a DEL key
	 * event is sent.
	 */
	private void onhandleDelete() {
		if (mPhrasePrediction.length() == 1) {
			// Without compose support the letter was committed directly, so it is deleted from
			// before the cursor; with compose support, emptying the composing text removes it.
			if (!ImeShareProcess.CheckEnableCompose()) {
				if(mInputMethodService.getCurrentInputConnection()!=null)
				mInputMethodService.getCurrentInputConnection().deleteSurroundingText(mPhrasePrediction.length(), 0);
			} else {
				if(mInputMethodService.getCurrentInputConnection()!=null)
				mInputMethodService.getCurrentInputConnection().setComposingText("", 1);
			}

			onEngPhraseReset();
		} else if (mPhrasePrediction.length() > 1) {
			// For example, "helo" becomes "hel". Without compose support one character is also
			// deleted before the cursor, and the DELETE sentinel refreshes the candidates without
			// appending anything.
			mPhrasePrediction = new String(mPhrasePrediction.substring(0, (mPhrasePrediction.length() - 1)));
			PPLog.debugLog(TAG, "onhandleDelete mPhrasePrediction=" + mPhrasePrediction);

			if (!ImeShareProcess.CheckEnableCompose()) {
				if(mInputMethodService.getCurrentInputConnection()!=null)
				mInputMethodService.getCurrentInputConnection().deleteSurroundingText(1, 0);
			}
			handlePharsePredicion(DELETE);
		} else {
			keyDownUp(KeyEvent.KEYCODE_DEL);
		}
	}

	/**
	 * Commits any composing word, hides the candidate bar and empties mPhrasePrediction; it
	 * returns early when the service is null.
	 */
	public void onEngPhraseReset() {

		if(mInputMethodService == null) return;
		
		if (mPhrasePrediction != null && mPhrasePrediction.length() > 0) {
			if(mInputMethodService.getCurrentInputConnection()!=null)
			mInputMethodService.getCurrentInputConnection().finishComposingText();
		}
		setCandidatesViewShown(false);
		mPhrasePrediction = "";
	}

	/**
	 * Digits and the listed punctuation commit any composing word and then themselves; any other
	 * code, or the DELETE sentinel, extends or keeps the word and asks for candidates.
	 */
	public void handlePharsePredicion(int primaryCode) {
		PPLog.debugLog(TAG, "handlePharsePredicion");
		if(mInputMethodService == null){
			PPLog.debugLog(TAG, "mInputMethodService is null");
			return;
		}
		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		if(ic==null){
			PPLog.debugLog(TAG, "Current Input Connection is null");
			return;
		}
		String comString = String.valueOf((char) primaryCode);
		// For example, with "hel" composing, '5' finishes "hel", resets the word and commits "5".
		if (primaryCode >= '0' && primaryCode <= '9') {
			if (mPhrasePrediction.length()>= 1) {
				ic.finishComposingText();
				onEngPhraseReset();
			}
			ic.commitText(comString, comString.length());
			return;
		} else if (primaryCode == '.' || primaryCode == ',' || primaryCode == '!'
				|| primaryCode == '@' || primaryCode == '/' || primaryCode == '_'
				|| primaryCode == '-' || primaryCode == '+' || primaryCode == '='
				|| primaryCode == ':' || primaryCode == '<'
				|| primaryCode == '>' || primaryCode == '?'
				|| primaryCode == '\'') {
			if (mPhrasePrediction.length()>= 1) {
				ic.finishComposingText();
				onEngPhraseReset();
			}
			ic.commitText(comString, comString.length());
			return;
		} else {
			// For example, 'l' after "hel" makes the word "hell"; with compose support the whole
			// word becomes the composing text.
			setCandidatesViewShown(true);
			if (primaryCode != DELETE) {
				mPhrasePrediction = mPhrasePrediction + comString;
			}
			if (ImeShareProcess.CheckEnableCompose()) {
				ic.setComposingText(mPhrasePrediction, 1);
			} else {
				mShowCandidate = true;
				if (primaryCode != DELETE) {
					ic.setComposingText(comString, 1);
				}
			}
			searchEngHWPredictionString(mPhrasePrediction);
		}
	}

	/**
	 * A one-letter word is offered as its only candidate. Longer words go NUL-terminated to the
	 * native prefix correction, whose 1500-character result buffer is split into at most 25 words
	 * for the candidate bar.
	 */
	public void searchEngHWPredictionString(String keyin) {
		if (mCandidate == null) {
			return;
		}
		PPLog.debugLog(TAG, "searchEngHWPrefixString Enter = " + keyin.length());
		PPLog.debugLog(TAG, "searchEngHWPrefixString Enter = " + keyin);
		ArrayList<String> list = new ArrayList<String>();

		if (keyin.length() == 1) {
			list.add(keyin);
			mCandidate.SetCandidatePhrasePopupWindow(list);
			return;
		}

		char cPrePredictRet[] = new char[1500];
		char[] tmpValue = MyCharSequenceToCharArray(keyin);
		PPLog.debugLog(TAG, "tmpkey = " + String.valueOf(tmpValue));
		PPLog.debugLog(TAG, "calling HWRGetCorrectPrefixString");
		JNISDK_HWR.HWRGetCorrectPrefixString(tmpValue, cPrePredictRet, (short) 15, (short) 15);

		PPLog.debugLog(TAG, "HWRGetCorrectPrefixString returned");
		int i = 0;
		String strDic = "";

		// result words are separated by control characters (1..30) and terminated by 0
		char chrc = 0;
		do {

			PPLog.debugLog(TAG, "After HWRGetCorrectPrefixString forloop " + i);
			PPLog.debugLog(TAG, "After HWRGetCorrectPrefixString list size " + list.size());
			PPLog.debugLog(TAG, "After HWRGetCorrectPrefixString Content " + (int) cPrePredictRet[i] + ","
					+ cPrePredictRet[i]);
			if (cPrePredictRet[i] <= 30 && cPrePredictRet[i] != 0) {
				chrc = cPrePredictRet[i];

				PPLog.debugLog(TAG, "Find " + strDic);
				if (strDic.length() > 0) {
					list.add(strDic);
				}
				strDic = "";
			} else if (cPrePredictRet[i] == 0) {
				if (strDic.length() > 0) {
					list.add(strDic);
				}
				break;
			} else {

				if (chrc > 0) {
					PPLog.debugLog(TAG, "After HWRGetprefixString Current " + strDic);
					strDic += cPrePredictRet[i];
					PPLog.debugLog(TAG, "After HWRGetPrefixString Current2 " + strDic);
				}
			}
		} while (++i < 1500 && list.size() < 25);

		PPLog.debugLog(TAG, "leave parsing result, list size = " + list.size() + ", i = " + i + ", strDic = " + strDic
				+ ", strDic.size = " + strDic.length());

		// With no result, the typed word itself becomes the only candidate.
		if (list.size() == 0) {
			list.add(keyin);
		}

		PPLog.debugLog(TAG, "SetCandidatePhrasePopupWindow, list size = " + list.size());
		mCandidate.SetCandidatePhrasePopupWindow(list);
	}

	/**
	 * Copies the text into an array one char longer than it, leaving a trailing NUL for the native
	 * call; empty text gives null.
	 */
	private char[] MyCharSequenceToCharArray(CharSequence source) {
		char cPrePredictRet;
		if (source.length() == 0)
			return null;

		char[] charArray = new char[source.length() + 1];
		for (int i = 0; i < source.length() + 1; i++)
			charArray[i] = '\0';

		for (int i = 0; i < source.length(); i++) {
			cPrePredictRet = source.charAt(i);
			charArray[i] = cPrePredictRet;
		}
		return charArray;
	}

	@Override
	public FreeWriterIme getIME() {
		return mInputMethodService;
	}

	@Override
	public void resetComposingText() {
		mPhrasePrediction = "";
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PPLog.debugLog("Trace20180917", "******** Action = "+ event.getAction() );
		if (event.getAction() == MotionEvent.ACTION_UP){
			PPLog.debugLog(TAG,"手指已經離開 : " + SecondChoice);
			if ( mPreviewPopup != null ) {
				if (mInputMethodService.getResources().getString(R.string.symbol_switch_label).equals(SecondChoice)){
					onKey(KEYCODE_MODE_SYMBOL_SKB, null);
				}else if("\u263a".equalsIgnoreCase(SecondChoice)){
					int code = SecondChoice.codePointAt(0);
					onKey(code, null);
					
					if (mPreviewPopup.isShowing())
						mPreviewPopup.dismiss();
					mPreviewPopup = null;
					SecondChoice = "";
					return true;
				}else{
					mInputMethodService.getCurrentInputConnection().commitText(SecondChoice, SecondChoice.length());
					PPLog.debugLog(TAG, "******** commitText secondChoice = " + SecondChoice);
				}
				//dismiss preview popup window
				if (mPreviewPopup.isShowing())
					mPreviewPopup.dismiss();
				mPreviewPopup = null;
				SecondChoice = "";
				return true;					
			}						
		}else if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
			PPLog.debugLog("Trace20180917", "******** ACTION_OUTSIDE");
			PPLog.debugLog("Trace20180917", "******** mPreviewPopup = "+ mPreviewPopup);
			PPLog.debugLog("Trace20180917", "******** SecondChoice = "+ SecondChoice);
			if (mPreviewPopup!=null) {
				if (mPreviewPopup.isShowing())
					mPreviewPopup.dismiss();
				
				mPreviewPopup = null;
				SecondChoice = "";
				
				return true;
			}
		}
		return false;
	}

	/**
	 * 點選候選字時，將候選字送出到輸入框
	 */
	View.OnClickListener onbtnClickListener = new View.OnClickListener() {
		// Commits the clicked candidate in place of the typed word, then resets the word. A space
		// is appended when the auto-space setting is on and the field is not a password, URI or
		// e-mail variant.
		@Override
		public void onClick(View v) {

			Button btn = (Button) v;
			CharSequence text = btn.getText();
			if (text != null && text.length() > 0) {
				boolean needPhrasespace = true;
                int editTextType = mAttribute.inputType & InputType.TYPE_MASK_VARIATION;
                if( editTextType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || editTextType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || editTextType == InputType.TYPE_TEXT_VARIATION_URI
                        || editTextType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || editTextType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        || editTextType == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS){
                    needPhrasespace = false;
				}

                if(needPhrasespace && com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getAutoSpace(mInputMethodService))
                    text = text + " ";

				// Without compose support the typed letters are already in the editor, so they are
				// deleted and the candidate committed in one batch edit. For example, "helo" with
				// candidate "hello" deletes 4 characters and commits "hello " with auto-space.
				// With compose support the composing text is replaced and finished.
				if (!ImeShareProcess.CheckEnableCompose()) {
	                if(mInputMethodService.getCurrentInputConnection()!=null)
					mInputMethodService.getCurrentInputConnection().beginBatchEdit();

					if(mInputMethodService.getCurrentInputConnection()!=null)
					mInputMethodService.getCurrentInputConnection().deleteSurroundingText(mPhrasePrediction.length(), 0);
					if(mInputMethodService.getCurrentInputConnection()!=null)
					mInputMethodService.getCurrentInputConnection().commitText(String.valueOf(text), 1);
					if(mInputMethodService.getCurrentInputConnection()!=null)
					mInputMethodService.getCurrentInputConnection().endBatchEdit();
				} else {
					if(mInputMethodService.getCurrentInputConnection()!=null)
					mInputMethodService.getCurrentInputConnection().setComposingText(String.valueOf(text), 1);
                    if(mInputMethodService.getCurrentInputConnection() != null) {
                        mInputMethodService.getCurrentInputConnection().finishComposingText();
                    }
				}
				onEngPhraseReset();
			}
		}
	};

}

package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.zenvetia.ime.asw.JNISDK_ASW;
import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Const;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BaseKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateController;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.RelationModel;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;
import com.zenvetia.worldpenscan.ime.freewriter.preference.InputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewInputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

/**
 * The HandwriteKeyboard class is used for Hand Write keyboard
 */
public abstract class HandwriteKeyboard extends BaseKeyboard {
	/**
	 * The Constant TAG.
	 */
	private static final String TAG = HandwriteKeyboard.class.getSimpleName();

	protected  ZenvetiaSkb mToolbarKeyboard;
	protected ZenvetiaSkbView mToolbarSkbView;
	
	protected LinearLayout mHWLayout;
	protected CandidateController mCandidateView;
	protected CandidateController mRelationView;

	/** The Constant SPACE_KEY. */
	protected static final short SPACE_KEY = 32;

	/** The Constant ENTER_KEY. */
	private static final short ENTER_KEY = 13;

	/** The Constant BACKSPACE_KEY. */
	private static final short BACKSPACE_KEY = 8;

	/** The recog mode. */
	private short mRecogMode = 0;

	/** The HW grid view. */
	protected HandwriteView mHWGridView;

	/** The HandWrite recog model. */
	protected HandwriteModel mModel;

	/**
	 * The recog result record.
	 */
	protected RecogResult[] mRecogResults = null;
	
	/**
	 * The overlap result record.
	 */
	protected String[] mOverlapResult = null;

	/** The Constant DELETE_KEY. */
	private static final short DELETE_KEY = 16;
	public StringBuilder mComposingText = new StringBuilder();
	
	protected abstract void viewActionDown(); 
	
	public abstract void DismissPopup(); 
	
	public abstract void onLongPress(int keyCode);
	
	/**
	 * Get the screen height in pixel.
	 * 
	 * @return the screen height in pixel.
	 */
	private int GetScreenHeightInPixel() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}
	
	private int getStatusBarHeight() {
		Resources resources = mInputMethodService.getResources();
		int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0) {
		    return resources.getDimensionPixelSize(identifier);
		}
		return 0;
	}
	
	public int hasOnScreenNavigation() {
		android.view.View isSoftBarShow = mInputMethodService.getWindow().getWindow().getDecorView();
		int h2 = isSoftBarShow.getHeight();
		if (isSoftBarShow.isShown()){
            return GetScreenHeightInPixel() - getStatusBarHeight() - h2;
		}
		
		return 0;
	}

	/**
	 * Sets the HandWrite type.
	 * 
	 * @param type
	 *            the new type
	 */
	public void setType(int type) {
		mModel = HandwriteModel.getInstance();
		if (mModel == null || mHWGridView == null) {
			return;
		}

		int halfHeight = mHWGridView.getHalfHeight();
		int halfWidth = mHWGridView.getHalfWidth();

		boolean bContain = HWSettings.getWaitWriting();
		// Recognition modes 2 and 3 restrict writing to one half of the grid: mode 2 uses the left
		// half box, mode 3 the right half box. The type value also depends on whether the
		// wait-writing setting is on.
		if (mRecogMode == 2) {
			if (!bContain) {
				mModel.setType(131);
			} else {
				mModel.setType(3);
			}
			mModel.setBox(0, halfHeight, halfWidth, halfHeight * 2);
		} else if (mRecogMode == 3) {
			if (!bContain) {
				mModel.setType(252);
			} else {
				mModel.setType(124);
			}
			mModel.setBox(halfWidth, halfHeight, halfWidth * 2, halfHeight * 2);
		} else {
			DisplayMetrics dm = mInputMethodService.getResources().getDisplayMetrics();

			// The box is square, sized from the grid's height, so a 200-unit half height gives a
			// 400 by 400 box.
			int boxWidthHeight = halfHeight * 2;

			if (type == 0) {
				mModel.setBox(0, 0, boxWidthHeight, boxWidthHeight);
			} else if (type == 1) {
				mModel.setBox(0, 0, boxWidthHeight, boxWidthHeight);
			} else if (type == 3) {
				mModel.setBox(0, 0, boxWidthHeight, boxWidthHeight);
				// Resolution is in pixels, so the box side is scaled by display density. A 400 dp
				// side at density 2.0 gives 800.
				mModel.setResolution((int) (boxWidthHeight * dm.density),
						(int) (boxWidthHeight * dm.density));
			} else {
				mModel.setBox(0, 0, halfHeight * 2, halfHeight * 2);
				// use the shorter side as resolution
				if (halfWidth * 2 >= halfHeight * 2) {
					mModel.setResolution(
							(int) (halfHeight * 2 * dm.density),
							(int) (halfHeight * 2 * dm.density));
				} else {
					mModel.setResolution(
							(int) (halfWidth * 2 * dm.density),
							(int) (halfWidth * 2 * dm.density));
				}
			}

			// The Japanese environment overrides the recognize result setting and the supplement
			// setting.
			if (Utility.isJapanEnv(mInputMethodService)) {
				mModel.setType(51199);
			} else {
				boolean supplementHKSCS = HWSettings.getSupplementHKSCS(mInputMethodService);
				int lang = HWSettings.getRecognizeResult();
				switch(lang) {
				case 0:
					if (!bContain) {
						if( supplementHKSCS ) {
							mModel.setType(274183);
						} else {
							mModel.setType(12039);
						}
					} else {
						if( supplementHKSCS ) {
							mModel.setType(274183);
						} else {
							mModel.setType(12039);
						}
					}
					break;
				case 1:
					if (!bContain) {
						mModel.setType(5895);
					} else {
						mModel.setType(5895);
					}
					break;
				case 2:
					if (!bContain) {
						if( supplementHKSCS ) {
							mModel.setType(265991);
						} else {
							mModel.setType(265991);
						}
					} else {
						if( supplementHKSCS ) {
							mModel.setType(265991);
						} else {
							mModel.setType(3847);
						}
					}
					break;
				// An unknown language value leaves the model's previous type in place.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Process short cut key with different mode.
	 * 
	 * @param code
	 *            the code
	 * 
	 * @return true, if successful
	 */
	protected boolean processGesture(char code) {
		boolean bProcessed = true;

		// back-space key
		if (code == BACKSPACE_KEY) {
		    super.onKey(KeyEvent.KEYCODE_DEL, null);
		} else if (code == DELETE_KEY) {
			// send delete key
			super.onKey(KeyEvent.KEYCODE_DEL, null);
		} else if (code == ENTER_KEY) {
		    super.onKey(KeyEvent.KEYCODE_ENTER, null);
		} else if (code == SPACE_KEY) {
		    super.onKey(KeyEvent.KEYCODE_SPACE, null);
		} else {
			bProcessed = false;
		}

		return bProcessed;
	}
	
	/**
	 * Recognize gesture from HandwriteView.
	 * 
	 * @param mPenpointsArray the pen points.
	 * 
	 * @return A list contains recognize result.
	 */
	public abstract RecogResult[] recognize(short[] mPenpointsArray);
	
	/**
	 * Recognize.
	 * 
	 * @param strokeData
	 *            the stroke data
	 * @param intersectPoint
	 * @param buffer
	 * 
	 * @return the char[]
	 */
	public char[] recognize(short[] strokeData, short intersectPoint,
			char[] buffer) {
		return null;
	}

	/**
	 * Process a list recognize result.
	 * 
	 * @param recogResult : the recognize result of overlap mode
	 * 
	 * @return None.
	 */
	protected abstract void processRecogResult(RecogResult[] recogResult);
	
	/**
	 * Reset All key need to empty current input.
	 * 
	 * @param None.
	 * 
	 * @return None.
	 */
	protected abstract void resetAllKeybar();
	
	/**
	 * Show Candidate and Relation.
	 * 
	 * @param ret the candidates.
	 * @param length the candidate count.
	 * 
	 * @return None.
	 */
	protected abstract void showCandidateAndRelation(char[] ret, int length);
	
	/**
	 * Handle close something in different Keyboard.
	 * 
	 * @param None.
	 * 
	 * @return None.
	 */
	protected abstract void handleClose();
    
    /**
	 * Get Signature string of this package.
	 * 
	 * @param None.
	 * 
	 * @return Signature which get from this package info with packageManager .
	 */
    protected String getSignatureString(){
        Signature[] sigs = null;
        try {
	    PackageManager p = mInputMethodService.getPackageManager();
	    PackageInfo pa = p.getPackageInfo(mInputMethodService.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = pa.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	// If the package lookup fails, sigs stays null and this line throws; only the first signature
	// is used.
	return sigs[0].toCharsString();
    }
    
    /**
	 * Set the handwriting box used by the overlap recognition.
	 * 
	 * @param x0 left of the handwriting area.
	 * @param y0 top of the handwriting area.
	 * @param width right of the handwriting area.
	 * @param height bottom of the handwriting area.
	 * 
	 * @return None.
	 */
    public void setOverlapWriteBox(int x0, int y0, int width, int height){
        JNISDK_HWR.HWRSetBox(x0, y0, width, height);
    }
    
    /**
	 * Set the resolution used by the overlap recognition.
	 * 
	 * @param backgroundWidth Handwriting area's width.
	 * 
	 * @param backgroundHeight Handwriting area's height.
	 * 
	 * @return None.
	 */
    public void setOverlapWriteResolution(int backgroundWidth, int backgroundHeight){
        // The shorter of width and height is used, so the resolution is square and fits both
        // sides.
        int shorter;   //choose the shorter one as final resolution
	if( backgroundWidth >= backgroundHeight ) {
	    shorter = backgroundHeight;
	} else {
	    shorter = backgroundWidth;
	}
        // Both arguments are density-scaled pixels. At density 2.0, a 300 dp side gives 600 and
        // 600.
        int scaled = (int)(shorter * mInputMethodService.getResources().getDisplayMetrics().density);
        JNISDK_HWR.HWRSetResolution(scaled, scaled);
    }
    
    /**
	 * Get highest score of overlap ink.
	 * 
	 * @param strokeBuffer The stroke buffer array of overlap ink.
	 * 
	 * @param totalIntersect The total intersect point of overlap ink.
	 * 
	 * @param recByteCount The total byte count user set to border of overlap result array.
	 * 
	 * @param resultBuffer The result array to store overlap result.
	 * 
	 * @param strokeCount The stroke count array to store overlap result.
	 * 
	 * @return The total length of result publish by overlap recognition.
	 */
    public int getOverlapWriteSegmentInk(short[] strokeBuffer, short totalIntersect, short recByteCount, 
    		             char[] resultBuffer, char[] strokeCount ){
        int result = 0;
        // The package signature is passed to the native segmenter with every call, so a failure to
        // read it stops segmentation.
        String sigString =  getSignatureString();
	    result = JNISDK_HWR.PPHWROverlapWriteSegmentInk(strokeBuffer, totalIntersect, recByteCount, resultBuffer, strokeCount, sigString.getBytes());
        return result;
    }

	@Override
	public void onCreate() {
		WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);
		// Settings must exist before the locale is stored in them and before the base class
		// creates anything that reads them.
		HWSettings.getInstance(mInputMethodService, wm);

		Configuration conf = mInputMethodService.getResources().getConfiguration();
		// The country code of the current locale is recorded for later recognition setup.
		HWSettings.setLocaleSetting(conf.locale.getCountry());

		super.onCreate();
	}
	
    @Override
	public View getInputView() {
		return null;
	}

	@Override
	public void onInitializeInterface() {
		// The toolbar view is inflated before the base class initialises, so it is ready when the
		// base class builds its interface.
		mToolbarSkbView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(
											R.layout.handwritingview, null);
		if(Settings.getUIStyle(mInputMethodService)==0){
			mToolbarSkbView.mBackground = mInputMethodService.getResources()
					.getDrawable(R.drawable.funbtn_select_img);
		}
		
		super.onInitializeInterface();
	}
	
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		setKeyBoardSource(true);
		
		// Passing -1 to initASWSDK runs on every input start, before the voice key is set up.
		RelationModel.getInstance(mInputMethodService).initASWSDK(-1);

		boolean isVoiceEnabled = false;
		// The voice setting is read from a different settings screen depending on the installed
		// package name.
		if (mInputMethodService.getPackageName().toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE))
			isVoiceEnabled = NewInputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		else
			isVoiceEnabled = InputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
		enableVoice(mToolbarKeyboard, isVoiceEnabled);
		
		super.onStartInputView(attribute, restarting);
	}

	
	@Override
	protected void enableVoice(ZenvetiaSkb keyboard, boolean isEnabled) {
		// The same key carries code -401 as a voice key and -800 as a full-screen switch key, so
		// both codes are searched to find it whichever way it was last configured.
		ZenvetiaSkb.SkbKey voiceKey = (ZenvetiaSkb.SkbKey) keyboard.searchKey(-401);

		if (voiceKey == null){
			voiceKey = (ZenvetiaSkb.SkbKey) keyboard.searchKey(-800);
		}

		if (voiceKey != null) {
			if (!isEnabled ) {// convert voice key to full screen switch key
				// The icon shows the target state: in full screen it offers leaving full screen.
				if(mHWGridView.mIsFullScreen){
					voiceKey.icon = mInputMethodService.getResources().getDrawable(
							R.drawable.switch_to_unfullscreen);
					voiceKey.iconPreview = mInputMethodService.getResources().getDrawable(
							R.drawable.switch_to_unfullscreen_popup);
				}else{
					voiceKey.icon = mInputMethodService.getResources().getDrawable(
							R.drawable.switch_to_fullscreen);
					voiceKey.iconPreview = mInputMethodService.getResources().getDrawable(
							R.drawable.switch_to_fullscreen_popup);
					}
				// Preview bounds must be set explicitly, or the drawable has no size when drawn.
				voiceKey.iconPreview.setBounds(0, 0, voiceKey.iconPreview.getIntrinsicWidth(),
						voiceKey.iconPreview.getIntrinsicHeight());
				voiceKey.codes = new int[1];
				voiceKey.codes[0] = -800;
			} else {
				voiceKey.icon = mInputMethodService.getResources().getDrawable(
						R.drawable.voice_keyboard_mic);
				voiceKey.iconPreview = mInputMethodService.getResources().getDrawable(
						R.drawable.voice_subtype_mic);
				voiceKey.iconPreview.setBounds(0, 0, voiceKey.iconPreview.getIntrinsicWidth(),
						voiceKey.iconPreview.getIntrinsicHeight());
				voiceKey.codes = new int[1];
				voiceKey.codes[0] = -401;
			}
		}
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Popups and pending state are closed before the base class rebuilds for the new
    	// configuration.
    	handleClose();
    	super.onConfigurationChanged(newConfig);	
    }
    
    @Override
    public void onFinishInputView(boolean finishingInput) {
    	handleClose();
        super.onFinishInputView(finishingInput);
    }
    
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The connection may be null when no editor is bound; every branch below dereferences it.
        InputConnection ic = mInputMethodService.getCurrentInputConnection();
	if ( primaryCode == SPACE_KEY ) {
		// Space commits the composing text as is and clears local state before the key is passed
		// on. The buffer has just been emptied, so the early return below never fires and a space
		// is always sent.
		resetComposingText();
		ic.finishComposingText();
		resetAllKeybar();
		if (mComposingText.length() > 0) {
			return;
		}
	} else if ( primaryCode == -5 ) {
	    	// Backspace only edits our own composing buffer while it is non-empty; the shortened
	    	// text is pushed back to the editor, and the key never reaches the base keyboard in
	    	// that case.
	    	if(mComposingText.length() > 0){
	    		deleteLastComposingChar();
	    		ic.setComposingText(mComposingText, 1);
	    		// Once the last composed character is gone, the candidate and key bars are cleared
	    		// so they do not offer results for text that no longer exists.
	    		if(mComposingText.length() == 0){
	    			resetAllKeybar();
	    		}
	    		return;
	    	}
	} else if ( primaryCode == 10 ) {
		// Enter commits any pending composition before the base keyboard handles the newline.
		ic.finishComposingText();
	}
	
	super.onKey(primaryCode, keyCodes);
    }

	protected void appendComposingText(String string) {
		mComposingText.append(string);
	}
	
	protected void deleteLastComposingChar(){
		// codePointBefore throws StringIndexOutOfBoundsException when the composing text is empty,
		// so callers must check the length first, as onKey does before calling this.
		int cursor = mComposingText.codePointBefore(mComposingText.length());	
		
		// A supplementary character occupies two chars, so the trailing low surrogate is removed
		// first and the char removed next is its high surrogate. For "a" plus one emoji (length
		// 3), both steps together leave "a".
		if(Character.isLowSurrogate(mComposingText.charAt(mComposingText.length() - 1))){
			mComposingText.deleteCharAt(mComposingText.length() - 1);
		}
		
		char c = mComposingText.charAt(mComposingText.length() - 1);
		mComposingText.deleteCharAt(mComposingText.length() - 1);
		
	}
	
	@Override
	public void resetComposingText() {
		mComposingText.setLength(0);		
	}
	
    @Override
    public void onPress(int primaryCode) {
        super.onPress(primaryCode);
    }
    
    @Override
    public void onFinishInput(){
    	// handleClose runs before the views are released so that it can still reach them.
    	handleClose();
    	
    	if(mHWGridView!=null){
    		mHWGridView.recycle();
    		mHWGridView = null;
    	}
    	
    	if(mHWLayout!=null){
    		mHWLayout.removeAllViews();
    		mHWLayout = null; 
    	}
    	
    	// The phrase engine is disconnected here, and onStartInputView initialises it again.
    	JNISDK_ASW.PhraseDisconnect();
    	
    	mToolbarKeyboard = null;
    	super.onFinishInput();
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    }

	/** Get Parent Context **/
	public Context getApplicationContext() {
		return mInputMethodService;
	}

	/** Get Parent Service **/
	public InputMethodService getInputMethodService() {
		return mInputMethodService;
	}

    /**
     * Called when the Back key or the Delete key is pressed. There may be a key board or bar
     * to be hidden.
     */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and delete first dismiss any open keyboard or bar, and the key is still passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL)
			handleClose();
        return super.onKeyDown(keyCode, event);
    }
	
	
    protected String[] convertRelations(CharSequence composingText){
    	RelationModel model = RelationModel.getInstance(mInputMethodService);
		
		boolean isConverterPUA = HWSettings.getPUAConverter(mInputMethodService);
		
		String[] mRelations = null;
	
		// With the PUA converter on, the last code point is converted to UTF-16 by the native
		// library before lookup, and each result is converted back.
		if(isConverterPUA){
			short[] resultBuff = new short[16] ;
			int[] mutBuffer = new int[16];
		    String mComposingString = composingText + "";  
		    // The last full code point is taken, so a trailing surrogate pair counts as one
		    // character.
		    mutBuffer[0] = mComposingString.codePointBefore(mComposingString.length());
		    JNISDK_HWR.HWRConvertUTF32_2_UTF16(mutBuffer, resultBuff, 1);
		    
		    int unicodeValue = resultBuff[0];
		    // Only the first UTF-16 unit, masked to 16 bits, is used as the lookup key.
		    String composingString = String.valueOf(Character.toChars(unicodeValue & 0xFFFF));  
		    String[] relations = model.getAssociate(composingString);
			
			int qtyRelations = 0;
			if(relations != null)
				qtyRelations = relations.length;
		    if(qtyRelations > 0){
		    	mRelations = new String[qtyRelations];
		    	
	    		for(int i = 0 ; i < qtyRelations ; i++){
	   		 		char[] targetRelation = Utility.convertUTF16toUTF32(relations[i].toCharArray(), isConverterPUA);
	   		 		mRelations[i] = String.copyValueOf(targetRelation);
				} 					
		    }
		}else{
			// Without conversion, only the last char is used; for a trailing surrogate pair that
			// is the low surrogate alone.
			mRelations = model.getAssociate(String.valueOf(composingText.subSequence(composingText.length() - 1
					                                                               ,composingText.length())));
		}
		
		return mRelations;
		
    }
}

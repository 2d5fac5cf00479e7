package com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvetia.ime.asw.JNISDK_ASW;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.skb.JNISDK_SKB;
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
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.RelationModel;
import com.zenvetia.worldpenscan.ime.freewriter.preference.InputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewInputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.List;

public abstract class ChineseBaseKeyBoard extends BaseKeyboard {
    private static final String TAG = "ChineseBaseKeyBoard";

    protected static final int DELETE = -599;

    protected static final int KEYCODE_ENTER = 10;
    protected static final int KEYCODE_SPACE = 32;
    protected static final int KEYCODE_PAUSE = 0x3001; //顿号
    protected static final int KEYCODE_COMMA = 0x3002;
    protected static final int KEYCODE_PERIOD = 0xff0c;

    protected static final int KEY_SPACE_STATE_SPACE = 0;
    protected static final int KEY_SPACE_STATE_COMPOSED = 1;
    protected static final int KEY_SPACE_STATE_TONE_1 = 2;
    protected static int mKeySpaceState;

    protected ZenvetiaSkbView mInputView = null;

    //support candidates
    protected StringBuilder mStringCandidates = new StringBuilder();
    protected StringBuilder mPhoneticStr = new StringBuilder();	//For SKB
    protected CandidateController mCandidateView;
    protected CandidateController mRelationView;
    public ZenvetiaSkb mCurrentKeyboard;
    protected int mInquiringKeyNum = 0;
    boolean mShowCandidate = false;
    char[] mKeyStatus = new char[47];

    private EditorInfo mAttribute;

    protected int[] keyIndex = null;
    protected CharSequence[] mLabel = new CharSequence[40];
    private static final int  MAX_KEY_NUM = 40;
    private static final short MAX_PHRASE = 1024;
    static char[] mPhrase;

    public void reInit(){
    	setStringLengthIsZero(mPhoneticStr);
		setStringLengthIsZero(mStringCandidates);
        mInputMethodService.setCandidatesViewShown(false);
        if(mInputView==null){
        	mInputView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(R.layout.chineseboardview, null);
        	
    		if(Settings.getUIStyle(mInputMethodService)==0)
    			mInputView.mBackground = mInputMethodService.getResources().getDrawable(R.color.black);
    		
        	mInputView.setOnKeyboardActionListener(this);
        }
        mInputView.invalidateAllKeys();

	    //reset key status
	    for(int i=0; i < mKeyStatus.length; i++)
	      mKeyStatus[i]= '\u0001';
	    
        if(mCandidateView!=null){
        	PPLog.debugLog(TAG, "mCandidateView = "+mCandidateView.toString()+" real view = "+mCandidateView.getLayout());
        	mInputMethodService.setCandidatesView(mCandidateView.getLayout());
        }
    }

    public void setStringLengthIsZero(StringBuilder str) {
		try {
			if (str != null && str.length() !=0) {
				str.setLength(0);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onInitializeInterface() {
    	PPLog.debugLog(TAG, "onInitializeInterface");
		mInputView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(R.layout.chineseboardview, null);

		if(Settings.getUIStyle(mInputMethodService)==0)
			mInputView.mBackground = mInputMethodService.getResources().getDrawable(R.color.black);
		
		mInputView.setOnKeyboardActionListener(this);
        mCandidateView = new CandidateController();
        mRelationView = new CandidateController();
        PPLog.debugLog("Kai 測試", "ChineseBaseKeyBoard.onInitializeInterface, mRelationView 已經配置.");
        mCandidateView.setService(this);
        mRelationView.setService(this);

        //For get window size
        WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        final Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
            if (mCandidateView.getLayout() != null) {
                LinearLayout mCandidateScrollViewLinearLayout = (LinearLayout)
                        ((CandidateView) mCandidateView.getLayout().
                                findViewById(R.id.ChineseCandidateScrollView)).findViewById(R.id.linearLayout1);

                for (int i = 0; i < mCandidateScrollViewLinearLayout.getChildCount(); i++) {
                    Button b = (Button) mCandidateScrollViewLinearLayout.getChildAt(i);
                    unbindDrawables(b);
                }

                mCandidateScrollViewLinearLayout.removeAllViews();
            }
            if (mRelationView.getLayout() != null) {
                LinearLayout mCandidateScrollViewLinearLayout = (LinearLayout)
                        ((CandidateView) mRelationView.getLayout().
                                findViewById(R.id.ChineseCandidateScrollView)).findViewById(R.id.linearLayout1);

                for (int i = 0; i < mCandidateScrollViewLinearLayout.getChildCount(); i++) {
					Button b = (Button) mCandidateScrollViewLinearLayout.getChildAt(i);
                    unbindDrawables(b);
                }

                mCandidateScrollViewLinearLayout.removeAllViews();
            }

        mCandidateView.onInitialize(mCandidateClickListener);
        mRelationView.onInitialize(mRelationClickListener);
        super.onInitializeInterface();
    }

    protected void initKeyIndex(char[] t9Str){
    	if(keyIndex == null)
    		keyIndex = new int[t9Str.length];

        List<PenKeyboard.Key> keys = mCurrentKeyboard.getKeys();
        for(int k=0; k < t9Str.length; k++){
        	for(int j=0; j < keys.size(); j++) {
        		PenKeyboard.Key key = keys.get(j);
        		if(t9Str[k] == (char) key.codes[0]){
        			keyIndex[k] = j;
        			mLabel[j] = key.label;
        			j = keys.size();
        		}
        	}
        }
    }

    public boolean setRelationOnCandidates(CharSequence mPhoneticStrSelected){
    	PPLog.debugLog(TAG, "setRelationOnCandidates");
    	mInputMethodService.setCandidatesView(mRelationView.getLayout());
    	String[] result = RelationModel.getInstance(mInputMethodService).getAssociate(String.valueOf(mPhoneticStrSelected.charAt(0)));
    	
    	if(result != null){
        	PPLog.debugLog(TAG, "relations result set");
    		mRelationView.setRelationData(result);
    		return true;
    	}
    	return false;
    }


    @Override
    public FreeWriterIme getIME() {
        return mInputMethodService;
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        mCurrentKeyboard = new ZenvetiaSkb(mInputMethodService, getLayoutId());
        initKeyStyle(mCurrentKeyboard);
        mInputView.setKeyboard(mCurrentKeyboard);
        JNISDK_SKB.SkbConnect(getSkbType());
        RelationModel.getInstance(mInputMethodService).initASWSDK(-2);
        ChangeKeySpaceLabel(KEY_SPACE_STATE_SPACE);
        setKeyBoardSource(true);
        boolean isVoiceEnable = false;
        if(mInputMethodService.getPackageName().toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE)) { // worldpenscan
            isVoiceEnable = NewInputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
        } else {
            isVoiceEnable = InputMethodSettingActivity.getSettingVoiceEnable(mInputMethodService);
        }
        enableVoice(mCurrentKeyboard,isVoiceEnable);

    	mAttribute = attribute;

		super.onStartInputView(attribute, restarting);
        mInputView.closing();
        mInputMethodService.setCandidatesView(mCandidateView.getLayout());
        mInputMethodService.setInputView(mInputView);
        mInputMethodService.setCandidatesViewShown(false);

    	setStringLengthIsZero(mPhoneticStr);
		setStringLengthIsZero(mStringCandidates);
        ImeShareProcess.mIsFirstCheck = true;
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        PPLog.debugLog(TAG, "onFinishInputView");
    	if (mCandidateView != null) {
        	CandidateView horizontalScrollView = ((CandidateView)mCandidateView.getLayout().findViewById(R.id.ChineseCandidateScrollView));
            PPLog.debugLog(TAG, "******** mCandidateView.getLayout() = "+mCandidateView.getLayout()+" horizontalScrollView = "+horizontalScrollView);
            LinearLayout ll = (LinearLayout)horizontalScrollView.findViewById(R.id.linearLayout1);
            PPLog.debugLog(TAG, "******** ll = "+ll);
            for (int i = 0; i < ll.getChildCount(); i++) {
                Button b = (Button)ll.getChildAt(i);
                unbindDrawables(b);
            }
            ll.removeAllViews();
        }

    	mCandidateView = null;

		PPLog.debugLog("Kai 測試", "onFinishInputView, 正在釋放 mRelationView 的資源");
    	if(mRelationView != null){
            LinearLayout ll = (LinearLayout)((CandidateView)mRelationView.getLayout().findViewById(R.id.ChineseCandidateScrollView)).findViewById(R.id.linearLayout1);
            for (int i = 0; i < ll.getChildCount(); i++) {
            	Button b = (Button)ll.getChildAt(i);
            	unbindDrawables(b);
            }
            ll.removeAllViews();
        }

    	mRelationView = null;
		PPLog.debugLog("Kai 測試", "ChineseBaseKeyBoard.onFinishInputView, 已經將 mRelationView 設置為 null.");
    }

    /**
     * 解除Button上的Background的資源
     * @param view
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // delete all callbacks from the drawable
            // to prevent possible leaks
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup)view).removeAllViews();
        }
    }

    @Override
    public void onFinishInput() {
        mInputView.closing();
        mInputView = null;
        mCurrentKeyboard = null;
        JNISDK_SKB.SkbDisconnect();
        JNISDK_ASW.PhraseDisconnect();
    }


    @Override
    public void onDestroy() {
    	JNISDK_SKB.SkbDisconnect();
        super.onDestroy();
    }

    protected void ChangeKeySpaceLabel(int mode) {
    	if (mCurrentKeyboard == null)
    		return;

        PenKeyboard.Key key = mCurrentKeyboard.searchKey(KEYCODE_SPACE);
        if (key == null)
        	return;

        mKeySpaceState = mode;
        switch (mode) {
        case KEY_SPACE_STATE_COMPOSED:
            key.label = mInputMethodService.getString(R.string.key_composed);
            break;
        case KEY_SPACE_STATE_TONE_1:
            key.label = mInputMethodService.getString(R.string.key_tone_1);
        	break;
        case KEY_SPACE_STATE_SPACE:
        default:
            key.label = mInputMethodService.getString(R.string.key_space);
        	break;
        }
    }

    @Override
    public void resetComposingText() {
        PPLog.releaseLog(TAG, "resetComposingText");
    	reInit();
    }

    /** The keyboard layout, the engine type (JNISDK_SKB) and the longest key sequence of a character. */
    protected abstract int getLayoutId();

    protected abstract int getSkbType();

    protected abstract int getMaxKeys();

    /** Whether the key types a code key (a letter by default). */
    protected boolean isCodeKey(int primaryCode) {
        return primaryCode >= 'a' && primaryCode <= 'z';
    }

    /** Whether the candidates follow each key (else only a complete syllable shows them). */
    protected boolean isSyllableComplete() {
        return true;
    }

    @Override
    public View getInputView() {
        return mInputView;
    }

    @Override
    protected ZenvetiaSkb getKeyboard() {
        return mCurrentKeyboard;
    }

    /** Long press: the symbol key opens the emoji keyboard, a code key types its own character. */
    public void onLongPress(int primaryCode) {
        if (primaryCode == -107) {
            mInputMethodService.switchToEmojiKeyboard();
        } else if (primaryCode > 0 && mInputMethodService.getCurrentInputConnection() != null) {
            clearComposing();
            mInputMethodService.getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = mInputMethodService.getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (primaryCode == KEYCODE_SPACE && mStringCandidates.length() > 0) {
            commitCandidate(mStringCandidates.substring(0, Character.charCount(mStringCandidates.codePointAt(0))));
        } else if (primaryCode == KEYCODE_SPACE && mPhoneticStr.length() > 0) {
            showCandidates();
        } else if (primaryCode == -5 && mPhoneticStr.length() > 0) {
            mPhoneticStr.setLength(mPhoneticStr.length() - 1);
            updateComposing();
        } else if (isCodeKey(primaryCode)) {
            if (mPhoneticStr.length() < getMaxKeys()) {
                mPhoneticStr.append((char) primaryCode);
                updateComposing();
            }
        } else if (primaryCode > 0 && !isFunctionKey(primaryCode)) {
            clearComposing();
            ic.commitText(String.valueOf((char) primaryCode), 1);
        } else {
            clearComposing();
            super.onKey(primaryCode, keyCodes);
        }
    }

    /** Shows the typed keys' labels as composing text, and the candidates once they spell something. */
    private void updateComposing() {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < mPhoneticStr.length(); i++) {
            PenKeyboard.Key key = mCurrentKeyboard.searchKey(mPhoneticStr.charAt(i));
            labels.append(key != null && key.label != null ? key.label : String.valueOf(mPhoneticStr.charAt(i)));
        }
        mInputMethodService.getCurrentInputConnection().setComposingText(labels, 1);
        setStringLengthIsZero(mStringCandidates);
        if (mPhoneticStr.length() > 0 && isSyllableComplete()) {
            showCandidates();
        } else {
            mCandidateView.setData(null);
            mInputMethodService.setCandidatesViewShown(false);
            ChangeKeySpaceLabel(mPhoneticStr.length() > 0 ? KEY_SPACE_STATE_TONE_1 : KEY_SPACE_STATE_SPACE);
            mInputView.invalidateAllKeys();
        }
    }

    private void showCandidates() {
        char[] keys = new char[mPhoneticStr.length() + 1];
        mPhoneticStr.getChars(0, mPhoneticStr.length(), keys, 0);
        char[] out = new char[MAX_PHRASE];
        int count = JNISDK_SKB.SkbGetCandidates(keys, out);
        setStringLengthIsZero(mStringCandidates);
        mStringCandidates.append(out, 0, count);
        mInputMethodService.setCandidatesView(mCandidateView.getLayout());
        mCandidateView.setData(count > 0 ? java.util.Arrays.copyOf(out, count) : null);
        mInputMethodService.setCandidatesViewShown(count > 0);
        ChangeKeySpaceLabel(count > 0 ? KEY_SPACE_STATE_COMPOSED : KEY_SPACE_STATE_SPACE);
        mInputView.invalidateAllKeys();
    }

    private void clearComposing() {
        if (mPhoneticStr.length() > 0) {
            mInputMethodService.getCurrentInputConnection().setComposingText("", 1);
        }
        setStringLengthIsZero(mPhoneticStr);
        setStringLengthIsZero(mStringCandidates);
        if (mCandidateView != null) {
            mCandidateView.setData(null);
        }
        mInputMethodService.setCandidatesViewShown(false);
        ChangeKeySpaceLabel(KEY_SPACE_STATE_SPACE);
    }

    /** Commits the character and offers the phrases that follow it. */
    private void commitCandidate(CharSequence text) {
        InputConnection ic = mInputMethodService.getCurrentInputConnection();
        ic.commitText(text, 1);
        setStringLengthIsZero(mPhoneticStr);
        setStringLengthIsZero(mStringCandidates);
        ChangeKeySpaceLabel(KEY_SPACE_STATE_SPACE);
        mInputView.invalidateAllKeys();
        mInputMethodService.setCandidatesViewShown(setRelationOnCandidates(text));
    }

    private final View.OnClickListener mCandidateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CharSequence text = ((Button) v).getText();
            if (text != null && text.length() > 0) {
                commitCandidate(text);
            }
        }
    };

    /** A phrase starts with the committed character: the rest of it is committed. */
    private final View.OnClickListener mRelationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CharSequence text = ((Button) v).getText();
            if (text == null || text.length() < 2) {
                return;
            }
            RelationModel.getInstance(mInputMethodService).updateAssociate(text.toString());
            commitCandidate(text.subSequence(1, text.length()));
        }
    };
}

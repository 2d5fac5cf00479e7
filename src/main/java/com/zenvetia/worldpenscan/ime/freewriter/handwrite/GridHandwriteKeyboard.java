/*
 * Runs a grid handwriting keyboard inside an input method service: a writing pad sits above a
 * toolbar keyboard, and a popup above the toolbar holds a candidate bar, a relation (associated
 * words) bar and a small symbol keyboard. onStartInputView builds these views and passes this
 * object to the pad's init. Recognition results go through recognize, processRecogResult and
 * showCandidateAndRelation, which fill mComposingText, push it to the current InputConnection and
 * place the popup. Button listeners, onKey, onLongPress and onTouch then edit or commit that text.
 * onFinishInput drops the views and controllers, so onStartInputView must run again before the
 * bars are used.
 */
package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.zenvetia.worldpenscan.ime.freewriter.ImeShareProcess;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateController;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateView;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.RelationModel;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for touches on the toolbar keyboard view, so a finger lifted after a long press can
 * act on the preview popup that onLongPress opened.
 */
public class GridHandwriteKeyboard extends HandwriteKeyboard implements View.OnTouchListener {

    /**
     * Compared directly against the primary code in onKey, where a space with pending composing
     * text commits that text instead of typing a space.
     */
    private static final short SPACE_KEY = (short) ' ';
    private static final String TAG = "GridHandwriteKeyboard";

    private LinearLayout mInputView = null;

    /**
     * One-shot flag set from outside through setChangeHWArea; the next RecogResult[] pass skips
     * the candidate popup once and clears the flag.
     */
    private boolean mChangeHWArea = false;
    /**
     * Holds the candidate bar, relation bar and symbol keys; it is created in onStartInputView and
     * set to null in onFinishInput, so every use checks for null or goes through
     * Utility.dismissPopupWindow.
     */
    private PopupWindow mCandidateRelationPopupWindow;
    /**
     * Index into mRecogResults used to redisplay candidates and as the insert position for
     * relation words; showCandidateAndRelation(String[]) sets it back to 0.
     */
    private int mCurrentBufferIndex = 0;

    /**
     * Read from ImeShareProcess in onStartInput; when false, the code deletes text before the
     * cursor by the composing length before it sets composing text again.
     */
    private boolean mUseComposing = true;

    @Override
    protected void viewActionDown() {
        // Runs when the pad reports a new touch-down; whether the current word is settled depends
        // on the wait-writing setting, then the bars and popup are cleared in every case.
        PPLog.releaseLog(TAG, "viewActionDown");
        InputConnection iic = mInputMethodService.getCurrentInputConnection();

        // 等待寫的模式下，沒有任何的筆劃時候，如果收到 viewAction_Down 就認為是要換字
        // 比較特別，通常都不需要 call finishComposingText()
        if (!HWSettings.getWaitWriting()) { // 不等待
            iic.finishComposingText(); // 馬上認字
        } else { // 等待
            // 畫布是空的，清除 candidate bar 和 relation bar之後，
            // 重新認字，現在的字就落定。
            if (mHWGridView != null && mHWGridView.isEmptyCanvas()) {
                iic.finishComposingText();
            }
        }
        // The composing buffer and both bars are cleared after the InputConnection has settled the
        // text, so the next recognition starts from an empty composition.
        resetComposingText();
        resetAllKeybar();
        Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
    }

    /**
     * Places the candidate popup just above the toolbar, measured from the top of the handwriting
     * layout; it does nothing when the popup has not been built.
     */
    protected void adjustPopupWindowLocation() {
        PPLog.releaseLog(TAG, "AdjustPopupWindowLocation");
        if (mCandidateRelationPopupWindow == null) {
            return;
        }

        // 固定 top/left location
        int popTop = 0;
        int popLeft = 0;
        int[] mToolBarViewLocation = new int[2];
        int[] mHWViewLocation = new int[2];
        // Measuring with UNSPECIFIED specs makes getMeasuredHeight valid before the popup has ever
        // been laid out on screen.
        mCandidateRelationPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mToolbarSkbView.getLocationOnScreen(mToolBarViewLocation);
        mHWGridView.getLocationOnScreen(mHWViewLocation);
        // The offset is the toolbar's distance below the pad minus the popup height; with the
        // toolbar at y 1500, the pad at y 900 and a 200 px popup, popTop is 400, so the popup's
        // bottom edge meets the toolbar's top.
        popTop = (mToolBarViewLocation[1] - mHWViewLocation[1]) - mCandidateRelationPopupWindow.getContentView().getMeasuredHeight();

        // 橫向且沒有螢幕上的導覽列時，改貼齊左下角
        int gravityTemp = Gravity.LEFT | Gravity.TOP;
        // In landscape with no on-screen navigation bar, the popup is anchored from the bottom
        // instead, raised by exactly the toolbar keyboard's height.
        if (Utility.isLandscape(mInputMethodService) && hasOnScreenNavigation() == 0) {
            gravityTemp = Gravity.LEFT | Gravity.BOTTOM;
            popTop = mToolbarKeyboard.getHeight();
        }

        // Showing the popup is skipped while the input view is null or hidden, because there would
        // be no window to attach it to.
        if ((mInputView != null) && mInputView.isShown()) {
            mCandidateRelationPopupWindow.showAtLocation(mHWLayout, gravityTemp, popLeft, popTop);
        }
    }

    @Override
    protected void showCandidateAndRelation(char[] candidateStr, int resultSize)
    {
        // Fills both bars from a raw candidate array and moves the popup; it returns early when
        // the controllers, popup or toolbar are missing, for example after onFinishInput.
        if ((mCandidateView == null) || (mRelationView == null)
                || (mCandidateRelationPopupWindow == null)
                || (mToolbarKeyboard == null)) {
            return;
        }

        for (char candidate : candidateStr) {
            PPLog.debugLog("Kelvin20180301", "Candidate : " + candidate + ", value = 0x" + Integer.toHexString(candidate));
        }

        String candidateString = String.valueOf(candidateStr);
        // Relations come from the first code point, not the first char, so a surrogate pair at the
        // front is looked up as one character; candidateStr must hold at least one char or
        // codePointAt throws.
        String firstCandidate = String.valueOf(Character.toChars(candidateString.codePointAt(0)));

        String[] strResults = convertRelations(firstCandidate.subSequence(0, firstCandidate.length()));

        mCandidateView.setData(candidateStr);
        mRelationView.setRelationData(strResults);

        this.adjustPopupWindowLocation();
    }

    @Override
    public RecogResult[] recognize(short[] sh_strokeData) {
        //start single recognize
        mModel = HandwriteModel.getInstance();
        // Recognition still runs when the evaluation counter update fails, but entries 4 and 5 of
        // the stroke array are overwritten first.
        boolean boolReturn = Utility.updateEvaluationCount(mInputMethodService);

        if (!boolReturn) {
            sh_strokeData[4] = -1;
            sh_strokeData[5] = 0;
        }
        // The results are kept in mRecogResults, because the candidate listener later reads and
        // reorders them.
        mRecogResults = mModel.singleRecognize(getSignatureString(), sh_strokeData);
        this.processRecogResult(mRecogResults);
        return mRecogResults;
    }

    public void setChangeHWArea(boolean changeHWArea) {
        mChangeHWArea = changeHWArea;
    }

    /**
     * Shows word candidates and makes the first one the composing text; the relation bar is built
     * from that word's last code point.
     */
    private void showCandidateAndRelation(String[] strResult)
    {
        PPLog.debugLog(TAG, "showCandidateAndRelation");
        if ((mCandidateView == null) || (mRelationView == null)) {
            return;
        }

        mCandidateView.setRelationData(strResult);
        mComposingText = new StringBuilder(strResult[0]);

        InputConnection iic = mInputMethodService.getCurrentInputConnection();
        // For editors that do not use composing, the text before the cursor is removed by the
        // length of the new first word, inside a batch edit, before it is written again.
        if (!mUseComposing) {
            iic.beginBatchEdit();
            iic.deleteSurroundingText(mComposingText.length(),0);
            iic.endBatchEdit();
        }

        // Finishing first settles any earlier composing span, so the new word opens its own span
        // at the cursor.
        iic.finishComposingText();
        iic.setComposingText(mComposingText,1);

        mCurrentBufferIndex = 0;
        PPLog.debugLog(TAG, "******** used for associate, codePoint = " + Integer.toHexString(strResult[0].codePointBefore(strResult[0].length())));
        // codePointBefore the end takes the last full code point, so for a word "AB" relations are
        // fetched for "B", and a trailing surrogate pair counts as one character.
        String firstCandidate = String.copyValueOf(Character.toChars(strResult[0].codePointBefore(strResult[0].length())));
        String[] strResults = convertRelations(firstCandidate.subSequence(0, firstCandidate.length()));
        mRelationView.setRelationData(strResults);

        this.adjustPopupWindowLocation();
    }

    @Override
    public char[] recognize(short[] aSamples, short aLength, char[] astrCandidate) {
        PPLog.releaseLog(TAG, "recognize");
        // Returns null when no model has been obtained yet or when there are no samples; any
        // exception from recognition is printed and also yields null.
        if ((mModel == null) || (aSamples == null)) {
            return null;
        }

        try {
            boolean boolReturn = Utility.updateEvaluationCount(mInputMethodService);
            short SampleCount = aLength;
            // On a failed evaluation update, entries 4 and 5 are overwritten and only one sample
            // is passed on, whatever aLength was.
            if (!boolReturn) {
                aSamples[4] = -1;
                aSamples[5] = 0;
                SampleCount = 1;
            }
            return mModel.repeatInkRecognize(getSignatureString(), aSamples, SampleCount,
                    astrCandidate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses length-prefixed records: each record starts with a count n, followed by n chars of
     * the word, and the next record starts 2n+1 entries later. Parsing stops at the end of the
     * array or at a zero count.
     */
    public void processRecogResult(char[] result) {
        PPLog.debugLog(TAG, "result length = " + (result != null ? result.length : 0));
        List<String> arrayList = new ArrayList<String>();

        if (result != null) {
            int i=0;
            boolean isPUAConvert = HWSettings.getPUAConverter(mInputMethodService);

            PPLog.debugLog("Kelvin20180312", "\u4e0d\u53ef\u89c1\u5b57\u5143\u89e3\u51b3\u65b9\u6848\u4f7f\u7528? "+isPUAConvert);

            while (i < result.length && result[i] != 0) {
                String word = "";
                int j = 0;
                int nWordLen = result[i];
                // A record whose chars would run to or past the end of the array leaves word
                // empty; the index still advances and the empty word is not added.
                if ((i+nWordLen + 1) < result.length) {
                    if (isPUAConvert) {
                        // With PUA conversion on, each UTF-16 unit goes through the native
                        // converter by itself and the resulting code point is appended, so one
                        // unit may become a surrogate pair in word.
                        short [] u16Word = new short [16];
                        int[] u32Word = new int[16];

                        for (j = 0 ; j < nWordLen ; j ++ ) {
                            u16Word[0] = (short)result[i+ 1 + j];
                            JNISDK_HWR.HWRConvertUTF16_2_UTF32(u16Word, u32Word, 1);

                            word += String.valueOf(Character.toChars(u32Word[0]));
                        }
                    } else {
                        for (j = 0 ; j < nWordLen ; j ++ ) {
                            word += result[i+ 1 + j];
                        }
                    }
                }
                PPLog.debugLog(TAG, "word = " + word);
                // Example: for result = {2,'a','b',x,x,1,'c',y,0}, the first record is read at i=0
                // as "ab", i then becomes 5, the second record gives "c", i becomes 8, and the
                // zero count ends the loop.
                i += (nWordLen * 2) + 1;
                if (word.length() != 0) {
                    arrayList.add(word);
                }
            }
        }
        PPLog.debugLog(TAG, "processRecogResult(char[]) : candidates.size = "+ arrayList.size());
        // The composing buffer is reset even when no words were found; the bars are updated only
        // when at least one word came out.
        resetComposingText();
        if (arrayList.size() > 0) {
            showCandidateAndRelation((String[]) arrayList.toArray(new String[arrayList.size()]));
        }
    }

    @Override
    protected void processRecogResult(RecogResult[] result) {
        PPLog.debugLog(TAG, "processRecogResult");
        // A null result means nothing was recognized, so the current composing span is settled and
        // nothing else is shown.
        if (result == null) {
            resetComposingText();
            mInputMethodService.getCurrentInputConnection().finishComposingText();
            return;
        }

        int resultCount = result.length;
        boolean isPUAConvert = HWSettings.getPUAConverter(mInputMethodService);

        // Candidate lists come from the last result in the array, while the composing text below
        // is built from every result.
        int realResultCount = resultCount - 1;//real use index
        char[] candidateStr = Utility.convertUTF16toUTF32(result[realResultCount].mCandidate, isPUAConvert);

        resetComposingText();

        int num = result[realResultCount].num;
        PPLog.debugLog(TAG, "candidateStr num=" + num);
        PPLog.debugLog(TAG, "candidateStr[0] =" + candidateStr[0]);
        if (num == 1 && candidateStr[0] == '龘') {// 只有一個'龘'時，當作筆跡不足、不認得
            PPLog.debugLog(TAG, "Inking data is not enough!!!!");
            candidateStr[0] = '`';
        }

        // A first candidate that processGesture handles as a gesture stops all candidate and
        // composing work for this pass, and that includes the '`' that replaces a lone '龘'.
        boolean isProcessGesture = processGesture(candidateStr[0]);

        if (!isProcessGesture) {
            PPLog.debugLog(TAG, "mChangeHWArea = " + mChangeHWArea + ",num = " + num);

            // When the pad area has just changed, the popup update is skipped once and the flag is
            // cleared, so the next recognition shows it again.
            if (!mChangeHWArea) {
                showCandidateAndRelation(candidateStr, num);
            } else {
                setChangeHWArea(false);

            }

            PPLog.debugLog(TAG, "resultCount = " + resultCount);
            // Each result adds its top candidate in order; three results whose first chars are X,
            // Y and Z give the composing text "XYZ".
            for (int i = 0; i < resultCount; i++) {
                char[] temp = Utility.convertUTF16toUTF32(String.valueOf(result[i].mCandidate[0]).toCharArray(), isPUAConvert);
                String appendString = String.copyValueOf(temp);
                appendComposingText(appendString);

            }
            PPLog.debugLog(TAG, "before finish, mComposingText = " + mComposingText);
            // The previous span is settled before the rebuilt text is set as a new span;
            // setComposingText returns false when the connection is no longer valid, and that is
            // only logged.
            mInputMethodService.getCurrentInputConnection().finishComposingText();

            PPLog.debugLog(TAG, "after finish, mComposingText = " + mComposingText);
            boolean bFlag = mInputMethodService.getCurrentInputConnection().setComposingText(mComposingText, 1);

            if (!bFlag) {
                PPLog.debugLog(TAG, "the connection is invalid!");
            }
        }
    }

    @Override
    public void onInitializeInterface() {
        PPLog.debugLog(TAG,"onInitializeInterface");
        mToolbarSkbView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(
                R.layout.handwritingview, null);
        // With UI style 0, the toolbar keys get the selection drawable as their background before
        // the base class sets up the interface.
        if (Settings.getUIStyle(mInputMethodService) == 0)
            mToolbarSkbView.mBackground =  mInputMethodService.getResources().getDrawable(
                    R.drawable.funbtn_select_img);
        super.onInitializeInterface();
    }

    @Override
    public void onStartInput(final EditorInfo attribute, boolean restarting) {
        PPLog.debugLog(TAG, "onStartInput");
        if (mInputMethodService != null) {
            ImeShareProcess.setService(mInputMethodService);
            // The service is registered with ImeShareProcess before asking whether composing is
            // enabled; if that check throws, mUseComposing keeps its earlier value.
            try {
                mUseComposing=ImeShareProcess.CheckEnableCompose();
            }catch (Exception e){
                PPLog.releaseLog(TAG, "才 onStartInput, IME Service 就發生問題? "+e.getMessage(),e);
            }
        }
        super.onStartInput(attribute, restarting);
    }
    /* ======================================================
     * Keyboard Event
     * ====================================================== */
    @Override
    public void onStartInputView(final EditorInfo attribute, boolean restarting) {

        PPLog.debugLog(TAG, "onStartInputView");

        // Every call inflates a new input view, toolbar keyboard, pad layout, popup and candidate
        // controllers, so nothing from an earlier session is reused.
        mInputView = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(
                R.layout.sbk, null);
        mToolbarKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.handwriting_mode2);
        mToolbarSkbView.setPreviewEnabled(true);
        initKeyStyle(mToolbarKeyboard);
        mToolbarSkbView.setKeyboard(mToolbarKeyboard);
        mToolbarSkbView.setOnKeyboardActionListener(this);
        // 利用 layoutInflater 找到 keyboard view's layout
        mHWLayout = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(
                R.layout.handwriting_grid, null);

        double percent;

        // The pad takes 35% of the screen height in portrait without the large pad setting, and
        // 50% otherwise; on a 2000 px tall screen that is 700 px or 1000 px.
        if ( (Utility.isPortrait(mInputMethodService)) && (!HWSettings.getUseLargePad()) ){
            percent = 0.35;
        }
        else {
            percent = 0.5;
        }
        WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);

        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        int height = screenSize.y;
        mHWLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,(int)(height*percent)));


        // The pad layout is expected to have the HandwriteView as its first child; the cast fails
        // if the layout changes that order.
        mHWGridView = (HandwriteView) mHWLayout.getChildAt(0);//the first child is HandwriteView
        height = (int) (wm.getDefaultDisplay().getHeight() * percent);
        // The pad is given this keyboard as its owner and sized to the full display width and the
        // same height fraction as its layout.
        mHWGridView.init(this,wm.getDefaultDisplay().getWidth(), height);

        ZenvetiaSkb mKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.handwriting_symbols);

        ZenvetiaSkbView keyboardView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(
                R.layout.handwriting_symbol_view, null);

        keyboardView.setKeyboard(mKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setPreviewEnabled(false);

        //Initialize CandidateView
        mCandidateView = new CandidateController();
        mCandidateView.setService(this);
        mCandidateView.onInitialize(this.onNewCandidateBtnClickListener);

        mRelationView = new CandidateController();
        mRelationView.setService(this);
        mRelationView.onInitialize(this.onRelationBtnClickListener);

        // Writing pad mode 2 turns on the pad's two-frame layout; mode 1 is checked elsewhere to
        // decide whether candidate and relation taps commit directly.
        mHWGridView.setTwoFrame(HWSettings.getWritingPadMode() == 2);

        LinearLayout popupLayout = new LinearLayout(mInputMethodService);
        // In portrait the popup has two rows: candidates (weight 0.75, 10dp right margin) next to
        // the symbol keys (0.25), with the relation bar below; paging buttons are hidden on both
        // bars.
        if (Utility.isPortrait(mInputMethodService)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.75f);
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                    mInputMethodService.getResources().getDisplayMetrics());
            lp.setMargins(0, 0, px, 0);
            mCandidateView.getLayout().setLayoutParams(lp);
            mCandidateView.setPageButtonVisibility(false);
            mRelationView.setPageButtonVisibility(false);
            keyboardView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.25f));
            LinearLayout ll = new LinearLayout(mInputMethodService);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setBackgroundColor(Color.BLACK);
            ll.setWeightSum(1f);
            ll.addView(mCandidateView.getLayout());
            ll.addView(keyboardView);
            popupLayout.setOrientation(LinearLayout.VERTICAL);
            popupLayout.addView(ll);
            popupLayout.addView(mRelationView.getLayout());
        }
        else {
            // In landscape all three sit in one row with weights 0.35, 0.5 and 0.15 out of a sum
            // of 1, and the two bars get a 14dp right margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.35f);
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f,
                    mInputMethodService.getResources().getDisplayMetrics());
            lp.setMargins(0, 0, px, 0);
            mCandidateView.getLayout().setLayoutParams(lp);
            mCandidateView.setPageButtonVisibility(false);
            lp = new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.5f);
            lp.setMargins(0, 0, px, 0);
            mRelationView.getLayout().setLayoutParams(lp);
            mRelationView.setPageButtonVisibility(false);
            keyboardView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.15f));
            popupLayout.setOrientation(LinearLayout.HORIZONTAL);
            popupLayout.setBackgroundColor(Color.BLACK);
            popupLayout.setWeightSum(1f);
            popupLayout.addView(mCandidateView.getLayout());
            popupLayout.addView(mRelationView.getLayout());
            popupLayout.addView(keyboardView);
        }

        // Full width and content height; the popup keeps no input method mode so it does not
        // interact with the soft input window.
        mCandidateRelationPopupWindow = new PopupWindow(popupLayout,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCandidateRelationPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED); // 解決autocomplete時，pop視窗會持續增長問題
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mCandidateRelationPopupWindow.setAttachedInDecor(false);
        }

        mCandidateRelationPopupWindow.setOutsideTouchable(true);
        // The touch listener lets onTouch handle a finger lifted after a long-press preview.
        mToolbarSkbView.setOnTouchListener(this); // 至全螢幕手寫模式
        // The pad is added before the toolbar, so the writing area sits above the toolbar keys.
        if(mInputView!=null){
            mInputView.addView(mHWLayout);
            mInputView.addView(mToolbarSkbView);
        }
        mInputMethodService.setInputView(mInputView);
        super.onStartInputView(attribute, restarting);

    }

    // 外部獨立的處理
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        // Acts only while a composing span exists (start at least 0, end above 0, and not empty);
        // if the cursor or selection is no longer at the span's end, the span is settled and the
        // bars and popup are cleared. Example: a span of 5 to 7 with the cursor moved to 3.
        if (candidatesEnd != candidatesStart && candidatesStart >= 0 && candidatesEnd > 0) {
            if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
                InputConnection ic = mInputMethodService.getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                    if (mComposingText != null) {
                        resetAllKeybar();
                        Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
                    }
                }
            }
        }
    }

    /**
     * With PUA conversion on, turns the button text into code points and runs them through the
     * native UTF-32 to UTF-16 converter; otherwise the text is returned unchanged.
     */
    private String convertCode3216(String utf16ButtonText)
    {
        String u32Candidate = "";
        if (HWSettings.getPUAConverter(mInputMethodService)) {
            // Both buffers hold twice the char count plus one, which is room for every code point
            // even before the loop counts them.
            short pCBUffer[] = new short[utf16ButtonText.length()*2+1];
            int pCBUffer32[] = new int[utf16ButtonText.length()*2+1];
            char pCBUffer16[];


            int Index = 0;

            char chTemp = (char)0;
            pCBUffer16 = utf16ButtonText.toCharArray();

            int numberOfChar = utf16ButtonText.length();
            int convertCount = utf16ButtonText.codePointCount(0, numberOfChar);//converted length
            int i = 0;
            // Each pass reads one code point and joins a high surrogate with a following low
            // surrogate; "A" plus one surrogate pair has 3 chars, so convertCount is 2 and the
            // buffer gets 0x41 and the joined code point.
            while (i < convertCount) {
                chTemp = pCBUffer16[Index];    // get High Surrogate
                char chTemp2 = (char)0;
                if (Character.isHighSurrogate(chTemp) && (Index + 1 < numberOfChar) && (Character.isLowSurrogate(pCBUffer16[Index+1]))) {
                    chTemp2 = pCBUffer16[Index+1];
                    Index++;
                }

                Index++;

                if (chTemp2 == 0)
                {
                    pCBUffer32[i] = chTemp;
                }
                else
                {
                    pCBUffer32[i] = Character.toCodePoint(chTemp, chTemp2);
                }

                i++;
            }


            JNISDK_HWR.HWRConvertUTF32_2_UTF16(pCBUffer32, pCBUffer, convertCount);

            for (i = 0 ; i < convertCount ; i ++ )
            {
                // Only the first convertCount converted units are read, each masked to an unsigned
                // 16-bit value before it becomes a char.
                u32Candidate += String.valueOf(Character.toChars((pCBUffer[i]&0xffff)));
            }
            return u32Candidate;
        }
        else
        {
            return utf16ButtonText;
        }

    }

    /**
     * The relation model is always fed UTF-16, so the text is converted back first when PUA
     * conversion is on.
     */
    private void updateAssociate(String curAssociate)
    {
        // 始終送進 relation model 的是 UTF16
        String strUTF16 = Utility.convertUTF32toUTF16(curAssociate,HWSettings.getPUAConverter(mInputMethodService));

        // 聯想模型更新（更新過的聯想 ID 狀態)
        RelationModel model = RelationModel.getInstance(mInputMethodService);
        model.updateAssociate(strUTF16);
    }

    // 手寫候選字 list's button 被壓了
    View.OnClickListener onNewCandidateBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles a tap on a candidate button: outside pad mode 1 the tapped word replaces the
            // first candidate in the composing text; in mode 1 it is committed at once.
            Button btnCandidate = (Button) v;
            String utf16ButtonText = btnCandidate.getText().toString();

            String u32Candidate = convertCode3216( utf16ButtonText);

            CharSequence curCandidate = u32Candidate.subSequence( 0, u32Candidate.length());

            InputConnection iic = mInputMethodService.getCurrentInputConnection();

            if (HWSettings.getWritingPadMode() != 1) {
                HandwriteModel model = HandwriteModel.getInstance(); // 手寫模型

                CandidateView mCandidateLayout =
                        (CandidateView)mCandidateView.getLayout().findViewById(R.id.ChineseCandidateScrollView);
                LinearLayout ll = (LinearLayout)mCandidateLayout.findViewById(R.id.linearLayout1);
                Button firstButton = (Button) ll.getChildAt(0);
                // 若壓的鍵不是 first candidate 表示有 user learning 的動作產生。
                if (v != firstButton) {
                    // 把壓的 candidate 字 和第一個字做關聯強調記錄
                    String firstButtonText = firstButton.getText().toString();
                    String u32FirstCandidate = convertCode3216( firstButtonText);

                    CharSequence fistCandidate = u32FirstCandidate.subSequence( 0, u32FirstCandidate.length());

                    int nViewId = v.getId();
                    ll.findViewById(nViewId);
                    nViewId = ll.indexOfChild(btnCandidate);


                    // Passes the first and the tapped candidate chars with their mAI values, using
                    // the button's position in the row as the index, so the model can learn from
                    // the choice.
                    model.updateAI(fistCandidate.charAt(0), (short) (mRecogResults[0].mAI[0]),
                            curCandidate.charAt(0), (short) (mRecogResults[0].mAI[nViewId]), mHWGridView.mInputStrokeAI);
                    // Only the first button's length at the start of the buffer is replaced, so
                    // any composing text after it is kept.
                    mComposingText.replace(0,firstButtonText.length(),utf16ButtonText);
                    if (!mUseComposing) {
                        iic.beginBatchEdit();
                        // In non-composing editors, the composing length is deleted before the
                        // composing text is set again.
                        iic.deleteSurroundingText(mComposingText.length(), 0);
                        iic.endBatchEdit();
                    }
                    iic.setComposingText(mComposingText,1);

                    if (mRecogResults != null)
                    {
                        // Swaps the tapped entry with entry 0 in both the candidate and AI arrays,
                        // so redisplaying puts the chosen word first, and a later tap compares
                        // against it.
                        char c_tmp = mRecogResults[0].mCandidate[0];
                        mRecogResults[0].mCandidate[0] = mRecogResults[0].mCandidate[nViewId];
                        mRecogResults[0].mCandidate[nViewId] = c_tmp;

                        char c_tmp_AI = mRecogResults[0].mAI[0];
                        mRecogResults[0].mAI[0] = mRecogResults[0].mAI[nViewId];
                        mRecogResults[0].mAI[nViewId] = c_tmp_AI;
                    }

                }
                // The candidate bar is rebuilt from the stored results, so the swap above shows up
                // on screen.
                if (null != mRecogResults) {
                    boolean isPUAConverter = HWSettings.getPUAConverter(mInputMethodService);
                    char[] candidate = Utility.convertUTF16toUTF32(mRecogResults[mCurrentBufferIndex].mCandidate, isPUAConverter);
                    int totalNum = mRecogResults[mCurrentBufferIndex].num;
                    showCandidateAndRelation(candidate, totalNum);
                }
            } else {
                // In mode 1 there is no composing step: the text is committed and both bars are
                // cleared.
                iic.commitText(utf16ButtonText,1);
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
            }
            // update relation buttons
            String[] relationCandidate = null;
            // The relation bar then shows words for the tapped text; if there are none, the
            // composing text is settled and both bars are cleared.
            relationCandidate = convertRelations(utf16ButtonText.subSequence( 0, utf16ButtonText.length()));

            if (relationCandidate != null && relationCandidate.length > 0) {
                mRelationView.setRelationData(relationCandidate);
            } else {
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
            }
        }
    };

    // associate(聯想) button 被壓了
    View.OnClickListener onRelationBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            //重新定義的模式下，必須此時將layar部分的筆劃清除
            //否則快速輸入時會LAY的中間有軌跡
            if(HWSettings.getWaitWriting()){
                // With wait-writing on, strokes left on the pad are cleared first, so quick input
                // does not leave old traces.
                mHWGridView.clearInputStroke();
            }
            Button btn = (Button) v;
            CharSequence textCandidate = btn.getText();
            // Button text needs at least two chars; the first one is dropped and the rest is
            // inserted, so "abc" inserts "bc".
            if ((textCandidate == null || textCandidate.length() < 2)) {
                return;
            }
            CharSequence curCandidate = textCandidate.subSequence(1, textCandidate.length());

            if ((curCandidate == null || curCandidate.length() <= 0)) {
                return;
            }
            //  聯想
            updateAssociate(btn.getText().toString());
            // updateAssociate receives the full button text, while only the part after the first
            // char goes into the composing text.
            InputConnection iic = mInputMethodService.getCurrentInputConnection();
            if (!mUseComposing) {
                iic.beginBatchEdit();
                iic.deleteSurroundingText(mComposingText.length(), 0);
                iic.endBatchEdit();
            }
            // In pad mode 1 the word is appended at the end of the composing text and the pad
            // strokes are cleared.
            if(HWSettings.getWritingPadMode() == 1){
                //聯想也要清除layout的筆劃
                mHWGridView.clearInputStroke();
                mComposingText.insert(mComposingText.length(),curCandidate);
            }else{
                //如果当前composingText没有字，而且点击了surround的word,当选取的word前方有字，
                //但composingtext没有文字时，点不到word
                if(mComposingText.length() == 0 ){
                    mComposingText.insert( 0,curCandidate);
                }else{// 當composing有字常出現
                    // 不應該在最前面，因為你不知道使用者游標是在哪
                    int num = mCurrentBufferIndex;
                    // Inserts right after the char at mCurrentBufferIndex; with composing text
                    // "AB" and index 0, inserting "x" gives "AxB".
                    mComposingText.insert(num + 1, curCandidate);
                }
            }
            // The composing text is sent only when evaluation or all functions are allowed; either
            // way the span is then settled and the buffer and bars are cleared.
            if (Utility.allowEvaluation(mInputMethodService) || Utility.isAllFunctionsEnabled(mInputMethodService)) {
                iic.setComposingText(mComposingText, 1);
            } else {
                PPLog.debugLog(TAG, "ComposingText not allowed");
            }
            // Settling and clearing also empties the relation bar, which is then refilled with
            // words for the inserted text.
            iic.finishComposingText();
            resetComposingText();
            resetAllKeybar();
            // update relation buttons
            String[] strResults = convertRelations(curCandidate.subSequence(0, curCandidate.length()));

            if (strResults != null && strResults.length > 0) {
                mRelationView.setRelationData(strResults);
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Pad strokes are cleared before any key is handled, so a key press never mixes with
        // half-written ink.
        InputConnection iic = mInputMethodService.getCurrentInputConnection();
        Resources res = mInputMethodService.getResources();

        //get the candidate and relation id list

        int candidateBtn_1 = res.getInteger(R.integer.candidate_1);
        // Codes from candidate_8 up to candidate_1, and from relation_8 up to relation_1, fall
        // into an empty branch here and only reach super.onKey.
        int candidateBtn_8 = res.getInteger(R.integer.candidate_8);
        int relationBtn_1 = res.getInteger(R.integer.relation_1);
        int relationBtn_8 = res.getInteger(R.integer.relation_8);

        if (mHWGridView != null)
            mHWGridView.clearInputStroke();

        // Space with pending composing text commits that text through finishComposingText; space
        // with no composing text falls through to the general branch.
        if ((primaryCode == SPACE_KEY) && (mComposingText.length() > 0)) {
            resetComposingText();
            iic.finishComposingText();
            resetAllKeybar();
            Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
        } else if (((primaryCode <= candidateBtn_1) && (primaryCode >= candidateBtn_8))
                || ((primaryCode <= relationBtn_1) && (primaryCode >= relationBtn_8))) {
        } else {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // With composing text, delete removes its last char and resends it; when it
                // becomes empty the span is settled and the bars are cleared.
                if(mComposingText.length()>0){
                    if (!mUseComposing) {
                        iic.beginBatchEdit();
                        iic.deleteSurroundingText(mComposingText.length(), 0);
                        iic.endBatchEdit();
                    }
                    deleteLastComposingChar();
                    iic.setComposingText(mComposingText,1);
                    if (mComposingText.length() == 0) {
                        resetComposingText();
                        iic.finishComposingText();
                        resetAllKeybar();
                    }
                }else{//無作用，再call config的onkey會送出delete event
                    super.onKey(primaryCode,keyCodes);
                }
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
                // Delete returns here in both cases, so super.onKey is not run a second time for
                // it.
                return;
            }

            // Code 10 only clears the composing buffer and popup before super.onKey handles it.
            if (primaryCode == 10) {
                resetComposingText();
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
            } else if (primaryCode == 9786) {
                // Before switching keyboards, the popup is closed and the composing text is
                // settled, so nothing is left pending in the old mode.
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
                mInputMethodService.switchToEmojiKeyboard();
            } else if (primaryCode == -107) {
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
                mInputMethodService.switchToSymbolKeyboard();
            } else if (primaryCode == -800) {
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
                boolean secondTime = true;
                // From Android M on, the fullscreen switch needs overlay permission; without it a
                // toast is shown and the system permission screen is opened instead, and on older
                // versions the switch happens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    secondTime = android.provider.Settings.canDrawOverlays(mInputMethodService);
                    if (secondTime == false) {
                        mToast.setText(String.format(mInputMethodService.getString(R.string.floatingWindowPermissionRequest),
                                mInputMethodService.getString(R.string.app_name)));
                        mToast.show();

                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mInputMethodService.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInputMethodService.startActivity(intent);
                        return;
                    }
                }
                if (secondTime)
                    mInputMethodService.switchHandwriteFullscreen();
                return;
            } else if(!isFunctionKey(primaryCode)){
                // For a non-function key, pending composing text is settled first, so the typed
                // char lands after it.
                resetComposingText();
                iic.finishComposingText();
                resetAllKeybar();
                iic.commitText(String.valueOf((char) primaryCode), 1);
                Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
            }
        }
        // Every path that does not return above, including candidate and relation codes, ends in
        // the base class's key handling.
        super.onKey(primaryCode, keyCodes);
    }

    @Override
    public void onFinishInput () {
        // Removes the child views and drops the popup and both controllers, so later calls see
        // null and stop until onStartInputView rebuilds them.
        PPLog.debugLog(TAG, "onFinishInput");
        if(mInputView!=null)
            mInputView.removeAllViews();
        this.handleClose();
        mInputView = null;
        mCandidateRelationPopupWindow = null;
        mCandidateView = null;
        mRelationView = null;
        PPLog.debugLog("Kelvin 測試", "GridHandwriteKeyboard.onFinishInput, mRelationView 被設置為 null.");
        super.onFinishInput();
    }


    @Override
    public Context getApplicationContext() {
        return mInputMethodService;
    }

    @Override
    public InputMethodService getInputMethodService() {
        return mInputMethodService;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and delete key-downs close the popup and settle composing, but the event is still
        // passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
            this.handleClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleClose () {
        // Each step checks for null, so it can run before views exist or after onFinishInput; it
        // dismisses the popup, clears strokes, settles text, clears bars and closes the toolbar.
        PPLog.releaseLog(TAG, "handleClose");
        Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
        if (mHWGridView != null) {
            mHWGridView.clearInputStroke();
        }
        if (mInputMethodService.getCurrentInputConnection() != null) {
            mInputMethodService.getCurrentInputConnection().finishComposingText();
        }
        resetAllKeybar();
        if(mToolbarSkbView!=null){
            mToolbarSkbView.closing();
        }
    }

    @Override
    protected void resetAllKeybar () {
        // Passing null empties the candidate and relation bars.
        if (mCandidateView != null) {
            mCandidateView.setData(null);
        }
        if (mCandidateView != null) {
            mRelationView.setRelationData(null);
        }
        resetComposingText();
    }

    @Override
    public void DismissPopup() {
        // Closes the popup and settles any composing text, but unlike handleClose it leaves pad
        // strokes and the toolbar as they are.
        PPLog.debugLog("CustomerReport_20180409", "GridHandwriteKeyboard.DismissPopup");
        Utility.dismissPopupWindow(mCandidateRelationPopupWindow);
        if (mInputMethodService.getCurrentInputConnection() != null) {
            mInputMethodService.getCurrentInputConnection().finishComposingText();
        }
        resetAllKeybar();
    }

    @Override
    public View getInputView () {
        return mInputView;
    }

    @Override
    protected ZenvetiaSkb getKeyboard() {
        return mToolbarKeyboard;
    }

    @Override
    public void onLongPress (int aPrimaryCode) {
        PPLog.releaseLog(TAG,"onLongPress : 長按, 按鍵為 : aPrimaryCode = "+aPrimaryCode);

        if (mHWGridView != null) {
            mHWGridView.clearInputStroke();
        }

        InputConnection iic = mInputMethodService.getCurrentInputConnection();
        // Any pending composing text is settled first, so a long press starts from a clean state.
        resetComposingText();
        iic.finishComposingText();
        resetAllKeybar();
        Utility.dismissPopupWindow(mCandidateRelationPopupWindow);

        String description="";
        ZenvetiaSkbView capturedKeyboardView = null;
        ZenvetiaSkb capturedKeyboard = null;
        // Codes -107 and -401 set a preview on the toolbar and store SecondChoice for onTouch; the
        // two punctuation codes and any other code only fill the description.
        switch (aPrimaryCode) {
            case -107: {
                SecondChoice = "☺";
                description = "☺";
                capturedKeyboardView = mToolbarSkbView;
                capturedKeyboard = mToolbarKeyboard;
            }
            break;
            case 65292: { // ，
                description = "？";
            }
            break;
            case 12290: { // 。
                description = "！";
            }
            break;
            case -401 : {
                PPLog.debugLog(TAG, "長按語音輸入按鈕");
                SecondChoice = Integer.toString(-800);  // "-800"
                description = SecondChoice;
                capturedKeyboardView = mToolbarSkbView;
                capturedKeyboard = mToolbarKeyboard;
            }
            break;
            default: {
                description = "";
                capturedKeyboardView = null;
                capturedKeyboard = null;
            }
        }

        // 處理 long press 沒有 popup
        if ((aPrimaryCode != -401) && (aPrimaryCode != -107)) {
            // Codes other than -107 and -401 commit their description right away and show no
            // popup.
            mInputMethodService.getCurrentInputConnection().commitText(description, 1);
            return;
        }

        // 處理 long press 有 popup
        {
            PPLog.debugLog(TAG, "長按語音輸入按鈕");

            // A preview left from an earlier long press is closed and forgotten before a new one
            // is built.
            if ((mPreviewPopup != null) && mPreviewPopup.isShowing()) {
                mPreviewPopup.dismiss();
                SecondChoice = "";
                mPreviewPopup = null;
            }

            // With no description or no view to anchor to, SecondChoice is set and no popup is
            // shown.
            if (description.isEmpty() || (capturedKeyboardView == null)) {
                mPreviewPopup = null;
                SecondChoice = description;
                return;
            }

            // No popup is shown when the pressed code has no key on the captured keyboard.
            ZenvetiaSkb.SkbKey keySymbol2Simplified = (ZenvetiaSkb.SkbKey) (capturedKeyboard.searchKey(aPrimaryCode));
            if (keySymbol2Simplified == null) {
                return;
            }

            mPreviewPopup = new PopupWindow(capturedKeyboardView);
            mPreviewPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED); // 解決autocomplete時，pop視窗會持續增長問題
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPreviewPopup.setAttachedInDecor(false);
            }
            LayoutInflater inflater = (LayoutInflater) capturedKeyboardView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View previewContent;
            // "☺" shows the emoji popup drawable and "-800" shows the fullscreen drawable, each
            // filling an image preview.
            if ("☺".equalsIgnoreCase(description) ||
                    Integer.toString(-800).equalsIgnoreCase(description)) {
                Drawable iconPopup = null;
                if ("☺".equalsIgnoreCase(description)) {
                    iconPopup = mInputMethodService.getResources().getDrawable(R.drawable.emoji_popup);
                    iconPopup.setBounds(0, 0, iconPopup.getIntrinsicWidth(), iconPopup.getIntrinsicHeight());
                } else if (Integer.toString(-800)
                        .equalsIgnoreCase(description)) {  // "-800"
                    iconPopup = mInputMethodService.getResources().getDrawable(
                            R.drawable.switch_to_fullscreen_popup);
                }
                ImageView imageLabel = (ImageView) inflater.inflate(
                        R.layout.keyboard_key_preview_image, null);
                previewContent = imageLabel;
                imageLabel.setLayoutParams(new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                imageLabel.setImageDrawable(iconPopup);
                mPreviewPopup.setContentView(previewContent);

            } else {
                int[] attrs = {R.attr.keyPopupTextSize};
                TypedArray typedArray = mInputMethodService.obtainStyledAttributes(2, attrs);
                typedArray.getIndex(2);
                int textSize = typedArray.getDimensionPixelSize(0, 30);
                typedArray.recycle();

                mPreviewText = (TextView) inflater.inflate(R.layout.keyboard_key_preview, null);

                mPreviewText.setLayoutParams(new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                mPreviewText.setTextColor(Color.BLACK);

                mPreviewText.setCompoundDrawables(null, null, null, null);
                mPreviewText.setText(description);
                mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                mPreviewText.setTypeface(Typeface.DEFAULT_BOLD);
                mPreviewText.measure(
                        View.MeasureSpec.makeMeasureSpec(textSize, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(textSize, View.MeasureSpec.EXACTLY));

                mPreviewPopup.setContentView(mPreviewText);
                previewContent = mPreviewText;
            }
            int mPreviewPaddingOffset = capturedKeyboardView.mPreviewOffset;
            int previewHeight = Utility.getPreviewHeightDeviceDensityDpi(mInputMethodService, keySymbol2Simplified);
            int popupPreviewX = keySymbol2Simplified.x - previewContent.getPaddingLeft() + 0;
            int previewWidth = Math.max(1, keySymbol2Simplified.width + previewContent.getPaddingLeft() + previewContent.getPaddingRight());
            // The popup starts at the key's x minus left padding, is at least 1 px wide, and sits
            // previewHeight above the key; for a key at x 300 and width 100 with 10 px padding on
            // each side, x is 290 and width is 120.
            int popupPreviewY = keySymbol2Simplified.y - previewHeight + mPreviewPaddingOffset;

            int[] concreteCoordinatePopup = new int[2];
            concreteCoordinatePopup[0] = popupPreviewX + capturedKeyboardView.mOffsetInWindow[0];
            concreteCoordinatePopup[1] = popupPreviewY + capturedKeyboardView.mOffsetInWindow[1];

            int[] relativeCoordinates = new int[2];
            capturedKeyboardView.getLocationOnScreen(relativeCoordinates);
            // If the popup would start above the top of the screen, it moves down by its height
            // and sideways by 2.5 key widths, to the right for keys in the left half and to the
            // left otherwise; a 100 px key moves it 250 px.
            if (relativeCoordinates[1] + concreteCoordinatePopup[1] < 0) {
                if (keySymbol2Simplified.x + keySymbol2Simplified.width <= capturedKeyboardView.getWidth()/2) {
                    concreteCoordinatePopup[0] += (int)(keySymbol2Simplified.width * 2.5);
                }
                else {
                    concreteCoordinatePopup[0] -= (int)(keySymbol2Simplified.width * 2.5);
                }
                concreteCoordinatePopup[1] += previewHeight;
            }

            // The preview ignores touches, so the finger's lift still reaches onTouch on the
            // toolbar view.
            mPreviewPopup.setTouchable(false);
            mPreviewPopup.setWidth(previewWidth);
            mPreviewPopup.setHeight(previewHeight);
            mPreviewPopup.showAtLocation(capturedKeyboardView, Gravity.NO_GRAVITY, concreteCoordinatePopup[0], concreteCoordinatePopup[1]);
        }
        SecondChoice = description;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Acts only on a finger lift while a preview popup exists; the matched SecondChoice
        // decides the action, and true consumes the event.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            if (mPreviewPopup != null) {
                // When SecondChoice equals the symbol-switch label, it is handled as key -107, and
                // the popup is then dismissed below.
                if (mInputMethodService.getResources().getString(R.string.symbol_switch_label).equals(SecondChoice)) {
                    onKey(-107, null);
                }
                else if ("☺".equalsIgnoreCase(SecondChoice)) {
                    if (mPreviewPopup.isShowing()) {
                        mPreviewPopup.dismiss();
                    }
                    mPreviewPopup = null;
                    SecondChoice = "";
                    mInputMethodService.switchToEmojiKeyboard();
                    return true;
                }
                else if (Integer.toString(-800).equalsIgnoreCase(SecondChoice))
                {
                    if (mPreviewPopup.isShowing()) {
                        mPreviewPopup.dismiss();
                    }
                    mPreviewPopup = null;
                    SecondChoice = "";

                    boolean secondTime = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        secondTime = android.provider.Settings.canDrawOverlays(mInputMethodService);
                        if (secondTime == false) {
                            mToast.setText(String.format(mInputMethodService.getString(R.string.floatingWindowPermissionRequest),
                                    mInputMethodService.getString(R.string.app_name)));
                            mToast.show();

                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mInputMethodService.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mInputMethodService.startActivity(intent);
                            return true;
                        }
                    }
                    if (secondTime) {
                        mInputMethodService.switchHandwriteFullscreen();
                    }
                    return true;
                }
                else {
                    // Any other SecondChoice is committed, with the new cursor position set to its
                    // length.
                    mInputMethodService.getCurrentInputConnection().commitText(SecondChoice, SecondChoice.length());
                }
                if (mPreviewPopup.isShowing()) {
                    mPreviewPopup.dismiss();
                }
                mPreviewPopup = null;
                SecondChoice = "";
                return true;
            }
        }
        // Other touches return false, so the keyboard view handles them as usual.
        return false;
    }
}

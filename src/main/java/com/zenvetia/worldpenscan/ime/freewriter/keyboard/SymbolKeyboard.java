/*
 * Runs a two-page symbol soft keyboard inside the input method service. onStartInputView inflates
 * a fresh view, builds and styles both pages and shows page 1. onKey routes each code in turn:
 * back to the previous keyboard, to a page switch, to the parent for function keys, or to a
 * commit. Bracket-type symbols are committed as a pair with the cursor moved between them, and
 * some ASCII punctuation becomes full-width when the keyboard was opened from the Chinese
 * keyboard. A long press stores an alternate character in SecondChoice and shows it in a popup.
 * onTouch commits that character when the finger lifts and cancels it on a new press.
 * onFinishInputView drops the view and pages, and onKey rebuilds a page if it is gone.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Const;
import com.zenvetia.worldpenscan.ime.freewriter.PenKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

public class SymbolKeyboard extends BaseKeyboard implements View.OnTouchListener{
    private static final String TAG = "SymbolKeyboard";

    ZenvetiaSkbView mInputView;
    ZenvetiaSkb mCurrentSkb;

    ZenvetiaSkb mSymbolSkb1, mSymbolSkb2;
    /**
     * Enter key of the page now shown, found by code 10 in setKeyboardTo and used by
     * refreshEnterKeyIcon.
     */
    ZenvetiaSkb.SkbKey mEnterKey;

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {

        // A new view and new pages are built on every start, because onFinishInputView clears
        // them.
        mInputView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(R.layout.keyboard_view, null);
        mSymbolSkb1 = new ZenvetiaSkb(mInputMethodService, R.xml.symbols_page1);
        mSymbolSkb2 = new ZenvetiaSkb(mInputMethodService, R.xml.symbols_page2);
        mInputView.setOnKeyboardActionListener(this);
        mInputView.setOnTouchListener(this);

        // 依照顯示模式修改樣式
        int keyoardUIStyle = Settings.getUIStyle(mInputMethodService);
        // Only UI style 0 swaps the view background; other styles keep the layout default.
        if (keyoardUIStyle == 0) {
            mInputView.mBackground = mInputMethodService.getResources().getDrawable(R.drawable.funbtn_select_img);
        }

        initKeyStyle(mSymbolSkb1);
        initKeyStyle(mSymbolSkb2);
        // Must come after inflation, because setKeyboardTo does nothing while mInputView is null.
        setKeyboardTo(mSymbolSkb1);

        mInputMethodService.setInputView(mInputView);
        super.onStartInputView(info, restarting);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // 返回到拼音輸入鍵盤
        if (primaryCode == -108) {
            mInputMethodService.symbolSwitchBack();
        } else if (primaryCode == -300) {
            // 切換到一號符號鍵盤
            // 檢查有沒有全域物件
            if (mSymbolSkb1 == null) {
                mSymbolSkb1 = new ZenvetiaSkb(mInputMethodService, R.xml.symbols_page1);
                // 初始化鍵值(問題鍵名以及大小)
                initKeyStyle(mSymbolSkb1);
            }
            PPLog.releaseLog(TAG, "切換到一號符號鍵盤");
            setKeyboardTo(mSymbolSkb1);
        } else if (primaryCode == -301) {
            // 切換到二號符號鍵盤
            // 檢查有沒有全域物件
            if (mSymbolSkb2 == null) {
                mSymbolSkb2 = new ZenvetiaSkb(mInputMethodService, R.xml.symbols_page2);
                // 初始化鍵值(問題鍵名以及大小)
                initKeyStyle(mSymbolSkb2);
            }
            PPLog.releaseLog(TAG, "切換到二號符號鍵盤");
            setKeyboardTo(mSymbolSkb2);
        } else if (isFunctionKey(primaryCode)) {
            // 功能鍵, 由parent處理
        } else {
            /**
             * 當大括號及其他對稱符號輸入的時候
             * 自動在裡面加入對稱符號並將游標移動到中間
             */
            if (primaryCode == 125) {  // }
                // Commits the pair with the cursor after it, then a left-arrow key event moves the
                // cursor between the two symbols. Example: after "{}" the cursor ends up between
                // the braces.
                mInputMethodService.getCurrentInputConnection().commitText("{}", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (primaryCode == 93) {  // ]
                mInputMethodService.getCurrentInputConnection().commitText("[]", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (primaryCode == 3376) {  // 「
                mInputMethodService.getCurrentInputConnection().commitText("「」", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (primaryCode == 3888) {  // 『
                mInputMethodService.getCurrentInputConnection().commitText("『』", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (primaryCode == 4400) {  // 【
                mInputMethodService.getCurrentInputConnection().commitText("【】", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }  else if (primaryCode == 2864) {  // 《
                mInputMethodService.getCurrentInputConnection().commitText("《》", 1);
                mInputMethodService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
                mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else {
                // 符號鍵盤做英數字轉全型
                if (mBoolFromChineseKeyBoard) {
                    switch (primaryCode) {
                        case ',':
                            primaryCode = 65292;
                            break;
                        case ':':
                            primaryCode = 65306;
                            break;
                        case ';':
                            primaryCode = 65307;
                            break;
                        case '?':
                            primaryCode = 65311;
                            break;
                        case '!':
                            primaryCode = 65281;
                            break;
                    }
                }
                // The cast keeps only the low 16 bits of the code, so exactly one UTF-16 char is
                // committed.
                mInputMethodService.getCurrentInputConnection().commitText(String.valueOf((char) ((primaryCode))), 1);
            }
        }

        // Runs after every branch, including switch-back and page changes, so the parent sees
        // every key.
        super.onKey(primaryCode, keyCodes);
    }

    private boolean isLandscape()
    {
        PPLog.releaseLog(TAG, "isLandscape");
        Configuration conf = mInputMethodService.getResources().getConfiguration();
        if( conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;
        else
            return false;
    }

    // 依該機器的螢幕dpi回傳預覽鍵的高度
    private int getPreviewheightDevcesDensityDpi(PenKeyboard.Key key)
    {
        // Returns twice the key height in every case except portrait below 160 dpi, where it
        // returns 1.5 times. Example: a 60 px key gives 120, or 90 in that case. Returns 0 when no
        // WindowManager is available.
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            if (dm.densityDpi >= 240)
                if (isLandscape())
                    return key.height * 2;
                else
                    return (int)(key.height * 2);
            else if (dm.densityDpi < 240 && dm.densityDpi >= 160)
                if (isLandscape())
                    return key.height * 2;
                else
                    return (int)(key.height * 2);
            else
                if (isLandscape())
                    return key.height * 2;
                else
                    return (int)(key.height * 1.5);
        } else {
            return 0;
        }
    }

    public void onLongPress(int primaryCode) {
        // An empty string here means no alternate exists, and the popup is skipped.
        String secondChoice = ""; // 改為String, 來判斷是否顯示長按
        // The alternate is the opposite form of what a plain tap commits: full-width when not
        // opened from the Chinese keyboard, plain ASCII when it was. The five punctuation keys are
        // the only ones with an alternate.
        if (!mBoolFromChineseKeyBoard)
        {
            switch (primaryCode) {
                case  44: // ,
                    secondChoice = "，";
                    break;
                case 33: // ! 
                    secondChoice = "！";
                    break;
                case 58: // :
                    secondChoice = "：";
                    break;
                case 59:  // ;
                    secondChoice = "；";
                    break;
                case 63: // ?
                    secondChoice = "？";
                    break;
            }
        }
        else {
            switch (primaryCode) {
                case  44: // ,
                case 33: // ! 
                case 58: // :
                case 59:  // ;
                case 63: // ?
                    secondChoice = String.valueOf((char)primaryCode);
                    break;
            }
        }

        // A popup from an earlier long press is closed and its pending choice dropped before a new
        // one is built.
        if (mPreviewPopup != null && mPreviewPopup.isShowing()) {
            mPreviewPopup.dismiss();
            mPreviewPopup = null;
            SecondChoice = "";
        }

        // 出現第二按鍵
        PPLog.debugLog(TAG, "出現第二按鍵 : " + secondChoice + " mInputView = " + mInputView);
        if (!secondChoice.isEmpty() && mInputView != null) {  // 不等於空值才顯示
            // 取得對應的鍵值物件
            ZenvetiaSkb.SkbKey key = (ZenvetiaSkb.SkbKey) mCurrentSkb.searchKey(primaryCode);

            // 建立popup視窗
            mPreviewPopup = new PopupWindow(mInputView);
            // 取得layout安排機制
            LayoutInflater inflate = (LayoutInflater)  mInputView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup must not take input-method focus away from the keyboard it sits over.
            mPreviewPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPreviewPopup.setAttachedInDecor(false);
            }

            // 有懸浮視窗權限時改用overlay視窗類型
            if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.provider.Settings.canDrawOverlays(mInputMethodService)){
                mPreviewPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

            // Returns here without showing anything if no layout inflater is available.
            if (inflate == null) { // inflate報錯直接返回避免Crash。
                return;
            }
            mPreviewText = (TextView) inflate.inflate(R.layout.keyboard_key_preview, null);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPreviewText.setLayoutParams(lp);
            mPreviewText.setTextColor(Color.BLACK);
            mPreviewText.setCompoundDrawables(null, null, null, null);
            mPreviewText.setText(secondChoice);

            int expected_size;
            // One value serves as the text size in pixels and as the exact measured width and
            // height.
            expected_size = (int) mInputView.getLongPressKeySize(secondChoice);

            // Both branches use the same size; only alternates longer than one char are drawn
            // bold.
            if (secondChoice.length() > 1) {
                mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, expected_size);
                mPreviewText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, expected_size);
                mPreviewText.setTypeface(Typeface.DEFAULT);
            }

            PPLog.debugLog(TAG, "******** expected_size = " + expected_size);
            mPreviewText.measure(View.MeasureSpec.makeMeasureSpec(expected_size, android.view.View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(expected_size, android.view.View.MeasureSpec.EXACTLY));

            mPreviewTextSizeLarge = (int) mPreviewText.getTextSize();
            PPLog.debugLog(TAG, "******** 文字大小為 : " + mPreviewTextSizeLarge);
            // 將view設置到視窗內
            mPreviewPopup.setContentView(mPreviewText);

            // 放置預覽鍵
            int popupPreviewX = key.x - mPreviewText.getPaddingLeft() + 0;
            int previewheightDevcesDensityDpi = getPreviewheightDevcesDensityDpi(key);

            // Places the popup one preview height above the key, shifted by the view's preview
            // offset. Example: key.y 200, height 120, offset 0 gives 80.
            int popupPreviewY = key.y - previewheightDevcesDensityDpi + mInputView.mPreviewOffset;

            // 由於popup視窗的座標會受到父視窗座標影響
            // 需要加上父視窗座標做絕對位置判定
            PPLog.debugLog("20170921DebugLogA", "SymbolKeyboard.onLongPress, mInputView = " + mInputView);

            // Popup coordinates are relative to the parent window, so the view's offset inside
            // that window is added.
            popupPreviewX += mInputView.mOffsetInWindow[0];
            popupPreviewY += mInputView.mOffsetInWindow[1];
            int [] temp2 = new int[2];
            // y is the top of the input view on screen, used to test whether the popup would sit
            // above the screen edge.
            mInputView.getLocationOnScreen(temp2);
            int y = temp2[1];

            // Kept at 1 or more, so a zero-width key still yields a valid popup width.
            final int previewWidth = Math.max(1, key.width + mPreviewText.getPaddingLeft()
                    + mPreviewText.getPaddingRight());
            // 檢查預覽鍵是否跑到螢幕外
            if(popupPreviewY + y < 0)
            {
                // 移動到鍵盤左右後微調
                if( key.x + key.width <= mInputView.getWidth() /2)
                    popupPreviewX += (int)(key.width * 2.5);
                else
                    popupPreviewX -=  (int)(key.width * 2.5);
                popupPreviewY += previewheightDevcesDensityDpi;
            }
            // With an overlay window the Y is recomputed in screen terms from the view's top minus
            // the status bar height, replacing the adjustment above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.provider.Settings.canDrawOverlays(mInputMethodService)) {
                popupPreviewY = y + key.y - previewheightDevcesDensityDpi - Const.mStatusBarHeight;
            }

            // Not touchable, so the finger lift reaches the keyboard view and onTouch can commit
            // the choice.
            mPreviewPopup.setTouchable(false);
            mPreviewPopup.setWidth(previewWidth);
            mPreviewPopup.setHeight(previewheightDevcesDensityDpi);
            mPreviewPopup.showAtLocation(mInputView, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY);
            // Saved only after the popup is shown; onTouch commits whatever is stored here.
            SecondChoice = secondChoice;
        } else {  // 第二按鍵為空值, 將預覽鍵設為空的
            // No alternate for this key, so any pending choice is cleared and a release commits
            // nothing.
            mPreviewPopup = null;
            SecondChoice = "";
        }
    }

    /**
     * Does nothing for a null page or view; otherwise it shows the page and refreshes the Enter
     * key found by code 10.
     */
    private void setKeyboardTo(ZenvetiaSkb skb) {
        PPLog.releaseLog(TAG, "setKeyboardTo, mInputView = " + mInputView + ", skb = " + skb);
        if (skb != null && mInputView != null) {
            mCurrentSkb = skb;
            mInputView.setKeyboard(mCurrentSkb);
            mEnterKey = (ZenvetiaSkb.SkbKey) mCurrentSkb.searchKey(10);
            refreshEnterKeyIcon();
        }
    }

    @Override
    public View getInputView() {
        return mInputView;
    }

    @Override
    protected ZenvetiaSkb getKeyboard() {
        return mCurrentSkb;
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Drops the view and both pages; a later start or page switch builds them again.
        mInputView = null;
        mCurrentSkb = null;
        mSymbolSkb1 = null;
        mSymbolSkb2 = null;
        super.onFinishInputView(finishingInput);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int act = event.getAction();

        // On lift, a pending alternate is committed with the cursor placed after it. The popup is
        // closed, and the event is consumed by returning true, so the view's own touch handling
        // does not also act on this release.
        if (act == MotionEvent.ACTION_UP) {  // 手指離開螢幕
            PPLog.debugLog(TAG, "手指已經離開 : " + SecondChoice);
            if (mPreviewPopup != null) {
                if (SecondChoice != null && !SecondChoice.isEmpty()) {
                    mInputMethodService.getCurrentInputConnection().commitText(SecondChoice, SecondChoice.length());
                    PPLog.debugLog(TAG, "******** commitText secondChoice = " + SecondChoice);
                }

                if (mPreviewPopup.isShowing()) {
                    mPreviewPopup.dismiss();
                }
                mPreviewPopup = null;
                SecondChoice = "";
                return true;
            }
        } else if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_OUTSIDE) {// 手指按下 || 點到外面
            if (mPreviewPopup != null && mPreviewPopup.isShowing()) {
                mPreviewPopup.dismiss();
            }
            mPreviewPopup = null;
            SecondChoice = "";
        }

        return false;
    }

    /**
     * Empty, because this keyboard commits text directly and keeps no composing text to reset.
     */
    @Override
    public void resetComposingText() {

    }
}

/*
 * Base behaviour for the input method's on-screen keyboards: it turns common function-key codes
 * from the keyboard view into editor actions, keeps the enter, symbol and voice keys in step with
 * the current editor, and shows a settings and switch-IME dialog. The service is handed in through
 * setInputMethodService before the other methods run, since nearly all of them dereference it. The
 * service then drives onStartInput, onStartInputView, onUpdateSelection and onFinishInputView, and
 * key presses arrive in onKey. The editor, cursor position and keyboard-source flag are static, so
 * every keyboard instance reads and writes the same values. While the options dialog is open, a
 * home-press receiver is registered, and a flag ensures it is unregistered only once.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Const;
import com.zenvetia.worldpenscan.ime.freewriter.FreeWriterIme;
import com.zenvetia.worldpenscan.ime.freewriter.ImeShareProcess;
import com.zenvetia.worldpenscan.ime.freewriter.PenKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.PenKeyboardView;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.FullscreenHandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewPPSettingsActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.PPHWSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply the input view, the ZenvetiaSkb whose keys get restyled, and
 * resetComposingText; the remaining lifecycle and gesture hooks here are empty defaults for them
 * to override.
 */
public abstract class BaseKeyboard implements PenKeyboardView.OnKeyboardActionListener {
    private static final String TAG = "BaseKeyboard";

    /**
     * 10 and 32 are the character codes of newline and space, so these keys carry their own
     * characters; the negative codes are function keys that have no character.
     */
    protected final static int KEYCODE_ENTER = 10;
    protected final static int KEYCODE_SWITCH_KEYBOARD = -106;
    protected final static int KEYCODE_SWITCH_FULLSCREEN = -800;
    protected static final int KEYBOARD_SPACE = 32;
    protected final static int KEYCODE_SYMBOL = -107;
    protected final static int VOICE_INPUT = -401;

    /**
     * Static, so a value set through setKeyBoardSource on one keyboard is seen by every other
     * keyboard.
     */
    protected static boolean mBoolFromChineseKeyBoard = false;

    /**
     * Both are static and shared: the editor comes from the latest onStartInput and the cursor
     * position from the latest onUpdateSelection (newSelEnd).
     */
    protected static EditorInfo mCurrentEditor;
    protected static int mCurrentCursorPos = 0;

    // Run in IME
    protected FreeWriterIme mInputMethodService;

    /**
     * Built lazily by showOptionsMenu; it is dismissed on a home press and in onFinishInputView.
     */
    protected Dialog mOptionsDialog;

    /**
     * Rebuilt in setInputMethodService and reused in onKey for the overlay-permission message, so
     * it is null until the service is set.
     */
    protected Toast mToast;

    // Home press receiver start
    private final IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Raw imeOptions from the latest start call; refreshEnterKeyIcon masks it to choose the enter
     * key's look.
     */
    private int mLastImeOption = 0;
    private Intent mHomePressReceiverIntent = null;
    /**
     * Set to true before each unregister call and back to false on register; the home press,
     * cancel, dismiss and item-click paths all check it, so the receiver is unregistered at most
     * once per registration.
     */
    private boolean mBoolReceiverUnregistered;
    /**
     * Only reacts to ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra is "homekey" while the
     * options dialog is showing; other reasons, a missing reason, or a hidden dialog are ignored.
     */
    private final BroadcastReceiver mHomePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
                            // The flag is set before the unregister call, so the dismiss listener
                            // fired by the dismiss below finds it true and does not unregister
                            // again.
                            if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                                mBoolReceiverUnregistered = true;
                                try {
                                    mInputMethodService.unregisterReceiver(mHomePressReceiver);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            mOptionsDialog.dismiss();
                        }

                    }
                }
            }
        }
    };

    /**
     * Preview popup state; onFinishInputView dismisses the popup, clears the field and resets
     * SecondChoice to an empty string.
     */
    protected TextView mPreviewText = null;
    protected int mPreviewTextSizeLarge = 0;
    protected PopupWindow mPreviewPopup = null;
    protected String SecondChoice;

    public void setKeyBoardSource(boolean BoolFromChineseKeyboard) {
        mBoolFromChineseKeyBoard = BoolFromChineseKeyboard;
    }

    public boolean getKeyBoardSource() {
        return mBoolFromChineseKeyBoard;
    }

    public abstract View getInputView();

    // 要在派生类实作
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public View onCreateInputView() {
        return null;
    }

    public void onFinishInput() {
    }

    protected abstract ZenvetiaSkb getKeyboard();

    /**
     * Looks up the key whose code is 10; returns null when there is no keyboard or the layout has
     * no such key.
     */
    private ZenvetiaSkb.SkbKey getEnterKey() {
        ZenvetiaSkb skb = getKeyboard();
        if (skb == null) {
            return null;
        }
        return (ZenvetiaSkb.SkbKey) skb
                .searchKey(KEYCODE_ENTER);
    }

    protected ZenvetiaSkb.SkbKey getSymbolKey() {
        ZenvetiaSkb skb = getKeyboard();
        if (skb == null) {
            return null;
        }
        return (ZenvetiaSkb.SkbKey) skb
                .searchKey(KEYCODE_SYMBOL);
    }

    /**
     * Every visual field is cleared first so nothing from an earlier action stays on the key, then
     * one look is chosen from the editor's action. Including IME_FLAG_NO_ENTER_ACTION in the mask
     * means a flagged value never equals an action constant: IME_ACTION_SEARCH (3) with other
     * flags masks to 3 and gets the search icon, but IME_ACTION_DONE (6) with the no-enter flag
     * masks to 6 | 0x40000000 and gets the plain enter icon.
     */
    protected void refreshEnterKeyIcon() {
        Resources r = mInputMethodService.getResources();
        ZenvetiaSkb.SkbKey enterKey = getEnterKey();
        if (enterKey == null) {
            return;
        }

        enterKey.popupCharacters = null;
        enterKey.popupResId = 0;
        enterKey.text = null;
        enterKey.iconPreview = null;
        enterKey.icon = null;
        enterKey.label = null;
        switch (mLastImeOption & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = r.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = r.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.iconPreview = r.getDrawable(R.drawable.hw_search_popup);
                // The preview drawable is given its intrinsic size as bounds, because a Drawable
                // starts with empty bounds.
                enterKey.iconPreview.setBounds(0, 0, enterKey.iconPreview.getIntrinsicWidth(),
                        enterKey.iconPreview.getIntrinsicHeight());
                enterKey.icon = r.getDrawable(R.drawable.hw_search);
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = r.getText(R.string.label_send_key);
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKey.label = r.getText(R.string.label_done_key);
                break;
            // Unspecified, none and previous actions, and any value carrying the no-enter flag,
            // all land here.
            default:
                enterKey.iconPreview = r.getDrawable(R.drawable.handwriting_ico_enter_popup);
                enterKey.iconPreview.setBounds(0, 0, enterKey.iconPreview.getIntrinsicWidth(),
                        enterKey.iconPreview.getIntrinsicHeight());
                enterKey.icon = r.getDrawable(R.drawable.hw_enter);
                break;
        }
    }

    /**
     * The keyboard must be non-null; nothing changes unless both the voice key and the space key
     * are present. Disabling hides the voice key with zero height and moves space left over its
     * slot: voice x=100 w=60 and space x=160 w=200 become space x=100 w=260. A second disable sees
     * equal x and does not widen again. Enabling puts space at x=160 and sets its width to
     * 60*1.5=90, truncated to int, whatever its previous width.
     */
    protected void enableVoice(ZenvetiaSkb keyboard, boolean enable) {
        ZenvetiaSkb.SkbKey voiceKey = (ZenvetiaSkb.SkbKey) keyboard
                .searchKey(VOICE_INPUT);
        ZenvetiaSkb.SkbKey spaceKey = (ZenvetiaSkb.SkbKey) keyboard
                .searchKey(KEYBOARD_SPACE);
        if (voiceKey != null && spaceKey != null) {
            if (!enable) {
                voiceKey.icon = null;
                voiceKey.iconPreview = null;
                voiceKey.height = 0;

                if (spaceKey.x != voiceKey.x) {
                    spaceKey.x = voiceKey.x;
                    spaceKey.width += voiceKey.width;
                }
            } else {
                voiceKey.icon = mInputMethodService.getResources()
                        .getDrawable(R.drawable.general_voice_keyboard_mic);
                voiceKey.iconPreview = mInputMethodService.getResources()
                        .getDrawable(
                                R.drawable.general_voice_subtype_mic);
                voiceKey.iconPreview.setBounds(0, 0, voiceKey.iconPreview.getIntrinsicWidth(),
                        voiceKey.iconPreview.getIntrinsicHeight());

                voiceKey.height = spaceKey.height;
                spaceKey.x = (voiceKey.x + voiceKey.width);
                spaceKey.width = (int) (voiceKey.width * 1.5);
            }
        }
    }

    /**
     * Records the options and editor only; the keys are restyled later, in onStartInputView.
     */
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        mLastImeOption = attribute.imeOptions;
        mCurrentEditor = attribute;
    }

    /**
     * Keys are restyled only once a service is set, because both the enter and symbol keys need
     * its resources.
     */
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        mLastImeOption = attribute.imeOptions;
        if (mInputMethodService != null) {
            refreshEnterKeyIcon();
            ZenvetiaSkb.SkbKey symbolKey = getSymbolKey();
            if (symbolKey != null) {
                // The label is cleared so the symbol key draws its icon; both drawables get
                // intrinsic bounds before the view uses them.
                symbolKey.label = null;
                symbolKey.icon = mInputMethodService.getResources()
                        .getDrawable(R.drawable.emoji_symbol_numa_normal);
                symbolKey.iconPreview = mInputMethodService.getResources().getDrawable(R.drawable.symbol_numa_popup);
                symbolKey.icon.setBounds(0, 0, symbolKey.icon.getIntrinsicWidth(),
                        symbolKey.icon.getIntrinsicHeight());
                symbolKey.iconPreview.setBounds(0, 0, symbolKey.iconPreview.getIntrinsicWidth(),
                        symbolKey.iconPreview.getIntrinsicHeight());
            }
        }
    }

    public abstract void resetComposingText();

    /**
     * Taken together, the two checks always replace the toast with a new one created from this
     * service.
     */
    public void setInputMethodService(FreeWriterIme inputMethodService) {
        mInputMethodService = inputMethodService;
        if (mToast != null)
            mToast = null;
        if (mToast == null)
            mToast = Toast.makeText(mInputMethodService, R.string.app_name, Toast.LENGTH_LONG);
    }

    public InputMethodService getIME() {
        return mInputMethodService;
    }

    /**
     * Shares the service with ImeShareProcess; it is null there if setInputMethodService was not
     * called first.
     */
    public void onInitializeInterface() {
        ImeShareProcess.setService(mInputMethodService);

    }

    public void onFinishInputView(boolean finishingInput) {

        // Dismissing the dialog and hiding the switch menu run on a new thread, while the preview
        // popup below is closed on the calling thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (mOptionsDialog != null) {
                    if (mOptionsDialog.isShowing()) {
                        mOptionsDialog.dismiss();
                    }
                }

                if (mInputMethodService != null) {
                    mInputMethodService.hideSwitchKeyboardMenu();
                }
            }
        });
        thread.start();


        if (mPreviewPopup != null) {
            if (mPreviewPopup.isShowing()) {
                mPreviewPopup.dismiss();
            }

        }
        mPreviewPopup = null;
        SecondChoice = "";
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Only the cursor end is stored. A composing region is treated as existing when start is at
     * least 0, end is above 0 and the two differ. If the selection is not a caret at its end, the
     * composing text is finished as it stands: with candidates 5..8, moving the cursor to 3
     * finishes it, while a caret at 8,8 keeps composing.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
                                  int newSelEnd, int candidatesStart, int candidatesEnd) {
        mCurrentCursorPos = newSelEnd;
        if (candidatesEnd != candidatesStart && candidatesStart >= 0
                && candidatesEnd > 0) {
            // 這時候表示要重新開始 Compose 了
            if (newSelStart != candidatesEnd
                    || newSelEnd != candidatesEnd) {

                InputConnection ic = mInputMethodService.getCurrentInputConnection();

                if (ic != null) {
                    ic.finishComposingText();
                }
            }
        }
    }

    public void swipeRight() {
    }

    public void swipeLeft() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    public void onText(CharSequence text) {
    }

    /**
     * Sends a down event and then an up event for the same code, as one key tap; it does nothing
     * when no input connection exists.
     */
    public void keyDownUp(int keyEventCode) {
        InputConnection ic = mInputMethodService.getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        ic.sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        ic.sendKeyEvent(new KeyEvent(
                KeyEvent.ACTION_UP, keyEventCode));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The connection is fetched once, but only the space case uses it. Codes not listed here are
     * ignored.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        InputConnection ic = mInputMethodService.getCurrentInputConnection();

        switch (primaryCode) {
            case -5: // delete
                // Delete goes out as a DEL key event rather than a text edit, so the editor
                // decides what to remove.
                keyDownUp(KeyEvent.KEYCODE_DEL);
                break;
            case KEYCODE_ENTER:
                // sendKeyChar turns a newline into an enter key event, so the editor can run its
                // own action.
                mInputMethodService.sendKeyChar('\n');
                break;
            case KEYBOARD_SPACE:
                if (ic != null) {
                    // Commits a single space and places the cursor right after it.
                    ic.commitText(" ", 1);
                }

                break;
            case VOICE_INPUT:
                // In fullscreen handwriting, its alert attribute is switched off before voice
                // input starts.
                if (mInputMethodService.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FreeWriterIme softKeyboard = mInputMethodService;
                    FullscreenHandwriteKeyboard curfullKeyboard = (FullscreenHandwriteKeyboard) softKeyboard
                            .getCurrentKeyboard();
                    curfullKeyboard.changeAlertAttribute(false);
                }
                mInputMethodService.startVoiceInput(this);
                break;

            case -100:

                // 一般大按鍵的切換鍵盤
                mInputMethodService.showSwitchKeyboardMenu();

                break;

            case KEYCODE_SWITCH_KEYBOARD:
                mInputMethodService.switchToNextKeyboard();
                break;

            // Listed here and in isFunctionKey, but causes no action.
            case -109: // Keycodes.OPTIONS_MENU:
                break;
            // Show the options menu
            case -110: // Keycodes.OPTIONS_ACTION:
                showOptionsMenu();
                break;
            case KEYCODE_SYMBOL:
                mInputMethodService.switchToSymbolKeyboard();
                break;
            case KEYCODE_SWITCH_FULLSCREEN: {
                // The fullscreen handwriting window needs the overlay permission
                boolean shouldDisplayOverlay = true;
                // On API 23 and above, the permission message (formatted with the app name) is
                // shown on every press, even when permission is already granted. Without
                // permission, the overlay settings screen for this package is opened and the
                // switch is skipped; NEW_TASK is needed because the service is not an activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldDisplayOverlay = Settings.canDrawOverlays(getIME());
                    mToast.setText(String.format((getIME().getString(R.string.floatingWindowPermissionRequest)), getIME().getString(R.string.app_name)));
                    mToast.show();
                    if (!shouldDisplayOverlay) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getIME().getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getIME().startActivity(i);
                    }
                }
                if (shouldDisplayOverlay)
                    mInputMethodService.switchHandwriteFullscreen();

                break;
            }
            case -3:
                // handleClose does nothing, so this code only hides the keyboard.
                handleClose();
                mInputMethodService.requestHideSelf(0);

                break;

            default:
                break;
        }
    }

    /**
     * Only builds a dialog when none is showing, so repeated presses do not stack dialogs. Item
     * order matters: the click handler treats index 0 as settings and index 1 as switch IME. The
     * cancel, dismiss and click paths unregister the home receiver and set the fullscreen
     * keyboard's alert attribute back to true, and onShow sets it to false.
     */
    private void showOptionsMenu() {

        if (mOptionsDialog == null || !mOptionsDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mInputMethodService);
            builder.setCancelable(true);
            builder.setIcon(R.drawable.setting_logo);
            builder.setNegativeButton(android.R.string.cancel, null);
            String setting = mInputMethodService.getString(R.string.option_menu_item_setting_name);
            String changeIme = mInputMethodService.getString(R.string.option_menu_item_switch_ime_name);
            ArrayList<CharSequence> items = new ArrayList<>();
            items.add(setting);
            items.add(changeIme);
            // setItems takes an array, so the list is copied into one of the same size.
            final CharSequence[] itemsCharSequence = new CharSequence[items.size()];
            for (int j = 0; j < items.size(); j++) {
                itemsCharSequence[j] = items.get(j);
            }

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {

                    if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            mInputMethodService.unregisterReceiver(mHomePressReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (mInputMethodService.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                        FreeWriterIme softKeyboard = mInputMethodService;
                        FullscreenHandwriteKeyboard curfullKeyboard = (FullscreenHandwriteKeyboard) softKeyboard
                                .getCurrentKeyboard();
                        curfullKeyboard.changeAlertAttribute(true);
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {

                    if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            mInputMethodService.unregisterReceiver(mHomePressReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (mInputMethodService.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                        FreeWriterIme softKeyboard = mInputMethodService;
                        FullscreenHandwriteKeyboard curfullKeyboard = (FullscreenHandwriteKeyboard) softKeyboard
                                .getCurrentKeyboard();
                        curfullKeyboard.changeAlertAttribute(true);
                    }
                }
            });
            builder.setItems(itemsCharSequence, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            mInputMethodService.unregisterReceiver(mHomePressReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The dialog is dismissed before the selected index is handled.
                    dialog.dismiss();

                    if (mInputMethodService.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                        FreeWriterIme softKeyboard = mInputMethodService;
                        FullscreenHandwriteKeyboard curfullKeyboard = (FullscreenHandwriteKeyboard) softKeyboard
                                .getCurrentKeyboard();
                        curfullKeyboard.changeAlertAttribute(true);
                    }

                    switch (whichButton) {
                        case 0: {
                            if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                                mBoolReceiverUnregistered = true;
                                try {
                                    mInputMethodService.unregisterReceiver(mHomePressReceiver);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // The keyboard is hidden before the settings activity starts.
                            mInputMethodService.requestHideSelf(0);
                            launchSettings();
                        }
                        break;
                        case 1: {
                            // Switch IME
                            if (mHomePressReceiver != null && !mBoolReceiverUnregistered) {
                                mBoolReceiverUnregistered = true;
                                try {
                                    mInputMethodService.unregisterReceiver(mHomePressReceiver);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            mInputMethodService.requestHideSelf(0);

                            // Hides the keyboard, then asks the system to show its input method
                            // picker.
                            InputMethodManager imm = (InputMethodManager) mInputMethodService
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showInputMethodPicker();
                            }
                        }
                        break;
                    }
                }
            });

            builder.setTitle(Utility.getAPPName(mInputMethodService));
            mOptionsDialog = builder.create();
            // Dialog attributes are read here so the window can be attached to the keyboard window
            // below.
            Window window = mOptionsDialog.getWindow();
            WindowManager.LayoutParams lp = null;
            if (window != null) {
                lp = window.getAttributes();
                if (lp == null) {
                    return;
                }
            }
            // Uses the subclass's input view, which must be non-null; its root window token lets
            // the dialog attach to the keyboard window.
            View rootView = getInputView().getRootView();
            if (rootView != null) {
                if (lp != null) {
                    lp.token = rootView.getWindowToken();
                }
            }

            // Without a token the dialog cannot be attached, so the method returns without
            // registering the receiver or showing. The dialog stays built but not showing, so the
            // next call builds a new one.
            if (lp != null&&lp.token==null) {
                return;
            }
            if(lp!=null){

                PPLog.debugLog("Alden20181015", "視窗的權限 : lp.type = "+lp.type);
                PPLog.debugLog("Alden20181015", "視窗的權限 : lp.type = "+lp.type);
                // By default it is a dialog attached to the keyboard window; on API 28 and above,
                // with overlay permission, it becomes an overlay window instead.
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P&&Settings.canDrawOverlays(mInputMethodService)) {
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }

            }
            PPLog.debugLog("Alden20181015", "y 視窗的權限 : lp.type = "+lp.type);
            window.setAttributes(lp);
            // FLAG_ALT_FOCUSABLE_IM keeps the dialog from becoming the input method's target while
            // the keyboard is up.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Register home receiver
            mHomePressReceiverIntent = mInputMethodService.registerReceiver(mHomePressReceiver,
                    mHomeFilter);
            mBoolReceiverUnregistered = false;

            mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    FreeWriterIme softKeyboard = mInputMethodService;
                    if (softKeyboard.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                        FullscreenHandwriteKeyboard curfullKeyboard = (FullscreenHandwriteKeyboard) softKeyboard
                                .getCurrentKeyboard();
                        curfullKeyboard.changeAlertAttribute(false);
                    }
                }
            });
            // A touch outside cancels the dialog, which fires both onCancel and onDismiss; the
            // flag keeps the unregister to one call.
            mOptionsDialog.setCanceledOnTouchOutside(true);
            mOptionsDialog.show();
        }
    }

    /**
     * Returns true for each code that onKey recognises, including enter (10) and space (32), which
     * have characters, and -109, which onKey ignores.
     */
    protected boolean isFunctionKey(int primaryCode) {
        if (primaryCode == KEYCODE_SWITCH_FULLSCREEN
                || primaryCode == VOICE_INPUT
                || primaryCode == -100
                || primaryCode == KEYCODE_SWITCH_KEYBOARD
                || primaryCode == -5 // delete
                || primaryCode == -3
                || primaryCode == KEYCODE_ENTER
                || primaryCode == KEYBOARD_SPACE
                || primaryCode == -109
                || primaryCode == -110
                || primaryCode == KEYCODE_SYMBOL) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The context is taken from the IME window's decor view. The settings screen depends on
     * whether the lower-cased package name contains the worldpenscan constant. NEW_TASK is set
     * because the start comes from outside any activity task.
     */
    private void launchSettings() {

        Intent intent = new Intent();


        Context context = mInputMethodService.getWindow().getWindow().getDecorView().getContext();
        String packageName = mInputMethodService.getPackageName();
        if (packageName.toLowerCase().contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE)) {
            intent.setClass(context, NewPPSettingsActivity.class);
        } else {
            intent.setClass(context, PPHWSettingsActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only UI style 0 gives every key the funbtn_select_img background; other styles leave the
     * backgrounds as they are. The style is read again for each key.
     */
    public void initKeyStyle(ZenvetiaSkb localskb) {
        List<PenKeyboard.Key> keys = localskb.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            PenKeyboard.Key key = keys.get(i);
            if (com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getUIStyle(mInputMethodService) == 0) {
                key.keyBackground = mInputMethodService
                        .getResources().getDrawable(R.drawable.funbtn_select_img);
            }

        }
    }

    /**
     * Empty and private, so subclasses cannot change it; onKey calls it just before hiding for
     * code -3.
     */
    private void handleClose() {
    }
}

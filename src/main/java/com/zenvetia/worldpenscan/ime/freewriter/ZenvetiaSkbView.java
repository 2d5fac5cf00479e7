/*
 * Keyboard view that adds key feedback and long-press routing to PenKeyboardView. onLongPress
 * looks at a key's primary code and does one of three things. It turns some codes into other key
 * codes sent to the action listener, or it hands the press to the onLongPress of whichever
 * keyboard FreeWriterIme shows. Anything that is not consumed falls back to the base class. Sound
 * and vibration come from the shared SoundManager and the vibrator, following the user's settings,
 * and setEnabled changes the per-key enable flag on the current keyboard's keys.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Cangjie;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Pinyin;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Zhuyin;
import com.zenvetia.worldpenscan.ime.freewriter.englishkeyboard.EnglishKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.FullscreenHandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.GridHandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.HandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.SymbolKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.List;

public class ZenvetiaSkbView extends PenKeyboardView {
    private static final String TAG = "ZenvetiaSkbView";

    private SoundManager mSoundManager = null;
    private Vibrator mVibrator = null;
    private ZenvetiaSkb mNumberKeyboard = null;
    private Context mContext = null;
    private Scroller mScroller;

    /**
     * A long press on a key with this primary code is passed to the Zhuyin keyboard when that
     * keyboard is current.
     */
    private final static int KEYCODE_DOUBLE_LONG_PRESS = 45;

    public ZenvetiaSkbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initialize the sound manager
        mSoundManager = SoundManager.getInstance(context);
        // vibrator service
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        mScroller = new Scroller(context);
    }

    /**
     * This constructor sets the context, sound manager, vibrator and scroller like the
     * two-argument one.
     */
    public ZenvetiaSkbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSoundManager = SoundManager.getInstance(context);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mScroller = new Scroller(context);
    }

    @Override
    protected boolean onLongPress(PenKeyboard.Key popupKey) {
        // Read from resources, so it must match the code given to the hide key in the layout.
        final int hideKeyboardCode = mContext.getResources().getInteger(R.integer.hide_keyboard);

        if (popupKey.codes[0] == hideKeyboardCode) {
            PlaySoundAndVibrate();
            // A long press on the hide key plays sound and vibration, then sends code -110 instead
            // of the key's own code.
            getOnKeyboardActionListener().onKey(-110, null);
            return true;
        }

        if (popupKey.codes[0] == -201 || popupKey.codes[0] == -106) {
            PlaySoundAndVibrate();
            // Both -201 and -106 are sent on as -100.
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        }
        if (popupKey.codes[0] == KEYCODE_DOUBLE_LONG_PRESS) {
            // This branch and the ones below cast mContext to FreeWriterIme, so in any other
            // context a matching code throws ClassCastException.
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mZhuyinKeyboard) {
                ((Zhuyin) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == -107) {
            // The current keyboard is compared by reference with the seven listed FreeWriterIme
            // keyboard fields. The first match receives the press, and any other keyboard falls
            // through to the code after this chain.
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mZhuyinKeyboard) {
                ((Zhuyin) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mCangjieKeyboard) {
                ((Cangjie) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mQKCangjieKeyboard) {
                ((Cangjie) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mPinyinKeyboard) {
                ((Pinyin) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mEnglishKeyboard) {
                ((EnglishKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mFullscreenHandwriteKeyboard) {
                ((FullscreenHandwriteKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mGridHandwriteKeyboard) {
                ((GridHandwriteKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] >= '0' && popupKey.codes[0] <= '9') {
            // Digits are forwarded only when the English keyboard is current.
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mEnglishKeyboard) {
                ((EnglishKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == ',' || popupKey.codes[0] == '.') {
            // ',' and '.' both go to the English keyboard. On the symbol keyboard only ',' is
            // forwarded, so '.' there reaches the default popup.
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mEnglishKeyboard) {
                ((EnglishKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            } else if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mSymbolKeyboard) {
                if (popupKey.codes[0] == ',') {
                    ((SymbolKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                    return true;
                }
            }
        } else if (popupKey.codes[0] == '!' || popupKey.codes[0] == ':' || popupKey.codes[0] == ';' || popupKey.codes[0] == '?') {
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mSymbolKeyboard) {
                ((SymbolKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == -1) {
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mEnglishKeyboard) {
                ((EnglishKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == -52) {
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mEnglishKeyboard) {
                ((EnglishKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == 65292 || popupKey.codes[0] == 12290) {
            // Both handwriting keyboards take these two codes through their shared
            // HandwriteKeyboard type.
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mFullscreenHandwriteKeyboard || freeWriterIme.mCurrentKeyboard == freeWriterIme.mGridHandwriteKeyboard) {
                ((HandwriteKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        } else if (popupKey.codes[0] == -401) {
            FreeWriterIme freeWriterIme = ((FreeWriterIme) mContext);
            if (freeWriterIme.mCurrentKeyboard == freeWriterIme.mFullscreenHandwriteKeyboard || freeWriterIme.mCurrentKeyboard == freeWriterIme.mGridHandwriteKeyboard) {
                ((HandwriteKeyboard) freeWriterIme.mCurrentKeyboard).onLongPress(popupKey.codes[0]);
                return true;
            }
        }

        // Reached when nothing above consumed the press, including when a code matched but a
        // different keyboard was current. On the keyboard held in mNumberKeyboard, the popups of
        // 'P' and '0' are reduced to that single character before the base class shows them.
        if (getKeyboard() == mNumberKeyboard) {
            if (popupKey.codes[0] == 'P') {
                popupKey.popupCharacters = "P";
            } else if (popupKey.codes[0] == '0') {
                popupKey.popupCharacters = "0";
            }
        }
        return super.onLongPress(popupKey);

    }


    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The base handling always runs first; its return value is ignored and true is returned,
        // so this view keeps receiving the rest of the gesture.
        super.onTouchEvent(me);
        switch (me.getAction()) {
            case MotionEvent.ACTION_UP: {
                // Every key is redrawn on ACTION_UP, not only the one that was touched.
                invalidateAllKeys();
                break;
            }
        }
        return true;
    }

    /**
     * Returns false in silent and vibrate ringer modes and true otherwise, reading the ringer mode
     * fresh on each call.
     */
    public boolean GetKeySoundEnable() {
        AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        //如果是靜音模式 不發出聲響
        if (aManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || aManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            return false;
        } else {
            return true;
        }
    }


    public void PlaySoundAndVibrate() {

        // Sound needs both the key-sound setting and a normal ringer mode; SoundManager also
        // checks the ringer mode again itself.
        if (Settings.getKeySound(mContext) && GetKeySoundEnable()) {
            //呼叫Sound API 發出聲音
            mSoundManager.playKeyDown();

        }
        // The vibrate setting is a duration string in milliseconds, and "0" turns vibration off;
        // for example "30" vibrates for 30 ms. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (!Settings.getVibrate(mContext).equals("0")) {
            int vibrateTime = Integer.valueOf(Settings.getVibrate(mContext));
            mVibrator.vibrate(vibrateTime);
        }
    }

    @Override
    public void computeScroll() {
        // While a scroller animation runs, each frame moves the view to the scroller's current
        // offset and requests another draw. That draw calls computeScroll again until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also sets mbEnable on every key of the current keyboard; with no keyboard attached, only
        // the view itself changes.
        super.setEnabled(enabled);
        if (mKeyboard != null) {
            List<PenKeyboard.Key> keys = mKeyboard.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                PenKeyboard.Key key = keys.get(i);
                key.mbEnable = enabled;
            }
        }
    }

    /**
     * Changes every key whose primary code equals keyCode, possibly several; a key's other codes
     * are not checked, and with no keyboard nothing changes.
     */
    public void setEnabled(int keyCode, boolean enabled) {
        if (mKeyboard != null) {
            List<PenKeyboard.Key> keys = mKeyboard.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                PenKeyboard.Key key = keys.get(i);
                if (key.codes[0] == keyCode) {
                    key.mbEnable = enabled;
                }
            }
        }
    }
}

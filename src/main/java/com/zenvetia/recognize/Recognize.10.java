package com.zenvetia.recognize;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Recognize extends Activity {

    private TextView mAddCountTV;
    private FrameLayout mAddFL;

    private int mAddCountNumber;

    private String mDirectory;
    private String mRecognizeLanguage;
    private String mRecognizeID;
    private int mRecognizeMode;
    private int mOCRMode;
    private int mWhichApp;

    private ImageView mAnimationIV;
    private LinearLayout mAnimationBackgroundView;

    /**
     * 0 means use the bundled recognize_delete_content_dialog layout.
     */
    private int mRecognizeDeleteDialogLayout;
    private int mRecognizeAddCheckDialogLayout;

    private Dialog mShowAddCheckRecognizeDialog;
    /**
     * When true, both dialogs use the platform AlertDialog instead of the custom layouts.
     */
    private boolean mIsDialogSystemMode;

    private Dialog mDeleteRecognizeDialog;

    private boolean mHasAddText;
    private boolean mIsShowRecogEdittext;
    //animation
    private Bitmap mAnimationBitmap;
    /**
     * Static, so the value is shared by every Recognize instance. It picks the vertical or
     * horizontal animation geometry.
     */
    public static boolean staticIsVerticalWord;
    private LinearLayout mIdentVoiceBtnLL;
    private ImageRecognizeView mImageRecognize;
    private FrameLayout mRecognizeViewFrameLayout;

    private LinearLayout mDeleteBtnLL;
    private LinearLayout mMoreLL;
    private EditText mRecogFrameET;
    private ImageView mShowRecognizeArrowEditTextIV;
    private LinearLayout mShowRecognizeArrowEditTextLL;
    private LinearLayout mShowRecognizeEditTextLL;
    private LinearLayout mTranslationBtnLL;
    private EditText mTranslationFrameET;
    private LinearLayout mTranslationLL;
    private String mTranslateContent;
    private String mRecognizeContent;

    private boolean mIsBrowseMode;
    private Handler mHandlerTime;
    private Runnable updateTimer;

    private Handler mShowTipsHandler;
    private final Runnable showThreeTipsRunnable;

    /**
     * Static and set true on every add. It is never cleared in this class.
     */
    public static boolean staticIsAddText;

    /****************************************************
     *	add recognized content and animate it into the add button
     *
     *************************************************/
    private void addRecognizeContent() {
        mHasAddText = true;
        setShareBtnVisble(true);

        createAnimationBitmap();
        // The add button is disabled here so it cannot start a second add while this one is
        // running. Nothing in this method enables it again.
        mAddFL.setEnabled(false);
        staticIsAddText = true;
        mAnimationBackgroundView.setVisibility(View.VISIBLE);

        float []flagwindow = mImageRecognize.getFlagWindowRect();
        float flagVertical[] = mImageRecognize.getStartLineWindowRect();
        float flagHorizontal[] = mImageRecognize.getEndLineWindowRect();
        float blockRect[] = mImageRecognize.getTouchBlockRect();
        // The copy drawn in the animation is read back from this file in mDirectory. If it is
        // missing, loadBitmap gives null and the animation is skipped.
        mAnimationBitmap = RecognizePPUtility.loadBitmap(mDirectory + "recognizeforanimation.jpg", 4, 100);
        if (mAnimationBitmap != null) {
            mAnimationIV = new ImageView(this);
            mAnimationIV.setImageBitmap(mAnimationBitmap);
            FrameLayout.LayoutParams sLPParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int transX;
            int transY;
            TranslateAnimation ta;
            if (!staticIsVerticalWord) {
                // Horizontal text: the distance from the top of the flag window to the bottom of
                // the recognize view, so the copy slides down to the bottom edge. For example, a
                // view height of 1200 and flagwindow[1] of 400 give transY = 800.
                transY = (int) (mImageRecognize.getHeight() - flagwindow[1]);
                sLPParams.width = (int)(blockRect[2] - blockRect[0]);
                sLPParams.height = (int)(flagwindow[3] - flagwindow[1]);
                sLPParams.leftMargin = (int)blockRect[0];
                sLPParams.topMargin = (int)flagVertical[1];
                mAnimationIV.setLayoutParams(sLPParams);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                transX = (int) blockRect[0];
                // The X target is -left + gap, so the copy ends at x = animation_target_gap
                // whatever its start. For example, blockRect[0] = 150 and a gap of 20 give
                // toXDelta = -130.
                ta = new TranslateAnimation(0, -transX + getResources().getDimension(R.dimen.animation_target_gap), 0, transY);
            } else {
                // The vertical layout positions the copy from getBlockRect(), not
                // getTouchBlockRect(). Its width spans from the left edge of the end-line rect to
                // the right edge of the start-line rect.
                float []blockRect1 = mImageRecognize.getBlockRect();

                transY = (int) (mImageRecognize.getHeight() - blockRect1[1]);
                sLPParams.width = (int)(flagVertical[2] - flagHorizontal[0]);
                sLPParams.height = (int)(blockRect1[3] - blockRect1[1]);
                sLPParams.leftMargin = (int)flagHorizontal[0];
                sLPParams.topMargin = (int)blockRect1[1];
                mAnimationIV.setLayoutParams(sLPParams);
                mRecognizeViewFrameLayout.addView(mAnimationIV);
                // Vertical text takes its X offset from the right edge of the flag window, not
                // from the left margin set above. So the copy ends further left than x =
                // animation_target_gap.
                transX = (int)flagwindow[2];
                ta = new TranslateAnimation(0, -transX + getResources().getDimension(R.dimen.animation_target_gap), 0, transY);
            }
            ta.setDuration(700L);
            // No pivot is given, so the scale shrinks toward the top-left corner of the copy while
            // it translates.
            Animation scale = new ScaleAnimation(1,0,1,0);
            scale.setDuration(700L);
            // With false, each child keeps its own interpolator. All three durations are 700 ms so
            // scale and move finish together.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(scale);
            set.addAnimation(ta);
            set.setDuration(700L);
            mAnimationIV.startAnimation(set);
            // Posted at the same 700 ms as the animation, so updateTimer runs when the copy
            // reaches the add button.
            mHandlerTime.postDelayed(updateTimer, 700L);
        }
        // This runs even when the animation bitmap failed to load, so the text and the count are
        // still updated without the animation.
        setRecognizeText();
        // Counts adds since the last delete. deleteFlow resets it to 0.
        mAddCountNumber = mAddCountNumber + 1;
        mAddCountTV.setText(String.valueOf(mAddCountNumber));
        showTransDeleteVoicIcon(2);
        // While the first-three tips are still unchecked, they are scheduled after every add.
        if (!getCheckFirstThreeTips()) {
            // The 750 ms delay is 50 ms longer than the 700 ms animation, so the tips appear only
            // after the copy has landed.
            mShowTipsHandler.postDelayed(showThreeTipsRunnable, 750L);
        }
    }

    /*****************************************************************************************************
     *	check and divide the translated content
     *
     ****************************************************************************************************/
    private void checkBrowseModeTransContent()
    {
        // Browse mode needs no extra check here. It only re-splits the translation.
        divideTranslation();
    }
    /*****************************************************************************************************
     *	show or hide the translate, delete and voice buttons
     *
     *****************************************************************************************************/

    private void showTransDeleteVoicIcon(int aLayout){
        // 0 shows the translate and delete buttons and hides voice, but only if translate is not
        // already visible. 1 hides them, but only if translate is visible. 2 shows the arrow row.
        // 3 hides every button row and the edit text panel. Other values do nothing.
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

        // aAction only matters for the system AlertDialog. The custom dialog's confirm always
        // deletes.
        if (!mIsDialogSystemMode) {
            // Any earlier instance is dismissed first so only one delete dialog is on screen.
            // Exceptions from dismissing it are ignored.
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

            // These lookups come after show(). Any custom layout in mRecognizeDeleteDialogLayout
            // must contain these three ids as LinearLayouts, or the casts and setOnClickListener
            // calls fail.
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
                    // The flags are cleared before the emptiness check, so they end up false even
                    // when nothing is deleted.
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
                    // The dialog closes whether the delete ran or the empty-text toast was shown.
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

    private void systemAlertDialog(final int aAction, String aMessage, String aConfirm, String aCancel) {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        adBuilder.setMessage(aMessage)
                .setPositiveButton(aConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Action 0 deletes the recognized text. Action 1 sends the delete
                        // broadcast through finishRecognize and then closes the edit view. Any
                        // other value does nothing.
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
                        // Cancelling action 1 still closes the edit view. Cancelling action 0
                        // leaves everything as it is.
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

    private void deleteFlow() {
        {
            String sClipStr = mRecogFrameET.getText().toString();

            if (sClipStr == null) {
                Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
            } else {
                // Empty text only shows a toast. No content, count or layout is changed.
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

                        // The layout and the add count are reset only when the translation panel
                        // is hidden. Otherwise just the text is cleared and the buttons are
                        // hidden.
                        if (mTranslationLL.getVisibility() == View.GONE) {
                            // Apps 0 and 2 also hide the "more" row and use the up arrow. App 1
                            // keeps that row and uses its own arrow. Other values change only the
                            // shared views below.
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
                            // The add counter restarts at 0 after a delete, matching the now-empty
                            // text.
                            mAddCountNumber = 0;
                            mAddCountTV.setText(String.valueOf(mAddCountNumber));
                            goBack(3);
                        }
                        // Case 1 only hides the buttons if the translate button is currently
                        // visible.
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
            // A layout id of 0 means no custom layout was set, so the bundled layout is used. The
            // custom layout must contain linearLayout_outside and textview_confirm as
            // LinearLayouts.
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
            // This dialog only informs. Confirm just dismisses it, with no change to content.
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
                        // Left empty: AlertDialog dismisses itself when a button is pressed, so
                        // nothing more is needed.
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
        // Null until setRecognizeLanguage has matched a mode.
        return mRecognizeID;
    }

    /*
     * Set the OCR mode, the speech language ID and the language name for the recognize mode
     */
    private void setRecognizeLanguage() {
        // Maps mRecognizeMode 0..30 to the OCR engine mode, the speech language tag and the
        // display name. Any other value leaves all three fields as they were before.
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
            // Mode 2 shares the zh-TW speech tag with mode 0 but uses a different OCR mode. Its
            // display name depends on mWhichApp.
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
}

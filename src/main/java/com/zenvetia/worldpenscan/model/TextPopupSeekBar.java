/*
 * Seek bar that resizes up to two text views as its thumb moves, mapping progress linearly onto a
 * text size. It keeps its own internal listener registered with the base class and forwards each
 * event to any listener a caller sets. The caller's listener runs first, and the new size is
 * applied after it. Text views are supplied through setTextSizeValue, and either may be null.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class TextPopupSeekBar extends AppCompatSeekBar {
    public static final int SHOW = 0;
    public static final int DISMISS = 1;

    private View mView;
    private TextView mSrcTV;
    private TextView mDestTV;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public TextPopupSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the internal listener straight away, so resizing works even when no outside
        // listener is ever set.
        setOnSeekBarChangeListener(null);
    }

    public void setView(View view) {
        mView = view;
    }

    public void setTextSizeValue(TextView srcTV, TextView destTV) {
        mSrcTV = srcTV;
        mDestTV = destTV;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(mOnSeekBarChangeListenerForPopup);
        mOnSeekBarChangeListener = listener;
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListenerForPopup = new OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
            // Applying the size when a touch starts, as well as on each change, keeps the text in
            // step before the thumb has moved.
            int value = getTextScaleSize(seekBar.getProgress());
            if (mSrcTV != null) {
                mSrcTV.setTextSize(value);
            }
            if (mDestTV != null) {
                mDestTV.setTextSize(value);
            }

            Log.d("20180820devloga", "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            int value = getTextScaleSize(progress);
            if (mSrcTV != null) {
                mSrcTV.setTextSize(value);
            }
            if (mDestTV != null) {
                mDestTV.setTextSize(value);
            }
            Log.d("20180820devloga", "onProgressChanged progress: " + progress);
        }
    };

    /**
     * Maps progress to a size starting at 10 and rising 0.3 per step, with the fraction dropped: 0
     * gives 10, 1 gives 10, 50 gives 25 and 100 gives 40.
     */
    private int getTextScaleSize(int progress){
       int size = (int)((progress * 30.0f) / 100 + 10);
       return size;
    }

}

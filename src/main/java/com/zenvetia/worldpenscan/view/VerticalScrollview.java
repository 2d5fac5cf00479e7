/*
 * A scroll view that scrolls along with a drag while never intercepting touch events, so they
 * still reach its children.
 */
package com.zenvetia.worldpenscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {
    private int mOldScrollY;

    public VerticalScrollview(Context context) {
        super(context);
    }

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the scroll view follow the gesture while never intercepting it, so children still receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	// Feeding the event to the scroll view's own touch handling makes it scroll, while
            	// the false return leaves the gesture with the child.
            	super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
            	super.onTouchEvent(event);
                break;
            }
            // The lift is not fed to the scroll view's own handling; only down, move and cancel
            // are.
            case MotionEvent.ACTION_UP: {
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
            	super.onTouchEvent(event);
                break;
            }
        }
        return false;
    }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		 super.onTouchEvent(event);
		 return true;
	}
}

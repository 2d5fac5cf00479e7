/*
 * Text field that empties itself when a touch is released over its right-hand compound drawable.
 * setCompoundDrawables records that drawable, so onTouchEvent can hit-test the release against its
 * bounds before the normal EditText handling runs.
 */
package com.zenvetia.worldpenscan.function;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText{
    private static final String TAG = "SearchEditText";
    private static final boolean DEBUG = false;
    
    private Drawable dRight;
    private Rect rBounds;
    
    public SearchEditText(Context context){
        super(context);
    }
    public SearchEditText(Context context , AttributeSet attrs){
        super(context , attrs);
    }
    
    public SearchEditText(Context context , AttributeSet attrs,int defStyle){
        super(context , attrs, defStyle);        
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,Drawable right, Drawable bottom) {
        dRight = right;
        super.setCompoundDrawables(left, top, right, bottom);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 這里加了：我們只考慮鬆開手指時，觸摸點的位置
        if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
        
            // The hit box runs from the view width minus the drawable's width to the inner edge of
            // the right padding, and spans the padded height. For example, a width of 300, a
            // drawable width of 40 and right padding of 10 accept x from 260 to 290.
            rBounds = dRight.getBounds();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
        
            // 判斷觸摸點是否落在右側圖標範圍內
            if (x >= (this.getWidth() - rBounds.width())
                    && x <= (this.getWidth() - this.getPaddingRight())
                    && y >= this.getPaddingTop()
                    && y <= (this.getHeight() - this.getPaddingBottom())) {
                // 在圖標上鬆開，才清除EditText的內容  
                this.setText("");
                // Turning the release into a cancel lets the superclass end the gesture without
                // treating it as an ordinary tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        
        return super.onTouchEvent(event);
    }  
    
    @Override
    protected void finalize() throws Throwable {
        dRight = null;
        rBounds = null;
        super.finalize();
    }
    /**************** 	 Debug function *******************/
	private void log(String message){
		if(DEBUG) Log.e(TAG , message);
	}

}

/*
 * Posts a message to the Handler registered through setHandler each time the selection or cursor
 * position changes. The message carries only EDITTEXT_CURSOR_CHANGE as its what, so the receiver
 * must read the positions from the view itself.
 */
package com.zenvetia.worldpenscan.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText{

	public static final int EDITTEXT_CURSOR_CHANGE = 1000;
	private Handler mHandler = null;
	
	public CustomEditText(Context context) {
		super(context);
	}
	
	public CustomEditText(Context context , AttributeSet attrs){
		super(context , attrs);
	}
	
	public CustomEditText(Context context , AttributeSet attrs,int defStyle){
		super(context , attrs, defStyle);
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// With no handler set, only the superclass handling runs and nothing is posted.
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = EDITTEXT_CURSOR_CHANGE;
			mHandler.sendMessage(msg);
		}
	}
}

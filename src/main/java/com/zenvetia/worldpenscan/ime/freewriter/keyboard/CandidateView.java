/*
 * Horizontal scroll view for the candidate row that reports drag positions to a
 * CandidateController, which updates the page buttons, the current button index and the supply of
 * buttons. setService must be called before any drag reaches it.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zenvetia.ppbasicsupport.PPLog;

public class CandidateView extends HorizontalScrollView {
    private CandidateController mService;
	private static final String TAG = "CandidateView";

    public CandidateView(Context context) {
        super(context);
    }
 
    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setService(CandidateController listener) {
        mService = listener;
    }
    
    /**
     * Widened to public so CandidateController can read the total width of the row.
     */
    public int computeHorizontalScrollRange(){
    	return super.computeHorizontalScrollRange();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    
    	PPLog.releaseLog(TAG, "onTouchEvent");
	    
	    // While disabled, touches are consumed without scrolling.
	    if( !isEnabled() )
	    	return true;
	    
	    switch (event.getAction()){
        	case MotionEvent.ACTION_DOWN:
        		super.onTouchEvent(event);
        		break;
        	// Previous goes off at the start, Next goes off exactly at the end, and both are on
        	// anywhere between; within two view widths of the end, more buttons are requested.
        	case MotionEvent.ACTION_MOVE:
        		if( getScrollX() == 0 ){
    	    		mService.setFrontBtn(false);
    	    	}
    	    	else if( getScrollX() == computeHorizontalScrollRange() - getWidth() ){
    	    		mService.setNextBtn(false);
    	    	}
    	    	else{
    	    		mService.setFrontBtn(true);
    	    		mService.setNextBtn(true);
    	    	}
        		
        		if( getScrollX() >= (computeHorizontalScrollRange()-(getWidth()*2)) ){
        			mService.addButtonToScrollView();
        		}
        		
        		mService.setCurrentBtn(getScrollX());
        		
				super.onTouchEvent(event);
				break;
        	// Returns without passing the release to HorizontalScrollView, so the base class never
        	// sees it.
        	case MotionEvent.ACTION_UP:
        		invalidate();
        		return true;
        }
        return super.onTouchEvent(event);
    }
    
    public void frontPage(){
    	PPLog.releaseLog(TAG, "frontPage");
    	this.pageScroll(View.FOCUS_LEFT);
    }
    
    public void nextPage(){
    	PPLog.releaseLog(TAG, "nextPage");
    	this.pageScroll(View.FOCUS_RIGHT);
    }
    
   
}

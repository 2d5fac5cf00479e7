/*
 * Holds screen size and candidate-area metrics in one lazily created instance, and recomputes them
 * from the default display whenever onConfigurationChanged sees a new orientation. The getters
 * return 0 until the first call that brings a defined orientation, because a fresh Configuration
 * holds an undefined one.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

public class EnvironmentIme {
	
	/**
	 * Fixed candidate-area values; portrait and landscape differ only in the left gap, 20 against
	 * 22.
	 */
	private static final int CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT = 54;
	private static final int CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE = 54;
	private static final int CANDIDATES_AREA_LEFT_GAP_PORTRAIT = 20;
	private static final int CANDIDATES_AREA_LEFT_GAP_LANDSCAPE = 22;
	private static final int CANDIDATES_AREA_TOP_GAP_PORTRAIT = 2;
	private static final int CANDIDATES_AREA_TOP_GAP_LANDSCAPE = 2;
	
	private Configuration mConfig = new Configuration();
	private int mScreenWidth;
	private int mScreenHeight;
	private int mKeyHeight;
	static final boolean DEBUG = false;
	static final String TAG = "Environment";
		
	private int mCandidatesAreaHeight;
	private int mCandidatesAreaLeftGap;
	private int mCandidatesAreaTopGap;
	
	private static EnvironmentIme mInstance = null;
    
    public static EnvironmentIme getInstance() {
		if (mInstance == null) {
			mInstance = new EnvironmentIme();
		}
		return mInstance;
	}
    
	public void onConfigurationChanged(Configuration conf, Context context) {
        
		// Portrait is decided by comparing the display's height with its width, not by
		// conf.orientation; a square display counts as landscape.
		if (mConfig.orientation != conf.orientation){
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    mScreenWidth = display.getWidth();
		    mScreenHeight = display.getHeight();
 
		    if (mScreenHeight > mScreenWidth){
				mCandidatesAreaHeight = CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT;
				mCandidatesAreaLeftGap = CANDIDATES_AREA_LEFT_GAP_PORTRAIT;
				mCandidatesAreaTopGap = CANDIDATES_AREA_TOP_GAP_PORTRAIT;
			}else{
				mCandidatesAreaHeight = CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE;
				mCandidatesAreaLeftGap = CANDIDATES_AREA_LEFT_GAP_LANDSCAPE;
				mCandidatesAreaTopGap = CANDIDATES_AREA_TOP_GAP_LANDSCAPE;
	        }
		}
        // Stored after the comparison, so the next call compares against this orientation.
        mConfig.updateFrom(conf);
         
	}
	
	public Configuration getConfiguration() {
		return mConfig;
	}
    
	public int getScreenWidth(){
		return mScreenWidth;
	}
	
    public int getScreenHeight() {
    	return mScreenHeight;
    }
    
    public int getHeightForCandidates(){
    	return mCandidatesAreaHeight;
    }
    
    public int  getLeftGapForCandidates(){
    	return mCandidatesAreaLeftGap;
    }
    
    public int  getTopGapForCandidates(){
    	return mCandidatesAreaTopGap;
    }
  
    public int getKeyHeight() {
    	return mKeyHeight;
    }
}

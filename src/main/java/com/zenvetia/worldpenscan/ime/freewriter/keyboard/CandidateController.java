/*
 * Drives the horizontal candidate strip of an input-method keyboard. It inflates a layout holding
 * a scrollable row of buttons and previous/next page buttons, fills the buttons with single
 * characters or with phrases, and pages the row by button boundaries. setService must run before
 * either onInitialize overload, because both read the keyboard's IME and the window manager that
 * setService stores. setData and setRelationData feed content in, and a null input clears the
 * strip through reset. CandidateView reports drags back through setFrontBtn, setNextBtn,
 * setCurrentBtn and addButtonToScrollView, and buttons are appended in batches as scrolling nears
 * the end while there are more candidates than buttons.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.HandwriteKeyboard;

import java.util.ArrayList;

public class CandidateController{

	private final String TAG = "ChineseCandidate";
	
	private LinearLayout mCandidateLayout;
	private BaseKeyboard mKeyboard = null;
	public View.OnClickListener mListener;
	public EditorInfo attribute;
	
	private CandidateView mHorizontalScrollView;
	private Button mPreviousPageBtn;
	private Button mNextPageBtn;
	
	/**
	 * Set by the no-argument addButtonToScrollView while it refills the grown row, so
	 * SetCandidatePopupWindow keeps the current scroll position and page-button state instead of
	 * jumping back to the start; both fill methods clear it again.
	 */
	public boolean mAddBtn = false;
	/**
	 * Number of buttons in the scrolling row, recounted after each batch is added; compared with
	 * the candidate count to decide whether more buttons are needed.
	 */
	protected int mBtnCount = 0;
	/**
	 * Index of the button taken as the left edge of the visible page; the page buttons search from
	 * here, and it returns to 0 whenever content is reset or refilled from the start.
	 */
	private int mCurBtn = 0;
	
	private WindowManager mWm;
	private float mScale = (float) 0.0;
	
	/**
	 * Last candidate text shown; elsewhere only its length is read, to compare the number of
	 * candidates with mBtnCount.
	 */
	private StringBuilder mStringCandidates;
	private View mCandRootView = null;
    
	/**
	 * Must be called before onInitialize; a null keyboard is stored but leaves the window manager
	 * unset.
	 */
	public void setService(BaseKeyboard keyboard) {
		PPLog.debugLog(TAG, "setService");
		mKeyboard = keyboard;
		if (mKeyboard != null){
			WindowManager wm = (WindowManager)mKeyboard.getIME().getSystemService("window");
			setWindowManager(wm);
		}
	}
	
	public LinearLayout getLayout(){
		return mCandidateLayout;
	}

	/**
	 * GONE rather than INVISIBLE, so hidden page buttons give their space to the scroll view.
	 */
	public void setPageButtonVisibility(boolean visibility){
		
		if (visibility == true){
			mPreviousPageBtn.setVisibility(View.VISIBLE);
			mNextPageBtn.setVisibility(View.VISIBLE);
		}else{
			mPreviousPageBtn.setVisibility(View.GONE);
			mNextPageBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the strip with 30 new buttons appended to whatever the layout already holds, then
	 * counts every child and routes its clicks to the given listener so a tap on a candidate
	 * reaches the caller.
	 */
	public void onInitialize(View.OnClickListener listener){
		
		mListener = listener;
				
		mCandidateLayout = (LinearLayout) mKeyboard.getIME().getLayoutInflater().inflate(R.layout.chinesekeyboard_candidate, null);
		mCandRootView = mCandidateLayout.findViewById(R.id.layout);
		mPreviousPageBtn = (Button)mCandidateLayout.findViewById(R.id.FrontButton);
        mNextPageBtn = (Button)mCandidateLayout.findViewById(R.id.NextButton);
        mPreviousPageBtn.setOnClickListener(onPageBtnClickListener);
        mNextPageBtn.setOnClickListener(onPageBtnClickListener);
        
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        float btnSize = mKeyboard.getIME().getResources().getDimension(R.dimen.chinese_candidate_font_size);
        int candNum = screenWidth / (int) btnSize;
		
        addButtonToScrollView(30);
		
		mHorizontalScrollView = (CandidateView)mCandidateLayout.findViewById(R.id.ChineseCandidateScrollView);
		mHorizontalScrollView.setService(this);
		
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
		mBtnCount = hsll.getChildCount();
		PPLog.debugLog(TAG, "mBtnCount = " + mBtnCount);
		Typeface type = Typeface.DEFAULT;
		for( int i = 0; i < mBtnCount; i++ ){
			Button btn = (Button)hsll.getChildAt(i);
			btn.setTypeface(type);	
			btn.setOnClickListener(mListener);
		}

		mAddBtn = false;
	}
	
	/**
	 * Same construction as the other overload but with a caller-chosen initial button count; an
	 * initCnt of 0 leaves only the buttons the layout itself contains.
	 */
	public void onInitialize(View.OnClickListener listener, int initCnt){
		
		mListener = listener;
		
		mCandidateLayout = (LinearLayout) mKeyboard.getIME().getLayoutInflater().inflate(R.layout.chinesekeyboard_candidate, null);
		mCandRootView = mCandidateLayout.findViewById(R.id.layout);
		mPreviousPageBtn = (Button)mCandidateLayout.findViewById(R.id.FrontButton);
        mNextPageBtn = (Button)mCandidateLayout.findViewById(R.id.NextButton);
        mPreviousPageBtn.setOnClickListener(onPageBtnClickListener);
        mNextPageBtn.setOnClickListener(onPageBtnClickListener);
		
		mHorizontalScrollView = (CandidateView)mCandidateLayout.findViewById(R.id.ChineseCandidateScrollView);
		mHorizontalScrollView.setService(this);
		
		addButtonToScrollView(initCnt);
		
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
		mBtnCount = hsll.getChildCount();
		PPLog.debugLog(TAG, "mBtnCount = " + mBtnCount);
		for( int i = 0; i < mBtnCount; i++ ){
			Button btn = (Button)hsll.getChildAt(i);
			btn.setOnClickListener(mListener);
		}

		mAddBtn = false;
        }
	
	/**
	 * Appends initCnt empty buttons; each wraps its content and fills the row's height, so its
	 * width follows the text set later by the fill methods.
	 */
	public void addButtonToScrollView( int initCnt ){
		CandidateView hsv = (CandidateView)mCandidateLayout.findViewById(R.id.ChineseCandidateScrollView);
		
        
		LinearLayout hsll = (LinearLayout) hsv.findViewById(R.id.linearLayout1);
		
		for(int i = 0; i < initCnt; i++){
			Button btn;
			btn = new Button(new android.view.ContextThemeWrapper(mKeyboard.getIME(), R.style.Key_Style), null, R.style.Key_Style);
			// No transformation method, a single line and no ellipsis, so a candidate is shown
			// exactly as given and never shortened.
			btn.setTransformationMethod(null);
			btn.setSingleLine();
			btn.setEllipsize(null);
			btn.setOnClickListener(mListener);
			btn.setText("");
	        btn.setVisibility(View.VISIBLE);
	        btn.setBackgroundDrawable(mKeyboard.getIME().getResources().getDrawable(R.drawable.key_group_normal_img));
	        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyboard.getIME().getResources().getDimension(R.dimen.keyboardview_text_size));
			btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			hsll.addView(btn);
		}
	}
	
	/**
	 * Clears every button to INVISIBLE, rewinds the row and disables the scroll view so
	 * CandidateView ignores touches until new data arrives through setData or setRelationData.
	 */
	private void reset(){
		PPLog.releaseLog(TAG, "reset");
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
		for( int i=0;i < hsll.getChildCount(); i++ ){
			Button btn = (Button)hsll.getChildAt(i);
			btn.setText("");
			btn.setVisibility(View.INVISIBLE);
		}	
		mHorizontalScrollView.scrollTo(0, 0);
		mHorizontalScrollView.setSmoothScrollingEnabled(true);
		mHorizontalScrollView.setEnabled(false);
		mCurBtn = 0;
		setNextBtn(false);
		setFrontBtn(false);
		mAddBtn = false;

		 if (mCandRootView != null){
			 PPLog.debugLog(TAG, "***** request layout, postInvalidate");
			 mCandRootView.requestLayout();
			 mCandRootView.postInvalidate();
		 }
	}

	/**
	 * Pages by button boundaries rather than by pixel width, so a page found by the search starts
	 * at the edge of a candidate.
	 */
	View.OnClickListener onPageBtnClickListener = new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			int scrollRange = 0;
            PPLog.debugLog(TAG, "view height = " + v.getHeight() );
            LinearLayout hsll = (LinearLayout) mHorizontalScrollView.findViewById(R.id.linearLayout1);
            Button btn = (Button)v;
			// Previous walks left from mCurBtn for the first button that starts more than one view
			// width before the current position, and scrolls to its right edge. Example: width
			// 300, scrollX 900, buttons 100 wide; the first hit is the button at left 500, so the
			// row scrolls to 600 and mCurBtn becomes 6. Reaching the button at left 0, or finding
			// nothing, scrolls to 0.
			if( btn.getId() == mPreviousPageBtn.getId() ){
				// Next is enabled before the search because moving back leaves content to the
				// right.
				setNextBtn(true);
                for(int i = mCurBtn - 1; i >= 0; i--){
                	View view = hsll.getChildAt(i);
                	if( view.getLeft() < mHorizontalScrollView.getScrollX() - mHorizontalScrollView.getWidth() ){
                		scrollRange = view.getRight();
                		mCurBtn = i + 1;
                		break;
                	}
                	else if( view.getLeft() == 0 ){
                		scrollRange = 0;
                		mCurBtn = 0;
                		break;
                	}
                }
				int scrollY = mHorizontalScrollView.getScrollY();
				mHorizontalScrollView.scrollTo(scrollRange, scrollY);

				if( mHorizontalScrollView.getScrollX() == 0 ){
					PPLog.debugLog(TAG, "At Begin Position");
					setFrontBtn(false);
				}
			}
			else if( btn.getId() == mNextPageBtn.getId() ){
				setFrontBtn(true);
                for(int i = mCurBtn + 1; i < hsll.getChildCount(); i++){
                	View view = hsll.getChildAt(i);
                	if( view.getRight() > mHorizontalScrollView.getScrollX() + mHorizontalScrollView.getWidth() ){
                		scrollRange = view.getLeft();
                		mCurBtn = i;
                		break;
                	}
                	else if( view.getRight() == mHorizontalScrollView.computeHorizontalScrollRange() ){
                		scrollRange = 0;
                		break;
                	}
                }
				int scrollY = mHorizontalScrollView.getScrollY();
				mHorizontalScrollView.scrollTo(scrollRange, scrollY);

				// Next turns off only at the end of the row and only when there are no more
				// candidates than buttons; otherwise a further press can still load more.
				if( (mHorizontalScrollView.getScrollX()+mHorizontalScrollView.getWidth()) >= mHorizontalScrollView.computeHorizontalScrollRange() ){
					if( mStringCandidates.length() <= mBtnCount){
						setNextBtn(false);
					}
				}

				// load more buttons when the view nears the end of the list
				if( mHorizontalScrollView.getScrollX() >= (mHorizontalScrollView.computeHorizontalScrollRange()-(mHorizontalScrollView.getWidth()*2)) ){
					addButtonToScrollView();
				}
			}
		}
	};

	/**
	 * Public because CandidateView toggles the page buttons directly while dragging.
	 */
	public void setFrontBtn(Boolean boolean1) {
		mPreviousPageBtn.setEnabled(boolean1);
	}

	public void setNextBtn(Boolean boolean1) {
		mNextPageBtn.setEnabled(boolean1);
	}
	
	/**
	 * Grows the row by 60 buttons only when there are more candidates than buttons and the
	 * keyboard is not a handwriting keyboard. It then refills them from mStringCandidates with
	 * mAddBtn set, so the scroll position is kept. A fill call must have run first, since
	 * mStringCandidates is read here.
	 */
	public void addButtonToScrollView(){
		PPLog.debugLog(TAG, "addButtonToScrollView");

		if (mKeyboard instanceof HandwriteKeyboard)
			return;
        
	    if (mStringCandidates.length() > mBtnCount){
		    mAddBtn = true;
		    
		    	LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
			    	  
	            for(int i = 0; i < 60; i++){
	    	       
		        	Button btn = new Button(new android.view.ContextThemeWrapper(mKeyboard.getIME(), R.style.Key_Style), null, R.style.Key_Style);
		        	btn.setTransformationMethod(null);
		            btn.setSingleLine();
		            btn.setEllipsize(null);
		            btn.setText("");
		            btn.setVisibility(View.VISIBLE);
		            btn.setBackgroundDrawable(mKeyboard.getIME().getResources().getDrawable(R.drawable.key_group_normal_img));
		            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyboard.getIME().getResources().getDimension(R.dimen.keyboardview_text_size));
		            btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		            btn.setOnClickListener(mListener);
		            hsll.addView(btn);
		    	}
	            
	            mBtnCount = hsll.getChildCount();
	    
	            SetCandidatePopupWindow(mStringCandidates);
		    }
	}
	
	/**
	 * Caches the window manager that onInitialize and CaluButtonWidthPadding use for display
	 * width, and reads the scaled density into mScale.
	 */
	private void setWindowManager(WindowManager wm) {
		PPLog.debugLog(TAG, "setWindowManager");
		mWm = wm;
		DisplayMetrics dm = new DisplayMetrics();
		mWm.getDefaultDisplay().getMetrics(dm);
		mScale = dm.scaledDensity;
	}

	/**
	 * A null array clears the strip; otherwise the chars are shown one code point per button and
	 * the scroll view is enabled, so CandidateView handles touches again.
	 */
	public void setData(char[] data) {
		
		PPLog.debugLog(TAG, "******** setData, data = " + data);
		PPLog.debugLog(TAG, "setData");
		
		if( data != null ){
			String src = String.valueOf(data);
			PPLog.debugLog(TAG, "setData, src.length() = " + src.length());
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(src);
			PPLog.debugLog(TAG, "******** setData, sbBuilder = " + sbBuilder);
			SetCandidatePopupWindow(sbBuilder);
			
			mHorizontalScrollView.setEnabled(true);
		}
		else{
			PPLog.debugLog(TAG, "no result calling result");
			reset();
		}
	}
	
	/**
	 * Shows at most the first 30 phrases, one per button; null clears the strip.
	 */
	public void setRelationData(String[] data){
		
		if(data != null){
    	
	    	ArrayList<String> list = new ArrayList<String>();
	        for (int i = 0; i < data.length; i++) {
	            if (i >= 30) break;
	            list.add(data[i]);
	        }
	    	
	    	SetCandidatePhrasePopupWindow(list);
	    	
	    	mHorizontalScrollView.setEnabled(true);
		}
		else{
			reset();
		}
	}
	
	/**
	 * Stores the text, then writes one code point per button while both buttons and code points
	 * remain; any remaining buttons are hidden with GONE so they take no width. When there are
	 * more code points than buttons, the extra ones stay unshown until the row grows.
	 */
	public void SetCandidatePopupWindow(StringBuilder choiceArray){
		mStringCandidates = choiceArray;
		PPLog.debugLog(TAG, "SetCandidatePopupWindow Size " + choiceArray.length() );
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
        
		PPLog.debugLog(TAG, "******** SetCandidatePopupWindow, srcBuilder.length=" + choiceArray.length());
		
		String localString = choiceArray.toString();
		int codePointCount = localString.codePointCount(0, localString.length());
		char cChoiceArray[] = localString.toCharArray();
		PPLog.debugLog(TAG, "********setCandidatePopupWindow, codePointCount = " + codePointCount);
		
		int indexArray = 0;
		int index = 0;
		char cHighSurrogate = 0, cLowSurrogate = 0;
		// one button per code point; surrogate pairs are joined into a single character
		for(indexArray=0; indexArray < hsll.getChildCount() && indexArray < codePointCount; indexArray++){
			Button btn = (Button)hsll.getChildAt(indexArray);

			// index walks chars while indexArray walks buttons, and a pair advances index by two.
			// Example: three chars whose last two form a surrogate pair give a codePointCount of
			// 2; button 0 shows char 0, button 1 shows chars 1 and 2 joined, and index ends at 3.
			// A high surrogate with no low one after it is shown on its own.
			cHighSurrogate = cChoiceArray[index];
			if (Character.isHighSurrogate(cHighSurrogate)){
				if (index + 1 < cChoiceArray.length && Character.isLowSurrogate(cChoiceArray[index + 1])){
					cLowSurrogate = cChoiceArray[index + 1];
					index++;
				} else {
					cLowSurrogate = 0;
				}
			} else {
				cLowSurrogate = 0;
			}
			index++;
			
			if (cLowSurrogate != 0){
				int cpAuxX = Character.toCodePoint(cHighSurrogate, cLowSurrogate);
				char[] cAuxX = Character.toChars(cpAuxX);
				btn.setText(String.valueOf(cAuxX));
			} else {
				btn.setText(String.valueOf(cChoiceArray[index-1]));
			}
			btn.setVisibility(View.VISIBLE);
	    	btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyboard.getIME().getResources().getDimension(R.dimen.keyboardview_text_size));
	    	
	    	int btnWidth = CaluButtonWidthPadding(0, 12);
			btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		
		for( ; indexArray < hsll.getChildCount(); indexArray++){
			Button btn = (Button)hsll.getChildAt(indexArray);
			btn.setText("");
			btn.setVisibility(View.GONE);
		}
		
		PPLog.debugLog(TAG, "in SetCandidatePopupWindow, mAddBtn = " + mAddBtn );
		// Skipped during a batch refill, so the user's scroll position and page buttons are not
		// reset under them.
		if( !mAddBtn ){

			PPLog.debugLog(TAG, "******** scroll to first element");
			
			mHorizontalScrollView.scrollTo(0, 0);
			mHorizontalScrollView.setSmoothScrollingEnabled(true);
	        
	        mCurBtn = 0;
	        
	        // A width of zero means the view has not been laid out yet, so Next is left enabled;
	        // once laid out, Next is enabled only when the candidates overflow the visible width.
	        hsll.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        if( mHorizontalScrollView.getWidth() > 0 && hsll.getMeasuredWidth() <= mHorizontalScrollView.getWidth()){
	            setNextBtn(false);
	        }else{
	        	setNextBtn(true);
	        }
	        setFrontBtn(false);
		}
		mAddBtn = false;
		
		PPLog.debugLog(TAG, "******** mCandRootView = " + mCandRootView);
		
		// Layout and redraw are requested on the root so the changed button texts and widths are
		// shown.
		if (mCandRootView != null){
	        PPLog.debugLog(TAG, "***** request layout, postInvalidate");
	        mCandRootView.requestLayout();
	        mCandRootView.postInvalidate();
	    }
	}
	
/**
 * Phrase variant of SetCandidatePopupWindow. mStringCandidates becomes data.size() zero chars, so
 * its length equals the phrase count in the later button-count checks. Each visible button gets an
 * explicit width of its measured text plus twice its left padding; a 40px text with 10px padding
 * gives 60px. The widths are summed in marginLeft2 to decide whether Next starts enabled.
 */
public void SetCandidatePhrasePopupWindow(ArrayList<String> data){
		
		PPLog.debugLog(TAG, "SetCandidatePhrasePopupWindow");
		char[] a = new char[data.size()];
		mStringCandidates = (new StringBuilder()).append(a);
		
		PPLog.debugLog(TAG, "SetCandidatePhrasePopupWindow Size " + data.size());
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
        
		int marginLeft2 = 0;
		int indexArray = 0;
		Paint mPaint = new Paint();
		for( ; indexArray < hsll.getChildCount() && indexArray < data.size(); indexArray++){
			Button btn = (Button)hsll.getChildAt(indexArray);
			
			btn.setText(data.get(indexArray).toString());
			btn.setVisibility(View.VISIBLE);
	    	btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyboard.getIME().getResources().getDimension(R.dimen.keyboardview_text_size));
	    	
	    	int btnWidth = CaluButtonWidthPadding(0, 12);
			btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			mPaint.setTextSize(mKeyboard.getIME().getResources().getDimension(R.dimen.keyboardview_text_size));
			btnWidth = (int) mPaint.measureText(data.get(indexArray).toString());
			btnWidth += (btn.getPaddingLeft() * 2);
			btn.setWidth(btnWidth);
			marginLeft2 += btnWidth;
		}
		
		for( ; indexArray < hsll.getChildCount(); indexArray++){
			Button btn = (Button)hsll.getChildAt(indexArray);
			btn.setText("");
			btn.setVisibility(View.GONE);
		}
		
		if( !mAddBtn ){
            
			mHorizontalScrollView.scrollTo(0, 0);
			mHorizontalScrollView.setSmoothScrollingEnabled(true);
	        
	        mCurBtn = 0;
	        
	        if( marginLeft2 <= mHorizontalScrollView.getWidth() ){
	            setNextBtn(false);
	        }else{
	        	setNextBtn(true);
	        }
	        setFrontBtn(false);
		}
		mAddBtn = false;
		
		PPLog.debugLog(TAG, "******** 2 mCandRootView = " + mCandRootView);
	}
    
    /**
     * With size 0 it returns half of the display width divided by divs: a display 1080 wide with
     * 12 divs gives 1080 / 12 = 90, times 0.5 = 45. Any other size returns 10% of it, truncated.
     */
    private int CaluButtonWidthPadding(int size, int divs)
    {
    	int btnWidth = 0;
    	if( size == 0 ){
    		return (int) (mWm.getDefaultDisplay().getWidth() / divs * 0.5);
    	}
    	else{
    		btnWidth = (int) (size * 0.1);
    	}
    	
    	return btnWidth;
    }

	/**
	 * Marks as current the first button whose left-to-right span contains scrollX, so the next
	 * page search starts from the button at the visible left edge; if none contains it, mCurBtn
	 * keeps its value. CandidateView calls this on each drag.
	 */
	public void setCurrentBtn(int scrollX) {
		PPLog.debugLog(TAG, "in setCurrentBtn");
		PPLog.debugLog(TAG, "scrollX = " + scrollX);
		PPLog.debugLog(TAG, "mCurBtn = " + mCurBtn);
		LinearLayout hsll = (LinearLayout)mHorizontalScrollView.findViewById(R.id.linearLayout1);
		int btnCnt = hsll.getChildCount();
        for(int i = 0; i < btnCnt; i++){
        	View view = hsll.getChildAt(i);
        	if( view.getLeft() <= scrollX && view.getRight() >= scrollX ){
        		mCurBtn = i;
        		break;
        	}
        }
        PPLog.debugLog(TAG, "new mCurBtn = " + mCurBtn);
	}
}

package com.zenvetia.tipsmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.position.HorizontalPositionCalculator;
import com.zenvetia.tipsmanager.position.VerticalPositionCalculator;
import com.zenvetia.tipsmanager.targets.Target;
import com.zenvetia.tipsmanager.utils.Utility;

/**
 * Shows a tips overlay in a PopupWindow, highlighting targets on the screen.
 */
public class TipsWindow implements PopupWindow.OnDismissListener {

	private Activity mActivity;
	private WindowManager mWindowManager;
	private PopupWindow mPopupWindow;
	private Drawable mBackgroundDrawable;
	private PopupWindow.OnDismissListener mDismissListener;
	private View mRootView;
	private ViewGroup mTipsContainer;
	private ViewGroup mTipsHolder;
	private BackgroundView mBackgroundView;
	private TextView mTitleView;
	private TextView mDescriptionView;
	private Button mBtnDismiss;
	private Point mTipsHolderPosition;
	private ImageView mAnimView;
	private ImageView mTranslateAnimView;
	
	private Boolean useButtonDismiss = true;
	private Target mMainTarget = null;
	private Target mSecondTarget = null;
	private Boolean mMainTargetVisible = true; 
	private Boolean mSecondTargetVisible = true;
	private Boolean useCustomTipsHolderPosition = false;
	private FocusRegionType mDrawType = FocusRegionType.CIRCLE;
	private Boolean alreadyExecuted = false;
	
	private Target mDrawableAnimTarget = null;
	private Target mTranslateAnimFromTarget = null;
	private Target mTranslateAnimToTarget = null;
	private int mTranslateAnimLoopCount = 0;
	private int mTranslateAnimDuration = 3000;
	
	private int mRotateDegree = 0;
	
	private TranslateAnimation mTranslateAnim = null;
	private AnimationDrawable mDrawableAnim = null;
	
	public TipsWindow(Activity activity) {
		mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
		mRootView = inflater.inflate(R.layout.popup_window, 
				new LinearLayout(mActivity), false);

		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

		mBackgroundView = (BackgroundView)mRootView.findViewById(R.id.tips_background);
		mTipsHolder = (ViewGroup)mRootView.findViewById(R.id.tips_holder);
		mTipsContainer = (ViewGroup)mRootView.findViewById(R.id.tips_container);
		mTitleView = (TextView)mRootView.findViewById(R.id.tips_tv_title);
		mDescriptionView = (TextView)mRootView.findViewById(R.id.tips_tv_description);
		mBtnDismiss = (Button)mRootView.findViewById(R.id.tips_btn_OK);
		mAnimView = (ImageView)mRootView.findViewById(R.id.tips_animation);
		mTranslateAnimView = (ImageView)mRootView.findViewById(R.id.tips_translate_anim);
	}

	/**
	 * Set the Animation drawable
	 * @param animDrawable AnimationDrawable
	 * @param animTarget Target the AnimationDrawable start position
	 */
	public void setAnimationDrawable(AnimationDrawable animDrawable, Target animTarget) {
		mDrawableAnim = animDrawable;
		mDrawableAnimTarget = animTarget;
	}
	
	/**
	 * Get the AnimationDrawable
	 * @return AnimationDrawable
	 */
	public AnimationDrawable getAnimationDrawable() {
		return mDrawableAnim;
	}
	
	/**
	 * Set TranslateAnimation
	 * @param drawable Translate drawable
	 * @param from Target is moving from
	 * @param to Target is moving to destination
	 * @param loopCount Loop play count
	 * @param duration The animation duration, just for single play duration
	 */
	public void setTranslateAnimation(Drawable drawable, Target from, Target to, int loopCount, int duration) {
		mTranslateAnimView.setImageDrawable(drawable);
		
		mTranslateAnimFromTarget = from;
		mTranslateAnimToTarget = to;
		mTranslateAnimLoopCount = loopCount;
		mTranslateAnimDuration = duration;
		
		// The translation is relative to the view's laid-out position, which is the from-point. It
		// therefore goes from 0 to (to - from) on each axis; for example, from (100,50) to
		// (300,50) gives dx=200, dy=0. Both targets must be non-null and must already have points.
		mTranslateAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE,
                mTranslateAnimToTarget.getPoint().x - mTranslateAnimFromTarget.getPoint().x, 
                TranslateAnimation.ABSOLUTE, 0,                        
                TranslateAnimation.ABSOLUTE, 
                mTranslateAnimToTarget.getPoint().y - mTranslateAnimFromTarget.getPoint().y);
		mTranslateAnim.setDuration(mTranslateAnimDuration);
	}
	
	public TranslateAnimation getTranslateAnimation() {
		return mTranslateAnim;
	}
	
	/**
	 * Already execute TipsWindow.show() or not, true if it is showed already. 
	 * @param isExecuted
	 */
	public void setAlreadyExecuted(Boolean isExecuted) {
		// This flag is only stored and returned here. show() neither sets it nor reads it.
		alreadyExecuted = isExecuted;
	}
	
	/**
	 * Is it was executed TipsWindow.show()
	 * @return true if it was executed
	 */
	public Boolean getAlreadyExecuted() {
		return alreadyExecuted;
	}

	/**
	 * Set the button for dismiss the PopupWindow.
	 *
	 * @param use
	 */
	public void setButtonDismiss(Boolean use) {
		useButtonDismiss = use;
	}

	/**
	 * Is use the button for dismiss the PopupWindow.
	 * 
	 * @return true if using button
	 */
	public Boolean getButtonDismiss() {
		return useButtonDismiss;
	}

	/**
	 * Set the PopupWindow shows with special position
	 *
	 * @param position
	 */
	public void setTipsHolderPosition(Point position) {
		// Once this is called, the automatic position calculation is turned off for good, since
		// nothing resets the flag.
		useCustomTipsHolderPosition = true;
		mTipsHolderPosition = position;
	}

	/**
	 * Get the customized TipsHolder position.
	 * @return customized position
	 */
	public Point getTipsHolderPosition() {
		return mTipsHolderPosition;
	}

	/**
	 * Set the FocusRegion type
	 *
	 * @param type FocusRegion type
	 */
	public void setDrawType(FocusRegionType type) {
		mDrawType = type;
	}

	/**
	 * Get the FocusRegion type
	 *
	 * @return FocusRegion type
	 */
	public FocusRegionType getDrawType() {
		return mDrawType;
	}

	/**
	 * Get the TipsHolder view(container)
	 *
	 * @return TipsHolder view
	 */
	public ViewGroup getTipsHolder() {
		return mTipsHolder;
	}
	
	/**
	 * Set the TipsHolder view(container)
	 * 
	 * @param tipsHolder Customized TipsHolder view 
	 */
	public void setTipsHolder(ViewGroup tipsHolder) {		
		setTipsHolder(tipsHolder, null, null);
	}
	
	/**
	 * Set the TipsHolder view(container)
	 * 
	 * @param tipsHolder Customized TipsHolder view
	 * @param title Customized TextView for title
	 * @param description Customized TextView for description
	 */
	public void setTipsHolder(ViewGroup tipsHolder, TextView title, TextView description) {
		// The holder is inserted at index 0 in the container, replacing the previous one. The
		// title and description views are replaced too, so passing null for them makes setTitle
		// and setDescription do nothing afterwards.
		if (mTipsHolder != null) {
			mTipsContainer.removeView(mTipsHolder);
		}			
		mTipsContainer.addView(tipsHolder, 0);
		mTipsHolder = tipsHolder;
		mTitleView = title;
		mDescriptionView = description;
	}
	
	/**
	 * Set the Title text
	 * 
	 * @param text Title text
	 */
	public void setTitle(CharSequence text) {
		if (mTitleView != null) {
			mTitleView.setText(text);
		}
	}
	
	/**
	 * Set the Title text
	 * 
	 * @param text Title text
	 */
	public void setTitle(Spannable text) {
		if (mTitleView != null) {
			mTitleView.setText(text);
		}
	}
	
	/**
	 * Set the Description text
	 * 
	 * @param text Description text
	 */
	public void setDescription(CharSequence text) {
		if (mDescriptionView != null) {
			mDescriptionView.setText(text);
		}
	}
	
	/**
	 * Set the Description text for changing text color.
	 * You can just change text color be provide this function,  
	 * Ex:  <font color =\"#FF0000\">RED COLOR</font> will change text color from default to RED.
	 * 
	 * @param text Description reference text
	 */
	public void setDescriptionForChangeTextColor(String text) {
		if (mDescriptionView != null) {
			mDescriptionView.setText(Html.fromHtml(text));
		}
	}
	
	/**
	 * Set the Description text
	 * 
	 * @param text Description text
	 */
	public void setDescription(Spannable text) {
		if (mDescriptionView != null) {
			mDescriptionView.setText(text);
		}
	}

	/**
	 * Set the specify Target
	 *
	 * @param target First Target
	 */
	public void setMainTarget(Target target) {
		mMainTarget = target;
	}

	/**
	 * Get the Target if it is set.
	 *
	 * @return the target
	 */
	public Target getMainTarget() {
		return mMainTarget;
	}
	
	/**
	 * Set whether show the main target
	 * 
	 * @param status true if show
	 */
	public void setMainTargetVisible(Boolean status) {		
		mMainTargetVisible = status;
	}
	
	/**
	 * Get whether showing the main target
	 * 
	 * @return return true if showing
	 */
	public Boolean getMainTargetVisible() {
		return mMainTargetVisible;
	}
	
	/**
	 * Set the specify Target
	 *
	 * @param target Second Target
	 */
	public void setSecondTarget(Target target) {
		mSecondTarget = target;
	}

	/**
	 * Get the second Target if it is set.
	 *
	 * @return the target
	 */
	public Target getSecondTarget() {
		return mSecondTarget;
	}
	
	/**
	 * Set whether show the second target
	 * 
	 * @param status true if show
	 */
	public void setSecondTargetVisible(Boolean status) {
		mSecondTargetVisible = status;
	}
	
	/**
	 * Get whether showing the second target
	 * 
	 * @return return true if showing
	 */
	public Boolean getSecondTargetVisible() {
		return mSecondTargetVisible;
	}


	/**
	 * Set the background drawable of PopupWindow.
	 *
	 * @param drawable
	 */
	public void setBackgroundDrawable(Drawable drawable) {
		mBackgroundDrawable = drawable;
	}
	
	/**
	 * Set the OnDismiss event of the PopupWindow
	 *
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mDismissListener = onDismissListener;
	}

	@Override
	public void onDismiss() {
		// The caller's listener runs first. After that, any running frame or translate animation
		// is stopped, so nothing keeps animating on a dismissed window.
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
		
		if (mDrawableAnim != null) {
			if (mDrawableAnim.isRunning()) mDrawableAnim.stop();
			mAnimView.setVisibility(View.GONE);
		}
		
		if (mTranslateAnimView.getAnimation() != null)
			mTranslateAnimView.clearAnimation();
	}

	/**
	 * Set the PopupWindow parameters. 
	 */
	private void setPopupWindow() {

		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Returning false lets the touch go on to the popup's content views. When the button
		// dismiss is off, any finger-up dismisses the popup.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!useButtonDismiss) {
						mPopupWindow.dismiss();
						v.performClick();
					}
				}
				return false;
			}
		});

		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it, so an empty BitmapDrawable is used when none was set.
		if (mBackgroundDrawable == null) { 
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		else {
			mPopupWindow.setBackgroundDrawable(mBackgroundDrawable);
		}

		mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);
		mPopupWindow.setOnDismissListener(this);

		if (useButtonDismiss) {
			mBtnDismiss.setVisibility(View.VISIBLE);
			mBtnDismiss.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					dismiss(); 	
				}
			});
		}
		else { 
			mBtnDismiss.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
	
	private void setViewsPosition() {
		
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// The usable height excludes the status bar. A taller-than-wide result selects the
		// vertical layout; otherwise the horizontal layout is used.
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight() -
				Utility.getStatusBarHeight(mActivity);		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A position set through setTipsHolderPosition skips the calculators entirely. That
		// position must be non-null, because its x and y are read below.
		if (useCustomTipsHolderPosition == false) {
			if (screenHeight > screenWidth) {
				if (mTitleView != null) {
					// In portrait the text may span the full width minus padding on both sides. In
					// landscape it is limited to half the width, so the tips fit beside the
					// target.
					mTitleView.setMaxWidth(screenWidth - VerticalPositionCalculator.PADDING * 2);
				}
				if (mDescriptionView != null) {
					mDescriptionView.setMaxWidth(screenWidth - VerticalPositionCalculator.PADDING * 2);
				}
				VerticalPositionCalculator calculator = new VerticalPositionCalculator(
						mMainTarget, screenWidth, screenHeight, mTipsContainer);
				mTipsHolderPosition = calculator.getContainerPosition();
			}
			else {
				if (mTitleView != null) {
					mTitleView.setMaxWidth(screenWidth / 2);
				}
				if (mDescriptionView != null) {
					mDescriptionView.setMaxWidth(screenWidth / 2);
				}
				HorizontalPositionCalculator calculator = new HorizontalPositionCalculator(
						mMainTarget, screenWidth, screenHeight, mTipsContainer);
				mTipsHolderPosition = calculator.getContainerPosition();
			}
		}
		
		if (mTipsContainer != null) {
			lp.setMargins(mTipsHolderPosition.x, mTipsHolderPosition.y, 0, 0);
			mTipsContainer.setLayoutParams(lp);
		}
		
		if (mDrawableAnim != null) {
			if ((mDrawableAnimTarget) != null) {
				mAnimView.setImageDrawable(mDrawableAnim);
				mAnimView.setVisibility(View.VISIBLE);
			}
		}
		
		if ((mTranslateAnim != null)) {
			
			if ((mTranslateAnimFromTarget != null) && (mTranslateAnimToTarget != null)) {
				mTranslateAnim = null;
				
				// The animation is rebuilt from the target points, which show() has just
				// refreshed. This keeps the offset current, because the one built in
				// setTranslateAnimation used the points as they were at that earlier time. The
				// repeat count is applied only here, so a loop count takes effect only through
				// show().
				mTranslateAnim = new TranslateAnimation(
			            TranslateAnimation.ABSOLUTE, 0,
			            TranslateAnimation.ABSOLUTE,
	                    mTranslateAnimToTarget.getPoint().x - mTranslateAnimFromTarget.getPoint().x, 
	                    TranslateAnimation.ABSOLUTE, 0,                        
	                    TranslateAnimation.ABSOLUTE, 
	                    mTranslateAnimToTarget.getPoint().y - mTranslateAnimFromTarget.getPoint().y);
				mTranslateAnim.setDuration(mTranslateAnimDuration);
				mTranslateAnim.setRepeatCount(mTranslateAnimLoopCount);					
				mTranslateAnimView.setVisibility(View.VISIBLE);
			}
		}
		
		// Place the animation views once their sizes are known
		final ViewTreeObserver vto = mRootView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	// The listener removes itself on its first callback. Without that, every later
	            	// layout pass would reset the layout params and restart the translate
	            	// animation.
	            	mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                                        	
	                if ((mDrawableAnim != null) && (mDrawableAnimTarget) != null) {
	                	RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(
	                			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		    				
	    				// The animation view is centred on its target point, using the size from
	    				// this layout pass. If it is called before the view has a width, the
	    				// margin falls back to the raw point.
	    				int x = mDrawableAnimTarget.getPoint().x - mAnimView.getWidth() / 2;
	    				int y = mDrawableAnimTarget.getPoint().y - mAnimView.getHeight() / 2;
	    				animParams.setMargins(x, y, 0, 0);	
	    				
	    				mAnimView.setLayoutParams(animParams);
					}

					if ((mTranslateAnim != null) && 
							(mTranslateAnimFromTarget != null) && (mTranslateAnimToTarget != null)) {
						RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		   

	    				// The drawable is centred on the from-point. For example, a point at x=200
	    				// with a 40 px wide view gives a left margin of 180. Measured sizes are
	    				// used because the view may not be laid out yet.
	    				int x = mTranslateAnimFromTarget.getPoint().x - mTranslateAnimView.getMeasuredWidth() / 2; 
	    				int y = mTranslateAnimFromTarget.getPoint().y - mTranslateAnimView.getMeasuredHeight() / 2;    				

	    				animParams.setMargins(x, y, 0, 0);	                    	
	                    mTranslateAnimView.setLayoutParams(animParams);
	                    
	                    mTranslateAnimView.setAnimation(mTranslateAnim);	    				
					}
	            }
	        });
		}
		
	}

	/**
	 * Show the PopupWindow. You should call this method in finial with all setting.
	 */
	public void show() {

		// Targets are refreshed first so their points match the current screen. Both the drawing
		// and the positioning below read those points.
		if (mMainTarget != null) mMainTarget.refreshTarget();
		if (mSecondTarget != null) mSecondTarget.refreshTarget();
		
		if (mTranslateAnimFromTarget != null) mTranslateAnimFromTarget.refreshTarget();
		if (mTranslateAnimToTarget != null) mTranslateAnimToTarget.refreshTarget();
		
		if (mDrawableAnimTarget != null) mDrawableAnimTarget.refreshTarget();
		
		mBackgroundView.setDrawType(mDrawType);

		// A hidden target is simply not passed on to BackgroundView. Whatever that view already
		// holds from an earlier show() is left unchanged.
		if (mMainTargetVisible) {
			mBackgroundView.setTarget(mMainTarget);
		}
		
		if (mSecondTargetVisible) {
			mBackgroundView.setSecondTarget(mSecondTarget);
		}

		setPopupWindow();
		setViewsPosition();
		
		// BackgroundView calls this before it draws, so the popup settings and view positions are
		// rebuilt on every draw. Each call to setViewsPosition registers a fresh one-shot layout
		// listener and a fresh TranslateAnimation.
		mBackgroundView.setOnBeforeDrawListener(new BeforeOnDrawInterface() {
			@Override
			public void OnBeforeDraw(Context context) {
				setPopupWindow(); // Reset the Popup window
				setViewsPosition(); // Reset the views position.
			}
		});

		// Rotation is applied only on API 11 (Honeycomb) and later, because View.setRotation does
		// not exist before that; on older devices setRotationDegree has no effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mTipsContainer.setRotation(mRotateDegree);

		// A redraw is requested only when at least one target is set. With neither set, the
		// overlay is shown without a focus region.
		if (mMainTarget != null || mSecondTarget != null) {
			mBackgroundView.postInvalidate(); // Execute draw
		}
		
		mPopupWindow.showAtLocation(mBackgroundView, android.view.Gravity.NO_GRAVITY, 0, 0);
		// The 500 ms delay runs the animations only after the popup has been shown and has had its
		// first layout pass, which places the animation views at their measured sizes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mDrawableAnim != null) {
					mDrawableAnim.start();
					// Looping drawables are not polled. They keep running until onDismiss stops
					// them.
					if (mDrawableAnim.isOneShot())
						checkDrawableAnimDone(mDrawableAnim);
				}
				
				if (mTranslateAnim != null) {
					mTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation paramAnimation) {					    	
					    	mTranslateAnimView.setVisibility(View.GONE);
						}
						public void onAnimationRepeat(Animation paramAnimation) {
						}
						public void onAnimationStart(Animation paramAnimation) {
						}
					});
					mTranslateAnimView.startAnimation(mTranslateAnim);
				}
			}
		}, 500);
	}
	
	private void checkDrawableAnimDone(final AnimationDrawable aniDrawable) {

		new Handler().postDelayed(new Runnable() {
			public void run() {	
				if (!mPopupWindow.isShowing()) return;
				Drawable currentFrame = aniDrawable.getCurrent();
				// A one-shot AnimationDrawable has no end callback, so it is polled every 300 ms
				// until the last frame is current. After that it is stopped and its view is
				// hidden. A drawable with zero frames would ask for frame index -1.
				Drawable lastFrame = aniDrawable.getFrame(aniDrawable.getNumberOfFrames() - 1);
				
				if (currentFrame != lastFrame) checkDrawableAnimDone(aniDrawable);
				else {
					aniDrawable.stop();
					mAnimView.setVisibility(View.GONE);
				}
			}
		}, 300);
	}
	
	/**
	 * Set rotation angle, only Android VERSION >= 3.0 can use.
	 * 
	 * @param degree The degree of rotation.
	 */
	public void setRotationDegree(int degree) {
		mRotateDegree = degree;
	}
	
	/**
	 * Get rotation angle.
	 * 
	 * @return Rotation angle
	 */
	public int getRotationDegree() {
		return mRotateDegree;
	}
	
	/** Set rectangle hole size with round corner
	 * @param roundPx
	 */
	public void setRoundSize(int roundPx) {
		mBackgroundView.setRoundSize(roundPx);
	}
	
	/** Get rectangle hole size with round corner
	 * @return round corner size
	 */
	public int getRoundSize() {
		return mBackgroundView.getRoundSize();
	}

	public void releaseBitmap() {
		mBackgroundView.releaseBitmap();
	}
}

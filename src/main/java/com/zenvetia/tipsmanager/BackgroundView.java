/*
 * A full-size overlay view that erases one or two holes so the targets beneath show through. Each
 * draw first runs an optional hook. It then derives a vertical offset by comparing the canvas
 * height with the screen, status bar and navigation bar heights. Finally it clears a circle,
 * rounded rect or rect at each target, moved up by that offset, using a CLEAR transfer mode. In
 * circle mode it also scales a drawable to the circle's size and draws it over the hole, tinted by
 * the showcase color. The context must be an Activity, because it is cast to one to read the bar
 * heights.
 */
package com.zenvetia.tipsmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.Target;
import com.zenvetia.tipsmanager.utils.Utility;

public class  BackgroundView extends View {
	private BitmapDrawable bd;
	private Target target = null;
	private Target secondTarget = null;
	private FocusRegionType drawType = FocusRegionType.CIRCLE;
	private Context mContext;
	private int showcaseLeft;
	private int showcaseTop;
	int sourceWidth ;
	int sourceHeight ;
	float targetWidth ;
	float targetHeight;
	private float radius;
	int two_radius;
	float scale_rate;

	private   int mHeight;
	private  int mWidth;
	/**
	 * Corner radius in pixels, used only in ROUND_RECT mode.
	 */
	private int roundSize = 14;
	Display display;
	Point screenSize;
	Rect tempRect;
	int mScreenHeight;
	int mNavigationBarHeight;
	int mStatusBarHeight;
	/**
	 * Subtracted from each target's y so that screen positions map into this view's canvas.
	 */
	int mOffset;
	int mViewHeight;
	private RectF rectF = new RectF();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Any shape drawn with this mode sets its pixels to transparent, which cuts the hole.
	 */
	private Xfermode paintMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	/**
	 * Rebuilt on every circle draw; the previous one is recycled first.
	 */
	private Bitmap scaledBitmap;
	private int showcaseColor = Color.parseColor("#33B5E5");
	/**
	 * The MULTIPLY filter blends showcaseColor into the scaled drawable.
	 */
	private Paint showcasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	BeforeOnDrawInterface beforeOnDrawHandler;

	/**
	 * Casting the context to Activity throws ClassCastException for any other context. These
	 * values are read again in onDraw, so they are only initial values.
	 */
	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;


		bd = (BitmapDrawable)context.getResources().getDrawable(R.drawable.cling_bleached);

		showcasePaint.setColorFilter(new PorterDuffColorFilter(showcaseColor, PorterDuff.Mode.MULTIPLY));
		display = ((WindowManager) mContext.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();

		screenSize = new Point();

		display.getSize(screenSize);

		mScreenHeight = screenSize.y;
		mNavigationBarHeight = Utility.getNavigationBarHeight((Activity)mContext);
		mStatusBarHeight = Utility.getStatusBarHeight((Activity)mContext);
	}

	public BackgroundView(Context context) {
		super(context);
		mContext = context;

		bd = (BitmapDrawable)context.getResources().getDrawable(R.drawable.cling_bleached);
		showcasePaint.setColorFilter(new PorterDuffColorFilter(showcaseColor, PorterDuff.Mode.MULTIPLY));

		display = ((WindowManager) mContext.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();

		screenSize = new Point();

		display.getSize(screenSize);

		mScreenHeight = screenSize.y;
		mNavigationBarHeight = Utility.getNavigationBarHeight((Activity)mContext);
		mStatusBarHeight = Utility.getStatusBarHeight((Activity)mContext);
	}
	public void setOnBeforeDrawListener(BeforeOnDrawInterface _beforeOnDrawHandler)
	{
		beforeOnDrawHandler = _beforeOnDrawHandler;

	}
	public int getRoundSize() {
		return roundSize;
	}

	public void setRoundSize(int roundSize) {
		this.roundSize = roundSize;
	}
	public void setShowcaseColor(int value) {
		this.showcaseColor = value;
		// The filter is built from the color once, so it must be rebuilt here for a new color to
		// show on the next draw.
		showcasePaint.setColorFilter(new PorterDuffColorFilter(showcaseColor, PorterDuff.Mode.MULTIPLY));
	}
	public int getShowcaseColor() {
		return this.showcaseColor;
	}
	public void setTarget(Target t) {
		 this.target = t;
	}

	public void setSecondTarget(Target secondT) {
		 secondTarget = secondT;
	}
	public FocusRegionType getDrawType() {
		return drawType;
	}

	public void setDrawType(FocusRegionType activity) {
		drawType = activity;
	}
	public Target getTarget() {
		return target;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The hook runs before the sizes and targets are read, so changes it makes apply to this
		// frame.
		if (beforeOnDrawHandler != null)
			beforeOnDrawHandler.OnBeforeDraw(mContext);

		// Screen and bar sizes are read again on every draw so that rotation or bar changes are
		// picked up.
		display = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();

		display.getSize(screenSize);

		mScreenHeight = screenSize.y;
		mNavigationBarHeight = Utility.getNavigationBarHeight((Activity)mContext);
		mStatusBarHeight = Utility.getStatusBarHeight((Activity)mContext);


		int theHeight = canvas.getHeight();
		mViewHeight = theHeight;


		// Example with screen 1920, navigation bar 96 and status bar 48: a canvas of 2016 or 1920
		// gives offset 0, 1872 gives 48, 1800 gives 120, and any other taller height gives 0.
		if (mViewHeight == mScreenHeight + mNavigationBarHeight) {
			mOffset = 0;
		}
		else if (mViewHeight == mScreenHeight) {
			mOffset = 0;
		}
		else if (mViewHeight == mScreenHeight - mStatusBarHeight) {
			mOffset = mStatusBarHeight;
		}
		else if(mViewHeight < mScreenHeight) {
			mOffset = mScreenHeight - mViewHeight;
		}
		else {
			mOffset = 0;

		}


		if (target != null) {

			// Refreshed before its point or rect is read, so the hole follows the target's current
			// position.
			target.refreshTarget();

			if (drawType == FocusRegionType.CIRCLE) {

				radius = Utility.caculateRadius(target);

				sourceWidth = bd.getIntrinsicWidth();
				sourceHeight = bd.getIntrinsicHeight();
				// two_radius is set against the circle's diameter. With an intrinsic width of 800
				// it is 372, so a radius of 93 gives scale_rate 0.5 and a scaled width of 400.
				two_radius = (int)( sourceWidth*372f/800f );
				scale_rate = 2 * radius / two_radius;
				targetWidth = sourceWidth*scale_rate;
				targetHeight = sourceHeight*scale_rate;


				if (scaledBitmap != null) {
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
				scaledBitmap = Bitmap.createScaledBitmap(bd.getBitmap(), (int) targetWidth, (int) targetHeight, false);

				paint.setXfermode(paintMode);

				// Clears the hole at the target point, moved up by mOffset into canvas
				// coordinates.
				canvas.drawCircle(target.getPoint().x, (float) target.getPoint().y - mOffset, radius, paint);

				// Centres the scaled bitmap on the same point as the hole.
				showcaseLeft = target.getPoint().x - (scaledBitmap.getWidth() / 2);
				showcaseTop = target.getPoint().y - (scaledBitmap.getHeight() / 2) - mOffset;

				canvas.drawBitmap(scaledBitmap, showcaseLeft, showcaseTop, showcasePaint);


			}

			else if (drawType == FocusRegionType.ROUND_RECT) {
				tempRect = target.getRect();
				rectF.set(tempRect.left, tempRect.top - mOffset, tempRect.right, tempRect.bottom - mOffset);

				paint.setXfermode(paintMode);
				canvas.drawRoundRect(rectF, roundSize, roundSize, paint);
			}
			else {

				tempRect = target.getRect();
				rectF.set(tempRect.left, tempRect.top - mOffset, tempRect.right, tempRect.bottom - mOffset);
				paint.setXfermode(paintMode);

				canvas.drawRect(rectF, paint);

			}

		}

		// Drawn like the first target, with the same drawType and roundSize. It reuses the
		// scaledBitmap field, so only the last scaled bitmap stays held.
		if (secondTarget != null ) {
			secondTarget.refreshTarget();
			if (drawType == FocusRegionType.CIRCLE) {

				radius = Utility.caculateRadius(secondTarget);

				sourceWidth = bd.getIntrinsicWidth();
				sourceHeight = bd.getIntrinsicHeight();
				two_radius = (int)( sourceWidth*372f/800f );
				scale_rate = 2 * radius / two_radius;
				targetWidth = sourceWidth*scale_rate;
				targetHeight = sourceHeight*scale_rate;


				if (scaledBitmap != null) {
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
				scaledBitmap = Bitmap.createScaledBitmap(bd.getBitmap(), (int) targetWidth, (int) targetHeight, false);

				paint.setXfermode(paintMode);

				canvas.drawCircle(secondTarget.getPoint().x, (float) secondTarget.getPoint().y - mOffset, radius, paint);

				showcaseLeft = secondTarget.getPoint().x - (scaledBitmap.getWidth() / 2);
				showcaseTop = secondTarget.getPoint().y - (scaledBitmap.getHeight() / 2) - mOffset;

				canvas.drawBitmap(scaledBitmap, showcaseLeft, showcaseTop, showcasePaint);


			}

			else if (drawType == FocusRegionType.ROUND_RECT) {

				tempRect = secondTarget.getRect();
				rectF.set(tempRect.left, tempRect.top - mOffset, tempRect.right, tempRect.bottom - mOffset);

				paint.setXfermode(paintMode);
				canvas.drawRoundRect(rectF, roundSize, roundSize, paint);
			}
			else {


				tempRect = secondTarget.getRect();
				rectF.set(tempRect.left, tempRect.top - mOffset, tempRect.right, tempRect.bottom - mOffset);
				paint.setXfermode(paintMode);
				canvas.drawRect(rectF, paint);
			}
		}
	}

	/**
	 * Takes the offered sizes whatever the measure mode, so the view fills all the space its
	 * parent gives it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.mWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.mHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(mWidth,mHeight);
	}

	public void releaseBitmap() {
		// Does nothing if no circle has been drawn yet or it was already released, since the
		// bitmap is then null.
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
	}
}

/*
 * Shows one bitmap fitted to the view's height, lets the user drag it sideways and reports taps.
 * setImageBitmap keeps a private copy and builds mMatrix, the bitmap-to-view transform. onDraw
 * paints the copy through that matrix, along with an optional outline rectangle given in bitmap
 * coordinates. Drags call scrollByDirection, which shifts the matrix but never past the bitmap's
 * edges, and scrollTo rebuilds the matrix to put a given bitmap x at the left edge. A short tap is
 * mapped back to a bitmap x and posted to the handler given to setReceiverHandler.
 */
package com.zenvetia.worldpenscan.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CustomImageView extends ImageView{

	private static final String TAG = "CustomImageView";
	private static final boolean DEBUG = false;
	
	/**
	 * mX holds the previous event's x for move deltas, and mTouchDownX holds the gesture's start
	 * point for tap detection.
	 */
	private float mX = 0f , mTouchDownX = 0f;
	private Bitmap mCurrentBmp = null;
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint();
	private Handler mDictHandler = null;
	private RectF mRect;
	private float mScale;
	
	public CustomImageView(Context context){
		super(context);
		setScaleType(ScaleType.MATRIX);
	}
	
	public CustomImageView(Context context , AttributeSet attr){
		super(context , attr);
	}
	
	public CustomImageView(Context context , AttributeSet atts , int defStyle){
		super(context , atts, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw until a bitmap has been set
		if(mCurrentBmp != null){
			if(!mCurrentBmp.isRecycled()){
				canvas.drawBitmap(mCurrentBmp, mMatrix , mPaint);
				if(mRect != null){
					RectF dst = new RectF();
					mMatrix.mapRect(dst, mRect);
					drawRect(canvas , dst , Color.RED , 3);
				}
			}
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		// setImageBitmap(null) case: release the current bitmap
		if(bm == null) {
			super.setImageBitmap(bm);
			if(mCurrentBmp != null && !mCurrentBmp.isRecycled()){
				Bitmap tmp = mCurrentBmp;
				mCurrentBmp = null;
				log("********* recycle bitmap = " + tmp.toString());
				tmp.recycle();
			}
		} else {
			log("bm != null, but call super to setImageBitmap as null");
			// The ImageView's own drawable is cleared, so only onDraw's matrix-based drawing of
			// mCurrentBmp shows.
			super.setImageBitmap(null);
			mMatrix.reset();
			mPaint = new Paint();
		
			float nBmpHeight = (float)bm.getHeight();
			float nBmpWidth  = (float)bm.getWidth();
			float nViewHeight = (float)this.getHeight();
			float nViewWidth  = (float)this.getWidth();
			int offsetX = 0;
			
			// Fits the bitmap's height to the view's current height. For example, a 100x50 bitmap
			// in a 600x200 view gets scale 4 and a drawn width of 400, and offsetX = (600 - 400) /
			// 2 = 100 centres it; a bitmap that comes out wider than the view keeps offsetX 0.
			mScale = (nViewHeight / nBmpHeight);
			
			mMatrix.setScale(mScale, mScale);
			if(nViewWidth > (nBmpWidth * mScale)){
				offsetX = (int)((nViewWidth - (nBmpWidth * mScale)) / 2);
			}
			
			mMatrix.postTranslate(offsetX, 0);
			if(mCurrentBmp != null && !mCurrentBmp.isRecycled()){
				Bitmap tmp = mCurrentBmp;
				mCurrentBmp = null;
				tmp.recycle();
			}
			// The caller keeps its own bitmap; this view draws and later recycles only the copy,
			// and uses ARGB_8888 when the source reports no config.
			mCurrentBmp = bm.copy(bm.getConfig() != null ? bm.getConfig() : Bitmap.Config.ARGB_8888, false);

		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		float currentX = event.getX();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mX = currentX;
			mTouchDownX = currentX;
			break;
		case MotionEvent.ACTION_MOVE:
			float offset = currentX - mX;
			scrollByDirection(offset);
			mX = currentX;
			break;
		case MotionEvent.ACTION_UP:
			// A release within 10 px of the down point counts as a tap, and the inverse matrix
			// turns the view x into a bitmap x, undoing both scale and scroll.
			if(Math.abs(currentX - mTouchDownX) < 10){
				float[] src = { currentX, 0 };
				float[] dst = new float[2];
				Matrix inverse = new Matrix();
				mMatrix.invert(inverse);
				inverse.mapPoints(dst, src);
				Bundle b = new Bundle();
				b.putFloat("x", dst[0]);
				// tap: ask the dictionary to look up the word at this bitmap x position
				sendMessageToDictionary(26, b);
			}

			break;
		}
		return true;
	}
	
	public void scrollByDirection(float xOffset){
		if(mCurrentBmp == null ) return;
		
		// for small pic case , no need to scroll
		if(xOffset != .0f){
			float Width = (mCurrentBmp.getWidth() * mScale);
			if(Width < (float)this.getWidth()){
				return;
			}
		}
		else return;
		
		RectF src = new RectF(0 , 0 , mCurrentBmp.getWidth() , mCurrentBmp.getHeight());
		RectF dst = new RectF();
		
		mMatrix.mapRect(dst, src);
		// Reach the right side
		if(dst.right < (float)this.getWidth()) return;
		
		// Clamps the shift so that no gap opens at either edge. For example, with dst.left at -30,
		// a +50 drag is cut to +30, which puts the left edge at 0. With dst.right at 700 in a
		// 600-wide view, rightOffset is 100, so a -150 drag is cut to -100.
		if(xOffset > .0f){
			if((dst.left + xOffset) > .0f){
				xOffset = -dst.left;
			}
		}else{
			float rightOffset = dst.right - this.getWidth();
			if((rightOffset + xOffset) < .0f) {
					xOffset = -rightOffset;
			}
		}

		
		mMatrix.postTranslate(xOffset, 0);
		invalidate();
	}
	
	public void scrollTo(float x){
		if(mCurrentBmp == null) return;
		
		float Width = (mCurrentBmp.getWidth() * mScale);
		if(Width < (float)this.getWidth()){
			invalidate();
			return;
		}

		float[] src = { x, 0 };
		float[] dst = new float[2];

		// Resetting drops the centring offset and any earlier scroll, so the shift is measured
		// from bitmap x 0 at the left edge. For example, scale 4 and x 50 give dst 200 and a
		// scroll of -200, which scrollByDirection then clamps.
		mMatrix.reset();					//reset to defautl value
		mMatrix.setScale(mScale, mScale);
		mMatrix.mapPoints(dst, src);
		scrollByDirection(-dst[0]);
	}
	
	public void drawRect(RectF rect){
		mRect = rect;
		invalidate();
	}
	
	private void drawRect(Canvas canvas , RectF rect , int color , int width){
		Paint p = new Paint();
		p.setColor(color);
		p.setStrokeWidth(width);
		p.setStyle(Paint.Style.FILL);
		canvas.drawLine(rect.left, rect.top, rect.left , rect.bottom , p);
		canvas.drawLine(rect.left, rect.top, rect.right , rect.top , p);
		canvas.drawLine(rect.left, rect.bottom, rect.right , rect.bottom , p);
		canvas.drawLine(rect.right, rect.top, rect.right , rect.bottom , p);
	}
	
	/**********	send message to other component 	**********
	 * The other component must have own handler.
	 * and also be register by setReceiverHandler() function.
	 *********************************************************/
	public void setReceiverHandler(Handler OtherComponentHandler){
		mDictHandler = OtherComponentHandler;
	}
	
	private void sendMessageToDictionary(int msg , Bundle msgData){
		if(mDictHandler != null){
			Message message = mDictHandler.obtainMessage();
			message.what = msg;
			if(msgData != null) message.setData(msgData);
			mDictHandler.sendMessage(message);
		}
	}
	
	/**************** 	 Debug function *******************/
	private void log(String message){
		if(DEBUG) Log.e(TAG , message);
	}
}

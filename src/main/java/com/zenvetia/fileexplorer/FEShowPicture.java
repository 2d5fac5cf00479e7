/*
 * Shows a single image file full screen. onCreate reads the path from the "filePath" extra and
 * creates the UI-thread handler. onResume attaches a touch listener to the preview and starts a
 * background decode scaled to the display. When the decode ends, the thread posts a message, and
 * the handler passes the bitmap to FEImagePreview. Every touch first goes through a
 * GestureDetector whose fling listener does nothing while the preview is at its 2x cap.
 */
package com.zenvetia.fileexplorer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvetia.worldpenscan.R;

import java.io.File;

public class FEShowPicture extends Activity{

	private String filePath;

	Button m_showPropertyBtn;
	RelativeLayout m_showPropertyLayout;
	Handler mHandler;
	Handler m_HidenTool;
	private GestureDetector mDetector = new GestureDetector(
			new MyGestureDetector());
	private FEImagePreview mFEImagePreview = null;
	private Bitmap mCardBitmap = null;
	private boolean mIsLoading = false;
	private boolean mIsShowActionBar = true;

	private int mStartX = 0;
	private int mStartY = 0;

	private static final int MAX_DISTANCE = 50;

	private Animation m_BottomShowAction = null;
	private Animation m_BottomHiddenAction = null;


	/**
	 * When the detector reports an event as handled, the event is turned into ACTION_CANCEL before
	 * normal dispatch, so the views see their gesture cancelled.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The launching intent must carry extras, because getExtras is dereferenced directly.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_picture_layout);

		Bundle bundle = this.getIntent().getExtras();
		filePath = bundle.getString("filePath");

		init();
		// Must run before onResume starts the load, since the loader thread posts to mHandler.
		initHandler();
	}

	public void initHandler() {
		// Made on the main thread with no looper argument, so handleMessage runs on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The message also arrives after a failed decode; in that case mCardBitmap stays
				// null and only the flags change.
				if (msg.what == R.id.udm_loadbusinesscard_finish) {
					if (mCardBitmap != null) {
						if (mFEImagePreview != null) {
							mFEImagePreview.resetScale();
							mFEImagePreview.setCardImage(mCardBitmap);
						}
					}

					mIsLoading = false;
					setEnableComponent(false);
				}
			}
		};
	}

	protected void onResume() {
		super.onResume();
		setComponentControl();
		
		// Skipped on later resumes while a bitmap is held, so each decode happens once.
		loadBusinessCard();
	}

	protected void onDestroy() {
		super.onDestroy();
		
		
		if (mCardBitmap != null) {
			mCardBitmap.recycle();
			mCardBitmap = null;
		}
		
		// The preview may hold the same, already recycled object; its isRecycled checks skip it.
		if(mFEImagePreview != null)
		{
			mFEImagePreview.clear();
		}
		
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The bitmap is recycled before the default handling closes the activity; the search key
		// is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCardBitmap != null) {
				mCardBitmap.recycle();
				mCardBitmap = null;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void loadBusinessCard() {
		if (this.mIsLoading || mCardBitmap != null)
			return;

		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (mCardBitmap != null) {
					mCardBitmap.recycle();
					mCardBitmap = null;
				}

				try {
					// The display height and width go in that order, but getScale uses only their
					// max and min, so the order makes no difference.
					Display display = ((WindowManager) FEShowPicture.this
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					mCardBitmap = loadBitmapFromFile(filePath,
							display.getHeight(), display.getWidth());
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				mHandler.obtainMessage(R.id.udm_loadbusinesscard_finish).sendToTarget();
			}
		});

		thread.start();
	}

	private void setEnableComponent(boolean is) {
		mFEImagePreview = (FEImagePreview) findViewById(R.id.image_preview_layout);
		if (mFEImagePreview != null) {
			mFEImagePreview.setEnabled(is);
			mFEImagePreview.setHandler(m_HidenTool);
		}
	}

	private void setComponentControl() {
		mFEImagePreview = (FEImagePreview) findViewById(R.id.image_preview_layout);
		if (mFEImagePreview != null) {
			mFEImagePreview.setHandler(m_HidenTool);
			mFEImagePreview.requestFocus();

			// Records whether the finger moved 50 px or more from the down point on either axis;
			// returning false lets FEImagePreview.onTouchEvent still run.
			mFEImagePreview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int xPos = 0;
					int yPos = 0;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mIsShowActionBar) {
							xPos = (int) event.getX();
							yPos = (int) event.getY();

							// For example, a down at (100,100) and an up at (130,160) give max(30,
							// 60) = 60 >= 50.
							if (Math.max(Math.abs(xPos - mStartX),
									Math.abs(yPos - mStartY)) >= MAX_DISTANCE) {
								mIsShowActionBar = false;
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						xPos = (int) event.getX();
						yPos = (int) event.getY();

						if (Math.max(Math.abs(xPos - mStartX),
								Math.abs(yPos - mStartY)) >= MAX_DISTANCE) {
							mIsShowActionBar = false;
						}
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mIsShowActionBar = true;
						mStartX = (int) event.getX();
						mStartY = (int) event.getY();
					}

					return false;
				}
			});
		}
	}

	private Bitmap loadBitmapFromFile(String filepath, int height, int width) throws Exception {
		File file = new File(filepath);
		if (file == null || !file.exists())
			return null;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This pass reads only outWidth and outHeight, without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opt);
		opt.inSampleSize = get2Square(getScale(opt, height, width));
		opt.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bmp = BitmapFactory.decodeFile(filepath, opt);
		return bmp;
	}

	
	private int getScale(BitmapFactory.Options opt,
			int displayWidth, int displayHeight) {
		int rawWidth = opt.outWidth;
		int rawHeight = opt.outHeight;

		int scale = 1;
		// For example, a 4000x3000 image on a 1920x1080 display gives ratios 2.08 and 2.78, so
		// ceil gives 3.
		float maxRatio = (float) Math.max(rawWidth, rawHeight) / (float) Math.max(displayWidth, displayHeight);
		float minRatio = (float) Math.min(rawWidth, rawHeight) / (float) Math.min(displayWidth, displayHeight);
		scale = (int) Math.ceil(Math.max(maxRatio, minRatio));
		return scale;
	}

	
	/**
	 * Returns 2^(e-1), where 2^e is the smallest power of two, at least 2, that is not below
	 * calResult: inputs 1 and 2 give 1, 3 and 4 give 2, and 5 to 8 give 4. The decoded image can
	 * therefore be up to twice the display size per side.
	 */
	private int get2Square(int calResult) {
		int square = 0;
		int ret = 1;
		if (calResult >= 0) {
			square = (int) Math.pow(2, (square + 1));
			int exponent = 1;

			while (square < calResult) {
				square = (int) Math.pow(2, (++exponent));
			}

			ret = (int) Math.pow(2, (exponent - 1));
		}
		
		return ret;
	}

	private void init() {
	}

	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private static final int MIN_DISTANCE = 100;
		private static final int MIN_VELOCITY = 1000;

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// At the zoom cap, a fling is treated as a pan rather than a swipe.
			if (mFEImagePreview.isScale()) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			if (Math.abs(velocityX) > MIN_VELOCITY) {

				if (e1.getX() - e2.getX() > MIN_DISTANCE) {
				} else if (e2.getX() - e1.getX() > MIN_DISTANCE) {
				}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}

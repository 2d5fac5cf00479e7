/*
 * Draws the keys of a PenKeyboard and tracks one press at a time: ACTION_DOWN finds the key under
 * the finger, marks it pressed, shows the preview and schedules the long-press runnable; ACTION_UP
 * cancels that runnable and, if no long press was handled and the finger is still over the same
 * key, sends its text or codes. mDownKey and mLongPressed are the state shared between the touch
 * handler and the runnable, and closing or ACTION_CANCEL clear them. Styles come from the platform
 * keyboard attributes, read once in the constructor.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Draws a PenKeyboard and turns touches into key events for its OnKeyboardActionListener: a tap
 * sends onKey (or onText for keys with output text) on release, holding a key calls
 * onLongPress, and a pressed key can be previewed above itself. Disabled keys send nothing.
 */
public class PenKeyboardView extends View {

	public interface OnKeyboardActionListener {
		void onPress(int primaryCode);

		void onRelease(int primaryCode);

		void onKey(int primaryCode, int[] keyCodes);

		void onText(CharSequence text);

		void swipeLeft();

		void swipeRight();

		void swipeDown();

		void swipeUp();
	}

	/**
	 * Sorted below, as in PenKeyboard, so index() can find each attribute's TypedArray slot.
	 */
	private static final int[] ATTRS = { android.R.attr.keyTextSize, android.R.attr.keyTextColor,
			android.R.attr.keyBackground, android.R.attr.keyPreviewOffset, android.R.attr.labelTextSize };
	static {
		java.util.Arrays.sort(ATTRS);
	}

	private static int index(int attr) {
		return java.util.Arrays.binarySearch(ATTRS, attr);
	}

	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	private static final int[] STATE_ON = { android.R.attr.state_checked };
	private static final int[] STATE_NORMAL = {};

	protected PenKeyboard mKeyboard;
	/** Drawn behind the keys. */
	public Drawable mBackground;
	/** Drawn behind a key that has no background of its own. */
	public Drawable mKeyBackground;
	/**
	 * Refreshed on each draw and before each preview from the view's position in its window.
	 */
	public int[] mOffsetInWindow = new int[2];
	public int mPreviewOffset;

	private OnKeyboardActionListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mKeyTextSize;
	private int mLabelTextSize;
	private int mKeyTextColor;
	private boolean mPreviewEnabled = true;
	private PopupWindow mPreviewPopup;
	/**
	 * The key under the current press, or null when the press began off a key or on a disabled
	 * one.
	 */
	private PenKeyboard.Key mDownKey;
	/**
	 * Set by the long-press runnable so the following ACTION_UP sends no key.
	 */
	private boolean mLongPressed;

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDownKey != null) {
				dismissPreview();
				// Only a true result stops the key from being sent on release.
				mLongPressed = onLongPress(mDownKey);
			}
		}
	};

	public PenKeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PenKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		// Fallback sizes 22 and 14 are scaled by the font density, so they follow the user's text
		// size setting.
		mKeyTextSize = a.getDimensionPixelSize(index(android.R.attr.keyTextSize), (int) (22 * density));
		mKeyTextColor = a.getColor(index(android.R.attr.keyTextColor), Color.WHITE);
		mKeyBackground = a.getDrawable(index(android.R.attr.keyBackground));
		mPreviewOffset = a.getDimensionPixelOffset(index(android.R.attr.keyPreviewOffset), 0);
		mLabelTextSize = a.getDimensionPixelSize(index(android.R.attr.labelTextSize), (int) (14 * density));
		a.recycle();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		mListener = listener;
	}

	protected OnKeyboardActionListener getOnKeyboardActionListener() {
		return mListener;
	}

	public void setKeyboard(PenKeyboard keyboard) {
		// Any preview belongs to the old keyboard; layout is requested because the new one may
		// differ in height.
		dismissPreview();
		mKeyboard = keyboard;
		requestLayout();
		invalidate();
	}

	public PenKeyboard getKeyboard() {
		return mKeyboard;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		mPreviewEnabled = previewEnabled;
	}

	public void invalidateAllKeys() {
		invalidate();
	}

	/** Closes the preview and forgets the pressed key. */
	public void closing() {
		dismissPreview();
		// Cancelled so a pending long press can't fire after the keyboard is gone.
		removeCallbacks(mLongPressRunnable);
		mDownKey = null;
	}

	/** Text size in pixels for showing the given text in a long-press preview. */
	public float getLongPressKeySize(String text) {
		// Multi-character text uses the label size: a 14-pixel label size gives 21.
		return text.length() > 1 ? mLabelTextSize * 1.5f : mKeyTextSize * 1.5f;
	}

	/**
	 * Called when a key is held. Keys with popup characters send their first one. Returns true
	 * when the long press was handled, so releasing the key sends nothing more.
	 */
	protected boolean onLongPress(PenKeyboard.Key popupKey) {
		if (popupKey.popupCharacters != null && popupKey.popupCharacters.length() > 0 && mListener != null) {
			// Code point of the first character, so "xy" sends 120 for x.
			int code = Character.codePointAt(popupKey.popupCharacters, 0);
			mListener.onKey(code, new int[] { code });
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Full offered width; height is the keyboard's plus vertical padding, 0 with no keyboard,
		// then fitted to the parent's limit.
		int height = mKeyboard == null ? 0 : mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getLocationInWindow(mOffsetInWindow);
		if (mBackground != null) {
			mBackground.setBounds(0, 0, getWidth(), getHeight());
			mBackground.draw(canvas);
		}
		if (mKeyboard == null)
			return;
		Rect padding = new Rect();
		for (PenKeyboard.Key key : mKeyboard.getKeys()) {
			// Zero-sized keys are not drawn.
			if (key.height <= 0 || key.width <= 0)
				continue;
			int left = key.x + getPaddingLeft(), top = key.y + getPaddingTop();
			Drawable bg = key.keyBackground != null ? key.keyBackground : mKeyBackground;
			if (bg != null) {
				// Pressed outranks on, which outranks normal.
				bg.setState(key.pressed ? STATE_PRESSED : key.on ? STATE_ON : STATE_NORMAL);
				bg.setBounds(left, top, left + key.width, top + key.height);
				// Disabled keys are drawn at alpha 96 of 255.
				bg.setAlpha(key.mbEnable ? 255 : 96);
				bg.draw(canvas);
				bg.getPadding(padding);
			}
			// A label wins over an icon; a key with neither shows only its background.
			if (key.label != null) {
				String label = key.label.toString();
				mPaint.setTextSize(label.length() > 1 ? mLabelTextSize : mKeyTextSize);
				mPaint.setColor(key.mbEnable ? mKeyTextColor : Color.GRAY);
				// Centres the text vertically: for height 100, ascent -30 and descent 8 the
				// baseline is top + 61.
				float baseline = top + (key.height - mPaint.ascent() - mPaint.descent()) / 2;
				canvas.drawText(label, left + key.width / 2f, baseline, mPaint);
			} else if (key.icon != null) {
				// An icon with no intrinsic size fills the key; any icon is clamped to the key and
				// centred.
				int w = Math.min(key.icon.getIntrinsicWidth() > 0 ? key.icon.getIntrinsicWidth() : key.width, key.width);
				int h = Math.min(key.icon.getIntrinsicHeight() > 0 ? key.icon.getIntrinsicHeight() : key.height, key.height);
				int l = left + (key.width - w) / 2, t = top + (key.height - h) / 2;
				key.icon.setBounds(l, t, l + w, t + h);
				key.icon.setAlpha(key.mbEnable ? 255 : 96);
				key.icon.draw(canvas);
			}
		}
	}

	private PenKeyboard.Key keyAt(float x, float y) {
		if (mKeyboard == null)
			return null;
		// Touch points are shifted by padding into keyboard coordinates, the reverse of the shift
		// onDraw applies to the keys.
		int px = (int) x - getPaddingLeft(), py = (int) y - getPaddingTop();
		for (PenKeyboard.Key key : mKeyboard.getKeys()) {
			if (key.height > 0 && key.isInside(px, py))
				return key;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// A disabled view still consumes every event, so touches don't fall through to views
		// behind it.
		if (!isEnabled())
			return true;
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			PenKeyboard.Key key = keyAt(me.getX(), me.getY());
			mLongPressed = false;
			// A press on a disabled key or on empty space leaves mDownKey null, so nothing is sent
			// for the whole gesture.
			mDownKey = key != null && key.mbEnable ? key : null;
			if (mDownKey != null) {
				mDownKey.pressed = true;
				if (mListener != null)
					mListener.onPress(mDownKey.codes[0]);
				showPreview(mDownKey);
				// Uses the platform long-press timeout; ACTION_UP or ACTION_CANCEL before it
				// removes the callback.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			removeCallbacks(mLongPressRunnable);
			dismissPreview();
			PenKeyboard.Key key = mDownKey;
			mDownKey = null;
			if (key != null) {
				key.pressed = false;
				invalidate();
				// Sliding off the key before lifting sends no key, but onRelease below is still
				// sent.
				if (!mLongPressed && mListener != null && keyAt(me.getX(), me.getY()) == key) {
					// For such keys the output text is sent in place of the codes.
					if (key.text != null)
						mListener.onText(key.text);
					else
						mListener.onKey(key.codes[0], key.codes);
				}
				if (mListener != null)
					mListener.onRelease(key.codes[0]);
			}
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the press without onKey or onRelease.
			removeCallbacks(mLongPressRunnable);
			dismissPreview();
			if (mDownKey != null)
				mDownKey.pressed = false;
			mDownKey = null;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void showPreview(PenKeyboard.Key key) {
		// Needs an attached window and something to show: a label or a preview icon.
		if (!mPreviewEnabled || getWindowToken() == null || (key.label == null && key.iconPreview == null))
			return;
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setBackground(new ColorDrawable(Color.WHITE));
		if (key.label != null) {
			text.setText(key.label);
			text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getLongPressKeySize(key.label.toString()));
		} else {
			text.setCompoundDrawables(null, key.iconPreview, null, null);
		}
		// As wide as the key and twice as tall; not touchable, so touches go to the keyboard
		// beneath it.
		mPreviewPopup = new PopupWindow(text, key.width, key.height * 2);
		mPreviewPopup.setTouchable(false);
		mPreviewPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		getLocationInWindow(mOffsetInWindow);
		// Placed so its bottom meets the key's top: a key 100 high at y 0 in a view at window y
		// 800 gets a popup from 600 to 800, then shifted by mPreviewOffset.
		mPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, mOffsetInWindow[0] + key.x,
				mOffsetInWindow[1] + key.y - key.height * 2 + mPreviewOffset);
	}

	private void dismissPreview() {
		if (mPreviewPopup != null && mPreviewPopup.isShowing())
			mPreviewPopup.dismiss();
		// Dropped after dismissal, so each press builds a fresh popup.
		mPreviewPopup = null;
	}
}

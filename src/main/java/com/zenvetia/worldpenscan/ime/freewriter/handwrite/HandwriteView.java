/*
 * Captures finger handwriting on a soft-keyboard writing pad, draws the ink, and sends the
 * collected points to a handwriting keyboard service for recognition. Touch events feed two
 * parallel records: a flat short buffer of x,y pairs with marker pairs that the recognizer reads,
 * and float lists plus Path objects used for drawing. Each finger lift arms WaitingTimer with the
 * configured delay, and when it fires its run method picks one of three recognition paths: a split
 * or plain grid pad, a full-screen pad, or overlap writing where characters are written on top of
 * each other. Results travel back as messages to a main-looper Handler, which passes them to the
 * keyboard and then clears the ink. Layout mode (one or two frames, full screen, large or small
 * pad) is shared state read by touch handling, drawing and the timer.
 */
package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;

import java.util.ArrayList;

/**
 * A custom View that acts as the writing surface; it must be given its keyboard through init
 * before touch input can reach recognition.
 */
public class HandwriteView extends View {

    private static final String TRIAL_STRING = "ZenveTia Freewriter for Android 4.0 with Samsung i9250";
    private static final String TAG = "HandwritingView";
    /**
     * Gap in pixels between the zoom button and the view's right edge, and between the button icon
     * and its left bound.
     */
    private static final int SWITCH_OFFSET = 5;
    /**
     * Padding in pixels added around touched points when building dirty rectangles.
     */
    private static final int RECT_OFFSET = 10;
    /**
     * Capacity in shorts of each stroke buffer, so one character holds at most 2048 x,y pairs
     * including markers.
     */
    private static final short MAX_STROKE = 4096;
    /**
     * Size of the buffer that receives the segment range from the overlap engine; only its first
     * two slots are read here.
     */
    private static final short MAX_STROKE_RESULT = 50;
    private static final short PEN_WIDTH = 1;
    private static final short BORDER_SIZE = 3;
    private static final short THRESHOLD = 0;
    private static final boolean TRAIL = false;
    private static final boolean DEBUG_INK = false;
    /**
     * Handler message carrying a char[] result from overlap recognition.
     */
    private static final int MSG_UPDATE_BUFFER = 100;
    /**
     * Handler message carrying a serialized RecogResult[] from full-screen recognition.
     */
    private static final int MSG_UPDATE_BUFFER_FOR_MULTI = 101;
    /**
     * Handler message that only clears the ink and redraws.
     */
    private static final int MSG_CLEAR_INPUT_DATA = 102;
    /**
     * Sentinel for "no minimum yet" in the bounding rectangles; a rectangle at MAX_POSITION..0
     * counts as empty.
     */
    private static final int MAX_POSITION = 65535;

    /**
     * Only ever set to true in this class, so the overlap path always passes mLastStroke + 1 as
     * the stroke group index and the handler always clears ink after a result.
     */
    private boolean mIsTimeoutRecognize;
    /**
     * Hint text drawn centred near the bottom of the pad when non-empty.
     */
    public String mBottomString;
    // rect for rebuilding background
    private int mStartRectX;
    private int mStartRectY;
    /**
     * mEndRect is overwritten by every touch event; together with mStartRect (set on ACTION_DOWN)
     * it spans the area that invalidateDownRect grows the accumulated rectangle by.
     */
    private int mEndRectX;
    private int mEndRectY;
    //rect
    private int mMaxTop;
    private int mMaxLeft;
    private int mMaxBottom;
    private int mMaxRight;
    /**
     * Area last touched by ink; clearInputStroke resets it to the whole view.
     */
    private RectF mDirtyRect;
    private HandwriteKeyboard mService;
    private Paint mPaint;
    private Paint mPenPaint;
    private Paint mBorderPaint;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;

    private Path mQuadPath;
    private int mWidth;
    private int mHeight;
    private int mHalfWidth;
    private int mHalfHeight;
    private Bitmap mGridBackgroundBitmap;
    private Canvas mBackgroundCanvas;
    //coordinates
    private ArrayList<Float> mXs;
    private ArrayList<Float> mYs;

    // delay time
    private short mDelayTime;

    /**
     * Overlap-engine character buffer; it is passed into recognition and replaced by whatever
     * array the recognizer returns.
     */
    private char[] mRecogResult = new char[8192];
    /**
     * Filled by getOverlapWriteSegmentInk: slot 0 is the first and slot 1 the last path index of a
     * finished segment.
     */
    private char mInputStrokeResult[] = new char[MAX_STROKE_RESULT];
    /**
     * Index of the last stroke in the current overlap group; -1 means no stroke yet, so the next
     * group index computed in run starts at 0.
     */
    private short mLastStroke;
    /**
     * Number of strokes finished by touch_up since the last clear; overlap segmentation is only
     * asked for from the second stroke on.
     */
    private short mInputStrokeCount;

    /**
     * Screen diagonal in inches, computed in init; above 5.0 a smaller overlap box is used.
     */
    private double mScreenInches = 0.0f;

    // for overlap write engine
    private ArrayList<Path> mAllDrawPaths;
    /**
     * How many of the newest segments in mGradientList are drawn faded.
     */
    private int mCountOfGradient = 2;
    /**
     * Faded path ranges with the newest at index 0, since touch_start inserts at the front.
     */
    private ArrayList<Gradient> mGradientList;

    // Decide if the writing view has two writing frames
    private boolean mTwoFrame = false;
    /**
     * Point buffer for the left frame; also the only buffer used when the pad has one frame.
     */
    private short[] mInputStroke1 = new short[MAX_STROKE];
    /**
     * Point buffer for the right frame of a two-frame grid pad.
     */
    private short[] mInputStroke2 = new short[MAX_STROKE];
    /**
     * Copy of the last buffer sent to recognition, taken after coordinate shifting; public so the
     * keyboard side can read it.
     */
    public short[] mInputStrokeAI = new short[MAX_STROKE];
    /**
     * Buffer that touch input writes into; TwoFrame and HistorySameFrame switch it between the two
     * frame buffers.
     */
    private short[] mInputStroke = mInputStroke1;// points of the character currently written
    /**
     * Buffer handed to the recognizer; run points it at mInputStroke before recognizing, and
     * clearInputStroke zeroes it.
     */
    private short[] mInputStrokePtr = mInputStroke1;
    private int mBottomTextX;
    private int mBottomTextY;
    /**
     * Next free slot in mInputStroke; always advanced in pairs, so it stays even.
     */
    private short mInputStrokeIndex;
    /**
     * Points recorded in the current stroke; touch_up uses a count of 1 to detect a tap.
     */
    private short mInputStrokeNum;
    /**
     * 0 means no ink yet, 1 the left frame, 2 the right frame, as returned by InputArea.
     */
    private int mInputArea;
    private int mFontSize;
    private int mTrailFontSize;

    /**
     * Smallest coordinates seen during moves; run adds their absolute value to every point so
     * negative coordinates from a finger outside the view end up non-negative.
     */
    private float mMinX = 0;
    private float mMinY = 0;

    private Drawable mMinMode = null;
    private Drawable mMaxMode = null;

    /**
     * True when the enlarged pad is active; loaded from settings and toggled by the zoom button.
     */
    private boolean mIsSwitchLargePad = false;
    /**
     * Set when ACTION_DOWN hit the zoom button, so the rest of that gesture is swallowed and
     * ACTION_UP applies the layout change.
     */
    private boolean mIsChangeLayout = false;

    /**
     * Bounds of the zoom button, first from resources and then recomputed each time drawBorder
     * runs; isLargePadMode hit-tests against them.
     */
    private int mZoomLeft;
    private int mZoomTop;
    private int mZoomRight;
    private int mZoomBottom;

    // Whether this view is the full-screen writing pad
    public boolean mIsFullScreen = false;

    /**
     * Translucent grey fill used when the pad covers the full screen.
     */
    public int mFullScreenColor = 0xA07F7F7F;

    private Context mContext = null;
    /**
     * Delay task that starts recognition once the user pauses; it is posted to this view's queue
     * rather than started as a thread.
     */
    private WaitingTimer mTimer = new WaitingTimer();

    /**
     * Bound to the main looper so results posted from run are applied on the UI thread, whichever
     * thread sent them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full-screen result: the previous composition is finished and keybars reset
                // before the new candidates are handed over, then the ink is cleared.
                case MSG_UPDATE_BUFFER_FOR_MULTI: {
                    Bundle bundle = msg.getData();
                    RecogResult[] result = (RecogResult[]) bundle.getSerializable("result");

                    // Clear composing text buffer
                    mService.resetComposingText();
                    // getCurrentInputConnection is dereferenced without a check, so this case
                    // assumes an editor is attached.
                    mService.getInputMethodService().getCurrentInputConnection().finishComposingText();

                    // Reset all keybars
                    mService.resetAllKeybar();

                    if (mService instanceof FullscreenHandwriteKeyboard && result != null) {
                        // Handle output events from fullscreen keyboard
                        mService.processRecogResult(result);
                    }

                    // Clear the input stroke
                    clearInputStroke();
                    invalidate();
                }
                break;
                // Overlap result: a null array is ignored entirely, leaving the ink and
                // composition untouched.
                case MSG_UPDATE_BUFFER: {
                    Bundle bundle = msg.getData();
                    char[] result = bundle.getCharArray("result");

                    if (result != null) {
                        // Clear composing text buffer
                        mService.resetComposingText();
                        mService.getInputMethodService().getCurrentInputConnection().finishComposingText();

                        // Reset all keybars
                        mService.resetAllKeybar();

                        if ((mService instanceof FullscreenHandwriteKeyboard)) {
                            ((FullscreenHandwriteKeyboard) mService).processRecogResult(result);
                        } else if ((mService instanceof GridHandwriteKeyboard)) {
                            ((GridHandwriteKeyboard) mService).processRecogResult(result);
                        }

                        // Keeps the returned array so the next overlap recognition reuses it as
                        // its input buffer.
                        mRecogResult = result; //save recog result

                        // Always true within this class, so the ink is cleared after every
                        // non-null result.
                        if (mIsTimeoutRecognize) {
                            // Clear the input stroke
                            clearInputStroke();
                            invalidate();
                        }
                    }
                }
                break;
                // Sent when recognition returns nothing or no service is set, so the pad still
                // empties.
                case MSG_CLEAR_INPUT_DATA:
                    clearInputStroke();
                    invalidate();
                    break;
            }
        }
    };

    /**
     * Sets up paints, resources and empty rectangles; mService stays null until init, and until
     * then touch_start skips the overlap setup and the timer only clears.
     */
    public HandwriteView(Context context, AttributeSet attrs) {

        super(context, attrs);

        mContext = context;
        mPaint = new Paint();
        mPenPaint = new Paint();
        mBorderPaint = new Paint();
        mBackgroundPaint = new Paint();
        mTextPaint = new Paint();
        mFontSize = getResources().getDimensionPixelSize(R.dimen.bottom_text_font_size);
        mTrailFontSize = getResources().getDimensionPixelSize(R.dimen.trail_font_size);

        mIsSwitchLargePad = false;

        mZoomLeft = getResources().getDimensionPixelSize(R.dimen.zoom_left);
        mZoomTop = getResources().getDimensionPixelSize(R.dimen.zoom_top);
        mZoomRight = getResources().getDimensionPixelSize(R.dimen.zoom_right);
        mZoomBottom = getResources().getDimensionPixelSize(R.dimen.zoom_bottom);

        mIsTimeoutRecognize = true;

        //rect for rebuilding background
        mStartRectX = MAX_POSITION;
        // Start at the sentinel so the first touch becomes the minimum.
        mStartRectY = MAX_POSITION;
        mEndRectX = 0;
        mEndRectY = 0;
        //rect
        mMaxTop = MAX_POSITION;
        mMaxLeft = MAX_POSITION;
        mMaxBottom = 0;
        mMaxRight = 0;
        mDirtyRect = new RectF();
        mGridBackgroundBitmap = null;
        mQuadPath = null;
        mXs = new ArrayList<Float>();
        mYs = new ArrayList<Float>();
        // -1 means no stroke yet in the current overlap group.
        mLastStroke = -1;
        mInputStrokeCount = 0;
        mAllDrawPaths = new ArrayList<Path>();
        mGradientList = new ArrayList<Gradient>();

        mBackgroundCanvas = null;

        // Red is only the starting colour; initSetting replaces it with the configured pen colour.
        initPen(mPenPaint, Color.RED);

        // Border Paint
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        // Background Paint
        mBackgroundPaint.setAntiAlias(true);

        // Text Paint
        mTextPaint.setColor(0xC00000FF);
        mTextPaint.setStrokeWidth(BORDER_SIZE);
        mTextPaint.setTextSize(mFontSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // Initial data structure1
        mInputArea = 0;// no input;
        mInputStrokeIndex = 0;

        // Initial data structure2
        for (int i = 0; i < mRecogResult.length; i++) {
            mRecogResult[i] = 0;
        }

        // Needed because onDraw does all the rendering, and a View flagged not to draw would skip
        // it.
        setWillNotDraw(false);

        {
            mMinMode = getResources().getDrawable(R.drawable.shrink_pad);
            mMaxMode = getResources().getDrawable(R.drawable.enlarge_pad);
        }

        // Restores the pad size chosen last time, so drawBorder shows the matching zoom icon.
        mIsSwitchLargePad = HWSettings.getUseLargePad();
    }

    /**
     * Round joins and caps keep fast curves and line ends smooth; the width of 4 matches the
     * default pen width setting.
     */
    private void initPen(Paint pen, int color) {
        pen.setColor(color);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeWidth(4);
        pen.setAntiAlias(true);
    }

    /**
     * Repaints the pad's frame each draw: fill colour, rounded border or borders, the zoom button
     * in portrait, and the bottom hint text.
     */
    public void drawBorder(Canvas canvas) {

        if (canvas == null) {
            return;
        }

        // Cleared only when a bitmap exists; this class never creates one itself.
        if (mGridBackgroundBitmap != null) {
            mGridBackgroundBitmap.eraseColor(Color.TRANSPARENT);
        }

        int w = mWidth;
        int h = mHeight;
        int color = 0xFFD8D8D8;

        if (mIsFullScreen) {
            color = mFullScreenColor;
        }

        // Fills the whole canvas, which also wipes the previous frame before ink is redrawn.
        canvas.drawColor(color);

        //draw border
        RectF rec = new RectF();

        // White border with a black copy one pixel up and left, giving a two-tone outline on the
        // translucent background.
        if (mIsFullScreen) {
            // In the transparent full-screen mode, border should be white.
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStrokeWidth(BORDER_SIZE - 1);
            rec.set(BORDER_SIZE, BORDER_SIZE, w - BORDER_SIZE, h - BORDER_SIZE);
            canvas.drawRoundRect(rec, BORDER_SIZE, BORDER_SIZE, mBorderPaint);

            mBorderPaint.setColor(Color.BLACK);
            rec.offset(-1, -1);
            canvas.drawRoundRect(rec, BORDER_SIZE, BORDER_SIZE, mBorderPaint);
        } else {
            int color_border = 0xffa8a8a8;
            mBorderPaint.setColor(color_border);
            mBorderPaint.setStrokeWidth(BORDER_SIZE);
            // Two frames split at w / 2; for w = 600 and BORDER_SIZE 3 the boxes are 3..297 and
            // 303..597.
            if (mTwoFrame) {
                rec.set(BORDER_SIZE, BORDER_SIZE, w / 2 - BORDER_SIZE, h - BORDER_SIZE);
                canvas.drawRoundRect(rec, BORDER_SIZE, BORDER_SIZE, mBorderPaint);
                rec.set(w / 2 + BORDER_SIZE, BORDER_SIZE, w - BORDER_SIZE, h - BORDER_SIZE);
                canvas.drawRoundRect(rec, BORDER_SIZE, BORDER_SIZE, mBorderPaint);
            } else {
                rec.set(BORDER_SIZE, BORDER_SIZE, w - BORDER_SIZE, h - BORDER_SIZE);
                canvas.drawRoundRect(rec, BORDER_SIZE, BORDER_SIZE, mBorderPaint);
            }

            // Reset the zoom menu button
            mZoomLeft = BORDER_SIZE;
            // Placeholder bounds; the portrait branch below replaces them, and in landscape they
            // remain as set here.
            mZoomRight = mWidth + BORDER_SIZE;
            mZoomBottom = mHeight + BORDER_SIZE;
            mZoomBottom = mHeight - BORDER_SIZE;

            {
                // The zoom button is only drawn and hit-tested in portrait.
                if (Utility.isPortrait(mContext)) {
                    // getRight is the view's right edge in its parent's coordinates.
                    mZoomRight = getRight() - SWITCH_OFFSET;

                    // The large pad shows the shrink icon and the normal pad the enlarge icon; the
                    // bounds take the icon's intrinsic size plus SWITCH_OFFSET on the left.
                    if (mIsSwitchLargePad) {
                        mZoomLeft = mZoomRight - mMinMode.getIntrinsicWidth() - SWITCH_OFFSET;
                        mZoomBottom = mZoomTop + mMinMode.getIntrinsicHeight();
                        mMinMode.setBounds(new Rect(mZoomLeft, mZoomTop, mZoomRight, mZoomBottom));
                        mMinMode.draw(canvas);
                    } else {
                        mZoomLeft = mZoomRight - mMaxMode.getIntrinsicWidth() - SWITCH_OFFSET;
                        mZoomBottom = mZoomTop + mMaxMode.getIntrinsicHeight();
                        mMaxMode.setBounds(new Rect(mZoomLeft, mZoomTop, mZoomRight, mZoomBottom));
                        mMaxMode.draw(canvas);
                    }
                }
            }
        }

        if ((mBottomString != null) && (mBottomString.length() > 0)) {
            mBottomTextX = mWidth / 2;
            // Baseline half a font size above the bottom; for mHeight 300 and mFontSize 24 the
            // text sits at y = 288, centred horizontally by the paint's CENTER alignment.
            mBottomTextY = mHeight - mFontSize / 2;
            canvas.drawText(mBottomString, mBottomTextX, mBottomTextY, mTextPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        drawBorder(canvas);

        // Overlap mode keeps one Path per stroke in mAllDrawPaths; the other modes draw only
        // mQuadPath, which holds the whole character.
        if ((!NotForOverlapWriting()) && (mAllDrawPaths != null) && (mAllDrawPaths.size() != 0)) {
            int gradient_no = 0;
            float gradient_percent = 0.3f;

            int color = 0x000000;
            int pen_color = HWSettings.getPenColor();

            // Values outside 0..4 leave the colour black.
            switch (pen_color) {
                case 0:     //black
                    color = 0x000000;
                    break;
                case 1:     //red
                    color = 0xff0000;
                    break;
                case 2:     //green
                    color = 0x00ff00;
                    break;
                case 3:     //blue
                    color = 0x0000ff;
                    break;
                case 4:     //yellow
                    color = 0xffff00;
                    break;
            }

            // The most recent mCountOfGradient segments are drawn faded
            int position = 0;
            // The newest segment is drawn at 0.3 opacity (alpha 76) and the next at 0.1 (alpha
            // 25); the percentage drops by 0.2 each step and is clamped at zero.
            for (gradient_no = 0; (gradient_no < mGradientList.size()) && (gradient_no < mCountOfGradient); gradient_no++) {
                Gradient gradient2 = mGradientList.get(gradient_no);
                // Example: 255 * 0.3 = 76.5 truncates to 76, so red becomes 0x4CFF0000.
                int temp = (int) (255.0f * gradient_percent);
                int alpha_color = (temp << 24) + color;

                if (gradient_percent > 0.01) {
                    mPenPaint.setColor(alpha_color);

                    for (int j = gradient2.mBegin; ((j <= gradient2.mEnd) && (j < mAllDrawPaths.size())); j++) {
                        Path path = mAllDrawPaths.get(j);
                        if (path != null) {
                            canvas.drawPath(path, mPenPaint);
                        }
                    }

                    // Restores the opaque pen so later paths and mQuadPath are drawn solid.
                    mPenPaint.setColor(0xff000000 + color);
                }

                // position ends one past the highest faded path index, so the loop below draws
                // only the strokes written after the faded segments.
                if (position < gradient2.mEnd + 1) {
                    position = (gradient2.mEnd + 1);
                }

                gradient_percent -= 0.2;
                if (gradient_percent < 0.0f) {
                    gradient_percent = 0.0f;
                }
            }

            // Paths below position that are not in a faded range are not drawn here.
            for (int i = position; i < mAllDrawPaths.size(); i++) {
                if (mAllDrawPaths.get(i) != null) {
                    canvas.drawPath(mAllDrawPaths.get(i), mPenPaint);
                }
            }
        }

        // The stroke in progress, drawn last so it is on top.
        if (mQuadPath != null) {
            canvas.drawPath(mQuadPath, mPenPaint);
        }
    }

    /**
     * Binds the view to its keyboard, applies user settings and measures the screen; must run
     * before touches so the service and delay are set. iMode and iLangIndex are not read here.
     */
    public void init(HandwriteKeyboard s, int iMode, int iLangIndex) {
        mService = s;

        initSetting();

        mInputArea = 0;// no input;
        mInputStrokeIndex = 0;

        // Writing starts again in the left-frame buffer.
        mInputStroke = mInputStroke1;
        mInputStrokePtr = mInputStroke1;

        // The diagonal uses the display's pixel size and dpi; example 1080x1920 at 420 dpi gives
        // sqrt(2.57² + 4.57²) ≈ 5.24 inches, which selects the smaller overlap box.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        mScreenInches = Math.sqrt(x + y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the size given by the parent before the super call finalizes it; the halves feed
        // InputArea and the getters.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHalfWidth = mWidth / 2;
        mHalfHeight = mHeight / 2;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Wipes every piece of ink state: point lists, paths, faded segments, result buffers, the
     * pending timer, bounding rectangles and the stroke buffer, then redraws.
     */
    public void clearInputStroke() {
        mXs.clear();
        mYs.clear();

        // In overlap mode the native engine's final overlap step is called so the next character
        // starts a new session.
        if (!NotForOverlapWriting()) {
            JNISDK_HWR.PPHWRFinalProcessOverlap();
        }

        mLastStroke = -1;
        mInputStrokeCount = 0;
        mMinX = 0;
        mMinY = 0;

        // Faded segments and paths are cleared together because segment indices refer to positions
        // in mAllDrawPaths.
        mGradientList.clear();

        mAllDrawPaths.clear();

        for (int i = 0; i < MAX_STROKE_RESULT; i++) {
            mInputStrokeResult[i] = 0;
        }

        for (int i = 0; i < mRecogResult.length; i++) {
            mRecogResult[i] = 0;
        }

        // Cancels any pending recognition so a stale timer cannot fire on empty ink.
        mTimer.removeTimer();

        //rect
        if (mMaxTop != MAX_POSITION || mMaxLeft != MAX_POSITION || mMaxRight != 0 || mMaxBottom != 0)
            invalidate(mMaxLeft, mMaxTop, mMaxRight, mMaxBottom);

        // Back to the empty sentinels after invalidating the old area, so the next stroke starts a
        // new bounding box.
        mMaxTop = MAX_POSITION;
        mMaxLeft = MAX_POSITION;
        mMaxBottom = 0;
        mMaxRight = 0;

        mStartRectX = MAX_POSITION;
        mStartRectY = MAX_POSITION;
        mEndRectX = 0;
        mEndRectY = 0;

        // Zeroes slots 0 through mInputStrokeIndex inclusive before resetting the index.
        if (mInputStrokePtr != null) {
            for (int i = 0; i <= mInputStrokeIndex; i++) {
                mInputStrokePtr[i] = 0;
            }
        }
        mInputStrokeIndex = 0;

        if (mQuadPath != null) {
            mQuadPath.reset();
        }
        mQuadPath = null;
        // The whole view becomes dirty so the next draw repaints everything.
        mDirtyRect.set(0, 0, mWidth, mHeight);

        invalidateRect();
    }

    /**
     * Reads the delay, pen colour and pen width from HWSettings; out-of-range values keep the
     * previous setting. Delay level n maps to 200 * (n + 1) ms, so level 4 waits 1000 ms.
     */
    private void initSetting() {

        // init write delay time
        switch (HWSettings.getWriteDelay()) {
            case 0:
                mDelayTime = 200;
                break;
            case 1:
                mDelayTime = 400;
                break;
            case 2:
                mDelayTime = 600;
                break;
            case 3:
                mDelayTime = 800;
                break;
            case 4:
                mDelayTime = 1000;
                break;
            case 5:
                mDelayTime = 1200;
                break;
            case 6:
                mDelayTime = 1400;
                break;
            case 7:
                mDelayTime = 1600;
                break;
            case 8:
                mDelayTime = 1800;
                break;
            case 9:
                mDelayTime = 2000;
                break;
        }

        // init pen color
        switch (HWSettings.getPenColor()) {
            // The same 0..4 colour codes that onDraw maps to RGB for the overlap paths.
            case 0: // black
                mPenPaint.setColor(Color.BLACK);
                break;
            case 1: // red
                mPenPaint.setColor(Color.RED);

                break;
            case 2: // green
                mPenPaint.setColor(Color.GREEN);

                break;
            case 3: // blue
                mPenPaint.setColor(Color.BLUE);

                break;
            case 4: // yellow
                mPenPaint.setColor(Color.YELLOW);
                break;
        }

        // init pen width
        switch (HWSettings.getPenWidth()) {
            // Widths in pixels: 2, 4, 6, 12 and 18 for levels 0 through 4.
            case 0: // small
                mPenPaint.setStrokeWidth(2);
                break;
            case 1: // good // default
                mPenPaint.setStrokeWidth(4);
                break;
            case 2: // middle
                mPenPaint.setStrokeWidth(6);
                break;
            case 3: // large
                mPenPaint.setStrokeWidth(12);
                break;
            case 4: // big
                mPenPaint.setStrokeWidth(18);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Appends a point to the current stroke buffer, or terminates it when full
    private void RecogMode(float x, float y) {
        if (mInputStroke != null) {
            // The buffer's last two slots stay free for the end marker that run writes there.
            if (mInputStrokeIndex < MAX_STROKE - 2) {
                mInputStroke[mInputStrokeIndex++] = (short) x;
                mInputStroke[mInputStrokeIndex++] = (short) y;

                // count points of the current stroke
                mInputStrokeNum++;
            } else {
                if ((mInputStroke[mInputStrokeIndex - 1] != -1)
                        && (mInputStroke[mInputStrokeIndex - 2] != -1)) {
                    mInputStroke[mInputStrokeIndex++] = -1;
                }
                mInputStroke[mInputStrokeIndex++] = -1;
            }
        }

        return;
    }

    /**
     * Begins a stroke: sets up the overlap box when full-screen overwrite is on, records the first
     * point, and from the second stroke on asks the overlap engine whether the previous strokes
     * form a finished segment.
     */
    private void touch_start(float x, float y) {
        if (mInputStroke == null) {
            return;
        }

        if (HWSettings.getOverlapWritingState()) {
            if (HWSettings.getFullScreenMode() == 1) { //overwrite mode
                if (mService != null) {
                    // Box side relative to the smaller view dimension; example 1000x600 gives
                    // delta 300.
                    int delta = Math.min(mWidth, mHeight) / 2;

                    // Box centered in the view
                    if (mScreenInches > 5.0) {//FIXME magic number
                        // Large screens get a square of side delta centred in the view: 1000x600
                        // gives (350,150)-(650,450).
                        mService.setOverlapWriteBox(
                                (mWidth - delta) / 2,
                                (mHeight - delta) / 2,
                                (mWidth + delta) / 2,
                                (mHeight + delta) / 2);
                    } else {
                        // Small screens get a square of side about 1.5 times delta: delta 300
                        // gives 300 / 4 * 3 = 225, so (275,75)-(725,525).
                        mService.setOverlapWriteBox(
                                (mWidth / 2) - (delta / 4 * 3),
                                (mHeight / 2) - (delta / 4 * 3),
                                (mWidth / 2) + (delta / 4 * 3),
                                (mHeight / 2) + (delta / 4 * 3));
                    }

                    mService.setOverlapWriteResolution(mWidth, mHeight);
                }
            }
        }

        // Resets the per-stroke point count before adding the first point.
        mInputStrokeNum = 0;
        RecogMode(x, y);

        mXs.add(x);
        mYs.add(y);

        // Segmentation needs an earlier finished stroke, overlap mode, a service, and an
        // evaluation or full-function check to pass.
        if ((!NotForOverlapWriting()) && (mService != null)
                && (mInputStrokeCount > 0)
                && (Utility.allowEvaluation(mContext) || Utility.isAllFunctionsEnabled(mContext))) {

            // Passes the current buffer, the new down point and both result arrays; 0 means a
            // segment boundary was found and its path range was written into mInputStrokeResult.
            int retVal = mService.getOverlapWriteSegmentInk(mInputStrokePtr, (short) x, (short) y, mRecogResult, mInputStrokeResult);

            if (0 == retVal) {

                int Idx = Integer.valueOf(mInputStrokeResult[0]);
                int gIdx = Integer.valueOf(mInputStrokeResult[1]);

                // The segment's last path becomes the group's last stroke, so the gidx computed in
                // run is one past it.
                mLastStroke = (short) gIdx;

                // Inserted at the front so onDraw fades the newest segment most strongly.
                mGradientList.add(0, new Gradient(Idx, gIdx));
            } else {
                // No boundary: the current group grows by one stroke.
                mLastStroke++;
            }
        }
    }

    /**
     * Ends the current stroke in the buffer with a (-1,-1) pair and counts it.
     */
    private void touch_up() {
        if (mInputStroke != null) {
            if (mInputStrokeIndex > 0) {
                if (mInputStrokeNum == 1) {
                    // a single point becomes a short vertical line
                    short lastX = mInputStroke[mInputStrokeIndex - 2];
                    // A tap gets a second point 2 pixels below, so the recognizer sees a short
                    // vertical line; a tap at (50,80) becomes (50,80), (50,82), (-1,-1).
                    short lastY = (short) (mInputStroke[mInputStrokeIndex - 1] + 2);
                    mInputStroke[mInputStrokeIndex++] = lastX;
                    mInputStroke[mInputStrokeIndex++] = lastY;
                }

                // Skips the marker when the last pair already holds -1, so a stroke is never
                // terminated twice.
                if ((mInputStroke[mInputStrokeIndex - 1] != -1)
                        && (mInputStroke[mInputStrokeIndex - 2] != -1)) {
                    mInputStroke[mInputStrokeIndex++] = -1;
                    mInputStroke[mInputStrokeIndex++] = -1;
                }

                // Counted even when nothing new was appended, as long as the buffer is not empty.
                mInputStrokeCount++;
            }
        }

        return;
    }

    //-------------------------------------------------------------------------
    // Purpose  : check same hw area
    // Parameter: x , y
    // Return   : 1 for the left half, 2 for the right half
    //------------------------------------------------------------------------/
    public int InputArea(float x, float y) {
        // A point exactly on the middle line belongs to the left frame.
        if (x > mHalfWidth) {
            return 2;
        }

        return 1;
    }

    //-------------------------------------------------------------------------
    // Purpose  : init Stroke1
    //------------------------------------------------------------------------/
    public void InitStroke1() {
        for (int i = 0; i < MAX_STROKE; i++) {
            if (mInputStroke1 != null) {
                mInputStroke1[i] = 0;
            }
        }
        // Resetting the index and stroke count here also drops whatever count the other frame had
        // reached.
        mInputStrokeIndex = 0;
        mInputStrokeCount = 0;
    }

    //-------------------------------------------------------------------------
    // Purpose  : init Stroke2
    //------------------------------------------------------------------------/
    public void InitStroke2() {
        for (int i = 0; i < MAX_STROKE; i++) {
            if (mInputStroke2 != null) {
                mInputStroke2[i] = 0;
            }
        }
        mInputStrokeIndex = 0;
        mInputStrokeCount = 0;
    }

    //-------------------------------------------------------------------------
    // Purpose  : Change HW area stroke
    // Parameter: x , y
    //------------------------------------------------------------------------/
    public void TwoFrame(float x, float y) {

        // Only the two-frame grid pad keeps a stroke buffer per area
        if ((mTwoFrame) && (mService instanceof GridHandwriteKeyboard)) {
            // Moving to the other frame while ink is pending flags the change and runs the timer
            // synchronously, so the old frame's character is recognized before its buffer state is
            // reset.
            int area = InputArea(x, y);

            if (area == 1) {
                if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke1();
                } else if ((mInputArea != 0) && (mInputArea != area)) {
                    // Nothing is recognized when the old frame has no points.
                    if (mInputStrokeIndex > 0) {
                        ((GridHandwriteKeyboard) mService).setChangeHWArea(true);
                        // Runs on the calling thread immediately, while mInputStroke still points
                        // at the old frame's buffer; InitStroke must come after it.
                        mTimer.run();
                    }
                    mInputArea = area;
                    InitStroke1();
                }

                // Later points go into the left buffer; the non-grid branch below always uses it.
                mInputStroke = mInputStroke1;
            } else {
                if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke2();
                } else if ((mInputArea != 0) && (mInputArea != area)) {
                    if (mInputStrokeIndex > 0) {
                        ((GridHandwriteKeyboard) mService).setChangeHWArea(true);
                        mTimer.run();
                    }
                    mInputArea = area;
                    InitStroke2();
                }

                mInputStroke = mInputStroke2;
            }
        } else {
            mInputStroke = mInputStroke1;
        }
    }

    /**
     * Same frame selection as TwoFrame, but on a frame change it returns false instead of
     * recognizing, so callers can stop the stroke there.
     */
    public boolean HistorySameFrame(boolean iTwoFrame, float x, float y) {

        if ((iTwoFrame) && (mService instanceof GridHandwriteKeyboard)) {
            int area = InputArea(x, y);

            if (area == 1) {
                if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke1();
                } else if ((mInputArea != 0) && (mInputArea != area)) {
                    // mInputArea is left unchanged, so the stroke stays tied to the frame it began
                    // in.
                    return false;
                }

                mInputStroke = mInputStroke1;
            } else {
                if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke2();
                } else if ((mInputArea != 0) && (mInputArea != area)) {
                    return false;
                }

                mInputStroke = mInputStroke2;
            }
        } else {
            mInputStroke = mInputStroke1;
        }

        return true;
    }

    /**
     * Re-applies the current configuration through the IME, for the grid keyboard only, so a pad
     * size change takes effect; it returns true in every case.
     */
    private boolean updateLayout(boolean iToLarge) {
        if (mService instanceof GridHandwriteKeyboard) {
            Configuration config = getResources().getConfiguration();
            mService.getIME().onConfigurationChanged(config);
        }

        return true;
    }

    /*
     * Return true if touch point is on zoom menu button.
     * @param x - touch point's x
     * @param y - touch point's y
     * @return true or false
     */
    public boolean isLargePadMode(float x, float y) {
        // The zoom button only reacts when the buffer is empty, so a tap there mid-character is
        // treated as ink.
        if (mInputStrokeIndex == 0) {
            // The hit area runs from mZoomLeft to the view's width and from the top to
            // mZoomBottom; both branches test the same area and differ only in the direction of
            // the toggle.
            if ((!mIsSwitchLargePad)
                    && ((x >= mZoomLeft) && (x <= mWidth)
                    && ((y >= 0) && (y <= mZoomBottom)))) {
                mIsSwitchLargePad = true;
                PPLog.debugLog(TAG, "************ mIsSwitchLargePad = " + mIsSwitchLargePad);

                // Persisted right away so the choice survives the layout rebuild.
                HWSettings.setUseLargePad(mIsSwitchLargePad);
                HWSettings.writeBack();

                return true;
            } else if ((mIsSwitchLargePad)
                    && ((x >= mZoomLeft) && (x <= mWidth)
                    && ((y >= 0) && (y <= mZoomBottom)))) {
                PPLog.debugLog(TAG, "******************** to small pad");
                mIsSwitchLargePad = false;

                HWSettings.setUseLargePad(mIsSwitchLargePad);
                HWSettings.writeBack();

                return true;
            }
        }

        return false;
    }

    /**
     * Grows the accumulated max rectangle by the down-to-current span, padded by RECT_OFFSET and
     * clamped to the view; start (5,40) and end (100,60) add (0,30)-(110,70).
     */
    private void invalidateDownRect() {
        int start_x = mStartRectX - RECT_OFFSET;
        int start_y = mStartRectY - RECT_OFFSET;
        int end_x = mEndRectX + RECT_OFFSET;
        int end_y = mEndRectY + RECT_OFFSET;

        if (start_x < 0) start_x = 0;
        if (start_y < 0) start_y = 0;
        if (end_x > getRight()) end_x = getRight();
        if (end_y > getBottom()) end_y = getBottom();

        // Only ever grows, so clearInputStroke can invalidate everything drawn since the last
        // clear.
        if (mMaxTop > start_y) mMaxTop = start_y;
        if (mMaxLeft > start_x) mMaxLeft = start_x;

        if (mMaxBottom < end_y) mMaxBottom = end_y;
        if (mMaxRight < end_x) mMaxRight = end_x;


        invalidate();
    }

    /**
     * Invalidates the whole view; mDirtyRect is tracked but not used to limit the redraw.
     */
    private void invalidateRect() {
        invalidate();
    }

    /**
     * True when the pad is two-frame, or the setting for the current pad kind (full-screen or not)
     * is anything other than 1; only in that case does overlap writing apply.
     */
    private boolean NotForOverlapWriting() {
        return (mTwoFrame
                || (mIsFullScreen && (HWSettings.getFullScreenMode() != 1))
                || (!mIsFullScreen && (HWSettings.getWritingPadMode() != 1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are local to the view and may be negative when the finger leaves it.
        final float x = event.getX();
        final float y = event.getY();

        // Captured once so all phases of this event use the same frame mode.
        boolean writing_pad_style = mTwoFrame;

        // Every event, including the lift, updates the end corner used by invalidateDownRect.
        mEndRectX = (int) x;
        mEndRectY = (int) y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels pending recognition so the next stroke joins the same
                // character.
                mTimer.removeTimer();

                mStartRectX = (int) x;
                mStartRectY = (int) y;

                // In portrait, a touch on the zoom button consumes the gesture before any ink is
                // recorded.
                if (Utility.isPortrait(mContext) && !mIsFullScreen) {
                    mIsChangeLayout = isLargePadMode(x, y);
                    if (mIsChangeLayout) {
                        return true;
                    }
                }

                // Touching the other frame ends the current character; in landscape it is
                // recognized first, otherwise it is discarded.
                if (HWSettings.getWaitWriting() || Utility.isLandscape(mContext)) {
                    int area = InputArea(x, y);
                    // With no ink (area 0) any frame is accepted.
                    if ((mInputArea != 0) && (mInputArea != area)) {
                        if (Utility.isLandscape(mContext)){
                            mTimer.run();
                        }
                        clearInputStroke();
                    }
                }

                // Lets the keyboard react to the start of writing.
                if (mService != null) {
                    mService.viewActionDown();
                }

                // Selects the buffer for the touched frame, possibly recognizing the other frame's
                // pending ink.
                TwoFrame(x, y);

                // Outside overlap mode an existing path is kept and extended, so earlier strokes
                // of the character stay in it; overlap mode starts a new path per stroke.
                if (NotForOverlapWriting()) {
                    if (mQuadPath == null) {
                        mQuadPath = new Path();
                    }
                } else {
                    mQuadPath = null;
                    mQuadPath = new Path();
                }
                mQuadPath.moveTo(x, y);

                // A one-pixel segment makes a tap visible, since moveTo alone draws nothing.
                mQuadPath.lineTo(x + 1, 1 + y);

                // After TwoFrame has set the area this is normally true; false means the touch
                // falls outside the active frame, so the point is not recorded.
                if (HistorySameFrame(writing_pad_style, x, y) == false) {
                    invalidateDownRect();
                    return true;
                }

                // A full buffer ignores new strokes; the last two slots stay reserved for the end
                // marker.
                if (mInputStrokeIndex < MAX_STROKE - 2) {
                    if (mBackgroundCanvas != null) {
                        mBackgroundCanvas.drawPoint(x, y, mPenPaint);
                    }
                    // Dirty box of RECT_OFFSET around the down point; (100,50) gives
                    // (90,40)-(110,60).
                    mDirtyRect.set(x - RECT_OFFSET, y - RECT_OFFSET, x + RECT_OFFSET, y + RECT_OFFSET);
                    invalidateRect();
                    touch_start(x, y);

                    // Skipped on the large pad, where the accumulated rectangle is not grown on
                    // touch-down.
                    if (!mIsSwitchLargePad)
                        invalidateDownRect();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The rest of a zoom-button gesture is ignored.
                if (mIsChangeLayout) {
                    return true;
                }

                // Moves that cross into the other frame are dropped so a stroke stays within one
                // frame.
                if (writing_pad_style) {

                    if (mService instanceof GridHandwriteKeyboard) {
                        int area = InputArea(x, y);
                        if (mInputArea != area) {
                            //Do nothing
                            invalidateRect();
                            return true;
                        }
                    }
                }

                // Once the buffer is full, further movement is neither recorded nor drawn.
                if (mInputStrokeIndex < MAX_STROKE - 2) {
                    if (mInputStroke != null) {
                        float lastX = 0, lastY = 0;

                        // With no earlier point the new one is its own predecessor, so dx and dy
                        // come out 0.
                        if (mXs.size() == 0) {
                            lastX = x;
                        } else {
                            lastX = mXs.get(mXs.size() - 1);
                        }

                        if (mYs.size() == 0) {
                            lastY = y;
                        } else {
                            lastY = mYs.get(mYs.size() - 1);
                        }

                        // The -1 entries mark stroke ends in the point lists and must not seed the
                        // dirty box.
                        if ((lastX != -1) && (lastY != -1)) {
                            mDirtyRect.set(lastX, lastY, lastX, lastY);
                        }

                        // The box also spans the point before the last, covering the whole
                        // previous curve segment.
                        if (mXs.size() >= 2) {
                            mDirtyRect.union(mXs.get(mXs.size() - 2), mYs.get(mYs.size() - 2));
                        }

                        float dx = 0, dy = 0;

                        if (mXs.size() > 0) {
                            dx = Math.abs(x - lastX);
                        }

                        if (mYs.size() > 0) {
                            dy = Math.abs(y - lastY);
                        }

                        if (mInputStroke != null) {
                            // Only a point that moved by at least one pixel in total is recorded,
                            // so repeated events at one position add no duplicate samples.
                            if ((mXs.size() < 0) || ((dx + dy) > 0)) {
                                // The new point goes to the recognition buffer and the drawing
                                // lists; the path then curves with the previous sample as control
                                // point and ends at the midpoint, so last (10,10) and new (20,14)
                                // end the curve at (15,12).
                                RecogMode(x, y);
                                mXs.add(x);
                                mYs.add(y);

                                //draw
                                mQuadPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                                mDirtyRect.union(x, y);
                                // Only moves update the minimum; it starts at 0, so it only
                                // changes for negative coordinates.
                                mMinX = java.lang.Math.min(mMinX, x);
                                mMinY = java.lang.Math.min(mMinY, y);

                                invalidateRect();
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Ends a zoom-button gesture by applying the new pad size instead of recording
                // ink.
                if (mIsChangeLayout) {
                    updateLayout(mIsSwitchLargePad);
                    mIsChangeLayout = false;
                    return true;
                }

                // A lift in the other frame closes the stroke without adding its path, but
                // recognition is still scheduled.
                if ((writing_pad_style) && (HistorySameFrame(writing_pad_style, x, y) == false)) {
                    if (mInputStrokeIndex < MAX_STROKE - 2) {
                        touch_up();
                    }

                    // Marks the stroke end in the point lists, matching the (-1,-1) marker in the
                    // buffer.
                    mXs.add(-1.0f);
                    mYs.add(-1.0f);

                    // Recognition waits for the configured pause; any new touch-down cancels it.
                    mTimer.startTimer(mDelayTime);

                    invalidateRect();

                    return true;
                }

                // When the buffer is full nothing is closed or stored, but the end marker and
                // timer below still run.
                if (mInputStrokeIndex < MAX_STROKE - 2) {
                    if (mQuadPath != null) {
                        // Keeps the finished stroke for onDraw's overlap rendering.
                        mAllDrawPaths.add(mQuadPath);
                    }
                    touch_up();

                    mXs.add(x);
                    mYs.add(y);

                    invalidateRect();

                    // The background canvas is never created in this class, so this branch does
                    // not run and mQuadPath survives until the next clear.
                    if (mBackgroundCanvas != null) {
                        if (mQuadPath != null) {
                            mBackgroundCanvas.drawPath(mQuadPath, mPenPaint);
                        }

                        mQuadPath = null;
                    }

                    // The stroke is finished, so there is no dirty region left.
                    mDirtyRect.setEmpty();
                }

                // The lift point and then the -1 marker are appended, so each stroke in the lists
                // ends with its last point followed by -1.
                mXs.add(-1.0f);
                mYs.add(-1.0f);

                // Restarting the timer on each lift means recognition waits for a pause after the
                // last stroke.
                mTimer.startTimer(mDelayTime);

                break;
        }

        return true;
    }

    /**
     * Builds a pooled Message with an optional Bundle and queues it on the main-looper handler.
     */
    private void sendMessage(int messageID, Bundle bundle) {
        if (mHandler != null) {
            // Message.obtain reuses a pooled instance instead of allocating.
            Message m = Message.obtain();
            m.what = messageID;

            if (bundle != null) {
                m.setData(bundle);
            }

            mHandler.sendMessage(m);
        }
    }


    /**
     * Timer task to send stop writing on board message to service
     */
    private class WaitingTimer extends Thread {
        /**
         * Buffer index captured at the start of run; later slots are restored relative to it.
         */
        private int mIndex = 0;
        /**
         * Frame captured at the start of run, compared afterwards to spot a frame change in
         * two-frame mode.
         */
        private int mInputAreaRun = 1;
        /**
         * True while a delayed run is queued, so removeTimer only calls removeCallbacks when
         * needed.
         */
        public boolean mTimerPending = false;

        public WaitingTimer() {
            // The priority matters only if the thread were started; startTimer queues it as a
            // Runnable on the view instead.
            setPriority(Thread.MIN_PRIORITY);
        }

        /**
         * Replaces any queued run with one due after parramTime milliseconds.
         */
        public void startTimer(long parramTime) {
            removeTimer();
            mTimerPending = true;
            // The view's postDelayed, so run executes on the thread that owns the view's queue.
            postDelayed(this, parramTime);
        }

        /**
         * Returns whether a queued run was actually cancelled.
         */
        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }

            return false;
        }

        @Override
        public void run() {

            // Settings are read once so the whole pass sees consistent values.
            boolean wait_writing = HWSettings.getWaitWriting();
            boolean is_full_screen = mIsFullScreen;


            // After recycle the buffers are null, so only the index is reset.
            if (mInputStroke == null) {
                mInputStrokeIndex = 0;
                return;
            }

            //------------------------------------
            //  Two writing area
            //------------------------------------
            if ((mTwoFrame && !is_full_screen) || (!is_full_screen && (HWSettings.getWritingPadMode() == 0))) {
                // Grid path, used for two-frame pads and pad mode 0 outside full screen; it
                // captures the index, buffer and frame before anything can change them.
                mIndex = mInputStrokeIndex;
                mInputStrokePtr = mInputStroke;
                mInputAreaRun = mInputArea;

                // Nothing to recognize; the ink is only cleared when not in wait-writing mode.
                if ((mInputStrokeIndex == 0) || (mService == null)) {
                    if (!wait_writing) {
                        clearInputStroke();
                    }
                    return;
                }

                if (mIndex >= 1 && mInputStrokePtr != null) {
                    // If the buffer ends with a stroke-end pair, its second value becomes 0, so
                    // the last pair reads (-1,0) and marks the end of the character.
                    if (mInputStrokePtr[mIndex - 2] == -1) {
                        mInputStrokePtr[mIndex - 1] = 0;
                    }
                }

                if (mInputStrokePtr != null) {
                    // A fixed (-1,0) end marker in the last pair guarantees a terminator even when
                    // the buffer is full.
                    mInputStrokePtr[MAX_STROKE - 2] = -1;
                    mInputStrokePtr[MAX_STROKE - 1] = 0;
                }

                // Recognition type 1 for pad mode 2, otherwise 0.
                if (HWSettings.getWritingPadMode() == 2) {
                    mService.setType(1);
                } else {
                    mService.setType(0);
                }

                // Shift every point by the minimum coordinates
                if (mInputStrokePtr != null) {
                    // Shifts every pair by the absolute minimum coordinates, skipping the (-1,-1)
                    // and (-1,0) markers; with mMinX -12 each x grows by 12.
                    for (int i = 0; i < mInputStrokePtr.length; i = i + 2) {
                        int k = i + 1;

                        if (mInputStrokePtr != null) {
                            if ((mInputStrokePtr[i] == -1) && ((mInputStrokePtr[k] == 0) || (mInputStrokePtr[k] == -1))) {
                                continue;
                            }

                            mInputStrokePtr[i] += Math.abs(mMinX);
                            mInputStrokePtr[k] += Math.abs(mMinY);
                        } else {
                            return;
                        }

                    }
                }

                // Outside wait-writing mode the next touch starts a fresh buffer even before the
                // clear below.
                if (!wait_writing) {
                    mInputStrokeIndex = 0;
                }

                if (interrupted() || (mInputStrokePtr == null)) {
                    return;
                }

                // The buffer is passed as it is; here the result is only checked for null and is
                // not posted back.
                RecogResult[] result = mService.recognize(mInputStrokePtr);

                //check the new result
                if (interrupted() || (result == null) || (mInputStrokePtr == null)) {
                    // In wait-writing mode the (-1,0) end marker goes back to (-1,-1), so later
                    // strokes can be appended to the same character.
                    if ((result == null) && wait_writing && (mInputStrokePtr != null)) {
                        mInputStrokePtr[mIndex - 1] = -1;
                    }
                    return;
                }


                // The queued run has completed, so removeTimer has nothing to cancel.
                mTimerPending = false;

                if (mInputStrokePtr != null) {
                    // Snapshot of exactly what was recognized, shifted coordinates included.
                    for (int i = 0; i < MAX_STROKE; i++) {
                        if (mInputStrokeAI != null) {
                            mInputStrokeAI[i] = mInputStrokePtr[i];
                        }
                    }
                }

                // Wait-writing keeps the ink and only reopens the buffer; the other branch clears
                // everything.
                if (wait_writing) {
                    if (mInputStrokePtr != null) {
                        mInputStrokePtr[mIndex - 1] = -1;
                    }
                } else {
                    // In two-frame mode, if the active frame changed while recognizing, the
                    // previous frame's composing text is finished and the keybars reset.
                    clearInputStroke();
                    // Finish the composing text of the previous area
                    if (mTwoFrame && (mInputAreaRun != mInputArea)) {
                        mService.resetComposingText();
                        mService.getInputMethodService().getCurrentInputConnection().finishComposingText();

                        // Reset all keybars
                        mService.resetAllKeybar();
                    }
                }

                return;
            } else {
                if (mService != null) {
                    if (is_full_screen) {
                        if (HWSettings.getFullScreenMode() == 0) {
                            // Full-screen mode 0 uses type 0, any other full-screen mode type 2;
                            // on the pad only mode 1 sets type 3.
                            mService.setType(0);
                        } else {
                            mService.setType(2);
                        }
                    } else {
                        if (HWSettings.getWritingPadMode() == 1) {
                            mService.setType(3);
                        }
                    }
                } else {
                    sendMessage(MSG_CLEAR_INPUT_DATA, null);
                    return;
                }

                if (interrupted()) {
                    return;
                }

                // Full-screen non-overlap writing: same end-marker and shift steps as the grid
                // path, but every pair with x == -1 is skipped.
                if (is_full_screen && (HWSettings.getFullScreenMode() != 1)) {

                    mIndex = mInputStrokeIndex;
                    mInputStrokePtr = mInputStroke;

                    if (mIndex >= 2 && mInputStrokePtr != null) {
                        // As in the grid path, a trailing (-1,-1) becomes (-1,0) to mark the end
                        // of the character.
                        if (mInputStrokePtr[mIndex - 2] == -1) {
                            mInputStrokePtr[mIndex - 1] = 0;
                        }
                    }

                    if (mInputStrokePtr != null) {
                        mInputStrokePtr[MAX_STROKE - 2] = -1;
                        mInputStrokePtr[MAX_STROKE - 1] = 0;
                    }

                    if (interrupted()) {
                        return;
                    }

                    // Shift every point by the minimum coordinates
                    if (mInputStrokePtr != null) {
                        for (int i = 0; i < mInputStrokePtr.length; i = i + 2) {
                            int k = i + 1;

                            if (mInputStrokePtr != null) {

                                // Any marker pair is skipped, whatever its second value.
                                if (mInputStrokePtr[i] == -1) {
                                    continue;
                                }

                                mInputStrokePtr[i] += Math.abs(mMinX);
                                mInputStrokePtr[k] += Math.abs(mMinY);

                            } else {
                                return;
                            }

                        }
                    }

                    if (interrupted() || (mInputStrokePtr == null)) {
                        return;
                    }

                    RecogResult[] result;

                    // The RecogResult array goes to the UI thread; a null result clears the pad.
                    result = mService.recognize(mInputStrokePtr);

                    //check the new result
                    if (interrupted() || (mInputStrokeAI == null)) {
                        return;
                    }

                    if (mInputStrokePtr != null) {
                        for (int i = 0; i < MAX_STROKE; i++) {
                            if (mInputStrokeAI != null) {
                                mInputStrokeAI[i] = mInputStrokePtr[i];
                            }
                        }

                        if (result != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", result);
                            sendMessage(MSG_UPDATE_BUFFER_FOR_MULTI, bundle);
                        } else {
                            //check the new result
                            sendMessage(MSG_CLEAR_INPUT_DATA, null);
                        }
                    }
                } else {

                    // Overlap writing
                    int delta = Math.min(mWidth, mHeight) / 2;

                    // Box centered in the view
                    if (mScreenInches > 5.0) {
                        // Overlap writing: the box is set again with the same geometry as in
                        // touch_start before recognizing the whole character.
                        mService.setOverlapWriteBox(
                                (mWidth - delta) / 2,
                                (mHeight - delta) / 2,
                                (mWidth + delta) / 2,
                                (mHeight + delta) / 2);
                    } else {
                        mService.setOverlapWriteBox(
                                (mWidth / 2) - (delta / 4 * 3),
                                (mHeight / 2) - (delta / 4 * 3),
                                (mWidth / 2) + (delta / 4 * 3),
                                (mHeight / 2) + (delta / 4 * 3));
                    }

                    // The previous result array is passed in as the buffer for the new one.
                    char[] recog_result = mRecogResult;

                    int gidx = 0;

                    // gidx is one past the last stroke of the current overlap group; with
                    // mLastStroke -1 it is 0.
                    if (!mIsTimeoutRecognize) {
                        gidx = 1000;
                    } else {
                        gidx = mLastStroke + 1;
                    }

                    if (interrupted() || (mInputStrokePtr == null)) {
                        sendMessage(MSG_CLEAR_INPUT_DATA, null);
                        return;
                    }

                    // The returned array replaces mRecogResult and is posted as MSG_UPDATE_BUFFER;
                    // null posts a clear instead.
                    recog_result = mService.recognize(mInputStrokePtr, (short) gidx, recog_result);

                    //check recog result valid
                    if (recog_result != null) {
                        mRecogResult = recog_result;
                        Bundle bundle = new Bundle();
                        bundle.putCharArray("result", mRecogResult);
                        sendMessage(MSG_UPDATE_BUFFER, bundle);
                    } else {
                        //check the new result
                        sendMessage(MSG_CLEAR_INPUT_DATA, null);
                    }
                }
            }

            return;
        }
    }

    /**
     * Inclusive range of indices into mAllDrawPaths that onDraw renders faded.
     */
    class Gradient {

        int mBegin = 0;
        int mEnd = 0;

        public Gradient(int start, int end) {
            mBegin = start;
            mEnd = end;
        }
    }

    public int getHalfHeight() {
        return mHalfHeight;
    }

    public int getHalfWidth() {
        return mHalfWidth;
    }

    /**
     * True when no point has been recorded since the last clear.
     */
    public boolean isEmptyCanvas() {
        return mXs.size() == 0;
    }

    /**
     * Releases resources when the view is discarded; the nulled buffers make later touches and
     * timer runs return early.
     */
    public void recycle() {
        // isAlive is true only for a started thread, while startTimer posts the object as a
        // Runnable.
        if (mTimer.isAlive()) {
            mTimer.interrupt();
        }

        if (mGridBackgroundBitmap != null) {
            mGridBackgroundBitmap.recycle();
            mGridBackgroundBitmap = null;
        }

        mInputStrokeCount = 0;
        mLastStroke = -1;
        mBackgroundCanvas = null;
        mInputStroke1 = null;
        mInputStrokeAI = null;
        mInputStroke = null;
        mInputStrokePtr = null;
    }

    /**
     * The mode change affects border drawing, buffer selection, the overlap check and which
     * recognition path run takes.
     */
    public void setTwoFrame(boolean iTwoFrame) {
        mTwoFrame = iTwoFrame;
    }

    public void writeInkDataForDebug() {
    }

}

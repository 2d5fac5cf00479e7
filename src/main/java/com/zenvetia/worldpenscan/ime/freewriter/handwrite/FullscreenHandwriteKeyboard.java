/*
 * Runs the fullscreen handwriting keyboard: it builds an input view with a buffer and cursor-key
 * row, candidate, relation and symbol bars and a toolbar. The writing surface is not part of that
 * view; it lives in two popup windows holding mTempView and mHWGridView, which a delayed timer
 * creates and places above the toolbar once the view has been laid out. Strokes reach the
 * recognize overloads, chosen by the full-screen mode setting (2 multi-character, 1 repeat ink,
 * others single-character), and the results flow into processRecogResult, which fills
 * mComposingText, the candidate bar, the relation bar and the buffer row. The click listeners and
 * onKey then edit that shared state (mRecogResults, mComposingText, mCurrentBufferIndex) and push
 * it to the current InputConnection. onStartInputView must run before any of these handlers,
 * because onFinishInputView sets the views they use to null.
 */
package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.ImeShareProcess;
import com.zenvetia.worldpenscan.ime.freewriter.PenKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateController;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.CandidateView;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.RelationModel;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A HandwriteKeyboard whose own onTouch listens on the toolbar and symbol key views, so that a
 * long-press preview opened by onLongPress is acted on when the finger is lifted.
 */
public class FullscreenHandwriteKeyboard extends HandwriteKeyboard implements View.OnTouchListener {


	private static final String TAG = "FHK";

	private static final int LANDSCAPE_CANDIDATE_NUM = 4;
	private static final int LANDSCAPE_RELATION_START_INDEX = 6;
	private static final int LANDSCAPE_RELATION_NUM = 4;

	/**
	 * Root layout, inflated again on every onStartInputView and set to null in onFinishInputView
	 * and onFinishInput; its height is subtracted from the visible display height to size the
	 * writing area.
	 */
	private LinearLayout mInputView;
	/**
	 * Height of the writing area: visible display frame height minus mInputView height. It serves
	 * both as the popup height and, negated, as the y offset of every showAtLocation call for the
	 * writing popups.
	 */
	private int mFullscreenHWGridHeight;
	/**
	 * Second writing view, shown in mFullscreenTempPopupWindow; while DoubleDraw is set, its
	 * touches are forwarded to mHWGridView.
	 */
	private HandwriteView mTempView;
	/**
	 * Popup sized to the writing area that holds mTempView; created or resized by the delay timer.
	 */
	private PopupWindow mFullscreenTempPopupWindow;
	/**
	 * Popup sized to the whole visible frame that holds mHWGridView; it is shown again on each
	 * touch-down in mTempView and closed after recognition.
	 */
	protected PopupWindow mFullscreenHWPopupWindow;
	/**
	 * Symbol keys beside the candidate bar; long-presses on its view are previewed and then
	 * committed on release in onTouch.
	 */
	private ZenvetiaSkb mSymbolKeyboard;
	private ZenvetiaSkbView mSymbolSkbView;
	/**
	 * Arrow keys in the buffer row, loaded from the continuous move-cursor layout.
	 */
	private ZenvetiaSkb mMoveCursorKeyboard;
	private ZenvetiaSkbView mMoveCursorKeyboardView;

	/**
	 * Defers popup creation by 500 ms after onStartInputView so that the input view has a real
	 * height by then.
	 */
	private FullscreenPopupDelayShowTimer mPopupDelayShowTimer = new FullscreenPopupDelayShowTimer();
	private static final long MAX_POPUPTIME = 50;



	/**
	 * Static and always true here, so onStartInputView always wires the two writing views to
	 * forward touches to each other.
	 */
	private static boolean DoubleDraw = true;

	/**
	 * Buffer row controller, only kept in mode 2; in the other modes it is set to null at the end
	 * of setup, which makes setKeybarLabel, setBufferWords and resetBufferKeyDownDrawable return
	 * without doing anything.
	 */
	private CandidateController mMultiRecogBufferKeyboard;
	private CandidateView mMultiRecogBufferSkbView;
	/**
	 * Filled by getWindowVisibleDisplayFrame; shared by onStartInputView and the timer to size the
	 * popups.
	 */
	Rect mVisibleDisplayRect = new Rect();
	/**
	 * Position of the character being corrected, used both as an index into mRecogResults and as
	 * an offset into mComposingText.
	 */
	private int mCurrentBufferIndex = 0;
	/**
	 * Backgrounds captured from the buffer buttons when they are created; only element 0 is used
	 * later to restore the unselected look.
	 */
	private Drawable[] mBufferNormalKeyBackground = null;

	/**
	 * From ImeShareProcess.CheckEnableCompose; when false, each handler first deletes
	 * mComposingText.length() characters before the cursor and then sets the composing text again.
	 */
	private boolean mUseComposing = true;
	private int mSelectedButton = 0;
	/**
	 * Number of buffer buttons in use, set by setBufferWords; setBufferKeyDownDrawable repaints no
	 * more buttons than this.
	 */
	private int mActiveButtons = 0;
	private TextView mPreviewText = null;
	private int mPreviewTextSizeLarge = 0;
	/**
	 * Long-press preview popup; its presence is what makes onTouch act on ACTION_UP.
	 */
	private PopupWindow mPreviewPopup = null;

	/**
	 * Candidate handler for every mode except 1. Picking any candidate other than the first
	 * reports the correction to HandwriteModel.updateAI, replaces that character in the composing
	 * text and swaps the two entries in mRecogResults. Clicking the first candidate only
	 * redisplays the bars.
	 */
	View.OnClickListener onCandidateBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Prevent erasing too many strokes.
			if (HWSettings.getWaitWriting())
			{
				mHWGridView.clearInputStroke();
				mTempView.clearInputStroke();
			}
			Button btn = (Button) v;
			String word = btn.getText().toString();
			// With the PUA converter setting on, converts the label back through UTF-32 to UTF-16;
			// otherwise the text is returned unchanged.
			word = convertCode3216(word);
			CharSequence c = word.subSequence(0, word.length());
			if (c != null && c.length() > 0) {
				HandwriteModel model = HandwriteModel.getInstance();
				// The first button of the candidate row holds the current top candidate, so it is
				// the reference the selection is compared against.
				CandidateView chineseCandidateView = (CandidateView) mCandidateView.getLayout().findViewById(R.id.ChineseCandidateScrollView);
				LinearLayout layout1 = (LinearLayout)chineseCandidateView.findViewById(R.id.linearLayout1);
				Button firstBtn = (Button)layout1.getChildAt(0);
				if (v != firstBtn) {
					String firstWord = firstBtn.getText().toString();
					firstWord = convertCode3216(firstWord);

					CharSequence firstWordChar = firstWord.subSequence(0, firstWord.length());

					// The clicked button's position is used as an index into mAI and mCandidate,
					// so this relies on the button order matching the candidate order.
					int selectWordIndex = layout1.indexOfChild(v);
					PPLog.debugLog(TAG, "firstWord.charAt(0) = " + firstWordChar.charAt(0));
					PPLog.debugLog(TAG, "mRecogResults[mCurrentBufferIndex].mAI[0] = " + (short)mRecogResults[mCurrentBufferIndex].mAI[0]);
					PPLog.debugLog(TAG, "word.charAt(0) = " + c.charAt(0));
					PPLog.debugLog(TAG, "mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex] = " + (short)mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex]);
					
					// In mode 2 only the strokes of the current buffer character are sent, cut out
					// with getStrokeArrayByIndex from first_stroke to last_stroke; in mode 0 the
					// whole stroke buffer is sent.
					if ((HWSettings.getFullScreenMode() == 2)) {
						model.updateAI(firstWordChar.charAt(0), (short) mRecogResults[mCurrentBufferIndex].mAI[0], c.charAt(0), (short) mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex], getStrokeArrayByIndex
							(mHWGridView.mInputStrokeAI, mRecogResults[mCurrentBufferIndex].first_stroke, mRecogResults[mCurrentBufferIndex].last_stroke));
					}
					else if ((HWSettings.getFullScreenMode() == 0))
					{
						model.updateAI(firstWordChar.charAt(0), (short) mRecogResults[mCurrentBufferIndex].mAI[0], c.charAt(0), (short) mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex], mHWGridView.mInputStrokeAI);
					}
					else
					{
						PPLog.debugLog(TAG, "Bug! It should not be here! for Single/Multi Character(s) in FullScreen");
					}
					// Replaces as many characters as the first button's label has, starting at the
					// buffer index. Example: composing "abc", index 1, first label "b", chosen "d"
					// gives "adc".
					mComposingText.replace(mCurrentBufferIndex, mCurrentBufferIndex + firstBtn.getText().toString().length(), btn.getText().toString());
					
					InputConnection ic = mInputMethodService.getCurrentInputConnection();

					// Without composing mode the text was committed earlier, so it is deleted
					// before being set as composing text again.
					if(!mUseComposing)
					{
						ic.beginBatchEdit();
						ic.deleteSurroundingText(mComposingText.length(), 0);
						ic.endBatchEdit();
					}
					ic.setComposingText(mComposingText, 1);
					// The whole composing text is shown again in both the candidate bar and the
					// buffer row, keeping the current slot selected.
					char[] setComposingWord = mComposingText.toString().toCharArray();
					mCandidateView.setData(setComposingWord);
					setKeybarLabel(mMultiRecogBufferKeyboard, mCurrentBufferIndex, setComposingWord, setComposingWord.length);

					// swapping the first word & the selected word in mRecogResult
					char ch = mRecogResults[mCurrentBufferIndex].mCandidate[0];
					mRecogResults[mCurrentBufferIndex].mCandidate[0] = mRecogResults[mCurrentBufferIndex].mCandidate[selectWordIndex];
					mRecogResults[mCurrentBufferIndex].mCandidate[selectWordIndex] = ch;
					// swapping the first ai & the selected ai in mRecogResult
					char ai = mRecogResults[mCurrentBufferIndex].mAI[0];
					mRecogResults[mCurrentBufferIndex].mAI[0] = mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex];
					mRecogResults[mCurrentBufferIndex].mAI[selectWordIndex] = ai;
				}
				if(mRecogResults != null)
					showCandidateAndRelation(mRecogResults[mCurrentBufferIndex].mCandidate, mRecogResults[mCurrentBufferIndex].num);
			}
		}
	};

	/**
	 * Buffer row handler: selects which recognized character's candidates are shown and highlights
	 * its button.
	 */
	View.OnClickListener onMultiRecogBufferBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Prevent erasing too many strokes.
			if (HWSettings.getWaitWriting())
			{
				mHWGridView.clearInputStroke();
				mTempView.clearInputStroke();
			}
			// Before any recognition result exists there is nothing to show for a buffer slot.
			if(null == mRecogResults)
			{
				return;
			}

			Button btn = (Button) v;
			CharSequence keyText = btn.getText();
			LinearLayout bufferBtnLayout = (LinearLayout) mMultiRecogBufferSkbView.getChildAt(0);
			int childCount = bufferBtnLayout.getChildCount();
			// Only buttons that have a matching result count. Example: 3 results and 6 buttons
			// give length 3; a click on a button past index 2 leaves index at 3, which falls back
			// to the last slot, 2.
			int length = Math.min(mRecogResults.length, childCount);
			if (keyText != null && keyText.length() > 0)
			{
				int index = 0;
				for (index = 0; index < length; index++)
				{
					if (bufferBtnLayout.getChildAt(index) == v)
					{
						break;
					}
				}
				if (index < length)
				{
					mCurrentBufferIndex = index;
				}
				else
				{
					mCurrentBufferIndex = length - 1;
				}
				if(mRecogResults != null)
				{
					showCandidateAndRelation(mRecogResults[mCurrentBufferIndex].mCandidate, mRecogResults[mCurrentBufferIndex].num);
					setBufferKeyDownDrawable(mCurrentBufferIndex);
				}
			}
		}
	};

	/**
	 * Candidate handler for mode 1: commits the clicked text at once instead of editing a
	 * composing buffer, clears the ink on both views, and shows relations for the committed text.
	 */
	View.OnClickListener onNewCandidateBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mHWGridView != null) {
				PPLog.debugLog("FHK","clear input stroke mHWGridView");
				mHWGridView.clearInputStroke();
			}
			if(mTempView != null) {
				PPLog.debugLog("FHK","clear input stroke mTempView");
				mTempView.clearInputStroke();
			}

			Button btn = (Button) v;
			CharSequence cc = btn.getText();

			InputConnection ic = mInputMethodService.getCurrentInputConnection();

			ic.commitText(cc ,1);

			// The composing buffer is emptied before finishComposingText so that the next stroke
			// starts a new word.
			resetComposingText();
			ic.finishComposingText();

			resetAllKeybar();

			// convertRelations supplies the follow-up words shown in the relation bar; if it gives
			// none, the bar keeps its current data.
			String[] relation = convertRelations(cc);

			if (relation != null && relation.length > 0) {
				mRelationView.setRelationData(relation);
			}
		}
	};

	/**
	 * Relation handler: adds the rest of the clicked relation label to the composing text, commits
	 * it and looks up new relations for the result. Any exception is logged, not rethrown.
	 */
	View.OnClickListener onRelationBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// Prevent erasing too many strokes.
				if (HWSettings.getWaitWriting())
				{
					mHWGridView.clearInputStroke();
					mTempView.clearInputStroke();
				}

				Button btn = (Button) v;
				CharSequence c = btn.getText();
				// A label of one character has nothing after its leading character to insert.
				if (c == null || c.length() < 2)
				{
					return;
				}

				// Drop the leading character and the trailing '\0' padding.
				c = c.subSequence(1, c.length());
				while (c.charAt(c.length() - 1) == '\0')
				{
					c = c.subSequence(0, c.length() - 1);
				}
				if (c != null && c.length() > 0)
				{
					// The association model is updated with the full label, including its leading
					// character.
					String sendString = btn.getText().toString();
					updateAssociate(sendString);
					InputConnection ic = mInputMethodService.getCurrentInputConnection();
					if(!mUseComposing)
					{
						ic.beginBatchEdit();
						ic.deleteSurroundingText(mComposingText.length(), 0);
						ic.endBatchEdit();
					}
					PPLog.debugLog(TAG, "mHWGridView.mFullscreen ? " + mHWGridView.mIsFullScreen);
					PPLog.debugLog(TAG, "mTempView.mFullscreen ? " + mTempView.mIsFullScreen);
					PPLog.debugLog(TAG, "overlap writing ? " + HWSettings.getOverlapWritingState());
					PPLog.debugLog(TAG, "full screen mode = ? " + HWSettings.getFullScreenMode());
					PPLog.debugLog(TAG, "mCurrentBufferIndex = " + mCurrentBufferIndex);
					// With overlap writing in fullscreen mode 1, the suffix is appended at the
					// end; otherwise it goes right after the current buffer character. Example:
					// composing "ab", index 0, suffix "x" gives "axb".
					if (mHWGridView.mIsFullScreen && mTempView.mIsFullScreen && HWSettings.getOverlapWritingState() && (HWSettings.getFullScreenMode() == 1))
					{
						mHWGridView.clearInputStroke();
						mTempView.clearInputStroke();
						mComposingText.insert(mComposingText.length(), c);
					}
					else if(mComposingText.length() == 0)
					{
						mComposingText.insert(0, c);
					}
					else
					{
						mComposingText.insert(mCurrentBufferIndex+1, c);
					}
					// From here c is the whole composing text, so the next relations are looked up
					// from everything just committed.
					c = mComposingText.subSequence(0, mComposingText.length());

					// Whether or not setComposingText is allowed, finishComposingText runs next,
					// so the composing state always ends here.
					if (Utility.allowEvaluation(mInputMethodService) || Utility.isAllFunctionsEnabled(mInputMethodService))
					{
						ic.setComposingText(mComposingText, 1);
					}
					else
					{
						PPLog.debugLog(TAG, "setComposingText not allowed");
					}

					ic.finishComposingText();
					resetComposingText();
					resetAllKeybar();
					RelationModel.getInstance(mInputMethodService);
					PPLog.debugLog(TAG, "******** FullscreenHandwriteKeyboard, calling convertRelations with word = " + c);
					String[] relation = convertRelations(c);
					if (relation != null && relation.length > 0)
					{
						mRelationView.setRelationData(relation);
					}
				}
			}
			catch (Exception e)
			{
				PPLog.releaseLog(TAG, "發生錯誤", e);
			}
		}
	};

	/**
	 * Update Association after a word is committed
	 */
	private void updateAssociate(String value) {
		// With the PUA converter setting on, each char's code point is sent through the UTF-32 to
		// UTF-16 JNI conversion before the association model is updated; otherwise the value goes
		// in unchanged.
		RelationModel model = RelationModel.getInstance(mInputMethodService);
		if (HWSettings.getPUAConverter(mInputMethodService)) {
			PPLog.debugLog(TAG, "******** value = " + value);
			// Buffers hold 2n+1 entries for n chars; only the first n are filled and converted.
			// Example: "ab" gives arrays of 5 and nNum 2.
			short[] oldvalue = new short[value.length() * 2 + 1];
			int[] newvalue = new int[value.length() * 2 + 1];

			int i = 0;
			for (i = 0; i < value.length(); i++)
				newvalue[i] = value.codePointAt(i);

			int nNum = i;
			JNISDK_HWR.HWRConvertUTF32_2_UTF16(newvalue, oldvalue, nNum);

			String converted = "";
			for (i = 0; i < value.length(); i++)
				converted += String.copyValueOf(Character.toChars(oldvalue[i] & 0x0FFFF));
			model.updateAssociate(converted);
		} else {
			model.updateAssociate(value);
		}
	}

	@Override
	public void onInitializeInterface()
	{
		// Both writing popups are closed before the base class sets up the interface again.
		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		Utility.dismissPopupWindow(mFullscreenTempPopupWindow);
		super.onInitializeInterface();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting)
	{
		/*
		 * 设置mService
		 */
		ImeShareProcess.setService(mInputMethodService); 
		// Read again on every input session; the click handlers and onKey check it before setting
		// composing text.
		mUseComposing = ImeShareProcess.CheckEnableCompose();
		PPLog.debugLog(TAG, "mUseComposing=" + mUseComposing);
		super.onStartInput(attribute, restarting);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting)
	{
		// Used for the default display width, which becomes the width of both writing views.
		WindowManager wm = (WindowManager) mInputMethodService.getSystemService(mInputMethodService.WINDOW_SERVICE);
		mCurrentBufferIndex = 0;
		mCurrentEditor = info;
		mCurrentCursorPos = info.initialSelEnd;

		// The inflated layout's own children are removed; below it gets, in order, the buffer row,
		// the candidate row, in portrait a separate relation row, and then the toolbar.
		mInputView = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(R.layout.sbk, null);
		if (mInputView != null)
		{
			mInputView.removeAllViews();
		}

		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		Utility.dismissPopupWindow(mFullscreenTempPopupWindow);

		int mode = HWSettings.getFullScreenMode();
		// The buffer row's first child is removed and the buffer controller's layout is inserted
		// at index 0 in both branches, so the move-cursor view is child 1 afterwards.
		LinearLayout linearlayout1 = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(R.layout.handwriting_buffer_row, null);
		linearlayout1.setBackgroundColor(Color.BLACK);
		linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout1.setWeightSum(1);
		linearlayout1.removeViewAt(0);
		Resources r = mInputMethodService.getResources();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f);
		// 10 dp converted to pixels, used as right padding so the bars do not touch their
		// neighbours.
		float px10DevicesDensityDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		// Mode 2 keeps a buffer controller with its buttons and records each button's background
		// so the highlight can be undone.
		if(mode == 2) {
			mMultiRecogBufferKeyboard = new CandidateController();
			mMultiRecogBufferKeyboard.setService(this);
			mMultiRecogBufferKeyboard.onInitialize(onMultiRecogBufferBtnClickListener,6);
			mMultiRecogBufferKeyboard.setPageButtonVisibility(false);
			mMultiRecogBufferKeyboard.getLayout().setPadding(0, 0, (int) px10DevicesDensityDpi, 0);
			mMultiRecogBufferKeyboard.getLayout().setLayoutParams(param);
			linearlayout1.addView(mMultiRecogBufferKeyboard.getLayout(), 0);
			// Child 1 of the controller layout is its CandidateView; its first child is the layout
			// holding the buffer buttons.
			mMultiRecogBufferSkbView = (CandidateView) ((LinearLayout) linearlayout1.getChildAt(0)).getChildAt(1);
			LinearLayout ll = (LinearLayout) mMultiRecogBufferSkbView.getChildAt(0);
			int count = ll.getChildCount();
			mBufferNormalKeyBackground = new Drawable[count];
			for (int i = 0; i < count; i++)
			{
				mBufferNormalKeyBackground[i] = ll.getChildAt(i).getBackground();
			}
		}else
		{
			// The layout is still inserted to keep the row's child order, and the reference is
			// then dropped so the buffer code sees null.
			mMultiRecogBufferKeyboard = new CandidateController();
			mMultiRecogBufferKeyboard.setService(this);
			mMultiRecogBufferKeyboard.onInitialize(onMultiRecogBufferBtnClickListener,0);
			mMultiRecogBufferKeyboard.setPageButtonVisibility(false);
			mMultiRecogBufferKeyboard.getLayout().setPadding(0, 0, (int) px10DevicesDensityDpi, 0);
			mMultiRecogBufferKeyboard.getLayout().setLayoutParams(param);
			linearlayout1.addView(mMultiRecogBufferKeyboard.getLayout(), 0);
			mMultiRecogBufferKeyboard = null;
		}

		param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f);
		mMoveCursorKeyboardView = (ZenvetiaSkbView) linearlayout1.getChildAt(1);
		mMoveCursorKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.handwriting_move_cursor_continuous);
		PPLog.debugLog(TAG, "mMoveCursorKeyboard = " + mMoveCursorKeyboard);
		mMoveCursorKeyboardView.setKeyboard(mMoveCursorKeyboard);

		PPLog.debugLog(TAG, "mMoveCursorKeyboardView width: " + mMoveCursorKeyboardView.getWidth());

		mMoveCursorKeyboardView.setOnKeyboardActionListener(this);
		mMoveCursorKeyboardView.setPreviewEnabled(false);
		mMoveCursorKeyboardView.setLayoutParams(param);

		mInputView.addView(linearlayout1);

		mCandidateView = new CandidateController();
		mCandidateView.setService(this);
		// Mode 1 commits candidates straight away; every other mode uses the correcting candidate
		// handler.
		if (HWSettings.getFullScreenMode() != 1)
		{
			mCandidateView.onInitialize(onCandidateBtnClickListener);
		}
		else
		{
			mCandidateView.onInitialize(onNewCandidateBtnClickListener);
		}

		mRelationView = new CandidateController();
		PPLog.debugLog("Aldo 測試", "FullscreenHandwriteKeyboard.onStartInputView, mRelationView 已經配置.");
		mRelationView.setService(this);
		mRelationView.onInitialize(onRelationBtnClickListener);

		mSymbolSkbView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(R.layout.handwriting_symbol_view, null);

		mSymbolKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.handwriting_symbols);

		mSymbolSkbView.setKeyboard(mSymbolKeyboard);
		mSymbolSkbView.setOnKeyboardActionListener(this);
		// Lets onTouch commit a long-press preview on release.
		mSymbolSkbView.setOnTouchListener(this);

		Resources res = mInputMethodService.getResources();
		// Portrait puts candidates (0.75) and symbols (0.25) in one row and the relations in a row
		// of their own; landscape shares one row as candidates 0.35, relations 0.5 and symbols
		// 0.15. Each set of weights adds up to the weight sum of 1.
		if (Utility.isPortrait(mInputMethodService))
		{

			LinearLayout linearlayoutCandidate = new LinearLayout(mInputMethodService);
			linearlayoutCandidate.setBackgroundColor(Color.BLACK);
			linearlayoutCandidate.setOrientation(LinearLayout.HORIZONTAL);
			linearlayoutCandidate.setWeightSum(1);

			param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.75f);
			px10DevicesDensityDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
			mCandidateView.getLayout().setPadding(0, 0, (int) px10DevicesDensityDpi, 0);
			mCandidateView.getLayout().setLayoutParams(param);
			mCandidateView.setPageButtonVisibility(false);

			param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.25f);
			mSymbolSkbView.setLayoutParams(param);

			linearlayoutCandidate.addView(mCandidateView.getLayout());
			linearlayoutCandidate.addView(mSymbolSkbView);

			mInputView.addView(linearlayoutCandidate);

			DisplayMetrics dm = mInputMethodService.getResources().getDisplayMetrics();
			param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			mRelationView.getLayout().setLayoutParams(param);
			mRelationView.setPageButtonVisibility(false);

			// Minimum height in pixels, so the relation row keeps some space even while empty.
			mRelationView.getLayout().setMinimumHeight(50);

			mInputView.addView(mRelationView.getLayout());

		}
		else
		{
			LinearLayout linearlayoutCandidate = new LinearLayout(mInputMethodService);
			linearlayoutCandidate.setBackgroundColor(Color.BLACK);
			linearlayoutCandidate.setOrientation(LinearLayout.HORIZONTAL);
			linearlayoutCandidate.setWeightSum(1);

			param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.35f);
			float px14DevicesDensityDpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());
			mCandidateView.getLayout().setPadding(0, 0, (int) px14DevicesDensityDpi, 0);
			mCandidateView.getLayout().setLayoutParams(param);
			mCandidateView.setPageButtonVisibility(false);

			param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f);
			mRelationView.getLayout().setPadding(0, 0, (int) px14DevicesDensityDpi, 0);
			mRelationView.getLayout().setLayoutParams(param);
			mRelationView.setPageButtonVisibility(false);
			param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.15f);
			mSymbolSkbView.setLayoutParams(param);

			linearlayoutCandidate.addView(mCandidateView.getLayout());
			linearlayoutCandidate.addView(mRelationView.getLayout());
			linearlayoutCandidate.addView(mSymbolSkbView);

			mInputView.addView(linearlayoutCandidate);

		}

		mToolbarKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.handwriting_fullscreen);
		// Styles the toolbar keys before the keyboard is attached to the view.
		initKeyStyle(mToolbarKeyboard);
		mToolbarSkbView.setPreviewEnabled(true);
		mToolbarSkbView.setKeyboard(mToolbarKeyboard);
		mToolbarSkbView.setOnKeyboardActionListener(this);
		mToolbarSkbView.setOnTouchListener(this);
		mInputView.addView(mToolbarSkbView);


		// At this point mInputView has not been laid out and reports height 0, so this first value
		// is the full visible height; the delay timer recomputes it after layout.
		mInputMethodService.getWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(mVisibleDisplayRect);
		mFullscreenHWGridHeight = mVisibleDisplayRect.height() - mInputView.getHeight();

		PPLog.debugLog(TAG, "******** mVisibleDisplayRect.height() = " + mVisibleDisplayRect.height() + " mInputView.getHeight() = " + mInputView.getHeight());


		PPLog.debugLog("測試", "全螢幕書寫, 版面配置的高度為 : " + mInputView.getHeight());
		PPLog.debugLog("測試", "全螢幕書寫, 可見的顯示區的高度為 : " + mVisibleDisplayRect.height());
		PPLog.debugLog("測試", "全螢幕書寫, 上方書寫區的高度為 : " + mFullscreenHWGridHeight);


		// The grid view draws on a transparent background over the app and is sized to the display
		// width and the writing-area height.
		mHWGridView = (HandwriteView) mInputMethodService.getLayoutInflater().inflate(R.layout.fullscreen_input, null);
		mHWGridView.mIsFullScreen = true;
		mHWGridView.mFullScreenColor = Color.TRANSPARENT;
		mHWGridView.setBackgroundDrawable(null);
		mHWGridView.init(this, wm.getDefaultDisplay().getWidth(), mFullscreenHWGridHeight);

		mTempView = (HandwriteView) mInputMethodService.getLayoutInflater().inflate(R.layout.fullscreen_input, null);
		// The bottom caption of the temp view is the settings label for the current mode, taken
		// from the mode list by the same index.
		String[] fullScreenModeList = mInputMethodService.getResources().getStringArray(R.array.setting_fullscreen_mode_list);
		mTempView.setBackgroundDrawable(null);
		if (HWSettings.getFullScreenMode() == 2)
		{
			mTempView.mBottomString = fullScreenModeList[2];
		}
		else if (HWSettings.getFullScreenMode() == 0)
		{
			mTempView.mBottomString = fullScreenModeList[0];
		}
		else if (HWSettings.getFullScreenMode() == 1)
		{
			mTempView.mBottomString = fullScreenModeList[1];
		}
		mTempView.setBackgroundDrawable(null);
		mTempView.mIsFullScreen = true;

		// The temp view gets no callback target; its touches are passed on to mHWGridView, which
		// was initialised with this keyboard. The grid view passes touches back only while
		// wait-writing is on.
		if (DoubleDraw)
		{
			mTempView.init(null, wm.getDefaultDisplay().getWidth(), mFullscreenHWGridHeight);
			mTempView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Each touch-down shows the full-frame popup again at the writing-area
						// position, as it is closed after recognition.
						if (mFullscreenHWPopupWindow != null)
						{
							PPLog.debugLog(TAG, "show popup window while onTouch");
							mFullscreenHWPopupWindow.showAtLocation(mToolbarSkbView, Gravity.TOP | Gravity.LEFT, 0, -mFullscreenHWGridHeight);
						}
					}
					if (mHWGridView != null)
					{
						mHWGridView.onTouchEvent(event);
					}
					// Returning false leaves the event for the temp view's own handling too, so
					// both views draw the ink.
					return false;
				}
			});

			mHWGridView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (HWSettings.getWaitWriting())
					{
						if (mTempView != null)
						{
							mTempView.onTouchEvent(event);
						}
					}
					return false;
				}
			});
		}
		else
		{
			// Not taken while DoubleDraw stays true; then the temp view would report to this
			// keyboard by itself.
			mTempView.init(this, wm.getDefaultDisplay().getWidth(), mFullscreenHWGridHeight);
		}

		mInputMethodService.setInputView(mInputView);
		resetAllKeybar();
		super.onStartInputView(info, restarting);
		PPLog.debugLog(TAG, "onStartInputView : popup window show delay = 500");
		// Popup creation waits 500 ms for layout; FullscreenPopupDelayShowTimer.run checks that
		// the view is shown before it builds anything.
		mPopupDelayShowTimer.startTimer(500);
	}

	/**
	 * Empties the candidate, relation and buffer bars and the composing buffer; each part is
	 * skipped when its view is null, so this can run before setup or after teardown.
	 */
	@Override
	protected void resetAllKeybar()
	{
		if (mCandidateView != null)
		{
			mCandidateView.setData(null);
		}
		if (mRelationView != null)
		{
			mRelationView.setData(null);
		}
		setKeybarLabel(mMultiRecogBufferKeyboard, 0, null, 0);
		resetBufferKeyDownDrawable(true);
		resetComposingText();
	}

	@Override
	public void DismissPopup()
	{
		// Closes both writing popups and commits any composing text as it is before clearing the
		// bars.
		PPLog.debugLog("CustomerReport_20180409","FullscreenHandwriteKeyboard.DismissPopup");
		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		Utility.dismissPopupWindow(mFullscreenTempPopupWindow);
		if (mInputMethodService.getCurrentInputConnection() != null)
		{
			mInputMethodService.getCurrentInputConnection().finishComposingText();
		}
		resetAllKeybar();
	}

	/**
	 * Fills the candidate bar with the converted candidates and the relation bar with relations
	 * for the first candidate's code point, masked to 16 bits. num is not read; any exception is
	 * logged.
	 */
	@Override
	protected void showCandidateAndRelation(char[] candidate, int num)
	{
		PPLog.releaseLog(TAG, "showCandidateAndRelation");
		if (mCandidateView == null)
		{
			return;
		}

		if (mRelationView == null)
		{
			return;
		}
		try
		{
			char[] candidate_str = convertCode(candidate);
			mCandidateView.setData(candidate_str);
			String[] relation = null;

			if (HWSettings.getPUAConverter(mInputMethodService)) {

				String candidate_str3 = String.copyValueOf(Character.toChars(String.valueOf(candidate).codePointAt(0)&0x0FFFF));

				relation = convertRelations(candidate_str3.subSequence(0, candidate_str3.length()));
			}
			else
			{
				String candidate_str2 = String.valueOf(Character.toChars(String.valueOf(candidate).codePointAt(0)&0x0FFFF));
				relation = convertRelations(candidate_str2.subSequence(0, candidate_str2.length()));
			}

			int size = 0;
			if(relation!=null)
				size = relation.length;
			mRelationView.setRelationData(relation);

		}
		catch (Exception e)
		{
			PPLog.releaseLog(TAG, "showCandidateAndRelation exception, " + e.getMessage(), e);
		}

	}
	/**
	 * Selects which recognize overload does work: the one-argument one sets it from the mode on
	 * each call, while the three-argument one only ever sets it to true.
	 */
	boolean bRepeatRecongize = false;

	/**
	 * Mode 1 returns null here so that the repeat-ink overload handles the strokes. Other modes
	 * run multi recognition in mode 2 and single recognition otherwise, and keep the result in
	 * mRecogResults for the click handlers. On an exception the previous results are returned.
	 */
	@Override
	public RecogResult[] recognize(short[] inputstroke)
	{

		int mode = HWSettings.getFullScreenMode();
		PPLog.debugLog(TAG, "full screen mode = ? " + mode);

		PPLog.debugLog(TAG, "overlap write = " + HWSettings.getOverlapWritingState());
		if ( (mode == 1) )
		{
			bRepeatRecongize = true;
		}
		else
		{
			bRepeatRecongize = false;
		}

		PPLog.debugLog(TAG, "bRepeatRecognize = " + bRepeatRecongize);
		try
		{
			if (!bRepeatRecongize)
			{
				//Count evaluations, skip recognize if reach limit
				if (!Utility.updateEvaluationCount(mInputMethodService))
				{
					// When the evaluation count cannot be updated, elements 4 and 5 of the stroke
					// array are overwritten before the array is passed on.
					inputstroke[4]=-1;
					inputstroke[5]=0;
				}

					if (mode == 2)
					{
						PPLog.debugLog(TAG, "multi recog");
						mRecogResults = mModel.multiRecognize(getSignatureString(), inputstroke);
					}
					else
					{
						PPLog.debugLog(TAG, "single recog");
						mRecogResults = mModel.singleRecognize(getSignatureString(), inputstroke);
					}
					return mRecogResults;
			}
			return null;
		}
		catch (Exception e)
		{
			PPLog.releaseLog(TAG, e.getMessage(), e);
		}
		return mRecogResults;
	}

	/**
	 * Repeat-ink recognition: works only once bRepeatRecongize is true, which happens here for
	 * mode 1 with overlap writing or earlier in the one-argument overload for mode 1. It returns
	 * the packed candidate chars from repeatInkRecognize, or null.
	 */
	@Override
	public char[] recognize(short[] inputStroke, short last_stroke, char[] candidate)
	{
		PPLog.releaseLog(TAG, "recognize");
		char[] candidateStr = null;
		if (HWSettings.getFullScreenMode() == 1 && HWSettings.getOverlapWritingState())
		{
			bRepeatRecongize = true;
		}

		PPLog.debugLog(TAG, "bRepeatRecognize = " + bRepeatRecongize);
		if (!bRepeatRecongize)
		{
			PPLog.debugLog(TAG, "in repeat recognize function, but not for repeat recognition!");
			return null;
		}
		if (mModel != null && inputStroke != null)
		{
			try
			{
				PPLog.debugLog(TAG, "calling repeatInkRecognize");

				//Count evaluations, skip recognize if reach limit
				if (!Utility.updateEvaluationCount(mInputMethodService))
				{
					inputStroke[4]=-1;
					inputStroke[5]=0;
				}

				candidateStr = mModel.repeatInkRecognize(getSignatureString(), inputStroke, last_stroke, candidate);
				PPLog.debugLog(TAG, "repeatInkRecognize done");
			}
			catch (Exception e)
			{
				PPLog.releaseLog(TAG, e.getMessage());
				e.printStackTrace();
			}
			PPLog.debugLog(TAG, "lastStroke = " + last_stroke);

		}
		return candidateStr;
	}

	/**
	 * Shows overlap results: the first result becomes the composing text, and relations are looked
	 * up for its last code point. Callers must pass at least one element, since relation[0] is
	 * read.
	 */
	private void showCandidateAndRelation(String[] relation)
	{
		PPLog.releaseLog(TAG, "showCandidateAndRelation");
		if (mCandidateView == null)
		{
			return;
		}
		if (mRelationView == null)
		{
			return;
		}
		RelationModel relationModel = RelationModel.getInstance(mInputMethodService);
		mCandidateView.setRelationData(relation);
		mComposingText = new StringBuilder(relation[0]);
		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		// Without composing mode the previous composing text is deleted from the field before the
		// new one is set.
		if(!mUseComposing)
		{
			ic.beginBatchEdit();
			ic.deleteSurroundingText(mComposingText.length(), 0);
			ic.endBatchEdit();
		}
		ic.setComposingText(mComposingText, 1);
		// codePointBefore at the string's length yields the last code point, so a final surrogate
		// pair stays whole.
		CharSequence c = String.copyValueOf(Character.toChars(relation[0].codePointBefore(relation[0].length())));

		String[] relationnew = convertRelations((CharSequence) c.subSequence(0, c.length()));
		int size = 0;

		if(relationnew !=null)
			size = relationnew.length;

		if (HWSettings.getPUAConverter(mInputMethodService) && size !=0 )
		{

			String relation_str[] = new String[size];

		   	// Fixed 16-entry buffers; only the first 16 chars of each relation are converted.
		   	short  oldvalue[]   = new short[16];
		   	int    newvalue[] = new int[16];

			for(int m = 0; m < size; m++)
			{
				String cand_str         = relationnew[m];
				int    cand_length      = 0;

				for(cand_length = 0; cand_length < cand_str.length() && cand_length < 16; cand_length++)
				{
					oldvalue[cand_length] = (short)cand_str.codePointAt(cand_length);
				}
				JNISDK_HWR.HWRConvertUTF16_2_UTF32(oldvalue, newvalue, cand_length);
				relation_str[m] = "";
				for(int j = 0; j < cand_str.length(); j++)
				{
					relation_str[m] += String.valueOf(Character.toChars(newvalue[j]));
				}
				// A trailing '\0' is added to each converted relation, the padding that
				// onRelationBtnClickListener trims from labels.
				relation_str[m] += String.copyValueOf(Character.toChars(0));
			}
			mRelationView.setRelationData(relation_str);
		}
		else
		{
			mRelationView.setRelationData(relationnew);
		}

	}

	/**
	 * Unpacks the repeat-ink result: each entry is a length L followed by its chars and takes 2L+1
	 * slots; parsing stops at a zero length or the array end. Example: [2,'a','b',x,x,1,...]
	 * yields "ab" and then continues at index 5.
	 */
	public void processRecogResult(char[] result)
	{
		PPLog.debugLog(TAG, "result length = " + result.length);
		PPLog.debugLog(TAG, "processRecogResult(char[] result");
		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		List<String> list = new ArrayList<String>();
		int index = 0;
		while (index < result.length && result[index] != 0)
		{
			String candStr = "";
			int stringLen = result[index];
		
			short  oldvalue[]   = new short[16];
			int    newvalue[] = new int[16];
			
			boolean bPUAConverter = HWSettings.getPUAConverter(mInputMethodService);
			// An entry is read only if index+L+1 is still inside the array; otherwise its string
			// stays empty and is skipped.
			if (index + stringLen + 1 < result.length)
			{
				for (int i = 0; i < stringLen; i++)
				{
					
					if(bPUAConverter)
					{
						// Each char is converted on its own from UTF-16 to UTF-32 when the PUA
						// converter is on.
						oldvalue[0] = (short)result[index+1+i];						
					
						JNISDK_HWR.HWRConvertUTF16_2_UTF32(oldvalue, newvalue, 1);						
						candStr += String.valueOf(Character.toChars(newvalue[0]));
						
					}
					else
					{
						PPLog.debugLog(TAG, "******** result[index + 1 + i] = 0x" + Integer.toHexString(result[index + 1 + i]));
						candStr += result[index + 1 + i];
					}
				}
			}
			index += stringLen * 2 + 1;
			if (candStr.length() != 0)
			{
				list.add(candStr);
			}
		}
		// No candidates leaves mOverlapResult null and the bars unchanged.
		if (list.size() != 0)
		{
			mOverlapResult = list.toArray(new String[list.size()]);
			showCandidateAndRelation(mOverlapResult);
		}
		else
		{
			mOverlapResult = null;
		}
		// Redraws the toolbar keys.
		mToolbarSkbView.invalidateAllKeys();
	}

	/**
	 * With the PUA converter on, each char (masked to 16 bits) goes through the UTF-16 to UTF-32
	 * JNI conversion and the string is rebuilt from the resulting code points, so the result may
	 * be longer than the input. With it off, the same array object is returned.
	 */
	private char[] convertCode(char[] a)
	{
		short  oldvalue[] = new short [a.length * 2 + 1];
		int newvalue[] = new int [a.length * 2 + 1];
	
		String candidate_converted = "";
		if (HWSettings.getPUAConverter(mInputMethodService))
		{
			int i = 0;
			for (i = 0; i < a.length; i++)
			{
				oldvalue[i] = (short)(Character.codePointAt(a, i)&0x0FFFF);
				PPLog.debugLog(TAG, "******** FullscreenHandwriteKeyboard, oldvalue[" + i + "]=0x"+ Integer.toHexString(oldvalue[i]));
			}
			int nNum = i;
			JNISDK_HWR.HWRConvertUTF16_2_UTF32(oldvalue, newvalue, nNum);
			
			for (i = 0; i < a.length; i++)
			{			
				PPLog.debugLog(TAG, "******** FullscreenHandwriteKeyboard, newvalue[" + i + "]=0x"+ Integer.toHexString(newvalue[i]));
				candidate_converted += String.valueOf(Character.toChars(newvalue[i]));
			}
			PPLog.debugLog(TAG, "******** FullscreenHandwriteKeyboard, candidate = " + candidate_converted);
			a = candidate_converted.toCharArray();
		}
		return a;
	}

	/**
	 * Reverse of convertCode: joins surrogate pairs into code points, converts them from UTF-32 to
	 * UTF-16 and keeps the low 16 bits of each, giving one char per code point.
	 */
	private String convertCode3216(String a)
	{

		String candidate_converted = "";

		short oldvalue[] = new short[a.length() * 2 + 1];
		int newvalue[] = new int[a.length() * 2 + 1];

		if (HWSettings.getPUAConverter(mInputMethodService))
		{

			char[] data = a.toCharArray();
			int len = data.length;
			//the count of codepoint
			int count = a.codePointCount(0, len);
			int k = 0;
			for (int i = 0; i < count; i++)
			{
				char h = data[k++];
				char l = 0;
				if (Character.isHighSurrogate(h))
				{
					// A high surrogate without a following low surrogate is passed on as a value
					// of its own.
					if (k < len && Character.isLowSurrogate(data[k]))
					{
						l = data[k++];
					}
				}
				if (l != 0)
				{
					newvalue[i] = Character.toCodePoint(h, l);
				}
				else
				{
					newvalue[i] = h;
				}
			}
			int nNum = count;

			JNISDK_HWR.HWRConvertUTF32_2_UTF16(newvalue, oldvalue, nNum);

			for (int i = 0; i < count; i++)
				candidate_converted += String.valueOf(Character.toChars(oldvalue[i] & 0x0FFFF));

		}
		else
		{
			candidate_converted = a;
		}

		return candidate_converted;
	}

	/**
	 * Uses the last result's candidates for the candidate bar, hands the top candidate to
	 * processGesture first, and otherwise builds the composing text from the first candidate of
	 * every result and fills the buffer row with it.
	 */
	@Override
	protected void processRecogResult(RecogResult[] result)
	{
		PPLog.releaseLog(TAG, "processRecogResult");

		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		// A null result from recognize, for example in mode 1, ends processing after the popup is
		// closed.
		if (result == null)
		{
			return;
		}
		int length = result.length;
		char[] candidateStr = convertCode(result[length - 1].mCandidate);
		int num = result[length - 1].num;

		resetComposingText();

		PPLog.debugLog(TAG, "candidateStr num=" + num);
		PPLog.debugLog(TAG, "candidateStr[0] =" + candidateStr[0]);

		// A single candidate equal to this character is logged as too little ink and changed to
		// '`' before gesture handling. With the PUA converter off, convertCode returned the same
		// array, so the stored candidate is changed as well.
		if (num == 1 && candidateStr[0] == '龘')
		{
			PPLog.debugLog(TAG, "Inking data is not enough!!!!");
			candidateStr[0] = '`';
		}

		// When the top candidate is handled as a gesture, the bars and composing text are left
		// cleared.
		if (processGesture(candidateStr[0]))
		{
			return;
		}
		showCandidateAndRelation(result[length - 1].mCandidate, num);
		String buffer = "";
		for (int i = 0; i < length; i++)
		{
			// Each result adds its top candidate, converted, to both the buffer string and the
			// composing text.
			char[] c = convertCode(String.valueOf(result[i].mCandidate[0]).toCharArray());
			buffer += String.copyValueOf(c);
			appendComposingText(String.copyValueOf(c));
		}
		mInputMethodService.getCurrentInputConnection().setComposingText(mComposingText, 1);
		setBufferWords(buffer.toCharArray());
	}

	/**
	 * Shows the chars on a controller and selects the button at index; num is not read, and a null
	 * controller makes it do nothing.
	 */
	protected void setKeybarLabel(CandidateController keySkb, int index, char[] candidateStr, int num)
	{
		if (keySkb == null)
		{
			return;
		}
		keySkb.setData(candidateStr);
		keySkb.setCurrentBtn(index);
	}

	/**
	 * Puts the composing characters on the buffer buttons and selects the last one. The pool is
	 * grown by the shortfall plus 10. Example: 8 buttons and 12 code points add 14 buttons.
	 */
	protected void setBufferWords(char[] word)
	{
		PPLog.releaseLog(TAG, "setBufferWords");
		if (mMultiRecogBufferKeyboard == null)
		{
			PPLog.debugLog(TAG, "mMultiRecogBufferKeyboard==null");
			return;
		}
		if (word == null)
		{
			setKeybarLabel(mMultiRecogBufferKeyboard, 0, null, 0);
			return;
		}
		CandidateView chineseCandidateView = (CandidateView) mMultiRecogBufferKeyboard.getLayout().findViewById(R.id.ChineseCandidateScrollView);
		LinearLayout layout = (LinearLayout)chineseCandidateView.findViewById(R.id.linearLayout1);
		int btnCount =  layout.getChildCount();
		String test = String.copyValueOf(word);
		int buf_length  = test.codePointCount(0, test.length());
		if(btnCount < buf_length) {
			mMultiRecogBufferKeyboard.addButtonToScrollView(buf_length-btnCount+10);
		}
		mCurrentBufferIndex = buf_length-1;
		setKeybarLabel(mMultiRecogBufferKeyboard, 0, word, buf_length);
		mSelectedButton = mCurrentBufferIndex;
		mActiveButtons = buf_length;
		setBufferKeyDownDrawable(mCurrentBufferIndex);
	}

	/**
	 * Gives every buffer button the first recorded background; the flag is not read, and it does
	 * nothing outside mode 2.
	 */
	private void resetBufferKeyDownDrawable(boolean selectAll)
	{
		PPLog.releaseLog(TAG, "resetBufferKeyDownDrawable");

		if ((mBufferNormalKeyBackground == null) || (mMultiRecogBufferKeyboard == null)) {
			return;
		}

		CandidateView chineseCandidateView = (CandidateView) mMultiRecogBufferKeyboard.getLayout().findViewById(R.id.ChineseCandidateScrollView);
		LinearLayout layout = (LinearLayout)chineseCandidateView.findViewById(R.id.linearLayout1);
		int btnCount =  layout.getChildCount();
		for (int i = 0; i <btnCount ; i++) {
		View buttonView= (View) layout.getChildAt(i);
		buttonView.setBackground(mBufferNormalKeyBackground[0]);
		}
		chineseCandidateView.invalidate();
	}

	/**
	 * Repaints at most mActiveButtons buttons with the normal background and then gives the
	 * current one the pressed background. It needs the buffer controller, so only mode 2 paths
	 * call it.
	 */
	private void setBufferKeyDownDrawable(int currentBufferIndex)
	{
		PPLog.releaseLog(TAG, "setBufferKeyDownDrawable");
		PPLog.debugLog(TAG, "currentBufferIndex = " + currentBufferIndex);
		CandidateView chineseCandidateView = (CandidateView) mMultiRecogBufferKeyboard.getLayout().findViewById(R.id.ChineseCandidateScrollView);
		LinearLayout layout = (LinearLayout)chineseCandidateView.findViewById(R.id.linearLayout1);
		int btnCount =  layout.getChildCount();
		PPLog.debugLog(TAG, "in setBufferKeyDownDrawable : btnCount = " + btnCount);
		if (btnCount > mActiveButtons)
		{
			btnCount = mActiveButtons;
		}
		PPLog.debugLog(TAG, "******** btnCount = " + btnCount);
		for (int i = 0; i < btnCount; i++) {
			if (i != currentBufferIndex && mBufferNormalKeyBackground != null)
			{
				PPLog.debugLog(TAG, "********mBufferNormalKeyBackground[0] = " + mBufferNormalKeyBackground[0]);
				layout.getChildAt(i).setBackgroundDrawable(mBufferNormalKeyBackground[0]);
			}
		}
		layout.getChildAt(currentBufferIndex).setBackgroundResource(R.drawable.candidate_btn_bg_down);
	}

	@Override
	protected void handleClose()
	{
		// Closes both popups, clears the grid ink, commits any composing text as it is and closes
		// the toolbar view.
		PPLog.releaseLog(TAG, "handleClose");
		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		Utility.dismissPopupWindow(mFullscreenTempPopupWindow);
		if(mHWGridView != null) {
			mHWGridView.clearInputStroke();
		}
		if (mInputMethodService.getCurrentInputConnection() != null)
		{
			mInputMethodService.getCurrentInputConnection().finishComposingText();
		}
		resetAllKeybar();
		if (mToolbarSkbView != null)
		{
			mToolbarSkbView.closing();
		}
	}

	/**
	 * Dispatches key codes: space with pending text, cursor arrows, the candidate, relation and
	 * buffer ranges, delete, newline, the emoji and symbol switches, and plain characters.
	 * Branches that do not return also reach super.onKey at the end.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes)
	{
		// Handle non punctuation key.
		Resources resource = mInputMethodService.getResources();
		// The range checks below use start >= code >= end, so they match only when the start IDs
		// are numerically at least the end IDs.
		int candidateYourStartID = resource.getInteger(R.integer.candidate_1);
		int candidateYourEndID = resource.getInteger(R.integer.candidate_8);
		int relationYourStartID = resource.getInteger(R.integer.relation_1);
		int relationYourEndID = resource.getInteger(R.integer.relation_8);
		int multiRecogBufferYourStartID = resource.getInteger(R.integer.buffer_mode_char1);
		int multiRecogBufferYourEndID = resource.getInteger(R.integer.buffer_mode_char8);
		int moveCursorInsteadOfLeftArrow = resource.getInteger(R.integer.move_cursor_left);
		int moveCursorInsteadOfRightArrow = resource.getInteger(R.integer.move_cursor_right);
		int moveCursorInsteadOfUpArrow = resource.getInteger(R.integer.move_cursor_up);
		int moveCursorInsteadOfDownArrow = resource.getInteger(R.integer.move_cursor_down);

		// Prevent erasing too many strokes.
		if (HWSettings.getWaitWriting())
		{
			if(mHWGridView != null){
				mHWGridView.clearInputStroke();
			}
			if(mTempView != null) {
				mTempView.clearInputStroke();
			}
		}

		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		if (ic == null)
		{
			PPLog.debugLog(TAG, "******** FHK : 0 ic == null");
			return;
		}

		// Space with pending text commits the composing text as it is and clears the bars; the
		// space itself is left to super.onKey.
		if (primaryCode == 32 && mComposingText.length() > 0)
		{
			resetComposingText();
			if (ic != null)
			{
				ic.finishComposingText();
			}
			else
			{
				PPLog.debugLog(TAG, "onKey : ic == null");
			}
			resetAllKeybar();
			Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		}
		else if (primaryCode == moveCursorInsteadOfLeftArrow || primaryCode == moveCursorInsteadOfRightArrow || primaryCode == moveCursorInsteadOfUpArrow
			|| primaryCode == moveCursorInsteadOfDownArrow)
		{
			PPLog.debugLog(TAG, "ic = " + ic + " mCurrentEditor + " + mCurrentEditor);
			if (ic != null)
			{
				int startPos, endPos;
				// These selection values come from the EditorInfo stored at onStartInputView and
				// are only logged; the cursor moves by synthetic DPAD key events.
				startPos = mCurrentEditor.initialSelStart;
				endPos = mCurrentEditor.initialSelEnd;
				int iLabel = 0;
				if (mCurrentEditor.label != null)
				{
					iLabel = mCurrentEditor.label.length();
					PPLog.debugLog(TAG, "mCurrentEditor.label = " + mCurrentEditor.label + " length = " + iLabel);
				}
				PPLog.debugLog(TAG, "********* onCursorMove, Start = " + startPos + " End = " + endPos);
				PPLog.debugLog(TAG, "********* mCurrentCursorPos = " + mCurrentCursorPos);
				if (primaryCode == moveCursorInsteadOfLeftArrow)
				{
					CharSequence chars;
					chars = ic.getTextBeforeCursor(1 /* n */, 0 /* flags */);
					if (chars != null)
					{
						Log.d(TAG, "******** text = " + chars);
					}
					mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
				}
				else if (primaryCode == moveCursorInsteadOfRightArrow)
				{
					CharSequence chars = ic.getTextAfterCursor(1 /* n */, 0 /* flags */);
					if (chars != null)
					{
						Log.d(TAG, "******** text = " + chars);
					}
					mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
				}
				else if (primaryCode == moveCursorInsteadOfUpArrow)
				{
					mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
				}
				else
				{
					mInputMethodService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
				}
			} // ic != null
			// After any cursor move the composing text is committed and the bars cleared, so later
			// corrections do not apply at the new position.
			resetComposingText();
			if (ic != null)
			{
				ic.finishComposingText();
			}
			else
			{
				PPLog.debugLog(TAG, "******** FHK : 2 ic == null");
			}
			resetAllKeybar();
			Utility.dismissPopupWindow(mFullscreenHWPopupWindow);

		}
		else if (primaryCode <= candidateYourStartID && primaryCode >= candidateYourEndID)
		{
		}
		else if (primaryCode <= relationYourStartID && primaryCode >= relationYourEndID)
		{
		}
		else if (primaryCode <= multiRecogBufferYourStartID && primaryCode >= multiRecogBufferYourEndID)
		{
			PPLog.debugLog(TAG, "click on buffer");
			// The buffer slot is the distance from the start ID. Example: the start ID gives slot
			// 0, start minus 2 gives slot 2.
			mCurrentBufferIndex = Math.abs(primaryCode - multiRecogBufferYourStartID);
			showCandidateAndRelation(mRecogResults[mCurrentBufferIndex].mCandidate, mRecogResults[mCurrentBufferIndex].num);
			setBufferKeyDownDrawable(mCurrentBufferIndex);
		}
		else if (primaryCode == Keyboard.KEYCODE_DELETE)
		{
			// With pending text, delete removes only its last character and returns without
			// calling super.onKey; with nothing pending, super.onKey handles the delete.
			if (mComposingText.length() > 0)
			{
				if(!mUseComposing)
				{
					if(ic!=null)ic.beginBatchEdit();
					if(ic!=null)ic.deleteSurroundingText(mComposingText.length(), 0);
					if(ic!=null)ic.endBatchEdit();
				}

				deleteLastComposingChar();
				if(ic!=null)ic.setComposingText(mComposingText, 1);

				if (mComposingText.length() > 0)
				{
					// In overlap mode 1 there are no per-character results to fall back on, so the
					// bars are simply cleared.
					if (HWSettings.getFullScreenMode() == 1 && HWSettings.getOverlapWritingState() == true)
					{
						PPLog.debugLog(TAG, "onKey : Delete");
					 	mCandidateView.setData(null);
						mRelationView.setData(null);
					}
					else if(mRecogResults!=null)
					{
					// Otherwise the last remaining character becomes current, its stored
					// candidates are shown again, and the buffer row is rebuilt from the shorter
					// text.
					mCurrentBufferIndex = mComposingText.length() - 1;
					char[] candidate = mRecogResults[mCurrentBufferIndex].mCandidate;
					if(candidate!=null)
					{
						showCandidateAndRelation(candidate, mRecogResults[mCurrentBufferIndex].num);
					}
					setBufferWords(mComposingText.toString().toCharArray());
					}
				}
				else
				{
					resetAllKeybar();
				}
				return;
			}
			else
			{
				resetAllKeybar();
				super.onKey(primaryCode, keyCodes);
				return;
			}
		}
		else if (primaryCode == 10)
		{
			// Newline clears the composing buffer and bars without committing here, then goes on
			// to super.onKey.
			resetComposingText();
			resetAllKeybar();
		}
		else if (primaryCode == 9786)
		{
			PPLog.debugLog(TAG, "切換到表情符號鍵盤");
			resetComposingText();

			if (ic != null)
			{
				ic.finishComposingText();
			}
			resetAllKeybar();

			// Any composing text is committed before switching to the emoji keyboard.
			mInputMethodService.switchToEmojiKeyboard();

		}
		else if (primaryCode == -107)
		{
			PPLog.debugLog(TAG, "切換到符號數字鍵盤");
			resetComposingText();
			if (ic != null)
			{
				ic.finishComposingText();
			}
			resetAllKeybar();

			mInputMethodService.switchToSymbolKeyboard();
		}
		else if (!isFunctionKey(primaryCode))
		{
			resetComposingText();
			if (ic != null)
			{
				ic.finishComposingText();
			}
			resetAllKeybar();
			if (ic != null)
			{
				ic.commitText(String.valueOf((char) primaryCode), 1);
			}
		}
		super.onKey(primaryCode, keyCodes);
	}

	/**
	 * Runs when writing starts. It commits composing text unless wait-writing is on and mTempView
	 * still holds ink (outside the first case), and it always clears the buffer and bars
	 * afterwards.
	 */
	@Override
	protected void viewActionDown()
	{
		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		if (mTempView.mIsFullScreen && HWSettings.getFullScreenMode() != 2 && mTempView.isEmptyCanvas())
		{
			PPLog.debugLog(TAG, "finishCompositingText 0");
			ic.finishComposingText();
		}
		else if (HWSettings.getWaitWriting() )
		{
			if (mTempView.isEmptyCanvas() )
			{
				PPLog.debugLog(TAG, "finishCompositingText 2");
				ic.finishComposingText();
			}
		}
		else
		{
			PPLog.debugLog(TAG, "finishCompositingText 1");
			ic.finishComposingText();
		}
		resetComposingText();
		resetAllKeybar();
	}

	/**
	 * Copies strokes index through last (inclusive) out of the point array, including the last
	 * stroke's marker pair, and sets the final element to 0. Example: [1,2,-1,0,3,4,5,6,-1,0] with
	 * index 1 and last 1 gives [3,4,5,6,-1,0].
	 */
	private short[] getStrokeArrayByIndex(short[] inputstroke, int index, int last)
	{
		if (inputstroke == null)
		{
			return null;
		}

		// Points are (x, y) pairs; a stroke ends where x == -1.
		int stroke_start = 0;

		for (int i = 0; i < index; i++)
		{
			while (inputstroke[stroke_start] != -1)
				stroke_start += 2;
			stroke_start += 2;
		}
		int stroke_end = stroke_start - 2;

		// Runs once for each stroke from index to last. Each pass steps over the previous -1
		// marker (the first pass onto stroke_start), then scans to the stroke's own marker.
		for (int i = 0; i <= last - index; i++)
		{
			stroke_end += 2;
			while (inputstroke[stroke_end] != -1)
				stroke_end += 2;
		}
		// stroke_end moves from the -1 to the entry after it, so the marker pair is inside the
		// copied range.
		stroke_end++;
		int stroke_length = stroke_end - stroke_start;
		int return_array = stroke_length + 1;
		short[] tmp = new short[return_array];

		System.arraycopy(inputstroke, stroke_start, tmp, 0, return_array);

		tmp[stroke_length] = 0;

		return tmp;
	}

	/**
	 * true shows the temp popup and shows then closes the full-frame popup, the same sequence the
	 * timer uses; false closes both.
	 */
	public void changeAlertAttribute(boolean attribute)
	{
		if (attribute)
		{
			if (mFullscreenTempPopupWindow != null)
			{
				mFullscreenTempPopupWindow.showAtLocation(mToolbarSkbView, Gravity.TOP | Gravity.LEFT, 0, -mFullscreenHWGridHeight);
			}
			if (mFullscreenHWPopupWindow != null)
			{
				mFullscreenHWPopupWindow.showAtLocation(mToolbarSkbView, Gravity.TOP | Gravity.LEFT, 0, -mFullscreenHWGridHeight);

			}
			if (mFullscreenHWPopupWindow != null)
			{
				mFullscreenHWPopupWindow.dismiss();
			}
		}
		else
		{
			if (mFullscreenTempPopupWindow != null)
			{
				mFullscreenTempPopupWindow.dismiss();
			}
			if (mFullscreenHWPopupWindow != null)
			{
				mFullscreenHWPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onFinishInputView(boolean finishingInput)
	{
		PPLog.releaseLog(TAG, "onFinishInputView");
		Utility.dismissPopupWindow(mFullscreenHWPopupWindow);
		Utility.dismissPopupWindow(mFullscreenTempPopupWindow);

		// Setting both popups to null makes the next timer run build new ones around the new
		// writing views.
		mFullscreenHWPopupWindow = null;
		mFullscreenTempPopupWindow = null;
		if (mInputView != null)
		{
			mInputView.removeAllViews();
		}
		mInputView = null;
		if (mHWGridView != null)
		{
			mHWGridView.recycle();
			mHWGridView = null;
		}
		if (mTempView != null)
		{
			mTempView.recycle();
			mTempView = null;
		}
		if (mToolbarSkbView != null)
		{
			mToolbarSkbView.closing();
			mToolbarSkbView = null;
		}

		if (mPreviewPopup != null && mPreviewPopup.isShowing()) {
			mPreviewPopup.dismiss();
			mPreviewPopup = null;
			SecondChoice = "";
		}

		// With both controllers null, showCandidateAndRelation and resetAllKeybar skip their work.
		mCandidateView = null;
		mRelationView = null;

		PPLog.debugLog("Aldo 測試", "FullscreenHandwriteKeyboard.onFinishInputView, mRelationView 被設置為 null.");

		mCurrentEditor = null;
		super.onFinishInputView(finishingInput);
	}

	@Override
	public void onFinishInput()
	{
		PPLog.releaseLog(TAG, "onFinishInput");
		mToolbarKeyboard = null;
		if (mInputView != null)
		{
			mInputView.removeAllViews();
		}
		mInputView = null;
		super.onFinishInput();
	}

	@Override
	public View getInputView()
	{
		return mInputView;
	}

	@Override
	protected ZenvetiaSkb getKeyboard()
	{
		return mToolbarKeyboard;
	}

	private boolean isLandscape()
	{
		PPLog.releaseLog(TAG, "isLandscape");
		Configuration orientation = mInputMethodService.getResources().getConfiguration();
		return orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Preview height is 1.5 times the key height only in portrait below 160 dpi, and 2 times
	 * otherwise. Example: key height 40 in portrait at 120 dpi gives 60.
	 */
	private int getPreviewheightDevcesDensityDpi(PenKeyboard.Key key)
	{
		if (key == null)
		{
			return 0;
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mInputMethodService.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int density = dm.densityDpi;

		if (density >= 240)
		{
			return isLandscape() ? key.height * 2 : key.height * 2;
		}
		else if (density < 240 && density >= 160)
		{
			return isLandscape() ? key.height * 2 : key.height * 2;
		}
		else
		{
			return isLandscape() ? key.height * 2 : (int) (key.height * 1.5);
		}

	}

    /**
     * Text of the open long-press preview; onTouch acts on it on release and then empties it.
     */
    private String SecondChoice;

	/**
	 * Long-press shows a second-choice preview above the key: the toolbar's fullscreen key gets an
	 * image preview, the emoji-switch key an emoji image, and two punctuation keys get "？" and
	 * "！". Other labels return without a preview, after any composing text has been committed.
	 */
	@Override
	public void onLongPress(int iLabel)
	{
		// Prevent erasing too many strokes.
		if (HWSettings.getWaitWriting())
		{
			if (mHWGridView != null)
			{
				mHWGridView.clearInputStroke();
			}
			if (mTempView != null)
			{
				mTempView.clearInputStroke();
			}
		}

		InputConnection ic = mInputMethodService.getCurrentInputConnection();
		if (ic == null)
		{
			PPLog.debugLog(TAG, "onLongPres, ic == null");
			return;
		}

		resetComposingText();
		if (ic != null)
		{
			ic.finishComposingText();
		}
		resetAllKeybar();

		ZenvetiaSkbView currentInputView = mSymbolSkbView;
		ZenvetiaSkb targetKeyBoard = mSymbolKeyboard;
		String tmp = "";
		switch (iLabel)
		{
			case -401:
				currentInputView = mToolbarSkbView;
				targetKeyBoard = mToolbarKeyboard;
				SecondChoice = Integer.toString(-800);
				tmp = SecondChoice;

				break;
			case 65292:
				tmp = "？";
				break;
			case 12290:
				tmp = "！";
				break;
			case -107:
				currentInputView = mToolbarSkbView;
				targetKeyBoard = mToolbarKeyboard;
				tmp = "☺";
				SecondChoice = "☺";

				break;
			default:
				return;
		}

		// Any preview still showing is closed, so only one popup exists at a time.
		if (mPreviewPopup != null && mPreviewPopup.isShowing())
		{
			mPreviewPopup.dismiss();
			mPreviewPopup = null;
			SecondChoice = "";
		}
		if (tmp.isEmpty() || currentInputView == null)
		{
			mPreviewPopup = null;
			SecondChoice = "";
			return;
		}
		// Looked up on the target keyboard for its position and size; the placement below assumes
		// the key is found.
		ZenvetiaSkb.SkbKey key = (ZenvetiaSkb.SkbKey) targetKeyBoard.searchKey(iLabel);

		// Turn on GUI view.
		mPreviewPopup = new PopupWindow(currentInputView);

		LayoutInflater inflt = (LayoutInflater) currentInputView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mPreviewPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		if (android.os.Build.VERSION.SDK_INT >= 22)
		{
			mPreviewPopup.setAttachedInDecor(false);
		}

		View pView;

		PPLog.debugLog(TAG, "******** tmp = " + tmp + " condition !Const.TOEMOJIKEYBOARD.equalsIgnoreCase(tmp) = "
			+ !"☺".equalsIgnoreCase(tmp));

		// Text previews are used for plain characters; the two switch actions get image previews.
		if (!"☺".equalsIgnoreCase(tmp) && !Integer.toString(-800).equalsIgnoreCase(tmp))
		{
			mPreviewText = (TextView) inflt.inflate(R.layout.keyboard_key_preview, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPreviewText.setLayoutParams(lp);
			mPreviewText.setTextColor(Color.BLACK);
			mPreviewText.setCompoundDrawables(null, null, null, null);
			mPreviewText.setText(tmp);

			int[] SKBTheme3 = new int[]{R.attr.keyPopupTextSize};

			TypedArray a = mInputMethodService.obtainStyledAttributes(2, SKBTheme3);
			int index = a.getIndex(2);
			// Falls back to 30 when the attribute is missing; the value is then applied in SP
			// units and also used as the exact measure size.
			int expected_size = a.getDimensionPixelSize(0, 30);

			a.recycle();

			mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) expected_size);
			mPreviewText.setTypeface(Typeface.DEFAULT_BOLD);

			PPLog.debugLog(TAG, "******** expected_size = " + expected_size);
			mPreviewText.measure(MeasureSpec.makeMeasureSpec(expected_size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(expected_size, MeasureSpec.EXACTLY));
			mPreviewTextSizeLarge = (int) mPreviewText.getTextSize();
			PPLog.debugLog(TAG, "******** 文字大小為 : " + mPreviewTextSizeLarge);

			mPreviewPopup.setContentView(mPreviewText);
			pView = mPreviewText;
		}
		else
		{
			ImageView imapreview = (ImageView) inflt.inflate(R.layout.keyboard_key_preview_image, null);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imapreview.setLayoutParams(lp);
			Drawable d = null;
			if ("☺".equalsIgnoreCase(tmp))
			{
				d = mInputMethodService.getResources().getDrawable(R.drawable.emoji_popup);
			}
			else if(Integer.toString(-800).equalsIgnoreCase(tmp))
			{
				d = mInputMethodService.getResources().getDrawable(R.drawable.switch_to_unfullscreen_popup);
			}

			if (d != null)
			{
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			imapreview.setImageDrawable(d);
			mPreviewPopup.setContentView(imapreview);
			pView = imapreview;
		}
		PPLog.debugLog(TAG, "******** pView = " + pView + " valid? " + pView.getSystemUiVisibility());
		PPLog.debugLog(TAG, "******** primaryCode = " + iLabel + " key = " + key + " targetKeyBoard = " + targetKeyBoard);
		int mPreviewOffset = currentInputView.mPreviewOffset;
		int mPreviewHeight = getPreviewheightDevcesDensityDpi(key);

		// Starts at the key's top-left, lifted by the preview height and adjusted by the view's
		// preview offset and its offset in the window.
		int popupPreviewX0 = 0 + key.x - pView.getPaddingLeft();
		int popupPreviewY0 = 0 + key.y - mPreviewHeight + mPreviewOffset;

		popupPreviewX0 += currentInputView.mOffsetInWindow[0];
		popupPreviewY0 += currentInputView.mOffsetInWindow[1];

		// Set clipping boundaries properly here
		int[] loc = new int[2];
		currentInputView.getLocationOnScreen(loc);
		int clipTop = loc[1];

		// Set the view
		int popupWidth = Math.max(1, key.width + pView.getPaddingLeft() + pView.getPaddingRight());
		// When the preview would start above the screen, it is moved 2.5 key widths toward the
		// middle of the view and down by its own height.
		if (clipTop + popupPreviewY0 < 0)
		{

			// Set overlap view x
			if (key.x + key.width <= currentInputView.getWidth() / 2)
			{
				popupPreviewX0 = popupPreviewX0 + (int) (key.width * 2.5);
			}
			else
			{
				popupPreviewX0 = popupPreviewX0 - (int) (key.width * 2.5);
			}

			// Set overlap view y
			popupPreviewY0 = popupPreviewY0 + mPreviewHeight;
		}

		// Not touchable, so the release still reaches the key view and its onTouch.
		mPreviewPopup.setTouchable(false);

		mPreviewPopup.setWidth(popupWidth);
		mPreviewPopup.setHeight(mPreviewHeight);
		mPreviewPopup.showAtLocation(currentInputView, Gravity.NO_GRAVITY, popupPreviewX0, popupPreviewY0);
		SecondChoice = tmp;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// On release with a preview pending: the symbol-switch label runs the -107 key, "☺" opens
		// the emoji keyboard, "-800" toggles fullscreen handwriting, and anything else is
		// committed. The event is always consumed.
		if (event.getAction() == MotionEvent.ACTION_UP && mPreviewPopup != null)
		{
			PPLog.debugLog(TAG, "文字釋放 : " +SecondChoice);

			if (mInputMethodService.getResources().getString(R.string.symbol_switch_label).equals(SecondChoice))
			{
				onKey(-107, null);
			}
			else if ("☺".equalsIgnoreCase(SecondChoice))
			{
				if (mPreviewPopup.isShowing())
				{
					mPreviewPopup.dismiss();
				}
				mPreviewPopup = null;
				SecondChoice = "";
				mInputMethodService.switchToEmojiKeyboard();
				return true;


			}
			else if(Integer.toString(-800).equalsIgnoreCase(SecondChoice))
			{
				if (mPreviewPopup.isShowing())
				{
					mPreviewPopup.dismiss();
				}
					mPreviewPopup = null;
					SecondChoice = "";
					mInputMethodService.switchHandwriteFullscreen();
					return true;
			}
			else
			{
				// The cursor argument equals the text length, so the cursor lands after the
				// committed text.
				mInputMethodService.getCurrentInputConnection().commitText(SecondChoice, SecondChoice.length());
			}
			if (mPreviewPopup.isShowing())
			{
				mPreviewPopup.dismiss();
			}
			mPreviewPopup = null;
			SecondChoice = "";
			return true;

		}
		return false;
	}
	/**
	 * Handler that posts itself. mTimerPending records whether a post is queued so that startTimer
	 * can cancel it first, leaving only one run pending.
	 */
	private class FullscreenPopupDelayShowTimer extends Handler implements Runnable
	{
		private boolean mTimerPending = false;

		public void startTimer(long mSeconds)
		{
			PPLog.debugLog(TAG, "Popupwindow startTimer ");
			removeTimer();
			mTimerPending = true;
			this.postDelayed(this, mSeconds);
		}

		public boolean removeTimer()
		{
			if (mTimerPending)
			{
				mTimerPending = false;
				this.removeCallbacks(this);
				return true;
			}
			return false;
		}

		@Override
		public void run()
		{
			// Does nothing if the IME window or the input view is hidden or gone, for example
			// after onFinishInputView.
			if (!mInputMethodService.getWindow().isShowing())
			{
				PPLog.debugLog(TAG, "mInputMethodService.getWindow().isShowing return false");
				return;
			}
			if (mInputView == null)
			{
				PPLog.debugLog(TAG, "mInputView==null");
				return;
			}

			if (mInputView.isShown() == false)
			{
				PPLog.debugLog(TAG, "mInputView.isShown()==false");
				return;
			}

			if (mHWGridView != null)
			{
				PPLog.debugLog(TAG, "Popupwindow HW Fulscreen ");
				mInputMethodService.getWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(mVisibleDisplayRect);
				// Recomputed now that the input view has been laid out, replacing the value taken
				// at setup.
				mFullscreenHWGridHeight = mVisibleDisplayRect.height() - mInputView.getHeight();
				// The temp popup covers the writing area and is reused, only resized, on later
				// runs.
				if (mFullscreenTempPopupWindow == null)
				{
					mFullscreenTempPopupWindow = new PopupWindow(mTempView, mVisibleDisplayRect.width(), mFullscreenHWGridHeight);
					mFullscreenTempPopupWindow.setBackgroundDrawable(null);
					if (android.os.Build.VERSION.SDK_INT >= 22)
					{
						mFullscreenTempPopupWindow.setAttachedInDecor(false);
					}

				}
				else
				{
					mFullscreenTempPopupWindow.setWidth(mVisibleDisplayRect.width());
					mFullscreenTempPopupWindow.setHeight(mFullscreenHWGridHeight);
				}
				mFullscreenTempPopupWindow.setContentView(mTempView);

				// The grid popup covers the whole visible frame.
				if (mFullscreenHWPopupWindow == null)
				{
					mFullscreenHWPopupWindow = new PopupWindow(mHWGridView, mVisibleDisplayRect.width(), mVisibleDisplayRect.height());
					mFullscreenHWPopupWindow.setBackgroundDrawable(null);
					if (android.os.Build.VERSION.SDK_INT >= 22)
					{
					    mFullscreenHWPopupWindow.setAttachedInDecor(false);
					}

				}
				else
				{
					mFullscreenHWPopupWindow.setWidth(mVisibleDisplayRect.width());
					mFullscreenHWPopupWindow.setHeight(mVisibleDisplayRect.height());

				}

				mFullscreenHWPopupWindow.setContentView(mHWGridView);
				PPLog.debugLog(TAG, "show popup window onStartInputView");
				// The temp popup is shown here; the grid popup is only shown briefly below and
				// shown again on the next touch-down in mTempView.
				mFullscreenTempPopupWindow.showAtLocation(mToolbarSkbView, Gravity.TOP | Gravity.LEFT, 0, -mFullscreenHWGridHeight);
				mFullscreenHWPopupWindow.getWindowLayoutType();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// On Android 6.0 and above, without overlay permission the method returns
					// here, before the grid popup is shown at all.
					if(!Settings.canDrawOverlays(mInputMethodService)) return;
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						// Android 8.0 and above need the application overlay window type; older
						// versions use the system alert type.
						mFullscreenHWPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
					} else{
						mFullscreenHWPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
				} else {
					mFullscreenHWPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				mFullscreenHWPopupWindow.showAtLocation(mToolbarSkbView, Gravity.TOP | Gravity.LEFT, 0, -mFullscreenHWGridHeight);
				mFullscreenHWPopupWindow.dismiss();

			}
		}
	}


}

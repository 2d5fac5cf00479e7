/*
 * Lets the user choose what each of three pen-button modes (dictionary, translation, data input)
 * does, keeping each choice as an integer index into a matching string array. init() reads the
 * stored indices through PreferenceWPSManager and shows the matching labels, and initClick() makes
 * each row open its picker. Every picker is a Dialog built from a layout with two, five or seven
 * option rows. Tapping a row writes that row's index back to preferences, updates the row's
 * summary label, then dismisses the dialog and clears its field. init() must run before
 * initClick() and before any dialog opens, because the handlers use the views and manager it sets
 * up.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

public class NewCPenBtnBehaviorSetting extends Activity{

	/**
	 * Log tag, used only by the catch blocks that run when dismissing an earlier dialog fails.
	 */
	private final String TAG = "NewCPenBtnBehaviorSet";
	/**
	 * Shared preference accessor, set in init(); every row-tap handler writes the chosen index
	 * through it.
	 */
	private PreferenceWPSManager mPreferenceWPSManager;
	
	/**
	 * Layout params for the three dialogs, rebuilt on each opening and used only inside the
	 * matching show method.
	 */
	private LinearLayout.LayoutParams mDataInputBehaviorTitleParams;
	private LinearLayout.LayoutParams mTransBehaviorTitleParams;
	private LinearLayout.LayoutParams mDictBehaviorDialogTitleParams;
	private LinearLayout.LayoutParams mDataInputBehaviorContentParams;
	private LinearLayout.LayoutParams mTransBehaviorContentParams;
	private LinearLayout.LayoutParams mDictBehaviorDialogContentParams;
	private RelativeLayout.LayoutParams mDataInputBehaviorMainParams;
	private RelativeLayout.LayoutParams mTransBehaviorMainParams;
	private RelativeLayout.LayoutParams mDictBehaviorDialogMainParams;
	
	/**
	 * Tappable rows on the settings screen; each opens the picker for its mode.
	 */
	private LinearLayout mDictionaryLL;
	private LinearLayout mTranslationLL;
	private LinearLayout mDataInputLL;
	/**
	 * Summary labels showing the current choice's text; set from preferences in init() and again
	 * by each picker's row handlers.
	 */
	private TextView mDictionaryTV;
	private TextView mTranslationTV;
	private TextView mDataInputTV; 
	
	/**
	 * Stored indices, read once in init() and used only there to pick the initial label text.
	 */
	private int mBehaviorOnDict;
	private int mBehaviorOnTrans;
	private int mBehaviorOnScan;
	
	/**
	 * Current picker dialogs; each is set to null when a row or the outside area is tapped, and
	 * checked again at the next opening.
	 */
	private Dialog mTransBehaviorDialog;
	private Dialog mDataInputBehaviorDialog;
	private Dialog mDictBehaviorDialog;
	
	private ActionBar mActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), since findViewById finds nothing until then.
		setContentView(R.layout.new_pen_btn_behavior_settings_layout);
		
		// init() comes first because initClick() attaches listeners to the rows that init() looks
		// up.
		init();
		initClick();
		setActionbar();
	}
	
	/**
	 * Binds the views and the manager, then fills each summary label from the stored index for its
	 * mode.
	 */
	private void init() {
		mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
		
		mDictionaryLL= (LinearLayout) findViewById(R.id.dictionary_linearlayout);
		mTranslationLL= (LinearLayout) findViewById(R.id.translation_linearlayout);
		mDataInputLL= (LinearLayout) findViewById(R.id.data_input_linearlayout);
		
		mDictionaryTV= (TextView) findViewById(R.id.dictionary_sub_textview);
		mTranslationTV= (TextView) findViewById(R.id.translation_sub_textview);
		mDataInputTV= (TextView) findViewById(R.id.data_input_sub_textview);
		
		// These values serve directly as array indices below, so each stored key must lie within
		// its string array's bounds, or an ArrayIndexOutOfBoundsException is thrown.
		mBehaviorOnDict = mPreferenceWPSManager.getBehaviorDictKey();
		mBehaviorOnTrans = mPreferenceWPSManager.getBehaviorTransKey();
		mBehaviorOnScan = mPreferenceWPSManager.getBehaviorDataInputKey();
		
		// For example, a stored dictionary key of 1 shows element [1] of
		// settings_cpenbtn_dict_list.
		mDictionaryTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_dict_list)[mBehaviorOnDict]);
		mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[mBehaviorOnTrans]);
		mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[mBehaviorOnScan]);
	}
	
	/**
	 * Opens each mode's picker on a tap; a dialog already open for that mode is dismissed by the
	 * show method before a new one is built.
	 */
	private void initClick() {
		mDictionaryLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDictBehaviorDialog();
			}
		});
		
		mTranslationLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showTransBehaviorDialog();
			}
		});
		
		mDataInputLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDataInputBehaviorDialog();
			}
		});
	}
	
	/**
	 * Replaces the platform action bar content with a custom bar whose back area closes this
	 * screen.
	 */
	private void setActionbar() {
		// getActionBar() returns null when the theme has no action bar, hence the check below.
		mActionBar = getActionBar();

		LayoutInflater li = LayoutInflater.from(this);

		// Inflated with no parent, so the root's own layout attributes are not applied; sizing
		// comes from the ActionBar.LayoutParams passed to setCustomView.
		LinearLayout topBarLayout = (LinearLayout) li.inflate(R.layout.new_pen_btn_behavior_setting_actionbar_layout, null);
		LinearLayout previous_LL = (LinearLayout) topBarLayout.findViewById(R.id.linearlayout_setting_previous);

		previous_LL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish() closes this activity; choices are already saved, since each is written
				// the moment a row is tapped.
				finish();
			}
		});

		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(topBarLayout, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			
			// A transparent drawable keeps the default icon from taking space beside the custom
			// view.
			mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));

			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	
	/**
	 * Builds and shows the two-option dictionary picker, sizes its card, fills the labels and
	 * wires the row handlers.
	 */
	private void showDictBehaviorDialog() {
		// The field can still hold a dialog, for example after the back key cancels it (it is
		// cancelable), which skips the handlers that null it; it is dismissed so two pickers never
		// stack. A failure here is only logged.
		if (mDictBehaviorDialog != null) {
			try {
				if(mDictBehaviorDialog != null){
					mDictBehaviorDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mDictBehaviorDialog = new Dialog(this, R.style.LodingDialog);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		mDictBehaviorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDictBehaviorDialog.setContentView(R.layout.two_choose_dialog_layout);
		// The dialog is shown before its views are resized; the new layout params apply at the
		// next layout pass.
		mDictBehaviorDialog.show();
		mDictBehaviorDialog.setCancelable(true);
		
		
		// getDimension returns pixels as a float, and the cast truncates, e.g. 300.75 becomes 300.
		mDictBehaviorDialogMainParams = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
		
		// RelativeLayout.LayoutParams is used because the card's parent is a RelativeLayout; these
		// two rules centre it both ways.
		mDictBehaviorDialogMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mDictBehaviorDialogMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		mDictBehaviorDialogTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
		
		mDictBehaviorDialogContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));
		
		// linearLayout_outside is the area around the card; tapping it closes the dialog without
		// changing the setting.
		LinearLayout linearLayout_outside = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_main = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearLayout_dialog);
		linearLayout_main.setLayoutParams(mDictBehaviorDialogMainParams);
		LinearLayout linearlayout_title = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearLayout_content);
		linearlayout_title.setLayoutParams(mDictBehaviorDialogTitleParams);
		linearLayout_content.setLayoutParams(mDictBehaviorDialogContentParams);
		
		LinearLayout linearLayout_first = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second = (LinearLayout) mDictBehaviorDialog.findViewById(R.id.linearLayout_second);
		
		TextView textview_title = (TextView) mDictBehaviorDialog.findViewById(R.id.textview_title);
		TextView textview_first = (TextView) mDictBehaviorDialog.findViewById(R.id.textview_first);
		TextView textview_second = (TextView) mDictBehaviorDialog.findViewById(R.id.textview_second);
		
		textview_title.setText(getResources().getString(R.string.settings_cpen_btn_dict));
		// The dictionary array needs at least two entries, for indices 0 and 1.
		textview_first.setText(getResources().getStringArray(R.array.settings_cpenbtn_dict_list)[0]);
		textview_second.setText(getResources().getStringArray(R.array.settings_cpenbtn_dict_list)[1]);
		
		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDictBehaviorDialog.dismiss();
				mDictBehaviorDialog = null;
			}
		});
		
		// Row position equals array index equals the stored value: the first row stores 0, the
		// second stores 1.
		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The preference is written before the label is updated and the dialog closed, so
				// a leaving screen already has the value saved.
				mPreferenceWPSManager.setBehaviorDictKey(0);
				mDictionaryTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_dict_list)[0]);
				mDictBehaviorDialog.dismiss();
				// Clearing the field lets the next opening skip the dismiss step.
				mDictBehaviorDialog = null;
			}
		});
		
		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPreferenceWPSManager.setBehaviorDictKey(1);
				mDictionaryTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_dict_list)[1]);
				mDictBehaviorDialog.dismiss();
				mDictBehaviorDialog = null;
			}
		});
	}
	
	/**
	 * Same pattern as the dictionary picker, but with five options taken from
	 * settings_cpenbtn_trans_list.
	 */
	private void showTransBehaviorDialog() {
		if (mTransBehaviorDialog != null) {
			try {
				if(mTransBehaviorDialog != null){
					mTransBehaviorDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mTransBehaviorDialog = new Dialog(this, R.style.LodingDialog);
		mTransBehaviorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// five_choose_dialog_layout must define the rows linearLayout_first through
		// linearLayout_fifth and the matching text views looked up below.
		mTransBehaviorDialog.setContentView(R.layout.five_choose_dialog_layout);
		mTransBehaviorDialog.show();
		mTransBehaviorDialog.setCancelable(true);
		
		
		// Card and content heights use the five-row dimensions, so the list fits without depending
		// on wrap_content.
		mTransBehaviorMainParams = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_five_height));
		
		mTransBehaviorMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mTransBehaviorMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		mTransBehaviorTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
		
		mTransBehaviorContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_five_height));
		
		LinearLayout linearLayout_outside = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_main = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_dialog);
		linearLayout_main.setLayoutParams(mTransBehaviorMainParams);
		LinearLayout linearlayout_title = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_content);
		linearlayout_title.setLayoutParams(mTransBehaviorTitleParams);
		linearLayout_content.setLayoutParams(mTransBehaviorContentParams);
		
		LinearLayout linearLayout_first = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_second);
		LinearLayout linearLayout_third = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_third);
		LinearLayout linearLayout_fourth = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_fourth);
		LinearLayout linearLayout_fifth = (LinearLayout) mTransBehaviorDialog.findViewById(R.id.linearLayout_fifth);
		
		TextView textview_title = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_title);
		TextView textview_first = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_first);
		TextView textview_second = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_second);
		TextView textview_third = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_third);
		TextView textview_fourth = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_fourth);
		TextView textview_fifth = (TextView) mTransBehaviorDialog.findViewById(R.id.textview_fifth);
		
		textview_title.setText(getResources().getString(R.string.settings_cpen_btn_trans));
		// The translation array needs at least five entries, indices 0 to 4.
		textview_first.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[0]);
		textview_second.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[1]);
		textview_third.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[2]);
		textview_fourth.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[3]);
		textview_fifth.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[4]);
		
		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
		
		// In these handlers the label is set before the preference write; both run in the same
		// click, so the order has no visible effect.
		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[0]);
				mPreferenceWPSManager.setBehaviorTransKey(0);
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
		
		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[1]);
				mPreferenceWPSManager.setBehaviorTransKey(1);
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
		
		
		linearLayout_third.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[2]);
				mPreferenceWPSManager.setBehaviorTransKey(2);
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
		
		
		linearLayout_fourth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[3]);
				mPreferenceWPSManager.setBehaviorTransKey(3);
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
		
		// The last translation row stores index 4, the highest index this picker can write.
		linearLayout_fifth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mTranslationTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_trans_list)[4]);
				mPreferenceWPSManager.setBehaviorTransKey(4);
				mTransBehaviorDialog.dismiss();
				mTransBehaviorDialog = null;
			}
		});
	}
	
	/**
	 * Same pattern for data input, with seven options from settings_cpenbtn_scan_list; the stored
	 * key goes through setBehaviorDataInputKey.
	 */
	private void showDataInputBehaviorDialog() {
		if (mDataInputBehaviorDialog != null) {
			try {
				if(mDataInputBehaviorDialog != null){
					mDataInputBehaviorDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mDataInputBehaviorDialog = new Dialog(this, R.style.LodingDialog);
		mDataInputBehaviorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// seven_choose_dialog_layout must provide rows first through sixth plus one with the id
		// suffix "seven", as looked up below.
		mDataInputBehaviorDialog.setContentView(R.layout.seven_choose_dialog_layout);
		mDataInputBehaviorDialog.show();
		mDataInputBehaviorDialog.setCancelable(true);
		
		
		// The seven-row dimensions size the card and content area for this longer list.
		mDataInputBehaviorMainParams = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_seven_height));
		
		mDataInputBehaviorMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mDataInputBehaviorMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		mDataInputBehaviorTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
		
		mDataInputBehaviorContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_seven_height));
		
		LinearLayout linearLayout_outside = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout linearLayout_main = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_dialog);
		linearLayout_main.setLayoutParams(mDataInputBehaviorMainParams);
		LinearLayout linearlayout_title = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearlayout_title);
		LinearLayout linearLayout_content = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_content);
		linearlayout_title.setLayoutParams(mDataInputBehaviorTitleParams);
		linearLayout_content.setLayoutParams(mDataInputBehaviorContentParams);
		
		LinearLayout linearLayout_first = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_first);
		LinearLayout linearLayout_second = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_second);
		LinearLayout linearLayout_third = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_third);
		LinearLayout linearLayout_fourth = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_fourth);
		LinearLayout linearLayout_fifth = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_fifth);
		LinearLayout linearLayout_sixth = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_sixth);
		LinearLayout linearLayout_seven = (LinearLayout) mDataInputBehaviorDialog.findViewById(R.id.linearLayout_seven);
		
		TextView textview_title = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_title);
		TextView textview_first = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_first);
		TextView textview_second = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_second);
		TextView textview_third = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_third);
		TextView textview_fourth = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_fourth);
		TextView textview_fifth = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_fifth);
		TextView textview_sixth = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_sixth);
		TextView textview_seven = (TextView) mDataInputBehaviorDialog.findViewById(R.id.textview_seven);
		
		textview_title.setText(getResources().getString(R.string.settings_cpen_btn_scan));
		// The scan array needs at least seven entries, indices 0 to 6.
		textview_first.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[0]);
		textview_second.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[1]);
		textview_third.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[2]);
		textview_fourth.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[3]);
		textview_fifth.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[4]);
		textview_sixth.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[5]);
		textview_seven.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[6]);
		
		linearLayout_outside.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		// Each handler below differs only in its index, so row n (counting from 0) both shows
		// element n and stores n.
		linearLayout_first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[0]);
				mPreferenceWPSManager.setBehaviorDataInputKey(0);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		linearLayout_second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[1]);
				mPreferenceWPSManager.setBehaviorDataInputKey(1);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		
		linearLayout_third.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[2]);
				mPreferenceWPSManager.setBehaviorDataInputKey(2);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		
		linearLayout_fourth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[3]);
				mPreferenceWPSManager.setBehaviorDataInputKey(3);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		linearLayout_fifth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[4]);
				mPreferenceWPSManager.setBehaviorDataInputKey(4);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		linearLayout_sixth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[5]);
				mPreferenceWPSManager.setBehaviorDataInputKey(5);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
		
		// The seventh row stores 6, the highest index this picker writes.
		linearLayout_seven.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDataInputTV.setText(getResources().getStringArray(R.array.settings_cpenbtn_scan_list)[6]);
				mPreferenceWPSManager.setBehaviorDataInputKey(6);
				mDataInputBehaviorDialog.dismiss();
				mDataInputBehaviorDialog = null;
			}
		});
	}
}

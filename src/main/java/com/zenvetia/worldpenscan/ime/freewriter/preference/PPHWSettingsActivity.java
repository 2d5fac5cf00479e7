/*
 * Builds and runs the handwriting settings screen: it inflates the preference list, fills each
 * row's summary from the shared HWSettings store, and opens a picker whenever a row is tapped. Pen
 * colour, pen width, write delay, grid mode, full-screen mode, recognition result and the two
 * checkbox options all pass through HWSettings setters, and each picker then calls updateWidgets,
 * which reads the store back into the mirror fields and summaries. onCreate runs init, onResume
 * refreshes, onPause pushes every mirror field into HWSettings and calls writeBack, and onDestroy
 * releases the HWSettings instance that init obtained. Pen colour, width and delay use managed
 * dialogs keyed by the DLG_ ids; the three-option pickers share one layout and are built directly
 * as Dialog objects.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import java.util.List;

/**
 * A PreferenceActivity whose dialogs come from two routes: showDialog, onCreateDialog and
 * removeDialog for pen colour, pen width, delay and about, and hand-built Dialog fields for the
 * three-option pickers.
 */
public class PPHWSettingsActivity extends PreferenceActivity {

    private static final String TAG = "PPHWSettingsActivity";
    /**
     * Pen colour index 0 to 4, which updateWidgets shows as black, red, green, blue or yellow;
     * updateWidgets copies it from HWSettings and onPause writes it back.
     */
    private int mPencolor = 0;
    /**
     * Write delay index 0 to 9; updateWidgets copies it from HWSettings and onPause passes it to
     * HWSettings.setWriteDelay.
     */
    private int mDealyseekbar = 0;
    /**
     * Pen width index 0 to 4, in the same order as the 2, 4, 6, 12 and 18 px images in the width
     * dialog.
     */
    private int mPenwidth = 0;
    /**
     * Delay index chosen on the seek bar; the seek bar listener sets it and the OK button copies
     * it into HWSettings.
     */
    private int nSelectItem = 0;
    private static final boolean GRAYOUT = false;
    /**
     * Static, so once init has applied the screen-size default it stays false for every later
     * instance in the same process; the persisted grid flag keeps the default from running again
     * after a restart.
     */
    private static boolean mFirstCheckGridMode = true;
    /**
     * Writing pad (grid) mode; onPause sends 0 and 1 as they are and every other value as 2.
     */
    private int mGridRecogNumber = 0;
    /**
     * Full-screen recognition mode, mapped in onPause the same way: 0 and 1 as they are, every
     * other value as 2.
     */
    private int mFullscreenMultiRecog = 0;
    private int mHwKernel = 0;
    /**
     * Overlap flag that onPause writes back; updateWidgets copies it from HWSettings after init
     * has forced the store to true.
     */
    private boolean mOverlapWriting = true;
    /**
     * HKSCS flag; the checkbox click listener flips it and updateWidgets reloads it from
     * HWSettings.
     */
    private boolean mSupplementHKSCS = false;
    /**
     * PUA converter flag; the checkbox click listener flips it, the value written to HWSettings
     * comes from here, and updateWidgets reloads it.
     */
    private boolean mPUAConverter = false;
    /**
     * Preference rows found by key in init; their summaries are rewritten by updateWidgets and by
     * the picker handlers.
     */
    private Preference mPencolorImgPref = null;
    private Preference mDealyseekbarPref = null;
    private Preference mPenwidthImgPref = null;
    private Preference mRcognizeResultPref = null;
    private Preference mGridRecogPreference = null;
    private Preference mFullscreenMultiRecogPreference = null;
    private CheckBoxPreference mKeySoundPref = null;
    private CheckBoxPreference mVibratePref = null;
    private CheckBoxPreference mFullWordWidthPref = null;
    private CheckBoxPreference mOverlapWritingPref = null;
    private CheckBoxPreference mSupplementHKSCSPref = null;
    private CheckBoxPreference mPUAConverterPref = null;
    private ListPreference mHWKernelPref = null;
    /**
     * Views of the most recently built delay dialog; SeekBarValue and the seek bar listener
     * dereference them, so they must already be set by CreateSeekbarDLG.
     */
    private SeekBar mSeekBar = null;
    private TextView mProgressText = null;
    /**
     * The colour button currently shown as pressed; the touch listener releases it before pressing
     * the touched one, so the creation switch has to set it first.
     */
    private ImageButton mPencolorIbt = null;
    /**
     * The width button currently shown as pressed, handled the same way as the colour button.
     */
    private ImageButton mPenwidthIbt = null;
    /**
     * Refers to this activity, so the inner listener classes can pass it as a Context to
     * HWSettings.getHwKernel.
     */
    private PPHWSettingsActivity mSelfReference = this;

    /**
     * Held so that opening the picker again can dismiss any instance still on screen; the option
     * handlers set it back to null after dismissing.
     */
    private Dialog mRecogGirdDialog;
    /**
     * Layout params rebuilt from dimension resources every time the grid picker opens.
     */
    private LinearLayout.LayoutParams mRecogGirdTitleParams;
    private RelativeLayout.LayoutParams mRecogGirdMainParams;
    private LinearLayout.LayoutParams mRecogGirdContentParams;

    /**
     * Full-screen mode picker, managed the same way as the grid picker.
     */
    private Dialog mFullScreenDialog;
    private LinearLayout.LayoutParams mFullScreenTitleParams;
    private RelativeLayout.LayoutParams mFullScreenMainParams;
    private LinearLayout.LayoutParams mFullScreenContentParams;

    /**
     * Recognition-result picker, managed the same way as the grid picker.
     */
    private Dialog mHandWritingResultDialog;
    private LinearLayout.LayoutParams mHandWritingResultTitleParams;
    private RelativeLayout.LayoutParams mHandWritingResultMainParams;
    private LinearLayout.LayoutParams mHandWritingResultContentParams;

    private ActionBar mActionBar;
    /**
     * Persistent store that holds the one-time grid flag and the device firmware string shown in
     * the about dialog.
     */
    private PreferenceWPSManager mPreferenceWPSManager;


    /**
     * Managed dialog ids: showDialog passes them to onCreateDialog, and removeDialog discards the
     * built dialog so the next show rebuilds it from current values.
     */
    private final static int DLG_PENWIDTHIMG = 1001;
    private final static int DLG_WRITEDELAYBAR = 1002;
    private final static int DLG_PENCOLORIMG = 1003;
    private final static int DLG_ABOUT = 1004;
    private final static int DLG_HWKERNEL = 1005;

    @Override
    protected void onCreate(Bundle icicle) {
        PPLog.releaseLog(TAG, "onCreate");
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.settings_hw);
        init();
        // Runs after init so the custom action bar replaces the default title on the finished
        // screen.
        setActionbar();
    }

    /**
     * Looks up the rows, attaches their listeners, applies the first-run grid default, obtains
     * HWSettings and syncs every widget with the stored values.
     */
    private void init() {
        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
        // initPUAConverterPref below replaces this value with the stored flag.
        mPUAConverter = true;

        PreferenceScreen ps = this.getPreferenceScreen();
        // The kernel row is cast to ListPreference, because onPause and updateWidgets read and set
        // its value index.
        mHWKernelPref = (ListPreference) ps.findPreference(getString(R.string.setting_handwriting_kernel_key));

        mPencolorImgPref = (Preference) ps.findPreference(getString(R.string.setting_handwriting_colorimg_key));
        mPenwidthImgPref = (Preference) ps.findPreference(getString(R.string.setting_handwriting_widthimg_key));
        mDealyseekbarPref = (Preference) ps.findPreference(getString(R.string.setting_handwriting_timedelay_key));
        mRcognizeResultPref = (Preference) ps.findPreference(getString(R.string.setting_handwriting_result_key));
        mGridRecogPreference = (Preference) ps.findPreference(getString(R.string.setting_handwriting_grid_recog_key));
        mFullscreenMultiRecogPreference = (Preference) ps.findPreference(getString(R.string.setting_handwriting_multi_recog_key));

        PPLog.debugLog(TAG, "mHWKernelPref = " + mHWKernelPref);
        PPLog.debugLog(TAG, "mRcognizeResultPref = " + mRcognizeResultPref);

        // Grid, full-screen and result rows open the three-option pickers; colour, width and delay
        // open managed dialogs; the kernel row reacts to a value change instead of a click.
        mRcognizeResultPref.setOnPreferenceClickListener(new PPRecogResultOnPreferenceChangeListener());
        mGridRecogPreference.setOnPreferenceClickListener(new PPGridRecogOnPreferenceChangeListener());
        mFullscreenMultiRecogPreference.setOnPreferenceClickListener(new PPFullscreenMultiRecogOnPreferenceChangeListener());
        mPencolorImgPref.setOnPreferenceClickListener(new PPPencolorPrefOnPreferenceClickListener());
        mPenwidthImgPref.setOnPreferenceClickListener(new PPPenwidthPrefOnPreferenceClickListener());
        mDealyseekbarPref.setOnPreferenceClickListener(new PPTimeDelayPrefOnPreferenceClickListener());
        mHWKernelPref.setOnPreferenceChangeListener(new PPHandWritingKernelOnPreferenceChangeListener());

        // Each helper fetches its checkbox by its own key, loads the stored flag into it and
        // attaches a toggle listener.
        initSupplementHKSCSPref(ps);
        initPUAConverterPref(ps);

        // Diagonal in inches decides the default grid mode. For example, 1080 by 1920 pixels at
        // 480 dpi gives sqrt(2.25² + 4.0²) ≈ 4.59, which is 5 or less, so mode 0; a 7 inch tablet
        // gets mode 2.
        double inches = getWindowScreenInches();
        // Runs only while the persisted flag is false and the static guard is still true; the flag
        // is set to true right after, so later launches keep whatever mode the user chose.
        if (mPreferenceWPSManager.getFreeWriteRecogGrid() == false && mFirstCheckGridMode == true) {
            if (inches <= 5) {
                HWSettings.setWritingPadMode(0);
                mGridRecogNumber = 0;
            }
            else {
                HWSettings.setWritingPadMode(2);
                mGridRecogNumber = 2;
            }
        	
        	mPreferenceWPSManager.setFreeWriteRecogGrid(true);
            mFirstCheckGridMode = false;
        } 
        
        // Gets the HWSettings instance with the application context and the window manager;
        // onDestroy calls releaseInstance to match.
        HWSettings.getInstance(getApplicationContext(), getWindow().getWindowManager());
        // Passes the country code of the current locale to HWSettings.
        HWSettings.setLocaleSetting(getResources().getConfiguration().locale.getCountry());

        // Stored overlap state is set to true on every create, and updateWidgets then copies it
        // into mOverlapWriting for onPause to write back.
        HWSettings.setOverlapWritingState(true);

        final String hwPrefKey = getString(R.string.setting_handwriting_key);
        // Drops the handwriting row when its intent resolves to no installed activity.
        updatePreference(ps, hwPrefKey);

        PPLog.debugLog(TAG, "HWSettings.getWaitWriting() " + HWSettings.getWaitWriting());
        PPLog.debugLog(TAG, "HWSettings.getOverlapWritingState() " + HWSettings.getOverlapWritingState());

        // Loads every mirror field and summary from HWSettings; this must run after the lookups
        // above, because it dereferences the row fields.
        updateWidgets();

        PPLog.releaseLog(TAG, "onCreate Leave");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PPLog.releaseLog(TAG, "onResume");
        PPLog.debugLog(TAG, "HWSettings.getWaitWriting() " + HWSettings.getWaitWriting());
        PPLog.debugLog(TAG, "HWSettings.getOverlapWritingState() " + HWSettings.getOverlapWritingState());
        updateWidgets();

        PPLog.releaseLog(TAG, "onResume Leave");
    }


    @Override
    protected void onPause() {

        super.onPause();
        PPLog.releaseLog(TAG, "onPause");

        // Maps the full-screen mode onto 0, 1 or 2; any value outside 0 and 1, for example -1 or
        // 5, is stored as 2.
        if (mFullscreenMultiRecog == 0) {
            HWSettings.setFullScreenMode(0);
        }
        else if (mFullscreenMultiRecog == 1) {
            HWSettings.setFullScreenMode(1);
        }
        else {
            HWSettings.setFullScreenMode(2);
        }

        // Same mapping for the grid mode: 0 and 1 pass through, anything else becomes 2.
        if (mGridRecogNumber == 0) {
            HWSettings.setWritingPadMode(0);
        }	
        else if (mGridRecogNumber == 1) {
            HWSettings.setWritingPadMode(1);
        }	
        else { 
            HWSettings.setWritingPadMode(2);	
        }	

        HWSettings.setPenColor(mPencolor);
        HWSettings.setPenWidth(mPenwidth);
        HWSettings.setWriteDelay(mDealyseekbar);
        HWSettings.setOverlapWritingState(mOverlapWriting);
        // HWSettings.getHwKernel is called with this activity before the kernel list's selected
        // index is stored.
        HWSettings.getHwKernel(mSelfReference);
        // getListPrefNumber gives -1 when the list's current value matches none of its entry
        // values.
        HWSettings.setHwKernel(getListPrefNumber(mHWKernelPref));
        HWSettings.setSupplementHKSCS(mSupplementHKSCS);
        HWSettings.setPUAConverter(mPUAConverter);

        // Commits all the values set above in one step.
        HWSettings.writeBack();

        PPLog.releaseLog(TAG, "onPause Leave");
    }
    
    @Override
    protected void onDestroy() 
    {
        PPLog.releaseLog(TAG, "onDestroy");
        // Pairs with HWSettings.getInstance in init; it runs before super.onDestroy.
        HWSettings.releaseInstance();
	
        PPLog.releaseLog(TAG, "onDestroy Leave");
        super.onDestroy();		
    }
	
    /**
     * Shows the full-screen mode picker: three labelled rows from setting_fullscreen_mode_list,
     * each of which stores its index and closes the dialog.
     */
    private void showFullscreenDialog(){
        // Dismisses a picker still open from an earlier tap, so only one instance is shown; an
        // exception from dismiss is only logged.
        if(mFullScreenDialog!=null){
            try{
                if(mFullScreenDialog!=null){
                    mFullScreenDialog.dismiss();
                }
            }catch(Exception e){
                Log.d(TAG, "showEncyclopediaDialog() e: "+e);
            }
        }

        // A fresh dialog is built every time, with no window title, since the layout carries its
        // own title row.
        mFullScreenDialog=new Dialog(this,R.style.LodingDialog);
        mFullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mFullScreenDialog.setContentView(R.layout.three_choose_dialog_layout);
        // Shown before the sizing below; the child views already exist at this point because
        // setContentView has run.
        mFullScreenDialog.show();
        mFullScreenDialog.setCancelable(true);

        // Fixes the dialog box to the dimension-resource width and height and centres it in the
        // RelativeLayout root; the title and content strips fill its width.
        mFullScreenMainParams = new RelativeLayout.LayoutParams( (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_three_height));
        mFullScreenMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mFullScreenMainParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mFullScreenTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mFullScreenContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_three_height));

        LinearLayout linear_outside=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout linear_dialog=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_dialog);
        linear_dialog.setLayoutParams(mFullScreenMainParams);
        LinearLayout linear_title=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearlayout_title);
        LinearLayout linear_content=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_content);
        linear_title.setLayoutParams(mFullScreenTitleParams);
        linear_content.setLayoutParams(mFullScreenContentParams);
        LinearLayout linear_first=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_first);
        LinearLayout linear_second=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_second);
        LinearLayout linear_third=(LinearLayout)mFullScreenDialog.findViewById(R.id.linearLayout_third);
        TextView textview_title=(TextView)mFullScreenDialog.findViewById(R.id.textview_title);
        TextView textview_first=(TextView)mFullScreenDialog.findViewById(R.id.textview_first);
        TextView textview_second=(TextView)mFullScreenDialog.findViewById(R.id.textview_second);
        TextView textview_third=(TextView)mFullScreenDialog.findViewById(R.id.textview_third);


        textview_title.setText(getResources().getString(R.string.setting_handwriting_multi_recog_title));
        // Labels come from array positions 0 to 2, so the array must hold at least three entries.
        textview_first.setText(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[0]);
        textview_second.setText(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[1]);
        textview_third.setText(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[2]);

        // A tap on the outer layer closes the picker without changing the mode.
        linear_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullScreenDialog.dismiss();
                mFullScreenDialog=null;
            }
        });
        // Each option stores its index in the field and in HWSettings, then updateWidgets re-reads
        // the store so all the summaries agree before the dialog closes.
        linear_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullscreenMultiRecog = 0;
                mFullscreenMultiRecogPreference.setSummary(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[mFullscreenMultiRecog]);
                HWSettings.setFullScreenMode(mFullscreenMultiRecog);
                updateWidgets();

                mFullScreenDialog.dismiss();
                mFullScreenDialog=null;
            }
        });
        linear_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullscreenMultiRecog = 1;
                mFullscreenMultiRecogPreference.setSummary(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[mFullscreenMultiRecog]);
                HWSettings.setFullScreenMode(mFullscreenMultiRecog);
                updateWidgets();

                mFullScreenDialog.dismiss();
                mFullScreenDialog=null;
            }
        });
        linear_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullscreenMultiRecog = 2;
                mFullscreenMultiRecogPreference.setSummary(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[mFullscreenMultiRecog]);
                HWSettings.setFullScreenMode(mFullscreenMultiRecog);
                updateWidgets();

                mFullScreenDialog.dismiss();
                mFullScreenDialog=null;
            }
        });
    }

    /**
     * Shows the grid mode picker using the same three-row layout as the full-screen picker, filled
     * from setting_grid_mode_list.
     */
    private void showRecogGridDialog(){

        if(mRecogGirdDialog!=null){
            try{
                if(mRecogGirdDialog!=null){
                    mRecogGirdDialog.dismiss();
                }
            }catch(Exception e){
                Log.d(TAG, "showEncyclopediaDialog() e: "+e);
            }
        }

        mRecogGirdDialog=new Dialog(this,R.style.LodingDialog);
        mRecogGirdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRecogGirdDialog.setContentView(R.layout.three_choose_dialog_layout);
        mRecogGirdDialog.show();
        mRecogGirdDialog.setCancelable(true);

        mRecogGirdMainParams = new RelativeLayout.LayoutParams( (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_three_height));
        mRecogGirdMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mRecogGirdMainParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mRecogGirdTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mRecogGirdContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_three_height));

        LinearLayout linear_outside=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout linear_dialog=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_dialog);
        linear_dialog.setLayoutParams(mRecogGirdMainParams);
        LinearLayout linear_title=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearlayout_title);
        LinearLayout linear_content=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_content);
        linear_title.setLayoutParams(mRecogGirdTitleParams);
        linear_content.setLayoutParams(mRecogGirdContentParams);
        LinearLayout linear_first=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_first);
        LinearLayout linear_second=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_second);
        LinearLayout linear_third=(LinearLayout)mRecogGirdDialog.findViewById(R.id.linearLayout_third);

        TextView textview_title=(TextView)mRecogGirdDialog.findViewById(R.id.textview_title);
        TextView textview_first=(TextView)mRecogGirdDialog.findViewById(R.id.textview_first);
        TextView textview_second=(TextView)mRecogGirdDialog.findViewById(R.id.textview_second);
        TextView textview_third=(TextView)mRecogGirdDialog.findViewById(R.id.textview_third);


        textview_title.setText(getResources().getString(R.string.setting_handwriting_grid_recog_title));
        textview_first.setText(getResources().getStringArray(R.array.setting_grid_mode_list)[0]);
        textview_second.setText(getResources().getStringArray(R.array.setting_grid_mode_list)[1]);
        textview_third.setText(getResources().getStringArray(R.array.setting_grid_mode_list)[2]);

        linear_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecogGirdDialog.dismiss();
                mRecogGirdDialog=null;
            }
        });
        // Sets the summary, the mirror field and the stored writing pad mode to 0; the other rows
        // do the same for 1 and 2.
        linear_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGridRecogPreference.setSummary(getResources().getStringArray(R.array.setting_grid_mode_list)[0]);
                mGridRecogNumber = 0;
                HWSettings.setWritingPadMode(0);
                updateWidgets();

                mRecogGirdDialog.dismiss();
                mRecogGirdDialog=null;
            }
        });
        linear_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGridRecogPreference.setSummary(getResources().getStringArray(R.array.setting_grid_mode_list)[1]);
                mGridRecogNumber = 1;
                HWSettings.setWritingPadMode(1);
                updateWidgets();

                mRecogGirdDialog.dismiss();
                mRecogGirdDialog=null;
            }
        });
        linear_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGridRecogPreference.setSummary(getResources().getStringArray(R.array.setting_grid_mode_list)[2]);
                mGridRecogNumber = 2;
                HWSettings.setWritingPadMode(2);
                updateWidgets();

                mRecogGirdDialog.dismiss();
                mRecogGirdDialog=null;
            }
        });
    }

    /**
     * Shows the recognition-result picker from setting_handwriting_result_list; this choice has no
     * mirror field and is kept only in HWSettings.
     */
    private void showHandwritingResultDialog(){
        if(mHandWritingResultDialog!=null){
            try{
                if(mHandWritingResultDialog!=null){
                    mHandWritingResultDialog.dismiss();
                }
            }catch(Exception e){
                Log.d(TAG, "showEncyclopediaDialog() e: "+e);
            }
        }

        mHandWritingResultDialog=new Dialog(this,R.style.LodingDialog);
        mHandWritingResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mHandWritingResultDialog.setContentView(R.layout.three_choose_dialog_layout);
        mHandWritingResultDialog.show();
        mHandWritingResultDialog.setCancelable(true);

        mHandWritingResultMainParams = new RelativeLayout.LayoutParams( (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_three_height));
        mHandWritingResultMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mHandWritingResultMainParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mHandWritingResultTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mHandWritingResultContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.original_and_line_dialog_content_three_height));

        LinearLayout linear_outside=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout linear_dialog=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_dialog);
        linear_dialog.setLayoutParams(mHandWritingResultMainParams);
        LinearLayout linear_title=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearlayout_title);
        LinearLayout linear_content=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_content);
        linear_title.setLayoutParams(mHandWritingResultTitleParams);
        linear_content.setLayoutParams(mHandWritingResultContentParams);
        LinearLayout linear_first=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_first);
        LinearLayout linear_second=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_second);
        LinearLayout linear_third=(LinearLayout)mHandWritingResultDialog.findViewById(R.id.linearLayout_third);

        TextView textview_title=(TextView)mHandWritingResultDialog.findViewById(R.id.textview_title);
        TextView textview_first=(TextView)mHandWritingResultDialog.findViewById(R.id.textview_first);
        TextView textview_second=(TextView)mHandWritingResultDialog.findViewById(R.id.textview_second);
        TextView textview_third=(TextView)mHandWritingResultDialog.findViewById(R.id.textview_third);


        textview_title.setText(getResources().getString(R.string.setting_handwriting_result_title));
        textview_first.setText(getResources().getStringArray(R.array.setting_handwriting_result_list)[0]);
        textview_second.setText(getResources().getStringArray(R.array.setting_handwriting_result_list)[1]);
        textview_third.setText(getResources().getStringArray(R.array.setting_handwriting_result_list)[2]);

        linear_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandWritingResultDialog.dismiss();
                mHandWritingResultDialog=null;
            }
        });
        linear_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRcognizeResultPref.setSummary(getResources().getStringArray(R.array.setting_handwriting_result_list)[0]);
                // Stores choice 0; updateWidgets then replaces the summary with the matching
                // setting_recog_result string.
                HWSettings.setRecognizeResult(0); 
                updateWidgets();

                mHandWritingResultDialog.dismiss();
                mHandWritingResultDialog=null;
            }
        });
        linear_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRcognizeResultPref.setSummary(getResources().getStringArray(R.array.setting_handwriting_result_list)[1]);
                HWSettings.setRecognizeResult(1); 
                updateWidgets();

                mHandWritingResultDialog.dismiss();
                mHandWritingResultDialog=null;
            }
        });
        linear_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRcognizeResultPref.setSummary(getResources().getStringArray(R.array.setting_handwriting_result_list)[2]);
                HWSettings.setRecognizeResult(2); 
                updateWidgets();

                mHandWritingResultDialog.dismiss();
                mHandWritingResultDialog=null;
            }
        });

    }

	
    /**
     * Loads the stored PUA converter flag into its checkbox and summary, then attaches a listener
     * that flips the flag on every click.
     */
    private void initPUAConverterPref(PreferenceScreen ps) {
        CheckBoxPreference puaConverterPref = (CheckBoxPreference) ps.findPreference(getString(R.string.settings_pua_converter_key));
        // The stored value replaces the true set earlier in init.
        mPUAConverter = HWSettings.getPUAConverter(this);

        if (mPUAConverter == false) {
            puaConverterPref.setChecked(false);
            // The summary is the option label, a space, then the localised yes or no.
            puaConverterPref.setSummary(this.getString(R.string.Enable_Unicode_PUA_Converter) + " " + this.getString(R.string.no));
        }
        else {
            puaConverterPref.setChecked(true);
            puaConverterPref.setSummary(this.getString(R.string.Enable_Unicode_PUA_Converter) + " " + this.getString(R.string.yes));
        }

        puaConverterPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
     
                // The listener flips its own field on each click and forces the checkbox to match,
                // so the value written to HWSettings comes from the field, not from the checkbox.
                mPUAConverter = !mPUAConverter;
                if (mPUAConverter == false) {
                    ((CheckBoxPreference)preference).setChecked(false);
                    preference.setSummary(PPHWSettingsActivity.this.getString(R.string.Enable_Unicode_PUA_Converter) + " " + PPHWSettingsActivity.this.getString(R.string.no));
                }
                else {
                	((CheckBoxPreference)preference).setChecked(true);
                    preference.setSummary(PPHWSettingsActivity.this.getString(R.string.Enable_Unicode_PUA_Converter) + " " + PPHWSettingsActivity.this.getString(R.string.yes));
                }
                HWSettings.setPUAConverter(mPUAConverter);
                // Returning false does not mark the click as consumed by this listener.
                return false;
            }
        });
    }

    /**
     * Same pattern as the PUA option, for the HKSCS supplement flag under its own key.
     */
    private void initSupplementHKSCSPref(PreferenceScreen ps) {
        CheckBoxPreference supplementHKSCSPref = (CheckBoxPreference) ps.findPreference(getString(R.string.settings_hw_recog_hk_key));
        mSupplementHKSCS = HWSettings.getSupplementHKSCS(this);
        supplementHKSCSPref.setChecked(mSupplementHKSCS);
        if(mSupplementHKSCS == false){
            supplementHKSCSPref.setSummary(this.getString(R.string.Additional_Support_for_HKSCS) + " " + this.getString(R.string.no));
        }
        else{
            supplementHKSCSPref.setSummary(this.getString(R.string.Additional_Support_for_HKSCS) + " " + this.getString(R.string.yes));
        }

        supplementHKSCSPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Flips the field, pushes it into the checkbox and summary, then stores it in
                // HWSettings right away rather than waiting for onPause.
                mSupplementHKSCS = !mSupplementHKSCS;
                ((CheckBoxPreference)preference).setChecked(mSupplementHKSCS);
                if(mSupplementHKSCS == false){
                    preference.setSummary(PPHWSettingsActivity.this.getString(R.string.Additional_Support_for_HKSCS) + " " + PPHWSettingsActivity.this.getString(R.string.no));
                }
                else{
                    preference.setSummary(PPHWSettingsActivity.this.getString(R.string.Additional_Support_for_HKSCS) + " " + PPHWSettingsActivity.this.getString(R.string.yes));
                }
                HWSettings.setSupplementHKSCS(mSupplementHKSCS);
                return false;
            }
        });
    }

	/**
	 * Show customized action bar with title
	 */
    private void setActionbar() {
        // getActionBar can return null; the custom view is only installed when one exists.
        mActionBar = this.getActionBar();

        // Inflated with no parent, then attached as the custom view below; tapping its back area
        // finishes the activity.
        LinearLayout actionbarTitle = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pphw_setting_actionbar_layout, null);
        LinearLayout actionbarLl = (LinearLayout)actionbarTitle.findViewById(R.id.linearlayout_setting_previous);
        actionbarLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PPHWSettingsActivity.this.finish();
            }
        });
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            // Shows only the custom view: the title and home are hidden and the icon is made
            // transparent.
            mActionBar.setCustomView(actionbarTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }
	
    /**
     * Returns the display diagonal in inches from pixel size divided by the per-axis dpi, using
     * Pythagoras on width and height.
     */
    public double getWindowScreenInches() {
        Display mDisplay = this.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        // widthPixels is an int and xdpi a float, so the division is done in floating point; 1080
        // / 480 gives 2.25 inches, not a truncated value.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);// 屏幕尺寸

        return screenInches;
    }   

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Removes the keyed preference only when it carries an intent that resolves to no activity; a
     * row with no intent, or a key not in the group, leaves the group unchanged.
     */
    public void updatePreference(PreferenceGroup preferenceGroup, String preferenceKey) {
        PPLog.releaseLog(TAG, "updatePreference");

        PPLog.debugLog(TAG, "locating preference for key = " + preferenceKey);
        Preference preference = preferenceGroup.findPreference(preferenceKey);
        if (preference == null) {
            PPLog.releaseLog(TAG, "updatePreference Leave, specified preference not found");
            return;
        }

        Intent intent = preference.getIntent();
        if (intent != null) {
            PPLog.debugLog(TAG, "Intent retrieved");
            // With flags 0 the query returns every matching activity; an empty list means the row
            // could not open anything and is removed.
            List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, 0);
            PPLog.debugLog(TAG, "list size = " + list.size());

            if (list.size() == 0) {
                boolean removeResult = preferenceGroup.removePreference(preference);
                PPLog.debugLog(TAG, "remove result = " + removeResult);
            }
        }

        PPLog.releaseLog(TAG, "updatePreference Leave");
    }

    /**
     * Unconditionally removes the keyed preference from the group when it exists, and logs whether
     * removal succeeded.
     */
    public void removePreference2(PreferenceGroup preferenceGroup, String preferenceKey) {
        PPLog.releaseLog(TAG, "removePreference2");

        PPLog.debugLog(TAG, "locating preference for key = " + preferenceKey);
        Preference preference = preferenceGroup.findPreference(preferenceKey);
        if (preference == null) {
            PPLog.releaseLog(TAG, "removePreference2 Leave, specified preference not found");
            return;
        }

        boolean removeResult = preferenceGroup.removePreference(preference);
        PPLog.releaseLog(TAG, "removePreference2 Leave, remove result = " + removeResult);
    }

    /**
     * Returns the position of the list's current value among its entry values, or -1 when there is
     * no match.
     */
    private int getListPrefNumber(ListPreference lp)
    {
        return lp.findIndexOfValue(lp.getValue());
    }

    /**
     * Re-reads every setting from HWSettings into the mirror fields and the row summaries; all
     * picker handlers call it after storing a choice.
     */
    private void updateWidgets() {
        PPLog.releaseLog(TAG, "updateWidgets");

        PreferenceScreen ps = getPreferenceScreen();
        // The kernel row is taken off the screen on every call; mHWKernelPref still holds the
        // object, so the setValueIndex and setSummary calls below still act on it.
        removePreference2(ps, getString(R.string.setting_handwriting_kernel_key));
		
        // In the Japanese environment the recognition-result row is removed as well.
        if (Utility.isJapanEnv(this))
            removePreference2(ps, getString(R.string.setting_handwriting_result_key));

        // The stored modes index the resource arrays directly, so they must lie within each
        // array's range or the lookup throws.
        mGridRecogPreference.setSummary(getResources().getStringArray(R.array.setting_fullscreen_mode_list)[HWSettings.getFullScreenMode()]);
        mGridRecogPreference.setSummary(getResources().getStringArray(R.array.setting_grid_mode_list)[HWSettings.getWritingPadMode()]);     
        mRcognizeResultPref.setSummary(getResources().getStringArray(R.array.setting_handwriting_result_list)[HWSettings.getRecognizeResult()]);

        // Mirror fields take their values from the store here, which is what onPause later writes
        // back.
        mPencolor = HWSettings.getPenColor();
        mPenwidth = HWSettings.getPenWidth();
        mDealyseekbar = HWSettings.getWriteDelay();
        mOverlapWriting = HWSettings.getOverlapWritingState();
        mFullscreenMultiRecog = HWSettings.getFullScreenMode();
        mGridRecogNumber = HWSettings.getWritingPadMode();
        // setValueIndex needs a valid index into the kernel list's entry values.
        mHWKernelPref.setValueIndex(HWSettings.getHwKernel(this));

        mSupplementHKSCS = HWSettings.getSupplementHKSCS(this);
        // Each checkbox is synced only when its field is set; the null check keeps this call from
        // failing otherwise.
        if (mSupplementHKSCSPref != null) {
            mSupplementHKSCSPref.setChecked(mSupplementHKSCS); 
        }

        mPUAConverter = HWSettings.getPUAConverter(this);
        if (mPUAConverterPref != null) {
            mPUAConverterPref.setChecked(mPUAConverter);
        }

        String[] multiRecogModes = getResources().getStringArray(R.array.setting_fullscreen_mode_list);
        mFullscreenMultiRecogPreference.setSummary(multiRecogModes[HWSettings.getFullScreenMode()]);
        String[] gridRecogModes = getResources().getStringArray(R.array.setting_grid_mode_list);
        mGridRecogPreference.setSummary(gridRecogModes[HWSettings.getWritingPadMode()]);


        // Result codes 0, 1 and 2 map to the three summary strings; any other code leaves the
        // summary as it was.
        switch (HWSettings.getRecognizeResult()) 
        {
        case 0 :
            mRcognizeResultPref.setSummary(R.string.setting_recog_result_only_tc);
            break;
        case 1 :
            mRcognizeResultPref.setSummary(R.string.setting_recog_result_only_sc);
            break;
        case 2 :
            mRcognizeResultPref.setSummary(R.string.setting_recog_result_both);
            break;
        }
	
        String[] hwKernels = getResources().getStringArray(R.array.hw_kernel_lists);
        // Kernel 0 always gets the first label; kernel 1 gets the second only in the Japanese
        // environment, and other values leave the summary unchanged.
        switch (HWSettings.getHwKernel(this)) {
        case 0 :
            PPLog.debugLog(TAG, "hwKernels[HWSettings.HW_KERNEL_TRADITIONAL_CHINESE] = " + hwKernels[0]);
            mHWKernelPref.setSummary(hwKernels[0]);
            break;
        case 1 :
            if (Utility.isJapanEnv(this))
            {
                PPLog.debugLog(TAG, "hwKernels[HWSettings.HW_KERNEL_JAPANESE] = " + hwKernels[1]);
                mHWKernelPref.setSummary(hwKernels[1]);
            }
            break;
        }

        // Colour codes 0 to 4 choose the summary; out-of-range codes leave it as it was. The width
        // and delay switches below work the same way.
        switch (HWSettings.getPenColor())
        {
        case 0 :
            mPencolorImgPref.setSummary(R.string.setting_pencolor_black);
            break;
        case 1 :
            mPencolorImgPref.setSummary(R.string.setting_pencolor_red);
            break;
        case 2 :
            mPencolorImgPref.setSummary(R.string.setting_pencolor_green);
            break;
        case 3 :
            mPencolorImgPref.setSummary(R.string.setting_pencolor_blue);
            break;
        case 4 :
            mPencolorImgPref.setSummary(R.string.setting_pencolor_yellow);
            break;
        }

        switch (HWSettings.getPenWidth())
        {  	
        case 0 :
            mPenwidthImgPref.setSummary(R.string.setting_write_penwidth_0);
            break;
        case 1 :
            mPenwidthImgPref.setSummary(R.string.setting_write_penwidth_1);
            break;
        case 2 :
            mPenwidthImgPref.setSummary(R.string.setting_write_penwidth_2);
            break;
        case 3 :
            mPenwidthImgPref.setSummary(R.string.setting_write_penwidth_3);
            break;
        case 4 :
            mPenwidthImgPref.setSummary(R.string.setting_write_penwidth_4);
            break;
        }

        switch (HWSettings.getWriteDelay())
        { 
        case 0 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_0);
            break;
        case 1 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_1);
            break;
        case 2 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_2);
            break;
        case 3 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_3);
            break;
        case 4 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_4);
            break;
        case 5 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_5);
            break;
        case 6 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_6);
            break;
        case 7 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_7);
            break;
        case 8 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_8);
            break;
        case 9 :
            mDealyseekbarPref.setSummary(R.string.setting_write_delay_9);
            break;
        }

    }
	
    /**
     * Sets the delay dialog's label and slider to the stored delay; index n becomes slider
     * position n × 10, for example 3 becomes 30.
     */
    public void SeekBarValue(){
        switch (HWSettings.getWriteDelay()) 
        {        
        case 0 :
            mProgressText.setText(R.string.setting_write_delay_0);
            mSeekBar.setProgress(0);
            break;
        case 1 :
            mProgressText.setText(R.string.setting_write_delay_1);
            mSeekBar.setProgress(10);
            break;
        case 2 :
            mProgressText.setText(R.string.setting_write_delay_2);
            mSeekBar.setProgress(20);
            break;
        case 3 :
            mProgressText.setText(R.string.setting_write_delay_3);
            mSeekBar.setProgress(30);
            break;
        case 4 :
            mProgressText.setText(R.string.setting_write_delay_4);
            mSeekBar.setProgress(40);
            break;
        case 5 :
            mProgressText.setText(R.string.setting_write_delay_5);
            mSeekBar.setProgress(50);
            break;
        case 6 :
            mProgressText.setText(R.string.setting_write_delay_6);
            mSeekBar.setProgress(60);
            break;
        case 7 :
            mProgressText.setText(R.string.setting_write_delay_7);
            mSeekBar.setProgress(70);
            break;
        case 8 :
            mProgressText.setText(R.string.setting_write_delay_8);
            mSeekBar.setProgress(80);
            break;
        case 9 :
            mProgressText.setText(R.string.setting_write_delay_9);
            mSeekBar.setProgress(90);
            break;
        }
    }	
    @Override
    protected Dialog onCreateDialog(int id) {
	
        switch (id) {
        case DLG_PENWIDTHIMG:	
            return CreatePenwidthDLG();

        case DLG_WRITEDELAYBAR:	
            return CreateSeekbarDLG();

        case DLG_PENCOLORIMG:
            return CreatePencolorDLG();

        case DLG_ABOUT: 
            return CreateAboutDLG();

        default:
            break;
        }

        return null;
    }

    /**
     * Builds the write-delay dialog: a large label, a description and a slider from 0 to 90 that
     * snaps to multiples of ten, one for each of the ten delay steps.
     */
    Dialog CreateSeekbarDLG(){
        // OK stores the snapped index and refreshes the summaries; removeDialog makes the next
        // open build fresh views from the stored delay.
        DialogInterface.OnClickListener oid = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                HWSettings.setWriteDelay(nSelectItem);
                updateWidgets();
                removeDialog(DLG_WRITEDELAYBAR);
            }
        };
			
        // Cancel resets the label and slider to the stored delay and discards the dialog without
        // writing anything.
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                SeekBarValue();
                removeDialog(DLG_WRITEDELAYBAR);
            }
        };	

        // Snaps any slider position to the nearest multiple of ten and records the step; dragging
        // to 37 lands in 35 to 44, so the slider jumps to 40, nSelectItem becomes 4 and the label
        // shows delay 4.
        SeekBar.OnSeekBarChangeListener osl = new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The snapped position falls in the same band, so the second callback set off by
                // setProgress changes nothing further.
                if (progress >= 0 && progress <= 4){
                    mSeekBar.setProgress(0);
                    nSelectItem = 0;	
                    mProgressText.setText(R.string.setting_write_delay_0);	
                }
                else if (progress >= 5 && progress <= 14){
                    mSeekBar.setProgress(10);
                    nSelectItem = 1;
                    mProgressText.setText(R.string.setting_write_delay_1);		
                }
                else if (progress >= 15 && progress <= 24){
                    mSeekBar.setProgress(20);
                    nSelectItem = 2;	
                    mProgressText.setText(R.string.setting_write_delay_2);		

                }
                else if (progress >= 25 && progress <= 34){
                    mSeekBar.setProgress(30);	
                    nSelectItem = 3;	
                    mProgressText.setText(R.string.setting_write_delay_3);		
                }
                else if (progress >= 35 && progress <= 44){
                    mSeekBar.setProgress(40);	
                    nSelectItem = 4;	
                    mProgressText.setText(R.string.setting_write_delay_4);		
                }
                else if (progress >= 45 && progress <= 54){
                    mSeekBar.setProgress(50);	
                    nSelectItem = 5;	
                    mProgressText.setText(R.string.setting_write_delay_5);			
                }
                else if (progress >= 55 && progress <= 64){
                    mSeekBar.setProgress(60);	
                    nSelectItem = 6;	
                    mProgressText.setText(R.string.setting_write_delay_6);		
                }
                else if (progress >= 65 && progress <= 74){
                    mSeekBar.setProgress(70);	
                    nSelectItem = 7;	
                    mProgressText.setText(R.string.setting_write_delay_7);		
                }
                else if (progress >= 75 && progress <= 84){
                    mSeekBar.setProgress(80);	
                    nSelectItem = 8;	
                    mProgressText.setText(R.string.setting_write_delay_8);		
                }
                else if (progress >= 85){
                    mSeekBar.setProgress(90);	
                    nSelectItem = 9;	
                    mProgressText.setText(R.string.setting_write_delay_9);		
                }
            }
				
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };

        // FILL_PARENT width with wrapped height, for the label and the description.
        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout vg = new LinearLayout(this);
        vg.setOrientation(LinearLayout.VERTICAL);
        vg.setPadding(6, 6, 6, 6);
        vg.setGravity(Gravity.CENTER);

        /* Just make a TextView with the progress value in it.
		   Will update it later */
        mProgressText = new TextView(this);
        mProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
        vg.addView(mProgressText, vglp);
			
        TextView description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        description.setText(getResources().getString(R.string.setting_choose_timedelay));
        description.setTextSize(getResources().getDimension(R.dimen.dialog_text));
        vg.addView(description, vglp);	
	
        // The listener is attached before setMax and SeekBarValue, so setting the stored position
        // also runs onProgressChanged and sets nSelectItem whenever the stored delay is above
        // zero.
        mSeekBar = new SeekBar(this);
        mSeekBar.setOnSeekBarChangeListener(osl);
        vg.addView(mSeekBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Maximum 90 gives ten snap points, 0, 10 and so on up to 90.
        mSeekBar.setMax(90);

        mProgressText.setTextSize(32);
	
        // mProgressText and mSeekBar are both assigned by this point, which SeekBarValue needs.
        SeekBarValue();
		
        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.ThemeAlertDialog);
        ab.setCancelable(true);
        ab.setView(vg);	        
        ab.setNegativeButton(android.R.string.cancel, ocl);
        ab.setPositiveButton(android.R.string.ok, oid);
            
        return ab.create();
    }


    /**
     * Builds the pen colour dialog: five image buttons in a scroll view, the stored colour shown
     * pressed, and a tap that stores the colour and closes the dialog.
     */
    Dialog CreatePencolorDLG(){

        // Maps the tapped button's id to colour 0 to 4, stores it, refreshes the summaries and
        // discards the dialog so it is rebuilt next time.
        Button.OnClickListener ocl = new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                case R.id.ImageButton0:
                    HWSettings.setPenColor(0);
                    break;
                case R.id.ImageButton1:
                    HWSettings.setPenColor(1);
                    break;
                case R.id.ImageButton2:
                    HWSettings.setPenColor(2);
                    break;	 
                case R.id.ImageButton3:
                    HWSettings.setPenColor(3);
                    break;
                case R.id.ImageButton4:
                    HWSettings.setPenColor(4);
                    break;
                }

                updateWidgets();

                removeDialog(DLG_PENCOLORIMG);
            }
        };

        // Keep the currently selected button shown as pressed
        OnTouchListener ontouch = new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {			    
                ((ImageButton)(mPencolorIbt)).setPressed(false);
                mPencolorIbt = (ImageButton)v;
                ((ImageButton)(mPencolorIbt)).setPressed(true);

                // Returning false leaves the touch unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        };
		
        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout vg = new LinearLayout(this);
        vg.setOrientation(LinearLayout.VERTICAL);
        vg.setGravity(Gravity.CENTER);

        // add a title, using text view.
        TextView description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        description.setText(getResources().getString(R.string.setting_choose_pencolor));
        description.setTextSize(getResources().getDimension(R.dimen.dialog_text));
        vg.addView(description, vglp);

        ImageButton ibt0 = new ImageButton(this);
        ibt0.setImageResource(R.drawable.setting_color_black);
        ibt0.setOnClickListener(ocl);
        ibt0.setOnTouchListener(ontouch);
        // The ids ImageButton0 to ImageButton4 are what the click switch maps back to colours 0 to
        // 4, so each id has to stay paired with its image.
        ibt0.setId(R.id.ImageButton0);
        vg.addView(ibt0, vglp);

        ImageButton ibt1 = new ImageButton(this);
        ibt1.setImageResource(R.drawable.setting_color_red);
        ibt1.setOnClickListener(ocl);
        ibt1.setOnTouchListener(ontouch);
        ibt1.setId(R.id.ImageButton1);
        vg.addView(ibt1, vglp);

        ImageButton ibt2 = new ImageButton(this);
        ibt2.setImageResource(R.drawable.setting_color_green);
        ibt2.setOnClickListener(ocl);
        ibt2.setOnTouchListener(ontouch);
        ibt2.setId(R.id.ImageButton2);
        vg.addView(ibt2, vglp);

        ImageButton ibt3 = new ImageButton(this);
        ibt3.setImageResource(R.drawable.setting_color_blue);
        ibt3.setOnClickListener(ocl);
        ibt3.setOnTouchListener(ontouch);
        ibt3.setId(R.id.ImageButton3);
        vg.addView(ibt3, vglp);

        ImageButton ibt4 = new ImageButton(this);
        ibt4.setImageResource(R.drawable.setting_color_yellow);
        ibt4.setOnClickListener(ocl);
        ibt4.setOnTouchListener(ontouch);
        ibt4.setId(R.id.ImageButton4);
        vg.addView(ibt4, vglp);

        // Presses the button for the stored colour and records it for the touch listener; a colour
        // outside 0 to 4 leaves mPencolorIbt as it was.
        switch (HWSettings.getPenColor()){
        case 0:
            ibt0.setPressed(true);
            mPencolorIbt = ibt0;
            break;
        case 1:
            ibt1.setPressed(true);
            mPencolorIbt = ibt1;
            break;
        case 2:
            ibt2.setPressed(true);
            mPencolorIbt = ibt2;
            break;
		
        case 3:
            ibt3.setPressed(true);
            mPencolorIbt = ibt3;
            break;
        case 4:
            ibt4.setPressed(true);
            mPencolorIbt = ibt4;
            break;
        }

        // Wrapped in a scroll view so all five buttons stay reachable on short screens.
        ScrollView sv = new ScrollView(this);
        sv.addView(vg);

        AlertDialog.Builder ab = new AlertDialog.Builder(this ,R.style.ThemeAlertDialog);
        ab.setCancelable(true);
        ab.setView(sv);
        return ab.create();
    }

    /**
     * Builds the pen width dialog the same way as the colour dialog, with the five width images
     * mapped to widths 0 to 4.
     */
    Dialog CreatePenwidthDLG(){
		
        Button.OnClickListener ocl = new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                case R.id.ImageButton0:
                    HWSettings.setPenWidth(0);
                    break;
                case R.id.ImageButton1:
                    HWSettings.setPenWidth(1);
                    break;
                case R.id.ImageButton2:
                    HWSettings.setPenWidth(2);
                    break;

                case R.id.ImageButton3:
                    HWSettings.setPenWidth(3);
                    break;

                case R.id.ImageButton4:
                    HWSettings.setPenWidth(4);
                    break;
                }

                updateWidgets();

                removeDialog(DLG_PENWIDTHIMG);
            }
        };

        // Moves the pressed look from the last width button to the touched one; it needs
        // mPenwidthIbt set by the switch below before the first touch.
        OnTouchListener ontouch = new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {			    
                ((ImageButton)(mPenwidthIbt)).setPressed(false);
                mPenwidthIbt = (ImageButton)v;
                ((ImageButton)(mPenwidthIbt)).setPressed(true);

                return false;
            }
        };

        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout vg = new LinearLayout(this);
        vg.setOrientation(LinearLayout.VERTICAL);
        vg.setGravity(Gravity.CENTER);

        // add a title, using text view.
        TextView description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        description.setText(getResources().getString(R.string.setting_handwriting_strokewidth_title));
        description.setTextSize(getResources().getDimension(R.dimen.dialog_text));
        vg.addView(description, vglp);

        ImageButton ibt0 = new ImageButton(this);
        ibt0.setImageResource(R.drawable.setting_2px);
        ibt0.setOnClickListener(ocl);
        ibt0.setOnTouchListener(ontouch);
        ibt0.setId(R.id.ImageButton0);
        vg.addView(ibt0, vglp);

        ImageButton ibt1 = new ImageButton(this);
        ibt1.setImageResource(R.drawable.setting_4px);
        ibt1.setOnClickListener(ocl);
        ibt1.setOnTouchListener(ontouch);
        ibt1.setId(R.id.ImageButton1);
        vg.addView(ibt1, vglp);

        ImageButton ibt2 = new ImageButton(this);
        ibt2.setImageResource(R.drawable.setting_6px);
        ibt2.setOnClickListener(ocl);
        ibt2.setOnTouchListener(ontouch);
        ibt2.setId(R.id.ImageButton2);
        vg.addView(ibt2, vglp);

        ImageButton ibt3 = new ImageButton(this);
        ibt3.setImageResource(R.drawable.setting_12px);
        ibt3.setOnClickListener(ocl);
        ibt3.setOnTouchListener(ontouch);
        ibt3.setId(R.id.ImageButton3);
        vg.addView(ibt3, vglp);

        ImageButton ibt4 = new ImageButton(this);
        ibt4.setImageResource(R.drawable.setting_18px);
        ibt4.setOnClickListener(ocl);
        ibt4.setOnTouchListener(ontouch);
        ibt4.setId(R.id.ImageButton4);
        vg.addView(ibt4, vglp);

        // Presses the button for the stored width; a width outside 0 to 4 leaves mPenwidthIbt as
        // it was.
        switch (HWSettings.getPenWidth()){		
        case 0:
            ibt0.setPressed(true);
            mPenwidthIbt = ibt0;
            break;
        case 1:
            ibt1.setPressed(true);
            mPenwidthIbt = ibt1;
            break;
        case 2:
            ibt2.setPressed(true);
            mPenwidthIbt = ibt2;
            break;
        case 3:
            ibt3.setPressed(true);
            mPenwidthIbt = ibt3;
            break;
        case 4:
            ibt4.setPressed(true);
            mPenwidthIbt = ibt4;
            break;
        }

        ScrollView sv = new ScrollView(this);
        sv.addView(vg);

        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.ThemeAlertDialog);
        ab.setCancelable(true);
        ab.setView(sv);
        return ab.create();
    }
	
    /**
     * Builds the about dialog with the version text, the build year and, for this app's package,
     * the pen firmware line.
     */
    Dialog CreateAboutDLG() {
        DialogInterface.OnClickListener oid = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDialog(DLG_ABOUT);
            }
        };

        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout vg = new LinearLayout(this);
        vg.setOrientation(LinearLayout.VERTICAL);

        TextView tw = new TextView(this);
        String pkgName = getPackageName();
        PPLog.debugLog(TAG, "**************** Package Name = " + pkgName);
        
        PackageInfo info = null;
        try {
            // Reads the installed version name and code of this package; a lookup failure is only
            // printed and info stays null.
            info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            this.getPackageManager().getApplicationInfo(getPackageName(), 0);            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String strVersion = info.versionName;
        String strBuilder = Integer.toString(info.versionCode);

        // Joins version name, build time and version code with dots; for example name "3.2", build
        // time T and code 41 give "3.2.T.41".
        String tmp = strVersion + "." + Utility.getBuildTime(this) + "." + strBuilder;
        String strBuildYear = Utility.getBuildYear(this) ;
        
        // The firmware line is added only when the package name contains the app's package and the
        // stored firmware string is not empty.
        if (pkgName.contains("com.zenvetia.worldpenscan")) {
            String strFirmware = mPreferenceWPSManager.getDeviceFirmware();
            
            if (strFirmware.isEmpty() == false) {
                PPLog.debugLog(TAG, "**************** firmware = " + strFirmware);
                if (strFirmware != null && strFirmware.length() != 0) {
                    tmp += "\n" + getString(R.string.about_cpen_firmware) + " " + strFirmware;
                }
            }
        } 
        
        PPLog.debugLog(TAG, "**************** tmp = " + tmp);
        
        // The format resource takes the version text as its first argument and the build year as
        // its second.
        tw.setText(String.format(getString(R.string.setting_handwriting_about), tmp, strBuildYear));
        tw.setGravity(Gravity.CENTER);
        vg.addView(tw, vglp);

        AlertDialog.Builder ab = new AlertDialog.Builder(this,R.style.ThemeAlertDialog);
        ab.setCancelable(true);
        ab.setView(vg);
        ab.setPositiveButton(android.R.string.ok, oid);
        ab.setTitle(getResources().getString(R.string.setting_handwriting_about_title));
        return ab.create();
    }

      @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Only logs the key, then defers to the default handling so Back still closes the screen.
        PPLog.releaseLog(TAG, "onKeyDown");

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        PPLog.debugLog(TAG, "onKeyUp");

        return super.onKeyUp(keyCode, event);
    }


    /**
     * Converts a string list value to the large-pad flag: 0 gives false and any other integer
     * gives true; a non-numeric value makes parseInt throw.
     */
    private final class PPUseLargePadOnPreferenceChangeListener implements
            OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            if (Integer.parseInt((String)newValue) == 0)
                HWSettings.setUseLargePad(false);
            else
                HWSettings.setUseLargePad(true);

            updateWidgets();
            return true;
        }
    }
	

    /**
     * Opens the grid picker; returning true marks the click as handled.
     */
    private final class PPGridRecogOnPreferenceChangeListener implements
            OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showRecogGridDialog();
            return true;
        }
    }

    private final class PPFullscreenMultiRecogOnPreferenceChangeListener implements
            OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showFullscreenDialog();
            return true;
        }
    }

    /**
     * Parses the chosen list value as the kernel number, stores it and refreshes the summaries;
     * returning true lets the ListPreference keep the new value.
     */
    private final class PPHandWritingKernelOnPreferenceChangeListener implements
            OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The value must be a numeric string, otherwise parseInt throws NumberFormatException.
            int kernelType = Integer.parseInt((String)newValue);
            HWSettings.getHwKernel(mSelfReference);
            HWSettings.setHwKernel(kernelType);
            updateWidgets();
            return true;
        }
    }
    
    /**
     * Opens the recognition-result picker and reports the click as handled.
     */
    private final class PPRecogResultOnPreferenceChangeListener implements
    OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showHandwritingResultDialog();
            return true;
        }
    }

    /**
     * Opens the managed width dialog; onCreateDialog builds it the first time and after each
     * removeDialog.
     */
    private final class PPPenwidthPrefOnPreferenceClickListener implements
            OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            showDialog(DLG_PENWIDTHIMG);
            return true;
        }
    }

    /**
     * Opens the managed write-delay dialog, which is rebuilt from the stored delay after every OK
     * or Cancel.
     */
    private final class PPTimeDelayPrefOnPreferenceClickListener implements
            OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            showDialog(DLG_WRITEDELAYBAR);
            return true;
        }
    }
    /**
     * Opens the managed pen colour dialog.
     */
    private final class PPPencolorPrefOnPreferenceClickListener implements
            OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            showDialog(DLG_PENCOLORIMG);
            return true;
        }
    }
}

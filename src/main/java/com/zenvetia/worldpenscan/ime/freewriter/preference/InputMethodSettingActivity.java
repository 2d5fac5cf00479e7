/*
 * Shows a settings screen with checkboxes that turn the handwriting, Zhuyin, Pinyin, Cangjie and
 * quick Cangjie input methods on or off, plus one voice-input checkbox. onCreate loads the screen
 * from XML and sets each method checkbox from a static flag in HWSettings. A shared change
 * listener writes user toggles back to those same flags. Voice availability is worked out once per
 * process from whether any activity handles speech recognition, combined with the stored setting.
 * onResume adapts the handwriting title and hides the Chinese methods in a Japanese environment,
 * and onPause stores the voice checkbox through Settings before calling writeBack.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import java.util.List;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Manager;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;

public class InputMethodSettingActivity extends PreferenceActivity 
{
    private final String TAG = "IMSA";
    private final boolean DEBUG = false;
    
    private ActionBar mActionBar;  
      
    private CheckBoxPreference mEnableHandWritePref = null;
    private CheckBoxPreference mEnableCangjiePref = null;
    private CheckBoxPreference mEnableQKCangjiePref = null;
    private CheckBoxPreference mEnablePinyinPref = null;
    private CheckBoxPreference mEnableZhuyinPref = null;
    
    // Voice
    public static boolean mFirstCheckVoice = true;
    /**
     * Static, so it is shared by every instance; it is set by the first-run check in onCreate and
     * by setVoiceEnable.
     */
    public static boolean mIsVoiceServiceEnable = true;
    private CheckBoxPreference mVoicePref = null;

    
    /** @see android.preference.PreferenceActivity#onCreate(Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings_input_methods);
        
        // Replaces the default action bar title with a custom layout whose back area closes this
        // activity.
        setActionbar();
        
        PreferenceScreen prefSet = getPreferenceScreen();
        
        // Each key comes from a string resource that must match a key in settings_input_methods,
        // because the cast result is used at once without a null check.
        mEnableHandWritePref = (CheckBoxPreference)prefSet.findPreference(
                getString(R.string.setting_ime_handwrite_key));
        mEnableHandWritePref.setOnPreferenceChangeListener(
                new InputMethodListPrefOnPreferenceClickListener());
        // The box starts from the HWSettings flag, which is the same flag the listener below
        // updates when the user toggles it.
        mEnableHandWritePref.setChecked(HWSettings.mEnableHandWriteIM);
        // onResume repeats this title choice each time the screen returns.
        if(Utility.isJapanEnv(this))
        {
        	mEnableHandWritePref.setTitle(R.string.ime_settings_jpn_handwriting);
        }
        else
        {
        	mEnableHandWritePref.setTitle(R.string.ime_settings_handwriting);
        }
        
        mEnableZhuyinPref = (CheckBoxPreference)prefSet.findPreference(
                getString(R.string.setting_ime_zhuyin_key));
        mEnableZhuyinPref.setOnPreferenceChangeListener(
                new InputMethodListPrefOnPreferenceClickListener());
        mEnableZhuyinPref.setChecked(HWSettings.mEnableZhuyinIM);
        
        mEnablePinyinPref = (CheckBoxPreference)prefSet.findPreference(
                getString(R.string.setting_ime_pinyin_key));
        mEnablePinyinPref.setOnPreferenceChangeListener(
                new InputMethodListPrefOnPreferenceClickListener());
        mEnablePinyinPref.setChecked(HWSettings.mEnablePinyinIM);
        
        mEnableCangjiePref = (CheckBoxPreference)prefSet.findPreference(
                getString(R.string.setting_ime_cangjie_key));
        mEnableCangjiePref.setOnPreferenceChangeListener(
                new InputMethodListPrefOnPreferenceClickListener());
        mEnableCangjiePref.setChecked(HWSettings.mEnableCangjieIM);
        
        mEnableQKCangjiePref = (CheckBoxPreference)prefSet.findPreference(
                getString(R.string.setting_ime_qkcangjie_key));
        mEnableQKCangjiePref.setOnPreferenceChangeListener(
                new InputMethodListPrefOnPreferenceClickListener());
        mEnableQKCangjiePref.setChecked(HWSettings.mEnableQKCangjieIM);
        
        
        // ----- Voice -----
        mVoicePref = (CheckBoxPreference)prefSet.findPreference(getString(R.string.setting_voice_key));
        // Runs once per process, because the static flag is cleared right after the check.
        if (mFirstCheckVoice)
        {
            PackageManager pm = getPackageManager();
            final List<ResolveInfo> voiceActivities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            // For example, zero activities answering the speech-recognition intent gives false no
            // matter what is stored.
            InputMethodSettingActivity.mIsVoiceServiceEnable = (0 != voiceActivities.size()) ? true : false;
            // The stored setting is ANDed in, so an installed recognizer with a stored false still
            // gives false.
            InputMethodSettingActivity.mIsVoiceServiceEnable = InputMethodSettingActivity.mIsVoiceServiceEnable && Settings.getVoice(this);
            // Writes the combined result back, so later getSettingVoiceEnable calls see it; with
            // no recognizer and a stored true, the stored value becomes false.
            setVoiceEnable(this, InputMethodSettingActivity.mIsVoiceServiceEnable);
            InputMethodSettingActivity.mFirstCheckVoice = false;
        }
        // On later creations the box reads the stored setting directly, without checking for a
        // recognizer again.
        mVoicePref.setChecked(getSettingVoiceEnable(this));
        // When the voice feature is off, the checkbox is removed from its group and then the group
        // itself is removed. mVoicePref is still held, so onPause can still read it.
        if (false == Manager.Settings_Voice_Enable)
        {
            PreferenceGroup prefGroup = (PreferenceGroup) prefSet.findPreference(getString(R.string.setting_voice_title));
            prefGroup.removePreference(mVoicePref);
            prefSet.removePreference(prefSet.findPreference(getString(R.string.setting_voice_title)));
        }
    }
    
    private void setActionbar()
    {
        // getActionBar can return null, and in that case the inflated layout is never attached.
        mActionBar = getActionBar();
        
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout mSpringCleanTitle = (LinearLayout) mInflater.inflate(R.layout.input_method_setting_actionbar_layout,null);
        
        //set Action back bar
        LinearLayout mLinearLayoutSettingPrevious = (LinearLayout)mSpringCleanTitle.findViewById(R.id.linearlayout_setting_previous); 
        mLinearLayoutSettingPrevious.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        
        if(mActionBar!=null)
        {
    	   	mActionBar.setDisplayShowCustomEnabled(true);
    	  	// MATCH_PARENT lets the custom view fill the bar; the transparent icon and the hidden
    	  	// title and home leave only that view visible.
    	  	mActionBar.setCustomView(mSpringCleanTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));  	
    		mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
    	   	mActionBar.setDisplayShowTitleEnabled(false);
     	   	mActionBar.setDisplayShowHomeEnabled(false);
        }
    }
    
    /**
     * Removes a preference by key from the given group. The null check makes the call a no-op once
     * the key is gone, so repeated onResume calls are harmless.
     */
    public void updatePreference2(PreferenceGroup screen,String key)
    {
        Preference preference;
        preference = screen.findPreference(key);
        if( preference == null )
            return;
        
        screen.removePreference(preference);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        PreferenceScreen prefSet = getPreferenceScreen();
        // Looked up again on each resume, before its title is set.
        mEnableHandWritePref = (CheckBoxPreference)prefSet.findPreference(
        			getString(R.string.setting_ime_handwrite_key));;
        if (Utility.isJapanEnv(this))
        {
        	//將 title 設定為日文手寫
        	mEnableHandWritePref.setTitle(R.string.ime_settings_jpn_handwriting);
            // Removing these four boxes changes only the screen, not their HWSettings flags.
            updatePreference2(prefSet, getString(R.string.setting_ime_zhuyin_key)); // 移除繁體
            updatePreference2(prefSet, getString(R.string.setting_ime_pinyin_key)); // 移除簡體
            updatePreference2(prefSet, getString(R.string.setting_ime_cangjie_key)); // 移除倉頡
            updatePreference2(prefSet, getString(R.string.setting_ime_qkcangjie_key)); // 移除速成
        }
        else
        {
        	//將 title 設定為手寫
        	mEnableHandWritePref.setTitle(R.string.ime_settings_handwriting);
        }
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Voice
        Settings.setVoice(this, mVoicePref.isChecked());
        
        // Runs after setVoice, so the checkbox value stored just above is in place when writeBack
        // runs.
        Settings.writeBack();
        
    }
    
    
    
    /**
     * One class serves all five method checkboxes and tells them apart by reference. A preference
     * that matches none of them is accepted with no flag change.
     */
    private final class InputMethodListPrefOnPreferenceClickListener
                    implements Preference.OnPreferenceChangeListener
    {
        public boolean onPreferenceChange(Preference preference, Object obj)
        {
            // The cast relies on CheckBoxPreference passing a Boolean as the new value.
            Boolean newValue = (Boolean) obj;
            
            if (preference == mEnableHandWritePref)
            {
                HWSettings.mEnableHandWriteIM = newValue.booleanValue();
            }
            else if (preference == mEnableZhuyinPref)
            {
                HWSettings.mEnableZhuyinIM = newValue.booleanValue();
            }
            else if (preference == mEnablePinyinPref)
            {
                HWSettings.mEnablePinyinIM = newValue.booleanValue();
            }
            else if (preference == mEnableCangjiePref)
            {
                HWSettings.mEnableCangjieIM = newValue.booleanValue();
            }
            else if (preference == mEnableQKCangjiePref)
            {
                HWSettings.mEnableQKCangjieIM = newValue.booleanValue();
            }
            
            // Returning true lets the checkbox take the new state; false would keep the old state.
            return true;
        }
    }
    
    /**
     * The body is empty, so calls have no effect.
     */
    private void log(String message)
    {
    }

    //---------------------------------------------------
    // Voice --------------------------------------------
    //---------------------------------------------------

    public static boolean getSettingVoiceEnable(Context context)
    {
        // Reads the stored setting, not mIsVoiceServiceEnable; the two can differ because onPause
        // calls Settings.setVoice directly.
        return Settings.getVoice(context);
    }
    
    /**
     * Keeps the static flag and the stored setting in step by setting both to the same value.
     */
    public static void setVoiceEnable(Context context, boolean b)
    {
        mIsVoiceServiceEnable = b;
        Settings.setVoice(context, b);
    }
    
    
}

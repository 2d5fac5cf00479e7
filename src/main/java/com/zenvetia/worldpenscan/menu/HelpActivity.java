/*
 * Shows the app's help manual in a WebView. The page is chosen from the device locale's country
 * code: Simplified Chinese, Traditional Chinese, Japanese, Korean, or English for any other value.
 * A custom action bar carries the title and a back area that closes the screen. Pausing and
 * resuming toggle the shared app-running flag, and onDestroy releases the drawables and the
 * WebView.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Utility;

public class HelpActivity extends Activity {
    private WebView mHelpWebView = null;
    private ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the device sensor so the manual can rotate freely.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.wps_help);

        mHelpWebView = (WebView) findViewById(R.id.wps_help_view);
        String url = null;
        // The country code comes from the current configuration's locale and is logged on every
        // creation.
        String locationStr = getResources().getConfiguration().locale.getCountry();
        Log.d("HelpActivity", " localestr = " + locationStr);
        // Comparisons ignore case. For example, the region code "HK" selects the Traditional
        // Chinese page, and a country matching none of the branches falls through to the English
        // page.
        if (locationStr.compareToIgnoreCase("CN") == 0) {
            url = "http://manual.example/manual/app/WPSBT/Android/v2.2/" + "WPSBT_CHS.htm";
        } else if (locationStr.compareToIgnoreCase("TW") == 0 || locationStr.compareToIgnoreCase("HK") == 0) {
            url = "http://manual.example/manual/app/WPSBT/Android/v2.2/" + "WPSBT_CHT.htm";
        } else if (locationStr.compareToIgnoreCase("ja") == 0 || locationStr.compareToIgnoreCase("jp") == 0
                || locationStr.compareToIgnoreCase("jpn") == 0) {
            url = "http://manual.example/manual/app/WPSBT/Android/v2.2/" + "WPSBT_JPN.htm";
        } else if (locationStr.compareToIgnoreCase("ko") == 0 || locationStr.compareToIgnoreCase("kr") == 0
                || locationStr.compareToIgnoreCase("kor") == 0) {
            url = "http://manual.example/manual/app/WPSBT/Android/v2.2/" + "WPSBT_KOR.htm";
        } else {
            url = "http://manual.example/manual/app/WPSBT/Android/v2.2/" + "WPSBT_ENG.htm";
        }

        // The page loads only if the layout actually provided the WebView.
        if (mHelpWebView != null) {
            if (url != null) {
                mHelpWebView.loadUrl(url);
            }
        }
        setActionbar();
    }

    private void setActionbar() {
        mActionBar = getActionBar();
        LayoutInflater inflate = LayoutInflater.from(this);
        LinearLayout mLinearLayout = (LinearLayout) inflate.inflate(R.layout.
                view_web_actionbar_layout, null);
        LinearLayout mLinearLayoutPrevious = (LinearLayout) mLinearLayout.
                findViewById(R.id.linearlayout_view_web_previous);
        TextView mTextviewTitle = (TextView) mLinearLayout.
                findViewById(R.id.tetxview_title);
        // The title text is set on the inflated custom bar before it is attached.
        mTextviewTitle.setText(getResources().getString(R.string.menu_help_text));
        // Tapping the back area closes the help screen, just as the back key does.
        mLinearLayoutPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If there is no action bar, the custom view stays unattached and the screen has no title
        // bar.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mLinearLayout,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(0x00000000));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as running in the foreground. onPause clears the flag.
        Global.mIsAppRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.mIsAppRunning = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sensor orientation is requested again after each configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drawables under the web container are unbound before super.onDestroy runs.
        Utility.unbindDrawables(findViewById(R.id.web_container));
        super.onDestroy();
        // The WebView is destroyed and its reference dropped, so it is not used again after
        // destruction.
        if (mHelpWebView != null) {
            mHelpWebView.destroy();
            mHelpWebView = null;
        }
    }
}

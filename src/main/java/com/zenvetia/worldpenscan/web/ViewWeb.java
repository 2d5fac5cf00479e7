/*
 * Shows a web page inside the app, under a custom action bar whose title depends on the caller.
 * onCreate runs init, which shows a non-cancelable progress dialog, reads the page address and
 * caller code from the intent extras, and loads the page. It then runs setActionbar, which uses
 * that caller code. The WebViewClient keeps link clicks inside the view, cancels loads that hit an
 * SSL error, and dismisses the dialog one second after a page finishes.
 */
package com.zenvetia.worldpenscan.web;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

public class ViewWeb extends Activity {
    /**
     * These are intent extra keys: WEB_ADDRESS holds the page address and WHO_CALL holds an int
     * that chooses the action bar title.
     */
    public static final String WEB_ADDRESS = "WEB_ADDRESS";
    public static final String WHO_CALL = "WHO_CALL";
    private int mWhoCall;
    private ProgressDialog mProgressDialog = null;
    private ActionBar mActionBar;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facicon) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// Android默認的處理方式
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重寫此方法表明點擊網頁裡面的鏈接還是在當前的webView裡跳轉，不跳到瀏覽器那邊
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dismissal is delayed by 1000 ms; the Handler binds to the main looper, since
            // WebViewClient callbacks run on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, 1000);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_web_layout);
        // init must come first because it sets mWhoCall, which setActionbar reads for the title.
        init();
        setActionbar();
    }

    private void setActionbar() {
        mActionBar = this.getActionBar();

        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.view_web_actionbar_layout, null);
        final LinearLayout mLinearlayout_previous = ((LinearLayout) mLinearLayout
                .findViewById(R.id.linearlayout_view_web_previous));
        final TextView mTetxview_title = ((TextView) mLinearLayout.findViewById(R.id.tetxview_title));
        // 0 picks one dictionary introduction title and 1 picks the other; any other value sets no
        // title text here. A missing WHO_CALL extra reads as 0.
        switch (mWhoCall) {
            case 0:
                mTetxview_title.setText(getResources().getString(R.string.stardict_dictionaries_introduce));
                break;
            case 1:
                mTetxview_title.setText(getResources().getString(R.string.lingoes_dictionaries_introduce));
                break;
        }

        mLinearlayout_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewWeb.this.finish();
            }
        });
        // getActionBar returns null when the activity's theme has no action bar, and in that case
        // the custom view is never attached.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mLinearLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(0));// Remove the icon of the ActionBar;
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);

        }

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        System.gc();
        super.onDestroy();
    }

    private void init() {
        mProgressDialog = new ProgressDialog(ViewWeb.this, R.style.transparentDialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Stays empty when the intent has no extras; getString yields null if the bundle lacks
        // WEB_ADDRESS.
        String web_url = "";
        if (this.getIntent() != null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                web_url = bundle.getString(WEB_ADDRESS);
                mWhoCall = bundle.getInt(WHO_CALL);
            }
        }

        WebView web_by_brower = (WebView) this.findViewById(R.id.wv_web);
        web_by_brower.getSettings().setBuiltInZoomControls(true);
        web_by_brower.setPadding(0, 0, 0, 0);
        // An initial scale of 100 means 100 percent, so the page starts at its unscaled size.
        web_by_brower.setInitialScale(100);
        WebSettings settings = web_by_brower.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // Set before loadUrl so the first load already goes through the client above.
        web_by_brower.setWebViewClient(webViewClient);
        web_by_brower.loadUrl(web_url);
    }

    @Override
    public void finish() {
        // Every view is cleared from the window before the activity finishes, so the WebView is
        // detached from it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}

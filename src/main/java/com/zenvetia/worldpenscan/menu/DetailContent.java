/*
 * Shows a bookmarked word's dictionary entry and lets the user re-run the lookup with another
 * supported dictionary engine. onCreate reads the word from the intent extras, then, in a posted
 * Runnable, either shows the stored HTML or starts a DictTask. DictTask prepares the engine on the
 * UI thread, fetches HTML in the background, and displays it on the UI thread. mCache holds the
 * HTML per engine id, so switching back to an engine reuses its result. Toolbar buttons speak the
 * word, open web searches in an external app, or open the dictionary chooser dialog.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evmelin.dreye.DreyeDefineView;
import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.BaseEngine;
import com.zenvetia.worldpenscan.engine.DrEyeEngine;
import com.zenvetia.worldpenscan.manager.MultiEngineManager;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.manager.TtsManager;
import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DetailContent extends Activity {
    private static final boolean DEBUG = false;

    private static final String TAG = "DetailContent";
    /**
     * Position of the chosen dictionary within the chooser dialog's list, not an engine id. It
     * stays -1 until the first time the dialog is opened.
     */
    private int mCurrentIndex = -1;

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private WebView mWebView;
    private PreferenceWPSManager mPreferenceWPSManager;
    private ActionBar mActionBar;
    /**
     * Set from the "DictNotExist" extra; when true, the stored engine and content are ignored and
     * the first supported engine is used.
     */
    private boolean DictNotExist = false;
    private boolean mIsQueryDict = false;
    private DreyeDefineView mDrEyeDefineView;
    /**
     * Tracks whichever view switchView made visible. It is typed WebView, so DreyeDefineView must
     * be a WebView subclass for the assignment in switchView to compile.
     */
    private WebView mActiveWebView = null;
    private TtsManager ttsManager = null;
	/**
	 * word and mCurrentWord end up as the same object. DictTask writes its fresh webContent back
	 * into it, which is what updateBookmark later saves.
	 */
	private DictWordField word = new DictWordField();
	private DictWordField mCurrentWord;

	/**
	 * Maps an engine id to the last HTML shown for it. It is filled by onCreate and DictTask.
	 */
	private HashMap<Integer, String> mCache = new HashMap<Integer, String>();
	private Object mSingal = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bookmark_detail);

        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
        mWebView = (WebView) findViewById(R.id.detail_webview);
        mDrEyeDefineView = (DreyeDefineView) findViewById(R.id.detail_dreye_view);
        mActiveWebView = mWebView;

        // Every field is read from the extras without a null check, so the launching intent must
        // carry an extras Bundle.
        Bundle mBundle = getIntent().getExtras();
        word.id = mBundle.getString("id");
        word.data = mBundle.getString("data");
        word.dataLang = mBundle.getString("dataLang");
        word.trans = mBundle.getString("trans");
        word.transLang = mBundle.getString("transLang");
        word.searchEngine = mBundle.getString("searchEngine");
        word.webContent = mBundle.getString("webContent");
        word.useLocalTTS = mBundle.getInt("useLocalTTS");
        mCurrentWord = word;

        initViews();

        DictNotExist = mBundle.getBoolean("DictNotExist");
        // Posting defers the choice of view and lookup until the layout is attached. The Runnable
        // runs on the UI thread, which AsyncTask.execute also requires.
        mWebView.post(new Runnable() {
            public void run() {
                if (DictNotExist) {
					// look the word up with the first supported dictionary
					int engineId = MultiEngineManager.getSupportDictionaries(word.dataLang, word.transLang).get(0);

					// saveToDB is false here, so a lookup for a word with no stored dictionary
					// does not rewrite its bookmark.
					DictTask dictTask = new DictTask(engineId, word, false);
					dictTask.execute();
                } else {
                    int engineId = convertEngineToId(word.searchEngine);
                    BaseEngine engine = MultiEngineManager.getDictionary(engineId);
                    switchView(engine);

                    // Dr.eye content is always looked up again
                    if (engineId == 4) {
						DictTask dictTask = new DictTask(engineId, word, false);
						dictTask.execute();

                    } else {
                        // Stored HTML is reused only if it is non-empty and carries neither the
                        // offline marker nor the no-result marker. Otherwise the lookup below runs
                        // again.
                        if (word.webContent != null && word.webContent.length() != 0
                                && !word.webContent.contains(getString(R.string.internet_disable_title))
                                && !word.webContent.contains(getString(R.string.translation_no_result))) {
                            Utility.showWebView(DetailContent.this, word.webContent, mWebView);
							// Seeds the cache so that picking this engine again from the dialog
							// skips the network lookup.
							mCache.put(engineId, word.webContent);
                            
                        } else {
							//no dictionary content, do re-dictionary and update content.
							DictTask dictTask = new DictTask(engineId, word, true);
							// saveToDB is true, so the refreshed content is written back to the
							// bookmark in onPostExecute.
							dictTask.execute();
                        }
                    }
                }

            }
        });

        setActionBar();
    }

    private void initViews() {
        ImageButton mVoiceButton = (ImageButton) findViewById(R.id.bookmark_detail_voice);
        // The voice button stays visible but does nothing when there is no SD card.
        if (!Utility.isSDCardExist()) {
            mVoiceButton.setEnabled(false);

        }
        mVoiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ttsManager == null)
                    ttsManager = TtsManager.getInstance(DetailContent.this);
                // Speaks the word's text in its source language. The TtsManager instance is
                // fetched lazily and kept until onDestroy.
                ttsManager.doSpeak(mCurrentWord.data, mCurrentWord.dataLang, DetailContent.this, true, 0);
            }
        });

        ImageButton mGoogleButton = (ImageButton) findViewById(R.id.bookmark_detail_google);
        // A region code of "CN" always shows the Baidu icon. Elsewhere the translation setting
        // chooses it: 0 gives the Google icon and any other value gives Baidu.
        if (Utility.convertIDToCode().equals("CN")) {
            mGoogleButton.setImageResource(R.drawable.baidu_logo_selector);
        } else {
            int translation = Settings.getTranslationDictionary();
            if (translation == 0) {
                mGoogleButton.setImageResource(R.drawable.google_logo_selector);
            } else {
                mGoogleButton.setImageResource(R.drawable.baidu_logo_selector);
            }

        }
        mGoogleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = null;
                String url = "";
                String dictWord = mCurrentWord.data;
                // The same region check picks the search URL. For Google, the word's source
                // language is passed as the interface language and the word as the query.
                if (Utility.convertIDToCode().equals("CN")) {
                    String title = "(" + getResources().getString(R.string.internet_disable_title) + ")";
                    url = String.format("http://m.baidu.com/s?word=%s", dictWord);
                } else {
                    String title = "(" + getResources().getString(R.string.internet_disable_title) + ")";
                    url = String.format("http://www.google.com/m/search?hl=%s&q=%s&num=10&pws=0",
                            mCurrentWord.dataLang, dictWord);
                }

                if (url.length() > 0) {
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent is started only if some activity can handle it; otherwise the
                    // click does nothing.
                    if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

		ImageButton mWikiButton = (ImageButton) findViewById(R.id.bookmark_detail_wiki);
		if (mPreferenceWPSManager.getSearchDictionary() == 0) {
			mWikiButton.setImageResource(R.drawable.wiki_logo_selector);
		} else {
			mWikiButton.setImageResource(R.drawable.ne_logo_selector);
		}
		mWikiButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = null;
				String url = "";
				// Chinese and Japanese variants are reduced to their base code for the Wikipedia
				// subdomain. For example, "zh-TW" becomes "zh", while "en" is used unchanged.
				String dataLang = mCurrentWord.dataLang;
				if (dataLang.contains("zh"))
					dataLang = "zh";
				else if (dataLang.contains("ja"))
					dataLang = "ja";

				String dictWord = mCurrentWord.data;
				// The same preference that chose the icon above chooses the site: 0 opens mobile
				// Wikipedia, and any other value opens the alternative encyclopedia search.
				if (mPreferenceWPSManager.getSearchDictionary() != 0) { // to ne
					String title = "(" + getResources().getString(R.string.internet_disable_title) + ")";
					url = String.format("http://www.ne.se/s\u00f6k/?t=uppslagsverk&q=%s", dictWord);
				} else { // to wiki
					url = String.format("http://%s.m.wikipedia.org/wiki/%s", dataLang, dictWord);
				}

				if (url.length() > 0) {
					uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
						startActivity(intent);
					}
				}
			}
		});
		
		ImageButton mYoutubeButton = (ImageButton) findViewById(R.id.bookmark_detail_youtube);
		// Outside the "CN" region, the layout's default icon is left in place.
		if (Utility.convertIDToCode().equals("CN")) mYoutubeButton.setImageResource(R.drawable.youku_logo_selector);
		
        mYoutubeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = null;
                String url = "";
                if (Utility.convertIDToCode().equals("CN")) {
                    url = String.format("http://www.soku.com/m/y/video?q=%s", mCurrentWord.data);
                } else {
                    url = String.format("http://m.youtube.com/#/results?q=%s", mCurrentWord.data);
                }
                if (url.length() > 0) {
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        ImageButton mSwitchDictButton = (ImageButton) findViewById(R.id.bookmark_detail_switch_dict);
        mSwitchDictButton.setOnClickListener(dictBtnListener);
    }

    View.OnClickListener dictBtnListener = new View.OnClickListener() {
        String[] items = null;
        @Override
        public void onClick(View v) {
            // Builds the dialog items from only the engines that support this language pair. Each
            // item's index maps to an engine id. For example, supported ids [0,3,4] with a stored
            // engine id of 3 give index_for_enabled_dict = 1.
            ArrayList<Integer> supportDictionaries = MultiEngineManager.getSupportDictionaries(word.dataLang, word.transLang);

            final String[] dictList = getResources().getStringArray(R.array.lang_dictionary_list);
            int selectedIndex = convertEngineToId(word.searchEngine);
            items = new String[supportDictionaries.size()];
            int index_for_enabled_dict = -1;
            for (int i = 0; i < items.length; i++) {
                items[i] = dictList[supportDictionaries.get(i)];
                if (supportDictionaries.get(i) == selectedIndex)
                    index_for_enabled_dict = i;
            }
            // The stored engine is preselected only on the first open. After that, the user's last
            // choice is kept.
            if (mCurrentIndex == -1) {
                mCurrentIndex = index_for_enabled_dict;
            }
            // If the stored engine is not among the supported ones, no dialog is shown.
            if (mCurrentIndex != -1) {
                AlertDialog.Builder AD = new AlertDialog.Builder(DetailContent.this);
                AD.setIcon(R.drawable.app_icon);
                AD.setSingleChoiceItems(items, mCurrentIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A word with empty text is not looked up, but the dialog still
                                // closes.
                                if ((word != null) &&
                                        ((word.data.length() != 0))) {
                                    String selectedString = items[which];

                                    String[] dictList = getResources().getStringArray(R.array.lang_dictionary_list);
                                    ArrayList<String> dictlist = new ArrayList<String>(
                                            Arrays.asList(dictList));
                                    // Converts the chosen name back to an engine id by its
                                    // position in the full dictionary list. For example, items[2]
                                    // = dictList[4] gives selID 4, assuming the names are unique.
                                    int selID = dictlist.indexOf(selectedString);
                                    DictTask dictTask = new DictTask(selID, word, false);
                                    mCurrentIndex = which;
                                    dictTask.execute();
                                }
                                dialog.dismiss();
                            }
                        }
                );
                AD.create().show();
            }
        }
    };

    private void setActionBar() {
        // getActionBar can return null, for example under a theme without an action bar. The
        // custom bar is built anyway, and the setup below is skipped in that case.
        mActionBar = getActionBar();
        LayoutInflater inflate = LayoutInflater.from(this);
        LinearLayout mLinearLayout = (LinearLayout) inflate.inflate(R.layout.
                detail_content_actionbar_layout, null);
        LinearLayout mLinearLayoutPrevious = (LinearLayout) mLinearLayout.
                findViewById(R.id.linearlayout_detail_content_previous);
        mLinearLayoutPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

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

    /**
     * Shows the Dr.eye view for the Dr.eye engine and the web view for all others.
     */
    private void switchView(BaseEngine dictEngine) {
        // The DrEyeEngine is given the define view to render into. In both branches, the web view
        // is first cleared with a blank page so stale content does not remain.
        if (dictEngine instanceof DrEyeEngine) {
            ((DrEyeEngine) dictEngine).setView(mDrEyeDefineView);

            mDrEyeDefineView.setVisibility(View.VISIBLE);
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.GONE);
            mActiveWebView = mDrEyeDefineView;
        } else {
            mDrEyeDefineView.setVisibility(View.GONE);
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.VISIBLE);
            mActiveWebView = mWebView;
        }
    }

    /**
     * Maps a search engine name to its dictionary id, or -1 if unsupported.
     */
    public static int convertEngineToId(String engine) {
        // engine must be non-null. Matching is by lowercase substring in the order below, so the
        // first keyword found wins, and several names share id 0. For example, "GoogleTranslate"
        // becomes "googletranslate", contains "google", and returns 0.
        String lowerEngine = engine.toLowerCase();
        if (lowerEngine.contains("google"))
            return 0;
        if (lowerEngine.contains("bing"))
            return 0;
        if (lowerEngine.contains("yahoo"))
            return 0;
        if (lowerEngine.contains("zenvetia"))
            return 2;
        if (lowerEngine.contains("yixing"))
            return 1;
        if (lowerEngine.contains("collins"))
            return 3;
        if (lowerEngine.contains("dr.eye"))
            return 4;
        if (lowerEngine.contains("dreye"))
            return 4;
        if (lowerEngine.contains("baidu"))
            return 5;
        if (lowerEngine.contains("stardict"))
            return 6;
        if (lowerEngine.contains("lingoes"))
            return 7;

		return -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Obtains the speech manager again after onDestroy has released it, or on the first start.
        if (ttsManager == null)
            ttsManager = TtsManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A shared flag that is set while this screen is in the foreground and cleared in onPause.
        Global.mIsAppRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Global.mIsAppRunning = false;
        // Any speech in progress is stopped when the screen leaves the foreground.
        if (ttsManager != null)
            ttsManager.stopSpeak();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// The cache is dropped, and the speech manager is stopped, closed and nulled so that
		// onStart fetches a new one.
		mCache.clear();
        if (ttsManager != null) {
            ttsManager.stop();
            ttsManager.close();
            ttsManager = null;
        }
    }

    /**
     * Performs one dictionary lookup. onPreExecute enables the engine and switches the view,
     * doInBackground fills word.webContent (from cache or network), and onPostExecute shows it and
     * optionally saves the bookmark. Each instance owns its progress dialog.
     */
    private class DictTask extends AsyncTask<Integer, Integer, Boolean> {
        private ProgressDialog mPw = null;
        private int engineId;
        private DictWordField word = null;
		private boolean saveToDB; //need to update bookmark content after the lookup

        public DictTask(int engineId, DictWordField word, boolean saveToDB) {
            this.engineId = engineId;
            this.word = word;
			this.saveToDB = saveToDB;
            if (mPw == null) {
                // The dialog is non-cancelable, so the user cannot dismiss it while a lookup is
                // running. onPostExecute is the only place that dismisses it.
                mPw = new ProgressDialog(DetailContent.this);
                mPw.setIcon(R.drawable.app_icon);
                mPw.setCancelable(false);
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
			// A cached entry is reused only if it lacks the offline and no-result markers. For
			// example, a cached "(no result)" placeholder contains the no-result marker, so the
			// lookup is attempted again.
			word.webContent = mCache.get(engineId);
			if (word.webContent == null || word.webContent.contains(getString(R.string.internet_disable_title)) || word.webContent.contains(getString(R.string.translation_no_result))) {
				// This runs on a background thread and relies on the engine and languages set in
				// onPreExecute.
				Bundle b = MultiEngineManager.doDictionary(engineId, word.data, null);
				word.webContent = b.getString("newHtml");
				if (word.webContent == null || word.webContent.length() == 0) {
					// Empty or missing HTML is replaced by the no-result text in parentheses, so
					// the view never shows a blank page.
					word.webContent = "(" + getString(R.string.translation_no_result) + ")";
				}
			
				// The placeholder is cached too, but because of its marker it triggers a new
				// lookup on the next attempt.
				mCache.put(engineId, word.webContent);
			}
			
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (!mPw.isShowing()) {
                mPw.show();
            }
			
            // The engine must be enabled and its languages set before doInBackground calls
            // doDictionary.
            MultiEngineManager.enableDictionary(DetailContent.this, engineId);
            MultiEngineManager.setLangs(word.dataLang, word.transLang);

            BaseEngine engine = MultiEngineManager.getDictionary(engineId);
            switchView(engine);
        }

        @Override
        protected void onPostExecute(Boolean result) {
			if (result) {
				Utility.showWebView(DetailContent.this, word.webContent, mWebView);
			} else {
				word.webContent = "(" + getString(R.string.translation_no_result) + ")";
				Utility.showWebView(DetailContent.this, word.webContent, mWebView);
			}
			
			// The whole word, including its new webContent, is written to the bookmark database.
			// The helper is closed right after the update.
			if (saveToDB) {
				// need to store update value in DB.
				
				DBHelper db = new DBHelper(DetailContent.this);
				db.updateBookmark(word);
				db.close();
			}

	        // The dialog is dismissed only after the content is displayed and, if needed, saved.
	        if (mPw != null) {
	            mPw.dismiss();
	            mPw = null;
	        }
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Volume keys change the music stream and show the system volume UI, and the event is
        // consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else {
            // Back closes the screen directly.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }

        // Other keys still reach the default handling, but this method reports them as not
        // handled.
        super.onKeyDown(keyCode, event);
        return false;
    }

}

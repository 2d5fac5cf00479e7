/*
 * Runs the dictionary screen: onCreate and onResume bind the shared SearchEngineManager to this
 * screen in dictionary mode with mHandler as its receiver, search hands the trimmed word to a
 * worker thread, and the result returns through mHandler to showResult, which renders it and
 * records it in history. mCurrentWord holds the last shown result and is what the voice and
 * bookmark buttons act on; it is null when nothing was found. The language button goes through
 * SelectLangs and relabels itself when that screen closes.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.SearchEngineManager;
import com.zenvetia.worldpenscan.manager.TtsManager;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.model.HistoryWordField;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.Utility;

/**
 * The dictionary: a word typed in the search box is looked up by SearchEngineManager's current
 * engine (mode 0), the result page is shown and kept in the history; the language button opens
 * SelectLangs to change the engine and the language pair. Without a pen, SearchEngineManager
 * stops after the evaluation limit and sends 5722691.
 */
public class NewDictionary extends Activity {

	private static final int REQUEST_SELECT_LANGS = 1;
	private static final int MSG_EVALUATION_LIMIT = 5722691;

	private SearchEngineManager mManager;
	private SearchEditText mSearchEditText;
	private WebView mWebView;
	private Button mLangButton;
	private HistoryWordField mCurrentWord;
	private TtsManager mTtsManager;

	/**
	 * Created on the thread that builds the activity, so lookups finished on the worker thread are
	 * handled on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SearchEngineManager.MSG_UPDATE_DICTIONARY) {
				// peekData can be null; showResult treats that as no result.
				showResult(msg.peekData());
			} else if (msg.what == SearchEngineManager.MSG_UPDATE_LANG) {
				updateLangButton();
			} else if (msg.what == MSG_EVALUATION_LIMIT) {
				new AlertDialog.Builder(NewDictionary.this, R.style.ThemeAlertDialog)
						.setMessage(R.string.dictionary_evaluation_limit)
						.setPositiveButton(R.string.confirm, null)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main_dictionary);
		Settings.initConfig(this);
		// The shared mode is set before the manager is fetched, since SelectLangs reads it to
		// decide which language lists to offer.
		SelectLangs.setCurrentMode(0);

		mSearchEditText = (SearchEditText) findViewById(R.id.dictionary_search_edittext);
		mWebView = (WebView) findViewById(R.id.dictionary_webview);
		mLangButton = (Button) findViewById(R.id.dictionary_switch_lang);

		mManager = SearchEngineManager.getInstance(this, mWebView);
		mManager.setMode(0);
		mManager.setReceiverHandler(mHandler);
		// made now, so the device engine is ready by the time the user asks to hear a word
		mTtsManager = TtsManager.getInstance(this);

		((LinearLayout) findViewById(R.id.linearlayout_dictionary_previous)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLangButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(NewDictionary.this, SelectLangs.class), REQUEST_SELECT_LANGS);
			}
		});
		((Button) findViewById(R.id.dictionary_search_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
					search();
					return true;
				}
				return false;
			}
		});
		((ImageButton) findViewById(R.id.dictionary_funbtn_voice)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentWord != null) {
					mTtsManager.doSpeak(mCurrentWord.data, mCurrentWord.dataLang, NewDictionary.this, true);
				}
			}
		});
		((ImageButton) findViewById(R.id.dictionary_funbtn_bookmark)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentWord != null) {
					// A helper is opened and closed for each bookmark rather than held by the
					// activity.
					DBHelper db = new DBHelper(NewDictionary.this);
					db.addBookmark(mCurrentWord);
					db.close();
					Toast.makeText(NewDictionary.this, R.string.dictionary_bookmarked, Toast.LENGTH_SHORT).show();
				}
			}
		});
		updateLangButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on each return because SelectLangs also calls getInstance, with its own view;
		// this puts the manager back to mode 0 with this screen's handler.
		SelectLangs.setCurrentMode(0);
		mManager = SearchEngineManager.getInstance(this, mWebView);
		mManager.setMode(0);
		mManager.setReceiverHandler(mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_LANGS) {
			// Runs for any result code, so a cancelled selection just redraws the same label.
			updateLangButton();
		}
	}

	/**
	 * The lookup runs off the UI thread, since online engines wait for the network; the result
	 * comes back to mHandler.
	 */
	private void search() {
		// Trimmed here, so input of only spaces searches nothing.
		final String word = mSearchEditText.getText().toString().trim();
		if (word.length() == 0) {
			return;
		}
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				mManager.doDictionary(word);
			}
		}).start();
	}

	private void showResult(Bundle aResult) {
		// The page comes from the "webContent" entry of the manager's bundle; a missing bundle or
		// page shows the no-result page.
		String page = aResult == null ? null : aResult.getString("webContent");
		if (page == null) {
			// Cleared so the voice and bookmark buttons do nothing after a failed lookup.
			mCurrentWord = null;
			page = "<html><body><p>(" + getString(R.string.translation_no_result) + ")</p></body></html>";
		} else {
			HistoryWordField word = new HistoryWordField();
			word.data = aResult.getString("data");
			word.dataLang = aResult.getString("dataLang");
			word.trans = aResult.getString("trans");
			word.transLang = aResult.getString("transLang");
			word.searchEngine = aResult.getString("searchEngine");
			word.webContent = page;
			mCurrentWord = word;
			DBHelper db = new DBHelper(this);
			// Each found result is added to history as it is shown.
			db.addHistory(word);
			db.close();
		}
		// The asset base URL lets the page's relative links load from the app's assets.
		mWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
	}

	private void updateLangButton() {
		int current = mManager.getCurrentDictIndex();
		String[] langs = mManager.getCurrentEngine().getOcrTransKey();
		// Reads as "<dictionary>: <source> > <target>", each language code turned into its display
		// string.
		mLangButton.setText(mManager.getDictionariesName()[current] + ": "
				+ Utility.convertLangCodeToXMLString(this, langs[0]) + " > "
				+ Utility.convertLangCodeToXMLString(this, langs[1]));
	}
}

/*
 * Shows the user's saved dictionary words and lets them search, sort, check, delete, share, import
 * and open them. Loader tasks query DBHelper into the `bookmarks` list of DictWordField, and
 * addWordsToList turns it into the row maps in `mBookmarkList`, index for index. BookmarkAdapter
 * receives both lists together with `checkStatusBundle`, which holds the check marks keyed by word
 * id. Checkbox changes come back as messages on `mHandler`, and import results come back on
 * `mBookmarkHandler`. Opening a word first checks Settings and the installed engines in
 * `engineList`, then starts DetailContent and records the word's last-used time.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.adapter.BookmarkAdapter;
import com.zenvetia.blemanager.Global;
import com.zenvetia.exchange.ExchangeFile;
import com.zenvetia.fileexplorer.FileExplorerMainActivity;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.billing.BillingMain;
import com.zenvetia.worldpenscan.engine.BaiDuEngine;
import com.zenvetia.worldpenscan.engine.BaseEngine;
import com.zenvetia.worldpenscan.engine.CollinsEngine;
import com.zenvetia.worldpenscan.engine.DrEyeEngine;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDict;
import com.zenvetia.worldpenscan.engine.ZenvetiaEngine;
import com.zenvetia.worldpenscan.engine.StarDict.StarDict;
import com.zenvetia.worldpenscan.engine.YiXingEngine;
import com.zenvetia.worldpenscan.manager.MultiEngineManager;
import com.zenvetia.worldpenscan.manager.SearchEngineManager;
import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that owns the bookmark list screen. Every view, task and handler below reads and writes
 * the same activity fields, and each task's onPostExecute runs on the UI thread.
 */
public class Bookmark extends Activity {

    private static final String TAG = "BookMark";
    private static final boolean DEBUG = true;

    private TextView mNoBookmarkTV;
    private ListView mBookmarkListView;
    private BookmarkAdapter mBookmarkAdapter;
    private AutoCompleteTextView searchText;
    private ImageButton selectAll;
    private ImageButton mDelete;
    private ImageButton mImportBtn;
    private ImageButton mShare;
    private ImageButton mSortMechanismIB;
    private TextView mSelectedIndex;
    private LinearLayout mSelectedIndexLL;
    private DBHelper mDbHelper;
    private ActionBar mActionBar;
    private Handler mHandler;

    private final int TEXT = 0;
    private final int BOOKMARKS = 1;

    /**
     * Progress dialogs created once in init and reused on every run. `mRefreshTaskPD` is shared by
     * SearchTask, RefreshTask and ShareTask.
     */
    private ProgressDialog mRemovePD;
    private ProgressDialog mSavePD;
    private ProgressDialog mRefreshTaskPD;
    private ProgressDialog mImportBookMarkPD;
    private ProgressDialog mSortTaskPD;
    /**
     * Words in display order, replaced as a whole by each load, sort or search. Row i of
     * `mBookmarkList` and the adapter position i refer to bookmarks.get(i), so the item click and
     * updateCheckStatusList index it by list position. It stays null until the first load
     * finishes.
     */
    private ArrayList<DictWordField> bookmarks;

    /**
     * Static, so OpenCustomMenu can dismiss a sort dialog that is still showing before it builds a
     * new one.
     */
    protected static AlertDialog mSortAD;

    /**
     * Sort mode passed to DBHelper: 0 alphabetical, 1 creation time, 2 last-used time. It is -1
     * until LoadTask or SortTask sets it. The item click reorders the list in memory only when it
     * is 2.
     */
    private int mCurrentSortType = -1;
    /**
     * Index of the chosen entry in the sort dialog, persisted through Settings.getBookmarkSortPref
     * and setBookmarkSortPref.
     */
    private int mCurrentSortIndex = -1;
    /**
     * One direction flag per sort mode, kept separately so that choosing a mode again flips only
     * that mode's direction in SortTask.
     */
    private boolean sortByAlphabetOnAscend = true;//sort words by spell which is from a to z
    private boolean sortByCreateTimeOnAscend = false;//sort words by create time which is from latest to oldest
    private boolean sortByLastUsedTimeOnAscend = false;//sort words by using time which is from latest to oldest
    /**
     * The direction actually passed to the DB queries; it always copies the flag of the current
     * mode. It starts as a copy of the alphabetical flag's initial value, true.
     */
    private boolean mCurrentSortOnAscend = sortByAlphabetOnAscend;

    /**
     * True from LoadTask.onPreExecute until its onPostExecute, so onResume does not start a second
     * load on top of one that is running.
     */
    private boolean isLoading = false;
    /**
     * Read only by IndexAdapter, where a false value lets it show or hide the sort button by row
     * count. The touch handlers set it to false.
     */
    private boolean inSearch = false;
    /**
     * Set by a finger move on the list and cleared by disappearIndexer, so the letter overlay in
     * onScroll appears only for scrolls the user drives.
     */
    private boolean mIsScroll = false;

    /**
     * One map per displayed row with keys "langs", "data", "trans" and "searchEngine", rebuilt
     * from `bookmarks` by addWordsToList.
     */
    private ArrayList<HashMap<String, String>> mBookmarkList = new ArrayList<HashMap<String, String>>();

    /**
     * Maps a dictionary id to the engine object reported as installed. It is rebuilt on each
     * onResume and read by isLocalDictionaryReady.
     */
    private HashMap<Integer, BaseEngine> engineList = new HashMap<Integer, BaseEngine>();
    /**
     * Check marks keyed by String.valueOf(word.id). Only checked words have an entry, so size() is
     * the number of checked words. The same Bundle instance is handed to each new BookmarkAdapter.
     */
    private Bundle checkStatusBundle= new Bundle();
    /**
     * Read only by SaveTask, which uses its text as the file name when a single word is saved.
     */
    private EditText editText = null;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Left (search) and right (clear) icons taken from the search field in init. The right icon is
     * attached only while the field holds text.
     */
    private Drawable mSearchTextLeftDrawable = null;
    private Drawable mSearchTextRightDrawable = null;

    /**
     * Imports an exchange file at once if the launching intent carries a "path" extra, then builds
     * the views, listeners and action bar, and finally wires the sort menu. The steps run in that
     * order because OpenCustomMenu looks up the sort button that setActionbar places in the action
     * bar. If that lookup returns null, OpenCustomMenu returns without attaching a click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bookmark);

        Intent intent = this.getIntent();
        String filePath = intent.getStringExtra("path");
        if ( filePath != null) {
            log("path = " + filePath);
            // mDbHelper is created here when needed because init, which also creates it, has not
            // run yet.
            if (mDbHelper == null)
                mDbHelper = new DBHelper(this);
            ArrayList<DictWordField> wordList = ExchangeFile.readFile(filePath);
            boolean bResult = true;
            for (DictWordField word : wordList) {
                log("******** word.id = " + word.id);
                log("******** word.data = " + word.data);
                // Once addBookmark fails, bResult stays false and the loop stops. With words A, B
                // and C, if B fails then C is never added and the result reports failure.
                if (bResult && mDbHelper.addBookmark(word)) bResult = true;
                else bResult = false;
                if (bResult == false ) break;
            }

            // The result goes out as a message rather than a direct toast. mBookmarkHandler
            // handles it on the main thread after onCreate returns.
            if ( mBookmarkHandler != null ) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ResultCode", bResult);
                bundle.putString("ImportFile", filePath);

                Message msg = mBookmarkHandler.obtainMessage();
                // This what code is the one case that mBookmarkHandler.handleMessage acts on, and
                // LoadTask uses the same code.
                msg.what = 5716243;
                msg.setData(bundle);
                mBookmarkHandler.sendMessage(msg);
            }
        }

        // Receives checkbox changes from BookmarkAdapter, which is given this handler when it is
        // constructed. arg1 carries the list position and obj carries a Boolean checked state, and
        // both are forwarded to updateCheckStatusList.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.bookmark_checkbox) {
                    int pos = msg.arg1;
                    boolean isChecked = (Boolean) msg.obj;
                    updateCheckStatusList(pos, isChecked);
                }

                super.handleMessage(msg);
            }
        };

        init();
        initClick();
        setActionbar();

        OpenCustomMenu(this, findViewById(R.id.actionbar_sort_mechanism_button));
    }

    /**
     * Builds the five progress dialogs and finds the main views. Each dialog is non-cancelable, so
     * it stays up until its task dismisses it. Import and share start disabled when
     * Utility.isSDCardExist reports no card.
     */
    private void init() {
        mRemovePD = new ProgressDialog(this);
        mRemovePD.setMessage(getText(R.string.bookmark_remove_message));
        mRemovePD.setCancelable(false);
        mRemovePD.setCanceledOnTouchOutside(false);

        mSavePD = new ProgressDialog(this);
        mSavePD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mSavePD.setMessage(getText(R.string.bookmark_saving));
        mSavePD.setCancelable(false);
        mSavePD.setCanceledOnTouchOutside(false);

        mImportBookMarkPD = new ProgressDialog(this);
        mImportBookMarkPD.setMessage(getString(R.string.bookmark_load_message) + "...");
        mImportBookMarkPD.setCancelable(false);
        mImportBookMarkPD.setCanceledOnTouchOutside(false);

        mSortTaskPD = new ProgressDialog(this);
        mSortTaskPD.setMessage(getString(R.string.bookmark_sort_message) + "...");
        mSortTaskPD.setCancelable(false);
        mSortTaskPD.setCanceledOnTouchOutside(false);

        mRefreshTaskPD = new ProgressDialog(this);
        mRefreshTaskPD.setMessage(getString(R.string.bookmark_load_message) + "...");
        mRefreshTaskPD.setCancelable(false);
        mRefreshTaskPD.setCanceledOnTouchOutside(false);

        mSelectedIndex = (TextView) findViewById(R.id.textview_show_selectedIndex);
        mSelectedIndexLL = (LinearLayout) findViewById(R.id.linearlayout_show_selectedIndex);
        // The letter overlay is hidden until onScroll shows it during a drag.
        mSelectedIndexLL.setVisibility(View.INVISIBLE);
        mSelectedIndex.setVisibility(View.INVISIBLE);

        mBookmarkListView = (ListView) findViewById(R.id.bookmark_listview);
        searchText = (AutoCompleteTextView) findViewById(R.id.bookmark_search);
        mDelete = (ImageButton) findViewById(R.id.bookmark_delete);
        mImportBtn = (ImageButton) findViewById(R.id.bookmark_save);
        mShare = (ImageButton) findViewById(R.id.bookmark_share);
        mNoBookmarkTV = (TextView) findViewById(R.id.no_bookmark_textview);

        // Until LoadTask or SortTask installs a BookmarkAdapter, refreshListView has no adapter to
        // notify.
        mBookmarkListView.setAdapter(null);
        mBookmarkListView.setFastScrollEnabled(true);

        // getCompoundDrawables returns the left, top, right and bottom icons in that order, so
        // indexes 0 and 2 are the left and right icons. They are read here, before initClick
        // removes the right icon at its end.
        Drawable drawables[] = searchText.getCompoundDrawables();
        mSearchTextLeftDrawable = drawables[0];
        mSearchTextRightDrawable = drawables[2];
        searchText.addTextChangedListener(mTextWatcher);

        if(!Utility.isSDCardExist())
            mImportBtn.setEnabled(false);

        if(!Utility.isSDCardExist())
            mShare.setEnabled(false);

        // Guarded because onCreate may already have created the helper while importing a "path"
        // extra.
        if (mDbHelper == null)
            mDbHelper = new DBHelper(this);
    }

    /**
     * Attaches the listeners for the list, the search field and the bottom buttons. The last
     * statement leaves only the left icon on the search field, so the clear icon appears only
     * after mTextWatcher sees text.
     */
    private void initClick() {
        mBookmarkListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // While a finger-driven scroll is under way, shows the first character of the first
            // visible row's word. Each call cancels the pending hide and reposts it 500 ms later,
            // so the overlay stays up during scrolling and disappears half a second after the last
            // scroll event.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mBookmarkList.size() != 0 && mIsScroll) {
                    mHandler.removeCallbacks(disappearIndexer);
                    String currentSection = mBookmarkList.get(firstVisibleItem).get("data");
                    mSelectedIndexLL.setVisibility(View.VISIBLE);
                    mSelectedIndex.setVisibility(View.VISIBLE);
                    mSelectedIndex.setText(String.valueOf(currentSection.charAt(0)));
                    mHandler.postDelayed(disappearIndexer, 500);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        mBookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the tapped word in DetailContent. Position pos indexes `bookmarks`, because
            // the rows were built from that list in the same order. The method first checks
            // Settings.getCPENExist and then whether a local dictionary for the word's engine and
            // language pair is ready. Each check can stop the flow with a dialog.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            	Log.d("20160316joshLog", "id: " + id + " pos: " + pos);
                log("pos = " + pos);
                final DictWordField word= (DictWordField)bookmarks.get(pos);
                log("word.searchEngine = " + word.searchEngine);
                log("word.webContent" + word.webContent);
                // A value of 0 shows a prompt with one confirm button and opens nothing.
                if (Settings.getCPENExist() == 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Bookmark.this, R.style.ThemeAlertDialog);
                    builder.setMessage(R.string.bt_prompt_msg_title);
                    builder.setPositiveButton(R.string.Com_verify, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }

                // engineList was filled in onResume. A false result offers to get a dictionary
                // through BillingMain, which needs a network connection; otherwise it shows a
                // notice.
                if (isLocalDictionaryReady(word.searchEngine, word.dataLang, word.transLang) == false) {
                    final ArrayList<?> dictIds = MultiEngineManager.getSupportDictionaries(word.dataLang, word.transLang);
                    log("dictIds.size() = " + dictIds.size());

                    AlertDialog.Builder builder = new AlertDialog.Builder(Bookmark.this, R.style.ThemeAlertDialog);
                    builder.setMessage(R.string.bookmark_no_dictionary2);
                    builder.setPositiveButton(R.string.ids_lvl_dialog_get_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Utility.checkInternetConnection(Bookmark.this)) {
                                Intent intent = new Intent(Bookmark.this, BillingMain.class);
                                startActivity(intent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Bookmark.this);
                                builder.setIcon(R.drawable.app_icon);
                                builder.setTitle(R.string.internet_disable_title);
                                builder.setMessage(R.string.internet_disable);
                                builder.setPositiveButton(R.string.confirm, null);
                                builder.show();
                            }

                            dialog.dismiss();
                        }
                    });
                    // The cancel listener is chosen when the dialog is built, based on dictIds.
                    // With supported dictionaries it repeats the lookup at click time and opens
                    // DetailContent with "DictNotExist" set only if that second lookup comes back
                    // empty. Otherwise the button just dismisses the dialog.
                    builder.setNegativeButton(R.string.Com_cancel, dictIds.size() > 0? new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", word.id);
                            bundle.putString("data", word.data);
                            bundle.putString("dataLang", word.dataLang);
                            bundle.putString("trans", word.trans);
                            bundle.putString("transLang", word.transLang);
                            bundle.putString("searchEngine", word.searchEngine);
                            bundle.putString("webContent", word.webContent);
                            bundle.putInt("useLocalTTS", word.useLocalTTS);
                            ArrayList<?> dictList;
                            dictList = MultiEngineManager.getSupportDictionaries(word.dataLang, word.transLang);

                            if (dictList.size() == 0) {
                                bundle.putBoolean("DictNotExist", true);
                                log("******** 1 searchEngine = " + word.searchEngine + " webContent = " + word.webContent );
                                Intent intent = new Intent();
                                intent.setClass(Bookmark.this, DetailContent.class);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                log("mCurrentSortType = " + mCurrentSortType);
                                // In last-used order the tapped word moves to the top of the list
                                // in memory. RefreshTask then rebuilds the rows without querying
                                // the database.
                                if(mCurrentSortType == 2){
                                    log("mCurrentSortType = DBHelper.ORDOR_BY_LAST_USED_TIME");
                                    bookmarks.remove(word);
                                    bookmarks.add(0, word);
                                    RefreshTask task = new RefreshTask();
                                    task.execute();
                                }

                                //update time
                                String currentDate = Utility.getCurrentDate();
                                // The new last-used time is written back, so the next database
                                // load in last-used order matches the reordering done above.
                                word.lastUsedTime = currentDate;
                                mDbHelper.updateBookmark(word);
                                dialog.dismiss();
                                return;
                            }
                        }
                    }: new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }

                // Same bundle keys as the cancel path above, without "DictNotExist". DetailContent
                // reads these keys.
                Bundle bundle = new Bundle();
                bundle.putString("id", word.id);
                bundle.putString("data", word.data);
                bundle.putString("dataLang", word.dataLang);
                bundle.putString("trans", word.trans);
                bundle.putString("transLang", word.transLang);
                bundle.putString("searchEngine", word.searchEngine);
                log("******** 2 searchEngine = " + word.searchEngine + " webContent = " + word.webContent );
                bundle.putString("webContent", word.webContent);
                bundle.putInt("useLocalTTS", word.useLocalTTS);

                Intent intent = new Intent();
                intent.setClass(Bookmark.this, DetailContent.class);
                intent.putExtras(bundle);
                startActivity(intent);
                log("mCurrentSortType = " + mCurrentSortType);
                // Same in-memory move to the top as in the cancel path, followed by the persisted
                // time update below.
                if(mCurrentSortType == 2){
                    log("mCurrentSortType = DBHelper.ORDOR_BY_LAST_USED_TIME");
                    bookmarks.remove(word);
                    bookmarks.add(0, word);
                    RefreshTask task = new RefreshTask();
                    task.execute();
                }

                //update time
                String currentDate = Utility.getCurrentDate();
                word.lastUsedTime = currentDate;
                mDbHelper.updateBookmark(word);
            }
        });

        mBookmarkListView.setOnTouchListener(new View.OnTouchListener() {
            // A touch-down on the list hides the keyboard; a move marks the gesture as a scroll
            // for onScroll. Returning false leaves the event to the ListView, so scrolling and
            // item clicks still work.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    inSearch = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    mIsScroll = true;
                }
                return false;
            }
        });

        // RightDrawableOnTouchListener captures the search field's right icon here, before the end
        // of initClick removes it from the field, so its hit area is that of the clear icon.
        searchText.setOnTouchListener(new RightDrawableOnTouchListener(searchText) {
            // Clears a non-empty query and hides the keyboard, then runs SearchTask with an empty
            // string after 150 ms. Returning true consumes the touch, so the field does not handle
            // a tap on the icon itself.
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                inSearch = false;
                mSortMechanismIB.setVisibility(View.VISIBLE);
                if (!searchText.getText().toString().isEmpty()) {
                    searchText.clearComposingText();
                    searchText.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    final Handler cleanTimer = new Handler();
                    final Runnable goToClean = new Runnable() {
                        public void run() {
                            log("searchString = ");
                            SearchTask task = new SearchTask("");
                            task.execute();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                        }
                    };
                    cleanTimer.removeCallbacks(goToClean);
                    cleanTimer.postDelayed(goToClean, 150);
                }
                return true;
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Search and Done only close the suggestion dropdown and the keyboard. The query
            // itself is run by mTextWatcher as the text changes. Other actions return false and
            // keep their default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE: {
                        searchText.dismissDropDown();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Shows the keyboard when the search field gains focus and hides it when focus leaves.
            // The dropdown is closed in both cases.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == searchText) {
                    searchText.dismissDropDown();
                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {

            // After confirmation, deletes the checked words in RemoveTask and disables delete and
            // share. It also resets the select-all button to its "select all" icon with tag false,
            // so the next tap on it selects every word.
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Bookmark.this, R.style.ThemeAlertDialog);
                builder.setMessage(R.string.bookmark_delete_message);
                builder.setPositiveButton(R.string.bookmark_delete_title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ArrayList<DictWordField> words = getCheckedWords();
                        RemoveTask task = new RemoveTask(Bookmark.this, words);
                        task.execute();
                        showFuncBtn(false);
                        selectAll.setTag(false);
                        selectAll.setImageResource(R.drawable.select_all_selector);
                    }
                });
                builder.setNegativeButton(R.string.Com_cancel, null);
                builder.show();
            }
        });

        mImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 0 of the share format array sends plain text and entry 1 sends an exchange
                // file. Both act on the words checked when the entry is tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(Bookmark.this, R.style.ThemeAlertDialog);
                builder.setSingleChoiceItems(getResources().getStringArray(R.array.bookmark_share_format), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<DictWordField> words = getCheckedWords();
                                switch (which) {
                                    case 0:
                                        shareText(words);
                                        break;
                                    case 1:
                                        shareBookmark(words);
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        searchText.setCompoundDrawables(mSearchTextLeftDrawable, null,  null, null);
    }

    /**
     * Inflates the custom action bar, which holds the back row, the sort button and the select-all
     * button. If getActionBar returns null, the layout is inflated and wired but not shown.
     */
    private void setActionbar() {
        mActionBar = getActionBar();

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout actionbar = (LinearLayout) inflater.inflate(R.layout.bookmark_actionbar_layout, null);
        LinearLayout previous = (LinearLayout) actionbar.findViewById(R.id.linearlayout_bookmark_previous);
        mSortMechanismIB = (ImageButton) actionbar.findViewById(R.id.actionbar_sort_mechanism_button);
        selectAll = (ImageButton) actionbar.findViewById(R.id.bookmark_select_all);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The button's tag holds a Boolean select-all state, and a missing tag counts as false.
        // When the tag is true, a tap clears every check; when it is false, a tap checks every
        // word. Each tap also swaps the icon to show what the next tap will do.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheckedStatus = false;
                if (view.getTag() != null) {
                    isCheckedStatus = (boolean) view.getTag();
                }
                Log.d("20180928joshLoga", "selectAll: " + isCheckedStatus);

                if (isCheckedStatus == true) {
                    view.setTag(false);
                    ((ImageButton)view).setImageResource(R.drawable.select_all_selector);
                    cancelallWords();
                } else {
                    view.setTag(true);
                    ((ImageButton)view).setImageResource(R.drawable.select_nothing_selector);
                    checkAllWords();
                }
            }
        });

        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(actionbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Refreshes engineList on every resume, so item clicks see the dictionaries as they stand
     * after BillingMain or any other screen. It reloads the list unless a LoadTask is already
     * running, and disables delete and share.
     */
    @Override
    protected void onResume() {
        log("onResume");
        super.onResume();
        Global.mIsAppRunning = true;

        getSupportedEngines();

        if (!isLoading) {
            LoadTask task = new LoadTask(this, null);
            task.execute();
        }

        showFuncBtn(false);
        // Prompt user granting overlay function
        Utility.drawOverlayCheckDialog(Bookmark.this);
    }

    /**
     * Global.mIsAppRunning is true only between onResume and onPause of this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Global.mIsAppRunning = false;
    }

    /**
     * Closes the database helper and drops the lists, the adapter and the check marks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // bookmarks is still null if no load ever completed, so it is cleared only when set.
        mDbHelper.close();
        if (bookmarks != null)
            bookmarks.clear();
        mBookmarkList.clear();
        mBookmarkListView.setAdapter(null);
        checkStatusBundle.clear();
    }

    /**
     * Builds the sort dialog and makes the given view open it. The checked entry comes from the
     * stored preference, and choosing an entry saves it and starts SortTask. Each time the dialog
     * opens, a receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered so that pressing Home
     * dismisses it. The dismiss listener unregisters the receiver and logs the exception that is
     * thrown when it was not registered.
     */
    protected void OpenCustomMenu(Context cx, View aView)
    {
        log("******** OpenCustomMenu : cx = " + cx + " aView = " + aView);
        if (cx == null)
            return;

        if (aView == null)
            return;

        if (mSortAD != null && mSortAD.isShowing() == true)
            mSortAD.dismiss();

        final IntentFilter mfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // Only the "homekey" reason closes the dialog; other reasons for closing
                    // system dialogs are ignored.
                    if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // Home is clicked, set menu invisible
                        log("HOME Key Detected! set ConnectPdVisibility false");
                        mSortAD.dismiss();
                    }
                }
            }
        };

        DialogInterface.OnDismissListener myListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                    Log.e(TAG, "unregisterReceiver homePressReceiver failure :" + e.getCause());
                    e.printStackTrace();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        final String[] menuEntries = this.getResources().getStringArray(R.array.bookmark_sort);
        mCurrentSortIndex = Settings.getBookmarkSortPref();
        builder.setSingleChoiceItems(menuEntries, mCurrentSortIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mCurrentSortIndex = item;
                Settings.setBookmarkSortPref(mCurrentSortIndex);
                dialog.dismiss();
                // The entry index becomes SortTask's sortType. Choosing the current mode again
                // reverses its direction instead of leaving it as it is.
                SortTask task = new SortTask(Bookmark.this, item);
                task.execute();
            }
        });
        mSortAD = builder.create();
        mSortAD.setOnDismissListener(myListener);

        ImageView mImgBT = (ImageView) aView;
        mImgBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    registerReceiver(receiver, mfilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mSortAD.show();
            }
        });
    }

    /**
     * Runs ShareTask with action 0, which saves each word as HTML and shares a plain-text summary.
     */
    private void shareText(ArrayList<DictWordField> words) {
        ShareTask task = new ShareTask(Bookmark.this, words, 0);
        task.execute();
    }

    /**
     * Runs ShareTask with action 1, which writes one exchange file and shares that file.
     */
    private void shareBookmark(ArrayList<DictWordField> words) {
        ShareTask task = new ShareTask(Bookmark.this, words, 1);
        task.execute();
    }

    /**
     * Builds the intent for FileExplorerMainActivity, with `filter` as the "fileExtension" extra.
     * The numeric extras are passed as written, and their meaning lies in
     * FileExplorerMainActivity.
     */
    public Intent prepareExtraForExplorer(String filter) {
        Intent intent = new Intent();
        Bundle bundle = this.getIntent().getExtras();

        intent.setClass(Bookmark.this, FileExplorerMainActivity.class);

        intent.putExtra("fileExtension", filter);
        intent.putExtra("chooseMode", 0);
        intent.putExtra("mode", 1);
        intent.putExtra("maxCount", 0);
        intent.putExtra("mainLayout", 0);
        intent.putExtra("adapterLayout", 0);
        intent.putExtra("sortIconDrawable", 0);
        intent.putExtra("fileIconDrawable", 0);
        intent.putExtra("dirIconDrawable", 0);
        intent.putExtra("jpgBackgroundDrawable", 0);
        intent.putExtra("checkAllBtnDrawable", 0);
        intent.putExtra("reverseAllBtnDrawable", 0);
        intent.putExtra("trianglePositionDrawable", 0);
        intent.putExtra("triangleNagativeDrawable", 0);

        return intent;
    }

    /**
     * Request code 1010 is the value onActivityResult checks for. If no activity can handle the
     * intent, the exception is only printed.
     */
    private void showFileChooser() {
        Intent intent = prepareExtraForExplorer(".ppbm");
        try {
            startActivityForResult(intent, 1010);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs LoadTask with the given paths. It imports the files into the database and then reloads
     * the full list.
     */
    protected void importBookmarkFiles(String[] files) {
        LoadTask task = new LoadTask(this, files);
        task.execute();
    }

    /**
     * For request 1010 with RESULT_OK, takes the path array from the explorer's PATH extra. If
     * that array is absent, it falls back to the data Uri's path as a one-element array. When no
     * paths are found, nothing is imported.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult, requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                String[] files = data.getStringArrayExtra(FileExplorerMainActivity.PATH);
                if ( files == null) {
                    log("可能不是來自 FileExplorer");
                    Uri uri = data.getData();
                    if ( uri != null) {
                        String path = uri.getPath();
                        if (path != null) {
                            String[] filePaths = new String[1];
                            filePaths[0] = path;
                            files = filePaths;
                        }

                    }
                }
                if ( files != null ) {
                    importBookmarkFiles(files);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the engine name to a dictionary id with the same substring tests as getDictionaryId,
     * minus the last one, and reports whether SearchEngineManager lists that id. The manager's
     * list is refreshed first, so dictionaries installed since the last check are counted.
     */
    private boolean isHasLocalDictionary(String searchEngine) {
        log("isHasLocalDictionary");
        log("engine = " + searchEngine);

        searchEngine = searchEngine.toLowerCase();

        int dictionaryID = -1;
        boolean bResult = false;

        if (searchEngine.contains("google") || searchEngine.contains("yahoo") || searchEngine.contains("bing"))
            dictionaryID = 0;
        else if (searchEngine.contains("collins"))
            dictionaryID = 3;
        else if (searchEngine.contains("yixing"))
            dictionaryID = 1;
        else if (searchEngine.contains("zenvetia"))
            dictionaryID = 2;
        else if (searchEngine.contains("dr.eye") || searchEngine.contains("dreye"))
            dictionaryID = 4;
        else if (searchEngine.contains("baidu"))
            dictionaryID = 5;
        else if (searchEngine.contains("stardict"))
            dictionaryID = 6;

        log("dictionaryId = " + dictionaryID);

        SearchEngineManager manager = SearchEngineManager.getInstance(this, mBookmarkListView);
        manager.updateDictionaryList();
        int[] dictionaryIDs = manager.getDictionariesId();
        for (int id : dictionaryIDs) {
            log("id = " + id);
            if (id == dictionaryID) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /**
     * Lowercases the name and returns the id of the first substring test it passes, or -1. The
     * tests are an else-if chain, so a name containing substrings from two groups gets the id of
     * the earlier test. A name matching no test gets -1, which isLocalDictionaryReady then treats
     * as not installed unless engineList has a -1 key.
     */
    private int getDictionaryId(String searchEngine) {
        searchEngine = searchEngine.toLowerCase();
        int dictionaryID = -1;

        if (searchEngine.contains("google") || searchEngine.contains("yahoo") || searchEngine.contains("bing"))
            dictionaryID = 0;
        else if (searchEngine.contains("collins"))
            dictionaryID = 3;
        else if (searchEngine.contains("yixing"))
            dictionaryID = 1;
        else if (searchEngine.contains("zenvetia"))
            dictionaryID = 2;
        else if (searchEngine.contains("dr.eye") || searchEngine.contains("dreye"))
            dictionaryID = 4;
        else if (searchEngine.contains("baidu"))
            dictionaryID = 5;
        else if (searchEngine.contains("stardict"))
            dictionaryID = 6;
        else if (searchEngine.contains("lingoes"))
            dictionaryID = 7;

        log("dictionaryId = " + dictionaryID);
        return dictionaryID;
    }

    /**
     * Same check as the one-argument form, using getDictionaryId. The language arguments are only
     * logged.
     */
    private boolean isHasLocalDictionary(String searchEngine, String ocrLang, String transLang) {
        log("isHasLocalDictionary with ocrLang, transLang");
        log("engine = " + searchEngine);
        log("ocrLang = " + ocrLang);
        log("transLang = " + transLang);

        int dictionaryID = -1;
        boolean bResult = false;

        dictionaryID = getDictionaryId(searchEngine);

        SearchEngineManager manager = SearchEngineManager.getInstance(this, mBookmarkListView);
        manager.updateDictionaryList();

        int[] dictionaryIDs = manager.getDictionariesId();
        for (int id : dictionaryIDs) {
            log("id = " + id);
            if (id == dictionaryID) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /**
     * Clears engineList and fills it with one entry per id from the refreshed SearchEngineManager
     * list. Each value comes from MultiEngineManager.getDictionaryForBookmark, and a null value is
     * stored as is.
     */
    private HashMap<Integer, BaseEngine> getSupportedEngines() {
        engineList.clear();

        BaseEngine engine = null;
        SearchEngineManager manager = SearchEngineManager.getInstance(this, mBookmarkListView);

        manager.updateDictionaryList();
        int[] dictionaryID = manager.getDictionariesId();
        int tmpDictionaryID = -1;

        for (int id : dictionaryID) {
            tmpDictionaryID = id;
            engine = MultiEngineManager.getDictionaryForBookmark(id);
            engineList.put(tmpDictionaryID, engine);
        }

        return engineList;
    }

    /**
     * Returns false when the engine's id is not in engineList or maps to null. Otherwise the
     * answer depends on the engine type: three types check that a database for the language pair
     * exists, four ask the engine's isSupportLang, and any other type counts as ready. The
     * instanceof tests run in order and the first match decides.
     */
    private boolean isLocalDictionaryReady(String searchEngine, String ocrLang, String transLang) {
        boolean bResult = false;

        log("isHasLocalDictionary with ocrLang, transLang");
        log("engine = " + searchEngine);
        log("ocrLang = " + ocrLang);
        log("transLang = " + transLang);

        int dictionaryID = -1;

        dictionaryID = getDictionaryId(searchEngine);
        if (engineList == null)
            return false;

        if (!engineList.containsKey(dictionaryID))
            return false;

        BaseEngine engine = engineList.get(dictionaryID);
        log("******** dictionaryID = " + dictionaryID);
        log(" BaseEngine = " + searchEngine.toString());
        boolean isCollinsEngine = false;
        // Computed before the null check below; instanceof on null gives false, so this line does
        // not throw.
        isCollinsEngine = engine instanceof CollinsEngine;
        log(" is this a collins engine? " + isCollinsEngine);

        if (engine == null)
            return false;

        if (engine instanceof YiXingEngine) {
            bResult = YiXingEngine.isDbExist(this, ocrLang, transLang);
            log("******** YiXingEngine engine, bResult = " + bResult);
            return bResult;
        } else if (engine instanceof DrEyeEngine) {
            bResult = DrEyeEngine.isDbExist(this, ocrLang, transLang);
            log("******** DrEyeEngine engine, bResult = " + bResult);
            return bResult;
        } else if (engine instanceof ZenvetiaEngine) {
            log("******** ZenvetiaEngine engine");
            bResult = engine.isSupportLang(ocrLang, transLang);
            return bResult;
        } else if (engine instanceof BaiDuEngine) {
            log("******** BaiDuEngine engine");
            bResult = engine.isSupportLang(ocrLang, transLang);
            return bResult;
        } else if (engine instanceof StarDict) {
            log("******** stardict engine");
            bResult = engine.isSupportLang(ocrLang, transLang);
            return bResult;
        } else if (engine instanceof LingoesDict) {
            log("******** stardict engine");
            bResult = engine.isSupportLang(ocrLang, transLang);
            return bResult;
        } else if (isCollinsEngine) {
            bResult = CollinsEngine.isDbExist(this, ocrLang, transLang);
            log("******** Check collins supported? " + bResult);
            return bResult;
        } else {
            return true;
        }
    }

    /**
     * Shows the empty-list text and hides the sort button when there are no words, clearing any
     * stale rows. Otherwise it hides the text and shows the button. Both branches end in
     * refreshListView, which also resets the selection state when no rows are left.
     */
    private void setNoBookmarkTextShow() {
        if (bookmarks == null || bookmarks.isEmpty()) {
            mNoBookmarkTV.setVisibility(View.VISIBLE);
            if (mBookmarkList != null)
                mBookmarkList.clear();
            mSortMechanismIB.setVisibility(View.INVISIBLE);
        } else {
            mNoBookmarkTV.setVisibility(View.GONE);
            mSortMechanismIB.setVisibility(View.VISIBLE);
        }

        refreshListView();
    }

    /**
     * Rebuilds `mBookmarkList` as one map per word, in the same order as `words`. The "langs" text
     * is the source language, an arrow, the target language and, if the engine maps to an id, " -
     * " followed by that entry of lang_dictionary_list. For example, with languages shown as A and
     * B and an engine id of 2, the text is "A -> B - " followed by entry 2. A null engine or an id
     * of -1 leaves off the suffix.
     */
    private void addWordsToList(ArrayList<DictWordField> words) {
        log("addWordsToList");
        log("size = " + words.size());

        if (mBookmarkList != null)
            mBookmarkList.clear();

        for (int i = 0; i < words.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            DictWordField word = (DictWordField) words.get(i);
            int id = -1;
            String dictStr[] = getResources().getStringArray(R.array.lang_dictionary_list);
            String detailDicStr = "";
            if (word.searchEngine != null) {
                id = DetailContent.convertEngineToId(word.searchEngine);
            }
            if (id != -1) {
                detailDicStr = " - " + dictStr[id];
            }
            map.put("langs", Utility.convertLangCodeToXMLString(this, word.dataLang) + " -> "
                    + Utility.convertLangCodeToXMLString(this, word.transLang) + detailDicStr);
            map.put("data", word.data);
            map.put("trans", word.trans);
            map.put("searchEngine", word.searchEngine);
            log("id = " + word.id);
            log("data = " + word.data);
            mBookmarkList.add(map);
        }
    }

    /**
     * Deletes the words' rows and then their tags through DBHelper. An empty list makes no DB
     * calls.
     */
    private void removeWordsFromDB(ArrayList<DictWordField> words) {
        log("removeWordsFromDB");
        if (words.size() == 0)
            return;

        mDbHelper.removeBookmarks(words);
        mDbHelper.removeBookmarkTag(words);
    }

    /**
     * For each deleted word, scans `bookmarks` and removes the first entry whose id matches.
     * Setting i to the size ends the scan right after the removal, so the loop never moves on to
     * the shifted indexes. The rows are then rebuilt from what remains.
     */
    private void removeWordsFromList(ArrayList<DictWordField> words) {
        log("removeWordsFromList");
        if (words.size() == 0)
            return;

        for (DictWordField word : words) {
            for (int i = 0; i < bookmarks.size(); i++) {
                DictWordField bookmark = (DictWordField) bookmarks.get(i);
                if (bookmark.id == word.id) {
                    i = bookmarks.size();
                    bookmarks.remove(bookmark);
                }
            }
        }

        addWordsToList(bookmarks);
    }

    /**
     * Replaces all check marks with one true entry per word in `bookmarks`. It then enables delete
     * and share and redraws the rows.
     */
    private void checkAllWords() {
        checkStatusBundle.clear();
        for (DictWordField word : bookmarks) {
            Log.d("20180928joshLoga", "String.valueOf(word.id): " + word.id);
            checkStatusBundle.putBoolean(String.valueOf(word.id), true);
        }

        showFuncBtn(true);
        refreshListView();
    }

    /**
     * Drops every check mark, disables delete and share, and redraws the rows.
     */
    private void cancelallWords() {
        checkStatusBundle.clear();
        showFuncBtn(false);
        refreshListView();
    }

    /**
     * Updates the check mark of the word at `pos`. A check stores true and an uncheck removes the
     * key, so the Bundle's size equals the number of checked words. With no checks left, delete
     * and share turn off and select-all resets. When every word is checked, select-all switches to
     * its "select nothing" state; for example, checking the third of three words makes both counts
     * 3.
     */
    private void updateCheckStatusList(int pos, boolean isChecked) {
        log("updateCheckStatusList");
        log("pos = " + pos);
        log("isChecked = " + isChecked);
        DictWordField word = bookmarks.get(pos);
        log("id = " + word.id);

        if (isChecked) {
            checkStatusBundle.putBoolean(String.valueOf(word.id), isChecked);
        } else {
            checkStatusBundle.remove(String.valueOf(word.id));
        }

        if (checkStatusBundle.size() == 0) {
            showFuncBtn(false);
            selectAll.setTag(false);
            selectAll.setImageResource(R.drawable.select_all_selector);
        } else {
            if (checkStatusBundle.size() == bookmarks.size()) {
                selectAll.setTag(true);
                selectAll.setImageResource(R.drawable.select_nothing_selector);
            }
            showFuncBtn(true);
        }
    }

    /**
     * Returns the checked words in display order. Words without a key read as false through
     * getBoolean and are left out.
     */
    private ArrayList<DictWordField> getCheckedWords() {
        ArrayList<DictWordField> words = new ArrayList<DictWordField>();
        for (DictWordField word : bookmarks) {
            if (checkStatusBundle.getBoolean(String.valueOf(word.id))) {
                words.add(word);
            }
        }

        return words;
    }

    /**
     * Enables or disables delete and share together; both buttons act on the checked words.
     */
    private void showFuncBtn(boolean isVisable) {
        log("showFuncBtn = " + isVisable);
        mDelete.setEnabled(isVisable);
        mShare.setEnabled(isVisable);
    }

    /**
     * Notifies the adapter so it redraws the rows. With no rows left, it also turns off
     * select-all, clears the check marks and disables delete and share, so no stale selection
     * survives an empty list.
     */
    private void refreshListView() {
        if (mBookmarkListView != null && mBookmarkAdapter != null) {
            mBookmarkAdapter.notifyDataSetChanged();
        }

        if (mBookmarkList.size() == 0) {
            selectAll.setTag(false);
            selectAll.setImageResource(R.drawable.select_all_selector);
            selectAll.setEnabled(false);
            checkStatusBundle.clear();
            showFuncBtn(false);
        } else {
            selectAll.setEnabled(true);
        }
    }

    /**
     * Runs a filtered query with the current sort mode and direction while the refresh dialog is
     * shown. It keeps the adapter and replaces only the lists it shows.
     */
    class SearchTask extends AsyncTask<Object, Object, Object> {
        String searchString = "";

        public SearchTask(String str) {
            searchString = str;
        }

        @Override
        protected void onPreExecute() {
            mRefreshTaskPD.show();
        }

        @Override
        protected Object doInBackground(Object... datas) {
            // Only the query runs on a worker thread. bookmarks and mBookmarkList, which the list
            // adapter reads on the UI thread, are replaced in onPostExecute.
            return mDbHelper.searchBookmark(searchString, mCurrentSortType, mCurrentSortOnAscend);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            bookmarks = (ArrayList<DictWordField>) result;
            addWordsToList(bookmarks);
            // the adapter reads the check marks of the rows from the list now shown
            if (mBookmarkAdapter != null)
                mBookmarkAdapter.updateBookmark(bookmarks);
            // Toggles the empty-list text and sort button and redraws the rows before the dialog
            // closes.
            setNoBookmarkTextShow();
            mRefreshTaskPD.dismiss();
        }
    }

    /**
     * Rebuilds the rows from the current `bookmarks` without a database query. The item click uses
     * it after moving a word to the top in memory.
     */
    class RefreshTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            mRefreshTaskPD.show();
        }

        @Override
        protected Object doInBackground(Object... datas) {
            addWordsToList(bookmarks);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            setNoBookmarkTextShow();
            mRefreshTaskPD.dismiss();
        }
    }

    /**
     * Applies a sort chosen in the menu, reloads every word in that order and installs a new
     * adapter.
     */
    class SortTask extends AsyncTask<Object, Object, Object> {
        Context context = null;
        int sortType = 0;

        public SortTask(Context ctx, int type) {
            context = ctx;
            sortType = type;
        }

        @Override
        protected void onPreExecute() {
            mSortTaskPD.show();
        }

        /**
         * Choosing the current mode again flips its direction. Switching to another mode resets
         * that mode to its default: ascending for alphabetical, descending for the two time modes.
         * For example, with alphabetical ascending active, choosing alphabetical gives descending;
         * choosing creation time then gives descending, and choosing it again gives ascending. A
         * type outside 0 to 2 changes nothing but still reloads.
         */
        @Override
        protected Object doInBackground(Object... datas) {
            switch (sortType) {
                case 0:
                    if (mCurrentSortType == 0) {
                        sortByAlphabetOnAscend = !sortByAlphabetOnAscend;
                    } else {
                        mCurrentSortType = 0;
                        sortByAlphabetOnAscend = true;
                    }
                    mCurrentSortOnAscend = sortByAlphabetOnAscend;
                    break;
                case 1:
                    if (mCurrentSortType == 1) {
                        sortByCreateTimeOnAscend = !sortByCreateTimeOnAscend;
                    } else {
                        mCurrentSortType = 1;
                        sortByCreateTimeOnAscend = false;
                    }
                    mCurrentSortOnAscend = sortByCreateTimeOnAscend;
                    break;
                case 2:
                    if (mCurrentSortType == 2) {
                        sortByLastUsedTimeOnAscend = !sortByLastUsedTimeOnAscend;
                    } else {
                        mCurrentSortType = 2;
                        sortByLastUsedTimeOnAscend = false;
                    }
                    mCurrentSortOnAscend = sortByLastUsedTimeOnAscend;
                    break;
                default:
                    break;
            }
            log("mCurrentSortType = " + mCurrentSortType);
            log("mCurrentSortOnAscend = " + mCurrentSortOnAscend);
            bookmarks = mDbHelper.getAllBookmarks(mCurrentSortType, mCurrentSortOnAscend);
            addWordsToList(bookmarks);
            return null;
        }

        /**
         * A new BookmarkAdapter receives the freshly loaded lists, the shared check-mark Bundle
         * and mHandler for checkbox messages.
         */
        @Override
        protected void onPostExecute(Object result) {
            setNoBookmarkTextShow();
            mBookmarkAdapter = new BookmarkAdapter(Bookmark.this, mBookmarkList, bookmarks, checkStatusBundle, mHandler);
            mBookmarkListView.setAdapter(mBookmarkAdapter);
            mSortTaskPD.dismiss();
        }
    }

    /**
     * Deletes the given words from the database, then from the lists in memory, under the remove
     * dialog. After that it refreshes the view and clears every check mark.
     */
    class RemoveTask extends AsyncTask<Object, Object, Object> {
        Context context = null;
        ArrayList<DictWordField> words = null;

        public RemoveTask(Context ctx, ArrayList<DictWordField> datas) {
            context = ctx;
            words = datas;
        }

        @Override
        protected void onPreExecute() {
            mRemovePD.show();
        }

        @Override
        protected Object doInBackground(Object... datas) {
            removeWordsFromDB(words);
            removeWordsFromList(words);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            setNoBookmarkTextShow();
            checkStatusBundle.clear();
            mRemovePD.dismiss();
        }
    }


    /**
     * Shares the given words in one of two formats while the refresh dialog is shown.
     * `whichAction` selects the format: 0 for text, 1 for an exchange file.
     */
    class ShareTask extends AsyncTask<Object, Object, Object> {
        Context context = null;
        ArrayList<DictWordField> words = null;
        int whichAction = -1;
        /**
         * The exchange file name is built from the current date when the task is constructed, and
         * the same path is used both to write and to share the file.
         */
        String path = Const.EXCHANGE_DIR + Utility.getCurrentDate() + ".ppbm";
        String data = "";

        public ShareTask(Context ctx, ArrayList<DictWordField> datas, int action) {
            context = ctx;
            words = datas;
            whichAction = action;
        }

        @Override
        protected void onPreExecute() {
            mRefreshTaskPD.show();
        }

        /**
         * Action 0 saves each word's web content as HTML in the bookmark folder and collects one
         * line per word: the dictionary title with the word, a tab, then the translation title
         * with the translation. Action 1 writes all the words into a single exchange file at
         * `path`.
         */
        @Override
        protected Object doInBackground(Object... datas) {
            if (whichAction != -1) {
                switch (whichAction) {
                    case 0:
                        for (DictWordField word : words) {
                            String htmlPath = bookmarkHtmlPath(word.data + "_" + word.trans);
                            // save html first
                            Utility.save(context, word.webContent, htmlPath);
                            data += getString(R.string.engine_dict_title) + " : " + word.data + "\t"
                                    + getString(R.string.engine_trans_title) + " : " + word.trans + "\n";
                        }
                        break;

                    case 1:
                        ExchangeFile.createFile(path, words);
                        break;
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the file work is done. It hands the collected text, or the
         * written file, to Utility's share helpers.
         */
        @Override
        protected void onPostExecute(Object result) {
            if (whichAction != -1) {
                switch (whichAction) {
                    case 0:
                        Utility.shareText(context, getString(R.string.share_bookmark_text_title), data);
                        break;

                    case 1:
                        Utility.shareFile(context, path);
                        break;
                }
            }
            mRefreshTaskPD.dismiss();
        }
    }

    /**
     * Loads the full list, first importing exchange files when paths are given. onResume runs it
     * with null paths to load only; importBookmarkFiles runs it with the chosen files.
     */
    class LoadTask extends AsyncTask<Object, Object, Object> {
        Context context = null;
        String[] bookmarkList = null;

        public LoadTask(Context ctx, String[] files) {
            context = ctx;
            bookmarkList = files;
        }

        /**
         * `isLoading` is raised before the work starts, so an onResume during the import does not
         * start a second LoadTask.
         */
        @Override
        protected void onPreExecute() {
            mImportBookMarkPD.show();
            isLoading = true;
        }

        @Override
        protected Object doInBackground(Object... datas) {
            if (bookmarkList != null) {
                boolean bResult = false;
                String path = "";
                log("******** importBookFiles : bookmarkList = " + bookmarkList + " length = " + bookmarkList.length);
                int count = 0;
                bResult = true;
                // `path` ends up holding the last array entry, and that value is reported in the
                // result message. null and empty entries are skipped and not counted.
                for (String file : bookmarkList) {
                    path = file;
                    if (path != null && !path.isEmpty()) {
                        count++;
                        log("File Path: " + path);
                        ArrayList<DictWordField> wordList = ExchangeFile.readFile(path);
                        for (DictWordField word : wordList) {
                            log("******** word.id = " + word.id);
                            log("******** word.data = " + word.data);
                            log("******** word.dataLang = " + word.dataLang);
                            log("******** word.transLang = " + word.transLang);
                            log("******** word.searchEngine = " + word.searchEngine);
                            log("******** word.webContent = " + word.webContent);
                            log(" RESULT_OK : add Bookmark : engine = " + word.searchEngine + " check result = "
                                    + word.searchEngine.toLowerCase().equals("dreye"));

                            // Rewrites one engine name, matched without regard to case, to its
                            // dotted spelling before it is stored.
                            if (word.searchEngine.toLowerCase().equals("dreye"))
                                word.searchEngine = "Dr.Eye";

                            log(" before addBookmark, word.searchEngine = " + word.searchEngine);
                            log("******** word.id = " + word.id);
                            log("******** word.data = " + word.data);
                            // Once a word fails, bResult stays false, and for every later word the
                            // && skips addBookmark and the loop breaks. This holds across files
                            // too. For example, with files A and B, if A's second word fails, then
                            // A's remaining words and all of B are skipped, and the failure toast
                            // names B, the last path.
                            if (bResult && mDbHelper.addBookmark(word)) {
                                bResult = true;
                            } else {
                                bResult = false;
                            }
                            log("addBookmark result = " + bResult);

                            if (bResult == false) {
                                break;
                            }
                        }
                    }
                }
                // A message is sent only if at least one non-empty path was read. It reports
                // success only when every attempted word was added.
                if (count > 0 && mBookmarkHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ResultCode", bResult);
                    bundle.putString("ImportFile", path);

                    Message msg = mBookmarkHandler.obtainMessage();
                    msg.what = 5716243;
                    msg.setData(bundle);
                    mBookmarkHandler.sendMessage(msg);
                }
            }
            // Restores the sort mode saved in the preference with that mode's default direction.
            // An index outside 0 to 2 keeps the previous mode and direction.
            mCurrentSortIndex = Settings.getBookmarkSortPref();
            switch (mCurrentSortIndex) {
                case 0:
                    mCurrentSortType = 0;
                    sortByAlphabetOnAscend = true;
                    mCurrentSortOnAscend = sortByAlphabetOnAscend;
                    break;

                case 1:
                    mCurrentSortType = 1;
                    sortByCreateTimeOnAscend = false;
                    mCurrentSortOnAscend = sortByCreateTimeOnAscend;
                    break;

                case 2:
                    mCurrentSortType = 2;
                    sortByLastUsedTimeOnAscend = false;
                    mCurrentSortOnAscend = sortByLastUsedTimeOnAscend;
                    break;
            }

            bookmarks = mDbHelper.getAllBookmarks(mCurrentSortType, mCurrentSortOnAscend);
            Log.d("20180928joshLoga", "a bookmarks: " + bookmarks.size());
            addWordsToList(bookmarks);
            Log.d("20180928joshLoga", "b bookmarks: " + bookmarks.size() + " mBookmarkList.size(): " + mBookmarkList.size());

            return null;
        }

        /**
         * Installs a new adapter over the loaded lists and shows the sort button when there are
         * rows. It then lowers `isLoading` and closes the import dialog if it is showing.
         */
        @Override
        protected void onPostExecute(Object result) {
            setNoBookmarkTextShow();
            Log.d("20180928joshLoga", "onPostExecute bookmarks: " + bookmarks.size() + " mBookmarkList.size(): " + mBookmarkList.size());
            mBookmarkAdapter = new BookmarkAdapter(Bookmark.this, mBookmarkList, bookmarks, checkStatusBundle, mHandler);
            mBookmarkListView.setAdapter(mBookmarkAdapter);
            if (!mBookmarkList.isEmpty()) {
                mSortMechanismIB.setEnabled(true);
                mSortMechanismIB.setVisibility(View.VISIBLE);
            }
            isLoading = false;

            if (mImportBookMarkPD != null && mImportBookMarkPD.isShowing())
                mImportBookMarkPD.dismiss();
        }
    }

    /**
     * ArrayAdapter over the row maps that also implements SectionIndexer, grouping rows by the
     * uppercased first character of their word. The section tables are recomputed whenever
     * notifyDataSetChanged is called.
     */
    class IndexAdapter extends ArrayAdapter implements SectionIndexer {
        private Context context;
        private HashMap<Integer, Integer> sectionToPosition;
        private HashMap<Integer, Integer> positionToSection;
        private int layoutResourceId;
        private String[] sections;
        private ArrayList<HashMap<String, String>> data;

        public IndexAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
            super(context, layoutResourceId, data);
            log("IndexAdapter");
            sectionToPosition = new HashMap<Integer, Integer>();
            positionToSection = new HashMap<Integer, Integer>();
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
            calculateSectionsAndPositions();
        }

        /**
         * Reuses a row's Holder when convertView is given, and fills in the languages, word and
         * translation. The checkbox listener is attached before setChecked, so restoring a
         * recycled row's state calls updateCheckStatusList with the state already stored. The
         * Bundle then stays the same and the buttons are recomputed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            log("getView");
            log("pos = " + position);
            View row = convertView;
            Holder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Holder();
                holder.checkBox = (CheckBox) row.findViewById(R.id.item_checkbox);
                holder.langsText = (TextView) row.findViewById(R.id.item_langs);
                holder.dataText = (TextView) row.findViewById(R.id.item_data);
                holder.transText = (TextView) row.findViewById(R.id.item_trans);
                row.setTag(holder);
            } else {
                holder = (Holder) row.getTag();
            }

            HashMap<String, String> map = data.get(position);
            holder.langsText.setText(map.get("langs"));
            holder.dataText.setText(map.get("data"));
            holder.transText.setText(map.get("trans"));
            log("SearchEngine : " + map.get("searchEngine") + " langsText = " + map.get("langs") + " data = "
                    + map.get("data") + " trans = " + map.get("trans"));

            // The position goes in the checkbox tag, so the listener reports whichever position
            // the recycled view shows at the moment it fires.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int myPos = (Integer) buttonView.getTag();
                    updateCheckStatusList(myPos, isChecked);
                }
            });

            // The checked state is looked up by the word id at the same position in `bookmarks`.
            // If that list is shorter, the checkbox keeps its previous state.
            if (bookmarks != null && bookmarks.size() > position) {
                DictWordField word = bookmarks.get(position);
                boolean isChecked = checkStatusBundle.getBoolean(String.valueOf(word.id));
                log("isChecked = " + isChecked);
                holder.checkBox.setChecked(isChecked);
            }

            return row;
        }

        private class Holder {
            CheckBox checkBox;
            TextView langsText;
            TextView dataText;
            TextView transText;
        }

        @Override
        public Object[] getSections() {
            log("getSections");
            for (Object obj : sections) {
                log("obj = " + obj);
            }

            return sections;
        }

        /**
         * Returns the first row position of the given section, from the table built by
         * calculateSectionsAndPositions.
         */
        @Override
        public int getPositionForSection(int section) {
            log("getPositionForSection");
            log("section = " + section + " sectionToPosition = " + sectionToPosition);
            if (sectionToPosition == null)
                return -1;
            int position = sectionToPosition.get(section);
            log("position = " + position);
            return position;
        }

        /**
         * Returns the section that the given row falls in, from the same table.
         */
        @Override
        public int getSectionForPosition(int position) {
            log("getSectionForPosition");
            log("position = " + position + " positionToSection = " + positionToSection);
            if (positionToSection == null)
                return -1;
            int section = positionToSection.get(position);
            log("section = " + section);
            return section;
        }

        /**
         * The section tables are rebuilt after the base class notifies, so the fast-scroll index
         * follows the new data.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            log("notifyDataSetChanged");
            calculateSectionsAndPositions();
        }

        /**
         * Walks the rows in order and gives each new uppercased first character the next section
         * number, recording the first position for that section. Every position is mapped to its
         * section. For example, rows "apple", "Avocado" and "berry" give sections A and B, with
         * section 0 starting at 0 and section 1 at 2, and positions 0 and 1 in section 0.
         */
        private void calculateSectionsAndPositions() {
            log("Calculate");

            String c = "";
            int section = -1;
            ArrayList<String> sectionList = new ArrayList<String>();
            sectionToPosition.clear();
            positionToSection.clear();

            // Unless `inSearch` is set, the sort button is shown only when there are at least two
            // rows to order.
            if (inSearch == false) {
                if (data.size() < 2) {
                    mSortMechanismIB.setVisibility(View.INVISIBLE);
                } else {
                    mSortMechanismIB.setVisibility(View.VISIBLE);
                }
            }

            for (HashMap<String, String> map : data) {
                c = map.get("data").substring(0, 1).toUpperCase();
                int position = data.indexOf(map);
                log("******** c = " + c);
                if (!sectionList.contains(c)) {
                    sectionList.add(c);
                    ++section;
                    sectionToPosition.put(section, position);
                }
                log("******** section = " + section + " position = " + position);
                positionToSection.put(position, section);
            }

            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    /**
     * Posted by onScroll 500 ms after each scroll event. It hides the letter overlay and clears
     * `mIsScroll`, so the overlay needs a new finger move before it shows again.
     */
    Runnable disappearIndexer = new Runnable() {

        @Override
        public void run() {
            mIsScroll = false;
            mSelectedIndexLL.setVisibility(View.INVISIBLE);
            mSelectedIndex.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Touch listener that calls onDrawableTouch only for a touch-down on the right compound icon's
     * area. The icon is captured when the listener is built, so later changes to the field's icons
     * do not change the hit test.
     */
    public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        Drawable drawable;
        private int fuzz = 10;

        /**
         * Takes drawables[2], the right icon, only when the field returns all four compound icons.
         */
        public RightDrawableOnTouchListener(TextView keyword) {
            super();
            final Drawable[] drawables = keyword.getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                this.drawable = drawables[2];
            }
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                final Rect bounds = drawable.getBounds();
                // The hit box runs from the icon's width left of the view's right edge to the
                // right padding, widened by `fuzz` on each side, over the height inside the top
                // and bottom padding. For example, with a width of 400, an icon 40 wide, right
                // padding 20 and fuzz 10, x must lie between 350 and 390.
                if (x >= (v.getWidth() - bounds.width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
                        && y >= (v.getPaddingTop() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom()) + fuzz) {
                    return onDrawableTouch(event);
                }
            }
            return false;
        }

        public abstract boolean onDrawableTouch(final MotionEvent event);

    }

    /**
     * Debounces searching: each edit cancels the pending search and reposts it 150 ms later, so
     * only the text left after a 150 ms pause is searched. It also attaches the clear icon while
     * the field holds text.
     */
    TextWatcher mTextWatcher = new TextWatcher(){
        String searchString;
        final Handler delaySearchTimer = new Handler();
        final Runnable delaySearchRunnable = new Runnable() {
            public void run() {
                log("searchString = " + searchString);
                SearchTask task = new SearchTask(searchString);
                task.execute();
            }
        };
        // For example, typing "cat" with gaps shorter than 150 ms runs a single SearchTask for
        // "cat". When the field becomes empty, the composing text and the dropdown are also
        // cleared.
        public void afterTextChanged(Editable s) {
            searchString = s.toString();
            delaySearchTimer.removeCallbacks(delaySearchRunnable);
            delaySearchTimer.postDelayed(delaySearchRunnable, 150);

            if (searchString.isEmpty()){
                searchText.clearComposingText();
                searchText.dismissDropDown();
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        // Reads the field's current text rather than `s`, and attaches the right icon only while
        // it is non-empty.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = searchText.getText().toString();
            if (text != null && text.length() > 0) {
                searchText.setCompoundDrawables(mSearchTextLeftDrawable, null, mSearchTextRightDrawable, null);
            } else {
                searchText.setCompoundDrawables(mSearchTextLeftDrawable, null,  null, null);
            }
        }
    };

    /**
     * Saves words as HTML files in the bookmark folder under a horizontal progress dialog, holding
     * a partial wake lock from onPreExecute until onPostExecute. When `isShare` is set, it then
     * shares the saved files along with a text summary of the checked words.
     */
    public class SaveTask extends AsyncTask<String, Integer, String>{
        Activity activity = null;
        ArrayList<DictWordField> words;
        PowerManager.WakeLock wl = null;
        boolean isShare = false;
        String tempText = "";

        public SaveTask(Activity act, ArrayList<DictWordField> data, boolean isShareFile) {
            activity = act;
            words = data;
            isShare = isShareFile;
        }

        /**
         * Reads `editText` on the UI thread before the work starts, and acquires the wake lock
         * that onPostExecute releases.
         */
        @Override
        protected void onPreExecute() {
            tempText = editText.getText().toString();

            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();

            mSavePD.show();
        }

        /**
         * A single word with an `editText` is saved under the edited text as its name. Otherwise
         * each word is saved as data_trans.
         */
        @Override
        protected String doInBackground(String... params) {
            if (words.size() == 1 && editText != null) {
                String htmlPath = bookmarkHtmlPath(tempText);
                Utility.save(activity, words.get(0).webContent, htmlPath);
                progressUpdate(100, htmlPath);
            } else {
                for (DictWordField word : words) {
                    String htmlPath = bookmarkHtmlPath(word.data + "_" + word.trans);
                    Utility.save(activity, word.webContent, htmlPath);

                    // Progress is the word's index over the count, times 100, so four words report
                    // 0, 25, 50 and 75.
                    progressUpdate((int)((float)words.indexOf(word)/words.size()*100), htmlPath);
                }
            }

            return null;
        }

        public void progressUpdate(int progress, String filePath) {
            log("progress = " + progress);
            publishProgress((int)(progress));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mSavePD.setProgress(progress[0]);
        }

        /**
         * Rebuilds the same file names that doInBackground used, in word order, for the files to
         * share. It also saves the checked words and builds one text line per word before calling
         * Utility.shareFiles. It always releases the wake lock, closes the dialog and shows the
         * folder path in a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            if (isShare) {
                String[] pathNames = new String[words.size()];
                if (words.size() == 1 && editText != null) {
                    pathNames[0] = bookmarkHtmlPath(editText.getText().toString());
                } else {
                    for (DictWordField word : words) {
                        String htmlPath = bookmarkHtmlPath(word.data + "_" + word.trans);
                        pathNames[words.indexOf(word)] = htmlPath;
                    }
                }

                String text = "";
                ArrayList<DictWordField> targetWords = getCheckedWords();
                for (DictWordField word : targetWords) {
                    String htmlPath = bookmarkHtmlPath(word.data + "_" + word.trans);
                    Utility.save(Bookmark.this, word.webContent, htmlPath);
                    text += getString(R.string.engine_dict_title) + " : " + word.data + "\t"
                            + getString(R.string.engine_trans_title) + " : " + word.trans + "\n";
                }
                Utility.shareFiles(Bookmark.this, text, pathNames);
            }
            wl.release();
            mSavePD.dismiss();
            Toast.makeText(activity, getText(R.string.bookmark_save_complete) + Const.BOOKMARK_DIR , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Debug logging under TAG, active because DEBUG is a true constant.
     */
    private void log(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    /**
     * Turns a word into a file path inside BOOKMARK_DIR. Separator characters become underscores,
     * so a name like "a/b" gives "a_b.html" instead of a subfolder.
     */
    private static String bookmarkHtmlPath(String name) {
        return Const.BOOKMARK_DIR + name.replace(File.separatorChar, '_') + ".html";
    }

    /**
     * Shows the import result posted by onCreate and LoadTask under the shared what code. A
     * failure message has the file path on a second line. Other codes are passed to the base class
     * only.
     */
    final Handler mBookmarkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 5716243:
                Bundle bundle;
                if ((bundle = msg.getData()) != null) {
                    String file = bundle.getString("ImportFile");
                    boolean bExist = bundle.getBoolean("ResultCode");
                    String StrMsg = bExist ? Bookmark.this.getString(R.string.bookmark_import_success) : Bookmark.this.getString(R.string.bookmark_import_fail);
                    if (!bExist) {
                        StrMsg = StrMsg + "\n" + file;
                    }
                    Toast.makeText(getBaseContext(), StrMsg, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

}

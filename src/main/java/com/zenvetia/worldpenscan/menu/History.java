/*
 * Shows the saved lookup history as a list grouped by day, with a search box that filters it and a
 * button that deletes what is shown. On each resume, LoadTask reads every history row from
 * DBHelper on a worker thread, and then on the UI thread splits the rows into per-day
 * SimpleAdapters that become sections of mCategoryAdapter. Typing in the search box sets off a
 * search 500 ms after the last change; its result replaces histories and rebuilds the sections
 * through addWordsToList. The fields histories and categoryIndexes must always describe the rows
 * on screen, because a click maps the list position back through categoryIndexes into histories
 * and opens DetailContent for that word.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.model.HistoryWordField;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class History extends Activity {
	private final static String TAG = "History";
	private final static boolean DEBUG = false;

	private ListView listView;
	private ImageButton deleteBtn;
	private ActionBar mActionBar;
	private DBHelper mDbHelper;
	private TextView mNoHistoryTV;

	/**
	 * Holds the index in histories where each day section starts, followed by a final entry equal
	 * to the row count. For example, days A, A, B give [0, 2, 3].
	 */
	private ArrayList<Integer> categoryIndexes = new ArrayList<Integer>();
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the rows now on screen, replaced by each load or search; click handlers and the delete
	 * button read it.
	 */
	private ArrayList<HistoryWordField> histories = null;

	private AutoCompleteTextView mSearchText = null;

	private Bundle checkStatusBundle = new Bundle();

	/**
	 * Both search-box drawables are captured once in init, so the right-hand clear icon can be
	 * removed and restored as the text changes.
	 */
	private Drawable mSearchTextLeftDrawable = null;
	private Drawable mSearchTextRightDrawable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: init creates the list and search box, initClick then attaches
		// listeners to them, and setActionbar creates deleteBtn. The listeners only reach
		// deleteBtn when they run, so it exists by then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_history);

		init();
		initClick();
		setActionbar();
	}

	private void init() {
		mNoHistoryTV = (TextView) findViewById(R.id.no_history_textview);

		listView = (ListView) findViewById(R.id.history_listview);
		// The list stays without an adapter until LoadTask finishes and attaches mCategoryAdapter.
		listView.setAdapter(null);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(itemListener);

		log("******** mTextWatcher = " + mTextWatcher);

		mSearchText = (AutoCompleteTextView) findViewById(R.id.history_searchss);

		mDbHelper = new DBHelper(this);

		if (mSearchText != null) {
			mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Search and Done close the suggestion drop-down and the keyboard and consume
					// the event. Any other action returns false, so the default editor handling
					// still runs.
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_DONE) {
						mSearchText.dismissDropDown();
						// hide keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								mSearchText.getWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);
						handled = true;
					}
					return handled;
				}
			});

			mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Every focus change closes the drop-down. Gaining focus forces the keyboard
					// open, and losing it hides the keyboard.
					if (v == mSearchText) {
						mSearchText.dismissDropDown();
						if (hasFocus) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(mSearchText,
									InputMethodManager.SHOW_FORCED);
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mSearchText.getWindowToken(),
									InputMethodManager.RESULT_UNCHANGED_SHOWN);
						}
					}
				}

			});

			Drawable[] editTextDrawables = mSearchText
					.getCompoundDrawables();
			// getCompoundDrawables returns the drawables in the order left, top, right, bottom, so
			// index 0 is the search icon and index 2 is the clear icon.
			mSearchTextLeftDrawable = editTextDrawables[0];
			mSearchTextRightDrawable = editTextDrawables[2];
			mSearchText.addTextChangedListener(mTextWatcher);

			// X clean edittext
			mSearchText
					.setOnTouchListener(new RightDrawableOnTouchListener(
							mSearchText) {
						@Override
						public boolean onDrawableTouch(final MotionEvent event) {
							// hide keyboard
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mSearchText.getWindowToken(),
									InputMethodManager.RESULT_UNCHANGED_SHOWN);
							String searchString = mSearchText.getText().toString();
							// An empty box has nothing to clear, so the touch is not consumed.
							if(searchString == null || searchString.isEmpty()) return false;

							mSearchText.clearComposingText();
							// setText also fires mTextWatcher, which queues its own delayed search
							// for the empty string.
							mSearchText.setText("");

							final Handler h = new Handler();
							final Runnable r = new Runnable() {

								@Override
								public void run() {
									// Searching for the empty string reloads the unfiltered
									// history after 500 ms. The search box and delete button are
									// then enabled only when rows came back.
									histories = mDbHelper.searchHistory("",
											true);
									if (histories != null
											&& histories.size() > 0) {
										mSearchText.setEnabled(true);
										deleteBtn.setEnabled(true);
									} else {
										mSearchText.setEnabled(false);
										deleteBtn.setEnabled(false);
									}
									addWordsToList(histories);

								}
							};

							h.removeCallbacks(r);
							h.postDelayed(r, 500);
							return true;
						}
					});

			// The box starts with only the left icon. onTextChanged adds the clear icon back once
			// there is text.
			mSearchText.setCompoundDrawables(mSearchTextLeftDrawable,
					null, null, null);
		}
	}

	private void initClick() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_DOWN the delete button is shown and the keyboard hidden. Returning
				// false leaves scrolling and item clicks to the list.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					deleteBtn.setVisibility(View.VISIBLE);
					// hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),
							InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}

				return false;
			}

		});

		// Open word detail Activity
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// for bypass for categorized array list
				for (Integer index : categoryIndexes) {
					if (position > index)
						position--;
					else if (index > position)
						break;
				}

				HistoryWordField clickWord = null;
				clickWord = histories.get(position);

				Bundle bundle = new Bundle();
				bundle.putString("id", clickWord.id);
				bundle.putString("data", clickWord.data);
				bundle.putString("dataLang", clickWord.dataLang);
				bundle.putString("trans", clickWord.trans);
				bundle.putString("transLang", clickWord.transLang);
				bundle.putString("searchEngine", clickWord.searchEngine);
				bundle.putString("webContent", clickWord.webContent);
				bundle.putInt("useLocalTTS", clickWord.useLocalTTS);

				// DetailContent receives the word through the Bundle keys above. ListView keeps
				// only one item-click listener, so LoadTask replaces this one with itemListener
				// when it attaches the adapter.
				Intent intent = new Intent();
				intent.setClass(History.this, DetailContent.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	private void setActionbar() {
		mActionBar = getActionBar();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.history_actionbar_layout, null);
		LinearLayout previousLayout = (LinearLayout) layout
				.findViewById(R.id.linearlayout_history_previous);
		deleteBtn = (ImageButton) layout
				.findViewById(R.id.history_clear_button);
		// Delete stays disabled until a load or a search finds at least one row.
		deleteBtn.setEnabled(false);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				log("clearnBtnClickListener");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						History.this, R.style.ThemeAlertDialog);
				builder.setIcon(R.drawable.app_icon);
				builder.setTitle(R.string.history_remove_title);
				builder.setMessage(R.string.history_delete_message);
				builder.setCancelable(true);

				DialogInterface.OnClickListener confirmButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown and dismissed on the UI thread around
						// removeHistories, which also runs on that thread.
						ProgressDialog pd = new ProgressDialog(History.this);
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);
						pd.setIcon(R.drawable.app_icon);
						pd.setTitle(getString(R.string.history_remove_title));
						pd.setMessage(getString(R.string.history_remove_message));
						pd.show();

						if (histories != null && histories.size() > 0) {
							// Only the rows now in histories are removed. After a search, that is
							// just the filtered result, not the whole history.
							mDbHelper.removeHistories(histories);
						}
						pd.dismiss();
						// A fresh LoadTask rebuilds the list from the database after the delete.
						// Clearing the text afterwards also queues the watcher's empty search.
						new LoadTask(History.this).execute();
						mSearchText.dismissDropDown();
						mSearchText.clearComposingText();
						mSearchText.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								History.this.mSearchText.getWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);
						dialog.dismiss();
					}
				};
				builder.setPositiveButton(R.string.history_remove_title,
						confirmButtonListener);
				DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // intent to close the dialog.
					}
				};
				builder.setNegativeButton(R.string.Com_cancel,
						cancelButtonListener);

				AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
			}

		});

		previousLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		// The custom layout fills the action bar. The icon, title and home area are hidden so that
		// only the back area and the delete button show.
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(layout, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			mActionBar.setIcon(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is true while this screen is in the foreground and is reset in onPause.
		Global.mIsAppRunning = true;

		// The history is reloaded on every resume, so changes made on other screens show up when
		// the user returns.
		LoadTask loadTask = new LoadTask(this);
		loadTask.execute();

		Utility.drawOverlayCheckDialog(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Global.mIsAppRunning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The DBHelper created in init is closed here and is not reopened.
		mDbHelper.close();
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Makes one SimpleAdapter per run of consecutive rows that share a convertToYYMMDD day, and
	 * records where each run starts in categoryIndexes. Rows from the same day that are not next
	 * to each other form separate sections.
	 */
	private ArrayList<SimpleAdapter> categoryByDate(
			ArrayList<HistoryWordField> h) {
		ArrayList<SimpleAdapter> list = new ArrayList<SimpleAdapter>();
		// clear category index, prevent using the same data
		categoryIndexes.clear();
		String lastTime = "";
		String currentTime = "";
		int count = 0;

		for (HistoryWordField field : h) {
			currentTime = Utility.convertToYYMMDD(field.createTime);
			// if the day is not the same, add a new section
			if (!lastTime.equals(currentTime)) {
				// indexOf returns the first element equal to field, which becomes this run's start
				// index.
				categoryIndexes.add(h.indexOf(field));
				count++;
			}// end if (!lastTime.equals(currentTime))
			lastTime = currentTime;

		}// end for (HistoryWordField field : h)
		// The trailing h.size() lets section i always end at categoryIndexes[i + 1]. For an empty
		// h, the list becomes [0] and count stays 0, so no adapters are made.
		categoryIndexes.add(h.size());
		for (int i = 0; i < count; i++) {
			ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();
			SimpleAdapter adapter = new SimpleAdapter(this, historyList,
					R.layout.menu_history_item, new String[] { "langs", "data",
							"trans" }, new int[] { R.id.item_langs,
							R.id.item_data, R.id.item_trans });

			log("categoryIndexes count = " + categoryIndexes.size() + " i = "
					+ i);

			// With [0, 2, 3], section 0 covers rows 0 to 1 and section 1 covers row 2.
			int start = categoryIndexes.get(i);
			int end = categoryIndexes.get(i + 1);
			
			log("start = " + start + " end = " + end);

			for (int j = start; j < end; j++) {
				HistoryWordField field = h.get(j);
				HashMap<String, String> map = new HashMap<String, String>();
				String[] dictArray = getResources().getStringArray(
						R.array.lang_dictionary_list);
				// A known engine adds " - " and its entry from lang_dictionary_list to the
				// language line. For -1 that suffix is left off.
				int convertSearchEngine = field.searchEngine != null ? DetailContent
						.convertEngineToId(field.searchEngine) : -1;
				String textForEngine = "";
				if (convertSearchEngine != -1) {
					textForEngine = " - "
							+ dictArray[convertSearchEngine];
				}
				map.put("langs", Utility.convertLangCodeToXMLString(this, field.dataLang)
						+ " -> "
						+ Utility.convertLangCodeToXMLString(this, field.transLang)
						+ textForEngine);

				map.put("data", field.data);
				map.put("trans", field.trans);
				map.put("searchEngine", field.searchEngine);
				historyList.add(map);
			}
			list.add(adapter);
		}

		return list;
	}

	/**
	 * Both callers pass histories itself, so reading histories.get(index) below reads from h.
	 */
	private void addWordsToList(ArrayList<HistoryWordField> h) {

		// An empty result clears every section and shows the no-history text instead.
		if (h.size() == 0) {
			mNoHistoryTV.setVisibility(View.VISIBLE);
			mCategoryAdapter.removeAllEntries();
			return;
		}

		mNoHistoryTV.setVisibility(View.GONE);
		mCategoryAdapter.removeAllEntries();
		mCategoryAdapter.setHistories(h);

		ArrayList<SimpleAdapter> list = categoryByDate(h);

		String currentTime = "";
		for (SimpleAdapter toBeCategorizedList : list) {

			// The adapter's place in the list is its section number, and categoryIndexes at that
			// number is the section's first row. Section 1 of [0, 2, 3] takes its date caption
			// from histories[2].
			int loc = list.indexOf(toBeCategorizedList);
			int index = categoryIndexes.get(loc);
			currentTime = Utility.convertToYYMMDD(histories.get(index).createTime);

			mCategoryAdapter.addCategory(currentTime, toBeCategorizedList);
			mCategoryAdapter.notifyDataSetChanged();
		}

	}

	private void refreshListView() {
		mCategoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the full history off the UI thread while a progress dialog blocks input, then rebuilds
	 * the sections on the UI thread.
	 */
	class LoadTask extends AsyncTask<Object, Object, Object> {

		ProgressDialog pd;
		Context context;

		public LoadTask(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled by the user. onPostExecute
			// dismisses it once the list is built.
			pd = ProgressDialog.show(context,
					context.getString(R.string.history_load_title),
					context.getString(R.string.history_load_message), true,
					false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// doInBackground runs on a worker thread. It only assigns histories, and the views are
			// touched in onPostExecute, which runs on the UI thread.
			histories = mDbHelper.getAllHistoryWords();
			for (HistoryWordField item : histories) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			mCategoryAdapter.removeAllEntries();

			mCategoryAdapter.setHistories(histories);
			// The search box and delete button are enabled only when rows exist. Otherwise the
			// no-history text is shown.
			if (histories != null && histories.size() > 0) {
				mSearchText.setEnabled(true);
				deleteBtn.setEnabled(true);
				mNoHistoryTV.setVisibility(View.GONE);
			} else {
				mSearchText.setEnabled(false);
				deleteBtn.setEnabled(false);
				mNoHistoryTV.setVisibility(View.VISIBLE);
			}

			ArrayList<SimpleAdapter> list = categoryByDate(histories);

			String currentTime = "";

			for (SimpleAdapter toBeCategorizedList : list) {

				int loc = list.indexOf(toBeCategorizedList);
				int index = categoryIndexes.get(loc);
				currentTime = Utility.convertToYYMMDD(histories.get(index).createTime);

				mCategoryAdapter.addCategory(currentTime, toBeCategorizedList);
			}

			log("******** LoadTask done");
			// The list is found again, mCategoryAdapter attached, and itemListener installed,
			// which replaces the listener set in initClick.
			listView = (ListView) findViewById(R.id.history_listview);
			listView.setAdapter(mCategoryAdapter);
			listView.setOnItemClickListener(itemListener);

			pd.dismiss();
			pd = null;
		}

	}

	// ListView itemCLick listener
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		// The position-to-row mapping is the same as in initClick's listener.
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {

			// for bypass for categorized array list
			for (Integer index : categoryIndexes) {
				if (position > index)
					position--;
				else if (index > position)
					break;
			}

			HistoryWordField clickWord = null;
			clickWord = histories.get(position);

			Bundle bundle = new Bundle();
			bundle.putString("id", clickWord.id);
			bundle.putString("data", clickWord.data);
			bundle.putString("dataLang", clickWord.dataLang);
			bundle.putString("trans", clickWord.trans);
			bundle.putString("transLang", clickWord.transLang);
			bundle.putString("searchEngine", clickWord.searchEngine);
			bundle.putString("webContent", clickWord.webContent);
			bundle.putInt("useLocalTTS", clickWord.useLocalTTS);

			Intent intent = new Intent();
			intent.setClass(History.this, DetailContent.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	};

	/**
	 * Adapter that supports fast scrolling by the first letter of each row's "data" value. Every
	 * change recomputes the section tables.
	 */
	class IndexAdapter extends ArrayAdapter implements SectionIndexer {

		private ArrayList<HashMap<String, String>> data;

		private String[] sections;
		private HashMap<Integer, Integer> sectionToPosition = new HashMap<Integer, Integer>();

		private HashMap<Integer, Integer> positionToSection = new HashMap<Integer, Integer>();

		private Context context;
		private int layoutResourceId;

		public IndexAdapter(Context context, int layoutResourceId,
				ArrayList<HashMap<String, String>> data) {
			super(context, layoutResourceId, data);
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.data = data;
			calculateSectionsAndPositions();
		}

		@Override
		public void notifyDataSetChanged() {
			// The base class is notified first, and then the letter sections are rebuilt from
			// data.
			super.notifyDataSetChanged();
			calculateSectionsAndPositions();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			Holder holder = null;

			// A recycled row keeps its Holder in its tag, so findViewById runs only when a row is
			// first inflated.
			if (row == null) {
				holder = new Holder();
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder.AddorRemoveBookmark = (ImageView) row
						.findViewById(R.id.history_add_or_remove_bookmark);
				holder.langsText = (TextView) row.findViewById(R.id.item_langs);
				holder.dataText = (TextView) row.findViewById(R.id.item_data);
				holder.transText = (TextView) row.findViewById(R.id.item_trans);
				row.setTag(holder);

			} else {
				holder = (Holder) row.getTag();
			}

			HashMap<String, String> object = data.get(position);
			holder.langsText.setText(object.get("langs"));
			holder.dataText.setText(object.get("data"));
			holder.transText.setText(object.get("trans"));

			log("SearchEngine : " + object.get("dictName") + " langsText = "
					+ object.get("langs") + " data = " + object.get("data")
					+ " trans = " + object.get("trans"));

			return row;
		}

		private class Holder {
			ImageView AddorRemoveBookmark;
			TextView langsText;
			TextView dataText;
			TextView transText;
		}

		@Override
		public Object[] getSections() {
			for (String section : sections) {

			}
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Only the first row of each letter has an entry in these maps.
			return sectionToPosition.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return positionToSection.get(position);
		}

		private void calculateSectionsAndPositions() {
			sectionToPosition.clear();
			positionToSection.clear();

			ArrayList<String> sectionList = new ArrayList<String>();

			int sectionCount = 0;
			// Each new uppercase first letter opens a section at its first row. For "apple",
			// "avocado" and "banana" this gives sections [A, B], with section 0 at row 0 and
			// section 1 at row 2.
			for (HashMap<String, String> wordField : data) {
				String section = wordField.get("data").substring(0, 1)
						.toUpperCase();

				if (!sectionList.contains(section)) {
					sectionList.add(section);

					int position = data.indexOf(wordField);
					sectionToPosition.put(sectionCount, position);

					positionToSection.put(position, sectionCount++);
				}
			}
			sections = sectionList.toArray(new String[sectionList.size()]);
		}

	}// end class IndexAdapter

	/**
	 * Section headers are TextViews with the day caption passed to addCategory. A recycled header
	 * view is reused when one is supplied.
	 */
	private CategoryAdapter mCategoryAdapter = new CategoryAdapter(this) {

		@Override
		protected View getTitleView(String caption, int position, View v,
				ViewGroup parent) {
			TextView view;
			if (v == null) {

				view = (TextView) getLayoutInflater().inflate(
						R.layout.menu_history_category_title, null);
			} else {
				view = (TextView) v;
			}
			view.setText(caption);
			return view;
		}

	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		// searchString is read when the runnable runs, so the search always uses the latest text.
		String searchString;
		final Handler h = new Handler();
		final Runnable r = new Runnable() {

			@Override
			public void run() {
				// The search result replaces histories and is rebuilt into sections through
				// addWordsToList.
				histories = mDbHelper.searchHistory(searchString, true);
				if (histories != null && histories.size() > 0) {
					mSearchText.setEnabled(true);
					deleteBtn.setEnabled(true);
				} else {
					mSearchText.setEnabled(true);
					deleteBtn.setEnabled(true);
				}
				addWordsToList(histories);

			}
		};

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear icon is shown only while the box holds text.
			if (mSearchText.getText().toString().length() > 0) {
				mSearchText.setCompoundDrawables(mSearchTextLeftDrawable,
						null, mSearchTextRightDrawable, null);
			} else {
				mSearchText.setCompoundDrawables(mSearchTextLeftDrawable,
						null, null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			searchString = s.toString();
			// delay the search until typing pauses
			h.removeCallbacks(r);
			h.postDelayed(r, 500);

			if (searchString.isEmpty()) {
				mSearchText.clearComposingText();
				mSearchText.dismissDropDown();
			}
		}

	};

	/**
	 * Calls onDrawableTouch only when an ACTION_DOWN lands on the right compound drawable captured
	 * at construction, allowing a margin of fuzz pixels.
	 */
	abstract public class RightDrawableOnTouchListener implements View.OnTouchListener {
		/* Fuzz room. */
		private int fuzz = 10;
		Drawable drawable;
		public RightDrawableOnTouchListener(TextView view) {
			super();
			final Drawable[] drawables = view.getCompoundDrawables();
			if (drawables != null && drawables.length == 4) {
				// Get the right drawable.
				this.drawable = drawables[2];
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Checking for the "drawable touched" action.
			// We need to do the checking on the ACTION_DOWN event,
			// otherwise we won't be asked to perform the click.
			if (event.getAction() != MotionEvent.ACTION_DOWN || drawable == null) {
				return false;
			}

			// Check that we have press on the right drawable.
			int x = (int) event.getX();
			int y = (int) event.getY();
			Rect bounds = drawable.getBounds();

			// Check the event is with the bounds.
			if (x >= (v.getWidth() - bounds.width() - fuzz)
					&& x <= (v.getWidth() - v.getPaddingRight() + fuzz)
					&& y >= (v.getPaddingTop() - fuzz)
					&& y <= (v.getHeight() - v.getPaddingBottom()) + fuzz) {
				return onDrawableTouch(event);
			}
			return false;
		}

		/**
		 * See implementation of the {@link View.OnTouchListener onTouch(View, MotionEvent)}.
		 *
		 * @param event The event, never null.
		 * @return true if the listener has consumed the event, false otherwise.
		 */
		public abstract boolean onDrawableTouch(final MotionEvent event);

	}

	/**
	 * Nothing is logged while DEBUG is false. Prefixing "" turns a null message into the text
	 * "null".
	 */
	private void log(String msg) {
		if (DEBUG)
			Log.e(TAG, "" + msg);
	}
}

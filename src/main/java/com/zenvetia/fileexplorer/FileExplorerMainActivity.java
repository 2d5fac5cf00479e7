/*
 * Shows one folder at a time as a list and returns the chosen file paths to the caller. onCreate
 * reads the extras, wires every button to the shared state (mItems for the rows shown, mChosen for
 * the paths chosen in any folder) and calls showDir, which every navigation goes through and which
 * rebuilds the rows and the adapter. A tap opens a folder, ends the activity at once in single
 * mode, or toggles the row through choose in multi mode. The static fields are set anew by every
 * onCreate and keep their values after the activity ends.
 */
package com.zenvetia.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * File chooser. Extras: "fileExtension" (the files listed, e.g. ".ppbm"; null lists every file),
 * "chooseMode" (0 several files, 1 one file), "mode" (0 no buttons, 1 OK and cancel, 2 cancel
 * only), "maxCount" (most files in mode 0, 0 for no limit), "mainLayout", "adapterLayout" and the
 * drawables ("sortIconDrawable", "fileIconDrawable", "dirIconDrawable", "jpgBackgroundDrawable",
 * "checkAllBtnDrawable", "reverseAllBtnDrawable", "trianglePositionDrawable",
 * "triangleNagativeDrawable"), each 0 for the default. The chosen paths come back as the String
 * array extra PATH, in the order they were chosen.
 */
public class FileExplorerMainActivity extends Activity {
	public static final String PATH = "PATH";

	/**
	 * 0 lets several files be checked and 1 returns the first file tapped; being static, the value
	 * is shared by every instance.
	 */
	public static int m_Choose_Mode = 0;
	/**
	 * Defaults that onCreate replaces with any non-zero extra.
	 */
	public static int global_Jpg_Background_Drawable = R.drawable.file_explorer_loading_icon;
	public static int global_Dir_Icon_Drawable = R.drawable.file_explorer_dir_icon;
	public static int global_File_Icon_Drawable = R.drawable.file_explorer_file_icon;

	/**
	 * One row: type is "dir", "image" or "file" as set in showDir, and setCheck is true when path
	 * is in mChosen.
	 */
	public static class fileItem {
		public String path;
		public String fileName;
		public String date;
		public String type;
		public boolean setCheck;
	}

	/**
	 * A chosen path as kept in mChosen and handed to the adapters.
	 */
	public static class chooseFilePath {
		public String usr_choosePath;

		public chooseFilePath(String path) {
			usr_choosePath = path;
		}
	}

	private String mExtension;
	/**
	 * 0 means no limit; any limit also hides check-all and reverse-all.
	 */
	private int mMaxCount;
	private int mTriangleUp;
	private int mTriangleDown;
	/**
	 * Name order of the listing; folders stay first either way.
	 */
	private boolean mAscending = true;
	/**
	 * Back navigation stops here, and the storage button swaps it between built-in storage and the
	 * first external card.
	 */
	private File mRoot;
	private File mCurrentDir;
	/**
	 * Path of the first external card found, null when none; it also decides which adapter class
	 * shows a folder.
	 */
	private String mExternalCard;
	private ListView mListView;
	private TextView mPathText;
	private ImageButton mSortButton;
	private BaseAdapter mAdapter;
	/**
	 * Rows of the folder shown, rebuilt by showDir; list positions index it.
	 */
	private final ArrayList<fileItem> mItems = new ArrayList<fileItem>();
	/**
	 * Chosen paths in choice order; unlike mItems it survives moving between folders.
	 */
	private final ArrayList<chooseFilePath> mChosen = new ArrayList<chooseFilePath>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mExtension = intent.getStringExtra("fileExtension");
		m_Choose_Mode = intent.getIntExtra("chooseMode", 0);
		mMaxCount = intent.getIntExtra("maxCount", 0);
		// Each drawable or layout extra falls back to the default when it is missing or 0.
		global_Jpg_Background_Drawable = drawable(intent, "jpgBackgroundDrawable", R.drawable.file_explorer_loading_icon);
		global_Dir_Icon_Drawable = drawable(intent, "dirIconDrawable", R.drawable.file_explorer_dir_icon);
		global_File_Icon_Drawable = drawable(intent, "fileIconDrawable", R.drawable.file_explorer_file_icon);
		mTriangleUp = drawable(intent, "trianglePositionDrawable", R.drawable.file_explorer_sort_up);
		mTriangleDown = drawable(intent, "triangleNagativeDrawable", R.drawable.file_explorer_sort_down);
		setContentView(drawable(intent, "mainLayout", R.layout.file_explorer_main_layout));

		mPathText = (TextView) findViewById(R.id.file_explorer_path);
		mListView = (ListView) findViewById(R.id.file_explorer_listview);
		mSortButton = (ImageButton) findViewById(R.id.file_explorer_sort_button);
		// The sort icon extra sets only the first image; the first press switches to the down
		// triangle.
		mSortButton.setImageResource(drawable(intent, "sortIconDrawable", mTriangleUp));
		ImageButton checkAll = (ImageButton) findViewById(R.id.file_explorer_check_all_button);
		checkAll.setImageResource(drawable(intent, "checkAllBtnDrawable", R.drawable.file_explorer_check_all));
		ImageButton reverseAll = (ImageButton) findViewById(R.id.file_explorer_reverse_all_button);
		reverseAll.setImageResource(drawable(intent, "reverseAllBtnDrawable", R.drawable.file_explorer_reverse_all));
		View ok = findViewById(R.id.file_explorer_ok_button);
		View cancel = findViewById(R.id.file_explorer_cancel_button);
		View storage = findViewById(R.id.file_explorer_storage_button);

		// A missing mode extra counts as 1.
		int mode = intent.getIntExtra("mode", 1);
		// OK shows only in mode 1 with several-file choice, because in single mode a tap ends the
		// activity; cancel is hidden only in mode 0.
		ok.setVisibility(mode == 1 && m_Choose_Mode == 0 ? View.VISIBLE : View.GONE);
		cancel.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
		// Both buttons need several-file choice with no limit; maxCount 5, for one, hides them.
		int choiceButtons = m_Choose_Mode == 0 && mMaxCount == 0 ? View.VISIBLE : View.GONE;
		checkAll.setVisibility(choiceButtons);
		reverseAll.setVisibility(choiceButtons);

		// Only the first card found is used.
		ArrayList<String> cards = FEStorageOptions.FindExternalSdcards(this);
		if (cards != null && cards.size() > 0)
			mExternalCard = cards.get(0);
		storage.setVisibility(mExternalCard != null ? View.VISIBLE : View.GONE);

		// Starts at built-in storage, or at the folder holding the intent's data file when that
		// folder exists: data /sdcard/Books/a.ppbm opens /sdcard/Books.
		mRoot = Environment.getExternalStorageDirectory();
		mCurrentDir = mRoot;
		Uri data = intent.getData();
		if (data != null && data.getPath() != null) {
			File dir = new File(data.getPath()).getParentFile();
			if (dir != null && dir.isDirectory())
				mCurrentDir = dir;
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fileItem item = mItems.get(position);
				// Folders open in either mode; only files are chosen.
				if (item.type.equals("dir")) {
					showDir(new File(item.path));
				} else if (m_Choose_Mode == 1) {
					finishWith(new String[] { item.path });
				} else {
					// Multi mode toggles the row; choose may refuse when the limit is reached.
					choose(item, !item.setCheck);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths come out in mChosen order, that is in choice order and from every folder
				// visited; with nothing chosen the array is empty.
				String[] paths = new String[mChosen.size()];
				for (int i = 0; i < paths.length; i++)
					paths[i] = mChosen.get(i).usr_choosePath;
				finishWith(paths);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks every file of the folder shown, not its folders; this button only shows
				// when there is no limit, so none is refused.
				for (fileItem item : mItems)
					if (!item.type.equals("dir"))
						choose(item, true);
			}
		});
		reverseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecks the rows shown; files chosen in other folders stay chosen.
				for (fileItem item : mItems)
					choose(item, false);
			}
		});
		mSortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAscending = !mAscending;
				mSortButton.setImageResource(mAscending ? mTriangleUp : mTriangleDown);
				// The listing is rebuilt for the new order, and check marks come back from
				// mChosen.
				showDir(mCurrentDir);
			}
		});
		storage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the external card the root goes back to built-in storage, from anywhere
				// else to the card; the button is only visible when a card was found.
				mRoot = mRoot.getPath().equals(mExternalCard) ? Environment.getExternalStorageDirectory()
						: new File(mExternalCard);
				showDir(mRoot);
			}
		});

		showDir(mCurrentDir);
	}

	/**
	 * The extra's resource id, or def when the extra is absent or 0.
	 */
	private static int drawable(Intent intent, String key, int def) {
		int id = intent.getIntExtra(key, 0);
		return id != 0 ? id : def;
	}

	/** Checks or unchecks a file, keeping the chosen paths in the order they were chosen. */
	private void choose(fileItem item, boolean check) {
		// A row already in the wanted state changes nothing, so a path is not added twice.
		if (check == item.setCheck)
			return;
		if (check) {
			// At the limit the check is refused silently: with maxCount 2 and two chosen, a third
			// tap leaves the row unchecked.
			if (mMaxCount > 0 && mChosen.size() >= mMaxCount)
				return;
			mChosen.add(new chooseFilePath(item.path));
		} else {
			// Walking backwards lets removal by index skip no entry, so every copy of the path
			// goes.
			for (int i = mChosen.size() - 1; i >= 0; i--)
				if (mChosen.get(i).usr_choosePath.equals(item.path))
					mChosen.remove(i);
		}
		item.setCheck = check;
		// Redraws the rows so the check mark follows.
		mAdapter.notifyDataSetChanged();
	}

	private void finishWith(String[] paths) {
		Intent result = new Intent();
		result.putExtra(PATH, paths);
		setResult(RESULT_OK, result);
		finish();
	}

	/** Lists the folders and the matching files of dir, folders first, each sorted by name. */
	private void showDir(File dir) {
		mCurrentDir = dir;
		mPathText.setText(dir.getPath());
		mItems.clear();
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable path or one that is not a folder, which is then
		// shown as empty.
		if (files == null)
			files = new File[0];
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// Folders sort before files in both directions; only the case-ignoring name order
				// flips, so ascending gives "a.ppbm" before "B.ppbm" and descending the reverse.
				if (a.isDirectory() != b.isDirectory())
					return a.isDirectory() ? -1 : 1;
				int byName = a.getName().compareToIgnoreCase(b.getName());
				return mAscending ? byName : -byName;
			}
		});
		// The US locale gives ASCII digits whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		for (File file : files) {
			String name = file.getName();
			String lower = name.toLowerCase(Locale.US);
			// Names starting with a dot are left out, folders included.
			if (name.startsWith("."))
				continue;
			// The extension filter applies only to files and ignores case, so ".ppbm" also lists
			// "A.PPBM"; folders always show so the user can enter them.
			if (!file.isDirectory() && mExtension != null && !lower.endsWith(mExtension.toLowerCase(Locale.US)))
				continue;
			fileItem item = new fileItem();
			item.path = file.getPath();
			item.fileName = name;
			item.date = format.format(new Date(file.lastModified()));
			// The type comes from the extension alone, ignoring case.
			if (file.isDirectory())
				item.type = "dir";
			else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".bmp"))
				item.type = "image";
			else
				item.type = "file";
			// Paths chosen earlier show as checked when their folder is shown again.
			for (chooseFilePath chosen : mChosen)
				if (chosen.usr_choosePath.equals(item.path))
					item.setCheck = true;
			mItems.add(item);
		}
		// A missing adapterLayout extra is passed on as 0.
		int adapterLayout = getIntent().getIntExtra("adapterLayout", 0);
		// Folders under the external card get FEExternalFileAdapter and all others FileAdapter; a
		// new adapter is made on every showDir.
		if (mExternalCard != null && dir.getPath().startsWith(mExternalCard))
			mAdapter = new FEExternalFileAdapter(this, mItems, mShowPicture, mChosen, R.id.file_explorer_listview, adapterLayout);
		else
			mAdapter = new FileAdapter(this, mItems, mShowPicture, mChosen, R.id.file_explorer_listview, adapterLayout);
		mListView.setAdapter(mAdapter);
	}

	/** A tap on a thumbnail (arg1 is the row) shows the picture full screen. */
	private final Handler mShowPicture = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both message codes act the same; arg1 indexes mItems of the folder shown now.
			if (msg.what == R.id.show_internal_pic || msg.what == R.id.show_external_pic) {
				Intent intent = new Intent(FileExplorerMainActivity.this, FEShowPicture.class);
				intent.putExtra("filePath", mItems.get(msg.arg1).path);
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one folder until the storage root is reached.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mCurrentDir.equals(mRoot) && mCurrentDir.getParentFile() != null) {
			showDir(mCurrentDir.getParentFile());
			return true;
		}
		// At the root, or for other keys, the default handling runs, so back then leaves without
		// setResult being called.
		return super.onKeyDown(keyCode, event);
	}
}

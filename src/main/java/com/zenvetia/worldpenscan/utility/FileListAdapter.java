/*
 * Backs a list view with a caller-owned list of file names. It inflates or reuses one row per
 * entry and wires each row's delete button to post a message to the handler given at construction.
 * What deleting means is left to the screen that owns the handler.
 */
package com.zenvetia.worldpenscan.utility;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

import java.util.ArrayList;

/**
 * The saved text files of a file-list dialog: one row per file name, whose delete button sends
 * R.id.delete_files with the row position in arg1 to the screen's handler.
 */
public class FileListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * The list is held by reference, not copied, so the rows show the caller's later changes to it
	 * once the view redraws.
	 */
	private final ArrayList<String> mFiles;
	private final Handler mHandler;

	public FileListAdapter(Context context, ArrayList<String> files, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mFiles = files;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return mFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so the ids shift when an entry before them is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.file_name)).setText(mFiles.get(position));
		// The listener is set again on every call, so a recycled row posts its current position
		// rather than the one it was first inflated for.
		convertView.findViewById(R.id.file_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg2 is always 0 and no object is attached, so the handler has only the position
				// to find the file by.
				mHandler.obtainMessage(R.id.delete_files, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}

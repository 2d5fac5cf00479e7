/*
 * Feeds a list view from a shared list of fileItem objects. Each row shows the item's name, date,
 * parent folder path and checkbox, plus a selection number taken from where the item's path sits
 * in the chosen-paths list. Image rows get thumbnails that ReadImageTask decodes on the thread
 * pool and caches in m_Bitmap by position. Each running task is recorded in m_Tasks, so a recycled
 * row's old task can be cancelled, and resetBitmap cancels all of them and drops the cache. The
 * check helpers write setCheck straight onto the shared items, and getView reads that flag on the
 * next redraw. m_ViewTag is overwritten on every getView, so setShowClickBox acts on the row most
 * recently bound.
 */
package com.zenvetia.fileexplorer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

import java.io.File;
import java.util.ArrayList;

public class FEExternalFileAdapter extends BaseAdapter {

	private final String TAG = "FileExplorerLog";
	/**
	 * Receives a show_external_pic message whose arg1 is the tapped row's position.
	 */
	Handler m_Handler_Show_Pic;
	ArrayList<FileExplorerMainActivity.fileItem> m_FileItem_Arraylist;
	ArrayList<FileExplorerMainActivity.chooseFilePath> m_Choose_File_Path_Array;
	int m_Listview_Id;
	int m_Adapter_Layout;
	Message m_Msg;
	ViewTag m_ViewTag;
	/**
	 * Allocated with the item count the first time getView sees it null; resetBitmap sets it back
	 * to null so the next getView rebuilds it at the current count.
	 */
	Bitmap m_Bitmap[] = null;
	private LayoutInflater m_Inflater;
	private ArrayList<FERecordTask> m_Tasks;
	/**
	 * Placeholder shown in an image row until its thumbnail finishes decoding.
	 */
	private Bitmap m_Loading_Icon;
	final BitmapFactory.Options options = new BitmapFactory.Options();

	public FEExternalFileAdapter(Context context, ArrayList<FileExplorerMainActivity.fileItem> FileItem_Arraylist,
			Handler m_Handler_Show_Pic, ArrayList<FileExplorerMainActivity.chooseFilePath> Choose_File_Path_Array,
			int Listview_Id, int Adapter_Layout) {

		m_Inflater = LayoutInflater.from(context);
		m_FileItem_Arraylist = FileItem_Arraylist;
		this.m_Handler_Show_Pic = m_Handler_Show_Pic;
		m_Choose_File_Path_Array = Choose_File_Path_Array;
		m_Listview_Id = Listview_Id;
		// A layout id of 0 selects the default row layout.
		if (Adapter_Layout != 0) {
			m_Adapter_Layout = Adapter_Layout;
		} else {
			m_Adapter_Layout = R.layout.file_adapter_layout;
		}

		m_Tasks = new ArrayList<FERecordTask>();

		Resources m_Resources = context.getResources();
		m_Loading_Icon = BitmapFactory.decodeResource(m_Resources,
				FileExplorerMainActivity.global_Jpg_Background_Drawable);
	}

	@Override
	public int getCount() {
		return m_FileItem_Arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item's date string rather than the item itself.
		return m_FileItem_Arraylist.get(position).date;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int get_Choose_File_PathArray_Position = -1;

		if (m_Bitmap == null) {
			m_Bitmap = new Bitmap[m_FileItem_Arraylist.size()];
			for (int j = 0; j < m_Bitmap.length; j++) {
				m_Bitmap[j] = null;
			}
		}
		// A new row is inflated once and keeps its ViewTag, while a recycled row reuses the tag
		// and skips the findViewById lookups.
		if (view == null) {
			view = m_Inflater.inflate(m_Adapter_Layout, null);

			m_ViewTag = new ViewTag(
					(ImageView) view.findViewById(R.id.imageView_show_pic),
					(TextView) view.findViewById(R.id.textView_file_name),
					(TextView) view.findViewById(R.id.textView_file_date),
					(CheckBox) view.findViewById(R.id.checkBox),
					(TextView) view.findViewById(R.id.textView_select_count),
					(TextView) view.findViewById(R.id.textView_forShowPath),
					(RelativeLayout) view.findViewById(R.id.relativeLayout_adapter));
			view.setTag(m_ViewTag);
		} else {
			m_ViewTag = (ViewTag) view.getTag();
		}
		m_ViewTag.check.setClickable(false);
		String tag = "listview " + m_Listview_Id + " " + position;
		// order stays -1 when the row's path isn't among the chosen paths.
		int order = -1;

		// 尋找與選擇List內檔案的重複
		for (int i = m_Choose_File_Path_Array.size() - 1; i >= 0; i--) {
			// The scan runs from the last index down to 0 and keeps overwriting order, so the
			// lowest matching index wins; matches at 1 and 4 give order 1, which displays as "2".
			if (m_FileItem_Arraylist.get(position).path
					.equals(m_Choose_File_Path_Array.get(i).usr_choosePath)) {
				order = i;
			}
		}
		// 沒選取則隱藏號碼
		if (order < 0) {
			m_ViewTag.fileorder.setVisibility(TextView.INVISIBLE);
		} else { // 有選取則打上號碼
			m_ViewTag.fileorder.setText(order + 1 + "");
			m_ViewTag.fileorder.setVisibility(TextView.VISIBLE);
		}

		// The position is read from the view's tag at click time, and the tag is reset on every
		// bind, so a recycled row reports its current position.
		m_ViewTag.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 顯示大張的圖片
				m_Msg = new Message();
				m_Msg.what = R.id.show_external_pic;
				m_Msg.arg1 = (Integer) v.getTag();
				m_Handler_Show_Pic.sendMessage(m_Msg);
			}
		});

		// 設定資料
		m_ViewTag.check.setTag(position);
		m_ViewTag.iv.setTag(position);
		m_ViewTag.check.setFocusable(false);
		// Works on m_ViewTag, which was just set to this row.
		setShowClickBox(FileExplorerMainActivity.m_Choose_Mode);
		m_ViewTag.showpath.setVisibility(TextView.INVISIBLE);
		if (m_FileItem_Arraylist.get(position).type == "dir") {
			m_ViewTag.iv.setImageResource(FileExplorerMainActivity.global_Dir_Icon_Drawable);
			m_ViewTag.check.setVisibility(CheckBox.GONE);

		} else if (m_FileItem_Arraylist.get(position).type == "file") {
			// Cuts the file name off the path to show the parent folder: "/sdcard/DCIM/a.jpg" with
			// name "a.jpg" gives "/sdcard/DCIM/".
			m_ViewTag.showpath.setText(m_FileItem_Arraylist.get(position).path.substring(0,
					m_FileItem_Arraylist.get(position).path.lastIndexOf(m_FileItem_Arraylist.get(position).fileName)));
			m_ViewTag.showpath.setVisibility(TextView.VISIBLE);
			m_ViewTag.iv.setImageResource(FileExplorerMainActivity.global_File_Icon_Drawable);
		} else if (m_FileItem_Arraylist.get(position).type == "image") {
			m_ViewTag.showpath.setText(m_FileItem_Arraylist.get(position).path.substring(0,
					m_FileItem_Arraylist.get(position).path.lastIndexOf(m_FileItem_Arraylist.get(position).fileName)));
			m_ViewTag.showpath.setVisibility(TextView.VISIBLE);

			// 把不需要的去除
			removeUnUsedTask(m_ViewTag.iv);

			// 設定圖片icon
			if (m_Bitmap != null) {
				// The call above has already cancelled any task still bound to this ImageView, so
				// a recycled row can't later receive a thumbnail meant for its previous position.
				if (m_Bitmap[position] != null) {
					m_ViewTag.iv.setImageBitmap(m_Bitmap[position]);
				} else {
					m_ViewTag.iv.setImageBitmap(m_Loading_Icon);
					// 真正設定圖片的動作
					ReadImageTask task = new ReadImageTask(m_ViewTag.iv, position);

					// 以執行緒池執行任務
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Recorded so the task can be cancelled when this ImageView is rebound or the
					// cache is reset.
					m_Tasks.add(new FERecordTask(position, task));

				}
			}
		}

		m_ViewTag.filename.setText(m_FileItem_Arraylist.get(position).fileName);
		m_ViewTag.filedate.setText(m_FileItem_Arraylist.get(position).date);
		m_ViewTag.check.setChecked(m_FileItem_Arraylist.get(position).setCheck);

		// 隱藏right checkbox
		if (FileExplorerMainActivity.m_Choose_Mode == 1) {
			m_ViewTag.check.setVisibility(CheckBox.INVISIBLE);
			m_ViewTag.fileorder.setVisibility(CheckBox.INVISIBLE);
		}

		return view;
	}

	/**
	 * Holds one row's child views, stored as the row's tag.
	 */
	class ViewTag {
		ImageView iv;
		TextView filename;
		TextView filedate;
		CheckBox check;
		TextView fileorder;
		TextView showpath;
		RelativeLayout relativeLayout_adapter;

		// 在新建時執行
		public ViewTag(ImageView iv, TextView filename, TextView filedate, CheckBox ck, TextView textView,
				TextView showpath, RelativeLayout relativeLayout_adapter) {
			this.iv = iv;
			this.filename = filename;
			this.filedate = filedate;
			check = ck;
			fileorder = textView;

			this.showpath = showpath;
			this.relativeLayout_adapter = relativeLayout_adapter;
		}
	}

	/**
	 * Mode 0 shows the checkbox and mode 1 hides it; any other value leaves its visibility
	 * unchanged.
	 */
	public void setShowClickBox(int Choose_Mode) {
		if (Choose_Mode == 0) {
			m_ViewTag.check.setVisibility(CheckBox.VISIBLE);
		} else if (Choose_Mode == 1) {
			m_ViewTag.check.setVisibility(CheckBox.INVISIBLE);
		}
	}

	/**
	 * Checks every item except directories.
	 */
	public void setCheckAllCheckList() {
		for (int i = 0; i < m_FileItem_Arraylist.size(); i++) {

			if (m_FileItem_Arraylist.get(i).type == "dir") {
				m_FileItem_Arraylist.get(i).setCheck = false;
			} else {
				m_FileItem_Arraylist.get(i).setCheck = true;
			}
		}

	}

	/**
	 * Checks every item, directories included.
	 */
	public void setSearchCheckAllCheckList() {
		for (int i = 0; i < m_FileItem_Arraylist.size(); i++) {
			m_FileItem_Arraylist.get(i).setCheck = true;
		}

	}

	public void setSearchCheckAllCheckListForLimit(int count, int flag) {
		// Flag 1 checks the first count items by index, whatever their type.
		if (flag == 1) {
			for (int i = 0; i < count; i++) {
				m_FileItem_Arraylist.get(i).setCheck = true;
			}
		} else if (flag == 0) {
			Log.d(TAG, "mode==0 length: " + count);
			// If no such item exists, the outer loop stops after one pass, since i cannot
			// reach count.
			for (int i = 0, j = 0; i != count;) {
				// Each pass checks image and file items in list order, and passes repeat until
				// count marks are made, counting already-checked items again. For [dir, image,
				// file] with count 3, the first pass reaches i=2 and the second pass stops at the
				// image with i=3.
				for (j = 0; j < m_FileItem_Arraylist.size(); j++) {
					Log.d(TAG, "j: " + j);
					if (m_FileItem_Arraylist.get(j).type.equals("image")
							|| m_FileItem_Arraylist.get(j).type.equals("file")) {
						Log.d(TAG, "type=image || type==file j:" + j + " i: " + i);
						m_FileItem_Arraylist.get(j).setCheck = true;
						i++;
						if (i == count) {
							break;
						}
					}
				}
				if (i == 0) {
					break;
				}
			}
		}
	}

	public void setClickCheckBox(int index) {
		// Toggles the item's check state; the row shows the change on its next bind.
		m_FileItem_Arraylist.get(index).setCheck = !m_FileItem_Arraylist.get(index).setCheck;
	}

	public void setClickCheckBoxToFalse(int index) {
		m_FileItem_Arraylist.get(index).setCheck = false;
	}

	/**
	 * Cancels every pending decode, interrupting it if running, clears the record, and drops the
	 * cache so thumbnails are decoded again.
	 */
	public void resetBitmap() {
		for (FERecordTask task : m_Tasks) {
			task.asyncTask.cancel(true);
		}
		m_Tasks.clear();
		m_Bitmap = null;
	}

	/**
	 * Unchecks every item.
	 */
	public void setRverseAllCheckList() {
		for (int i = 0; i < m_FileItem_Arraylist.size(); i++) {
			m_FileItem_Arraylist.get(i).setCheck = false;
		}
	}

	/**
	 * Returns the adapter's own list, so changes made through it show in the rows.
	 */
	public ArrayList<FileExplorerMainActivity.fileItem> getBooleanArray() {
		return this.m_FileItem_Arraylist;
	}

	/**
	 * Decodes one row's thumbnail off the UI thread and delivers it to the ImageView it was
	 * started for.
	 */
	private class ReadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
		public ImageView mImage;
		private int mPosition;

		public ReadImageTask(ImageView imageView, int Position) {
			this.mImage = imageView;
			this.mPosition = Position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The target is 50x50 and params isn't read; the path comes from mPosition.
		 */
		@Override
		protected Bitmap doInBackground(ImageView... params) {
			// 執行載入圖片的動作
			Bitmap bitmap = FEloadBitmapFromFile(m_FileItem_Arraylist.get(mPosition).path, 50, 50);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, and AsyncTask skips it for a cancelled task, so only tasks
			// still current write the cache entry and the image.
			super.onPostExecute(result);
			
			// 載入完成後，把圖片存到陣列
			m_Bitmap[mPosition] = result;
			// 顯示圖片
			mImage.setImageBitmap(result);
		}
	}

	/**
	 * Makes a bounds-only pass to read the image size, derives a power-of-two sample size, then
	 * decodes in RGB_565 at 2 bytes per pixel. A missing file yields null.
	 */
	private Bitmap FEloadBitmapFromFile(String bitmaPath, int screen_width, int screen_heigh) {
		File file = new File(bitmaPath);
		if (file != null && file.exists()) {
			final BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bitmaPath, options1);
			int scale = FEgetScale(options1, screen_width, screen_heigh);
			int inScale = FEget2Square(scale);
			options1.inSampleSize = inScale;
			options1.inJustDecodeBounds = false;
			options1.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(bitmaPath, options1);
			return bitmap;
		}
		return null;
	}

	/**
	 * Takes the larger of long-side and short-side ratios, rounded up: 4000x3000 against 50x50
	 * gives max(80, 60) = 80, and 100x30 gives max(2, 0.6) = 2.
	 */
	private int FEgetScale(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int width = opt.outWidth;
		final int height = opt.outHeight;

		return (int) Math.ceil(Math.max((float) Math.max(width, height) / Math.max(reqWidth, reqHeight),
				(float) Math.min(width, height) / Math.min(reqWidth, reqHeight)));
	}

	/**
	 * Finds the smallest power of two, at least 2, that is not below the input, and returns half
	 * of it. For 80 that power is 128, so the result is 64; 3 gives 2; 0, 1 and 2 give 1;
	 * negatives also give 1.
	 */
	private int FEget2Square(int InSampleSize) {
		int intInSampleSize = 1;

		if (InSampleSize >= 0) {
			// 找出不小於 InSampleSize 的最小 2 的次方(至少為 2)，取其一半
			int int2Pow = (int) Math.pow(2, 1);
			int exponent = 1;

			while (int2Pow < InSampleSize) {
				exponent++;
				int2Pow = (int) Math.pow(2, exponent);
			}
			intInSampleSize = (int) Math.pow(2, exponent - 1);
		}

		return intInSampleSize;
	}

	/**
	 * Cancels and forgets every recorded task bound to mImage.
	 */
	private void removeUnUsedTask(ImageView mImage) {

		if (m_Tasks == null) {
			return;
		}
		ArrayList<FERecordTask> RemoveList = new ArrayList<FERecordTask>();

		// Matches are collected first and removed afterwards, because removing from m_Tasks inside
		// this for-each would throw ConcurrentModificationException.
		for (FERecordTask task : m_Tasks) {
			// 由 m_Tasks 把 需要取消的工作列出來，準備刪除
			if (((ReadImageTask) task.asyncTask).mImage.equals(mImage)) {
				RemoveList.add(task);
				task.asyncTask.cancel(true);
			}
		}

		// 把RemoveList 對個別的工作 做刪除的動作
		for (FERecordTask removeTask : RemoveList) {
			// Removes by equals, which for these records drops the same objects that were
			// collected.
			m_Tasks.remove(removeTask);
		}
	}

}

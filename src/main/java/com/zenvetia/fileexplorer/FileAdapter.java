/*
 * Binds a list of file items to rows that show an icon, name, date, check box, selection-order
 * number and parent folder path. Check state lives in each item's setCheck flag: the setter
 * methods change it, and getView reads it back on the next redraw. Image rows get a small
 * thumbnail decoded off the UI thread by ReadImageTask and cached by position in m_Bitmap. Tapping
 * a row's icon posts a show_internal_pic message carrying the row position to the caller's
 * handler. Calling resetBitmap drops the cache so the next getView builds a fresh one, and any
 * load still running discards its result.
 */
package com.zenvetia.fileexplorer;

import android.content.Context;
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

public class FileAdapter extends BaseAdapter {
		/**
		 * A new Message is built for every icon tap and kept here only until it is sent.
		 */
		Message m_Msg;
		Handler m_Handler_Show_Pic;
		
		/**
		 * Paths in the order the user picked them; a row's number is its index in this list plus
		 * one.
		 */
		ArrayList<FileExplorerMainActivity.chooseFilePath> m_Choose_File_Path_Array;
		ArrayList<FileExplorerMainActivity.fileItem> m_FileItem_Arraylist;
		
		int m_Listview_Id;
		int m_Adapter_Layout;
		
		/**
		 * Thumbnail cache indexed by row position, allocated in getView to the list size at that
		 * moment; null until then and again after resetBitmap.
		 */
		Bitmap[]            m_Bitmap = null;
		private Bitmap      m_Loading_Icon;
		private LayoutInflater m_Inflater;
		/**
		 * Thumbnail loads still tracked, each paired with its row position; entries are cancelled
		 * and dropped when their ImageView is bound to a new row.
		 */
		private ArrayList<FERecordTask> m_Tasks;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		/**
		 * Holder of the row most recently bound in getView; setShowClickBox acts on this one, so
		 * it only affects the row being bound.
		 */
		ViewTag m_ViewTag;

		public FileAdapter(Context context, ArrayList<FileExplorerMainActivity.fileItem> thesefileItem, Handler thisHandler_Show_Pic, ArrayList<FileExplorerMainActivity.chooseFilePath> thesechooseFilePath
		                       , int thisListView_Id, int thisAdapter_layout) 
		{
			this.m_Inflater                 = LayoutInflater.from(context);
			this.m_FileItem_Arraylist       = thesefileItem;
			this.m_Handler_Show_Pic         = thisHandler_Show_Pic;
			this.m_Choose_File_Path_Array   = thesechooseFilePath;
			this.m_Listview_Id              = thisListView_Id;
			
			// Zero means the caller supplied no layout, so the default row layout is used.
			if (thisAdapter_layout != 0)
			    this.m_Adapter_Layout       = thisAdapter_layout;
			else
			{
			    // 使用預設layout
			    this.m_Adapter_Layout       = R.layout.file_adapter_layout;
			}
			
			this.m_Tasks                    = new ArrayList <FERecordTask> ();
	        // Decoded once and shown in every image row whose thumbnail is not cached yet.
	        this.m_Loading_Icon             = BitmapFactory.decodeResource(context.getResources(), FileExplorerMainActivity.global_Jpg_Background_Drawable);
		}
		
		@Override
		public int getCount() {
			return this.m_FileItem_Arraylist.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the item's date string rather than the item itself.
			return this.m_FileItem_Arraylist.get(position).date;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{			
			// The cache is only sized here, so its length follows the list size at the first bind
			// after creation or after resetBitmap.
			if(m_Bitmap == null)
			{
			    m_Bitmap = new Bitmap[this.m_FileItem_Arraylist.size()];
			    for (int i = 0; i < m_Bitmap.length; i++)
			    {
			        m_Bitmap[i] = null;
			    }
			}
			if(convertView == null)
			{
				convertView = m_Inflater.inflate(m_Adapter_Layout, null);
				m_ViewTag = new ViewTag(
											(ImageView) convertView.findViewById(R.id.imageView_show_pic),
											(TextView) convertView.findViewById(R.id.textView_file_name),
											(TextView) convertView.findViewById(R.id.textView_file_date),
											(CheckBox) convertView.findViewById(R.id.checkBox),
											(TextView) convertView.findViewById(R.id.textView_select_count), 
											(TextView) convertView.findViewById(R.id.textView_forShowPath),
											(RelativeLayout) convertView.findViewById(R.id.relativeLayout_adapter));
				convertView.setTag(m_ViewTag);
			}
			else{

				m_ViewTag = (ViewTag) convertView.getTag();
			}
			
			m_ViewTag.check.setClickable(false);
			
			String temp_check = "listview "+m_Listview_Id+" "+position;
			int index_fileorder = -1;
		
			int array_temp_size = m_Choose_File_Path_Array.size() ;
			// Scanning from the end and overwriting on each match leaves the lowest matching
			// index; a path chosen at indices 1 and 3 shows "2".
			for ( int tmpi = array_temp_size-1; tmpi >=0; tmpi --)
			{
				if (m_FileItem_Arraylist.get(position).path.equals(m_Choose_File_Path_Array.get(tmpi).usr_choosePath))
				{
					index_fileorder = tmpi;
				}
			}
				
			if(  index_fileorder<0)
			{
				m_ViewTag.fileorder.setVisibility(View.INVISIBLE);
			}
			else 
			{
				m_ViewTag.fileorder.setText(""+(index_fileorder+1));	
				m_ViewTag.fileorder.setVisibility(View.VISIBLE);
			}
			// The position is read from the icon's tag at tap time, not captured, so a recycled
			// row reports the row it currently shows.
			m_ViewTag.iv.setOnClickListener(new View.OnClickListener() 
											{
												public void onClick(View v) 
												{
													m_Msg = new Message();
													m_Msg.what = R.id.show_internal_pic;
													m_Msg.arg1 = (Integer) v.getTag();
													m_Handler_Show_Pic.sendMessage(m_Msg);
				
												}
									
											});
									
		
			m_ViewTag.check.setTag(position);
			m_ViewTag.iv.setTag(position);
									
			m_ViewTag.check.setFocusable(false);
			// Mode visibility is applied first so the type branches below can still hide the check
			// box for folders.
			setShowClickBox(FileExplorerMainActivity.m_Choose_Mode); // 勾選與圖示是否隱藏(依照模式)
			m_ViewTag.showpath.setVisibility(View.INVISIBLE);	        
			if(this.m_FileItem_Arraylist.get(position).type.equals("dir"))
			{		
				m_ViewTag.iv.setImageResource(FileExplorerMainActivity.global_Dir_Icon_Drawable);	
				m_ViewTag.check.setVisibility(View.GONE);
			}
			else if(this.m_FileItem_Arraylist.get(position).type.equals("file"))
			{
				// Keeps everything before the last occurrence of the file name; "/a/b/x.jpg" with
				// name "x.jpg" shows "/a/b/".
				m_ViewTag.showpath.setText(this.m_FileItem_Arraylist.get(position).path.substring(0, this.m_FileItem_Arraylist.get(position).path.lastIndexOf(this.m_FileItem_Arraylist.get(position).fileName)));
				m_ViewTag.showpath.setVisibility(View.VISIBLE);	
				m_ViewTag.iv.setImageResource(FileExplorerMainActivity.global_File_Icon_Drawable);
			}
			else if(this.m_FileItem_Arraylist.get(position).type.equals("image"))  
			{		
				m_ViewTag.showpath.setText(this.m_FileItem_Arraylist.get(position).path.substring(0, this.m_FileItem_Arraylist.get(position).path.lastIndexOf(this.m_FileItem_Arraylist.get(position).fileName)));
				m_ViewTag.showpath.setVisibility(View.VISIBLE);	

				// A recycled ImageView may still have a load running for its old row; cancelling
				// it with interruption keeps that result from landing here.
				this.removeUnUsedTask(m_ViewTag.iv);
				

				if (m_Bitmap != null)
				{
					if (m_Bitmap[position] == null)
					{
						// 在還沒讀取m_Bitmap的位置，先出現loading Icon
	                        m_ViewTag.iv.setImageBitmap(m_Loading_Icon);

                        // The position travels with the task so the decoded bitmap is stored in
                        // the matching cache slot.
                        ReadImageTask tsk = new ReadImageTask(m_ViewTag.iv, position);
                        tsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        this.m_Tasks.add(new FERecordTask(position,tsk));
			
					}
					else
					{
						m_ViewTag.iv.setImageBitmap(m_Bitmap[position]);
					}	
				}
			}		

			m_ViewTag.filename.setText(this.m_FileItem_Arraylist.get(position).fileName);						
			m_ViewTag.filedate.setText(this.m_FileItem_Arraylist.get(position).date);
			m_ViewTag.check.setChecked(this.m_FileItem_Arraylist.get(position).setCheck);
			
			// Single-choice mode hides the check box and order number even when the branches above
			// made them visible.
			if(FileExplorerMainActivity.m_Choose_Mode == 1)  // 單選
			{
				m_ViewTag.check.setVisibility(View.INVISIBLE);
				m_ViewTag.fileorder.setVisibility(View.INVISIBLE);
			}			
			
			return convertView;
	
			 
		}
		
		private class ReadImageTask extends AsyncTask <ImageView, Void, Bitmap>
    	{	    	
	        private int mPosition;
	        public ImageView mImage;
	        /**
	         * Snapshot of the cache array this load belongs to; onPostExecute compares it with the
	         * current one to detect a reset.
	         */
	        private Bitmap[] mCache;
	        
	        public ReadImageTask(ImageView image, int position)
	        {
	            mImage          = image;
	            mPosition       = position;
	            mCache          = m_Bitmap;
	        }
	        	    	
	    	@Override
	        protected void onPreExecute() 
	    	{
	    		super.onPreExecute();

	    	}

	    	@Override
	    	protected Bitmap doInBackground(ImageView...param)
	        {
                // Decodes at reduced size with a 50 by 50 target; a missing file yields null,
                // which leaves the slot empty so the next bind starts a new load.
                Bitmap  bitmap_ = FEloadBitmapFromFile(m_FileItem_Arraylist.get(mPosition).path, 50, 50);
                return bitmap_;
	        }

	    	@Override
	    	protected void onPostExecute(Bitmap bitmap) 
	    	{
	    		super.onPostExecute(bitmap);
	    		// onPostExecute still runs after cancel(false) only; a task cancelled with
	    		// cancel(true) before finishing does not reach here.
	    		// The cache was reset since this load started; the row may now be another file.
	    		if (mCache == null || mCache != m_Bitmap)
	    		    return;
	    		m_Bitmap[mPosition] = bitmap;
	    		mImage.setImageBitmap(bitmap);

	    	}
    	}
		
		/**
		 * Matches tasks by their ImageView, cancels them, and removes them in a second loop so the
		 * list is not changed while it is being iterated.
		 */
		private void removeUnUsedTask(ImageView img)
		{
			if (this.m_Tasks == null)
			    return;

			ArrayList<FERecordTask> unUsedTaskList = new ArrayList<FERecordTask>();
			
			for (FERecordTask tsk : this.m_Tasks)
			{
				ReadImageTask rimage = (ReadImageTask)tsk.asyncTask;
				if (rimage.mImage.equals(img))
				{
					unUsedTaskList.add(tsk);
					tsk.asyncTask.cancel(true);
				}
			}

			for (FERecordTask tsk : unUsedTaskList)
			{
				m_Tasks.remove(tsk);
			}
	    }
	    
	    /**
	     * Existing tasks hold the old array, so after this their results are ignored and the next
	     * getView starts new loads.
	     */
	    public void resetBitmap()
	    {
	        m_Bitmap = null;
	    }
	    
		/**
		 * Row subviews looked up once when a row is inflated and then reused through the view's
		 * tag.
		 */
		class ViewTag
		{
			RelativeLayout relativeLayout_adapter;
			ImageView iv; 
			TextView filename; 
			TextView filedate; 
			CheckBox check;
			TextView fileorder;
			TextView showpath;
			
			public ViewTag(ImageView iv, TextView filename, TextView filedate, CheckBox check,TextView fileorder,TextView showpath, RelativeLayout relativeLayout_adapter)
			{
				this.iv=iv;
				this.filename=filename;
				this.filedate=filedate;
				this.check=check;
				this.fileorder=fileorder;
				this.showpath=showpath;
				this.relativeLayout_adapter = relativeLayout_adapter;
			}
		}
	    
		// 勾選與圖示是否隱藏(依照模式)顯示多選單選
	    public void setShowClickBox(int status)
	    {
	    	// Zero is multi-choice and one is single-choice; any other value leaves the check box
	    	// as it was.
	    	if(status == 0)  // 多選
	    	{
	    		m_ViewTag.check.setVisibility(View.VISIBLE);
	    		
	    	}
	    	else if(status == 1)  // 單選
	    	{
	    		m_ViewTag.check.setVisibility(View.INVISIBLE);
	    	}
	    }  	
	    
	    public void setCheckAllCheckList()
	    {
	    	for(int i = 0; i < this.m_FileItem_Arraylist.size(); i++)
	    	{
	    		boolean b_setCheck = this.m_FileItem_Arraylist.get(i).type != "dir";
	    		this.m_FileItem_Arraylist.get(i).setCheck = b_setCheck;	    			
	    	}
	    }

	    public void setSearchCheckAllCheckList()
	    {
	    	for(int i = 0; i < this.m_FileItem_Arraylist.size(); i++)
	    	{
	    		this.m_FileItem_Arraylist.get(i).setCheck = true;	    			
	    	}
	    }

	    public void setSearchCheckAllCheckListForLimit(int totalpic,int check)
	    {
	    	int i =0;
	    	
	    	if(check == 1)
	    	{		    	
		    	// Marks the first totalpic items in list order whatever their type; totalpic must
		    	// not exceed the list size.
		    	for(; i < totalpic; i++)
		    	{
		    		m_FileItem_Arraylist.get(i).setCheck = true;
	    		}
	    	}
	    	
	    	// 在非單選模式下
	    	else if(check == 0)
	    	{
	    		Log.d("wwwwwwwwww", "mode==0 length: "+totalpic);
		    	// Loops over the list until totalpic files or images are checked; with none of them
		    	// the loop stops after one pass, and with totalpic negative it never ends.
		    	while(i!=totalpic)
		    	{
		    		// Each pass counts a matching item again even if it is already checked. With
		    		// two images and totalpic 5, the passes end at 2, then 4, then stop at 5.
		    		for(int j=0;j<m_FileItem_Arraylist.size();j++)
		    		{
		    			Log.d("wwwwwwwwww", "j: "+j);
		    			if(m_FileItem_Arraylist.get(j).type.equals("image") || m_FileItem_Arraylist.get(j).type.equals("file"))
		    			{
	    					Log.d("wwwwwwwwww", "type=image || type==file j:"+j+" i: "+i);
	    					m_FileItem_Arraylist.get(j).setCheck = true; 
	    					i++;
	    					if(i==totalpic)
	    						break;
		    			}
		    		}
		    		if(i==0)
		    			break;
	    		}
	    	}
	    }
	    
	    public void setClickCheckBox(int currentClickPosition)
	    {
	    	// Toggles the flag; the row shows the change only when the list is redrawn.
	    	this.m_FileItem_Arraylist.get(currentClickPosition).setCheck = !this.m_FileItem_Arraylist.get(currentClickPosition).setCheck;
	    }
	    
	    public void setClickCheckBoxToFalse(int currentClickPosition)
	    {	    	
	    	this.m_FileItem_Arraylist.get(currentClickPosition).setCheck = false;
	    }
	    
	    /**
	     * Clears every item's check flag.
	     */
	    public void setRverseAllCheckList()
	    {
	    	for(int i=0; i<this.m_FileItem_Arraylist.size();i++)
	    		this.m_FileItem_Arraylist.get(i).setCheck = false;
	    }
	    
	    /**
	     * Hands back the adapter's own list, so the caller's changes show on the next redraw.
	     */
	    public ArrayList<FileExplorerMainActivity.fileItem> getBooleanArray()
	    {
	        return this.m_FileItem_Arraylist;
	    }
	    
	    //以下為新版讀取圖片大圖型函數
	    //-----------------------------------------------------------------------------------------------------------------------------------
	    
	    /*
	     * 分開圖片長寬為了取得縮放比例
	     */
	    private Bitmap FEloadBitmapFromFile( String fileName, int reqWidth, int reqHeight) 
	    {
	        // Get the File object from the filename
	        File imgFile = new File(fileName);
	        
	        if (imgFile == null || !imgFile.exists()) return null;
	        // Set bitmap option to scale the image decode
	        BitmapFactory.Options lBitmapOptions = new BitmapFactory.Options();
	        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
	        lBitmapOptions.inJustDecodeBounds = true; // Decode jpeg file size
	        
	        BitmapFactory.decodeFile(fileName, lBitmapOptions);
	        
	        // A 4000x3000 image with a 50x50 target gives ratios 80 and 60, so the scale is 80,
	        // FEget2Square turns that into 64, and the decode is about 62x46.
	        lBitmapOptions.inSampleSize = FEget2Square(FEgetScale(lBitmapOptions, reqWidth, reqHeight));
	        lBitmapOptions.inJustDecodeBounds = false;
	        // RGB_565 uses two bytes per pixel and has no alpha, which halves memory compared with
	        // the default config.
	        lBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

	        return BitmapFactory.decodeFile(fileName, lBitmapOptions);
	    }
	    
	    /*
	     * 縮放比例
	     */
	    
	    private int FEgetScale(BitmapFactory.Options opts, int reqWidth, int reqHeight) 
	    {
	    	int imageWidth  = opts.outWidth;  // 從bitmap取得原先圖片長
	    	int imageHeight = opts.outHeight; // 取得原先圖片寬
	
	    	// 採集source長寬縮放比例為顯示長寬縮放比例最大的那個比例尺
	    	final float ratio2 = 
	    			Math.max(
	    					(float)Math.max(imageWidth, imageHeight)/ (float)Math.max(reqWidth, reqHeight),
	    					(float)Math.min(imageWidth, imageHeight)/ (float)Math.min(reqWidth, reqHeight));
	    	
	    	// Rounding up means a ratio of 1.2 becomes 2, so the image is always shrunk at least
	    	// to the target.
	    	return (int) Math.ceil(ratio2);
	    }

	    /*
	     * Largest power of two below the given scale (at least 1)
	     */
	    private int FEget2Square(int sample_size)
	    {
	    	if (sample_size < 0) return 1;
	    	
	    	int factor = 1;
	    	// The loop stops at the first power of two that is not below sample_size, and the
	    	// power before it is returned; 64 gives 32, and values of 2 or less give 1.
	    	while (Math.pow(2, factor) < sample_size) {
	    		factor++;
	    	}
	    	
	    	return (int) Math.pow(2, factor - 1);
	    } 
	}

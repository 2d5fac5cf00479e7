/*
 * Static helpers tell the app's distribution variants apart by package name and build labels,
 * support mailbox names and a version string from package metadata. The ad helpers share two
 * static fields. CreateLiteAd builds the single ad view, addLiteAd moves it into a given frame and
 * records that frame, and DeleteLiteAd detaches it from the recorded frame, so creation has to
 * come first. showEmailError collects logs in the background, builds a subject from
 * VersionName_inconsist, getVersionString and getTimeData, and falls back to a mail intent when
 * the collector does not send. An instance only holds the activity used by the upgrade dialog
 * listener.
 */
package com.zenvetia.dictionaryaar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*  This class is management for google play free & paid version and hami version  */
public class VersionManage 
{
	/**
	 * Variant codes returned by getApplicationVersion and compared against in VersionName_consist.
	 */
	public final static int WDICT_GOOGLE_PLAY_LITE = 0;	// Google play free version
	public final static int WDICT_GOOGLE_PLAY_RELEASE = 1;	// Google play paid version
	public final static int WDICT_HAMI_RELEASE = 2;	// Hami paid version
	public final static int WDICT_KDDI_RELEASE = 3;	// Kddi paid version
	public final static int WDICT_TSTORE_RELEASE = 4;
	public final static int WDICT_SOFTBANK_RELEASE = 5;
	public final static int WDICT_CHINA_LITE = 6;	// China free version
	
	public final static boolean FOR_KDDI = false;
	
	public final static boolean FOR_HAMI = false;
	
	/**
	 * Compile-time switch. While it is false, CreateLiteAd skips its body, mAdwhirlLayout stays
	 * null, and addLiteAd and DeleteLiteAd return at once.
	 */
	public final static Boolean IsLiteShow = false;
	
	public final static int Worldictionary_Vserion = WDICT_GOOGLE_PLAY_LITE;
	
	public final static int Worldictionary_Lite_number = 1;
	
	public final static boolean IS_SI_VERSION = false;
	
	public final static String SI_ABOUT = "";
	
	/* Check the package is google play free or paid version */
	public static int getApplicationVersion(Context context)
	{
		// Package names are matched ignoring case. Any package not listed falls back to
		// WDICT_GOOGLE_PLAY_LITE.
		String applicationName = context.getPackageName();
		Boolean hasGoogleplay = false;
		if("com.zenvetia.worldictionaryLite".equalsIgnoreCase(applicationName))
		{
			Utility.isPackageExists(context, "com.android.vending");
			if(hasGoogleplay)
				return WDICT_GOOGLE_PLAY_LITE;
			else
				return WDICT_CHINA_LITE;
		}	
		else if("com.zenvetia.worldictionary".equalsIgnoreCase(applicationName))
			return WDICT_GOOGLE_PLAY_RELEASE;
		else if("com.zenvetia.worldictionaryTstore".equalsIgnoreCase(applicationName))
			return WDICT_TSTORE_RELEASE;
		else if("com.mobiroo.n.wadecom.worldictionary".equalsIgnoreCase(applicationName))
			return WDICT_SOFTBANK_RELEASE;
		else
			return WDICT_GOOGLE_PLAY_LITE;
	}
	
	public void showFunctionLimitAlert()
	{
	}
	
	protected Activity mActivity=null;
	
	/**
	 * The activity kept here is the one onAlertButtonClickListener uses to open the store page.
	 */
	public VersionManage(Activity activity)
	{
		mActivity = activity;
	}
	

	
   DialogInterface.OnClickListener onAlertButtonClickListener = new DialogInterface.OnClickListener() {
	    
	    public void onClick(DialogInterface dialog, int which) 
	    {
		// Only the positive button opens the paid package's store listing through a market URI.
		// The other buttons do nothing here.
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvetia.worldictionary"));
		    	mActivity.startActivity(intent);
		}
	   }
   };	
   
   public static boolean CheckLiteVersion()
   {
   	 // Returns false unconditionally, whatever the variant constants are.
   	 return false;
   }
   
   public static void CreateLiteAd(Activity mActivity)
   {
	   if(IsLiteShow)
       {
        	// Prevents building a second ad view. The single instance lives in a static field and
        	// is reused across activities by addLiteAd.
        	if(mAdwhirlLayout == null)
        	{
        		String configKey = mActivity.getResources().getString(R.string.ad_WhirlKey);
        		float density = mActivity.getResources().getDisplayMetrics().density;
			
        		// 1000 * 60 milliseconds, a one-minute expiry for the ad configuration.
        		AdWhirlManager.setConfigExpireTimeout(1000 * 60);
			
        		AdWhirlTargeting.setTestMode(false);
			
        		mAdwhirlLayout = new AdWhirlLayout(mActivity, configKey);
        	}
       }
   }
   
   public static void requestDisableRotation(Activity aActivity)
   {
	   aActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }
   
   public static void Is10Tablet(Activity aActivity)
   {
	   // Same portrait lock as requestDisableRotation.
	   aActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }
	
	/**
	 * The shared ad view and the frame it was last added to. addLiteAd and DeleteLiteAd use this
	 * pair to detach the view before it is reused.
	 */
	private static AdWhirlLayout mAdwhirlLayout = null;
	private static FrameLayout mAdParnetLayout = null;

    public static void addLiteAd(FrameLayout adLayout, Activity mActivity,int gravity)
    {
    	FrameLayout.LayoutParams adParnetLayout;

    	if(mAdwhirlLayout == null)
    		return;

		// An Android view can have only one parent, so the ad is first removed from the frame
		// recorded last time. Adding it to adLayout while still attached elsewhere would throw.
		if(mAdwhirlLayout.getParent() != null && mAdParnetLayout != null){

			mAdParnetLayout.removeView(mAdwhirlLayout);
		}

		
		
        // The passed activity must implement AdWhirlInterface, or this cast throws
        // ClassCastException.
        mAdwhirlLayout.setAdWhirlInterface((AdWhirlInterface)mActivity);

        // Gravity.TOP centers the ad at the top of the frame. Any other gravity value centers it
        // at the bottom.
        if(gravity == Gravity.TOP)
        	adParnetLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            		FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        else
        	adParnetLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);


        adLayout.addView(mAdwhirlLayout, adParnetLayout);

        // Recorded so the next addLiteAd or DeleteLiteAd knows which frame to remove the ad from.
        mAdParnetLayout = adLayout;
    }

    public static void DeleteLiteAd()
    {
    	if(mAdwhirlLayout == null)
    		return ;

		if(mAdwhirlLayout.getParent() != null && mAdParnetLayout != null){

			mAdParnetLayout.removeView(mAdwhirlLayout);
		}

	     // Only the frame reference is cleared. The ad view itself stays in mAdwhirlLayout for a
	     // later addLiteAd.
	     mAdParnetLayout = null;
    }

    public static AdWhirlLayout getLiteAd()
    {
  	  return mAdwhirlLayout;
    }
    
    /**
     * Static, shared by the AsyncTask callbacks below, and replaced on each showEmailError call.
     */
    private static LogCollector mLogCollector = null;
    private static ProgressDialog mProgressDialog =null;
   
	public static void showEmailError(final Activity aActivity, final boolean aIsInterntSpeed)
    {
		// onPreExecute runs on the UI thread before doInBackground, so mLogCollector exists by the
		// time collect() runs on the worker thread. onPostExecute runs on the UI thread again,
		// where starting activities and dismissing the dialog are allowed.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return mLogCollector.collect();
			}

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(aActivity);
				mProgressDialog.setMessage(aActivity.getResources().getString(R.string.Com_collect_log_wait));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.show();
				mLogCollector = new LogCollector(aActivity);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The mail intent is started directly only when both the mail app package and the
				// store package are installed. Otherwise the user picks an app from a chooser.
				Boolean hasGmailApp = ((Utility.isPackageExists(aActivity, "com.google.android.gm")) && (Utility.isPackageExists(aActivity, "com.android.vending"))) ? true : false;

				// The mailbox name comes from VersionName_emailaddr. The same address goes to the
				// collector as plain text and to the fallback intent as a mailto URI.
				String emailTo = VersionManage.VersionName_emailaddr(aActivity) + "@support.example";
				String emailTo_uri = "mailto:" + VersionManage.VersionName_emailaddr(aActivity) + "@support.example";
				
				String emailSub = VersionManage.VersionName_inconsist(aActivity) + " ";
				emailSub += getVersionString(aActivity);
				
			     Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(emailTo_uri));
			     String contentText = getLogMessage(aActivity.getApplicationContext(),aIsInterntSpeed);
			     // The subject ends up as the VersionName_inconsist label, a space,
			     // getVersionString, a space, then getTimeData.
			     emailSub += " " + getTimeData();
			     
			     // "yyyy-MM-dd HH:mm:ss" becomes "yyyyMMdd_HHmmss": the space turns into "_", and
			     // ":" and "-" are dropped, so the file name has no spaces or colons.
			     String datestr = getNowDateInfo().replace(" ", "_");
			        datestr = datestr.replace(":", "");
			     datestr = datestr.replace("-", "");
			     
					String pluginName = Const.MAIN_PATH
							+ File.separator + datestr + ".txt";
					
			     
					// The intent fallback runs only when sendLogFile returns false. The progress
					// dialog is dismissed in either case.
					if(!mLogCollector.sendLogFile(emailTo, emailSub, contentText, "Preface\nPreface line 2", pluginName))
					{
					     if (emailintent != null) 
					     {
					    	 emailintent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
					    	 emailintent.putExtra(Intent.EXTRA_TEXT, contentText);
					    	  if(hasGmailApp)
					    	  {
					    		  aActivity.startActivity(emailintent);
					    	  }
					    	  else
					    	  {
					    		  aActivity.startActivity(Intent.createChooser(emailintent, null));
					    	  }
					     } 
					}
					if (mProgressDialog != null) 
					{
						 mProgressDialog.dismiss();
				    }
			}
		}.execute();
    }
	
	private static String getNowDateInfo()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     Date curDate = new Date(System.currentTimeMillis());
	     String sysTime = formatter.format(curDate);
	     return sysTime;
	}
	
	/**
	 * Returns an empty string whatever aIsInterntSpeed is, so the fallback mail body is empty.
	 */
	public static String getLogMessage(Context context, boolean aIsInterntSpeed)
	{
		String content = "";
		return content;
	}
	
	public static String getVersionString(Context context) 
	{
	    // For versionName "2.1" and versionCode 15, the result is "v2.1.", then the eight-digit
	    // build date, then ".15". A failed lookup leaves an empty piece between the dots.
	    return "v"+getVersionName(context) + "." + getBuildTime(context) + "." + getVersionCode(context);
	}
	
	public static String getVersionName(Context context) 
	{
		try {
			PackageManager pm = context.getPackageManager();
			// Flag 0 requests only the basic PackageInfo fields. If the package cannot be found,
			// the method returns an empty string.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			return "";
		}

	}
	
	public static String getVersionCode(Context context) 
	{
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return Integer.toString(pi.versionCode);
		} catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getBuildTime(Context ctx)
	{
		String time = "";
		try 
		{
			// Uses the timestamp of the classes.dex entry inside the installed package file
			// (sourceDir) as the build date, formatted as yyyyMMdd. A NameNotFoundException gives
			// an empty string.
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
			ZipFile zf = null;
			
			try {
				zf = new ZipFile(ai.sourceDir);
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			ZipEntry ze = zf.getEntry("classes.dex");
			long time_get = ze.getTime();
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			time = formatter.format(new java.util.Date(time_get));
		}
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			time = "";
		}
		
		return time;
	}
	
	public static String getTimeData()
	{
	      Date d = new Date();
	      // The fields are not zero-padded, so 9 h 5 min 3 s gives "9:5:3". This is appended after
	      // the date in the locale's default date format.
	      String time = d.getHours() + ":" + d.getMinutes() + ":"
	                 + d.getSeconds();
	      return DateFormat.getDateInstance().format(d) + " " + time;
	}
	
	private static String getMemoryInfo()
	{
	     String meminfo_text = new String();
	     try{
	      int i = -1;
	            // Reads /proc/meminfo through cat in 1024-byte chunks and echoes each chunk to
	            // standard output. An IOException ends the read, and the text gathered so far is
	            // returned.
	            String[] cmd = { "/system/bin/cat", "/proc/meminfo" };
	            ProcessBuilder process = new ProcessBuilder(cmd);
	            byte[] line = new byte[1024];    
	            Process p = process.start(); 
	            InputStream in = p.getInputStream();
	            while((i = in.read(line)) != -1) 
	            {
	             System.out.println(new String(line));
	             meminfo_text = meminfo_text + new String(line);
	            }
	            in.close();
	     }catch(IOException e){
	      e.printStackTrace();
	     }
	     
	     return meminfo_text;
	}
	
	public static String VersionName_emailaddr(Context context)
	{
		// Default local part of the support address. Each listed package maps to one of three
		// names. Any other package keeps this default and shows a "package name error" toast.
		String addr = "android";	
		
		if(context.getPackageName().equals("com.zenvetia.worldictionary"))
		{
			addr = "android";
		}			
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryLite"))
		{
			addr = "android";
		}	
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryTstore"))
		{
			addr = "tstore";
		}
		else if(context.getPackageName().equals("com.mobiroo.n.wadecom.worldictionary"))
		{
			addr = "android";
		}
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryOzstore"))
		{
			addr = "ozstore";
		}
		else
		{
			Toast.makeText(context, "package name error", Toast.LENGTH_SHORT).show();
		}
		
		return addr;
	}
	
	public static String VersionName_consist(Context context)
	{
		String license = "Worldictionary";
		
		// The literals 3 and 6 below are the values of WDICT_KDDI_RELEASE and WDICT_CHINA_LITE.
		// The label is chosen by package name first, then by this variant code.
		int ver = VersionManage.getApplicationVersion(context);	
		
		if(context.getPackageName().equals("com.zenvetia.worldictionary"))
		{
			if(ver==3)
				license = "Worldictionary for KDDI";
			else
				license = "Worldictionary";
		}			
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryLite"))
		{
			if(ver==6)
				license = "Worldictionary Lite for CN";
			else
				license = "Worldictionary Free";
		}		
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryTstore"))
		{
			license = "Worldictionary_TStore";
		}
		else if(context.getPackageName().equals("com.mobiroo.n.wadecom.worldictionary"))
		{
			license = "Worldictionary_SoftBank";
		}
		else if(context.getPackageName().equals("com.zenvetia.worldictionaryOzstore"))
		{
			license = "Worldictionary_OzStore";
		}
		else
		{
			// An unknown package keeps the default label set above, after the toast.
			Toast.makeText(context, "package name error", Toast.LENGTH_SHORT).show();
		}
		
		return license;
	}
	
	public static String VersionName_inconsist(Context context)
	{
        // Unlike VersionName_consist, this has only two labels and shows no toast: the lite
        // package gets the free label and every other package gets the plain one.
        return context.getPackageName().equals("com.zenvetia.worldictionaryLite") ? "Worldictionary Free" : "Worldictionary";
	}
}

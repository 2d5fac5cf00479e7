/*
 * Static helpers with no shared state, grouped around app setup: checking storage and network,
 * formatting the current time, reading the theme's action bar height, copying raw resources into
 * the app data directory or measuring them, loading asset text, reading image bounds, and mapping
 * language tags, time zone IDs and result codes to locales, region codes and names. Each method
 * stands alone, except the two getCurrentTimeString overloads, which build on
 * currentTimeToUnixTimestamp.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

	public static boolean isSDCardExist()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns true only when an active network exists and reports both available and connected. A
	 * null active network gives false.
	 */
	public static boolean checkInternetConnection(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // ARE WE CONNECTED TO THE NET
	    if (conMgr.getActiveNetworkInfo() != null 
	    		&& conMgr.getActiveNetworkInfo().isAvailable() 
	    		&& conMgr.getActiveNetworkInfo().isConnected()
	    		) {
	        return true;
	    } else {
	       return false;
	    }
	}
	
	/**
	 * Takes whole seconds, turns them back into milliseconds, formats them as "yyyy/MM/dd
	 * HH:mm:ss" in the default time zone and parses that text again. It then formats the result
	 * with the caller's pattern, so any sub-second part is always zero.
	 */
	public static String getCurrentTimeString(String format)
	{
		long l = currentTimeToUnixTimestamp();
		l = l * 1000; //remember to convert to ms
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateString = formatter.format(l);
		Date parsed = new Date(dateString);
		SimpleDateFormat formatter2 = new SimpleDateFormat(format);
		String s2 = formatter2.format(parsed);
		return s2;
	}
	/**
	 * Same round trip as the overload above, but the output is fixed to the "yyyyMMdd" pattern in
	 * the default time zone.
	 */
	public static String getCurrentTimeString()
	{
		long l = currentTimeToUnixTimestamp();
		l = l * 1000; //remember to convert to ms
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateString = formatter.format(l);
		Date parsed = new Date(dateString);

		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
		String s2 = formatter2.format(parsed);

		return s2;
	}
	/**
	 * Setting UTC does not change getTimeInMillis, which counts from the epoch whatever the zone.
	 * The division truncates, so 1999 ms gives 1 second.
	 */
	public static long currentTimeToUnixTimestamp()
	{
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return cal.getTimeInMillis() / 1000;
	}
	/**
	 * Resolves the theme's actionBarSize attribute and converts it to pixels for the current
	 * display metrics; returns 0 when the theme does not define it.
	 */
	public static int getActionBarHeight(Context context){
		final TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		  int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		  return actionBarHeight;
		}
		return 0;
	}

	/**
	 * Two modes. With doCopy, if the file named fileName under the app's dataDir does not exist
	 * yet, every raw resource whose ID is not -1 is appended to it in argument order, and the
	 * method returns 0. Without doCopy, nothing is written and the method returns the sum of
	 * available() for those resources. Exceptions are printed and swallowed, so the method returns
	 * whatever was counted before the failure.
	 */
	@SuppressWarnings("deprecation")
	public static int Copyto( Context mContextw ,
			int value , int fulValue , int ImgValue , int iniFileValue , int shortValue ,
			String fileName,
			boolean doCopy)
{
	 String fullPathFileName ;

   fullPathFileName = mContextw.getApplicationInfo().dataDir +"/"+fileName ;


   	File t_out = null ;
	byte [] buf = null ;
 	int nCountTotal = 0 ;


	if(doCopy)
	{
  	 t_out = new File(fullPathFileName);
	 // One 64 KB buffer is reused for all five resources.
	 buf = new byte [65535];
	}

 	// With doCopy, an existing file skips all copying, so a file already there is kept as it is.
 	if(!doCopy || (doCopy && !t_out.exists()) )
 	{

          try
	    {
       	  OutputStream os = null ;
          if(doCopy){

		os =  new FileOutputStream(t_out);

		}

		InputStream iStream ;
        int len = 0 ;


    // -1 marks an unused slot. The slot order (value, fulValue, ImgValue, iniFileValue,
    // shortValue) fixes where each resource's bytes land in the output.
    if( value != -1 )
  	{
		iStream = mContextw.getResources().openRawResource(value);
		if(doCopy){
	    while(  (len = iStream.read(buf))  > 0){
	 		os.write(buf, 0, len) ;

			}
		}else{
			nCountTotal = nCountTotal + iStream.available();
		}
        if(doCopy)
		{
			for(byte xx:buf)
			{
			}
		}
		iStream.close();
 	}



  	if( fulValue != -1 )
  	{
	 iStream = mContextw.getResources().openRawResource(fulValue);
	 	if(doCopy)
		{
		while(  (len = iStream.read(buf))  > 0){
	 		os.write(buf, 0, len) ;
			}
			}else{
			nCountTotal = nCountTotal + iStream.available();
		}
		if(doCopy)
		for(byte xx:buf)
		{
		}

		iStream.close();
 	}

   if( ImgValue != -1 )
  	{
	 iStream = mContextw.getResources().openRawResource(ImgValue);
	 	if(doCopy)
		{
		while(  (len = iStream.read(buf))  > 0){
	 		os.write(buf, 0, len) ;
			}
		}else{
			nCountTotal = nCountTotal + iStream.available();
		}
		if(doCopy)
		for(byte xx:buf)
		{
		}

		iStream.close();

 	}

   if( iniFileValue != -1 )
  	{
	 iStream = mContextw.getResources().openRawResource(iniFileValue);
	 	if(doCopy)
		{
		while(  (len = iStream.read(buf))  > 0){
	 		os.write(buf, 0, len) ;
			}
		}
		else{
			nCountTotal = nCountTotal + iStream.available();
		}
		if(doCopy)
		for(byte xx:buf)
		{
		}

		iStream.close();

 	}



  	if( shortValue != -1 )
  	{
	 iStream = mContextw.getResources().openRawResource(shortValue);
	 	if(doCopy)
		{
		while(  (len = iStream.read(buf))  > 0){
	 		os.write(buf, 0, len) ;
			}
		}else{
			nCountTotal = nCountTotal + iStream.available();
		}
		if(doCopy)
		for(byte xx:buf)
		{
		}

		iStream.close();

 	}
  	buf = null ;

	// Reached only when no stream threw, since the catch below bypasses it.
	if(doCopy)
		os.close();

   }catch(Exception ex)
   {
    	ex.printStackTrace();

   }


    }




      return nCountTotal ;
    }





/**
 * Matches are exact and case-sensitive. The -Ver and -Hor suffixed tags map to the same locale as
 * the bare tag, e.g. "ja-Hor" gives Locale.JAPAN. Any unknown tag returns null.
 */
public static Locale convertToLocale(String language) {

	if (language.equals("zh-TW-Ver"))
		return Locale.TAIWAN;
	else if(language.equals("zh-TW-Hor"))
		return Locale.TAIWAN;
	else if (language.equals("zh-TW")) //alternate name
		return Locale.TAIWAN;
	else if(language.equals("zh-CN-Ver"))
		return Locale.CHINA;
	else if(language.equals("zh-CN-Hor"))
		return Locale.CHINA;
	else if(language.equals("zh-CN"))
		return Locale.CHINA;
	else if (language.equals("ja-Ver"))
		return Locale.JAPAN;
	else if(language.equals("ja-Hor"))
		return Locale.JAPAN;
	else if(language.equals("ja"))
		return Locale.JAPAN;
	else if(language.equals("ko"))
		return Locale.KOREA;
	else if(language.equals("en"))
		return Locale.ENGLISH;
	else if(language.equals("fr"))
		return Locale.FRANCE;
	else if(language.equals("de"))
		return Locale.GERMAN;
	else if(language.equals("it"))
		return Locale.ITALIAN;
	else if (language.equals("es")) //Spanish (Castilian)
		return new Locale("es");
	else if (language.equals("pt")) //Portugese for Portugal and Brazil
		return new Locale("pt");
	else if (language.equals("no")) //Norwegian
		return new Locale("no");
	else if (language.equals("fi")) //Finnish
		return new Locale("fi");
	else if (language.equals("cs")) //Czech
		return new Locale("cs");
	else if (language.equals("sv")) //Swedish
		return new Locale("sv");
	else if (language.equals("nl")) //Dutch
		return new Locale("nl");
	else
		return null;
}
/**
 * Copies in 1 KB chunks until read returns -1. It returns false on any exception or
 * OutOfMemoryError and leaves both streams open, so the caller must close them.
 */
public static boolean copyFile(InputStream in, OutputStream out) {
    try{
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
        return true;
    }catch(IOException ex ){
		return false;

    }catch(OutOfMemoryError ex){
    	return false;

    }catch(Exception ex){
		return false;
	}
}

/**
 * Returns {width, height} from the file header. inJustDecodeBounds makes BitmapFactory read only
 * the bounds and allocate no pixels. Returns null if the file does not exist or decoding throws.
 */
public  static  int[] getBitmapWH(String path)
{
 	int[] wh = new int[2];
 	try
 	{

 		   System.gc();
 		   BitmapFactory.Options options=new BitmapFactory.Options();

 	       options.inJustDecodeBounds = true;
 	       options.inPreferredConfig = Bitmap.Config.RGB_565;
 	       File f= new File(path);
 	       if( null!=f && f.exists())
 	       {
 	    	   BitmapFactory.decodeFile(path,options);
 	    	   wh[0] = options.outWidth;
 	    	   wh[1] = options.outHeight;
 	       }
 	       else
 	       {
 	    	    return null;
 	       }
 	}
 	catch(OutOfMemoryError ex)
 	{
 		ex.printStackTrace();
 		return null;
 	}
 	catch (Exception e) {
 		e.printStackTrace();
		return null;
	}
   return wh;
}

/**
 * Reads the whole asset as text in the default charset, 64K chars per read, appending each chunk.
 * If opening or reading fails, it returns whatever was read so far, which is empty if the asset
 * could not be opened.
 */
public static String initFile( Context mContext ,  String fileName )
   {

    AssetManager am;

    String str = "";

    am = mContext.getAssets();

 BufferedReader bReader;


 try
   {
  InputStreamReader iReader = new InputStreamReader(am.open(fileName));



bReader = new BufferedReader(iReader);

       char[] buffer = new char[1024 * 64];//max 64K

      if (bReader != null) {

      int readed = 0;
      while( (readed = (bReader.read(buffer))) != -1 )

       {
                // Each read can fill less than the buffer, so only the first readed chars are
                // appended. Chars left over from an earlier, longer read are dropped.
                String workingBuffer  = new String(buffer);
                str = str + new String(workingBuffer.substring(0,readed).toCharArray()) ;
 }
          bReader.close();
      }
       }
 catch (FileNotFoundException e)
         {
          e.printStackTrace();

         }
     catch (Exception e)
         {
        e.getMessage();
         }

 // Rewrites each "%@" placeholder to "%s" so the text works with Java's String.format.
 str =  str.replaceAll("%@", "%s");
        return str;
   }
/**
 * Expects a time zone ID split by "/". The first segment picks a code directly, e.g.
 * "America/Chicago" gives "US". "Asia" falls through to a city check on the second segment, e.g.
 * "Asia/Kuala_Lumpur" gives "SG". Any other first segment, or an unlisted Asian city, returns the
 * input unchanged.
 */
public static String convertIDToCode(String countryCode)
{

    String[] sArr = countryCode.split("/");
// The labelled do-while(false) runs once and only serves as a block that break can leave, jumping
// to the city checks below.
inner:
    do{

        if(sArr[0].contains("ROC"))
        {
            return "TW";
        }
        else if(sArr[0].contains("Hongkong")){
            return "HK";
        }
        else if(sArr[0].contains("PRC"))
        {
            return "CN";
        }
        else if(sArr[0].contains("Singapore"))
        {
            return "SG";
        }
        else if(sArr[0].contains("Asia"))
        {
            break inner;
        }
        else if(sArr[0].contains("America") ||
                sArr[0].contains("US") ||
                sArr[0].contains("Canada")) {
            return "US";
        }else{
            return countryCode;
        }


    } while(false);
    if(sArr[1].contains("Taipei")){
        return "TW";
    } else if (sArr[1].contains("Hong_Kong"))
    {
        return "HK";
    } else if (sArr[1].contains("Macao"))
    {
        return "HK";
    } else if (sArr[1].contains("Macau"))
    {
        return "HK";
    } else if (sArr[1].contains("Choibalsan"))
    {
        return "CN";
    } else if (sArr[1].contains("Chongqing"))
    {
        return "CN";
    } else if (sArr[1].contains("Harbin"))
    {
        return "CN";
    } else if (sArr[1].contains("Shanghai"))
    {
        return "CN";
    } else if (sArr[1].contains("Singapore"))
    {
        return "SG";
    } else if (sArr[1].contains("Kuala_Lumpur"))
    {
        return "SG";
    }

    return countryCode;
}
/**
 * Names the numeric result of a language check, e.g. -2 gives "LANG_NOT_SUPPORTED". Any code
 * outside -2..2 gives the error text.
 */
public static String getStringResult(int result) {
    String s;
    switch(result) {
        case -1:
            s = "LANG_MISSING_DATA";
            break;
        case -2:
            s = "LANG_NOT_SUPPORTED";
            break;
        case 0:
            s = "LANG_AVAILABLE";
            break;
        case 1:
            s = "LANG_COUNTRY_AVAILABLE";
            break;
        case 2:
            s = "LANG_COUNTRY_VAR_AVAILABLE";
            break;
        default:
            s = "err: Should not happen!";
            break;
    }
    return s;
}

}

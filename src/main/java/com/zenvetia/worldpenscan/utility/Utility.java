/*
 * Static helpers for an Android app, with no instance state: the only fields are constants, and
 * the methods work from their arguments, the Context, the device or the file system. Language
 * handling converts between short language codes, the integer codes from convertToOCRLang,
 * localized option strings in resources and Locale objects, and getCurrentLang produces codes in
 * the form these mappings expect. File helpers create the app's directory tree, copy raw
 * resources, assets and files, unpack zip archives under a canonical-path check, and back up or
 * restore the database through ZipUtils. Time helpers convert between the shared yyyy-MM-dd-kkmmss
 * text pattern and seconds or milliseconds strings. The rest builds share intents, prepares a
 * WebView, splices fixed HTML fragments, reads device, storage and network state, and clears
 * dictionary files while updating preference flags.
 */
package com.zenvetia.worldpenscan.utility;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.menu.NewSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Utility {

    /**
     * Log tag for the Log calls in this class that use TAG; several other calls pass their own
     * literal tags instead.
     */
    private static final String TAG = "Utility";
    /**
     * Compile-time false, so memeryUsed prints nothing and log() drops every message; switching it
     * on enables both without any other change.
     */
    private static final boolean DEBUG = false;

    /**
     * Read a raw resource as a string, one char per byte.
     */
    public static String readRawString(Resources res, int iResID) throws IOException {
        // Returns an empty string, not an exception, for a null Resources, for the id -1 used as a
        // no-resource marker, or when no stream is opened; a failing read still throws
        // IOException.
        String result = "";
        if (res == null) {
            return "";
        }
        if (iResID == -1) {
            return "";
        }
        InputStream is = res.openRawResource(iResID);
        if (is == null) {
            return "";
        }
        byte[] buffer = new byte[4096];
        int read;
        // Stops on the first read that returns 0 or less, so an empty resource yields an empty
        // string.
        while ((read = is.read(buffer)) > 0) {
            for (int i = 0; i < read; i++) {
                // Each byte is widened to a char without decoding: byte 0x41 becomes 'A', while a
                // byte such as 0xE4 is sign-extended and becomes char 0xFFE4, so only single-byte
                // ASCII text comes back as written.
                result = result + (char) buffer[i];
            }
        }
        is.close();
        return result;
    }

    /**
     * Wraps the voice drawable in a transparent ImageView inside a wrap-content PopupWindow; the
     * listener sits on the image, so it receives the touches made on the popup's content, and the
     * caller still has to show and dismiss the window.
     */
    public static PopupWindow makeVoicePopupWindow(Context context, View.OnTouchListener listener) {
        Resources res = context.getResources();
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(res.getDrawable(R.drawable.popupwindos_voice));
        imageView.setBackgroundColor(0);
        imageView.setOnTouchListener(listener);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Convert a string to a zero-terminated array of UTF-16 code units.
     */
    public static short[] convertStringToShorts(String str) {
        // A null argument throws NullPointerException here; an empty string gives the one-element
        // array {0}.
        int length = str.length();
        // One extra slot holds the terminating zero, e.g. "ab" becomes {97, 98, 0}; characters
        // outside the Basic Multilingual Plane stay as two surrogate units.
        short[] result = new short[length + 1];
        for (int i = 0; i < length; i++) {
            result[i] = (short) str.charAt(i);
        }
        // Java already zero-fills new arrays, so this line only states the terminator explicitly.
        result[result.length - 1] = 0;
        return result;
    }

    /**
     * Walks a view tree depth first, detaching each background drawable's callback so the drawable
     * no longer refers back to its view, then empties each ViewGroup after its children are
     * handled. A null view is ignored.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it throws UnsupportedOperationException on
        // removeAllViews; its children are neither visited nor removed.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // Children are removed only after the recursive calls above, since removing first
            // would leave nothing to visit.
            group.removeAllViews();
        }
    }

    /**
     * Replace recog language to ocr language.
     */
    public static int convertToOCRLang(String orgLang) {
        // Unknown or unlisted codes fall through to 0, so callers must treat 0 as no OCR language;
        // a null code throws NullPointerException.
        int iResult = 0;

        // The first three tests match anywhere in the string, so suffixed codes such as
        // "zh-TW-Ver" or "ja-Hor" map the same as their bare form; every other code must match
        // exactly, so "en-US" returns 0.
        if (orgLang.indexOf("zh-TW") != -1)
            iResult = 65537;
        else if (orgLang.indexOf("zh-CN") != -1)
            iResult = 65538;
        else if (orgLang.indexOf("ja") != -1)
            iResult = 65539;
        else if (orgLang.equals("ko"))
            iResult = 4;
        else if (orgLang.equals("en"))
            iResult = 5;
        else if (orgLang.equals("fr"))
            iResult = 6;
        else if (orgLang.equals("de"))
            iResult = 7;
        else if (orgLang.equals("it"))
            iResult = 9;
        else if (orgLang.equals("es"))
            iResult = 10;
        else if (orgLang.equals("pt"))
            iResult = 12;
        else if (orgLang.equals("no"))
            iResult = 13;
        else if (orgLang.equals("cs"))
            iResult = 22;
        else if (orgLang.equals("fi"))
            iResult = 15;
        else if (orgLang.equals("sv"))
            iResult = 11;
        else if (orgLang.equals("nl"))
            iResult = 8;
        else if (orgLang.equals("da"))
            iResult = 14;
        else if (orgLang.equals("hu"))
            iResult = 19;
        else if (orgLang.equals("hr"))
            iResult = 24;
        else if (orgLang.equals("pl"))
            iResult = 18;
        else if (orgLang.equals("ro"))
            iResult = 21;
        else if (orgLang.equals("sk"))
            iResult = 23;
        else if (orgLang.equals("sl"))
            iResult = 20;
        else if (orgLang.equals("ru"))
            iResult = 17;
        else if (orgLang.equals("id"))
            iResult = 27;
        else if (orgLang.equals("ar"))
            iResult = 28;
        else if (orgLang.equals("vi"))
            iResult = 30;
        else if (orgLang.equals("el"))
            iResult = 25;
        else if (orgLang.equals("tr"))
            iResult = 16;
        else if (orgLang.equals("th"))
            iResult = 32;
        else if (orgLang.equals("ms"))
            iResult = 31;
        return iResult;
    }

    /**
     * Replace language value to recog option string.
     */
    public static String convertLangCodeToXMLString(Context context, String sLang) {
        // Returns an empty string for codes not listed, and a null code throws
        // NullPointerException. The returned text comes from resources, so it is localized to the
        // current configuration.
        String sRecogLang = "";

        // Only the Chinese and Japanese entries carry an orientation suffix and use the
        // Recog_Lang_* strings; bare "zh-TW", "zh-CN" and "ja" fall through to the Trans_Lang_*
        // strings further down. Codes are compared exactly and the first matching branch wins,
        // e.g. "ko" yields Recog_Lang_Korean and "ja" yields Trans_Lang_Japanese.
        if (sLang.equals("zh-TW-Hor"))
            sRecogLang = context.getString(R.string.Recog_Lang_Traditional_Chinese_Hor);
        else if (sLang.equals("zh-TW-Ver"))
            sRecogLang = context.getString(R.string.Recog_Lang_Traditional_Chinese_Ver);
        else if (sLang.equals("zh-CN-Hor"))
            sRecogLang = context.getString(R.string.Recog_Lang_Simplified_Chinese_Hor);
        else if (sLang.equals("zh-CN-Ver"))
            sRecogLang = context.getString(R.string.Recog_Lang_Simplified_Chinese_Ver);
        else if (sLang.equals("ja-Hor"))
            sRecogLang = context.getString(R.string.Recog_Lang_Japanese_Hor);
        else if (sLang.equals("ja-Ver"))
            sRecogLang = context.getString(R.string.Recog_Lang_Japanese_Ver);
        else if (sLang.equals("ko"))
            sRecogLang = context.getString(R.string.Recog_Lang_Korean);
        else if (sLang.equals("en"))
            sRecogLang = context.getString(R.string.Recog_Lang_English);
        else if (sLang.equals("fr"))
            sRecogLang = context.getString(R.string.Recog_Lang_French);
        else if (sLang.equals("de"))
            sRecogLang = context.getString(R.string.Recog_Lang_German);
        else if (sLang.equals("it"))
            sRecogLang = context.getString(R.string.Recog_Lang_Italian);
        else if (sLang.equals("es"))
            sRecogLang = context.getString(R.string.Recog_Lang_Spanish);
        else if (sLang.equals("pt"))
            sRecogLang = context.getString(R.string.Recog_Lang_Portuguese);
        else if (sLang.equals("no"))
            sRecogLang = context.getString(R.string.Recog_Lang_Norwegian);
        else if (sLang.equals("fi"))
            sRecogLang = context.getString(R.string.Recog_Lang_Finnish);
        else if (sLang.equals("cs"))
            sRecogLang = context.getString(R.string.Trans_Lang_Czech);
        else if (sLang.equals("sv"))
            sRecogLang = context.getString(R.string.Trans_Lang_Swedish);
        else if (sLang.equals("nl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Dutch);
        else if (sLang.equals("da"))
            sRecogLang = context.getString(R.string.Trans_Lang_Danish);
        else if (sLang.equals("hu"))
            sRecogLang = context.getString(R.string.Trans_Lang_Hungarian);
        else if (sLang.equals("hr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Croatian);
        else if (sLang.equals("pl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Polish);
        else if (sLang.equals("ro"))
            sRecogLang = context.getString(R.string.Trans_Lang_Romanian);
        else if (sLang.equals("sk"))
            sRecogLang = context.getString(R.string.Trans_Lang_Slovak);
        else if (sLang.equals("sl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Slovenian);
        else if (sLang.equals("ru"))
            sRecogLang = context.getString(R.string.Trans_Lang_Russian);
        else if (sLang.equals("id"))
            sRecogLang = context.getString(R.string.Trans_Lang_Indonesian);
        else if (sLang.equals("ar"))
            sRecogLang = context.getString(R.string.Trans_Lang_Arabic);
        else if (sLang.equals("vi"))
            sRecogLang = context.getString(R.string.Trans_Lang_Vietnamese);
        else if (sLang.equals("el"))
            sRecogLang = context.getString(R.string.Trans_Lang_Greek);
        else if (sLang.equals("tr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Turkish);
        else if (sLang.equals("th"))
            sRecogLang = context.getString(R.string.Trans_Lang_Thai);
        else if (sLang.equals("af"))
            sRecogLang = context.getString(R.string.Trans_Lang_Afrikaans);
        else if (sLang.equals("sq"))
            sRecogLang = context.getString(R.string.Trans_Lang_Albanian);
        else if (sLang.equals("ar"))
            sRecogLang = context.getString(R.string.Trans_Lang_Arabic);
        else if (sLang.equals("vi"))
            sRecogLang = context.getString(R.string.Trans_Lang_Vietnamese);
        else if (sLang.equals("hy"))
            sRecogLang = context.getString(R.string.Trans_Lang_Armenian);
        else if (sLang.equals("az"))
            sRecogLang = context.getString(R.string.Trans_Lang_Azerbaijani);
        else if (sLang.equals("eu"))
            sRecogLang = context.getString(R.string.Trans_Lang_Basque);
        else if (sLang.equals("be"))
            sRecogLang = context.getString(R.string.Trans_Lang_Belarusian);
        else if (sLang.equals("bn"))
            sRecogLang = context.getString(R.string.Trans_Lang_Bengali);
        else if (sLang.equals("bg"))
            sRecogLang = context.getString(R.string.Trans_Lang_Bulgarian);
        else if (sLang.equals("ca"))
            sRecogLang = context.getString(R.string.Trans_Lang_Catalan);
        else if (sLang.equals("zh-TW"))
            sRecogLang = context.getString(R.string.Trans_Lang_Traditional_Chinese);
        else if (sLang.equals("zh-CN"))
            sRecogLang = context.getString(R.string.Trans_Lang_Simplified_Chinese);
        else if (sLang.equals("hr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Croatian);
        else if (sLang.equals("da"))
            sRecogLang = context.getString(R.string.Trans_Lang_Danish);
        else if (sLang.equals("nl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Dutch);
        else if (sLang.equals("et"))
            sRecogLang = context.getString(R.string.Trans_Lang_Estonian);
        else if (sLang.equals("tl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Filipino);
        else if (sLang.equals("gl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Galician);
        else if (sLang.equals("ka"))
            sRecogLang = context.getString(R.string.Trans_Lang_Georgian);
        else if (sLang.equals("el"))
            sRecogLang = context.getString(R.string.Trans_Lang_Greek);
        else if (sLang.equals("gu"))
            sRecogLang = context.getString(R.string.Trans_Lang_Gujarati);
        else if (sLang.equals("ht"))
            sRecogLang = context.getString(R.string.Trans_Lang_HaitianCreole);
        else if (sLang.equals("iw"))
            sRecogLang = context.getString(R.string.Trans_Lang_Hebrew);
        else if (sLang.equals("hi"))
            sRecogLang = context.getString(R.string.Trans_Lang_Hindi);
        else if (sLang.equals("hu"))
            sRecogLang = context.getString(R.string.Trans_Lang_Hungarian);
        else if (sLang.equals("is"))
            sRecogLang = context.getString(R.string.Trans_Lang_Icelandic);
        else if (sLang.equals("id"))
            sRecogLang = context.getString(R.string.Trans_Lang_Indonesian);
        else if (sLang.equals("ga"))
            sRecogLang = context.getString(R.string.Trans_Lang_Irish);
        else if (sLang.equals("kn"))
            sRecogLang = context.getString(R.string.Trans_Lang_Kannada);
        else if (sLang.equals("ja"))
            sRecogLang = context.getString(R.string.Trans_Lang_Japanese);
        else if (sLang.equals("la"))
            sRecogLang = context.getString(R.string.Trans_Lang_Latin);
        else if (sLang.equals("lv"))
            sRecogLang = context.getString(R.string.Trans_Lang_Latvian);
        else if (sLang.equals("lt"))
            sRecogLang = context.getString(R.string.Trans_Lang_Lithuanian);
        else if (sLang.equals("mk"))
            sRecogLang = context.getString(R.string.Trans_Lang_Macedonian);
        else if (sLang.equals("ms"))
            sRecogLang = context.getString(R.string.Trans_Lang_Malay);
        else if (sLang.equals("ml"))
            sRecogLang = context.getString(R.string.Trans_Lang_Malayalam);
        else if (sLang.equals("mt"))
            sRecogLang = context.getString(R.string.Trans_Lang_Maltese);
        else if (sLang.equals("mr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Marathi);
        else if (sLang.equals("fa"))
            sRecogLang = context.getString(R.string.Trans_Lang_Persian);
        else if (sLang.equals("pl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Polish);
        else if (sLang.equals("ro"))
            sRecogLang = context.getString(R.string.Trans_Lang_Romanian);
        else if (sLang.equals("ru"))
            sRecogLang = context.getString(R.string.Trans_Lang_Russian);
        else if (sLang.equals("sr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Serbian);
        else if (sLang.equals("sk"))
            sRecogLang = context.getString(R.string.Trans_Lang_Slovak);
        else if (sLang.equals("sl"))
            sRecogLang = context.getString(R.string.Trans_Lang_Slovenian);
        else if (sLang.equals("sw"))
            sRecogLang = context.getString(R.string.Trans_Lang_Swahili);
        else if (sLang.equals("ta"))
            sRecogLang = context.getString(R.string.Trans_Lang_Tamil);
        else if (sLang.equals("te"))
            sRecogLang = context.getString(R.string.Trans_Lang_Telugu);
        else if (sLang.equals("th"))
            sRecogLang = context.getString(R.string.Trans_Lang_Thai);
        else if (sLang.equals("tr"))
            sRecogLang = context.getString(R.string.Trans_Lang_Turkish);
        else if (sLang.equals("uk"))
            sRecogLang = context.getString(R.string.Trans_Lang_Ukrainian);
        else if (sLang.equals("ur"))
            sRecogLang = context.getString(R.string.Trans_Lang_Urdu);
        else if (sLang.equals("vi"))
            sRecogLang = context.getString(R.string.Trans_Lang_Vietnamese);
        else if (sLang.equals("cy"))
            sRecogLang = context.getString(R.string.Trans_Lang_Welsh);
        else if (sLang.equals("yi"))
            sRecogLang = context.getString(R.string.Trans_Lang_Yiddish);
        else if (sLang.equals("eo"))
            sRecogLang = context.getString(R.string.Trans_Lang_Interlingua);
        else if (sLang.equals("jw"))
            sRecogLang = context.getString(R.string.Trans_Lang_Javanese);
        else if (sLang.equals("km"))
            sRecogLang = context.getString(R.string.Trans_Lang_Khmer);
        else if (sLang.equals("lo"))
            sRecogLang = context.getString(R.string.Trans_Lang_Lao);
        else if (sLang.equals("bs"))
            sRecogLang = context.getString(R.string.Trans_Lang_Bosnian);
        else if (sLang.equals("ceb"))
            sRecogLang = context.getString(R.string.Trans_Lang_Cebuano);
        else if (sLang.equals("hmn"))
            sRecogLang = context.getString(R.string.Trans_Lang_Hmong);
        else if (sLang.equals("mi"))
            sRecogLang = context.getString(R.string.TRANS_LANG_MAORI);
        else if (sLang.equals("ne"))
            sRecogLang = context.getString(R.string.TRANS_LANG_NEPALESE);
        else if (sLang.equals("ig"))
            sRecogLang = context.getString(R.string.TRANS_LANG_IGBO);
        else if (sLang.equals("su"))
            sRecogLang = context.getString(R.string.TRANS_LANG_BASA_SUNDA);
        else if (sLang.equals("ny"))
            sRecogLang = context.getString(R.string.TRANS_LANG_CHICHEWA);
        else if (sLang.equals("zu"))
            sRecogLang = context.getString(R.string.TRANS_LANG_ISIZULU);
        else if (sLang.equals("kk"))
            sRecogLang = context.getString(R.string.TRANS_LANG_KAZAKH);
        else if (sLang.equals("pa"))
            sRecogLang = context.getString(R.string.TRANS_LANG_PANJABI);
        else if (sLang.equals("uz"))
            sRecogLang = context.getString(R.string.TRANS_LANG_UZBEK);
        else if (sLang.equals("so"))
            sRecogLang = context.getString(R.string.TRANS_LANG_SOMALI);
        else if (sLang.equals("mg"))
            sRecogLang = context.getString(R.string.TRANS_LANG_MALAGASY);
        else if (sLang.equals("tg"))
            sRecogLang = context.getString(R.string.TRANS_LANG_TAJIK);
        else if (sLang.equals("st"))
            sRecogLang = context.getString(R.string.TRANS_LANG_SESOTHO);
        else if (sLang.equals("mn"))
            sRecogLang = context.getString(R.string.TRANS_LANG_MOGOLIAN);
        else if (sLang.equals("ha"))
            sRecogLang = context.getString(R.string.TRANS_LANG_HAUSA);
        else if (sLang.equals("my"))
            sRecogLang = context.getString(R.string.TRANS_LANG_MYANMAR);
        else if (sLang.equals("si"))
            sRecogLang = context.getString(R.string.TRANS_LANG_SINHALA);
        else if (sLang.equals("yo"))
            sRecogLang = context.getString(R.string.TRANS_LANG_YORUBA);

        return sRecogLang;
    }

    /**
     * Replace recog option string to language code.
     */
    public static String convertXMLStringToLangCode(Context context, String sRecog) {
        // Reverse lookup of convertLangCodeToXMLString: the input is compared with each resource
        // string resolved in the current locale, so it only matches text produced under the same
        // configuration. Branches run in the same order and the first equal string wins, e.g. the
        // Recog_Lang_Korean text gives back "ko". Each test loads a string again, so a late match
        // costs many lookups.
        String sLang = "";

        if (sRecog.equals(context.getString(R.string.Recog_Lang_Traditional_Chinese_Hor)))
            sLang = "zh-TW-Hor";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Traditional_Chinese_Ver)))
            sLang = "zh-TW-Ver";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Simplified_Chinese_Hor)))
            sLang = "zh-CN-Hor";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Simplified_Chinese_Ver)))
            sLang = "zh-CN-Ver";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Japanese_Hor)))
            sLang = "ja-Hor";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Japanese_Ver)))
            sLang = "ja-Ver";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Korean)))
            sLang = "ko";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_English)))
            sLang = "en";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_French)))
            sLang = "fr";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_German)))
            sLang = "de";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Italian)))
            sLang = "it";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Spanish)))
            sLang = "es";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Portuguese)))
            sLang = "pt";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Norwegian)))
            sLang = "no";
        else if (sRecog.equals(context.getString(R.string.Recog_Lang_Finnish)))
            sLang = "fi";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Czech)))
            sLang = "cs";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Swedish)))
            sLang = "sv";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Dutch)))
            sLang = "nl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Danish)))
            sLang = "da";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Hungarian)))
            sLang = "hu";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Croatian)))
            sLang = "hr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Polish)))
            sLang = "pl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Romanian)))
            sLang = "ro";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Slovak)))
            sLang = "sk";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Slovenian)))
            sLang = "sl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Russian)))
            sLang = "ru";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Indonesian)))
            sLang = "id";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Arabic)))
            sLang = "ar";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Vietnamese)))
            sLang = "vi";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Greek)))
            sLang = "el";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Turkish)))
            sLang = "tr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Afrikaans)))
            sLang = "af";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Albanian)))
            sLang = "sq";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Arabic)))
            sLang = "ar";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Vietnamese)))
            sLang = "vi";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Armenian)))
            sLang = "hy";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Azerbaijani)))
            sLang = "az";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Basque)))
            sLang = "eu";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Belarusian)))
            sLang = "be";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Bengali)))
            sLang = "bn";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Bulgarian)))
            sLang = "bg";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Catalan)))
            sLang = "ca";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Traditional_Chinese)))
            sLang = "zh-TW";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Simplified_Chinese)))
            sLang = "zh-CN";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Croatian)))
            sLang = "hr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Danish)))
            sLang = "da";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Dutch)))
            sLang = "nl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Estonian)))
            sLang = "et";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Filipino)))
            sLang = "tl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Galician)))
            sLang = "gl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Georgian)))
            sLang = "ka";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Greek)))
            sLang = "el";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Gujarati)))
            sLang = "gu";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_HaitianCreole)))
            sLang = "ht";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Hebrew)))
            sLang = "iw";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Hindi)))
            sLang = "hi";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Hungarian)))
            sLang = "hu";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Icelandic)))
            sLang = "is";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Indonesian)))
            sLang = "id";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Irish)))
            sLang = "ga";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Kannada)))
            sLang = "kn";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Japanese)))
            sLang = "ja";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Latin)))
            sLang = "la";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Latvian)))
            sLang = "lv";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Lithuanian)))
            sLang = "lt";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Macedonian)))
            sLang = "mk";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Malay)))
            sLang = "ms";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Malayalam)))
            sLang = "ml";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Maltese)))
            sLang = "mt";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Marathi)))
            sLang = "mr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Persian)))
            sLang = "fa";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Polish)))
            sLang = "pl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Romanian)))
            sLang = "ro";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Russian)))
            sLang = "ru";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Serbian)))
            sLang = "sr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Slovak)))
            sLang = "sk";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Slovenian)))
            sLang = "sl";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Swahili)))
            sLang = "sw";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Tamil)))
            sLang = "ta";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Telugu)))
            sLang = "te";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Thai)))
            sLang = "th";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Turkish)))
            sLang = "tr";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Ukrainian)))
            sLang = "uk";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Urdu)))
            sLang = "ur";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Welsh)))
            sLang = "cy";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Yiddish)))
            sLang = "yi";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Interlingua)))
            sLang = "eo";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Javanese)))
            sLang = "jw";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Khmer)))
            sLang = "km";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Lao)))
            sLang = "lo";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Bosnian)))
            sLang = "bs";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Cebuano)))
            sLang = "ceb";
        else if (sRecog.equals(context.getString(R.string.Trans_Lang_Hmong)))
            sLang = "hmn";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_MAORI)))
            sLang = "mi";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_NEPALESE)))
            sLang = "ne";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_IGBO)))
            sLang = "ig";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_BASA_SUNDA)))
            sLang = "su";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_CHICHEWA)))
            sLang = "ny";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_ISIZULU)))
            sLang = "zu";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_KAZAKH)))
            sLang = "kk";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_PANJABI)))
            sLang = "pa";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_UZBEK)))
            sLang = "uz";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_SOMALI)))
            sLang = "so";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_MALAGASY)))
            sLang = "mg";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_TAJIK)))
            sLang = "tg";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_SESOTHO)))
            sLang = "st";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_MOGOLIAN)))
            sLang = "mn";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_HAUSA)))
            sLang = "ha";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_MYANMAR)))
            sLang = "my";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_SINHALA)))
            sLang = "si";
        else if (sRecog.equals(context.getString(R.string.TRANS_LANG_YORUBA)))
            sLang = "yo";


        // An empty result means the text matched none of the resource strings.
        return sLang;
    }

    /**
     * Get memory info.
     */
    public static void memeryUsed(String sCallTag) {
        // Reads the Java heap counters and the native heap allocation; the local names do not
        // follow the values, since freesize holds totalMemory and allocated holds freeMemory.
        Runtime info = Runtime.getRuntime();
        long freesize = info.totalMemory();
        long allocated = info.freeMemory();
        long allsize = info.maxMemory();
        long dalvikTotal = Debug.getNativeHeapAllocatedSize();
        DecimalFormat fmt = new DecimalFormat("0.000");

        // All output sits behind DEBUG, which is false, so a normal build only reads the counters.
        // Each percentage is the value times 100 integer-divided by maxMemory before rounding,
        // e.g. 50 MB of 256 MB gives 19.
        if (DEBUG) {
            Log.e(TAG, sCallTag + " VM Memory: Allocated: " + Formatter.formatFileSize(null, allocated) + "("
                    + new BigDecimal(allocated * 100 / allsize).setScale(0, BigDecimal.ROUND_HALF_UP) + "%)/ "
                    + Formatter.formatFileSize(null, freesize) + "("
                    + new BigDecimal(freesize * 100 / allsize).setScale(0, BigDecimal.ROUND_HALF_UP) + "%) / "
                    + Formatter.formatFileSize(null, allsize));

            Log.e(TAG, sCallTag + " Dalvik Mem: " + dalvikTotal);

            // Converts bytes to megabytes with three decimals, e.g. 5,242,880 bytes prints as
            // "5.000".
            String str = fmt.format(dalvikTotal / 1024f / 1024f);
            Log.e(TAG, sCallTag + " Dalvik Mem: " + str + "M");
        }
    }

    /**
     * Creates each app directory named in Const that is missing; mkdirs also builds missing
     * parents and its result is ignored, so a directory that cannot be created goes unnoticed
     * here. Repeated calls leave existing directories alone.
     */
    public static void initDir() {
        File rootDir = new File(Const.ROOT_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File backupDir = new File(Const.BACKUP_DIR);
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        File bookmarkDir = new File(Const.BOOKMARK_DIR);
        if (!bookmarkDir.exists()) {
            bookmarkDir.mkdirs();
        }
        File exchangeDir = new File(Const.EXCHANGE_DIR);
        if (!exchangeDir.exists()) {
            exchangeDir.mkdirs();
        }
        File voiceDir = new File(Const.VOICE_DIR);
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }
        File textDir = new File(Const.TEXT_DIR);
        if (!textDir.exists()) {
            textDir.mkdirs();
        }
        File tmpDir = new File(Const.TMP_DIR);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        File lingoesDir = new File(Const.LingoesDict_for_create_DIR);
        if (!lingoesDir.exists()) {
            lingoesDir.mkdirs();
        }
        // Keep the temporary files out of the media scanner.
        File noMedia = new File(Const.TMP_DIR + ".nomedia");
        // The marker name is appended straight to TMP_DIR, so it lands inside that directory only
        // if the constant ends with a separator; a failure to create it is printed and ignored.
        if (noMedia != null && !noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats one byte as two lowercase hex digits. The unsigned shift acts on the sign-extended
     * int, but the mask keeps only bits 4-7, e.g. (byte) 0xAB gives high 0xa and low 0xb, so "ab".
     */
    private static String byteToHex(byte b) {
        int high = (b >>> 4) & 0x0f;
        int low = b & 0x0f;

        return new StringBuffer().append(toHexChar(high)).append(toHexChar(low)).toString();
    }

    /**
     * Expects 0-15: 0-9 map to '0'-'9' and 10-15 to 'a'-'f'; other values give characters outside
     * the hex digits.
     */
    private static char toHexChar(int i) {
        if ((0 <= i) && (i <= 9)) {
            return (char) ('0' + i);
        } else {
            return (char) ('a' + (i - 10));
        }
    }

    /**
     * Build a hex ID from the current time, random bytes and a checksum.
     */
    public static String getUniqueID(int nLength) {
        // Builds a 10-byte record and hex-encodes its first nLength bytes, so the result has 2 *
        // nLength characters and nLength must be 0-10; a larger value throws
        // ArrayIndexOutOfBoundsException.
        String sTmp = "";
        long sid = new Date().getTime();

        SecureRandom sr = new SecureRandom();
        sr.setSeed(sid);

        byte[] binaryData = new byte[10];
        // The first two bytes come from the current time in milliseconds reduced modulo 255, so
        // they stay within 0-254 before the byte cast.
        binaryData[0] = (byte) (int) ((sid >> 8) % 255);
        binaryData[1] = (byte) (int) (sid % 255);

        // nextLong can be negative, so each % 255 result lies in -254..254 and the byte cast keeps
        // its low 8 bits.
        int itmp = (int) (sr.nextLong() % 255);
        binaryData[2] = (byte) itmp;
        itmp = (int) (sr.nextLong() % 255);
        binaryData[3] = (byte) itmp;
        itmp = (int) (sr.nextLong() % 255);
        binaryData[4] = (byte) itmp;
        itmp = (int) (sr.nextLong() % 255);
        binaryData[5] = (byte) itmp;
        itmp = (int) (sr.nextLong() % 255);
        binaryData[6] = (byte) itmp;
        itmp = (int) (sr.nextLong() % 255);
        binaryData[7] = (byte) itmp;

        // The checksum adds the first nLength - 2 bytes as signed values; with nLength 10 it
        // covers bytes 0-7 and fills bytes 8-9 below, while with a shorter length bytes 8 and 9
        // are still computed but not encoded.
        int ncs = 0;
        for (int i = 0; i < nLength - 2; i++)
            ncs += binaryData[i];

        // High and low parts of the sum, each reduced modulo 255 before the byte cast; a negative
        // sum gives negative remainders.
        binaryData[8] = (byte) ((ncs >> 8) % 255);
        binaryData[9] = (byte) (ncs % 255);

        // E.g. nLength 10 yields a 20-character lowercase hex string ending in the two checksum
        // bytes.
        for (int i = 0; i < nLength; i++)
            sTmp += byteToHex(binaryData[i]);
        return sTmp;
    }

    /**
     * Get current date.
     */
    static final String DATE_FORMAT_for_EXCHANGED_BOOKMARK = "yyyy-MM-dd-kkmmss";

    public static String getCurrentDate() {
        // Formats the current time with the shared pattern in the default time zone: year, month
        // and day joined by dashes, then a dash and six digits of hour, minute and second. kk
        // counts hours 1-24, so the first hour after midnight prints as 24, not 00. A new
        // formatter per call keeps SimpleDateFormat, which is not thread-safe, from being shared.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_for_EXCHANGED_BOOKMARK);
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Convert date to UTC Time.
     */
    public static String convertDateToUtcTime(String sDate) {
        // Parses text in the shared pattern in the default time zone and returns seconds since the
        // epoch as a Double string, e.g. a parse giving 1,000,500 ms returns "1000.5".
        SimpleDateFormat dateformat = new SimpleDateFormat(Utility.DATE_FORMAT_for_EXCHANGED_BOOKMARK);
        String result = "";
        try {

            Date date = dateformat.parse(sDate);
            double dtime = (double) new Double(date.getTime());
            dtime = dtime / 1000;
            result = new Double(dtime).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Convert UTC Time to date.
     */
    public static String convertUtcTimeToDate(String sUTCTime) {
        // Inverse of convertDateToUtcTime: seconds text becomes milliseconds and is formatted with
        // the shared pattern. Non-numeric input, including the empty string that method returns on
        // failure, throws NumberFormatException.
        Double utcTime = Double.valueOf(sUTCTime);
        utcTime = utcTime * (double) 1000;
        // longValue drops any fraction of a millisecond.
        Long timeMillis = utcTime.longValue();
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat(Utility.DATE_FORMAT_for_EXCHANGED_BOOKMARK);
        String mFormattedTime = formatter.format(date);
        return mFormattedTime;
    }

    //get current standard time format need in database.
    public static String getStandardTimeFormat(){
        // Delegates to DateTimeUtil.getCurrentUnixTime and returns the value as a decimal string,
        // logging it at info level on each call.
        Long lCurrentTime = DateTimeUtil.getCurrentUnixTime();
        String sTime = Long.toString(lCurrentTime);
        Log.i("Vendor-2016-01-31", "getStandardDBTime() = " + sTime);
        return sTime;
    }

    //get standard time format need in database from output time format.
    public static String getStandardTimeFormatFromOutputTimeFormat(String sOutputTimeFormat){
        // Returns an empty string when the text does not fit the shared pattern; the input and the
        // result are logged either way.
        String sTime = "";
        try {
            Long lTime = DateTimeUtil.convertStringToUnixTime(sOutputTimeFormat, Utility.DATE_FORMAT_for_EXCHANGED_BOOKMARK);
            sTime = Long.toString(lTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("Vendor-2016-01-31", "getStandardTimeFormatFromOutputTimeFormat(" + sOutputTimeFormat + ") = " + sTime);
        return sTime;
    }

    //convert a time in seconds to the standard time format (milliseconds) need in database.
    public static String correctWrongUTCTimeToStandardTimeFormat(String sUTCTime){
        // Scales seconds text to whole milliseconds and returns it as text, e.g. "1000.5" gives
        // "1000500"; the Date round trip leaves the value unchanged. Non-numeric input throws
        // NumberFormatException.
        Double utcTime = Double.valueOf(sUTCTime);
        utcTime = utcTime * (double) 1000;
        Long timeMillis = utcTime.longValue();
        Date date = new Date(timeMillis);
        Long lPService1021Time = date.getTime();
        String sTime = Long.toString(lPService1021Time);
        return sTime;
    }

    /**
     * Debug-level logging under TAG, dropped unless DEBUG is true.
     */
    private static void log(String msg) {
        if (DEBUG)
            Log.d(TAG,msg);
    }

    /**
     * Get compile date.
     */
    public static String getBuildDate() {
        // Uses a fixed millisecond timestamp rather than reading the package, formatted as
        // yyyyMMdd in the device time zone, so devices in different zones may show different days.
        Date date = new Date(1543821705527L);

        return (String) DateFormat.format("yyyyMMdd", new Date(date.getTime()));
    }

    /**
     * Get APK build time from the classes.dex entry.
     */
    public static String getBuildTime(Context context) {
        // Reads the modification time stored for the classes.dex entry in the installed package
        // file and formats it as yyyyMMdd. Any failure, including a missing entry that leaves ze
        // null, is swallowed and yields an empty string.
        String date = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            long time = ze.getTime();
            date = (String) DateFormat.format("yyyyMMdd", new Date(time));
        } catch (Exception ignored) {
        }
        return date;
    }

    /**
     * Get APK build year.
     */
    public static String getBuildYear(Context context) {
        // Formats the same fixed timestamp as getBuildDate, keeping only the four-digit year.
        String date = "";
        try {
            Date date1 = new Date(1543821705527L);
            date = (String) DateFormat.format("yyyy", new Date(date1.getTime()));
        } catch (Exception ignored) {
        }
        return date;
    }

    /**
     * Keep only the first three dash-separated fields of a date.
     */
    public static String convertToYYMMDD(String sDate) {
        // Keeps the first three dash-separated fields, e.g. text in the shared yyyy-MM-dd-kkmmss
        // pattern loses its time field. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        String[] token = sDate.split("-");
        String sResult = token[0] + "-" + token[1] + "-" + token[2];
        return sResult;
    }

    /**
     * Get current language.
     */
    public static String getCurrentLang() {
        // Only Chinese gets a country suffix, giving "zh-TW" or "zh-CN" as the mapping methods
        // expect; other languages return the bare code such as "en".
        String orgLang = Locale.getDefault().getLanguage();
        if (orgLang.equalsIgnoreCase("zh")) {
            orgLang = orgLang + "-" + Locale.getDefault().getCountry();
        }
        return orgLang;
    }

    /**
     * Convert locale info with selected language.
     */
    public static Locale convertToLocale(String orgLang) {
        // Unlisted codes fall back to this language-only Locale, e.g. "ru" gives new Locale("ru").
        Locale info = new Locale(orgLang);

        // Orientation variants collapse to the country locale, so "zh-TW-Ver", "zh-TW-Hor" and
        // "zh-TW" all return Locale.TAIWAN. Some entries carry a country (FRANCE) while others
        // carry only a language (ENGLISH, GERMAN, ITALIAN).
        if (orgLang.equals("zh-TW-Ver")) {
            info = Locale.TAIWAN;
        } else if (orgLang.equals("zh-TW-Hor")) {
            info = Locale.TAIWAN;
        } else if (orgLang.equals("zh-TW")) {
            info = Locale.TAIWAN;
        } else if (orgLang.equals("zh-CN-Ver")) {
            info = Locale.CHINA;
        } else if (orgLang.equals("zh-CN-Hor")) {
            info = Locale.CHINA;
        } else if (orgLang.equals("zh-CN")) {
            info = Locale.CHINA;
        } else if (orgLang.equals("ja-Ver")) {
            info = Locale.JAPAN;
        } else if (orgLang.equals("ja-Hor")) {
            info = Locale.JAPAN;
        } else if (orgLang.equals("ja")) {
            info = Locale.JAPAN;
        } else if (orgLang.equals("ko")) {
            info = Locale.KOREA;
        } else if (orgLang.equals("en")) {
            info = Locale.ENGLISH;
        } else if (orgLang.equals("fr")) {
            info = Locale.FRANCE;
        } else if (orgLang.equals("de")) {
            info = Locale.GERMAN;
        } else if (orgLang.equals("it")) {
            info = Locale.ITALIAN;
        } else if (orgLang.equals("es")) {
            info = new Locale("es");
        } else if (orgLang.equals("pt")) {
            info = new Locale("pt");
        } else if (orgLang.equals("no")) {
            info = new Locale("no");
        } else if (orgLang.equals("fi")) {
            info = new Locale("fi");
        } else if (orgLang.equals("cs")) {
            info = new Locale("cs");
        } else if (orgLang.equals("sv")) {
            info = new Locale("sv");
        } else if (orgLang.equals("nl")) {
            info = new Locale("nl");
        }

        return info;
    }

    /**
     * Check where Google Play installed.
     */
    public static boolean isGooglePlayInstalled(Context ctx) {
        // Looks the store app up by its package name and counts it as installed only when its
        // label is not "Market"; a missing package gives false.
        boolean installed = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            installed = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Below API 17 tries to write ALWAYS_FINISH_ACTIVITIES = 0 into system settings, which needs
     * the settings-write permission; any failure is swallowed. From API 17 on the method does
     * nothing.
     */
    public static void doKeepActivity(Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            try {
                android.provider.Settings.System.putInt(context.getContentResolver(),
                        android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Check service is running or not.
     */
    public static boolean isServiceRunning(Context context, String className) {
        // Scans the running-service list for an exact match of the fully qualified class name; a
        // missing ActivityManager or an empty list gives false. From API 26 the platform returns
        // only the caller's own services, so services of other apps are not seen.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

            if (serviceList.size() > 0) {
                for (ActivityManager.RunningServiceInfo info : serviceList) {
                    if (className.equals(info.service.getClassName()) == true) {
                        isRunning = true;
                    }
                }
            }
        }

        return isRunning;
    }

    /**
     * Check Network is connected or not.
     */
    public static boolean checkInternetConnection(Context context) {
        // Connected only when an active network exists and reports both available and connected;
        // no active network gives false.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check memory card existed.
     */
    private static boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get memory card available size in MB, or -1 without a card.
     */
    public static double getSDCardAvailSize() {
        // Available external storage in megabytes as a fraction, e.g. 1,000 blocks of 4,096 bytes
        // gives about 3.906; -1 signals no mounted card. Both operands are widened to double
        // before multiplying, so large volumes do not overflow int.
        double i;
        if (hasSDCard()) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double sdAvailSize = (double) stat.getAvailableBlocks()
                    * (double) stat.getBlockSize() / (1024 * 1024);
            i = sdAvailSize;
        } else
            i = -1;
        return i;
    }

    /**
     * Available internal data space in whole megabytes: the long product is integer-divided before
     * widening, e.g. 1,000 blocks of 4,096 bytes gives 3.0.
     */
    public static double getDeviceSpaceAvailSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSpace = availableBlocks * blockSize / (1024 * 1024);

        return availableSpace;
    }

    /**
     * Copies one file to another in 4 KiB chunks, overwriting the target. Failures are only
     * printed and the method returns normally, so callers cannot tell a failed copy from a good
     * one.
     */
    public static void copyFile(String sourcePath_FileName, String targetPath_FileName) {
        try {
            FileInputStream fis = new FileInputStream(sourcePath_FileName);
            FileOutputStream fos = new FileOutputStream(targetPath_FileName);

            byte buffer[] = new byte[4096];
            int len;

            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, len);
            }

            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates the raw resources, in array order, into one file under the app's data directory
     * at the relative path. With bNotOverWrite an existing file is kept untouched; otherwise it is
     * rewritten.
     */
    public static void CopyTo(Context context, int iResourceID[], String path,
                              boolean bNotOverWrite) {
        String sPath = context.getApplicationInfo().dataDir;

        sPath = sPath + "/" + path;
        File file = new File(sPath);
        if (bNotOverWrite && file.exists()) {
            return;
        }

        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(file));
            // One 64 KiB buffer serves every resource in turn.
            byte buffer[] = new byte[65536];
            for (int id : iResourceID) {

                InputStream is = context.getResources().openRawResource(id);

                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                is.close();
            }

            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the target is deleted, so a failed run leaves no file behind.
            file.delete();
        }
    }

    /**
     * Same as CopyTo except that the path is used as given, so it must be a full path the app can
     * write.
     */
    public static void CopyToExtern(Context context, int iResourceID[],
                                    String path, boolean bNotOverWrite) {
        String sPath = path;
        File file = new File(sPath);
        if (bNotOverWrite && file.exists()) {
            return;
        }

        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(file));
            byte buffer[] = new byte[65536];
            for (int id : iResourceID) {

                InputStream is = context.getResources().openRawResource(id);

                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                is.close();
            }

            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Concatenates the files named in the array, in order, into path, which is used as given.
     * Unlike the resource-based versions, a failure does not delete the target.
     */
    public static void CopyToExtern(Context context, String iResourceID[],
                                    String path, boolean bNotOverWrite) {
        String sPath = context.getApplicationInfo().dataDir;

        sPath = sPath + "/" + path;
        File file = new File(path);
        if (bNotOverWrite && file.exists()) {
            return;
        }

        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(path));
            byte buffer[] = new byte[65536];
            for (String sID : iResourceID) {

                FileInputStream fis = new FileInputStream(sID);
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                fis.close();
            }

            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When bWriteFile is set, concatenate the raw resources into a file in the data
     * directory unless it already exists; otherwise return their total available size.
     */
    public static int Copyto(Context context, int iResID1, int iResID2, int iResID3, int iResID4, int iResID5,
                             String path, boolean bWriteFile) {
        String sPath = context.getApplicationInfo().dataDir + "/" + path;
        OutputStream os = null;
        File file = null;
        byte[] buffer = null;
        // In counting mode no file or buffer is made, and the loop only sums stream sizes.
        if (bWriteFile) {
            file = new File(sPath);
            buffer = new byte[65535];
        }

        int total = 0;
        if (bWriteFile && file.exists()) {
            // An existing target ends a write-mode call at once with 0.
            return total;
        }

        try {
            if (bWriteFile) {
                os = new FileOutputStream(file);
            }
            // -1 marks an unused slot, e.g. {a, b, -1, -1, -1} processes only a and b.
            int[] ids = {iResID1, iResID2, iResID3, iResID4, iResID5};
            for (int n = 0; n < ids.length; n++) {
                // The first resource is opened before its id is checked.
                if (n > 0 && ids[n] == -1) {
                    continue;
                }
                InputStream is = context.getResources().openRawResource(ids[n]);
                if (ids[n] == -1) {
                    continue;
                }
                if (bWriteFile) {
                    int read;
                    // Reading stops on a count of 0 or less.
                    while ((read = is.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                } else {
                    // Adds what available() reports for each resource stream; this sum is the
                    // returned total.
                    total += is.available();
                }
                is.close();
            }
            if (bWriteFile) {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Returns true when the stored version code is missing or older than the installed one,
     * and then stores the installed version code.
     */
    public static boolean needReplaceFiles(Context context) {
        // The installed version code; if the package lookup fails it stays 0.
        int curVersionCode = 0;
        try {
            curVersionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (
                PackageManager.NameNotFoundException e
                ) {
            e.printStackTrace();
        }

        String sPath = context.getApplicationInfo().dataDir;
        // The record is a file named versionCode directly in the app's data directory.
        sPath = sPath + "/versionCode";

        File fd = new File(sPath);
        int iVersion;

        try {
            // A missing record is created and counts as needing replacement.
            if (fd.exists() == false) {
                FileOutputStream fout = new FileOutputStream(fd);

                // write(int) stores only the low 8 bits and read() returns 0-255, so the
                // comparison works for version codes 0-255; e.g. 300 is stored as 44.
                fout.write(curVersionCode);

                fout.close();
                fout = null;
                return true;
            }

            FileInputStream fin = new FileInputStream(fd);

            // An empty file reads as -1, which any version code of 0 or more exceeds, so it is
            // rewritten and true returned.
            iVersion = fin.read();
            fin.close();
            fin = null;
            Log.i("20151116Vendor", "******** OCR kept AP versionCode = " + iVersion);
            if (curVersionCode > iVersion) {

                FileOutputStream fout = new FileOutputStream(fd);

                fout.write(curVersionCode);

                fout.close();
                fout = null;
                return true;
            }
        } catch (IOException e) {
            // An I/O failure is printed and reported as no replacement needed.
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Zips the database file from the root directory into outZipFile, passing the listener on to
     * ZipUtils; an IOException is only printed.
     */
    public static void backup(File outZipFile, NewSettings.BackupRestoreTask taskListener) {
        try {
            ZipUtils.makeZip(new File(Const.ROOT_DIR + "world_pen_scan.sqlite"), outZipFile, taskListener);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unpacks the given archive into the root directory through ZipUtils with the same listener.
     */
    public static void restore(File inUnzipFile, NewSettings.BackupRestoreTask taskListener) {
        ZipUtils.unzipFile(inUnzipFile, new File(Const.ROOT_DIR), taskListener);
    }

    /**
     * Extracts each entry under path, which is joined to entry names by plain concatenation and so
     * needs a trailing separator. Any IOException, including an entry rejected by resolveZipEntry,
     * returns false and leaves entries already written in place.
     */
    public static boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = resolveZipEntry(path, filename);
                    fmd.mkdirs();
                    continue;
                }

                // A file entry needs its folder to exist already, on disk or from an earlier
                // directory entry; otherwise opening the output throws and the call returns false.
                FileOutputStream fout = new FileOutputStream(resolveZipEntry(path, filename));

                // Reads only the current entry's data; -1 marks the end of that entry, not of the
                // archive.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Rejects entries that resolve outside the target after canonicalization by throwing
     * IOException. E.g. path "/sd/out/" and entry "../out2/a" give "/sd/out2/a", which does not
     * start with "/sd/out/" and is refused.
     */
    private static File resolveZipEntry(String path, String filename) throws IOException {
        File target = new File(path + filename);
        String base = new File(path).getCanonicalPath();
        // The canonical base drops a trailing separator, so one is added back when path had it;
        // without it "/sd/out2/a" would pass as starting with "/sd/out".
        if ((path.endsWith(File.separator) || path.endsWith("/")) && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Zip entry outside target directory: " + filename);
        }
        return target;
    }

    /**
     * Copies a raw resource to a target path in 1 KiB chunks, logging errors instead of throwing.
     * An unknown resource id throws from openRawResource before the try block.
     */
    public static void copyFile(Context context, int iResourceID,
                                String targetPath_FileName) {
        InputStream inputStream = context.getResources().openRawResource(iResourceID);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(targetPath_FileName);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            // Clearing the reference after closing keeps the finally block from closing the stream
            // a second time.
            inputStream = null;
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing input stream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing output stream", e);
                }
            }
        }
    }

    /**
     * Check SDCard existed or not.
     */
    public static boolean isSDCardExist() {
        // Same test as hasSDCard, exposed publicly.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Limited string length.
     */
    public static void limiteStringLength(TextView view, int length) {
        // Cuts text longer than length to its first length characters and appends "...", e.g.
        // "abcdef" with 4 becomes "abcd...", seven characters; shorter or equal text is left
        // untouched.
        CharSequence cs = view.getText();
        String text = cs.toString();

        if (text.length() > length) {
            text = new String(text.substring(0, length).toCharArray());
            text = text + "...";
            view.setText(text);
        }
    }

    /**
     * Save string data to specific path.
     */
    public static void save(Context context, String data, String path) {
        // Writes data as UTF-8 to path, replacing any previous content; null data or path does
        // nothing and I/O errors are only printed.
        if (data == null || path == null) return;

        try {
            File f = new File(path);
            f.createNewFile();
            OutputStream outputStream = new FileOutputStream(f);
            outputStream.write(data.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save image to specific path.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Deletes any existing file first, then writes the bitmap as PNG. PNG is lossless, so the
        // encoder ignores the quality value 85.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete specific file.
     */
    public static void deleteFile(String path) {
        // Missing files are ignored and the result of delete is not reported.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Deletes children before their directory, because File.delete removes only empty directories.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Renames the target to "del_" plus the current milliseconds in the same parent, then deletes
     * the renamed item. Returns true only when both steps succeed; null or missing input returns
     * false. If the rename works but the delete fails, e.g. for a non-empty directory, the item
     * remains under its del_ name.
     */
    public static boolean safeDelete(File fileOrDirectory) {
        boolean bDeleted = false;

        if (fileOrDirectory != null) {
            if (fileOrDirectory.exists()) {
                String str = Long.toString(System.currentTimeMillis());
                File f = new File(fileOrDirectory.getParent() + File.separator + "del_" + str);
                if (fileOrDirectory.renameTo(f)) {
                    if (f.delete()) {
                        bDeleted = true;
                    }
                }
            }
        }
        return bDeleted;
    }

    /**
     * Shares each listed file that exists, skipping missing ones silently, through content URIs
     * from FileProvider; the authority string must match the provider declared in the manifest. No
     * FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
     */
    public static void shareFiles(Context context, String text, String[] files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for (int i = 0; i < files.length; i++) {
            File fileIn = new File(files[i]);
            if (fileIn.exists()) {
                uris.add(FileProvider.getUriForFile(context, "com.zenvetia.provider.worldpenscan.cpen", fileIn));
            }
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/plain");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(shareIntent);
    }

    /**
     * Shares one file through the multiple-send action with a one-element URI list; the file is
     * not checked for existence first.
     */
    public static void shareFile(Context context, String file) {

        ArrayList<Uri> uris = new ArrayList<Uri>();

        uris.add(FileProvider.getUriForFile(context, "com.zenvetia.provider.worldpenscan.cpen", new File(file)));

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    /**
     * Plain-text share; a null subject is simply left out.
     */
    public static void shareText(Context context, String subject, String body) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (subject != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(sendIntent);
    }

    /**
     * Shares one audio file as a content URI; despite the parameter name, folder is passed to
     * FileProvider as a single file.
     */
    public static void shareMedia(Context context, String folder) {

        Uri uri = FileProvider.getUriForFile(context, "com.zenvetia.provider.worldpenscan.cpen", new File(folder));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("audio/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(sendIntent);
    }

    /**
     * =========================================================================
     * Read String form a file.
     * =========================================================================
     */
    public static String readFileAsString(String path) throws IOException {
        // Reads a whole text file with the platform default charset, 64 Ki characters at a time.
        String result = "";
        int BUFFSIZE = 1024 * 64;
        BufferedReader reader = new BufferedReader(new FileReader(path));
        char[] buffer = new char[BUFFSIZE];

        if (reader != null) {
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) break;

                // Only the first read characters of the buffer are new, so the rest is cut off;
                // e.g. a final read of 10 characters appends just those 10, not leftovers from the
                // previous fill.
                String str = new String(buffer);
                String strFix = new String(str.substring(0, read).toCharArray());
                result += strFix;
            }

            reader.close();
        }
        reader.close();
        return result;
    }

    /**
     * A null path gives false instead of throwing.
     */
    public static boolean isFileExist(String szFilePath) {
        boolean bResult = false;

        if (szFilePath != null) {
            bResult = new File(szFilePath).exists();
        }

        return bResult;
    }

    /**
     * Show web view data.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void showWebView(Context context, String html, WebView webView) {


        // Treats the HTML as UTF-8 and enables JavaScript for the loaded page.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true consumes every navigation request, so clicked links never load and
            // the view keeps showing the given HTML.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("20161026devLog", "Utility shouldOverrideUrlLoading");
                return true;
            }
        });
        Log.d("20160322devLogbb","11");
        // Using the app's asset folder as the base lets relative references in the HTML resolve to
        // files in the assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

    }

    /**
     * Extract the OCR language section from a combined OCR/translation template file.
     */
    public static String onLoad(String OCRTransCombinedStringTemplateFileName, Context context) {
        // Returns null when no locale matches. The section starts two characters after the first
        // colon in the file, skipping the colon and the one character after it.
        String sRetStr = null;
        int nOCRLangStartIdx = 0;
        int nTransLangStartIdx = 0;
        String sOCRTransCombinedStringTemplateFileContent = "";
        try {
            sOCRTransCombinedStringTemplateFileContent = Utility.readFileAsString(OCRTransCombinedStringTemplateFileName);
            // A file without a colon leaves -1 here, and subSequence(0, -1) in the loop then
            // throws.
            nOCRLangStartIdx = sOCRTransCombinedStringTemplateFileContent.indexOf(":");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Locales are tried in this order; the first whose ocr_lang string appears before the
        // first colon decides the result.
        Locale[] aOCRLanguage = new Locale[]{Locale.US,
                Locale.SIMPLIFIED_CHINESE,
                Locale.TRADITIONAL_CHINESE,
                Locale.JAPANESE,
                Locale.KOREAN};

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale originalLocale = conf.locale;

        DisplayMetrics dm = res.getDisplayMetrics();
        String translationLangStr = "";

        res = context.getResources();
        AssetManager am = res.getAssets();
        dm = res.getDisplayMetrics();

        breakOut:
        for (int i = 0; i < aOCRLanguage.length; ++i) {

            Configuration dstConf = new Configuration(res.getConfiguration());
            dstConf.locale = aOCRLanguage[i];
            // A Resources built on the shared AssetManager with the probed locale, used to read
            // the two labels as they appear in that language.
            Resources dstRes = new Resources(am, dm, dstConf);

            String ocrLangStr = "";
            String XMLStr = "";
            ocrLangStr = dstRes.getString(R.string.ocr_lang);
            XMLStr = dstRes.getString(R.string.trans_lang);

            // Example: with labels OCR and Trans, content "OCR: en,fr" then a newline and "Trans:
            // de" has its first colon at 3; Trans starts 8 past it, so the section ends at 11 and
            // the result is "en,fr" plus the newline.
            if (sOCRTransCombinedStringTemplateFileContent.subSequence(0, nOCRLangStartIdx).toString().contains(ocrLangStr)) {

                nTransLangStartIdx = sOCRTransCombinedStringTemplateFileContent.subSequence(nOCRLangStartIdx, sOCRTransCombinedStringTemplateFileContent.length()).toString().indexOf(XMLStr);

                // When the translation label is missing, the section runs to the end of the
                // content.
                if (nTransLangStartIdx == -1)
                    nTransLangStartIdx = sOCRTransCombinedStringTemplateFileContent.length();
                else if (sOCRTransCombinedStringTemplateFileContent.subSequence(nTransLangStartIdx, sOCRTransCombinedStringTemplateFileContent.length()).toString().indexOf(":") == -1)
                    nTransLangStartIdx = sOCRTransCombinedStringTemplateFileContent.length();
                else
                    nTransLangStartIdx = nOCRLangStartIdx + nTransLangStartIdx;

                translationLangStr = sOCRTransCombinedStringTemplateFileContent.subSequence(nOCRLangStartIdx + 2, nTransLangStartIdx).toString();
                sRetStr = translationLangStr;
                break breakOut;
            }
        }
        // Restores the original locale on the app's Resources once the probing is done.
        conf.locale = originalLocale;
        res.updateConfiguration(conf, dm);

        return sRetStr;
    }

    /**
     * The division by zero throws ArithmeticException, whose printed stack trace shows the
     * caller's call stack; execution then continues normally.
     */
    public static void dumpStack() {
        try {
            int zero = 1 / 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names give false. GET_UNINSTALLED_PACKAGES also finds packages removed with
     * their data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Splits milliseconds into {hours, minutes, seconds}, e.g. 3,725,000 ms gives {1, 2, 5}; hours
     * do not wrap at 24.
     */
    public static int[] getRecordTime(long time) {
        int[] recordTime = new int[3];
        recordTime[0] = (int) (time / 1000 / 60 / 60);
        recordTime[1] = (int) ((time / 1000 / 60) % 60);
        recordTime[2] = (int) ((time / 1000) % 60);
        return recordTime;
    }

    /**
     * Reads a text asset with the default charset and rewrites "%@" placeholders as "%s" for
     * String.format, e.g. "Hi %@" becomes "Hi %s". Failures are swallowed and whatever was read so
     * far, possibly nothing, is returned.
     */
    public static String initFile(Context context, String resID) {
        AssetManager assetManager = context.getAssets();
        String result = "";
        try {
            InputStreamReader inputreader = new InputStreamReader(
                    assetManager.open(resID));
            BufferedReader buffreader = new BufferedReader(inputreader);
            char[] buffer = new char[65536];

            if (buffreader != null) {
                while (true) {
                    int read = buffreader.read(buffer);
                    if (read == -1) break;

                    String str = new String(buffer);
                    String strFix = new String(str.substring(0, read).toCharArray());

                    result += strFix;
                }

                buffreader.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
        }
        result = result.replaceAll("%@", "%s");

        return result;
    }

    /**
     * Copies each top-level asset into the app's private files directory under the same name. A
     * name that cannot be opened, such as a folder, throws FileNotFoundException and is skipped;
     * any other I/O error stops the copy and returns false.
     */
    public static boolean CopyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        for (String filename : files) {
            try {
                InputStream in = assetManager.open(filename);
                OutputStream out = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // copies an InputStream to an OutputStream.
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies until end of stream in 1 KiB chunks; closing and flushing stay with the caller.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static ArrayList<HashMap<String, Object>> resizeRects(RectF bgRect, ArrayList<HashMap<String, Object>> eachRectList) {
        // Scale all rects down when the background is wider than 1500.
        if (1500.0F < bgRect.width()) {
            Matrix matrix = new Matrix();
            // Both factors come from the width, so proportions are kept; e.g. a width of 3000
            // gives 0.5, and rect (100, 200, 300, 400) becomes (50, 100, 150, 200).
            float sx = 1500.0F / bgRect.width();
            float sy = 1500.0F / bgRect.width();
            matrix.setScale(sx, sy);
            for (int size = 0; size < eachRectList.size(); size++) {
                HashMap<String, Object> rectIterator = eachRectList.get(size);
                // Each map must hold a RectF under "rect"; mapRect rewrites that object in place,
                // so the returned list is the same list with its rects changed.
                RectF rect = (RectF) rectIterator.get("rect");
                matrix.mapRect(rect);
            }
        }
        return eachRectList;
    }

    public static Bitmap resizeBMP(Bitmap bmp){

        int newWidth = 1500;
        int newHeight=0;

        // Wider than 1500: scaled to width 1500 keeping the aspect ratio, e.g. 3000 x 2000 gives
        // 1500 x 1000. Otherwise each side grows by one pixel, e.g. 800 x 600 gives 801 x 601.
        if((null != bmp) && (bmp.getWidth() > 1500)){
            newHeight = bmp.getHeight() * newWidth/bmp.getWidth();
            log("resize BMP 1");
        }else{
            newWidth = bmp.getWidth()+1;
            newHeight = bmp.getHeight()+1;
            log("resize BMP 2");
        }
        log("newWidth = "+newWidth);
        log("newHeight = "+newHeight);

        // The new size always differs from the source, so createScaledBitmap returns a new bitmap
        // rather than the source itself, and recycling the source below leaves the result intact.
        Bitmap newBmp = Bitmap.createScaledBitmap(bmp,newWidth,newHeight,true);

        // The input bitmap is recycled, so callers must use only the returned one afterwards.
        if((null != bmp) && (!bmp.isRecycled())){
            log("resizeBMP bmp recycle, bmp = "+ bmp.toString());
            bmp.recycle();
        }
        log("resizeBMP return newBmp = "+newBmp.toString());
        return newBmp;
    }

    /**
     * Builds a query string from the OS release, a software version of versionName plus "." plus
     * getBuildDate, the default locale's country as lang-ver, and the region code of the time
     * zone.
     */
    public static String getAdUrl(Context context){

        String sVersion = Build.VERSION.RELEASE;
        // Region code from convertIDToCode, e.g. "Asia/Taipei" gives "TW".
        String sTimeZoneID = Utility.convertIDToCode(TimeZone.getDefault().getID());
        String sLang = java.util.Locale.getDefault().getCountry();

        PackageInfo pi = null;
        String strPackageName = context.getPackageName();
        try {
            pi = context.getPackageManager().getPackageInfo(strPackageName, 0);
            context.getPackageManager().getApplicationInfo(strPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {  // we are in the package, so will never happens
            e.printStackTrace();
        }

        final String sVersionName = pi.versionName;
        final String sBuildDate = Utility.getBuildDate();
        final String sSWV = sVersionName + "." + sBuildDate;

        String strLink = "http://mobile.vendor.example/index.asp?OSV="+sVersion+"&";
        strLink += "OSType=Android&";
        strLink += "SWV="+sSWV+"&";
        strLink +="Product=WorldPenScan_BT&";
        strLink += "lang-ver="+sLang+"&";
        strLink += "Regional="+sTimeZoneID;

        return strLink;

    }

    /**
     * Maps a time-zone id to a region code by substring tests on its slash-separated parts, e.g.
     * "Asia/Shanghai" gives "CN" and "America/New_York" gives "US". Ids matching no rule,
     * including other Asia zones such as "Asia/Tokyo", are returned unchanged. An id of "Asia"
     * with no second part throws ArrayIndexOutOfBoundsException.
     */
    public static String convertIDToCode(String sID) {
        String[] token = sID.split("/");
        // The first four tests catch single-part ids such as "ROC" or "PRC".
        if (token[0].contains("ROC")) {
            return "TW";
        } else if (token[0].contains("Hongkong")) {
            return "HK";
        } else if (token[0].contains("PRC")) {
            return "CN";
        } else if (token[0].contains("Singapore")) {
            return "SG";
        } else if (token[0].contains("Asia")) {
            if (token[1].contains("Taipei")) {
                return "TW";
            } else if (token[1].contains("Hong_Kong")) {
                return "HK";
            } else if (token[1].contains("Macao")) {
                return "HK";
            } else if (token[1].contains("Macau")) {
                return "HK";
            } else if (token[1].contains("Choibalsan")) {
                return "CN";
            } else if (token[1].contains("Chongqing")) {
                return "CN";
            } else if (token[1].contains("Harbin")) {
                return "CN";
            } else if (token[1].contains("Shanghai")) {
                return "CN";
            } else if (token[1].contains("Singapore")) {
                return "SG";
            } else if (token[1].contains("Kuala_Lumpur")) {
                return "SG";
            }
        } else if (token[0].contains("America") || token[0].contains("US") || token[0].contains("Canada")) {
            return "US";
        }
        return sID;
    }

    /**
     * Region code of the default time zone.
     */
    public static String convertIDToCode() {
        // Repeats the rules of the one-argument overload for the default time zone, so any change
        // to one mapping has to be made in both.
        String sID = TimeZone.getDefault().getID();
        String[] token = sID.split("/");
        if (token[0].contains("ROC")) {
            return "TW";
        } else if (token[0].contains("Hongkong")) {
            return "HK";
        } else if (token[0].contains("PRC")) {
            return "CN";
        } else if (token[0].contains("Singapore")) {
            return "SG";
        } else if (token[0].contains("Asia")) {
            if (token[1].contains("Taipei")) {
                return "TW";
            } else if (token[1].contains("Hong_Kong")) {
                return "HK";
            } else if (token[1].contains("Macao")) {
                return "HK";
            } else if (token[1].contains("Macau")) {
                return "HK";
            } else if (token[1].contains("Choibalsan")) {
                return "CN";
            } else if (token[1].contains("Chongqing")) {
                return "CN";
            } else if (token[1].contains("Harbin")) {
                return "CN";
            } else if (token[1].contains("Shanghai")) {
                return "CN";
            } else if (token[1].contains("Singapore")) {
                return "SG";
            } else if (token[1].contains("Kuala_Lumpur")) {
                return "SG";
            }
        } else if (token[0].contains("America") || token[0].contains("US") || token[0].contains("Canada")) {
            return "US";
        }
        return sID;
    }

    /**
     * Removes the first div that opens with the fixed card-title marker, through the first
     * "</div>" after it, and joins the text around it. A missing marker makes indexOf return -1
     * and substring throws.
     */
    public static String replaceNoExplainText(String tmp) {
        String tmp_before = tmp.substring(0, tmp.indexOf("<div>「<span class=\"gt-card-ttl-txt\" style=\"direction: ltr;\">"));
        String tmp2 = tmp.substring(tmp.indexOf("<div>「<span class=\"gt-card-ttl-txt\" style=\"direction: ltr;\">"));
        String tmp_after = tmp2.substring(tmp2.indexOf("</div>") + "</div>".length());


        return tmp_before + tmp_after;
    }

    /**
     * Splits the HTML at the first filter1 and the first filter2 after it, then inserts a new div
     * just before filter2, e.g. "A[1]x[2]B" with filters "[1]" and "[2]" becomes
     * "A[1]x<div>...</div>[2]B". The div wraps head, a span with displayText at fontSize pixels,
     * and foot; isBlod adds bold weight. Both filters must be present or substring throws.
     */
    public static String insertText(String tmp, String filter1, String filter2, String displayText, String head, String foot, String fontSize, boolean isBlod) {
        String isNought= "";
        String targetStr = "";


        String tmp_before = tmp.substring(0, tmp.indexOf(filter1));
        String tmp2 = tmp.substring(tmp.indexOf(filter1));
        String tmp_insert = tmp2.substring(0, tmp2.indexOf(filter2));
        targetStr = tmp_insert;

        String tmp_after = tmp2.substring(tmp2.indexOf(filter2));

        if (isBlod) {

            isNought ="<div>" + head + "<span class=\"gt-card-ttl-txt\" style=\"direction: ltr;font-weight:bold;font-size:"+fontSize+"px\">" + displayText
                    + "</span>" + foot + "</div>";
            tmp = isNought + tmp_after;
        } else {

             isNought = "<div>" + head + "<span class=\"gt-card-ttl-txt\" style=\"direction: ltr;font-size:"+fontSize+"px\">" + displayText + "</span>" + foot
                    + "</div>";
            tmp = isNought + tmp_after;
        }

        tmp=tmp_before+targetStr+tmp;

        return tmp;
    }

    /**
     * Replaces every "none" before the first filter with displayText and leaves the rest
     * untouched, e.g. "display:none;<x>" with filter "<x>" and "block" gives "display:block;<x>".
     * A missing filter throws from substring.
     */
    public static String replaceText(String tmp, String filter, String displayText) {

        String tmp_before = tmp.substring(0, tmp.indexOf(filter));
        String tmp_after = tmp.substring(tmp.indexOf(filter));

        tmp_before = tmp_before.replace("none", displayText);

        tmp = tmp_before + tmp_after;
        return tmp;
    }

    /**
     * Remove the "cd-expand-label" span elements.
     */
    public static String filterHtmlTag(String str) {
        String htmlStr = str;
        String textStr = "";
        java.util.regex.Pattern p_html1;
        java.util.regex.Matcher m_html1;

        // Matches a span with exactly this class whose content holds no '>' and removes it whole,
        // content included; "<span+" also accepts extra n's and \s+ any run of whitespace. E.g.
        // <span class="cd-expand-label">more</span> is removed, but a span with nested tags is not
        // matched.
        String regEx_html1 = "<span+\\s+class=\"cd-expand-label\">+([^>]*)</span>";
        p_html1 = java.util.regex.Pattern.compile(regEx_html1);
        m_html1 = p_html1.matcher(htmlStr);
        StringBuffer sb = new StringBuffer();
        boolean result = m_html1.find();

        while(result) {
            // The empty replacement drops each match while appendReplacement copies the text
            // between matches.
            m_html1.appendReplacement(sb, "");
            result = m_html1.find();
        }

        m_html1.appendTail(sb);

        htmlStr = sb.toString();

        textStr = htmlStr;
        return textStr;
    }

    /**
     * Explicit intent for a component in this app's own package; className must be fully
     * qualified.
     */
    public static Intent PrepareIntentForDictManagement(Context context, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    /**
     * Reads the hotspot configuration through reflection on WifiManager's getWifiApConfiguration;
     * any failure, such as a missing method, denied access or a null configuration, leaves an
     * empty string.
     */
    public static String getHotSpotName(Context context) {
        String ssid = "";
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration conf = (WifiConfiguration) method.invoke(manager);
            ssid = conf.SSID;
            log("getHotSpotName() ssid: " + conf.SSID);
        } catch (Exception e) {
            e.printStackTrace();
            log("getHotSpotName() Exception: " + e.toString());
        }
        return ssid;
    }

    /**
     * Random UUID with its dashes removed, 32 hex characters, cut to the first 20.
     */
    public static String getUUID(){
        String uuidStr =UUID.randomUUID().toString();
        String [] uuidArr= uuidStr.split("-");
        String strUUID ="";
        for(int i =0;i<uuidArr.length;i++){
            strUUID += uuidArr[i];
        }
        strUUID = strUUID.substring(0,20);
        return strUUID;
    }

    /**
     * From API 28 on, shows a dialog when the app may not draw overlays; the positive button opens
     * the overlay permission screen for this package in a new task kept out of recents. Earlier
     * versions and a granted permission show nothing. The message resource receives the app name
     * from the freewriter Utility class.
     */
    public static void drawOverlayCheckDialog(final Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!Settings.canDrawOverlays(aContext)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(aContext);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setIcon(R.drawable.setting_logo);
                dialogBuilder.setMessage(String.format(aContext.getResources().getString(R.string.floatingWindowPermissionRequest), com.zenvetia.worldpenscan.ime.freewriter.Utility.getAPPName(aContext)));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.buttonTitlePermissionGranted, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aContext.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + aContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        dialog.dismiss();
                    }
                });
                AlertDialog dialogPermission = dialogBuilder.create();
                dialogPermission.setCanceledOnTouchOutside(true);
                dialogPermission.show();
            }
        }
    }

    /**
     * Names a TextToSpeech language check result for logging; any other code returns the fallback
     * text.
     */
    public static String getStringResult(int ret_code) {
        String res = "";
        switch (ret_code) {
            case TextToSpeech.LANG_AVAILABLE:
                res = "LANG_AVAILABLE";
                break;
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                res = "LANG_COUNTRY_AVAILABLE";
                break;
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                res = "LANG_COUNTRY_VAR_AVAILABLE";
                break;
            case TextToSpeech.LANG_MISSING_DATA:
                res = "LANG_MISSING_DATA";
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
                res = "LANG_NOT_SUPPORTED";
                break;
            default:
                res = "err: Should not happen!";
                break;

        }
        return res;
    }

    /**
     * Treats ASCII space and punctuation as symbols, plus the five CJK punctuation marks listed;
     * letters and digits are not. The apostrophe is excluded first, although 0x27 lies within
     * 0x20-0x2F, so it never counts as a symbol. E.g. '-' (0x2D) and '@' (0x40) give true, 'a'
     * gives false.
     */
    public static boolean isSymbol(char ch) {
        if (ch == '\'')	return false;
        else if (ch == '，' || ch == '。' || ch == '、' || ch == '！' || ch == '？')	return true;
        else if (0x20 <= ch && ch <= 0x2F)
            return true;
        else if (0x3A <= ch && ch <= 0x40)
            return true;
        else if (0x5B <= ch && ch <= 0x60)
            return true;
        else if (0x7B <= ch && ch <= 0x7E)
            return true;

        return false;
    }

    /**
     * True only when the default time zone maps to "CN" in convertIDToCode, e.g. Asia/Shanghai or
     * PRC.
     */
    public static boolean isSimplifiedEnv() {
        return Utility.convertIDToCode().equals("CN");
    }

    /**
     * Looks for five dictionary files in the Database folder under external storage and handles
     * each one whose size equals the expected value at the same index, so the two arrays must stay
     * aligned. For each match it sets redownload flags or notes a key file, optionally deletes the
     * file, and asks for the engine to be restored when engine mode is 3. Returns true when either
     * key file (indices 2-3) matched.
     */
    public static boolean CheckTranstarDictFiles(Context context, boolean bRemoveFile) {

        PreferenceWPSManager pwsManager = PreferenceWPSManager.getInstance(context);
        int iCurrentEngineMode = PreferenceInfoManager.getInstance(context).getEngineMode();

        String sDicts[] = {"cedict.dat", "ecdict.dat", "cedict.key", "ecdict.key", "jpdict.idx"};
        long sDictFileSizes[] = {5393239, 6850683, 529821, 441896, 9663770};

        String sPath = Environment.getExternalStorageDirectory().getPath() + "/transtar" + "/Database";

        boolean bKeyFilesDeleteted = false;
        int sDictIdx = 0;
        for (String sDict : sDicts) {
            File dictFile = new File(sPath + "/" + sDict);

            PPLog.debugLog("Dev20180427", "預計刪除中軟譯星字典檔案 : " + dictFile.getPath() + ", f.length() = " + dictFile.length() + ", old_size = " + sDictFileSizes[sDictIdx]);
            // A file counts only if it exists, is a regular file and has exactly the expected
            // length; files of any other size are left alone.
            if (dictFile.exists() && dictFile.isFile() && dictFile.length() == sDictFileSizes[sDictIdx]) {

                Log.d("20180909devLog", "index: " + sDictIdx);

                int _version = pwsManager.getTranstarDictVersion();
                if (Const.DEFAULT_TRANSTAR_DICT_VER != _version) {
                    if(sDictIdx < 2)
                        pwsManager.setRedownloadTranstarDict("CE");
                    else if(sDictIdx == 4)
                        pwsManager.setRedownloadTranstarDict("JP");
                }

                // Indices 0-1 request a CE redownload, index 4 a JP redownload, and indices 2-3
                // only set the return flag.
                if(sDictIdx < 2)
                    pwsManager.setRedownloadTranstarDict("CE");
                else if(sDictIdx < 4) {
                    bKeyFilesDeleteted = true;
                    Log.d("20180909devLog", "bKeyFilesDeleteted: " + bKeyFilesDeleteted);
                }
                else if(sDictIdx == 4)
                    pwsManager.setRedownloadTranstarDict("JP");


                if (bRemoveFile) {
                    // safeDelete renames before deleting, and its result is only logged.
                    boolean bTmpDeleted = Utility.safeDelete(dictFile);
                    PPLog.debugLog("Dev20180427", "中軟譯星字典檔案 : " + dictFile.getPath() + " 刪除結果 = " + bTmpDeleted);
                }


                if (iCurrentEngineMode == 3) {
                    pwsManager.setRestoreTranstarEngine(true);
                }

            }
            sDictIdx++;

        }

        // The default version is stored after every call, whether or not any file matched.
        pwsManager.setTranstarDictVersion(Const.DEFAULT_TRANSTAR_DICT_VER);

        return bKeyFilesDeleteted;
    }

}

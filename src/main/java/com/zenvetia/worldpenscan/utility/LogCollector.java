/*
 * Reads the device log through the logcat command and turns it into crash checks and e-mail
 * reports. collectLog runs a one-shot logcat dump into a list. hasForceCloseHappened scans the
 * error lines for AndroidRuntime stack frames in this app's package. It records each frame's line
 * prefix in private SharedPreferences, so a crash counts as new only once. collect() fills
 * mLastLogs, which sendLog and sendLogFile wrap with a description and device details before
 * handing them to a mail app; collect() must run first or nothing is sent.
 */
package com.zenvetia.worldpenscan.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogCollector {
    private static final String LOG_TAG = "LogCollector";
    public static final String  LINE_SEPARATOR = System.getProperty("line.separator");

    private Context mContext;
    private String mPackageName;
    private SharedPreferences mPrefs;
    private Pattern mPattern;
    private ArrayList<String> mLastLogs;

    public LogCollector(Context context) {
        mContext = context;
        mPackageName = mContext.getPackageName();
        // Matches a whole line of the form "<prefix>E/AndroidRuntime( pid): at <this package>...".
        // Group 1 is the text before "E/", which in time format is the timestamp. Dots in the
        // package name are escaped so that they match only dots.
        mPattern = Pattern.compile(String.format("(.*)E\\/AndroidRuntime\\(\\s*\\d+\\)\\:\\s*at\\s%s.*",
                mPackageName.replace(".", "\\.")));
        mPrefs = mContext.getSharedPreferences("LogCollector", Context.MODE_PRIVATE);
        // Filled by collect() and read by both send methods; collectLog clears it and fills it
        // again on each collect.
        mLastLogs = new ArrayList<String>();
    }

    /**
     * Runs "logcat -d -v <format> [-b <buffer>] [filters...]" and adds each output line to lines,
     * which is cleared first. -d makes logcat dump and exit, so the read loop ends. A null format
     * becomes "time"; a null buffer or null filterSpecs add nothing. An IOException is logged, and
     * lines keeps whatever was read before it.
     */
    private void collectLog(List<String> lines, String format, String buffer, String[] filterSpecs) {
        lines.clear();

        ArrayList<String> commandLine = new ArrayList<String>();
        if (format == null) format = "time";
        commandLine.add("-v");
        commandLine.add(format);
        if (buffer != null) {
            commandLine.add("-b");
            commandLine.add(buffer);
        }
        if (filterSpecs != null) {
            for (String spec : filterSpecs) {
                commandLine.add(spec);
            }
        }

        try {
            ArrayList<String> logcatCommandLine = new ArrayList<String>();

            logcatCommandLine.add("logcat");
            logcatCommandLine.add("-d");
            logcatCommandLine.addAll(commandLine);

            Process process = Runtime.getRuntime().exec(logcatCommandLine.toArray(new String[0]));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }

        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("collectAndSendLog failed - format:%s, buffer:%s, filterSpecs:%s", format, buffer, filterSpecs), e);
        }
    }

    /**
     * collect force close related log
     *
     * @return true if force close log is available, otherwise false
     */
    public boolean hasForceCloseHappened() {
        // Limits the dump to error-level lines from every tag.
        String[] filterSpecs = new String[] { "*:E" };
        ArrayList<String> logs = new ArrayList<String>();
        collectLog(logs, "time", null, filterSpecs);

        boolean newLog = false;
        if (logs.size() > 0) {
            for (String line: logs) {
                Matcher matcher = mPattern.matcher(line);
                boolean matchResult = matcher.matches();
                if (matchResult) {
                    String tag = matcher.group(1);
                    // Each new prefix is stored as a true flag, so the same crash lines no longer
                    // count as new on a later check. commit() writes synchronously before the next
                    // line is tested.
                    if (!mPrefs.getBoolean(tag, false)) {
                        mPrefs.edit().putBoolean(tag, true).commit();
                        newLog = true;
                    }
                }
            }
            // True only when at least one matching line had a prefix that was never stored before.
            return newLog;
        } else {
            return false;
        }
    }

    /**
     * collect phone information
     */
    private String collectPhoneInfo() {

        // The "Carrier" label holds Build.BRAND; the string ends with a newline.
        String os = String.format("Carrier:%s\nModel:%s\nFirmware:%s\n",
                Build.BRAND,
                Build.MODEL,
                Build.VERSION.RELEASE
        );

        return os;
    }

    /**
     * Dumps the default buffers in time format, with no filter, into mLastLogs; returns true if
     * any line came back.
     */
    public boolean collect() {
        collectLog(mLastLogs, null, null, null);
        return mLastLogs.size() > 0;
    }

    /**
     * Opens a mail composer through a mailto SENDTO intent. The body is desc, then a blank line,
     * then the device details, then one log line per line. Does nothing unless collect() has left
     * lines in mLastLogs.
     */
    public void sendLog(String emailAddress, String subject, String desc) {
        ArrayList<String> logs = mLastLogs;
        if (logs.size() > 0) {
            Uri uri = Uri.parse("mailto:" + emailAddress);
            StringBuilder builder = new StringBuilder(desc);
            builder.append(LINE_SEPARATOR);
            String phoneInfo = collectPhoneInfo();
            builder.append(LINE_SEPARATOR).append(phoneInfo);
            for (String log: logs) {
                builder.append(LINE_SEPARATOR).append(log);
            }
            String emailBody = builder.toString();
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

            mContext.startActivity(sendIntent);
        }
    }
    /**
     * True when at least one activity resolves the intent; used to choose a target before starting
     * it.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * Writes the same report as sendLog to the file at bitmapPath and attaches that file through
     * the FileProvider; the mail text itself is messageBody. Gmail is tried first by package; if
     * it cannot take the intent, the package is cleared and any app that accepts it is offered.
     * Returns true only when a chooser is started; returns false when no logs were collected or no
     * app matches.
     */
    public boolean sendLogFile(String sendto, String subject, String messageBody, String desc, String bitmapPath) {
        ArrayList<String> logs = mLastLogs;
        if (logs.size() > 0) {

            StringBuilder builder = new StringBuilder(desc);
            builder.append(LINE_SEPARATOR);
            String info = collectPhoneInfo();
            builder.append(LINE_SEPARATOR).append(info);
            for (String log: logs)
                builder.append(LINE_SEPARATOR).append(log);
            String text = builder.toString();

            try {
                // A write failure is only printed; the attachment step below then depends only on
                // whether the file exists.
                FileWriter fstream = new FileWriter(bitmapPath);
                BufferedWriter out = new BufferedWriter(fstream);
                out.write(text);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            String[] to = {sendto};
            emailIntent.putExtra (android.content.Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);

            File file = new File(bitmapPath);

            if (file != null && file.exists()) {
                Uri uri = FileProvider.getUriForFile(mContext, "com.zenvetia.provider.worldpenscan.cpen", new File(bitmapPath));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            emailIntent.setPackage( "com.google.android.gm");
            emailIntent.setType("*/*");
            if (isIntentAvailable(mContext, emailIntent)) {
                mContext.startActivity(Intent.createChooser(emailIntent, null));
                return true;
            }
            emailIntent.setPackage(null);
            if (isIntentAvailable(mContext, emailIntent)) {
                mContext.startActivity(Intent.createChooser(emailIntent, null));
                return true;
            }
        }
        return false;
    }

    /**
     * Check if package is installed
     */
    public Boolean isPackageExists(String targetPackage){

        // Linear scan of all installed applications by exact package name.
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = mContext.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

};

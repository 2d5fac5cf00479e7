/*
 * Reads this device's logcat through a child process and uses it in two ways.
 * hasForceCloseHappened scans error lines for runtime-crash stack frames in this app's package and
 * stores each matched line prefix in private SharedPreferences, so a given line counts only the
 * first time it is seen. collect snapshots the full log into mLastLogs. sendLog and sendLogFile
 * then add that snapshot, with device details, to an email body or an attachment; collect must run
 * first or both send methods do nothing.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
    private static final String LOG_TAG = LogCollector.class.getSimpleName();
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private Context mContext;
    private Pattern mPattern;
    private SharedPreferences mPrefs;
    private String mPackageName;
    private ArrayList<String> mLastLogs;

    public LogCollector(Context context) {
        mContext = context;
        mPackageName = mContext.getPackageName();
        // Matches lines like "... E/AndroidRuntime( 1234): at com.example.app.Main.run(...)". The
        // package dots are escaped so they match only literal dots, and group 1 captures
        // everything before the tag, which under the time format is the timestamp.
        String p = String.format("(.*)E\\/AndroidRuntime\\(\\s*\\d+\\)\\:\\s*at\\s%s.*",
                mPackageName.replace(".", "\\."));
        mPattern = Pattern.compile(p);
        // Keys in this store are the captured line prefixes, each mapped to true once seen.
        mPrefs = mContext.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        mLastLogs = new ArrayList<String>();
    }

    /**
     * Collects log and puts them into a response. The arguments have the exact
     * same meaning as the "-v", "-b" and filter spec options of logcat command.
     *
     * @param output  Place to write collected logs, it will be cleared first
     * @param format  ("time", "long", "process", "tag", "thread", "raw", "threadtime")
     * @param buffer  ("main", "system", "radio", "events")
     * @param filters Spec(s). e.g. "chatty:*" shows only chatty messages,
     *                "*:S" shows only Silent message.
     */
    private void collectLog(List<String> output, String format, String buffer, String[] filters) {
        // Filter spec format: <tag>[:priority]
        output.clear();
        ArrayList<String> arguments = new ArrayList<String>();

        // Log format
        if (format == null) {
            // A null format falls back to time, whose timestamp prefix the crash pattern relies
            // on.
            format = "time";
        }
        arguments.add("-v");
        arguments.add(format);

        // Log buffer
        if (buffer != null) {
            arguments.add("-b");
            arguments.add(buffer);
        }

        // Filter spec
        if (filters != null) {
            for (String f : filters) {
                arguments.add(f);
            }
        }

        try {
            // Collect and write log
            ArrayList<String> commands = new ArrayList<String>();
            commands.add("logcat");
            // -d makes logcat dump the current buffer and exit, so the read loop below reaches end
            // of stream instead of blocking.
            commands.add("-d");
            commands.addAll(arguments);
            // exec with an array passes each argument separately, so no shell parsing takes place.
            Process process = Runtime.getRuntime().exec(commands.toArray(new String[]{}));
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG,
                    String.format(
                            "collectAndSendLog failed - format:%s, buffer:%s, filterSpecs:%s",
                            format, buffer, filters), e);
        }
    }

    public boolean hasForceCloseHappened() {
        // Limits the dump to error-priority messages from every tag.
        String[] filters = new String[]{"*:E"};
        ArrayList<String> collection = new ArrayList<String>();
        collectLog(collection, "time", null, filters);
        if (collection.size() <= 0)
            return false;
        Matcher matcher;
        boolean recorded;
        boolean wasForceClosed = false;
        for (String line : collection) {
            matcher = mPattern.matcher(line);
            if (matcher.matches()) {
                // A prefix seen on an earlier call is already stored as true and is skipped. A new
                // one is committed at once, so the same line makes this method return true only
                // once.
                recorded = mPrefs.getBoolean(matcher.group(1), false);
                if (!recorded) {
                    mPrefs.edit().putBoolean(matcher.group(1), true).commit();
                    wasForceClosed = true;
                }
            }
        }
        return wasForceClosed;
    }

    private String collectPhoneInfo() {
        // Produces three labelled lines, the first holding Build.BRAND; the string ends with a
        // newline.
        return String.format("Carrier:%s\nModel:%s\nFirmware:%s\n", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
    }   // end of  collectPhoneInfo()

    public boolean collect() {
        // Fills the shared mLastLogs list in place. collectLog clears it first, so each call
        // replaces the previous snapshot.
        ArrayList<String> collector = mLastLogs;
        collectLog(collector, null, null, null);
        return (collector.size() > 0);
    }

    public void sendLog(String emails, String subject, String body) {

        ArrayList<String> collector = mLastLogs;
        // With an empty snapshot nothing is sent and the caller gets no signal.
        if (collector.size() > 0) {
            Uri uri = Uri.parse("mailto:" + emails);
            // Body order: the caller's text, a blank line, the device info, then each log line on
            // its own line.
            StringBuilder sb = new StringBuilder(body);
            sb.append(LINE_SEPARATOR);
            final String information = collectPhoneInfo();
            sb.append(LINE_SEPARATOR).append(information);
            for (String line : collector) {
                sb.append(LINE_SEPARATOR);
                sb.append(line);
            }
            body = sb.toString();
            // ACTION_SENDTO with a mailto URI targets email apps; emails goes into the URI exactly
            // as given.
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_SUBJECT, subject);
            it.putExtra(Intent.EXTRA_TEXT, body);
            mContext.startActivity(it);
        }
    }

    /**
     * True when at least one activity can handle the intent.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /* have file attachment */
    public boolean sendLogFile(String to, String subject, String body,
                               String error, String file) {
        boolean doSendingSucceeded = false;
        ArrayList<String> collector = mLastLogs;
        if (collector.size() > 0) {
            // Here the log text starts from error, not body: error plus the device info and log
            // lines go to the file, while body is sent as the message text.
            StringBuilder sb = new StringBuilder(error);
            sb.append(LINE_SEPARATOR);
            final String infor = collectPhoneInfo();
            sb.append(LINE_SEPARATOR).append(infor);
            for (String line : collector) {
                sb.append(LINE_SEPARATOR);
                sb.append(line);
            }
            error = sb.toString();
            String filePath = file;
            try {
                // Overwrites any existing file at the path. If writing fails, the exception is
                // only printed and the file may be absent, in which case the mail goes out without
                // an attachment.
                FileWriter fstream = new FileWriter(filePath);
                BufferedWriter out = new BufferedWriter(fstream);
                out.write(error);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String[] emails = new String[]{to};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            File fileIn = new File(filePath);
            if (fileIn != null && fileIn.exists()) {
                // The file is shared as a content URI from FileProvider under this authority, so
                // it must sit in a folder that provider is set up to expose.
                Uri u = FileProvider.getUriForFile(mContext, "com.zenvetia.provider.worldictionary", fileIn);
                emailIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.setType("*/*");
            if (isIntentAvailable(mContext, emailIntent)) {
                mContext.startActivity(Intent.createChooser(emailIntent, null));
                // Reports true once a chooser has been started, not when the mail has actually
                // been sent.
                doSendingSucceeded = true;
            } else {
                emailIntent.setPackage(null);
                if (isIntentAvailable(mContext, emailIntent)) {
                    mContext.startActivity(Intent.createChooser(emailIntent, null));
                    doSendingSucceeded = true;
                } else {
                    doSendingSucceeded = false;
                }
            }
        }
        return doSendingSucceeded;
    }   // end of  sendLogFile()

} // end of class LogCollector

/*
 * Wraps one Apache Commons Net FTPClient to fetch a single remote file into a local path and
 * report progress through a listener. connect() logs in with the stored host and credentials, then
 * sets active mode, binary type and a large buffer. download() and getFtpFileSize() call connect()
 * themselves when the client is not connected. download() first asks the server for the file size,
 * then streams the transfer through a counting stream that turns each write into a percentage.
 * setHost and setLoginInfo only take effect on the next connect.
 */
package com.zenvetia.worldpenscan.utility;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpManager {

    private final static String TAG   = "FtpManager";
    private final static boolean DEBUG = false;
    /**
     * Created in the constructor and created again by connect() if null; every method works on
     * this one client and its connection state.
     */
    FTPClient ftpClient;

    private String host = "ftp.example";
    private String user = "demo_user";
    private String password = "PASSWORD_PLACEHOLDER";

    /**
     * Transfer buffer size in bytes, applied after each successful login.
     */
    private int BUFFSIZE = 65535;
    /**
     * Data-connection timeout in milliseconds, set before every download.
     */
    private int TIMEOUT = 15000;

    public FtpManager(){
        ftpClient = new FTPClient();
    }

    public void setLoginInfo(String user, String password) {
        this.user = user;
        this.password= password;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns true only when the control connection opens and login succeeds; any socket or I/O
     * error is printed and yields false. Transfer settings are applied only after a successful
     * login.
     */
    public boolean connect(){
        if (ftpClient == null)
            ftpClient = new FTPClient();

        boolean success = false;
        try {
            ftpClient.connect(host);
            success = ftpClient.login(user, password);
            if (success){
                ftpClient.enterLocalActiveMode();
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                ftpClient.setBufferSize(BUFFSIZE);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public void disconnect(){
        if (ftpClient != null){
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * int: file download progress.
     */
    public static interface OnDownloadListener{
        public void onDownloading(int perscent);
        public void onDownloadFinish();
        public void onDownloadFault();
    }

    /**
     * Ends with exactly one call to onDownloadFinish or onDownloadFault. Before it, onDownloading
     * is called for each write when the size is known. Any exception, including one from the size
     * lookup or from opening the output file, ends in onDownloadFault.
     */
    public void download(String remoteFilePath, String outputFilePath, final OnDownloadListener listener){
        try{
            if (!ftpClient.isConnected()){
                connect();
            }
            ftpClient.setDataTimeout(TIMEOUT);

            // A size of 0 means the path did not list as exactly one regular file; the download
            // still runs but reports no progress.
            long ftpFileSize = getFtpFileSize(remoteFilePath);

            FileOutputStream fos = new FileOutputStream(outputFilePath);
            CountingOutputStream cos = new CountingOutputStream(fos){
                @Override
                protected void beforeWrite(int n) {
                    super.beforeWrite(n);
                    // Skips progress when the size is unknown, which also avoids dividing by zero.
                    if (ftpFileSize <= 0) return;
                    // super.beforeWrite has already added n to the count, so the figure includes
                    // this chunk: 51200 bytes written of 204800 gives 5120000/204800 = 25.
                    int perscent = (int) (Math.round(this.getCount() * 100)/ftpFileSize);
                    listener.onDownloading(perscent);
                }
            };
            boolean download = ftpClient.retrieveFile(remoteFilePath,cos);
            // Closed before the listener is told, so the file is complete when onDownloadFinish
            // runs.
            fos.close();
            if (download){
                listener.onDownloadFinish();
            }else{
                listener.onDownloadFault();
            }

        }
        catch (SocketException e) {
            listener.onDownloadFault();
            e.printStackTrace();
        } catch (IOException e) {
            listener.onDownloadFault();
            e.printStackTrace();
        } catch (Exception e) {
            listener.onDownloadFault();
            e.printStackTrace();
        }
    }

    /**
     * Connects first if needed and ignores the result of connect(). A directory, a missing path or
     * several matching entries all give 0.
     */
    public long getFtpFileSize(String filepath) throws Exception{
        if (!ftpClient.isConnected()){
            connect();
        }

        FTPFile[] ftpFiles = ftpClient.listFiles(filepath);
        if (ftpFiles.length != 1) return 0;
        return (ftpFiles[0].isFile()) ? ftpFiles[0].getSize() : 0;
    }

    //debug
    private static void log(String msg){
        if(DEBUG)   Log.d(TAG, msg);
    }
}

/*
 * One shared object, its Context ignored; the setters store values that sendTrace only writes to
 * the debug log.
 */
package com.zenvetia.piwikaar;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Piwik analytics tracker library: it keeps the visit's values and logs each
 * trace it would send, and sends nothing to any server.
 */
public class PiwikObject {

	private static PiwikObject sInstance;

	private String mDeviceInfo, mRes, mUserID, mUniqueID, mIDSite, mServer, mURL;

	public static PiwikObject getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PiwikObject();
		}
		return sInstance;
	}

	public void setDeviceInfo(String aUserAgent) { mDeviceInfo = aUserAgent; }

	public void setRes(String aRes) { mRes = aRes; }

	public void setUserID(String aUserID) { mUserID = aUserID; }

	public void setUniqueID(String aUniqueID) { mUniqueID = aUniqueID; }

	public void setIDSite(String aIDSite) { mIDSite = aIDSite; }

	public void setTraceServerAddress(String aAddress) { mServer = aAddress; }

	public void setURL(String aURL) { mURL = aURL; }

	public void sendTrace() {
		Log.d("PiwikObject", "trace not sent (stand-in): site " + mIDSite + " url " + mURL + " res " + mRes
				+ " user " + mUserID + "/" + mUniqueID + " server " + mServer + " agent " + mDeviceInfo);
	}
}

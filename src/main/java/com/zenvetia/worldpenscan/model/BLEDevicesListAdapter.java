/*
 * Feeds a ListView with nearby Bluetooth devices, one row per device showing its name, address and
 * signal strength. The device list and the RSSI list are parallel: getView reads both at the same
 * position, so the RSSI list must hold at least as many entries as the device list. Both lists are
 * kept by reference rather than copied, so the caller changes them and then notifies the adapter
 * to redraw.
 */
package com.zenvetia.worldpenscan.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

import java.util.ArrayList;

public class BLEDevicesListAdapter extends BaseAdapter {
	/**
	 * Held by reference; its size alone drives getCount.
	 */
	private ArrayList<BluetoothDevice> mLeDevices;
	private ArrayList<Integer> mRSSI;
	private LayoutInflater mInflater;
	/**
	 * Holder for the row currently being bound; it is reassigned on every getView call, so it
	 * carries nothing from one row to the next.
	 */
	private ViewTag mViewTag;

	public BLEDevicesListAdapter(Context context,
			ArrayList<BluetoothDevice> devices, ArrayList<Integer> rssilist) {
		super();
		mLeDevices = devices;
		mRSSI = rssilist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever devices are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated once and its three text views are cached in a tag; a recycled row
		// reuses that tag instead of searching its layout again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_device, null);

			mViewTag = new ViewTag((TextView) convertView
					.findViewById(R.id.device_name), (TextView) convertView
					.findViewById(R.id.device_address),
					(TextView) convertView.findViewById(R.id.device_rssi));
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}

		BluetoothDevice device = mLeDevices.get(position);
		// For example, an RSSI entry of -67 is shown as RSSI:-67.
		final String rssi = "RSSI:" + mRSSI.get(position).toString();
		final String deviceNmae = device.getName();
		final String deviceAddress = device.getAddress();
		// The name is shown only when non-empty; otherwise the name field is cleared so a recycled
		// row does not keep its previous device's name.
		if (deviceNmae != null && deviceNmae.length() > 0)
			mViewTag.mDeviceName.setText(deviceNmae);
		else
			mViewTag.mDeviceName.setText("");
		mViewTag.mDeviceAddress.setText(deviceAddress);
		mViewTag.mDeviceRSSI.setText(rssi);

		return convertView;
	}

	public BluetoothDevice getDevice(int position) {
		return mLeDevices.get(position);
	}

	class ViewTag {
		TextView mDeviceName;
		TextView mDeviceAddress;
		TextView mDeviceRSSI;

		public ViewTag(TextView mDName, TextView mDAddress, TextView mDrssi) {
			this.mDeviceName = mDName;
			this.mDeviceAddress = mDAddress;
			this.mDeviceRSSI = mDrssi;
		}
	}
}

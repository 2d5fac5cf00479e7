/*
 * addDevice fills two parallel lists that getView reads at the same index.
 */
package com.zenvetia.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The pens found by one BLE search, each once, with the signal strength it was first seen with.
 */
public class LeDeviceListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
    /**
     * mRssis.get(i) always belongs to mLeDevices.get(i): only addDevice and clear change the
     * lists, and always both together.
     */
    private final ArrayList<Integer> mRssis = new ArrayList<Integer>();

    public LeDeviceListAdapter(Context context) {
        mContext = context;
    }

    public void addDevice(BluetoothDevice device, int rssi) {
        // contains uses BluetoothDevice equality, which compares addresses, so a device seen again
        // keeps its first RSSI.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
            mRssis.add(rssi);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
        mRssis.clear();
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
        // Positions serve as ids, so an id names a different device after clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        BluetoothDevice device = mLeDevices.get(position);
        // A device with no name shows the text "null" on its first line, for example "null", a
        // line break, then the address and "  -60 dBm".
        view.setText(device.getName() + "\n" + device.getAddress() + "  " + mRssis.get(position) + " dBm");
        return view;
    }
}

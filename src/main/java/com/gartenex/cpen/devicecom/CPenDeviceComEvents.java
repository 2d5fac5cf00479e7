/*
 * Callbacks through which both transports report connection state, pen data, firmware version and
 * battery state to the application.
 */
package com.gartenex.cpen.devicecom;

public interface CPenDeviceComEvents {
	void PenConnect();
	void PenDisconnect();
	void NewPenPacket(byte[] pkt);
    /**
     * USB reuses one receive buffer, so only the first length bytes are valid, and they change on
     * the next read.
     */
    void NewPenPacketUsb(byte[] pkt, int length);
    void FirmWareInfo(String firnwareInfo);
    void BatteryInfo(String batteryLevel, String charging);
}

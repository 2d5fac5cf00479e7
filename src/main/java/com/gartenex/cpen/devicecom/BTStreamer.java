/*
 * Reads framed pen packets from a connected Bluetooth socket on its own thread, decodes them and
 * passes them to the CPenDeviceComEvents listener. run first writes two single-byte commands, then
 * calls readDataFromSocket in a loop. Each call reads a header, reads the payload, verifies its
 * checksum and routes the packet by message ID to the firmware, battery or generic packet
 * callbacks. The loop ends when a read throws, an empty payload arrives on API 17 or later, or
 * close sets the shared terminate flag. This thread then closes the streams and the socket.
 */
package com.gartenex.cpen.devicecom;

import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class BTStreamer extends Thread {

    private String              LOGTAG="BTStreamer";
    private CPenDeviceComEvents m_cpde = null;
    BluetoothSocket     m_socket        ;
    DataInputStream     m_is            ;
    OutputStream        m_os            ;
    boolean             terminate = false;

    char[] m_btHdr = new char[BTPenPacket.MAX_USB_MSG_LEN];

    short m_bytesOfHdrRead = 0;
    short m_PLLength;
    short m_bytesOfPLRead;
    /**
     * Message IDs are read from payload bytes 4 and 5; any other ID is passed through as a raw pen
     * packet.
     */
    short BT_INFO_MSG_ID=(short)0x7001;
    short BATTERY_STATUS_MSG_ID =(short)0x6000;

    protected BTStreamer(  BluetoothSocket s, CPenDeviceComEvents cpde ) {
        m_cpde = cpde;
        m_socket = s;

        try
        {
            // The ForgivingDataInputStream wrapper makes the single-byte reads behind the header
            // fields wait for data instead of throwing EOFException at a momentary end of stream.
            m_is = new DataInputStream( new ForgivingDataInputStream( m_socket.getInputStream() ) );
            m_os = new DataOutputStream( m_socket.getOutputStream() );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean send(byte[] data)
    {
        try
        {
            m_os.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The checksum is the sum of all payload bytes taken unsigned, truncated to 16 bits; e.g.
     * payload 0xFF, 0x02 sums to 0x101 and matches a header checksum of 0x0101.
     */
    boolean isChecksumValid(BTPenPacket pkt) {
        int sum = 0;
        for (int i=0; i < pkt.payloadLength; i++) {
            int payLoadByte = (0xff & pkt.payload[i]);
            sum += payLoadByte;
        }
        return (sum & 0xFFFF) == pkt.payloadChecksum  ;
    }

    private void readBytes(byte[] buffer, int len) throws IOException {
        // read may return fewer bytes than asked for, so it keeps reading into the rest of the
        // buffer until len bytes have arrived.
        int r = m_is.read(buffer, 0, len), i;

        for (i = r; i < len ; i+= r) {
            r = m_is.read(buffer, i, len-i);
        }
    }

    /**
     * Field order must match the wire: type, sequence, payload length, checksum, each two bytes
     * little-endian, eight bytes in total.
     */
    private void readHeader(BTPenPacket pkt) throws IOException {
        pkt.type = BTPenPacket.readShortToInt(m_is);
        pkt.sequence = BTPenPacket.readShortToInt(m_is);
        pkt.payloadLength = BTPenPacket.readShortToInt(m_is);
        pkt.payloadChecksum = BTPenPacket.readShortToInt(m_is);
    }

    private void readPayload(BTPenPacket pkt) throws IOException {
        pkt.payload = new byte[pkt.payloadLength];
        readBytes(pkt.payload, pkt.payloadLength);
    }

    void readDataFromSocket() throws IOException {

        BTPenPacket pkt = new BTPenPacket();

        readHeader(pkt);

        // An oversized length is rejected before any payload buffer is allocated, and the packet
        // is dropped.
        if (pkt.payloadLength > BTPenPacket.MAX_USB_MSG_LEN) {
            Log.e(LOGTAG,"*** packet.payloadLength > MAX_USB_MSG_LEN");
            return;
        }

        readPayload(pkt);

        // Packets with a wrong checksum are dropped, leaving only the log line.
        if (!isChecksumValid(pkt)) {
            Log.e(LOGTAG,"*** Invalid checksum of payload\n");
            return;
        }

        if (m_cpde != null) {
            byte[] data = pkt.payload;
            // On API 17 or later an empty payload ends the read loop after this call returns.
            if (Build.VERSION.SDK_INT >= 17 && data.length == 0)
                terminate = true;

            if (data != null && data.length > 0) {
                int MsgID = 0;
                // Shorter payloads keep MsgID 0, which matches neither known ID, so they go to
                // NewPenPacket.
                if (data.length >= 6) {
                    MsgID=data[5];
                    MsgID=MsgID&0xff;
                    // The ID is little-endian, with byte 4 low and byte 5 high; e.g. data[4]=0x01
                    // and data[5]=0x70 give 0x7001, the firmware info ID.
                    MsgID=(MsgID<<8)|((int)data[4]&0xff);
                    MsgID=MsgID & 0xffff;
                }
                Integer valueMsgID=MsgID;
                CLog.LogD(LOGTAG, "MSG ID: " + valueMsgID.toString());
                if(MsgID== BT_INFO_MSG_ID)
                {
                    CLog.LogD(LOGTAG, "BT_INFO_MSG_ID");
                    // The firmware version is byte 3 as major and byte 2 as minor, both written in
                    // hex; e.g. 0x02 and 0x05 give "2.05", since a zero is inserted when the minor
                    // value is 9 or less.
                    Integer firstValue=(int)data[3];
                    String firstDigit=Integer.toHexString(firstValue);
                    Integer secondValue=(int)data[2];
                    String secondDigit=Integer.toHexString(secondValue);
                    if(secondValue<=9)
                    {
                        String firmwareVersion=firstDigit+"."+"0"+secondDigit;
                        CLog.LogD(LOGTAG, firmwareVersion);
                        m_cpde.FirmWareInfo(firmwareVersion);
                    }
                    else
                    {
                        String firmwareVersion=firstDigit+"."+secondDigit;
                        CLog.LogD(LOGTAG, firmwareVersion);
                        m_cpde.FirmWareInfo(firmwareVersion);
                    }
                }
                else if(MsgID==BATTERY_STATUS_MSG_ID)
                {
                    CLog.LogD(LOGTAG, "BATTERY_STATUS_MSG_ID");
                    // Battery status reads bytes up to index 13, so shorter payloads are dropped.
                    if (data.length < 14) {
                        Log.e(LOGTAG,"*** Battery status payload too short");
                        return;
                    }
                    ByteBuffer bufferCharging=ByteBuffer.allocate(12);
                    // The level is byte 6 read unsigned and the charging state is byte 10 as a
                    // decimal string; e.g. 0x40 and 0x01 give "64" and "1".
                    Short batteryLevel=(short)data[6];
                    batteryLevel=(short)(batteryLevel & 0xff);
                    bufferCharging.put(data[10]);
                    bufferCharging.put(data[11]);
                    bufferCharging.put(data[12]);
                    bufferCharging.put(data[13]);
                    Integer IntegerChargingStatus=(int)data[10];
                    String charging=IntegerChargingStatus.toString();
                    m_cpde.BatteryInfo(batteryLevel.toString(), charging);
                }
                else
                {
                    // Every other message is forwarded as the whole payload, without the header.
                    m_cpde.NewPenPacket(pkt.payload);
                }
            }
        }

    }

    public void run() {
        CLog.LogI(LOGTAG, "start thread");
        byte[] b = new byte[1];
        b[0] = 0x20;
        // Two single-byte commands are written to the pen before reading begins; their results are
        // not checked.
        send(b);
        b[0] = (byte)0xba;
        send(b);

        while(! terminate) {
            try
            {
                readDataFromSocket();
            } catch (IOException e) {
                // Any read failure, including a closed socket, ends the loop.
                terminate = true;
            }
        }

        try
        {
            // The streams and socket are closed here, on the reading thread, once the loop has
            // ended.
            if(m_is != null)
                m_is.close();
            if(m_os != null)
                m_os.close();
            if(m_socket != null)
                m_socket.close();
        } catch (IOException e) {
            CLog.LogD(LOGTAG, "IOException before exit thread");
            e.printStackTrace();
        }

        CLog.LogI(LOGTAG, "exit thread");
    }

    public void close() {
        CLog.LogD(LOGTAG, "ending thread");
        // Only sets the flag; a blocked read continues until data arrives or BTDevice.close closes
        // the socket.
        terminate = true;
    }
}

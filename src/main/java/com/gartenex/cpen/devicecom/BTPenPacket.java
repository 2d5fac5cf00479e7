/*
 * Holds one decoded Bluetooth pen packet: an eight-byte header of four little-endian 16-bit
 * fields, followed by payloadLength payload bytes.
 */
package com.gartenex.cpen.devicecom;

import java.io.DataInputStream;
import java.io.IOException;

class BTPenPacket {
    public int      type;
    public int      sequence;
    public int      payloadLength;
    public int      payloadChecksum;
    public byte[]   payload;

    public static int   BT_HEADER_SIZE = 8;
    /**
     * Upper bound on payloadLength that BTStreamer accepts; packets declaring more are dropped
     * after their header.
     */
    public static int   MAX_USB_MSG_LEN = 1060;

    // reads a little-endian unsigned 16-bit value
    protected static int readShortToInt(DataInputStream is) throws IOException {
        short v1 = (short)((short)(is.readByte()) & 0xff);
        short v2 = (short)((short)(is.readByte()) & 0xff);
        // Example: bytes 0x34 then 0x12 give 0x1234.
        return  ((v2 << 8) | v1) & 0xffff;
    }

};

/*
 * Makes single-byte reads wait through end of stream: when the wrapped stream reports no data,
 * read sleeps in 200 ms steps until available reports bytes, then reads again. Any exception
 * yields 0 instead of propagating. Only the no-argument read changes; array reads from
 * DataInputStream go to the wrapped stream directly.
 */
package com.gartenex.cpen.devicecom;

import java.io.DataInputStream;
import java.io.InputStream;

class ForgivingDataInputStream extends DataInputStream {
    protected ForgivingDataInputStream(InputStream in) {
        super(in);
    }

    public int read() {
        try {
            while (true) {
                int b = super.read();

                if (b >= 0) {
                    return b;
                }

                // end of stream: wait until more data becomes available
                for ( ; this.available() == 0 ; ) {
                    try {
                        Thread.currentThread();
                        Thread.sleep(200);
                    } catch( Exception e ) { }
                }
            }
        } catch(Exception e) {
            return 0;
        }
    }
}

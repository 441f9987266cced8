/*
 * Reads little-endian ints, one-byte booleans and length-prefixed UTF-8 strings, which is the
 * layout DataWriter produces.
 */
package app.story.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Helper for reading primitives from a stream
 */
public class DataReader {

    private DataInputStream input;

    public DataReader(InputStream input) {
        this.input = new DataInputStream(input);
    }

    public boolean readBoolean() throws IOException {
        // Only the byte value 1 reads as true; 0 and every other value read as false.
        return input.readByte() == 1;
    }

    public int readInt() throws IOException {
        // DataInputStream reads big-endian, so the bytes are reversed: the stream bytes 01 00 00
        // 00 give 1.
        return Integer.reverseBytes(input.readInt());
    }

    public String readString() throws IOException {
        // The prefix counts encoded bytes, not characters. A negative length throws when the array
        // is created.
        int length = readInt();
        byte[] buffer = new byte[length];
        input.readFully(buffer);
        return new String(buffer, Charset.forName("UTF-8"));
    }
}

/*
 * Writes ints, booleans and strings in the little-endian, length-prefixed layout that DataReader
 * reads back.
 */
package app.story.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class DataWriter {

    private DataOutputStream output;

    public DataWriter(OutputStream output) {
        this.output = new DataOutputStream(output);
    }

    public void writeBoolean(boolean value) throws IOException {
        // True is written as byte 1 and false as byte 0, which matches the reader's test for 1.
        output.writeByte( value ? 1: 0 );
    }

    public void writeInt(int value) throws IOException {
        // Reversing the bytes before the big-endian write puts the low byte first, so 1 becomes
        // the bytes 01 00 00 00.
        output.writeInt(Integer.reverseBytes(value));
    }

    public void writeString(String value) throws IOException {
        // A null string is stored as an empty one, so it reads back as an empty string rather than
        // null.
        if(value == null) {
            value = "";
        }
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        // the length prefix is the encoded byte count, as the reader expects
        writeInt(bytes.length);
        output.write(bytes);
    }

}

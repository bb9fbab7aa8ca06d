/*
 * Packs three strings into a byte array and reads them back. Each string is written with
 * DataOutputStream.writeUTF, so fromBytes must read them in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* Holds three strings that can be serialized to and from bytes.
*/
public final class TripleRecord {

    /**
     * The empty defaults let a record made with the no-argument constructor still be written.
     */
    private String first = "";
    private String second = "";
    private String third = "";

    public TripleRecord() {
    }

    public TripleRecord(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }

    public final String getThird() {
        return third;
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baos);

        // writeUTF throws NullPointerException on a null field, and UTFDataFormatException when a
        // string encodes to more than 65535 bytes.
        dout.writeUTF(first);
        dout.writeUTF(second);
        dout.writeUTF(third);

        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
        // written.
        baos.close();
        dout.close();

        return baos.toByteArray();
    }

    public static TripleRecord fromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream din = new DataInputStream(bais);
        TripleRecord trip = new TripleRecord();

        // Bytes that hold fewer than three strings raise EOFException.
        trip.first = din.readUTF();
        trip.second = din.readUTF();
        trip.third = din.readUTF();

        bais.close();
        din.close();

        return trip;
    }

}

/*
 * Reads and writes unsigned bytes and shorts on a ByteBuffer by masking to widen on read and
 * truncating on write; a read past the limit returns 0, the same as a stored zero.
 */
package app.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteBufferUtils {

    public static short readUnsignedByte(ByteBuffer buffer) {
        try {
            return (short) (buffer.get() & 0xff);
        } catch (BufferUnderflowException e) {
            //ignore edge case
        }
        return 0;
    }

    public static int readUnsignedShort(ByteBuffer buffer) {
        try {
            int i = buffer.getShort();
            // The mask undoes sign extension, so the stored bits 0xFFFF, read as -1, become 65535.
            return i & 0xffff;
        } catch (BufferUnderflowException e) {
            //ignore edge case
            return 0;
        }
    }

    public static void writeByte(ByteBuffer buffer, short val) {
        buffer.put((byte) val);
    }

    public static void writeUnsignedShort(ByteBuffer buffer, int val) {
        buffer.putShort((short) (val & 0xffff));
    }

}

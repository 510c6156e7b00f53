/*
 * Serializes primitives, arrays, strings and Marshallable objects into one growable byte array,
 * big-endian, and reads them back. writePos marks the end of written data and readPos the next
 * byte to read, so the unread bytes always lie between the two. Reads that run out of data throw
 * UnexpectedEOFException and put readPos back where it was before the call, so a failed read
 * consumes nothing. The format has no type tags, so values must be read back in the same order and
 * with the same methods that wrote them. Static helpers load a whole file into a Marshaller, or
 * marshal one object and write its packed bytes to a file.
 */
package de.selvodor.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Custom Marshalling class
 * Data needs to be read in the same order as it was written!
 *
 */
public class Marshaller implements Cloneable {

    /**
     * Size of the initial buffer, and the smallest amount growIfNeeded asks grow to add.
     */
    public final static int CHUNK_SIZE = 1024;
    /**
     * As an int this is -1. It is written as the length prefix of a null array, and no real array
     * length can be negative.
     */
    public final static int ARRAY_NULL_INDICATOR = 0xffffffff;
    /**
     * Booleans take one byte each, but toBoolean reads any nonzero byte as true, so only 0x00
     * decodes to false.
     */
    public final static byte TRUE_INDICATOR = (byte)0xff;
    public final static byte FALSE_INDICATOR = 0x00;
    /**
     * Written before a nullable object. Through toBoolean, 0xff reads back as true, meaning "is
     * null", and 0x00 reads back as false.
     */
    public final static byte OBJECT_NOT_NULL_INDICATOR = 0x00;
    public final static byte OBJECT_NULL_INDICATOR = (byte)0xff;

    /**
     * Backing storage, often longer than writePos. Only indices readPos to writePos-1 hold unread
     * data.
     */
    private byte[] buffer;
    private int writePos;
    private int readPos;

    // Exceptions
    public static class UnexpectedEOFException extends ArrayIndexOutOfBoundsException {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Extends ArrayIndexOutOfBoundsException, so handlers for that type also catch it.
		 */
		public UnexpectedEOFException() {
			super("Reading past end of buffer");
		}
    }
    
    public static class ConstantMarshallableDemarshallingException extends IllegalStateException {
		private static final long serialVersionUID = 1L;
		
		public ConstantMarshallableDemarshallingException() {
    		super("This is a const or abstract object - please use the appropriate constructor or create method to unmarshal this object.");
    	}
    }
    
    /**
     * Only builds the exception; the caller has to throw it.
     */
    public static ConstantMarshallableDemarshallingException createConstantMarshallableDemarshallingException() {
    	return new ConstantMarshallableDemarshallingException();
    }
    
    // Static access
    public static Marshaller loadFromFile(final File file) throws IOException {
    	try (final FileInputStream fis = new FileInputStream(file);
    			final BufferedInputStream bufferedInputStream = new BufferedInputStream(fis)) {
    		// The array is sized to the file length and handed to the byte-array constructor,
    		// which makes every byte of it unread data from position 0.
    		final byte[] data = new byte[(int)file.length()];
    		bufferedInputStream.read(data);

    		return new Marshaller(data);
    	}
    }
    
    public static byte[] writeToFile(Marshallable m, final File file) throws IOException {
    	try (final FileOutputStream fos = new FileOutputStream(file);
    			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos)) {
    		// A fresh Marshaller, so the file holds exactly the bytes m writes. The same packed
    		// array is also returned to the caller.
    		Marshaller ms = new Marshaller();
    		ms.writeMarshallable(m);

    		final byte[] data = ms.pack();
    		bufferedOutputStream.write(data);
    		return data;
    	}
    }
    
    // Constructor
    public Marshaller() {
        this.init();
    }

    public Marshaller(byte[] data) {
        // The given array becomes the buffer itself, not a copy, so changing it afterwards changes
        // what is read.
        this.init(data);
    }

    // Initializing
    public synchronized void init() {
        this.buffer = new byte[Marshaller.CHUNK_SIZE];
        this.writePos = 0;
        this.readPos = 0;
    }

    public synchronized void init(byte[] data) {
        this.buffer = data;
        // Every byte of data counts as written and unread.
        this.writePos = (null == data)?0:data.length;
        this.readPos = 0;
    }

    // Helper

    public synchronized int size() {
    	// Number of bytes still available to read.
    	return this.writePos - this.readPos;
    }
    
    /**
     * Takes a long so callers can pass 4L * count without int overflow. A negative count, for
     * example from a corrupt length prefix, fails the same way as a too-large one, before any
     * array is allocated.
     */
    private void ensureReadable(long bytesNeeded) {
    	if (bytesNeeded < 0 || bytesNeeded > this.size()) {
    		throw new UnexpectedEOFException();
    	}
    }
    
    protected void grow() {
    	this.grow(Marshaller.CHUNK_SIZE);
    }
    
    /**
     * Note that this function will not free the memory previously used, but simply free the area before readPos
     * @param size
     */
    protected void grow(int size) {
    	// Unread bytes are always moved to index 0. If the space already consumed before readPos
    	// is at least size, they shift within the same array. Example: length 1024, readPos 1000,
    	// writePos 1024, size 1024 fails that test, but size 10 shifts 24 bytes down and leaves
    	// 1000 free. Otherwise a new array of length buffer.length + size is made. Either way the
    	// free space is enough, because growIfNeeded passes at least the shortfall.
    	int used = this.writePos - this.readPos;
    	if (size <= this.readPos) {
    		// Shift
    		for (int i = 0; i < used; i++) {
    			// Copying forward in place is fine, because each source index is at or after its
    			// target.
    			this.buffer[i] = this.buffer[i + this.readPos];
    		}
    		
    		this.writePos -= this.readPos;
    		this.readPos = 0;
    	} else {
    		// Buffer Copy and Shift
    		byte[] temp = new byte[this.buffer.length + size];
    		for (int i = 0; i < used; i++) {
    			temp[i] = this.buffer[i + this.readPos];
    		}
    		
    		this.buffer = temp;
    		this.writePos -= this.readPos;
    		this.readPos = 0;
    	}
    }
    
    protected void growIfNeeded(int amountNeeded) {
        // Shortfall past the array end. Example: writePos 1022, length 1024, writeInt needs 4,
        // giving 4+1022-1024 = 2, so grow(1024) is called.
        final int grow = amountNeeded + this.writePos - this.buffer.length;
        if (0 < grow) {
        	this.grow(Math.max(grow, Marshaller.CHUNK_SIZE));
        }
    }

    public synchronized byte[] pack() {
        // Copies only the unread bytes out.
        byte[] b = new byte[this.writePos - this.readPos];
        for (int i = 0; i < b.length; i++) {
            b[i] = this.buffer[i + this.readPos];
        }

        // Clear Values
        this.writePos = this.readPos = 0;
        return b;
    }

    public synchronized void trimToSize() {
        // Bytes before readPos are dropped, and the buffer becomes exactly as long as the unread
        // data. The next write will therefore grow it.
        this.init(this.pack());
    }

    // Byte
    
    public synchronized void writeByte(byte value){
    	this.growIfNeeded(1);
        this.buffer[this.writePos++] = value;
    }

    public synchronized byte readByte() {
    	final int readPos = this.readPos;
    	try {
    		// readPos only advances when a byte is actually there.
    		if (this.writePos <= this.readPos) {
                throw new UnexpectedEOFException();
            }
            return this.buffer[this.readPos++];
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    // Boolean helpers
    
    public static byte toByte(boolean value) {
    	return value?Marshaller.TRUE_INDICATOR:Marshaller.FALSE_INDICATOR;
    }
    
    public static boolean toBoolean(byte value) {
    	return 0 != value;
    }
    
    // Boolean
    public synchronized void writeBoolean(boolean bool) {
        this.writeByte(Marshaller.toByte(bool));
    }

    public synchronized boolean readBoolean() {
        return Marshaller.toBoolean(this.readByte());
    }

    // Numeric Types
    
    public synchronized void writeShort(short value) {
        this.growIfNeeded(2);
        // High byte first: 0x1234 is written as 12 34.
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 8));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 0));
    }
    
    /**
     * Java evaluates the operands left to right, so the first byte read is the high one. The cast
     * to short sign-extends: bytes ff fe give 0xfffe, which becomes -2. If the second byte is
     * missing, readPos returns to before the first.
     */
    public synchronized int readShort() {
    	final int readPos = this.readPos;
    	try {
    		return (short) (
                ((this.readByte() & 0xff) << 8) |
                ((this.readByte() & 0xff) << 0));
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    public synchronized void writeInt(int value) {
        this.growIfNeeded(4);
        // Big-endian: 0x01020304 is written as 01 02 03 04.
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 24));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 16));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 8));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 0));
    }
    
    public synchronized int readInt() {
    	final int readPos = this.readPos;
    	try {
    		// With three bytes left, the fourth readByte throws and the catch restores readPos, so
    		// the three bytes are not consumed.
    		return
                ((this.readByte() & 0xff) << 24) |
                ((this.readByte() & 0xff) << 16) |
                ((this.readByte() & 0xff) << 8) |
                ((this.readByte() & 0xff) << 0);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    public synchronized void writeLong(long value) {
        this.growIfNeeded(8);
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 56));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 48));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 40));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 32));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 24));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 16));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 8));
        this.buffer[this.writePos++] = (byte)(0xff & (value >> 0));
    }

    public synchronized long readLong() {
    	final int readPos = this.readPos;
    	try {
    		// Each byte is widened to long before shifting. An int shifted by 56 would shift by
    		// only 24 in Java and corrupt the result.
    		return	((long)(this.readByte() & 0xff) << 56) |
                ((long)(this.readByte() & 0xff) << 48) |
                ((long)(this.readByte() & 0xff) << 40) |
                ((long)(this.readByte() & 0xff) << 32) |
                ((long)(this.readByte() & 0xff) << 24) |
                ((long)(this.readByte() & 0xff) << 16) |
                ((long)(this.readByte() & 0xff) << 8)  |
                ((long)(this.readByte() & 0xff) << 0);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    public synchronized void writeFloat(float value) {
        // Raw bits keep NaN payloads exact, and readFloat reverses them bit for bit.
        this.writeInt(Float.floatToRawIntBits(value));
    }

    public synchronized float readFloat() {
        return Float.intBitsToFloat(this.readInt());
    }

    public synchronized void writeDouble(double value) {
    	// Same raw-bit round trip as the float methods, in eight bytes.
    	this.writeLong(Double.doubleToRawLongBits(value));
    }

    public synchronized double readDouble() {
        return Double.longBitsToDouble(this.readLong());
    }
    
    // Char
    
    public synchronized void writeChar(char value) {
    	// A char takes four bytes here, not two: 'A' becomes 00 00 00 41. Only readChar decodes it
    	// correctly.
    	this.writeInt(value);
    }
    
    public synchronized char readChar() {
    	// The cast keeps the low 16 bits.
    	return (char)this.readInt();
    }

    // Fixed-Length Arrays
    
    public synchronized void writeFixedLengthBytesArray(byte[] b, int length) {
        // Writes the first length bytes of b with no length prefix, so the reader must already
        // know the count.
        this.growIfNeeded(length);
        for (int i = 0; i < length; i++) {
            this.buffer[this.writePos++] = b[i];
        }
    }
    
    public synchronized void writeFixedLengthBytesArray(byte[] b) {
    	this.writeFixedLengthBytesArray(b, b.length);
    }
    
    public synchronized byte[] readFixedLengthBytesArray(int length) {
    	final int readPos = this.readPos;
    	try {
    		// Checked up front so a bad length fails before allocating.
    		this.ensureReadable(length);
	    	final byte[] b = new byte[length];
	        for (int i = 0; i < length; i++) {
	            b[i] = this.readByte();
	        }
	        return b;
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    public synchronized void writeFixedLengthBooleanArray(boolean[] values) {
    	// One byte per value, using the true and false indicator bytes.
    	final byte[] b = new byte[values.length];
	    for (int i = 0; i < values.length; i++) {
	    	b[i] = Marshaller.toByte(values[i]);
	    }
	    this.writeFixedLengthBytesArray(b, b.length);
    }
    
    public synchronized boolean[] readFixedLengthBooleanArray(int length) {
    	final int readPos = this.readPos;
    	try {
    		// Each boolean takes one byte, so length bytes must remain.
    		this.ensureReadable(length);
    		final boolean[] b = new boolean[length];
	        for (int i = 0; i < length; i++) {
	        	b[i] = Marshaller.toBoolean(this.readByte());
	        }
	        return b;
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    public synchronized void writeFixedLengthIntArray(int[] values){
    	// Grows once for the whole array, so the writeInt calls below find room without growing
    	// again.
    	this.growIfNeeded(4 * values.length);
    	for(final int value:values){
    		this.writeInt(value);
    	}
    }

    public synchronized int[] readFixedLengthIntArray(int length) {
    	final int readPos = this.readPos;
    	try {
    		// Each int takes four bytes. The 4L keeps the product from overflowing: a prefix of
    		// 0x7fffffff asks for 8589934588 bytes and fails cleanly.
    		this.ensureReadable(4L * length);
    		final int[] b = new int[length];
	        for (int i = 0; i < length; i++) {
	        	b[i] = this.readInt();
	        }
	        return b;
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    // Variable Length Byte-Arrays (including null)
    
    public synchronized void writeVariableLengthByteArray(byte[] b) {
        // Special Case: Null-Arrays
        if (null == b) {
            // A null array is just the -1 prefix with no body.
            this.writeInt(Marshaller.ARRAY_NULL_INDICATOR);
        } else {
        	// Reserves prefix and body together. Example: {7, 8} is written as 00 00 00 02 07 08.
        	this.growIfNeeded(b.length + 4);
        	this.writeInt(b.length);
            this.writeFixedLengthBytesArray(b);
        }
    }
    
    public synchronized byte[] readVariableLengthBytesArray() {
    	final int readPos = this.readPos;
    	try {
    		// A prefix of -1 means null. Any other negative prefix fails in ensureReadable. On
    		// failure the prefix is unread as well.
    		final int i = this.readInt();
	        if (Marshaller.ARRAY_NULL_INDICATOR == i) {
	            return null;
	        }
	        return this.readFixedLengthBytesArray(i);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    public synchronized void writeVariableLengthBooleanArray(boolean[] values) {
        // Special Case: Null-Arrays
        if (null == values) {
            this.writeInt(Marshaller.ARRAY_NULL_INDICATOR);
        } else {
        	// Booleans take one byte each, so this reserves the element count plus the 4-byte
        	// prefix.
        	this.growIfNeeded(values.length + 4);
        	this.writeInt(values.length);
            this.writeFixedLengthBooleanArray(values);
        }
    }
    
    public synchronized boolean[] readVariableLengthBooleanArray() {
    	final int readPos = this.readPos;
    	try {
    		final int i = this.readInt();
	        if (Marshaller.ARRAY_NULL_INDICATOR == i) {
	            return null;
	        }
	        // On failure, readPos returns to before the length prefix.
	        return this.readFixedLengthBooleanArray(i);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    public synchronized void writeVariableLengthIntArray(int[] values) {
        // Special Case: Null-Arrays
        if (null == values) {
            this.writeInt(Marshaller.ARRAY_NULL_INDICATOR);
        } else {
        	// Four bytes per element plus the 4-byte prefix.
        	this.growIfNeeded((values.length*4)+4);
        	this.writeInt(values.length);
            this.writeFixedLengthIntArray(values);
        }
    }
    
    public synchronized int[] readVariableLengthIntArray() {
    	final int readPos = this.readPos;
    	try {
    		final int i = this.readInt();
	        if (Marshaller.ARRAY_NULL_INDICATOR == i) {
	            return null;
	        }
	        return this.readFixedLengthIntArray(i);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    // Strings

    public synchronized void writeString(String value) {
        // The prefix counts UTF-8 bytes, not chars: "é" is written as 00 00 00 02 c3 a9.
        this.writeVariableLengthByteArray(null == value ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized String readString() {
    	final int readPos = this.readPos;
    	try {
    		final byte[] b = this.readVariableLengthBytesArray();
    		// A null array from the -1 prefix becomes a null String.
    		return null == b ? null : new String(b, StandardCharsets.UTF_8);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    // String-Arrays
    
    public synchronized void writeStringArray(String[] values) {
        if (null == values) {
            this.writeInt(Marshaller.ARRAY_NULL_INDICATOR);
        } else {
            // Writes the element count, then each string with its own byte-length prefix. A null
            // element is written as a -1 prefix.
            this.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                this.writeString(values[i]);
            }
        }
    }

    public synchronized String[] readStringArray() {
    	final int readPos = this.readPos;
    	try {
    		final int i = this.readInt();
    		if (Marshaller.ARRAY_NULL_INDICATOR == i) {
    			return null;
    		} 
    		// Every string needs at least its 4-byte prefix, so 4 * count is a lower bound on the
    		// bytes left. Impossible counts are rejected before the array is allocated.
    		this.ensureReadable(4L * i);
    		String[] strings = new String[i];
    		for (int j = 0; j < i; j++) {
    			strings[j] = this.readString();
    		}
    		return strings;
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    // Marshallable
    
    public synchronized void writeMarshallable(Marshallable m) {
        // No null marker is written; the object writes its whole format itself.
        m.marshal(this);
    }

    /**
     * Returns whatever demarshal returns. m only supplies the decoding.
     */
    public synchronized Marshallable readMarshallable(Marshallable m) {
    	final int readPos = this.readPos;
    	try {
    		return m.demarshal(this);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    // Null-Indicator for Marshallables
    
    public synchronized boolean writeNullIndicator(Object m) {
        // Returns true for null, so the caller knows to skip writing a body.
        boolean isNull;
        if (m == null) {
            this.writeByte(Marshaller.OBJECT_NULL_INDICATOR);
            isNull = true;
        } else {
            this.writeByte(Marshaller.OBJECT_NOT_NULL_INDICATOR);
            isNull = false;
        }
        return isNull;
    }

    public synchronized boolean readNullIndicator() {
        // True means the object was null.
        return Marshaller.toBoolean(this.readByte());
    }

    // Nullable Marshallable
    
    public synchronized void writeNullOrMarshallable(Marshallable m) {
        // The body follows only a not-null indicator, matching readNullOrMarshallable.
        if (!this.writeNullIndicator(m)) {
            m.marshal(this);
        }
    }

    /**
     * Reads the indicator first. m is used only when the indicator is not null.
     */
    public synchronized Marshallable readNullOrMarshallable(Marshallable m) {
    	final int readPos = this.readPos;
    	try {
    		if (this.readNullIndicator()) {
	            return null;
	        }
	        return m.demarshal(this);
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }

    // Arrays of Marshallables
    
    public synchronized void writeMarshallableArray(Marshallable[] values) {
        if (null == values) {
            this.writeInt(Marshaller.ARRAY_NULL_INDICATOR);
        } else {
            // Each element gets its own null indicator, so null entries survive the round trip.
            this.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                this.writeNullOrMarshallable(values[i]);
            }
        }
    }

    /**
     * m is a prototype. Each element is decoded into a fresh copy made by calling m's public
     * clone() through reflection. Because the Cloneable check sits inside the loop, a count of 0
     * returns an empty array even for a non-cloneable m.
     */
    public synchronized Marshallable[] readMarshallableArray(Marshallable m) {
    	final int readPos = this.readPos;
    	try {
    		final int i = this.readInt();
    		if (Marshaller.ARRAY_NULL_INDICATOR == i) {
    			return null;
    		} 
    		// Each element needs at least its one-byte null indicator.
    		this.ensureReadable(i);
    		final Marshallable[] values = new Marshallable[i];
    		for (int j = 0; j < i; j++) {
    			if (!(m instanceof Cloneable)) {
                    throw new IllegalArgumentException("Marshallable must also be cloneable!");
                }
                final Method method;
                try {
                    // getMethod finds only a public clone(). A protected one surfaces as
                    // NoSuchMethodException.
                    method =  m.getClass().getMethod("clone");
                    values[j] = this.readNullOrMarshallable((Marshallable) method.invoke(m));
                } catch (final NoSuchMethodException e) {
                	throw new IllegalArgumentException("Marshallable must also be cloneable!");
                } catch (final IllegalAccessException e) {
                	throw new IllegalArgumentException("Marshallable must also be cloneable!");
                } catch (final InvocationTargetException e) {
                	throw new IllegalArgumentException("Marshallable must also be cloneable!");
                }
    		}
    		return values;
    	} catch (final UnexpectedEOFException e) {
    		this.readPos = readPos;
    		throw e;
    	} catch (final IllegalArgumentException e) {
    		this.readPos = readPos;
    		throw e;
    	} catch (final SecurityException e) {
    		this.readPos = readPos;
    		throw e;
    	}
    }
    
    @Override
    public Marshaller clone() {
        try {
            // super.clone copies both positions as they are.
            Marshaller other = (Marshaller) super.clone();
            // The buffer is copied, so the original and the clone never share storage.
            other.buffer = Arrays.copyOf(this.buffer, this.buffer.length);
            return other;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("Unable to clone " + this.getClass().getSimpleName(), e);
        }
    }
    
    public int getReadPos() {
    	// Index of the next byte to read.
    	return readPos;
    }
    
    public int getWritePos() {
    	// Index one past the last written byte.
    	return writePos;
    }
}

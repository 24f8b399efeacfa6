package com.jallefen.base;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 *  This class is used to write/read the primitive data and store them in a
 *  ByteBuffer, so they can be transported to the native. In native, a Parcel
 *  instance will be setup with the underlying ByteBuffer data also, and with
 *  it reading the real data ultimately.
 * <p></p>
 *  @warning The class is not thread-safe.
 *
 */
public class NativeParcel
{
    // read-only
    private static final int CAPACITY_OF_NEW_BUFFER = 64;

    /**
     * Sizes in bytes, for example Integer.SIZE/Byte.SIZE = 32/8 = 4 and Long.SIZE/Byte.SIZE = 64/8
     * = 8.
     */
    private static final int CAPACITY_OF_BYTE = Byte.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_CHAR = Character.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_SHORT = Short.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_INT = Integer.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_LONG = Long.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_FLOAT = Float.SIZE/Byte.SIZE;
    private static final int CAPACITY_OF_DOUBLE = Double.SIZE/Byte.SIZE;

    /**
     * Tags that writeValue puts before each boxed value and readValue switches on. Writer and
     * reader must use the same numbers, and -1 marks null.
     */
    private static final int VALUE_TYPE_VOID = -1;
    private static final int VALUE_TYPE_BYTE = 0;
    private static final int VALUE_TYPE_CHAR = 1;
    private static final int VALUE_TYPE_SHORT = 2;
    private static final int VALUE_TYPE_INT = 3;
    private static final int VALUE_TYPE_LONG = 4;
    private static final int VALUE_TYPE_FLOAT = 5;
    private static final int VALUE_TYPE_DOUBLE = 6;

    /**
     * Set by transport() and cleared by reset(). While it is set, every write fails in growBuffer.
     */
    private boolean mTransport;

    /**
     *  Pointer to the native Parcel, read as the first value of a wrapped
     *  buffer and released by recycle(). A long is used so it can hold a
     *  pointer on both 32bit and 64bit platforms.
     */
    private long mNativePtr;
    /**
     * Always direct and in native byte order, so native code can read multi-byte values in place.
     */
    private ByteBuffer mBuffer;
    /**
     * True only for parcels made by obtain(). Wrapped parcels cannot write, grow or be
     * transported, and only they release a native Parcel in recycle().
     */
    private final boolean mIsOwner;

    /**
     * Creates a writable parcel with a 64-byte buffer that grows as needed.
     */
    public static NativeParcel obtain()
    {
        return new NativeParcel();
    }

    /**
     * Wraps transported data whose first 8 bytes must hold the native Parcel pointer.
     */
    public static NativeParcel obtain(ByteBuffer buffer)
    {
        return new NativeParcel(buffer);
    }

    private NativeParcel()
    {
        // An owning parcel has no native Parcel, and recycle() never passes this value on.
        mNativePtr = -1;
        mBuffer = allocate(CAPACITY_OF_NEW_BUFFER);
        mIsOwner = true;
    }

    /**
     *  Wraps data that was transported to native, without copying it.
     *  The buffer is backed by these data, which is owned by other
     *  NativeParcel instance !!! So, we must be careful use it!!!
     *
     * @param buffer    the backed buffer
     * @throws NullPointerException if the buffer is null
     */
    private NativeParcel(ByteBuffer buffer)
    {
        if (buffer == null)
        {
            throw new NullPointerException("The buffer can not be null!");
        }

        // The byte order must match the writer's, and position 0 makes the pointer the first value
        // read.
        mBuffer = (ByteBuffer) ((Buffer) buffer.order(ByteOrder.nativeOrder())).position(0);
        // After this, reads start at offset 8, past the pointer.
        mNativePtr = readLong();
        mIsOwner = false;
    }

    private static final ByteBuffer allocate(int capacity)
    {
        // A new direct buffer starts in BIG_ENDIAN order, so the order is set explicitly.
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }

    /**
     * Makes sure at least incrementInBytes bytes are free after the position, else copies the
     * written bytes into a larger buffer. With capacity 64, position 60 and 8 more bytes, the new
     * capacity is (64+8)*3/2 = 108.
     */
    private final void growBuffer(int incrementInBytes)
    {
        if (!mIsOwner)
        {
            throw new IllegalStateException("The NativeParcel is read-only!");
        }

        if (mTransport)
        {
            throw new IllegalStateException("The Parcel was about to transport, you can't write anymore!");
        }

        if (mBuffer.remaining() < incrementInBytes)
        {
            // Growth replaces mBuffer, so slices from writeInplace and buffers returned by
            // transport() keep pointing at the old storage.
            ByteBuffer newBuffer = allocate((mBuffer.capacity() + incrementInBytes)*3/2);
            // Only the bytes before the position are copied. After the put, the new buffer's
            // position is just past them, so writing continues where it stopped.
            mBuffer.limit(mBuffer.position()).position(0);
            mBuffer = newBuffer.put(mBuffer);
        }
    }

    /**
     *  Get the length of the data written in bytes
     *
     * @return  the length in bytes
     */
    public final int dataSize()
    {
        // An owner's written length is its position, while a wrapped buffer's data ends at its
        // limit.
        return mIsOwner ? mBuffer.position() : mBuffer.limit();
    }

    /**
     *  Get the available length of the data written in bytes.
     *
     * @return  the available length in bytes
     */
    public final int dataAvail()
    {
        return mBuffer.remaining();
    }

    /**
     *  Get the current position of read/writing
     *
     * @return  the current position
     */
    public final int dataPosition()
    {
        return mBuffer.position();
    }

    /**
     *  Get the capacity of the backed nio's buffer, with which we can know
     *  how much bytes can be written without reallocating the buffer.
     *
     * @return  the capacity in bytes
     */
    public final int dataCapacity()
    {
        return mBuffer.capacity();
    }

    /**
     *  Set the position of read/writing
     *
     * @param position  The position
     */
    public final void setDataPosition(int position)
    {
        mBuffer.position(position);
    }

    /**
     *  Write a byte value
     *
     * @param val  the value
     */
    public final void writeByte(byte val)
    {
        growBuffer(CAPACITY_OF_BYTE);
        mBuffer.put(val);
    }

    /**
     *  Read a byte value
     *
     * @return  the value
     */
    public final byte readByte()
    {
        return mBuffer.get();
    }

    /**
     *  Write an array of byte values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeByteArray(byte[] val)
    {
        // A null array takes the three-argument path, which writes only the count -1.
        writeByteArray(val, 0, val != null ? val.length : 0);
    }

    /**
     *  Write an array of byte values.
     *  If the length is zero, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val     the array, could be NULL
     * @param offset  the start position in value array
     * @param length  the length needs writing.
     */
    public final void writeByteArray(byte[] val, int offset, int length)
    {
        if (val == null)
        {
            // Count -1 marks null, and readByteArray() returns null for it.
            writeInt(-1);
            return;
        }

        // Checked before anything is written, so a bad range leaves the parcel unchanged.
        checkOffsetAndCount(val.length, offset, length);

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_BYTE*length);
        writeInt(length);

        // Write all byte values to the buffer
        this.mBuffer.put(val, offset, length);
    }

    /**
     *  Read an array of byte values.
     *
     * @return  the array
     */
    public final byte[] readByteArray()
    {
        int length = mBuffer.getInt();
        // -1 gives null and 0 gives an empty array. The bulk get throws if fewer than length bytes
        // remain.
        byte[] retVal = (length < 0) ? null : ((length == 0) ? new byte[0] : new byte[length]);

        if (length > 0)
        {
            mBuffer.get(retVal);
        }

        return retVal;
    }

    /**
     *  Read an array of byte values.
     *  If the length of the array isn't zero, val won't be NULL if no exception.
     *
     * @param val  the array
     * @return the length of the array
     */
    public final int readByteArray(byte[] val)
    {
        return readByteArray(val, 0);
    }

    /**
     *  Read an array of byte values.
     *  If the length of the array isn't zero, val won't be NULL if no exception.
     *
     * @param val  the array
     * @param  offset   the offset will be fill in...
     * @return the length of the array
     */
    public final int readByteArray(byte[] val, int offset)
    {
        // The count is consumed even when an exception follows. It is returned as stored, so -1
        // means null and leaves val untouched.
        int length = mBuffer.getInt();
        if (length > 0)
        {
            if (val == null)
            {
                throw new IllegalArgumentException("val can not be null!");
            }

            // val must have room for length items from offset on.
            if (val.length - offset < length)
            {
                throw new IllegalArgumentException("bad array length!");
            }

            mBuffer.get(val, offset, length);
        }

        return length;
    }

    /**
     *  Write a boolean value
     *
     * @param val  the boolean value
     */
    public final void writeBoolean(boolean val)
    {
        // Stored as one byte, and readBoolean treats any non-zero byte as true.
        writeByte(val ? (byte)1 : (byte)0);
    }

    /**
     *  Read a boolean value
     *
     * @return the boolean value
     */
    public final boolean readBoolean()
    {
        return (readByte() != (byte)0);
    }

    /**
     *  Write an array of boolean values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val the array, could be NULL
     */
    public final void writeBooleanArray(boolean[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_BYTE*val.length);
        // Space for the count and every item was reserved just above, so neither this nor the loop
        // reallocates. The other primitive array writers follow the same pattern.
        writeInt(val.length);

        // Write all boolean values to the buffer
        for (boolean i:val)
        {
            writeBoolean(i);
        }
    }

    /**
     *  Read an array of boolean values.
     *
     * @return  the array, could be NULL
     */
    public final boolean[] readBooleanArray()
    {
        int length = readInt();
        boolean[] retVal = null;
        // A negative count gives null and 0 gives an empty array, as in every array reader here.
        if (length >= 0)
        {
            retVal = new boolean[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readBoolean();
            }
        }

        return retVal;
    }

    /**
     *  Write a char value
     *
     * @param val  the char value
     */
    public final void writeChar(char val)
    {
        growBuffer(CAPACITY_OF_CHAR);
        mBuffer.putChar(val);
    }

    /**
     *  Read a char value
     *
     * @return the char value
     */
    public final char readChar()
    {
        return mBuffer.getChar();
    }

    /**
     *  Write an array of char values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeCharArray(char[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_CHAR*val.length);
        writeInt(val.length);

        // Write all char values to the buffer
        for (char i:val)
        {
            writeChar(i);
        }
    }

    /**
     *  Read an array of char values.
     *
     * @return the array, could be NULL
     */
    public final char[] readCharArray()
    {
        int length = readInt();
        char[] retVal = null;
        if (length >= 0)
        {
            retVal = new char[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readChar();
            }
        }

        return retVal;
    }

    /**
     *  Write a short int value
     *
     * @param val  the short int value
     */
    public final void writeShort(short val)
    {
        growBuffer(CAPACITY_OF_SHORT);
        mBuffer.putShort(val);
    }

    /**
     *  Read a short int value
     *
     * @return the short int value
     */
    public final short readShort()
    {
        return mBuffer.getShort();
    }

    /**
     *  Write an array of short int values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeShortArray(short[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_SHORT*val.length);
        writeInt(val.length);

        // Write all short values to the buffer
        for (short i:val)
        {
            writeShort(i);
        }
    }

    /**
     *  Read an array of short int values.
     *
     * @return the array, could be NULL
     */
    public final short[] readShortArray()
    {
        int length = readInt();
        short[] retVal = null;
        if (length >= 0)
        {
            retVal = new short[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readShort();
            }
        }

        return retVal;
    }

    /**
     *  Write an int value
     *
     * @param val  the int value
     */
    public final void writeInt(int val)
    {
        growBuffer(CAPACITY_OF_INT);
        mBuffer.putInt(val);
    }

    /**
     *  Read an int value
     *
     * @return the int value
     */
    public final int readInt()
    {
        return mBuffer.getInt();
    }

    /**
     *  Write an array of int values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeIntArray(int[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_INT*val.length);
        writeInt(val.length);

        // Write all int values to the buffer
        for (int i:val)
        {
            writeInt(i);
        }
    }

    /**
     *  Read an array of int values.
     *
     * @return the array, could be NULL
     */
    public final int[] readIntArray()
    {
        int length = readInt();
        int[] retVal = null;
        if (length >= 0)
        {
            retVal = new int[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readInt();
            }
        }

        return retVal;
    }

    /**
     *  Write a long int value
     *
     * @param val  the long int value
     */
    public final void writeLong(long val)
    {
        growBuffer(CAPACITY_OF_LONG);
        mBuffer.putLong(val);
    }

    /**
     *  Read a long int value
     *
     * @return the long int value
     */
    public final long readLong()
    {
        return mBuffer.getLong();
    }

    /**
     *  Write an array of long int values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeLongArray(long[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_LONG*val.length);
        writeInt(val.length);

        // Write all long values to the buffer
        for (long i:val)
        {
            writeLong(i);
        }
    }

    /**
     *  Read an array of long int values.
     *
     * @return the array, could be NULL
     */
    public final long[] readLongArray()
    {
        int length = readInt();
        long[] retVal = null;
        if (length >= 0)
        {
            retVal = new long[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readLong();
            }
        }

        return retVal;
    }

    /**
     *  Write a float value
     *
     * @param val  the float value
     */
    public final void writeFloat(float val)
    {
        growBuffer(CAPACITY_OF_FLOAT);
        mBuffer.putFloat(val);
    }

    /**
     *  Read a float value
     *
     * @return the float value
     */
    public final float readFloat()
    {
        return mBuffer.getFloat();
    }

    /**
     *  Write an array of float values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeFloatArray(float[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_FLOAT*val.length);
        writeInt(val.length);

        // Write all float values to the buffer
        for (float i:val)
        {
            writeFloat(i);
        }
    }

    /**
     *  Read an array of float values.
     *
     * @return the array, could be NULL
     */
    public final float[] readFloatArray()
    {
        int length = readInt();
        float[] retVal = null;
        if (length >= 0)
        {
            retVal = new float[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readFloat();
            }
        }

        return retVal;
    }

    /**
     *  Write a double value
     *
     * @param val  the double value
     */
    public final void writeDouble(double val)
    {
        growBuffer(CAPACITY_OF_DOUBLE);
        mBuffer.putDouble(val);
    }

    /**
     *  Read a double value
     *
     * @return the double value
     */
    public final double readDouble()
    {
        return mBuffer.getDouble();
    }

    /**
     *  Write an array of double values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeDoubleArray(double[] val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Counts + array data(each item)
        growBuffer(CAPACITY_OF_INT + CAPACITY_OF_DOUBLE*val.length);
        writeInt(val.length);

        // Write all double values to the buffer
        for (double i:val)
        {
            writeDouble(i);
        }
    }

    /**
     *  Read an array of double values.
     *
     * @return the array, could be NULL
     */
    public final double[] readDoubleArray()
    {
        int length = readInt();
        double[] retVal = null;
        if (length >= 0)
        {
            retVal = new double[length];
            for (int i = 0; i < length; i++)
            {
                retVal[i] = readDouble();
            }
        }

        return retVal;
    }

    /**
     *  Write a string value as its length followed by its UTF-16 chars.
     *  A null string is written with length -1, so null will be read back.
     *
     * @param val  the string value
     */
    public final void writeString(String val)
    {
        if (val == null)
        {
            writeInt(-1);
            return;
        }

        // Each char is one UTF-16 unit of 2 bytes, so "hello" takes 4 + 5*2 = 14 bytes. A
        // surrogate pair counts as two chars.
        int length = val.length();
        growBuffer(CAPACITY_OF_INT + val.length()*CAPACITY_OF_CHAR);
        writeInt(length);

        for (int i=0; i<length; i++)
        {
            // putChar bypasses growBuffer and relies on the space reserved above. Reserving less
            // would overflow the buffer.
            mBuffer.putChar(val.charAt(i));
        }
    }

    /**
     *  Read a string value. If the string length is zero, then
     *  a empty string (new String()) will be returned.
     *
     * @return the string value
     */
    public final String readString()
    {
        // -1 reads as null and 0 as an empty string, matching writeString.
        int length = readInt();
        String ret = null;
        if (length < 0)
        {
            ret = null;
        }
        else if (length == 0)
        {
            ret = new String();
        }
        else
        {
            char[] chars = new char[length];
            for (int i = 0; i < length; i ++)
            {
                chars[i] = mBuffer.getChar();
            }

            ret = new String(chars);
        }

        return ret;
    }

    /**
     *  Write an array of string values.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val  the array, could be NULL
     */
    public final void writeStringArray(String[] val)
    {
        if (val == null)
        {
            writeInt(-1);
        }
        else
        {
            // No space is reserved up front because each writeString grows the buffer itself. Null
            // elements are written with length -1 and read back as null.
            writeInt(val.length);
            for (String str:val)
            {
                writeString(str);
            }
        }
    }

    /**
     *  Read an array of string values.
     *
     * @return the array, could be NULL
     */
    public final String[] readStringArray()
    {
        int count = readInt();
        String[] ret = null;
        if (count < 0)
        {
            ret = null;
        }
        else
        {
            ret = new String[count];
            for (int i = 0; i < count; i ++)
            {
                ret[i] = readString();
            }
        }

        return ret;
    }

    /**
     *  Write a list of string values.
     *  If the list is empty, a zero-length list will be written, so
     *  the same will be read.
     *
     * @param val  the list, could be NULL
     */
    public final void writeStringList(List<String> val)
    {
        if (val == null)
        {
            writeInt(-1);
        }
        else
        {
            writeInt(val.size());
            for (String str : val)
            {
                writeString(str);
            }
        }
    }

    /**
     *  Read a list of string values and the list should be empty!
     *  It will be used by avoiding to creating a new list object,
     *  but filling it with objects read.
     *
     * @param list the list
     * @return the list object filled the objects read
     */
    public final List<String> readStringList(List<String> list)
    {
        // The count is consumed before the list is checked. A negative count returns null whatever
        // list was passed; otherwise the list must be non-null and empty.
        int count = readInt();
        if (count < 0)
        {
            list = null;
        }
        else if (list == null || !list.isEmpty())
        {
            throw new IllegalArgumentException("The list can not be null or non-empty!");
        }
        else
        {
            for (int i = 0; i < count; i ++)
            {
                list.add(readString());
            }
        }

        return list;
    }

    /**
     *  Write a NativeParcelable object.
     *  If the object is null, the same will be read.
     *
     * @param val   the NativeParcelable object, could be null
     */
    public final void writeParcelable(NativeParcelable val)
    {
        if (val == null)
        {
            // A presence byte, 0 for null, comes before the object's own fields.
            writeBoolean(false);
        }
        else
        {
            // Write an identity
            writeBoolean(true);
            // The object's Creator must read exactly what writeToParcel writes, or every later
            // read is misaligned.
            val.writeToParcel(this);
        }
    }

    /**
     *  Read a NativeParcelable object.
     *
     * @param creator   the creator is used to create the object
     * @return  the NativeParcelable object
     */
    public final <T extends NativeParcelable> T readParcelable(NativeParcelable.Creator<T> creator)
    {
        //If the identity is false, this means there is no object.
        //So, we can return null. Otherwise, create.
        if (!readBoolean())
        {
            return null;
        }

        return creator.createFromParcel(this);
    }

    /**
     *  Write an array of NativeParcelable object.
     *  If the array is empty, a zero-length array will be written, so
     *  the same will be read.
     *
     * @param val   the array, could be null
     */
    public final void writeParcelableArray(NativeParcelable[] val)
    {
        if (val == null)
        {
            writeInt(-1);
        }
        else
        {
            writeInt(val.length);
            for (NativeParcelable parcelable : val)
            {
                // Each element carries its own presence byte, so null elements come back as null.
                writeParcelable(parcelable);
            }
        }
    }

    /**
     *  Read an array of NativeParcelable object.
     *
     * @param creator   the creator is used to create all objects in the array
     * @return array of all objects read
     */
    public final <T extends NativeParcelable> T[] readParcelableArray(NativeParcelable.Creator<T> creator)
    {
        int count = readInt();
        T[] retValue = null;
        if (count < 0)
        {
            retValue = null;
        }
        else
        {
            // Elements may be null individually, since each goes through readParcelable.
            retValue = creator.newArray(count);

            for (int i = 0; i < count; i++)
            {
                retValue[i] = readParcelable(creator);
            }
        }

        return retValue;
    }

    /**
     *  Write a list of NativeParcelable object.
     *  If the list is empty, a zero-length list will be written, so
     *  the same will be read.
     *
     * @param val   the list, could be null
     */
    public final void writeParcelableList(List<? extends NativeParcelable> val)
    {
        if (val == null)
        {
            writeInt(-1);
        }
        else
        {
            writeInt(val.size());
            for (NativeParcelable parcelable : val)
            {
                writeParcelable(parcelable);
            }
        }
    }

    /**
     *  Read a list of NativeParcelable objects read.
     *  The list should be empty! It will be used by avoiding to creating a new
     *  list object, but filling it with objects read.
     *
     * @param list  the list to be filled objects
     * @param creator    the creator is used to create all objects in the list.
     * @return  the list object filled the objects read
     */
    public final <T extends NativeParcelable> List<T> readParcelableList(List<T> list, NativeParcelable.Creator<T> creator)
    {
        // Same rules as readStringList: the count is consumed first, and a non-null, empty list is
        // needed unless the count is negative.
        int count = readInt();
        if (count < 0)
        {
            list = null;
        }
        else if (list == null || !list.isEmpty())
        {
            throw new IllegalArgumentException("The list can not be null or non-empty!");
        }
        else
        {
            for (int i = 0; i < count; i ++)
            {
                list.add(readParcelable(creator));
            }
        }

        return list;
    }

    /**
     *  Write a list of basic-type objects.
     *  If the list is empty, a zero-length list will be written, so
     *  the same will be read.
     *
     * @param val   the list, could be null
     */
    public final void writeList(List val)
    {
        if (val == null)
        {
            writeInt(-1);
        }
        else
        {
            int count = val.size();
            writeInt(count);
            for (int i = 0; i < count; i ++)
            {
                // Each element must be null or a boxed Byte, Character, Short, Integer, Long,
                // Float or Double. Any other type throws after the count and the earlier elements
                // were already written.
                writeValue(val.get(i));
            }
        }
    }

    /**
     *  Read a list of basic-type objects filled read.
     *  The list should be an empty list.
     *
     * @param list  the list to be filled data
     * @return  the list object filled the objects read
     */
    public final List readList(List list)
    {
        // Same rules as readStringList for the count and the passed list.
        int count = readInt();
        if (count < 0)
        {
            list = null;
        }
        else if (list == null || !list.isEmpty())
        {
            throw new IllegalArgumentException("The list can not be null or non-empty!");
        }
        else
        {
            for (int i = 0; i < count; i ++)
            {
                list.add(readValue());
            }
        }

        return list;
    }

    /**
     * Writes a 4-byte type tag, then the value, so Integer 7 takes 8 bytes and null takes 4.
     * Boolean and String are not accepted.
     */
    public final void writeValue(Object o)
    {
        if (o == null)
        {
            writeInt(VALUE_TYPE_VOID);
        }
        else if (o instanceof Byte)
        {
            writeInt(VALUE_TYPE_BYTE);
            writeByte((Byte)o);
        }
        else if (o instanceof Character)
        {
            writeInt(VALUE_TYPE_CHAR);
            writeChar((Character) o);
        }
        else if(o instanceof Short)
        {
            writeInt(VALUE_TYPE_SHORT);
            writeShort((Short) o);
        }
        else if(o instanceof Integer)
        {
            writeInt(VALUE_TYPE_INT);
            writeInt((Integer) o);
        }
        else if(o instanceof Long)
        {
            writeInt(VALUE_TYPE_LONG);
            writeLong((Long) o);
        }
        else if(o instanceof Float)
        {
            writeInt(VALUE_TYPE_FLOAT);
            writeFloat((Float) o);
        }
        else if(o instanceof Double)
        {
            writeInt(VALUE_TYPE_DOUBLE);
            writeDouble((Double) o);
        }
        else
        {
            throw new IllegalArgumentException("Unknown type!");
        }
    }

    public final Object readValue()
    {
        Object retValue = null;

        int type = readInt();
        switch (type)
        {
            case VALUE_TYPE_BYTE:
                retValue = readByte();
                break;
            case VALUE_TYPE_CHAR:
                retValue = readChar();
                break;
            case VALUE_TYPE_SHORT:
                retValue = readShort();
                break;
            case VALUE_TYPE_INT:
                retValue = readInt();
                break;
            case VALUE_TYPE_LONG:
                retValue = readLong();
                break;
            case VALUE_TYPE_FLOAT:
                retValue = readFloat();
                break;
            case VALUE_TYPE_DOUBLE:
                retValue = readDouble();
                break;
            case VALUE_TYPE_VOID:
                retValue = null;
                break;
            default:
                // An unknown tag throws, and nothing after it can be read in step.
                throw new RuntimeException("Unknown type code: " + type);
        }

        return retValue;
    }

    public final void writeByteBuffer(ByteBuffer buffer)
    {
        if (buffer == null)
        {
            // Identity
            writeBoolean(false);
        }
        else
        {
            // Layout is a presence byte, the count of remaining bytes, then those bytes. put()
            // consumes the source, leaving its position at its limit.
            writeBoolean(true);
            // Length + buffer data
            growBuffer(CAPACITY_OF_INT + buffer.remaining());
            writeInt(buffer.remaining());
            mBuffer.put(buffer);
        }
    }

    /**
     * Returns 0 for both a null and an empty buffer. out must have room for length bytes.
     */
    public final int readByteBuffer(ByteBuffer out)
    {
        int length = 0;
        if(!readBoolean())
        {
            return 0;
        }

        //Read the length of the buffer data
        length = readInt();
        // Restoring the limit matters for wrapped parcels, whose limit marks the end of the data.
        final int oldLimit = mBuffer.limit();

        // N.B. It's like read-only!!!
        mBuffer.limit(mBuffer.position() + length);
        // The narrowed limit makes put copy exactly length bytes.
        out.put(mBuffer);
        mBuffer.limit(oldLimit);

        return length;
    }

    /**
     *  Allocate a new part of ByteBuffer instance pointing the position
     *  where will be written.
     *  This could be used to operate on areas of a shared memory buffer
     *  in place using a ByteBuffer interface.
     *
     *  N.B.
     *  !!!ATTENTIONS FOR USING THE BUFFER!!!
     *  1.The returned ByteBuffer is backed by the NativeBuffer ByteBuffer.
     *  2.If the NativeBuffer is recycled for reusing or other, then no one
     *    can write data to the returned ByteBuffer!!!
     *
     * @param capacity the desired capacity of the buffer
     * @return the buffer
     */
    public final ByteBuffer writeInplace(int capacity)
    {
        if (capacity <= 0)
        {
            throw new IllegalArgumentException("The capacity cannot be less than 1 !");
        }

        // Reserves the bytes first so the slice lies inside the current storage. The position then
        // moves past them, so later writes follow the slice.
        growBuffer(capacity);
        final int oldLimit = mBuffer.limit();

        mBuffer.limit(mBuffer.position() + capacity);
        // The slice has its own position and BIG_ENDIAN order, not the parcel's native order.
        ByteBuffer writeBuffer = mBuffer.slice();
        mBuffer.limit(oldLimit);
        mBuffer.position(mBuffer.position() + capacity);

        return writeBuffer;
    }

    /**
     *  Allocate a new part of read-only ByteBuffer instance pointing the position
     *  where will be read.
     *  This could be used to operate on areas of a shared memory buffer
     *  in place using a ByteBuffer interface.
     *
     * @param capacity the length of bytes will be read
     * @return the buffer
     */
    public final ByteBuffer readInplace(int capacity)
    {
        if (capacity <= 0)
        {
            throw new IllegalArgumentException("The capacity cannot be less than 1 !");
        }

        // The view is read-only, and the parcel's position moves past the bytes it covers.
        if (capacity > mBuffer.remaining())
        {
            throw new IllegalArgumentException("There are not enough data!");
        }

        final int oldLimit = mBuffer.limit();

        mBuffer.limit(mBuffer.position() + capacity);
        ByteBuffer readBuffer = mBuffer.slice();
        mBuffer.limit(oldLimit);
        mBuffer.position(mBuffer.position() + capacity);

        return readBuffer.asReadOnlyBuffer();
    }

    /**
     *  Write a bitmap object
     *
     * @param bitmap    the bitmap object
     */
    public final void writeBitmap(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            writeBoolean(false);
        }
        else
        {
            writeBoolean(true);
            // Layout is a presence byte, width, height, row bytes, config ordinal, then
            // height*rowBytes pixel bytes. A 100x50 ARGB_8888 bitmap has 400 row bytes and takes
            // 20000 pixel bytes.
            writeInt(bitmap.getWidth());
            writeInt(bitmap.getHeight());
            writeInt(bitmap.getRowBytes());
            // The ordinal depends on the order of the Bitmap.Config constants, which writer and
            // reader must share.
            writeInt(bitmap.getConfig().ordinal());

            growBuffer(bitmap.getHeight()*bitmap.getRowBytes());
            // copyPixelsToBuffer writes at the current position and moves it past the pixels.
            bitmap.copyPixelsToBuffer(mBuffer);
        }
    }

    /**
     *  Read a bitmap object
     *
     * @return  the bitmap object
     */
    public final Bitmap readBitmap()
    {
        if (!readBoolean())
        {
            return null;
        }

        int width = readInt();
        int height = readInt();
        // rowBytes is read so that the position reaches the config and then the pixel data.
        int rowBytes = readInt();
        int configIndex = readInt();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.values()[configIndex]);
        // The pixel bytes are consumed from the current position.
        bitmap.copyPixelsFromBuffer(mBuffer);

        return bitmap;
    }

    /**
     *  Reset the data position
     */
    public final void reset()
    {
        // Position 0 makes an owner's written size 0, so the next writes overwrite from the start.
        // Clearing mTransport allows writing again.
        this.setDataPosition(0);
        mTransport = false;
    }

    /**
     *  Return the buffer backed with the data
     *
     * @return the buffer backed with the data
     */
    public final ByteBuffer transport()
    {
        if (!mIsOwner)
        {
            throw new IllegalStateException("The NativeParcel didn't own the data, so it cannot be transported!");
        }

        // The live buffer is returned with its position at the end of the written data. Writes
        // fail from now until reset().
        mTransport = true;
        return mBuffer;
    }

    /**
     * An owning parcel has no native Parcel, so recycling it does nothing.
     */
    public void recycle()
    {
        // Only a parcel wrapping native data releases the native Parcel.
        if (!mIsOwner)
        {
            _recycle(mNativePtr);
        }
    }

    private native void _recycle(long nativePtr);

    private static void checkOffsetAndCount(int arrayLength, int offset, int count)
    {
        // (offset | count) < 0 catches either being negative in one test. The subtraction avoids
        // overflow: offset 10 with count Integer.MAX_VALUE would overflow as a sum but fails
        // arrayLength - offset < count.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count)
        {
            throw new ArrayIndexOutOfBoundsException("length=" + arrayLength + "; regionStart=" + offset + "; regionLength=" + count);
        }
    }
}

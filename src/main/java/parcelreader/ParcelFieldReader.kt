package parcelreader

import android.os.BadParcelableException
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/**
 * Reads the tagged layout that ParcelFieldWriter writes. Each reader takes the field's header int,
 * so that it can find the field's size there or in the int that follows it.
 */
object ParcelFieldReader {
    /**
     * The id an object header must carry in its low 16 bits.
     */
    private const val OBJECT_HEADER = 20293

    /**
     * High 16 bits all set mean the size follows as the next int. Example: header 0x00080003 is
     * field 3 with size 8.
     */
    fun readSize(parcel: Parcel, header: Int): Int =
        if (header and -0x10000 != -0x10000) header ushr 16 else parcel.readInt()

    /** Reads the object header and returns the position at which the object ends. */
    fun readObjectHeader(parcel: Parcel): Int {
        val header = parcel.readInt()
        val size = readSize(parcel, header)
        // Taken after readSize, which may have consumed the following size int.
        val start = parcel.dataPosition()
        // Only the low 16 bits are compared; the high bits hold the size.
        if (header and 0xFFFF != OBJECT_HEADER) {
            throw BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header))
        }
        val end = start + size
        // end below start catches int overflow from a huge size; end past dataSize catches a
        // truncated parcel.
        if (end < start || end > parcel.dataSize()) {
            throw BadParcelableException("Size read is invalid start=$start end=$end")
        }
        return end
    }

    fun skipField(parcel: Parcel, header: Int) {
        val size = readSize(parcel, header)
        // Moves by the declared size without reading, so a field whose id is not known can be
        // passed over.
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    private fun checkSize(parcel: Parcel, header: Int, expected: Int) {
        val size = readSize(parcel, header)
        if (size != expected) {
            throw BadParcelableException("Expected size $expected got $size (0x" + Integer.toHexString(size) + ")")
        }
    }

    fun readInt(parcel: Parcel, header: Int): Int {
        checkSize(parcel, header, 4)
        return parcel.readInt()
    }

    fun readLong(parcel: Parcel, header: Int): Long {
        checkSize(parcel, header, 8)
        return parcel.readLong()
    }

    fun readBoolean(parcel: Parcel, header: Int): Boolean {
        checkSize(parcel, header, 4)
        // Any non-zero int reads as true.
        return parcel.readInt() != 0
    }

    /** Reads a variable-size field with [read] and then moves to the field's declared end. */
    private fun <T> readVariable(parcel: Parcel, header: Int, read: () -> T): T? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        // A zero-size field reads as null and read is never called.
        if (size == 0) return null
        val value = read()
        // Jumps to the declared end whatever read consumed, so the next field is found even if
        // read stops short or runs over.
        parcel.setDataPosition(start + size)
        return value
    }

    fun readString(parcel: Parcel, header: Int): String? = readVariable(parcel, header) { parcel.readString() }

    fun readBinder(parcel: Parcel, header: Int): IBinder? = readVariable(parcel, header) { parcel.readStrongBinder() }

    /** An empty bundle field reads as an empty bundle, so that a caller's default stays non-null. */
    fun readBundle(parcel: Parcel, header: Int): Bundle = readVariable(parcel, header) { parcel.readBundle() } ?: Bundle()

    /**
     * Unchecked: a wrong T fails only where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<*>): T? =
        readVariable(parcel, header) { creator.createFromParcel(parcel) as T }

    fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? =
        readVariable(parcel, header) { parcel.createTypedArray(creator) }

    /** Throws when the fields read did not end exactly at the object's end. */
    fun checkAtEnd(parcel: Parcel, end: Int) {
        if (parcel.dataPosition() != end) {
            throw BadParcelableException("Overread allowed size end=$end")
        }
    }
}

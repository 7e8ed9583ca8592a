package parcelwriter

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/**
 * Writes the tagged layout that ParcelFieldReader reads: every field starts with a header int whose
 * low 16 bits are the field id and whose high 16 bits are the size. A size that does not fit is
 * marked by 0xFFFF there and written as the next int. A null value writes no field at all.
 */
object ParcelFieldWriter {
    private const val SIZE_FOLLOWS = -0x10000

    fun writeHeader(parcel: Parcel, id: Int, size: Int) {
        // 0xFFFF is the marker and cannot be a size inline, so 65535 already takes the two-int
        // form.
        if (size >= 0xFFFF) {
            parcel.writeInt(id or SIZE_FOLLOWS)
            parcel.writeInt(size)
        } else {
            // id must fit in 16 bits, or it spills into the size bits.
            parcel.writeInt(id or (size shl 16))
        }
    }

    /** Writes a header whose size follows, and returns the position that [finishObjectHeader] patches. */
    fun beginObjectHeader(parcel: Parcel, id: Int): Int {
        parcel.writeInt(id or SIZE_FOLLOWS)
        // Placeholder size, patched by finishObjectHeader once the contents are written.
        parcel.writeInt(0)
        // Position right after the placeholder, so the size goes at start - 4.
        return parcel.dataPosition()
    }

    fun finishObjectHeader(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        // Counts the contents only, not the header: 12 bytes written gives size 12.
        parcel.writeInt(end - start)
        // Puts the position back after the contents, so writing continues there.
        parcel.setDataPosition(end)
    }

    /** Writes a variable-size field with [write], unless [value] is null, and patches in its size. */
    private fun <T> writeVariable(parcel: Parcel, id: Int, value: T?, write: (T) -> Unit) {
        // Null writes no header, so the reader sees the field as absent, not as size 0.
        if (value == null) return
        val start = beginObjectHeader(parcel, id)
        write(value)
        finishObjectHeader(parcel, start)
    }

    fun writeString(parcel: Parcel, id: Int, value: String?) = writeVariable(parcel, id, value) { parcel.writeString(it) }

    fun writeBinder(parcel: Parcel, id: Int, value: IBinder?) = writeVariable(parcel, id, value) { parcel.writeStrongBinder(it) }

    fun writeBundle(parcel: Parcel, id: Int, value: Bundle?) = writeVariable(parcel, id, value) { parcel.writeBundle(it) }

    fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) =
        writeVariable(parcel, id, value) { it.writeToParcel(parcel, flags) }

    fun <T : Parcelable> writeTypedArray(parcel: Parcel, id: Int, value: Array<T>?, flags: Int) =
        writeVariable(parcel, id, value) { parcel.writeTypedArray(it, flags) }
}

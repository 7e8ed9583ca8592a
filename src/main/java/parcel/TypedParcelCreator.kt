/*
 * Implements Parcelable.Creator for twelve classes and picks which one from the type value given
 * at construction. createFromParcel and newArray switch on it with the same mapping, and any value
 * outside 0 to 10 selects GetServiceRequest. Every branch except type 0 works the same way: it
 * reads an object header to learn where the object ends, loops over tagged fields, and routes each
 * field by its number to a ParcelFieldReader helper. Unknown field numbers are skipped, and
 * missing fields keep their defaults. The companion writer produces the GetServiceRequest layout
 * that the fallback branch reads, so field numbers on both sides must stay in step.
 */
package parcel

import parcelwriter.ParcelFieldWriter
import parcelreader.ParcelFieldReader.checkAtEnd
import parcelreader.ParcelFieldReader.readBinder
import parcelreader.ParcelFieldReader.readBoolean
import parcelreader.ParcelFieldReader.readBundle
import parcelreader.ParcelFieldReader.readInt
import parcelreader.ParcelFieldReader.readLong
import parcelreader.ParcelFieldReader.readObjectHeader
import parcelreader.ParcelFieldReader.readParcelable
import parcelreader.ParcelFieldReader.readSize
import parcelreader.ParcelFieldReader.readString
import parcelreader.ParcelFieldReader.readTypedArray
import parcelreader.ParcelFieldReader.skipField

import android.accounts.Account
import android.app.PendingIntent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

import androidx.activity.result.IntentSenderRequest

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration
import com.google.android.gms.common.internal.GetServiceRequest
import com.google.android.gms.common.internal.MethodInvocation
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.zat
import com.google.android.gms.common.internal.zav
import com.google.android.gms.common.internal.zzk

import java.util.ArrayList

/**
 * Shared creator that builds one of several parcelable classes, chosen by [type].
 */
class TypedParcelCreator(val type: Int) : Parcelable.Creator<Any> {
    companion object {
        /**
         * Writes a GetServiceRequest as tagged fields numbered 1 to 8 and 10 to 15, which is the
         * layout the fallback branch of createFromParcel reads back. Each field's value is taken
         * from the request member shown beside it, and flags is passed on to every nested
         * parcelable or typed-array write.
         */
        @JvmStatic
        fun writeServiceRequest(
            request: GetServiceRequest,
            parcel: Parcel,
            flags: Int
        ) {
            // Opens the object header with the fixed constant and keeps the returned value so that
            // finishObjectHeader can complete the header later. Every field write must happen
            // between these two calls.
            val start = ParcelFieldWriter.beginObjectHeader(parcel, 20293)

            val intField1 = request.q
            // Primitive ints are written by hand: writeHeader tags field 1 with the value 4, which
            // matches the single four-byte int written right after it. The reader's readInt
            // expects this header-then-value layout.
            ParcelFieldWriter.writeHeader(parcel, 1, 4)
            parcel.writeInt(intField1)

            val intField2 = request.r
            ParcelFieldWriter.writeHeader(parcel, 2, 4)
            parcel.writeInt(intField2)

            val intField3 = request.s
            ParcelFieldWriter.writeHeader(parcel, 3, 4)
            parcel.writeInt(intField3)

            // Object-valued fields go through helpers that take the field number and write the
            // header and the payload together. Fields 4 to 8 pair with request.t through
            // request.x.
            ParcelFieldWriter.writeString(parcel, 4, request.t)
            ParcelFieldWriter.writeBinder(parcel, 5, request.u)
            ParcelFieldWriter.writeTypedArray(parcel, 6, request.v, flags)
            ParcelFieldWriter.writeBundle(parcel, 7, request.w)
            ParcelFieldWriter.writeParcelable(parcel, 8, request.x, flags)
            // No field 9 is written here, and the reader has no case for 9 either. Fields 10 and
            // 11 are two separate typed arrays, which the reader stores in two separate locals.
            ParcelFieldWriter.writeTypedArray(parcel, 10, request.y, flags)
            ParcelFieldWriter.writeTypedArray(parcel, 11, request.z, flags)

            val flagField12 = request.A
            ParcelFieldWriter.writeHeader(parcel, 12, 4)
            // A boolean is stored as a four-byte int, 1 for true and 0 for false, under the same
            // header shape as a plain int. readBoolean in the reader consumes this field.
            parcel.writeInt(if (flagField12) 1 else 0)

            val intField13 = request.B
            ParcelFieldWriter.writeHeader(parcel, 13, 4)
            parcel.writeInt(intField13)

            val flagField14 = request.C
            ParcelFieldWriter.writeHeader(parcel, 14, 4)
            parcel.writeInt(if (flagField14) 1 else 0)

            ParcelFieldWriter.writeString(parcel, 15, request.D)

            // Finishing the header after field 15 fixes where the object ends. On the reading
            // side, readObjectHeader returns that end as the loop bound.
            ParcelFieldWriter.finishObjectHeader(parcel, start)
        }
    }

    /**
     * Reads one object of the class chosen by type, starting at the parcel's current position. The
     * result is typed as Any, so callers must cast it to the class that matches the type.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        when (type) {
            0 -> {
                // This type is not field-tagged. IntentSenderRequest's own CREATOR reads four values
                // in fixed order with no header: the sender, an optional fill-in intent, and two
                // ints. The order must match the writing side exactly.
                return IntentSenderRequest.CREATOR.createFromParcel(parcel)
            }
            1 -> {
                // end is a data position in the same units as dataPosition. The field loop
                // therefore stops exactly where this object's bytes stop, even if more data
                // follows in the parcel.
                val end = readObjectHeader(parcel)

                // Each local holds the value kept when its field never appears: null for strings,
                // the Uri and the list, and 0 for i and j.
                var str1: String? = null
                var str2: String? = null
                var str3: String? = null
                var str4: String? = null
                var uri: Uri? = null
                var str5: String? = null
                var j: Long = 0
                var str6: String? = null
                var i: Int = 0
                var listExpand3: ArrayList<Scope>? = null
                var str7: String? = null
                var str8: String? = null

                // Fields may arrive in any order, and each pass consumes exactly one field. If a
                // field number appears twice, the later value overwrites the earlier one.
                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    // toChar keeps only the low 16 bits of the header, and those bits are the
                    // field number matched below. For example, a header whose low 16 bits equal 6
                    // lands in the Uri case.
                    val expandInt = expand.toChar()
                    when (expandInt) {
                        '\u0001' -> {
                            // The whole header int, not just the field number, is handed to each
                            // reader helper, because the helpers take it as their second argument
                            // when reading the payload.
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            str1 = readString(parcel, expand)
                        }
                        '\u0003' -> {
                            str2 = readString(parcel, expand)
                        }
                        '\u0004' -> {
                            str3 = readString(parcel, expand)
                        }
                        '\u0005' -> {
                            str4 = readString(parcel, expand)
                        }
                        '\u0006' -> {
                            uri = readParcelable(parcel, expand, Uri.CREATOR)
                        }
                        '\u0007' -> {
                            str5 = readString(parcel, expand)
                        }
                        '\b' -> {
                            j = readLong(parcel, expand)
                        }
                        '\t' -> {
                            str6 = readString(parcel, expand)
                        }
                        '\n' -> {
                            val creator = Scope.CREATOR

                            // A list of Scope has no dedicated helper. readSize takes the field's
                            // byte length from the header, and dataPos marks where the list's own
                            // bytes begin.
                            val listExpandInt1 = readSize(parcel, expand)

                            val dataPos = parcel.dataPosition()

                            // A zero-length field stores null without reading anything. Because
                            // zero bytes follow the header, the position is already at the next
                            // field.
                            if (listExpandInt1 == 0) {
                                listExpand3 = null
                            } else {
                                listExpand3 = parcel.createTypedArrayList(creator)
                                // Jumping to dataPos plus the length puts the parcel at the exact
                                // end of this field, however many bytes createTypedArrayList
                                // actually consumed. For example, with 40 bytes starting at
                                // position 200, the next header is read at 240.
                                parcel.setDataPosition(dataPos + listExpandInt1)
                            }
                        }
                        '\u000b' -> {
                            str7 = readString(parcel, expand)
                        }
                        '\u000c' -> {
                            str8 = readString(parcel, expand)
                        }
                        else -> {
                            // Unknown field numbers are skipped rather than rejected, so a writer
                            // that adds fields does not break this reader.
                            skipField(parcel, expand)
                        }
                    }
                }

                // Called once the loop stops, passing the end offset from readObjectHeader, before
                // any object is built.
                checkAtEnd(parcel, end)
                // Arguments follow field-number order 1 to 12. Field 1, the int i, comes first
                // even though the locals were declared in another order.
                return GoogleSignInAccount(
                    i,
                    str1,
                    str2,
                    str3,
                    str4,
                    uri,
                    str5,
                    j,
                    str6,
                    listExpand3,
                    str7,
                    str8
                )
            }
            2 -> {
                // Same header-and-loop pattern with two fields. A missing field 1 leaves i at 0,
                // and a missing field 2 leaves str null.
                val end = readObjectHeader(parcel)
                var i: Int = 0
                var str: String? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val c = expand.toChar()
                    when (c) {
                        '\u0001' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            str = readString(parcel, expand)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                return Scope(i, str)
            }
            3 -> {
                val end = readObjectHeader(parcel)
                var i: Int = 0
                var pendintInt: PendingIntent? = null
                var connectRes: ConnectionResult? = null
                var str: String? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    when (expand.toChar()) {
                        '\u0001' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            str = readString(parcel, expand)
                        }
                        '\u0003' -> {
                            // Nested parcelables are read through readParcelable with the nested
                            // class's own CREATOR, so their layout is decided by that class, not
                            // by this switch.
                            pendintInt = readParcelable(parcel, expand, PendingIntent.CREATOR)
                        }
                        '\u0004' -> {
                            connectRes = readParcelable(parcel, expand, ConnectionResult.CREATOR)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                // Status receives fields 1 to 4 in order. If the PendingIntent or ConnectionResult
                // field is absent, the matching argument is null.
                return Status(i, str, pendintInt, connectRes)
            }
            4 -> {
                val end = readObjectHeader(parcel)
                var i: Int = 0
                var listExpand2: ArrayList<MethodInvocation>? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val c = expand.toChar()
                    when (c) {
                        '\u0001' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            val creator = MethodInvocation.CREATOR

                            // Same length-prefixed list handling as the Scope list in type 1. A
                            // zero length gives null, and any other length is parsed as
                            // MethodInvocation items before the position jumps to the end of the
                            // field.
                            val listExpandInt1 = readSize(parcel, expand)

                            val dataPos = parcel.dataPosition()

                            if (listExpandInt1 == 0) {
                                listExpand2 = null
                            } else {
                                listExpand2 = parcel.createTypedArrayList(creator)
                                parcel.setDataPosition(dataPos + listExpandInt1)
                            }
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                // TelemetryData gets the int from field 1 and the list from field 2, or null when
                // field 2 was missing or empty.
                return TelemetryData(i, listExpand2)
            }
            5 -> {
                val end = readObjectHeader(parcel)

                var j: Long = 0
                var j2: Long = 0
                var i1: Int = 0
                var i2: Int = 0
                var i3: Int = 0
                var str1: String? = null
                var str2: String? = null
                var i4: Int = 0
                // Unlike every other numeric default here, i5 starts at -1. A parcel without field
                // 9 therefore passes -1 as the last constructor argument, not 0.
                var i5: Int = -1

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val expandInt = expand.toChar()

                    when (expandInt) {
                        '\u0001' -> {
                            i1 = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            i2 = readInt(parcel, expand)
                        }
                        '\u0003' -> {
                            i3 = readInt(parcel, expand)
                        }
                        '\u0004' -> {
                            // Fields 4 and 5 are longs, read with readLong into j and j2. They sit
                            // between the three leading ints and the two strings in the
                            // constructor call.
                            j = readLong(parcel, expand)
                        }
                        '\u0005' -> {
                            j2 = readLong(parcel, expand)
                        }
                        '\u0006' -> {
                            str1 = readString(parcel, expand)
                        }
                        '\u0007' -> {
                            str2 = readString(parcel, expand)
                        }
                        '\b' -> {
                            i4 = readInt(parcel, expand)
                        }
                        '\t' -> {
                            i5 = readInt(parcel, expand)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)

                // The nine arguments follow field numbers 1 through 9 exactly.
                return MethodInvocation(i1, i2, i3, j, j2, str1, str2, i4, i5)
            }

            6 -> {
                val end = readObjectHeader(parcel)
                var acc: Account? = null
                var i: Int = 0
                var i2: Int = 0
                var acc2: GoogleSignInAccount? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    when (expand.toChar()) {
                        '\u0001' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            // Field 2 is read with Account's CREATOR and field 4 with
                            // GoogleSignInAccount's CREATOR, each through readParcelable.
                            acc = readParcelable(parcel, expand, Account.CREATOR)
                        }
                        '\u0003' -> {
                            i2 = readInt(parcel, expand)
                        }
                        '\u0004' -> {
                            acc2 = readParcelable(parcel, expand, GoogleSignInAccount.CREATOR)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                // zat receives fields 1 to 4 in field-number order. Absent fields give 0 for the
                // ints and null for the two parcelables.
                return zat(i, acc, i2, acc2)
            }
            7 -> {
                val end = readObjectHeader(parcel)
                var i: Int = 0
                var iBinder: IBinder? = null
                var connectRes: ConnectionResult? = null
                var bool1 = false
                var bool2 = false

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    when (expand.toChar()) {
                        '\u0001' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            // Field 2 is read as a binder object through readBinder, not as a
                            // parcelable, so the value is an IBinder reference rather than copied
                            // fields.
                            iBinder = readBinder(parcel, expand)
                        }
                        '\u0003' -> {
                            connectRes = readParcelable(parcel, expand, ConnectionResult.CREATOR)
                        }
                        '\u0004' -> {
                            bool1 = readBoolean(parcel, expand)
                        }
                        '\u0005' -> {
                            bool2 = readBoolean(parcel, expand)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                // The two booleans default to false when fields 4 and 5 are absent.
                return zav(i, iBinder, connectRes, bool1, bool2)
            }
            8 -> {
                val end = readObjectHeader(parcel)

                var i1: Int = 0
                var bool1 = false
                var bool2 = false
                var i2: Int = 0
                var i3: Int = 0

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val expandInt = expand.toChar()

                    when (expandInt) {
                        '\u0001' -> {
                            i1 = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            bool1 = readBoolean(parcel, expand)
                        }
                        '\u0003' -> {
                            bool2 = readBoolean(parcel, expand)
                        }
                        '\u0004' -> {
                            i2 = readInt(parcel, expand)
                        }
                        '\u0005' -> {
                            i3 = readInt(parcel, expand)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)

                // All five values are passed in field-number order. Missing ints become 0 and
                // missing booleans become false.
                return RootTelemetryConfiguration(i1, bool1, bool2, i2, i3)
            }
            9 -> {
                val end = readObjectHeader(parcel)

                var i: Int = 0
                var bundle: Bundle? = null
                var feature: Array<out Feature?>? = null
                var connectConfig: ConnectionTelemetryConfiguration? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val expandInt = expand.toChar()

                    when (expandInt) {
                        '\u0001' -> {
                            // In this type, field 1 is the Bundle and the int comes third, so the
                            // case order here differs from the earlier types.
                            bundle = readBundle(parcel, expand)
                        }
                        '\u0002' -> {
                            // readTypedArray is given Feature.CREATOR, and its result is cast to
                            // an array of nullable Feature before being stored.
                            feature = readTypedArray(parcel, expand, Feature.CREATOR) as Array<out Feature?>
                        }
                        '\u0003' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0004' -> {
                            connectConfig = readParcelable(parcel, expand, ConnectionTelemetryConfiguration.CREATOR)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)

                // The object is built with the no-argument constructor, and fields 1 to 4 are then
                // assigned to q, r, s and t in field-number order.
                val result = zzk()
                result.q = bundle
                result.r = feature
                result.s = i
                result.t = connectConfig

                return result
            }
            10 -> {
                val end = readObjectHeader(parcel)

                var rootTelemConfig: RootTelemetryConfiguration? = null
                var bool1: Boolean = false
                var bool2: Boolean = false
                var intArray: IntArray? = null
                var i: Int = 0
                var intArray2: IntArray? = null

                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    when (expand.toChar()) {
                        '\u0001' -> {
                            rootTelemConfig = readParcelable(parcel, expand, RootTelemetryConfiguration.CREATOR)
                        }
                        '\u0002' -> {
                            bool1 = readBoolean(parcel, expand)
                        }
                        '\u0003' -> {
                            bool2 = readBoolean(parcel, expand)
                        }
                        '\u0004' -> {
                            // Int arrays use the same length-prefixed layout as the lists. A zero
                            // length gives null, and the position jump then adds 0, so the parcel
                            // stays where it is.
                            val listExpandInt1 = readSize(parcel, expand)

                            val dataPos = parcel.dataPosition()
                            intArray = if (listExpandInt1 == 0) {
                                null
                            } else parcel.createIntArray()
                            // Unlike the list branches, this jump runs in both cases. After
                            // createIntArray, it moves the position to the end of the field, for
                            // example to 316 for 16 bytes starting at 300.
                            parcel.setDataPosition(dataPos + listExpandInt1)
                        }
                        '\u0005' -> {
                            i = readInt(parcel, expand)
                        }
                        '\u0006' -> {
                            // Field 6 repeats the field 4 handling into a second, independent int
                            // array.
                            val listExpandInt1 = readSize(parcel, expand)

                            val dataPos = parcel.dataPosition()
                            intArray2 = if (listExpandInt1 == 0) {
                                null
                            } else parcel.createIntArray()
                            parcel.setDataPosition(dataPos + listExpandInt1)
                        }
                        else -> {
                            skipField(parcel, expand)
                        }
                    }
                }
                checkAtEnd(parcel, end)
                // All six values go to the constructor in field-number order 1 to 6.
                return ConnectionTelemetryConfiguration(rootTelemConfig, bool1, bool2, intArray, i, intArray2)
            }
            else -> {
                val end = readObjectHeader(parcel)
                // The three array locals start from GetServiceRequest's static values E and F,
                // which are kept when fields 6, 10 or 11 never appear.
                var feature = GetServiceRequest.E
                // When field 7 is missing, the request gets a new empty Bundle rather than null.
                var bundle = Bundle()
                var feature2 = GetServiceRequest.F
                // feature3 starts as the same array reference as feature2. If neither field 10 nor
                // field 11 arrives, both constructor arguments point to one array.
                var feature3 = feature2
                var str: String? = null
                var iBinder: IBinder? = null
                var acc: Account? = null
                var str3: String? = null
                var i1: Int = 0

                var i2: Int = 0

                var i3 = 0
                var bool = false
                var i4 = 0
                var bool2 = false
                while (parcel.dataPosition() < end) {
                    val expand = parcel.readInt()
                    val expandInt = expand.toChar()

                    when (expandInt) {
                        '\u0001' -> {
                            i1 = readInt(parcel, expand)
                        }
                        '\u0002' -> {
                            i2 = readInt(parcel, expand)
                        }
                        '\u0003' -> {
                            i3 = readInt(parcel, expand)
                        }
                        '\u0004' -> {
                            str = readString(parcel, expand)
                        }
                        '\u0005' -> {
                            iBinder = readBinder(parcel, expand)
                        }
                        '\u0006' -> {
                            // Field 6 is read with Scope's CREATOR and cast to Array of Scope
                            // before replacing the initial value.
                            feature = readTypedArray(parcel, expand, Scope.CREATOR) as Array<Scope>
                        }
                        '\u0007' -> {
                            bundle = readBundle(parcel, expand)
                        }
                        '\b' -> {
                            acc = readParcelable(parcel, expand, Account.CREATOR)
                        }
                        '\n' -> {
                            // Fields 10 and 11 are both Feature arrays, read the same way, and
                            // differ only in their field number and target local.
                            feature2 = readTypedArray(parcel, expand, Feature.CREATOR) as Array<Feature>
                        }
                        '\u000b' -> {
                            feature3 = readTypedArray(parcel, expand, Feature.CREATOR) as Array<Feature>
                        }
                        '\u000c' -> {
                            bool = readBoolean(parcel, expand)
                        }
                        '\r' -> {
                            i4 = readInt(parcel, expand)
                        }
                        '\u000e' -> {
                            bool2 = readBoolean(parcel, expand)
                        }
                        '\u000f' -> {
                            str3 = readString(parcel, expand)
                        }
                        else -> {
                            // There is no case for field 9, so a field 9, like any unknown number,
                            // is passed to skipField.
                            skipField(parcel, expand)
                        }
                    }
                }

                checkAtEnd(parcel, end)
                // The fourteen arguments follow field numbers 1 to 8 and then 10 to 15, which is
                // the same order writeServiceRequest uses.
                return GetServiceRequest(i1, i2, i3, str, iBinder, feature, bundle, acc, feature2, feature3, bool, i4, bool2, str3)
            }
        }
    }

    /**
     * Returns an array of nulls whose runtime element type is the class that createFromParcel
     * builds for the same type. Values outside 0 to 10 fall back to GetServiceRequest here as
     * well.
     */
    override fun newArray(size: Int): Array<Any?> {
        when (type) {
            0 -> {
                // Type 0 pairs with IntentSenderRequest, matching the branch that delegates to its
                // CREATOR.
                return arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
            }
            1 -> {
                return arrayOfNulls<GoogleSignInAccount>(size) as Array<Any?>
            }
            2 -> {
                return arrayOfNulls<Scope>(size) as Array<Any?>
            }
            3 -> {
                return arrayOfNulls<Status>(size) as Array<Any?>
            }
            4 -> {
                return arrayOfNulls<TelemetryData>(size) as Array<Any?>
            }
            5 -> {
                return arrayOfNulls<MethodInvocation>(size) as Array<Any?>
            }
            6 -> {
                return arrayOfNulls<zat>(size) as Array<Any?>
            }
            7 -> {
                return arrayOfNulls<zav>(size) as Array<Any?>
            }
            8 -> {
                return arrayOfNulls<RootTelemetryConfiguration>(size) as Array<Any?>
            }
            9 -> {
                return arrayOfNulls<zzk>(size) as Array<Any?>
            }
            10 -> {
                return arrayOfNulls<ConnectionTelemetryConfiguration>(size) as Array<Any?>
            }
            else -> {
                // This fallback must stay aligned with the else branch of createFromParcel, so
                // that both methods treat unlisted type values as GetServiceRequest.
                return arrayOfNulls<GetServiceRequest>(size) as Array<Any?>
            }
        }
    }
}

/*
 * Round-trips Play-services types through parcels and drives the coroutine helpers by hand. The
 * parcel tests write with writeServiceRequest, ParcelFieldWriter or writeToParcel, rewind with
 * readBack, and read through a TypedParcelCreator. Any disagreement on field order, ids or sizes
 * therefore shows up as a wrong value or an exception. The coroutine tests hand SuspendCallWrapper
 * and ThrowableHandler fake continuations, mutexes and completers, and check what each leaves
 * behind.
 */
package library

import android.accounts.Account
import android.content.IntentSender
import android.os.Binder
import android.os.IBinder
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcel
import androidx.activity.result.IntentSenderRequest
import app.coroutine.SuspendCallWrapper
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.GetServiceRequest
import com.google.android.gms.common.internal.MethodInvocation
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.zat
import com.google.android.gms.common.internal.zav
import com.google.android.gms.common.internal.zzk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import coroutines.CancellableContinuationWithOwner
import coroutines.Completer
import coroutines.MutexImpl
import coroutines.ResolvableFuture
import coroutines.SafeFuture
import coroutines.ThrowableHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import parcel.TypedParcelCreator
import parcelwriter.ParcelFieldWriter

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Writing leaves the position at the end of the data, so it must go back to 0 before reading,
     * or the read starts past everything written.
     */
    private fun <T> readBack(parcel: Parcel, read: (Parcel) -> T): T {
        parcel.setDataPosition(0)
        return read(parcel)
    }

    @Test
    fun serviceRequestReadsBackWhatWriteServiceRequestWrote() {
        // Each field gets a distinct value and u is left null, so each field's way back is
        // checked.
        val request = GetServiceRequest(
            6, 12451000, 3, "com.example", null, arrayOf(Scope(1, "profile"), Scope(1, "email")),
            Bundle().apply { putString("k", "v") }, Account("a@example.com", "com.google"),
            arrayOf(Feature("auth", 2)), arrayOf(), true, 7, false, "attribution"
        )
        val parcel = Parcel.obtain()
        TypedParcelCreator.writeServiceRequest(request, parcel, 0)
        val read = readBack(parcel) { GetServiceRequest.CREATOR.createFromParcel(it) }

        assertEquals(listOf(6, 12451000, 3, 7), listOf(read.q, read.r, read.s, read.B))
        assertEquals(listOf("com.example", "attribution", true, false), listOf(read.t, read.D, read.A, read.C))
        // Scope and Feature are data classes, so these arrays compare element by element on their
        // fields.
        assertArrayEquals(request.v, read.v)
        assertArrayEquals(request.y, read.y)
        assertArrayEquals(request.z, read.z)
        assertEquals("v", read.w.getString("k"))
        assertEquals(request.x, read.x)
        assertNull(read.u)
    }

    @Test
    fun taggedFieldsKeepDefaultsSkipUnknownIdsAndCatchOverruns() {
        val parcel = Parcel.obtain()
        val start = ParcelFieldWriter.beginObjectHeader(parcel, 20293)
        // Field 1, 4 bytes, is methodKey; field 40 is an id MethodInvocation does not know and
        // must be skipped by its size.
        ParcelFieldWriter.writeHeader(parcel, 1, 4)
        parcel.writeInt(11)
        ParcelFieldWriter.writeString(parcel, 40, "from a newer sender")
        ParcelFieldWriter.writeHeader(parcel, 4, 8)
        parcel.writeLong(123L)
        ParcelFieldWriter.writeString(parcel, 6, "module")
        ParcelFieldWriter.finishObjectHeader(parcel, start)
        val read = readBack(parcel) { MethodInvocation.CREATOR.createFromParcel(it) }
        // Fields never written keep their defaults: 0 or null, except latencyMillis, which comes
        // back -1.
        assertEquals(MethodInvocation(11, 0, 0, 123L, 0L, "module", null, 0, -1), read)

        val overrun = Parcel.obtain()
        val begin = ParcelFieldWriter.beginObjectHeader(overrun, 20293)
        ParcelFieldWriter.writeHeader(overrun, 4, 8)
        overrun.writeLong(1L)
        // This overwrites the int just before the object's start, which this test treats as the
        // object's length: 4 bytes end before the header and 8-byte long written after it, so the
        // read must throw BadParcelableException.
        overrun.setDataPosition(begin - 4)
        overrun.writeInt(4)
        try {
            readBack(overrun) { MethodInvocation.CREATOR.createFromParcel(it) }
            // AssertionError is not a BadParcelableException, so it passes the catch below and
            // fails the test.
            throw AssertionError("an overrun was not caught")
        } catch (e: BadParcelableException) {
        }
    }

    @Test
    fun newArrayHoldsEachTypesClassAndTypeZeroReadsAnIntentSenderRequest() {
        // Listed in type-number order, from IntentSenderRequest at 0 to GetServiceRequest at 11,
        // matching the number each stub CREATOR uses.
        val built = listOf(
            IntentSenderRequest::class, GoogleSignInAccount::class, Scope::class, Status::class, TelemetryData::class,
            MethodInvocation::class, zat::class, zav::class, RootTelemetryConfiguration::class, zzk::class,
            ConnectionTelemetryConfiguration::class, GetServiceRequest::class
        )
        built.forEachIndexed { type, kind ->
            assertEquals(kind.java, TypedParcelCreator(type).newArray(2).javaClass.componentType)
        }

        // IntentSender's constructor taking an IBinder is hidden, so reflection builds one.
        val sender = ReflectionHelpers.callConstructor(IntentSender::class.java, ClassParameter.from(IBinder::class.java, Binder()))
        val request = IntentSenderRequest.Builder(sender).setFlags(1, 1).build()
        val parcel = Parcel.obtain()
        request.writeToParcel(parcel, 0)
        // Type 0 must read exactly what IntentSenderRequest.writeToParcel wrote, flags included.
        val read = readBack(parcel) { TypedParcelCreator(0).createFromParcel(it) } as IntentSenderRequest
        assertEquals(sender, read.intentSender)
        assertEquals(1, read.flagsValues)
    }

    @Test
    fun suspendCallWrapperReturnsADirectResultOrCompletesOnResume() {
        var completed: Result<Any?>? = null
        val completion = object : Continuation<Any?> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {
                completed = result
            }
        }
        // A block that returns a value at once makes invoke return it, here "got 7".
        val direct = SuspendCallWrapper({ argument, _ -> "got $argument" }, 7, completion)
        assertEquals("got 7", direct.invoke(GlobalScope, completion))

        var suspendedAt: Continuation<Any?>? = null
        // This block keeps the continuation it is given and reports COROUTINE_SUSPENDED, so invoke
        // must return that marker and leave completion untouched until the kept continuation
        // resumes.
        val suspending = SuspendCallWrapper({ _, continuation ->
            @Suppress("UNCHECKED_CAST")
            suspendedAt = continuation as Continuation<Any?>
            COROUTINE_SUSPENDED
        }, 7, completion)
        assertSame(COROUTINE_SUSPENDED, suspending.invoke(GlobalScope, completion))
        assertNull(completed)
        // Resuming the kept continuation must reach completion with the same result.
        suspendedAt!!.resumeWith(Result.success("late"))
        assertEquals(Result.success("late"), completed)
    }

    @Test
    fun throwableHandlerReleasesTheMutexForItsOwner() {
        val mutex = Mutex()
        runBlocking { mutex.lock("waiter") }
        // Mode 0 unlocks with the waiter's owner; kotlinx Mutex.unlock throws when the owner does
        // not match, so the owner must pass through.
        ThrowableHandler(MutexImpl(mutex), CancellableContinuationWithOwner("waiter"), 0).invoke(null)
        assertFalse(mutex.isLocked)

        val target = MutexImpl(mutex)
        runBlocking { mutex.lock("second") }
        // Mode 1 also leaves the waiter's owner in MutexImpl.owner and unlocks.
        ThrowableHandler(target, CancellableContinuationWithOwner("second"), 1).invoke(null)
        assertEquals("second", target.owner)
        assertFalse(mutex.isLocked)
    }

    @Test
    fun throwableHandlerCompletesTheFutureAndClearsOnlyWhenItTookEffect() {
        fun completer() = Completer().apply {
            tag = "tag"
            future = SafeFuture(ResolvableFuture())
        }
        val withValue = completer()
        val future = withValue.future!!.delegate
        // Mode 2 with no throwable sets the future to the deferred's value, 5, marks setting
        // attempted and clears tag and future.
        ThrowableHandler(withValue, CompletableDeferred(5).apply { complete(5) }, 2).invoke(null)
        assertEquals(5, future.get())
        assertTrue(withValue.attemptedSetting)
        assertNull(withValue.tag)
        assertNull(withValue.future)

        val failed = completer()
        val failedFuture = failed.future!!.delegate
        // Any other throwable becomes the future's exception, which get wraps in
        // ExecutionException.
        ThrowableHandler(failed, null, 2).invoke(IllegalStateException("lost"))
        try {
            failedFuture.get()
            throw AssertionError("no exception was set")
        } catch (e: ExecutionException) {
            assertTrue(e.cause is IllegalStateException)
        }

        val cancelled = completer()
        val cancelledFuture = cancelled.future!!.delegate
        // A CancellationException cancels the future instead.
        ThrowableHandler(cancelled, null, 2).invoke(CancellationException())
        assertTrue(cancelledFuture.isCancelled)

        val alreadyDone = completer()
        // The future is already completed with 1, so setting 2 cannot take effect: setting is
        // still marked attempted, but the tag stays.
        alreadyDone.future!!.delegate.complete(1)
        ThrowableHandler(alreadyDone, CompletableDeferred(2).apply { complete(2) }, 2).invoke(null)
        assertTrue(alreadyDone.attemptedSetting)
        assertEquals("tag", alreadyDone.tag)
    }
}

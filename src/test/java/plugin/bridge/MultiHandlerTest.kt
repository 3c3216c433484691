/*
 * Tests MultiHandler under Robolectric; the integer given to its constructor selects what it does.
 * Replying kinds take an argument list and a callback: call reads the reply at once, while await
 * waits up to five seconds for a reply made on another thread and notes that thread. Firestore
 * kinds read documents seeded by docs; other tests cover extractor factories, components, task
 * continuations, and Android message, certificate and web-view callbacks. Several failures come
 * back as reply lists led by the exception's simple class name, or as lines logged under
 * PigeonUtils.
 */
package plugin.bridge

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebChromeClient
import androidx.media3.decoder.midi.MidiExtractor
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiHandlerTest {
    private fun app(n: String) = object : AppInfo { override val name = n }
    private fun agg(t: Int, f: String?) = object : Aggregation { override val type = t; override val field = f }

    /**
     * Starts as "none" so a missing reply differs from a null one.
     */
    private fun call(kind: Int, vararg args: Any?): Any? {
        var out: Any? = "none"
        MultiHandler(kind).handleMethodCall(arrayListOf(*args)) { out = it }
        return out
    }

    // Runs a pool-thread kind and waits for its reply.
    private fun await(kind: Int, vararg args: Any?): Pair<Any?, Thread> {
        val latch = CountDownLatch(1)
        var out: Pair<Any?, Thread>? = null
        // Counting down after the write makes out visible to the test thread once await returns.
        MultiHandler(kind).handleMethodCall(arrayListOf(*args)) { out = it to Thread.currentThread(); latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        return out!!
    }

    /**
     * d/z/c/w lies in a subcollection c under d/z, so only a collection-group query on c reaches
     * it.
     */
    private fun docs(name: String) = app(name).also {
        val db = FirestoreProvider.getFirestore(it)
        db.put("c/x", mapOf("n" to 1))
        db.put("c/y", mapOf("n" to 2))
        db.put("d/z", mapOf("n" to 3))
        db.put("d/z/c/w", mapOf("n" to 4))
    }

    @Test
    fun kind0StoresOptionsOffThread() {
        val options = object : RequestOptions {}
        val (reply, thread) = await(0, app("k0"), options)
        assertEquals(listOf(null), reply)
        assertNotSame(Thread.currentThread(), thread)
        assertSame(options, FirestoreProvider.settings["k0"])
    }

    @Test
    fun kind1GetsCollectionDocuments() {
        // Pairs come sorted by path; d/z/c/w is left out because a plain query compares its whole
        // parent path d/z/c with c.
        val expected = listOf(listOf(listOf("c/x", mapOf("n" to 1)), listOf("c/y", mapOf("n" to 2))))
        assertEquals(expected, await(1, docs("k1"), "c", false, null, null).first)
    }

    @Test
    fun kind2Aggregates() {
        val app = docs("k2")
        val aggs = listOf(agg(1, null), agg(5, "n"), agg(2, "n"), agg(3, "n"))
        // Entries are [type, field, value]: count 2 from c/x and c/y, sum 1 + 2 = 3, average 1.5;
        // four requests give three entries.
        val plain = listOf(listOf(listOf<Any?>(1, null, 2L), listOf(2, "n", 3L), listOf(3, "n", 1.5)))
        assertEquals(plain, await(2, app, "c", null, 0, aggs, false).first)
        // A group matches d/z/c/w too; the filter drops c/x.
        val group = listOf(listOf(listOf<Any?>(1, null, 2L), listOf(2, "n", 6L), listOf(3, "n", 3.0)))
        assertEquals(group, await(2, app, "c", Filter { it["n"] as Int > 1 }, 0, aggs, true).first)
        // Type 9 makes the call throw instead of replying.
        assertThrows(IndexOutOfBoundsException::class.java) { call(2, app, "c", null, 0, listOf(agg(9, "n")), false) }
    }

    @Test
    fun findsExtractorConstructors() {
        assertNull(MultiHandler(3).findExtractorConstructor())
        assertTrue(MultiHandler(4).findExtractorConstructor()!!.newInstance() is MidiExtractor)
    }

    @Test
    fun createsNewExtractorsPerCall() {
        assertTrue(MultiHandler(5).createExtractors().single() is O0.a_2)
        assertTrue(MultiHandler(7).createExtractors().single() is S0.c_2)
        val h = MultiHandler(9)
        assertTrue(h.createExtractors().single() is T0.b_2)
        assertNotSame(h.createExtractors()[0], h.createExtractors()[0])
    }

    @Test
    fun createsComponents() {
        val part = object : Y3.a_2 {}
        val c = object : ComponentContainer {
            // A type that part does not implement makes cast throw ClassCastException.
            override fun <T> setOf(q: Qualified<T>): Set<T> = Collections.singleton(q.type.cast(part))
        }
        assertSame(c, (MultiHandler(6).create(c) as FirebaseInstallationsRegistrar.Installations).container)
        val first = MultiHandler(0).create(c) as Y3.b_2
        assertEquals(setOf(part), first.components)
        // Kind 1 must hand out the very Y3.c_2 that kind 0 did.
        assertSame(first.shared, (MultiHandler(1).create(c) as Y3.b_2).shared)
    }

    @Test
    fun thenAcceptAndA() {
        // A fresh Task never completes, so its result and exception stay null.
        assertEquals(403, MultiHandler(11).then(com.google.android.gms.tasks.Task()))
        assertEquals(-1, MultiHandler(0).then(com.google.android.gms.tasks.Task()))
        val e = assertThrows(IllegalArgumentException::class.java) { MultiHandler(8).accept(null) }
        assertEquals("Cannot read more than 2,147,483,647 into a byte array", e.message)
        val io = IOException()
        assertSame(io, assertThrows(IOException::class.java) { MultiHandler(0).accept(io) })
        // a maps any X5.b_2 to the one shared constant.
        val h = MultiHandler(null, 0)
        assertSame(X5.a_2.a, h.a(object : X5.b_2 {}))
        assertSame(h.a(object : X5.b_2 {}), h.a(object : X5.b_2 {}))
    }

    @Test
    fun kind18SendsMessage() {
        val got = ArrayList<Int>()
        val msg = Message.obtain(Handler(Looper.getMainLooper()) { got.add(it.what) }, 7)
        assertEquals(listOf(null), call(18, msg))
        // Robolectric holds posted messages until the main looper is idled, so got is still empty
        // before this.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(7), got)
        assertEquals("NullPointerException", (call(18, Message.obtain()) as List<*>)[0])
    }

    private fun cert(der: ByteArray?) = object : Certificate("X.509") {
        override fun getEncoded() = der ?: throw CertificateEncodingException("bad")
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String) {}
        override fun toString() = "cert"
        override fun getPublicKey() = null
    }

    @Test
    fun kind20EncodesCertificate() {
        val der = byteArrayOf(48, 3, 2, 1, 5)
        // The reply holds the encoded array itself, not a copy.
        assertSame(der, (call(20, cert(der)) as List<*>).single())
        // The encoding failure is reported as RuntimeException, not under its own class name.
        assertEquals("RuntimeException", (call(20, cert(null)) as List<*>)[0])
    }

    @Test
    fun kind25HidesCustomView() {
        var hidden = false
        assertEquals(listOf(null), call(25, WebChromeClient.CustomViewCallback { hidden = true }))
        assertTrue(hidden)
        val failed = call(25, WebChromeClient.CustomViewCallback { throw IllegalStateException("x") }) as List<*>
        // A failing callback replies with the simple class name, then toString(); later entries go
        // unchecked.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: x"), failed.take(2))
    }

    @Test
    fun newInstanceRepliesReportErrors() {
        // Four replies give just two log lines: a three-element reply logs as 'first: second
        // (third)', and one other as a channel error.
        MultiHandler(17).handleNewInstanceReply(listOf("c", "m", "d"))
        MultiHandler(19).handleNewInstanceReply(emptyList<Any>())
        MultiHandler(21).handleNewInstanceReply(listOf("x"))
        MultiHandler(29).handleNewInstanceReply(null)
        assertEquals(
            listOf(
                "c: m (d)",
                "channel-error: Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android." +
                    "GeolocationPermissionsCallback.pigeon_newInstance'. ()"
            ),
            ShadowLog.getLogsForTag("PigeonUtils").map { it.msg }
        )
    }
}

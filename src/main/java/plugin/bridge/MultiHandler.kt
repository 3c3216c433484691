/*
 * Routes several unrelated callback roles (message-channel handlers, media extractor factories, a
 * Firebase component factory, a Task continuation and channel reply checks) through one class,
 * with the constructor's kind choosing which branch each method takes. A caller creates one
 * instance per role with a fixed kind, and only the methods matching that role are meant to be
 * called. Kinds 0 to 2 decode a positional argument list and hand the work to the Firebase
 * plugin's shared thread pool, so the reply comes back later through a callback. Other message
 * kinds act on the calling thread and send their reply right away. No mutable state is kept per
 * instance; the only shared state is the lazily created Y3.c_2 singleton in create.
 */
package plugin.bridge

import android.os.Message
import android.webkit.WebChromeClient

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory

import callback.ReplyCallback2
import channel.MethodResult

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.firestore.AggregateField
import com.google.firebase.firestore.AggregateQuery
import com.google.firebase.firestore.AverageAggregateField
import com.google.firebase.firestore.CountAggregateField
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SumAggregateField
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import app.dispatch.BackgroundTask
import enums.UnboxedEnums

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import messaging.MessageHandler
import messaging.ReplyHandler
import pigeon.ChannelError
import pigeon.ErrorReporter
import query.AggregateTask
import util.PigeonUtils

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.ArrayList
import java.util.Arrays

/** Shared implementation of several callbacks; [kind] selects the behaviour. */
class MultiHandler(val kind: Int) : MessageHandler, ExtractorsFactory, ComponentFactory<Any?>, V5.a_2, V5.c_2, Continuation<Any?, Any?>, V5.b_2, ReplyHandler {

    /**
     * Drops its first argument and keeps only kind.
     */
    constructor(unused: Any?, kind: Int) : this(kind)

    /**
     * Ignores both value and kind and always returns the same X5.a_2.a reference.
     */
    override fun a(value: X5.b_2): Any? {
        return X5.a_2.a
    }

    @Throws(IOException::class)
    override fun accept(p0: Any?) {
        // Never returns normally. Kind 8 throws IllegalArgumentException whose limit is formatted
        // with grouping, for example 2,147,483,647 in a comma-grouping locale. Every other kind
        // rethrows p0, so a p0 that is not an IOException ends in ClassCastException instead.
        when (this.kind) {
            8 -> throw IllegalArgumentException(String.format("Cannot read more than %,d into a byte array", Int.MAX_VALUE))
            else -> throw p0 as IOException
        }
    }

    /**
     * Builds a new one-element array on each call, so callers never share extractor instances;
     * kinds 5 and 7 pick their own extractor and every other kind gets T0.b_2.
     */
    override fun createExtractors(): Array<Extractor> {
        return when (this.kind) {
            5 -> arrayOf<Extractor>(O0.a_2())
            7 -> arrayOf<Extractor>(S0.c_2())
            else -> arrayOf<Extractor>(T0.b_2())
        }
    }

    // Looks up the optional FLAC or MIDI extractor by reflection.
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun findExtractorConstructor(): Constructor<*>? {
        // Kind 3 returns the FLAC constructor taking an int only when the static isAvailable call
        // returns exactly true; null or false gives null. Every other kind returns the MIDI
        // no-argument constructor. A missing class throws ClassNotFoundException, and a class that
        // is not an Extractor makes asSubclass throw ClassCastException.
        return when (this.kind) {
            3 -> if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) {
                Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor::class.java).getConstructor(Integer.TYPE)
            } else {
                null
            }
            else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor::class.java).getConstructor()
        }
    }

    /**
     * The message is a positional list whose slot order is fixed per kind. Kinds 0, 1 and 2 only
     * decode arguments and queue a background task, so this method returns before any reply. Kinds
     * 18 and 20 and the fallback reply synchronously with either a one-element success list or the
     * output of PigeonUtils.wrapError.
     */
    override fun handleMethodCall(message: Any?, reply: MethodResult) {
        when (this.kind) {
            0 -> {
                // This empty list and reply go to ReplyCallback2 together, and the background task
                // reports its outcome through that callback.
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                // Casts accept null but throw ClassCastException on a wrong type, which stops the
                // call before anything is queued.
                val app = args[0] as AppInfo?
                val options = args[1] as RequestOptions?
                val callback = ReplyCallback2(list, reply, 15)
                // Runs on the shared cached pool so the channel thread is not blocked by the
                // Firebase call.
                FlutterFirebasePlugin.cachedThreadPool.execute(BackgroundTask(app, options, callback, 10))
            }
            1 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as AppInfo?
                val path = args[1] as String?
                val flag = args[2] as Boolean?
                val filter = args[3] as Filter?
                val target = args[4] as Target?
                val callback = ReplyCallback2(list, reply, 16)
                // MessageTask receives target first, then the remaining arguments in message
                // order.
                FlutterFirebasePlugin.cachedThreadPool.execute(MessageTask(target, app, path, flag, filter, callback))
            }
            2 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as AppInfo?
                val path = args[1] as String?
                val filter = args[2] as Filter?
                val source = UnboxedEnums.values(1)[args[3] as Int]
                // May be null in the message, but the loop below casts it to a non-null list, so a
                // null value throws there.
                val aggregations = args[4] as List<*>?
                val isCollectionGroup = args[5] as Boolean?
                val callback = ReplyCallback2(list, reply, 17)
                // The base query comes from the Firestore instance for app, the path and filter,
                // with isCollectionGroup deciding whether path names a collection group.
                val query: Query = PigeonUtils.buildQuery(FirestoreProvider.getFirestore(app), path, isCollectionGroup, filter)
                val fields = ArrayList<AggregateField>()
                @Suppress("UNCHECKED_CAST")
                for (aggregation in aggregations as List<Aggregation>) {
                    // Ordinal 0 becomes a count, 1 a sum and 2 an average over the dot-separated
                    // field; any other ordinal adds nothing. Each field gets a fixed alias.
                    when (UnboxedEnums.ordinal(aggregation.type)) {
                        0 -> fields.add(CountAggregateField(null, "count"))
                        1 -> fields.add(SumAggregateField(FieldPath.fromDotSeparatedPath(aggregation.field), "sum"))
                        2 -> fields.add(AverageAggregateField(FieldPath.fromDotSeparatedPath(aggregation.field), "average"))
                    }
                }
                // Needs at least one field: if no aggregation maps to a field, fields[0] throws
                // IndexOutOfBoundsException. For [count, sum], first is count, rest is [sum], and
                // the rebuilt list is [count, sum] in the same order.
                val first = fields[0]
                val rest = fields.subList(1, fields.size).toTypedArray()
                val aggregateFields = ArrayList<AggregateField>()
                aggregateFields.add(first)
                aggregateFields.addAll(Arrays.asList(*rest))
                // Builds the aggregate query straight from the base query and the ordered field
                // list.
                val aggregateQuery = AggregateQuery(query, aggregateFields)
                // AggregateTask gets both the built query and the raw aggregations list, plus the
                // chosen source.
                FlutterFirebasePlugin.cachedThreadPool.execute(AggregateTask(aggregateQuery, source, aggregations, callback))
            }
            18 -> {
                // sendToTarget hands the Message to its target Handler. On success the reply is a
                // list holding a single null.
                val target = (message as List<Any?>)[0] as Message
                val wrapped = try {
                    target.sendToTarget()
                    listOf(null)
                } catch (e: Throwable) {
                    // Any Throwable, Errors included, becomes a wrapped error reply instead of
                    // escaping to the channel.
                    PigeonUtils.wrapError(e)
                }
                reply.send(wrapped)
            }
            20 -> {
                // Kind 20 replies with the certificate's encoded bytes as the single list element.
                val certificate = (message as List<Any?>)[0] as Certificate
                val wrapped = try {
                    val encoded = try {
                        certificate.encoded
                    } catch (e: CertificateEncodingException) {
                        // The checked exception is wrapped so the outer catch handles it, and
                        // wrapError then sees a RuntimeException whose cause is the encoding
                        // failure.
                        throw RuntimeException(e)
                    }
                    listOf(encoded)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.send(wrapped)
            }
            else -> {
                // Every kind not handled above lands here, expecting a
                // WebChromeClient.CustomViewCallback in slot 0.
                val viewCallback = (message as List<Any?>)[0] as WebChromeClient.CustomViewCallback
                val wrapped = try {
                    viewCallback.onCustomViewHidden()
                    listOf(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.send(wrapped)
            }
        }
    }

    /**
     * Kind 6 delegates to FirebaseInstallationsRegistrar.a. Every other kind resolves the set of
     * Y3.a_2 components and pairs it with the shared Y3.c_2 instance.
     */
    override fun create(container: ComponentContainer): Any? {
        return when (this.kind) {
            6 -> FirebaseInstallationsRegistrar.a(container)
            else -> {
                val components = container.setOf(Qualified.unqualified(Y3.a_2::class.java))
                // Lazily created shared instance, double-checked under the class lock.
                var instance = Y3.c_2.c
                if (instance == null) {
                    synchronized(Y3.c_2::class.java) {
                        instance = Y3.c_2.c
                        if (instance == null) {
                            instance = Y3.c_2(0)
                            Y3.c_2.c = instance
                        }
                    }
                }
                // Each call returns a new Y3.b_2, but all of them share the one Y3.c_2 instance.
                Y3.b_2(components, instance)
            }
        }
    }

    /**
     * The branches differ only in the channel name used in the connection error. A list response
     * with more than one element is read as code, message and details and reported. A list of zero
     * or one element counts as success and does nothing. A non-list response, such as null, means
     * the channel could not be reached.
     */
    override fun handleNewInstanceReply(response: Any?) {
        when (this.kind) {
            17 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", "")
                }
            }
            19 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", "")
                }
            }
            21 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", "")
                }
            }
            22 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", "")
                }
            }
            23 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.", "")
                }
            }
            24 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.", "")
                }
            }
            26 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    // Unlike the other branches, kind 26 names the onDownloadStart method instead
                    // of pigeon_newInstance.
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.", "")
                }
            }
            27 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.", "")
                }
            }
            28 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.", "")
                }
            }
            else -> {
                // Used for any kind without its own branch, so those kinds report connection
                // failures under the GeolocationPermissionsCallback channel name.
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val errorMessage = response[1] as String
                        val details = response[2] as String?
                        PigeonUtils.reportError(ChannelError(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.", "")
                }
            }
        }
    }

    /**
     * Ignores the task and its result: kind 11 yields 403 and every other kind yields -1.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (this.kind) {
            11 -> 403
            else -> -1
        }
    }
}

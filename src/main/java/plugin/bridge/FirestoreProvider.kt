package plugin.bridge

import com.google.firebase.firestore.FirebaseFirestore
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/** One database per app name, and the settings each app was given. */
object FirestoreProvider {
    /**
     * Each call is synchronized by the wrapper; iterating over it needs a manual synchronized
     * block on the map.
     */
    val settings: MutableMap<String, RequestOptions?> = Collections.synchronizedMap(HashMap())
    private val databases = ConcurrentHashMap<String, FirebaseFirestore>()

    /**
     * A null app and an app named "[DEFAULT]" map to the same key, so they share a database and
     * settings.
     */
    fun key(app: AppInfo?): String = app?.name ?: "[DEFAULT]"

    /**
     * ConcurrentHashMap.computeIfAbsent runs the constructor at most once per key, so each app
     * name gets exactly one database.
     */
    fun getFirestore(app: AppInfo?): FirebaseFirestore = databases.computeIfAbsent(key(app)) { FirebaseFirestore() }
}

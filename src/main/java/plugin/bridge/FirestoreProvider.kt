package plugin.bridge

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/** One database per app name, and the settings each app was given. */
object FirestoreProvider {
    val settings: MutableMap<String, RequestOptions?> = Collections.synchronizedMap(HashMap())
    private val databases = ConcurrentHashMap<String, C3.Database>()

    fun key(app: AppInfo?): String = app?.name ?: "[DEFAULT]"

    fun getFirestore(app: AppInfo?): C3.Database = databases.computeIfAbsent(key(app)) { C3.Database() }
}

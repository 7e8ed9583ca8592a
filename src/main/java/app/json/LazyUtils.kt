package app.json

import org.json.JSONArray
import org.json.JSONObject

object LazyUtils {
    /**
     * A thin wrapper over lazy(), so its default synchronized initialization applies.
     */
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)

    /**
     * Keeps each value that a Bundle and CleverTap can hold; a nested object or array goes on as
     * its JSON text, and JSON null as null. The keys keep their order.
     */
    fun jsonToMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (key in json.keys()) {
            val value = json.get(key)
            // JSONObject.NULL is a non-null sentinel; without its own branch it would reach the
            // map unchanged.
            map[key] = when (value) {
                JSONObject.NULL -> null
                is JSONObject, is JSONArray -> value.toString()
                else -> value
            }
        }
        return map
    }
}

package nl.zenrolor.voicepilot.policy

import android.content.Context
import java.util.UUID

class SharedPrefsStore(context: Context, name: String = "zenrolor") {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    /** Written at once; returns whether it was persisted. */
    fun put(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

    /** A random id, made once; null when it cannot be kept. */
    fun stableId(key: String): String? = get(key) ?: UUID.randomUUID().toString().takeIf { put(key, it) }

    fun remove(key: String) = prefs.edit().remove(key).commit()

    fun clear() = prefs.edit().clear().commit()
}

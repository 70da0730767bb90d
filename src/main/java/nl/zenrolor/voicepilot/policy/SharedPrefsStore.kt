package nl.zenrolor.voicepilot.policy

import android.content.Context

class SharedPrefsStore(context: Context, name: String = "zenrolor") {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    /** Written at once; returns whether it was persisted. */
    fun put(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

    fun remove(key: String) = prefs.edit().remove(key).commit()

    fun clear() = prefs.edit().clear().commit()
}

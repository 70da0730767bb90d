package nl.zenrolor.voicepilot.policy

import android.content.Context
import java.util.UUID

/** A stable id for this install, made once; null when it cannot be kept. */
object DeviceBinding {
    private const val KEY = "device_binding"

    fun get(context: Context): String? = runCatching {
        val store = SharedPrefsStore(context)
        store.get(KEY) ?: UUID.randomUUID().toString().takeIf { store.put(KEY, it) }
    }.getOrNull()
}

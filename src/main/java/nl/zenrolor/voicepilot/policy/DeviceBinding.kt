package nl.zenrolor.voicepilot.policy

import android.content.Context

/** A stable id for this install, made once; null when it cannot be kept. */
object DeviceBinding {
    private const val KEY = "device_binding"

    fun get(context: Context): String? = runCatching { SharedPrefsStore(context).stableId(KEY) }.getOrNull()
}

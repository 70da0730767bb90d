package nl.zenrolor.voicepilot.telecom

import android.content.Context
import android.telephony.TelephonyManager

/** The latest ringing-line signal; null until it could be read. */
class RingingLineSignalStore {
    @Volatile
    var ringing: Boolean? = null
}

/** Reads whether the phone line rings into [store]. */
class TelephonyRingWatcher(context: Context, private val store: RingingLineSignalStore) {
    private val telephony = context.getSystemService(TelephonyManager::class.java)!!

    // Throws without the phone-state permission; the store keeps its last value then.
    @Suppress("DEPRECATION")
    fun refresh() {
        store.ringing = telephony.callState == TelephonyManager.CALL_STATE_RINGING
    }
}

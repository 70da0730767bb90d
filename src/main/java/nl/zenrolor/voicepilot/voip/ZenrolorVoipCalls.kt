package nl.zenrolor.voicepilot.voip

import android.content.*
import android.telecom.*

/** The self-managed system-call account of the app. */
object ZenrolorVoipCalls {
    /** Registers the account unless it is there; returns whether it is registered. */
    fun ensurePhoneAccount(context: Context): Boolean {
        val telecom = context.getSystemService(TelecomManager::class.java)!!
        val handle = PhoneAccountHandle(ComponentName(context, ZenrolorConnectionService::class.java), "zenrolor")
        if (telecom.getPhoneAccount(handle) == null) {
            telecom.registerPhoneAccount(
                PhoneAccount.builder(handle, "zenroLor").setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build(),
            )
        }
        return telecom.getPhoneAccount(handle) != null
    }
}

class ZenrolorConnectionService : ConnectionService()

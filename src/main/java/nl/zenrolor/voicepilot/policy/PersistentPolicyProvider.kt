package nl.zenrolor.voicepilot.policy

import kotlinx.serialization.json.JsonObject

/** The newest policy that the backend sent, and its revision, kept in [store]. */
class PersistentPolicyProvider(private val store: SharedPrefsStore, private val initialRevision: Int) {
    val revision: Int get() = store.get(REVISION)?.toIntOrNull() ?: initialRevision

    /** Keeps [policy] unless an equal or newer revision is kept. */
    @Synchronized
    fun update(revision: Int, policy: JsonObject): Boolean =
        (revision > this.revision || store.get(REVISION) == null) &&
            store.put("policy", policy.toString()) && store.put(REVISION, revision.toString())

    fun clear() {
        store.clear()
    }

    private companion object {
        const val REVISION = "revision"
    }
}

package nl.zenrolor.voicepilot.policy

/** Deliveries that the backend announced; emptied on unpair. */
class ExpectedDeliveryRegistry {
    private val expected = mutableSetOf<String>()

    @Synchronized
    fun clear() = expected.clear()
}

/** Claims that may be used once, kept in [store]; emptied on unpair. */
class OneShotClaimRegistry(private val store: SharedPrefsStore) {
    fun clear() {
        store.clear()
    }
}

package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState
import nl.zenrolor.voicepilot.net.ContactApi

/** Stores the edited name, cut to at most 120 characters. */
internal class NameLimit(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // A 150-character paste keeps its first 120 UTF-16 characters.
        name.value = it.take(ContactApi.MAX_NAME)
    }
}

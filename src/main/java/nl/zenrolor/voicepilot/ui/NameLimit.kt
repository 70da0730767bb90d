package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

/** Stores the edited name, cut to at most 120 characters. */
internal class NameLimit(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // A 150-character paste keeps its first 120 UTF-16 characters.
        name.value = it.take(120)
    }
}

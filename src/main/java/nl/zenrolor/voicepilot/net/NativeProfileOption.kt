/*
 * Serializable profile choice: an id and a label, each defaulting to empty.
 */
package nl.zenrolor.voicepilot.net

import kotlinx.serialization.Serializable

@Serializable
internal data class NativeProfileOption(val id: String = "", val label: String = "")

/*
 * Shows a card where the user types a pairing code and sends it to PairingClient.confirm, along
 * with a description of this device. The typed text is uppercased, then normalized and
 * format-checked on every recomposition. The button is enabled only when the format is valid and
 * no request is in flight. The request runs in the composition's coroutine scope, and its Success
 * or Failure result sets the status message; Success also calls onPaired.
 */
package nl.zenrolor.voicepilot.ui

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import nl.zenrolor.voicepilot.BuildConfig
import nl.zenrolor.voicepilot.net.DeviceDescription
import nl.zenrolor.voicepilot.net.PairingClient
import nl.zenrolor.voicepilot.policy.DeviceBinding

/**
 * Koppelt dit toestel aan een pilotdeelnemer. De deelnemer maakt in
 * zenroLor een eenmalige, 10 minuten geldige koppelcode aan; die voert hij hier
 * in.
 */
@Composable
fun PairingCard(onPaired: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Fetched once while the card stays in the composition, and passed to describeDevice as the
    // binding id for each confirm call.
    val binding = remember { DeviceBinding.get(ctx) }
    val client = remember { PairingClient() }

    // Held with remember, so these survive recomposition but reset when the card leaves the
    // composition or the activity is recreated.
    var code by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    // Derived anew from the current text on every recomposition, so both the button's enabled
    // state and the submitted code follow what is typed.
    val normalized = PairingClient.normalizeCode(code)
    val canSubmit = PairingClient.isValidCodeFormat(normalized)

    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("Dit toestel koppelen", style = MaterialTheme.typography.titleMedium)
            Text(
                "Maak in zenroLor (Voice Lab → Instellingen) een koppelcode aan en " +
                    "voer die hier in. De code is eenmalig en verloopt na 10 minuten.",
                style = MaterialTheme.typography.bodySmall,
            )

            OutlinedTextField(
                value = code,
                onValueChange = { code = it.uppercase() },
                label = { Text("Koppelcode") },
                singleLine = true,
                enabled = !busy,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                modifier = Modifier.fillMaxWidth(),
            )

            Button(
                onClick = {
                    message = null
                    busy = true
                    scope.launch {
                        // The click lambda captures normalized from the recomposition that built
                        // it; busy disables both the field and the button, so the code cannot
                        // change while the request runs.
                        when (val r = client.confirm(normalized, describeDevice(binding))) {
                            is PairingClient.Result.Success -> {
                                message = "Gekoppeld — je stem- en context-logs worden nu meegestuurd."
                                onPaired()
                            }
                            is PairingClient.Result.Failure -> {
                                message = describePairingFailure(r.code)
                            }
                        }
                        // Reset only after either result branch has run, so the field and button
                        // re-enable after success as well as failure.
                        busy = false
                    }
                },
                enabled = canSubmit && !busy,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // While busy, the button shows a small spinner next to its label instead of the
                // plain text.
                if (busy) {
                    CircularProgressIndicator(modifier = Modifier.height(16.dp), strokeWidth = 2.dp)
                    Text("  Koppelen…")
                } else {
                    Text("Koppelen")
                }
            }

            // Cleared at the start of each attempt, so only the latest attempt's outcome is shown.
            message?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** Opbouw van de toestelbeschrijving voor de koppeling. */
fun describeDevice(bindingId: String?): DeviceDescription {
    // listOfNotNull drops null parts before joining, so MANUFACTURER "Google" and MODEL "Pixel 7"
    // give "Google Pixel 7"; a blank result falls back to "Android".
    val name = listOfNotNull(Build.MANUFACTURER, Build.MODEL).joinToString(" ").ifBlank { "Android" }
    return DeviceDescription(
        name,
        bindingId,
        Build.MANUFACTURER,
        Build.MODEL,
        "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
        BuildConfig.VERSION_NAME,
        "1",
    )
}

/**
 * Turns a Failure result's code into the Dutch text shown under the button; any code not listed
 * here gets the generic "Koppelen mislukt." message.
 */
fun describePairingFailure(code: String): String = when (code) {
    "invalid_code" -> "Deze code klopt niet."
    "expired" -> "De code is verlopen. Maak in zenroLor een nieuwe aan."
    "already_used" -> "Deze code is al gebruikt."
    "not_in_pilot" -> "Dit account doet niet (meer) mee aan de pilot."
    "rate_limited" -> "Te veel pogingen. Probeer het over een minuut opnieuw."
    "network_error" -> "Geen verbinding met zenroLor."
    else -> "Koppelen mislukt."
}

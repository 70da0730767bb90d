package nl.zenrolor.voicepilot.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.*
import nl.zenrolor.voicepilot.*
import nl.zenrolor.voicepilot.R
import nl.zenrolor.voicepilot.voip.ZenrolorVoipCalls

@Composable
private fun ToolDialog(
    title: String,
    open: MutableState<Boolean>,
    action: Pair<String, () -> Unit>? = null,
    body: @Composable () -> Unit,
) {
    if (!open.value) return
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text(title) },
        text = { Column { body() } },
        confirmButton = { action?.let { (label, run) -> TextButton(onClick = run) { Text(label) } } },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text("Sluiten") } },
    )
}

@Composable
fun ToolDialogs(
    aboutOpen: MutableState<Boolean>,
    hubOpen: MutableState<Boolean>,
    voiceTestOpen: MutableState<Boolean>,
    phoneToolsOpen: MutableState<Boolean>,
) {
    val context = LocalContext.current
    ToolDialog(stringResource(R.string.app_name), aboutOpen) {
        Text("Versie ${BuildConfig.VERSION_NAME}")
    }
    ToolDialog(
        "zenroLor hub",
        hubOpen,
        "Openen" to {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.ZENROLOR_WEB_BASE_URL)))
            hubOpen.value = false
        },
    ) {
        Text("Open de zenroLor hub in je browser.")
    }
    ToolDialog("Spraaktest", voiceTestOpen) {
        var delivered by remember { mutableStateOf<Boolean?>(null) }
        LaunchedEffect(Unit) {
            delivered = withContext(Dispatchers.IO) { ZenrolorApp.events.record("voice_test") }
        }
        Text("Testgebeurtenis aangekomen bij zenroLor: " + yesNo(delivered))
    }
    var registered by remember { mutableStateOf<Boolean?>(null) }
    ToolDialog(
        "Telefoontools",
        phoneToolsOpen,
        "Account registreren" to { registered = runCatching { ZenrolorVoipCalls.ensurePhoneAccount(context) }.getOrNull() },
    ) {
        var ringing by remember { mutableStateOf<Boolean?>(null) }
        LaunchedEffect(Unit) {
            runCatching { ZenrolorApp.ringWatcher.refresh() }
            ringing = ZenrolorApp.ringingSignals.ringing
        }
        Text("Telefoonaccount geregistreerd: " + yesNo(registered))
        Text("Lijn gaat over: " + yesNo(ringing))
    }
}

private fun yesNo(value: Boolean?) = mapOf(true to "ja", false to "nee")[value] ?: "onbekend"


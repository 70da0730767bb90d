package nl.zenrolor.voicepilot.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.*
import nl.zenrolor.voicepilot.R
import nl.zenrolor.voicepilot.ZenrolorApp
import nl.zenrolor.voicepilot.net.*
import nl.zenrolor.voicepilot.voip.*

val zenrolorBlue = Color(0xFF1E5AC8)

@Composable
fun ZenrolorTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = zenrolorBlue)) { Surface(content = content) }
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ZenrolorTheme { DialerScreen() } }
    }
}

enum class DialerTab { Contacts, Recents }

/** Posts a JSON body with the current credentials, off the main thread. */
suspend fun send(path: String, body: Any) = withContext(Dispatchers.IO) {
    ZenrolorApp.api.post(path, body.toString(), ZenrolorApp.credentials.load())
}

// Best-effort: an event that cannot be sent stays queued in the transport.
private fun recordEvent(type: String, vararg fields: Pair<String, String?>) =
    Thread { ZenrolorApp.events.record(type, *fields) }.start()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DialerScreen() {
    val (menuOpen, aboutOpen, hubOpen, settingsOpen, chatOpen) = List(5) { remember { mutableStateOf(false) } }
    val (voiceTestOpen, phoneToolsOpen) = List(2) { remember { mutableStateOf(false) } }
    val tab = remember { mutableStateOf(DialerTab.Contacts) }
    val chatTarget = remember { mutableStateOf<String?>(null) }
    val refreshTick = remember { mutableIntStateOf(0) }
    var paired by remember { mutableStateOf(ZenrolorApp.credentials.load() != null) }
    var rows by remember { mutableStateOf<List<VoiceContactDto>?>(null) }
    var callStatus by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(refreshTick.intValue, paired) {
        withContext(Dispatchers.IO) { runCatching { ZenrolorApp.sync.sync() } }
    }
    LaunchedEffect(tab.value, refreshTick.intValue, paired) {
        rows = null
        val body = if (tab.value == DialerTab.Contacts) VoiceDialApi.contactsBody() else VoiceDialApi.recentsBody()
        if (paired) rows = runCatching { NativeApiClient.decode<List<VoiceContactDto>>(send(VoiceDialApi.PATH, body)["contacts"]) }.getOrNull()
    }

    fun call(contact: VoiceContactDto) = scope.launch {
        callStatus = "Bellen met ${contact.displayName}…"
        val session = runCatching {
            NativeApiClient.decode<VoiceSession>(send(VoiceDialApi.PATH, VoiceDialApi.startBody(contact.relationshipId, contact.contextId)))
        }.getOrElse { return@launch run { callStatus = "Bellen is niet gelukt." } }
        recordEvent("call_start", "session_id" to session.sessionId, "relationship_id" to contact.relationshipId)
        VoiceTransportProvider.transport.connect(
            session,
            object : VoiceTransport.Listener {
                override fun onConnected() {
                    callStatus = "In gesprek met ${contact.displayName}"
                }

                override fun onEnded(outcome: String) {
                    callStatus = "Gesprek beëindigd"
                    VoiceSessionReleaser.release(session.sessionId, outcome)
                    recordEvent("call_end", "session_id" to session.sessionId, "outcome" to outcome)
                }
            },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.pilot_title)) },
                actions = { TopBarActions(menuOpen, { voiceTestOpen.value = true }, { phoneToolsOpen.value = true }, refreshTick, aboutOpen) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(horizontal = 16.dp), Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(OpenHub(hubOpen)) { Text("Hub") }
                OutlinedButton(OpenChat(chatTarget, chatOpen)) { Text("Chat") }
                OutlinedButton(OpenSettings(settingsOpen)) { Text("Instellingen") }
            }
            callStatus?.let {
                Text(it)
                TextButton({ VoiceTransportProvider.transport.hangUp() }) { Text("Ophangen") }
            }
            when {
                settingsOpen.value -> Sheet("Instellingen", { settingsOpen.value = false }) {
                    if (paired) {
                        Text("Dit toestel is gekoppeld.")
                        Button({
                            ZenrolorApp.instance.unpair()
                            paired = false
                        }) { Text("Ontkoppelen") }
                    } else {
                        PairingCard(onPaired = { paired = true })
                    }
                }
                chatOpen.value -> Sheet("Chat", { chatOpen.value = false }) { ChatPane(chatTarget) }
                else -> {
                    LookupField(paired, ::call)
                    TabRow(tab.value.ordinal) {
                        Tab(tab.value == DialerTab.Contacts, SelectContactsTab(tab), text = { Text("Contacten") })
                        Tab(tab.value == DialerTab.Recents, SelectRecentsTab(tab), text = { Text("Recent") })
                    }
                    if (!paired) Text("Koppel dit toestel eerst via Instellingen.")
                    LazyColumn {
                        items(rows.orEmpty()) {
                            ContactRow(it, ::call) { id ->
                                chatTarget.value = id
                                chatOpen.value = true
                            }
                        }
                    }
                }
            }
        }
    }
    ToolDialogs(aboutOpen, hubOpen, voiceTestOpen, phoneToolsOpen)
}

/** A pane shown in place of the lists, with a close button. */
@Composable
fun Sheet(title: String, onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            TextButton(onClose) { Text("Sluiten") }
        }
        content()
    }
}

@Composable
private fun ContactRow(contact: VoiceContactDto, onCall: (VoiceContactDto) -> Unit, onChat: ((String) -> Unit)?) {
    ListItem(
        headlineContent = { Text(contact.displayName) },
        supportingContent = { Text((contact.relationshipLabel ?: contact.profileLabel).orEmpty()) },
        trailingContent = {
            Row {
                if (contact.callable) TextButton({ onCall(contact) }) { Text("Bellen") }
                if (onChat != null) TextButton({ onChat(contact.relationshipId) }) { Text("Chatten") }
            }
        },
    )
}

@Composable
private fun LookupField(paired: Boolean, onCall: (VoiceContactDto) -> Unit) {
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<Result<VoiceLookupResponse>?>(null) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(input, { input = it }, Modifier.weight(1f), label = { Text("Nummer") }, singleLine = true)
        TextButton(
            { scope.launch { result = runCatching { NativeApiClient.decode(send(VoiceDialApi.PATH, VoiceDialApi.lookupBody(input))) } } },
            enabled = paired && input.isNotBlank(),
        ) { Text("Zoeken") }
    }
    val lookup = result?.getOrNull()
    when {
        result == null -> Unit
        lookup == null -> Text("Opzoeken is niet gelukt.")
        lookup.isSelf -> Text("${lookup.e164}: dit is je eigen nummer.")
        lookup.match == null -> Text("${lookup.e164}: geen contact gevonden.")
        else -> {
            Text(lookup.e164.orEmpty())
            ContactRow(lookup.match, onCall, null)
        }
    }
}

package nl.zenrolor.voicepilot.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import java.io.IOException
import kotlinx.coroutines.launch
import nl.zenrolor.voicepilot.net.*

/** The thread list, or the messages of [target] when one is set. */
@Composable
fun ChatPane(target: MutableState<String?>) {
    val scope = rememberCoroutineScope()
    var threads by remember { mutableStateOf<List<ChatThreadDto>>(emptyList()) }
    var messages by remember { mutableStateOf<List<ChatMessageDto>>(emptyList()) }
    var draft by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    val id = target.value

    LaunchedEffect(id) {
        runCatching {
            if (id == null) {
                threads = NativeApiClient.decode(send(NativeChatApi.PATH, NativeChatApi.threadsBody())["threads"])
            } else {
                messages = NativeApiClient.decode<ChatMessagesResponse>(send(NativeChatApi.PATH, NativeChatApi.messagesBody(id))).messages
                send(NativeChatApi.PATH, NativeChatApi.readBody(id))
            }
        }
    }

    if (id == null) {
        threads.forEach {
            ListItem(
                headlineContent = { Text(it.displayName) },
                trailingContent = { if (it.unread > 0) Text("${it.unread} nieuw") },
                modifier = Modifier.clickable { target.value = it.relationshipId },
            )
        }
    } else {
        messages.forEach { Text(if (it.isOwn) "Jij: ${it.body}" else it.body) }
        Row {
            OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), label = { Text("Bericht") })
            Button({
                scope.launch {
                    error = try {
                        messages += NativeApiClient.decode<ChatMessageDto>(send(NativeChatApi.PATH, NativeChatApi.sendBody(id, draft))["message"])
                        draft = ""
                        null
                    } catch (e: NativeApiClient.ApiException) {
                        NativeChatApi.sendError(if (e.status == 403) "http_403" else e.code)
                    } catch (e: IOException) {
                        NativeChatApi.sendError(null)
                    }
                }
            }) { Text("Versturen") }
        }
    }
    error?.let { Text(it) }
}

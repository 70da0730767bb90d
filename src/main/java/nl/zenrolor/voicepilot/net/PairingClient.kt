package nl.zenrolor.voicepilot.net

import java.io.IOException
import kotlinx.coroutines.*
import kotlinx.serialization.json.*
import nl.zenrolor.voicepilot.ZenrolorApp

/** Trades a one-time pairing code for [PilotCredentials], saved through [ZenrolorApp.pair]. */
class PairingClient(private val api: NativeApiClient = ZenrolorApp.api) {
    sealed interface Result {
        data object Success : Result
        data class Failure(val code: String) : Result
    }

    suspend fun confirm(code: String, device: DeviceDescription): Result = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("code", code)
            put("device", NativeApiClient.json.encodeToJsonElement(DeviceDescription.serializer(), device))
        }
        try {
            val credentials = NativeApiClient.decode<PilotCredentials>(api.post(PATH, body.toString()))
            if (ZenrolorApp.instance.pair(credentials)) Result.Success else Result.Failure("storage_error")
        } catch (e: NativeApiClient.ApiException) {
            Result.Failure(e.code)
        } catch (e: IOException) {
            Result.Failure("network_error")
        }
    }

    companion object {
        const val PATH = "/api/public/native/pair"

        /** Drops spaces and dashes, so "abcd-1234" and "ABCD1234" are the same code. */
        fun normalizeCode(input: String): String = input.filter { it.isLetterOrDigit() }.uppercase()

        fun isValidCodeFormat(code: String): Boolean = code.matches(Regex("[A-Z0-9]{8}"))
    }
}

package nl.zenrolor.voicepilot.net

import java.io.IOException
import kotlinx.serialization.json.*
import nl.zenrolor.voicepilot.BuildConfig
import okhttp3.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** JSON POSTs to the zenroLor backend. Blocking: call it off the main thread. */
class NativeApiClient {
    /** A non-2xx answer: the server's error code, or http_<status> when it names none. */
    class ApiException(val status: Int, val code: String) : IOException(code)

    private val http = OkHttpClient()

    // Read on every request, so runs can point the app at a local backend.
    private val baseUrl get() = System.getProperty("zenrolor.baseUrl") ?: BuildConfig.ZENROLOR_BASE_URL

    fun post(path: String, body: String, credentials: PilotCredentials? = null): JsonObject {
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + path)
            .post(body.toRequestBody("application/json".toMediaType()))
            .apply { credentials?.let { header("Authorization", "Bearer ${it.token}") } }
            .build()
        http.newCall(request).execute().use { response ->
            val json = runCatching { Json.parseToJsonElement(response.body!!.string()).jsonObject }.getOrNull()
            if (!response.isSuccessful) {
                val code = json?.get("error")?.jsonPrimitive?.contentOrNull ?: "http_${response.code}"
                throw ApiException(response.code, code)
            }
            return json ?: JsonObject(emptyMap())
        }
    }

    fun releaseVoiceSession(credentials: PilotCredentials, clientId: String, sessionId: String, outcome: String) {
        val body = buildJsonObject {
            put("action", "release")
            put("session_id", sessionId)
            put("client_id", clientId)
            put("outcome", outcome)
        }
        post(VoiceDialApi.PATH, body.toString(), credentials)
    }

    companion object {
        val json = Json { ignoreUnknownKeys = true }

        inline fun <reified T> decode(element: JsonElement?): T = json.decodeFromJsonElement(element ?: JsonObject(emptyMap()))
    }
}

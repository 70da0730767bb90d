package nl.zenrolor.voicepilot.policy

import kotlinx.serialization.json.*
import nl.zenrolor.voicepilot.net.*

/** Fetches the policy while paired and hands it to [provider]. Blocking. */
class PolicySyncCoordinator(
    private val api: NativeApiClient,
    private val provider: PersistentPolicyProvider,
    private val credentials: () -> PilotCredentials?,
    private val schemaVersion: Int,
) {
    /** Unpaired, nothing is sent. Returns whether a newer policy was kept. */
    fun sync(): Boolean {
        val creds = credentials() ?: return false
        val body = buildJsonObject {
            put("schema_version", schemaVersion)
            put("revision", provider.revision)
        }
        val answer = api.post("/api/public/native/policy", body.toString(), creds)
        val policy = answer["policy"]?.jsonObject ?: return false
        return provider.update(answer.getValue("revision").jsonPrimitive.int, policy)
    }
}

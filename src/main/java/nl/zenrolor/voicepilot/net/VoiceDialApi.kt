package nl.zenrolor.voicepilot.net

/**
 * Request bodies for the voice-dial endpoint. The action is sent in the body
 * (`{"action":"contacts"}` / `{"action":"access","relationship_id":...}` / ...).
 */
object VoiceDialApi {
    /** Path of the voice-dial endpoint. */
    const val PATH = "/api/public/native/voice-dial"

    /**
     * Only the action is sent; this body takes no other fields.
     */
    fun contactsBody(): String = "{" + CanonicalJson.field("action", "contacts") + "}"

    fun recentsBody(): String = "{" + CanonicalJson.field("action", "recents") + "}"

    /** Looks up a dialled input. */
    fun lookupBody(input: String): String = buildString {
        append('{')
        // Bodies are joined by hand: every field except the last is followed by a comma, and
        // fields keep this order.
        append(CanonicalJson.field("action", "lookup")).append(',')
        append(CanonicalJson.field("input", input))
        append('}')
    }

    // A blank context id is sent as null.
    fun startBody(relationshipId: String, contextId: String?): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "start")).append(',')
        append(CanonicalJson.field("relationship_id", relationshipId)).append(',')
        // Unlike label, context_id is passed to field even when null or blank, so this body has no
        // optional-key branch.
        append(CanonicalJson.field("context_id", contextId?.takeIf { it.isNotBlank() }))
        append('}')
    }

    /** Access info for one relationship. */
    fun accessBody(relationshipId: String): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "access")).append(',')
        append(CanonicalJson.field("relationship_id", relationshipId))
        append('}')
    }

    /** Phone profiles for a relationship. */
    fun profilesBody(relationshipId: String): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "profiles")).append(',')
        append(CanonicalJson.field("relationship_id", relationshipId))
        append('}')
    }

    /** Adds a phone route for a relationship; `label` is only sent when not blank. */
    fun accessAddBody(relationshipId: String, phone: String, label: String?): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "access_add")).append(',')
        append(CanonicalJson.field("relationship_id", relationshipId)).append(',')
        append(CanonicalJson.field("phone", phone))
        // The comma is added inside the same branch as the label, so a null or blank label leaves
        // no trailing comma and the body ends after phone.
        if (!label.isNullOrBlank()) append(',').append(CanonicalJson.field("label", label))
        append('}')
    }

    /** Renames a route; `label` is only sent when not blank. */
    fun accessRenameBody(routeId: String, label: String?): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "access_rename")).append(',')
        append(CanonicalJson.field("route_id", routeId))
        // Same rule as access_add: with no usable label, only action and route_id are sent.
        if (!label.isNullOrBlank()) append(',').append(CanonicalJson.field("label", label))
        append('}')
    }

    /** Removes a route. */
    fun accessRemoveBody(routeId: String): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "access_remove")).append(',')
        append(CanonicalJson.field("route_id", routeId))
        append('}')
    }
}

/*
 * Builds JSON request bodies for the contact endpoint at PATH, one for each action: options, site
 * and create. Each body is assembled as text from CanonicalJson.field pieces joined by commas.
 * Free-text inputs are trimmed first and then cut to their MAX_ limit.
 */
package nl.zenrolor.voicepilot.net

internal object ContactApi {
    const val PATH = "/api/public/native/contact"
    const val MAX_NAME = 120
    const val MAX_EMAIL = 254
    const val MAX_PHONE = 32
    const val MAX_URL = 2048

    fun optionsBody(): String = "{${CanonicalJson.field("action", "options")}}"

    fun siteBody(url: String): String =
        "{${CanonicalJson.field("action", "site")},${CanonicalJson.field("url", url.trim().take(MAX_URL))}}"

    fun createBody(
        name: String,
        email: String?,
        phone: String?,
        profileId: String,
        websiteId: String? = null
    ): String = buildString {
        append('{')
        append(CanonicalJson.field("action", "create")).append(',')
        append(CanonicalJson.field("name", name.trim().take(MAX_NAME))).append(',')
        // Trimming comes before ifEmpty, so a whitespace-only email or phone such as "  " becomes
        // "" and is then sent as null.
        append(CanonicalJson.field("email", email?.trim()?.take(MAX_EMAIL)?.ifEmpty { null })).append(',')
        append(CanonicalJson.field("phone", phone?.trim()?.take(MAX_PHONE)?.ifEmpty { null })).append(',')
        append(CanonicalJson.field("profile_id", profileId)).append(',')
        // websiteId is not trimmed; a blank value is sent as null.
        append(CanonicalJson.field("website_id", websiteId?.ifBlank { null }))
        append('}')
    }
}

package nl.zenrolor.voicepilot.net

import kotlinx.serialization.Serializable

@Serializable
internal data class SiteInfoResponse(
    val known: Boolean = false,
    val website_id: String? = null,
    val domain: String? = null,
    val canonical_url: String? = null,
    val title: String? = null,
    val merchant_name: String? = null,
    val favicon_url: String? = null,
    val categories: List<String>? = null,
    val domain_verified: Boolean? = null,
)

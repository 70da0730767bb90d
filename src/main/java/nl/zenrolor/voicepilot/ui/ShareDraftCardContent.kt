/*
 * Renders the share sheet's card body from a shared draft and a state holder that may hold site
 * information for it. When the draft has a canonical URL, a row shows an icon beside stacked text
 * lines. Each line falls back from the site fields to the draft's own host and URL. Otherwise only
 * the draft's preview text is shown. Reading site through MutableState during composition means a
 * later update to its value recomposes the card, so the row can first show fallbacks and then fill
 * in.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import nl.zenrolor.voicepilot.net.SiteInfoResponse

/** Card body of the share sheet: site details for a shared link, otherwise the text preview. */
internal class ShareDraftCardContent(
    private val draft: SharedContent,
    private val site: MutableState<SiteInfoResponse?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
                        // Copying the property into a local val lets the null check below
                        // smart-cast it, so it can serve as a non-null fallback for the URL line.
                        val canonicalUrl = draft.canonicalUrl
                        if (canonicalUrl != null) {
                            Row(
                                modifier = Modifier.padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // A null site, a null favicon_url or a blank one all show the
                                // generic Language icon, so the still-loading case is covered too.
                                if (site.value?.favicon_url.isNullOrBlank()) {
                                    Icon(
                                        Icons.Filled.Language,
                                        contentDescription = null,
                                        tint = zenrolorBlue,
                                    )
                                } else {
                                    // Only reached with a non-blank URL, which the image loader
                                    // fetches and draws at 28 dp.
                                    AsyncImage(
                                        model = site.value?.favicon_url,
                                        contentDescription = null,
                                        modifier = Modifier.size(28.dp),
                                    )
                                }
                                // When known is false or null, both merchant_name and title are
                                // skipped, even if set. The title line then goes straight to
                                // domain and then to host.
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                ) {
                                    // Merchant name or title only for sites known to zenroLor
                                    Text(
                                        site.value?.merchant_name
                                            ?.takeIf { site.value?.known == true }
                                            ?: site.value?.title?.takeIf { site.value?.known == true }
                                            ?: site.value?.domain
                                            ?: draft.host.orEmpty(),
                                        style = MaterialTheme.typography.titleSmall,
                                    )
                                    // Falls back to the draft's host and then to an empty string,
                                    // so with no site data and no host this line renders empty.
                                    Text(
                                        site.value?.domain ?: draft.host.orEmpty(),
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                    // A blank canonical_url from the site data is ignored. For
                                    // example, "" falls back to the draft's own canonicalUrl.
                                    Text(
                                        site.value?.canonical_url?.takeIf { it.isNotBlank() } ?: canonicalUrl,
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                    // At most three categories are joined with a middle dot, e.g.
                                    // ["a","b","c","d"] becomes "a · b · c". An empty or missing
                                    // list hides the line.
                                    val categories = site.value?.categories.orEmpty().take(3)
                                    if (categories.isNotEmpty()) {
                                        Text(
                                            categories.joinToString(" · "),
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                    if (site.value?.known == true) {
                                        // The caption line appears only for known sites. A null
                                        // domain_verified counts as unverified and picks the
                                        // second caption.
                                        val sourceText = if (site.value?.domain_verified == true) {
                                            "Domein geverifieerd door zenroLor"
                                        } else {
                                            "Bekend bij zenroLor, domein onbevestigd"
                                        }
                                        Text(
                                            sourceText,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }
                            }
                        } else {
                            // Without a canonical URL the preview stands alone, and " …" is
                            // appended only when the draft is marked truncated.
                            Text(
                                draft.preview + if (draft.truncated) " …" else "",
                                modifier = Modifier.padding(14.dp),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
    }
}

/*
 * Draws an overflow button and its dropdown menu in a top-bar row. The menuOpen state drives both:
 * the button toggles it, and every item closes it before running its own action. Items either call
 * a passed callback, bump a shared counter or raise a dialog flag, so the caller owns every
 * effect.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.TopBarActions(
    menuOpen: MutableState<Boolean>,
    onOpenVoiceTest: () -> Unit,
    onOpenPhoneTools: () -> Unit,
    refreshTick: MutableIntState,
    aboutOpen: MutableState<Boolean>,
) {
    // Because this toggles, a second tap on the button closes an open menu.
    IconButton(onClick = { menuOpen.value = !menuOpen.value }) {
        Icon(Icons.Default.MoreVert, contentDescription = "Meer")
    }
    DropdownMenu(
        expanded = menuOpen.value,
        onDismissRequest = { menuOpen.value = false },
    ) {
        DropdownMenuItem(
            text = { Text("Spraaktest") },
            onClick = {
                menuOpen.value = false
                onOpenVoiceTest()
            },
        )
        DropdownMenuItem(
            text = { Text("Telefoontools") },
            onClick = {
                menuOpen.value = false
                onOpenPhoneTools()
            },
        )
        // Refresh works only by incrementing the shared counter. Code that reads refreshTick sees
        // the change, and the number itself carries no meaning.
        DropdownMenuItem(
            text = { Text("Lijst verversen") },
            onClick = {
                menuOpen.value = false
                refreshTick.intValue++
            },
        )
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("Over ZenrolorDialer") },
            onClick = {
                menuOpen.value = false
                aboutOpen.value = true
            },
        )
    }
}

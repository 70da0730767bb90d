package nl.zenrolor.voicepilot.ui

/** Closes the share sheet once the draft has been created. */
internal class CloseSheetAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Passes Created so this close is told apart from other ways out.
        closeShareDraftSheet(onDismiss, SheetCloseReason.Created)
    }
}

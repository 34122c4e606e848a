package ch.elvinix.florapp.ui.activity.map


/**
 * Clears the map selection and the selected occurrence sector.
 */
internal class MapActivityCloseOccurrenceSectorInfoFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : Function0<Unit> {

    // The bound receiver of the function reference: the map screen.
    private val receiver: Any? = boundReceiver


    /**
     * The selected sector is cleared after unselectAll, and updateState runs last so the map shows
     * both changes at once.
     */
    override fun invoke() {
        (receiver as MapActivity).viewModel.apply {
            unselectAll()
            selectedOccurrenceSector = null
            updateState()
        }
    }
}

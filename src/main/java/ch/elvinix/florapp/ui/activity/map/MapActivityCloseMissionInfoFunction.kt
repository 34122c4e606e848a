package ch.elvinix.florapp.ui.activity.map


internal class MapActivityCloseMissionInfoFunction(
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
     * The mission selection is cleared after unselectAll, and updateState runs last to show the
     * change.
     */
    override fun invoke() {
        (receiver as MapActivity).viewModel.apply {
            unselectAll()
            updateSelectedMission(null)
            updateState()
        }
    }
}

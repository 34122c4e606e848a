package ch.elvinix.florapp.ui.activity.map

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MapActivityOnCreate14(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function0<Unit> {
    /**
     * The mission selection is cleared after unselectAll, and updateState runs last to show the
     * change.
     */
    override fun invoke() {
        (receiver as MapActivity).getViewModel().apply {
            unselectAll()
            updateSelectedMission(null)
            updateState()
        }
    }
}

package ch.elvinix.florapp.ui.activity.map

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MapActivityOnCreate13(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : FunctionReferenceImpl(
    arity,
    boundReceiver,
    owner,
    name,
    signature,
    flags
), Function0<Unit> {

    /**
     * The known location is cleared after unselectAll, and updateState runs last to show the
     * cleared selection.
     */
    override fun invoke() {
        (receiver as MapActivity).getViewModel().apply {
            unselectAll()
            selectedKnownLocation = null
            updateState()
        }
    }
}

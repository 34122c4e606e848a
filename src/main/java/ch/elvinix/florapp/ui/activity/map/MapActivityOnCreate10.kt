package ch.elvinix.florapp.ui.activity.map

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Clears the map selection and the selected occurrence sector.
 */
internal class MapActivityOnCreate10(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    Function0<Unit> {

    /**
     * The selected sector is cleared after unselectAll, and updateState runs last so the map shows
     * both changes at once.
     */
    override fun invoke() {
        (receiver as MapActivity).getViewModel().apply {
            unselectAll()
            selectedOccurrenceSector = null
            updateState()
        }
    }
}

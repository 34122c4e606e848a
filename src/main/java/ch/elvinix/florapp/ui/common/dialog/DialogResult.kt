package ch.elvinix.florapp.ui.common.dialog

import android.content.DialogInterface
import android.os.Bundle

/**
 * What a dialog hands back to the callback registered for it: the result code (RESULT_OK, which
 * is also BUTTON_POSITIVE, the other buttons, or 0 when cancelled), the dialog's data and, for a
 * builder shown through a launcher, the caller's own object.
 */
class DialogResult @JvmOverloads constructor(
    @JvmField val resultCode: Int,
    @JvmField val data: Bundle?,
    @JvmField val userData: Any? = null,
) {
    enum class Type { Positive, Negative, Neutral, Canceled }

    val type: Type
        get() = when (resultCode) {
            DialogInterface.BUTTON_POSITIVE -> Type.Positive
            DialogInterface.BUTTON_NEGATIVE -> Type.Negative
            DialogInterface.BUTTON_NEUTRAL -> Type.Neutral
            else -> Type.Canceled
        }
}

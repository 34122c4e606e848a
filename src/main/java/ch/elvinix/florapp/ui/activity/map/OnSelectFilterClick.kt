/*
 * Opens the map filter type dialog through the selectFilterTypeAction launcher.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.dialog.SelectMapFilterDialog

class OnSelectFilterClick(private val activity: MapActivity) : Function0<Unit> {
    override fun invoke() {
        activity.selectFilterTypeAction.launch(SelectMapFilterDialog())
    }
}

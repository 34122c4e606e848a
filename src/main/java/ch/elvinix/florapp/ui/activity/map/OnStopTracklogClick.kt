/*
 * Shows a dialog to choose the stop action for the tracklog, launched via
 * selectStopTracklogActionAction.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.dialog.SelectStopTracklogActionDialog

class OnStopTracklogClick(private val activity: MapActivity) : Function0<Unit> {

    override fun invoke() {
        activity.selectStopTracklogActionAction.launch(SelectStopTracklogActionDialog())
    }
}

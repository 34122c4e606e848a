/*
 * Opens the missions screen limited to the tapped missions through showMissionsAction, passing
 * their ids as a set so duplicate ids collapse.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.missions.MissionsSource
import ch.elvinix.florapp.ui.activity.missions.MissionsActivity

class OnMissionsSelected(private val activity: MapActivity) :
    Function1<List<MapViewModel.State.Mission>, Unit> {
    override fun invoke(missions: List<MapViewModel.State.Mission>) {
        val intent = MissionsActivity.intent(activity, MissionsSource.MissionIds(missions.map { it.id }.toSet()))
        activity.showMissionsAction.launch(intent)
    }
}

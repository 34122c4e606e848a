/*
 * Forwards a mission details click to the activity's onMissionDetailsClick.
 */
package ch.elvinix.florapp.ui.activity.map

class OnMissionDetailsClick(private val receiver: MapActivity) : Function1<MapViewModel.State.MissionInfo, Unit> {
    override fun invoke(info: MapViewModel.State.MissionInfo) {
        receiver.onMissionDetailsClick(info)
    }
}

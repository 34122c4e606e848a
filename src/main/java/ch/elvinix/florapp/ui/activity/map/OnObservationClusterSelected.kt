/*
 * Passes the observations of a tapped map cluster to the activity's onObservationClusterClick
 * unchanged.
 */
package ch.elvinix.florapp.ui.activity.map

class OnObservationClusterSelected(private val activity: MapActivity) :
    Function1<List<MapViewModel.State.InternalObservation>, Unit> {
    override fun invoke(observations: List<MapViewModel.State.InternalObservation>) {
        activity.onObservationClusterClick(observations)
    }
}

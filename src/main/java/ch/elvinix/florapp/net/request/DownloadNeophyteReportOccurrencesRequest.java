package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.ui.activity.map.MapViewModel$$ExternalSyntheticLambda0;

/**
 * Cancellable request holding the species resolver supplied by the map view model.
 */
public final class DownloadNeophyteReportOccurrencesRequest extends CancellableRequest {
    public final MapViewModel$$ExternalSyntheticLambda0 speciesResolver;

    public DownloadNeophyteReportOccurrencesRequest(MapViewModel$$ExternalSyntheticLambda0 speciesResolver) {
        this.speciesResolver = speciesResolver;
    }
}

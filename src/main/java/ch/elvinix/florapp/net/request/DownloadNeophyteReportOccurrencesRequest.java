/*
 * Fetches the places with reports inside a latitude and longitude box and builds one
 * NeophyteReportOccurrence per place, each listing its resolved species with their dated
 * observations. The box's south-west and north-east corners become the south, west, north and east
 * parameters, followed by the shared species filter. Parsing goes three levels deep: places, then
 * species per place, then observations per species.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.SpeciesResolver;
import ch.elvinix.florapp.domain.model.Abundance;
import ch.elvinix.florapp.domain.model.Control;
import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence;
import ch.elvinix.florapp.domain.model.Presence;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.domain.model.SpeciesId;
import ch.elvinix.florapp.util.extension.DateKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the places with neophyte reports within the bounds, with the species reported there;
 * species that the resolver supplied by the map view model does not know are left out.
 */
public final class DownloadNeophyteReportOccurrencesRequest extends CancellableRequest {
    public final SpeciesResolver speciesResolver;

    public DownloadNeophyteReportOccurrencesRequest(SpeciesResolver speciesResolver) {
        this.speciesResolver = speciesResolver;
    }

    public List<NeophyteReportOccurrence> download(CoordinateBounds bounds, Set<Species> species) throws IOException, JSONException {
        // Coordinates use Java's default double formatting, so 46.5 stays 46.5, while values below
        // 0.001 in magnitude appear in E notation, for example 1.0E-4.
        final var httpRequest = new HttpRequest("https://api.florapp.example/neophytes/occurrences?south=" + bounds.getSouthWest().getLatitude()
                + "&west=" + bounds.getSouthWest().getLongitude() + "&north=" + bounds.getNorthEast().getLatitude()
                + "&east=" + bounds.getNorthEast().getLongitude() + DownloadNeophyteReportSummariesRequest.speciesParameter(species), null);
        // Stored so that cancel can disconnect the connection during execute.
        request = httpRequest;
        final JSONArray data = new JSONObject(httpRequest.execute().getBodyText()).getJSONArray("data");
        final var occurrences = new ArrayList<NeophyteReportOccurrence>(data.length());
        for (int i = 0; i < data.length(); i++) {
            final JSONObject place = data.getJSONObject(i);
            // Every place must have a species array. A place without one aborts the whole download
            // with JSONException.
            final JSONArray reported = place.getJSONArray("species");
            final var list = new ArrayList<NeophyteReportOccurrence.OccurrenceSpecies>();
            for (int k = 0; k < reported.length(); k++) {
                final Species item = speciesResolver.resolve(new SpeciesId(reported.getJSONObject(k).getInt("species")));
                if (item == null) {
                    continue;
                }
                // The observations are read only after the species resolves, so an unknown species
                // entry needs no valid observations array.
                final JSONArray observations = reported.getJSONObject(k).getJSONArray("observations");
                final var reports = new ArrayList<NeophyteReportOccurrence.Observation>();
                for (int n = 0; n < observations.length(); n++) {
                    final JSONObject report = observations.getJSONObject(n);
                    // The date is read without a null check. Presence, abundance and control
                    // become null when absent or JSON null.
                    reports.add(new NeophyteReportOccurrence.Observation(DateKt.parseISODateOrNull(report.getString("date")),
                            report.isNull("presence") ? null : Presence.fromId(report.getInt("presence")),
                            report.isNull("abundance") ? null : Abundance.fromId(report.getInt("abundance")),
                            report.isNull("control") ? null : Control.fromId(report.getInt("control"))));
                }
                list.add(new NeophyteReportOccurrence.OccurrenceSpecies(item, reports));
            }
            // A place whose species all failed to resolve is dropped, so every returned occurrence
            // has at least one species, and x and y are read only for kept places.
            if (!list.isEmpty()) {
                occurrences.add(new NeophyteReportOccurrence(place.getDouble("x"), place.getDouble("y"), list));
            }
        }
        return occurrences;
    }
}

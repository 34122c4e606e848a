/*
 * Fetches the summary squares inside a box for one resolution and maps each entry's numeric type
 * onto a NeophyteReportSummaryType. It also owns the species filter parameter that the details and
 * occurrences requests share.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.domain.model.NeophyteReportSummary;
import ch.elvinix.florapp.domain.model.NeophyteReportSummaryType;
import ch.elvinix.florapp.domain.model.Species;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the neophyte report summaries (squares of one resolution) within the bounds, for the
 * given species or, when the set is empty, for all of them.
 */
public final class DownloadNeophyteReportSummariesRequest extends CancellableRequest {

    public List<NeophyteReportSummary> download(CoordinateBounds bounds, NeophyteReportResolution resolution, Set<Species> species)
            throws IOException, JSONException {
        final var httpRequest = new HttpRequest("https://api.florapp.example/neophytes/summaries?south=" + bounds.getSouthWest().getLatitude()
                + "&west=" + bounds.getSouthWest().getLongitude() + "&north=" + bounds.getNorthEast().getLatitude()
                + "&east=" + bounds.getNorthEast().getLongitude() + "&resolution=" + resolution.getSize() + speciesParameter(species), null);
        request = httpRequest;
        final JSONArray data = new JSONObject(httpRequest.execute().getBodyText()).getJSONArray("data");
        final var summaries = new ArrayList<NeophyteReportSummary>(data.length());
        for (int i = 0; i < data.length(); i++) {
            final JSONObject json = data.getJSONObject(i);
            // Each entry's type is compared with every known type id. An entry whose type matches
            // none is skipped without any error.
            for (NeophyteReportSummaryType type : NeophyteReportSummaryType.values()) {
                if (type.getId() == json.getInt("type")) {
                    // Every summary carries the requested resolution, not a value read from the
                    // response.
                    summaries.add(new NeophyteReportSummary(type, json.getDouble("x"), json.getDouble("y"), resolution));
                }
            }
        }
        return summaries;
    }

    /** The species filter as a query parameter, or nothing without a filter. */
    static String speciesParameter(Set<Species> species) {
        // Ids are joined in the set's iteration order: the first gets the &species= prefix and
        // later ones a comma. Example: ids 12 and 34 give &species=12,34, and an empty set gives
        // an empty string.
        final var ids = new StringBuilder();
        for (Species item : species) {
            ids.append(ids.length() == 0 ? "&species=" : ",").append(item.getId().getValue());
        }
        return ids.toString();
    }
}

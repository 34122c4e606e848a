/*
 * Fetches the detail records for one report summary square and turns each JSON entry into a
 * NeophyteReportDetails with observation, control and evolution parts. The square is identified by
 * its x, its y and its resolution size, and the species filter comes from the summaries request's
 * shared helper. Each entry's species id goes through the resolver, and nullable JSON fields
 * become null values instead of enum lookups.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.SpeciesResolver;
import ch.elvinix.florapp.domain.model.Abundance;
import ch.elvinix.florapp.domain.model.Control;
import ch.elvinix.florapp.domain.model.Evolution;
import ch.elvinix.florapp.domain.model.NeophyteReportDetails;
import ch.elvinix.florapp.domain.model.NeophyteReportSummary;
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
 * Downloads the details of one neophyte report summary, by species; species that the resolver
 * does not know are left out.
 */
public final class DownloadNeophyteReportDetailsRequest extends CancellableRequest {
    public final SpeciesResolver speciesResolver;

    public DownloadNeophyteReportDetailsRequest(SpeciesResolver speciesResolver) {
        this.speciesResolver = speciesResolver;
    }

    public List<NeophyteReportDetails> download(NeophyteReportSummary summary, Set<Species> species) throws IOException, JSONException {
        // The casts truncate toward zero, so an x of 2600123.9 appears as 2600123 in the URL. A
        // species set with ids 12 and 34 appends &species=12,34.
        final var httpRequest = new HttpRequest("https://api.florapp.example/neophytes/details?x=" + (long) summary.getX()
                + "&y=" + (long) summary.getY() + "&resolution=" + summary.getResolution().getSize()
                + DownloadNeophyteReportSummariesRequest.speciesParameter(species), null);
        // Stored so that cancel can disconnect the connection while execute waits.
        request = httpRequest;
        // A body that is not a JSON object, or one without a data array, throws JSONException to
        // the caller.
        final JSONArray data = new JSONObject(httpRequest.execute().getBodyText()).getJSONArray("data");
        final var details = new ArrayList<NeophyteReportDetails>(data.length());
        for (int i = 0; i < data.length(); i++) {
            final JSONObject json = data.getJSONObject(i);
            final Species item = speciesResolver.resolve(new SpeciesId(json.getInt("species")));
            if (item == null) {
                continue;
            }
            // All three objects are required. An entry missing any of them throws JSONException
            // and aborts the whole download, not just that entry.
            final JSONObject observation = json.getJSONObject("observation");
            final JSONObject control = json.getJSONObject("control");
            final JSONObject evolution = json.getJSONObject("evolution");
            // Each count is read with getInt, so a null or absent count throws. Dates, presence,
            // control, evolution and abundance may be null.
            details.add(new NeophyteReportDetails(item,
                    new NeophyteReportDetails.ObservationInfo(observation.getInt("count"), date(observation, "startDate"),
                            date(observation, "endDate"), observation.isNull("presence") ? null : Presence.fromId(observation.getInt("presence")),
                            abundance(observation)),
                    new NeophyteReportDetails.ControlInfo(control.getInt("count"), date(control, "startDate"), date(control, "endDate"),
                            control.isNull("first") ? null : Control.fromId(control.getInt("first")),
                            control.isNull("last") ? null : Control.fromId(control.getInt("last"))),
                    new NeophyteReportDetails.EvolutionInfo(evolution.getInt("count"), date(evolution, "startDate"), date(evolution, "endDate"),
                            evolution.isNull("first") ? null : Evolution.fromId(evolution.getInt("first")),
                            evolution.isNull("last") ? null : Evolution.fromId(evolution.getInt("last")), abundance(evolution))));
        }
        return details;
    }

    /**
     * Both JSON null and an absent key give null, because isNull is true in either case. Any other
     * value must be a string.
     */
    private static java.util.Date date(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : DateKt.parseISODateOrNull(json.getString(key));
    }

    /**
     * As with date, an absent or null abundance gives null. Otherwise the integer goes through
     * Abundance.fromId.
     */
    private static Abundance abundance(JSONObject json) throws JSONException {
        return json.isNull("abundance") ? null : Abundance.fromId(json.getInt("abundance"));
    }
}

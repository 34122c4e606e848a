/*
 * Turns a mission report into a JSON object and POSTs it to the reports endpoint.
 * HttpRequest.execute handles the 401 retry and error statuses, and the returned HttpResponse is
 * dropped, so only a thrown exception signals failure. Unlike the observation uploads, this class
 * does not extend CancellableRequest and keeps the HttpRequest in a local variable only. Each
 * optional value is written as JSONObject.NULL when absent. That keeps every key in the body with
 * a JSON null, whereas a Java null would make org.json leave the key out.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.Abundance;
import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.EvolutionTrend;
import ch.elvinix.florapp.domain.model.Grid;
import ch.elvinix.florapp.domain.model.StationState;
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion;
import ch.elvinix.florapp.domain.model.missions.MissionReport;
import ch.elvinix.florapp.domain.model.missions.Threat;
import ch.elvinix.florapp.domain.model.missions.ThreatLevel;
import ch.elvinix.florapp.net.user.CredentialsProvider;
import ch.elvinix.florapp.util.extension.DateKt;

import org.json.JSONObject;

public final class UploadMissionReportRequest {

    public final CredentialsProvider credentialsProvider;

    public UploadMissionReportRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Builds the body in a fixed key order and sends it. Any checked exception, such as
     * MalformedURLException or JSONException, is rethrown unchecked.
     */
    public final void execute(MissionReport report) {
        try {
            HttpRequest request = new HttpRequest("https://api.florapp.example/reports", credentialsProvider);
            request.method = "POST";

            JSONObject body = new JSONObject();
            body.put("@version", 1);

            BaseId id = report.getId();
            // A report with an id sends its numeric value as a string, so 42 becomes "42"; one
            // without an id sends the empty string, not null.
            body.put("key", id != null ? String.valueOf(((Number) id.getValue()).intValue()) : "");

            // Mission and observer are read without null checks, so both must be set; their id
            // values are cast to Number and narrowed to int.
            body.put("mission", ((Number) report.getMission().getId().getValue()).intValue());
            body.put("person", ((Number) report.getObserver().getValue()).intValue());
            body.put("date", DateKt.formatISODate(report.getDate()));

            DegreeOfCompletion degreeOfCompletion = report.getDegreeOfCompletion();
            // Coded values send their code, not the object. A missing value and a value whose code
            // is null both become JSON null.
            Object degreeOfCompletionCode = degreeOfCompletion != null ? degreeOfCompletion.getCode() : null;
            body.put("degreeOfCompletion", degreeOfCompletionCode != null ? degreeOfCompletionCode : JSONObject.NULL);

            Boolean problemOccurred = report.getProblemOccurred();
            body.put("problemOccurred", problemOccurred != null ? problemOccurred : JSONObject.NULL);

            String comment = report.getComment();
            body.put("comment", comment != null ? comment : JSONObject.NULL);

            StationState stationState = report.getStationState();
            Object stationStateCode = stationState != null ? stationState.getCode() : null;
            body.put("stationState", stationStateCode != null ? stationStateCode : JSONObject.NULL);

            EvolutionTrend evolution = report.getEvolution();
            Object evolutionCode = evolution != null ? evolution.getCode() : null;
            body.put("evolution", evolutionCode != null ? evolutionCode : JSONObject.NULL);

            Abundance estimatedSize = report.getEstimatedSize();
            // Abundance is sent by its id instead of a code.
            body.put("estimatedSize", estimatedSize != null ? estimatedSize.getId() : JSONObject.NULL);

            Integer preciseCount = report.getPreciseCount();
            body.put("preciseCount", preciseCount != null ? preciseCount : JSONObject.NULL);

            Float surface = report.getSurface();
            body.put("surface", surface != null ? surface : JSONObject.NULL);

            String populationSizeComment = report.getPopulationSizeComment();
            body.put("populationSizeComment", populationSizeComment != null ? populationSizeComment : JSONObject.NULL);

            Threat threat = report.getThreat();
            Object threatCode = threat != null ? threat.getCode() : null;
            body.put("threat", threatCode != null ? threatCode : JSONObject.NULL);

            String threatDescription = report.getThreatDescription();
            body.put("threatDescription", threatDescription != null ? threatDescription : JSONObject.NULL);

            ThreatLevel threatLevel = report.getThreatLevel();
            Object threatLevelCode = threatLevel != null ? threatLevel.getCode() : null;
            body.put("threatLevel", threatLevelCode != null ? threatLevelCode : JSONObject.NULL);

            // Photo, tracklog and both estimate lists are put as the objects the report returns,
            // with no conversion here.
            Object photo = report.getPhoto();
            body.put("photo", photo != null ? photo : JSONObject.NULL);

            Boolean delimitation = report.getDelimitation();
            body.put("delimitation", delimitation != null ? delimitation : JSONObject.NULL);

            Boolean grid = report.getGrid();
            body.put("grid", grid != null ? grid : JSONObject.NULL);

            Grid gridResolution = report.getGridResolution();
            // Sends the grid's size number, such as 100, rather than the Grid itself.
            body.put("gridResolution", gridResolution != null ? gridResolution.getSize() : JSONObject.NULL);

            Object tracklog = report.getTracklog();
            body.put("tracklog", tracklog != null ? tracklog : JSONObject.NULL);

            Boolean partialVisit = report.getPartialVisit();
            body.put("partialVisit", partialVisit != null ? partialVisit : JSONObject.NULL);

            Object abundanceEstimations = report.getAbundanceEstimations();
            body.put("abundanceEstimations", abundanceEstimations != null ? abundanceEstimations : JSONObject.NULL);

            Object preciseCounts = report.getPreciseCounts();
            body.put("preciseCounts", preciseCounts != null ? preciseCounts : JSONObject.NULL);

            // gzipBody stays false, so the JSON goes out uncompressed.
            request.body = body.toString();

            request.execute();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased cast as in HttpRequest: the throwable leaves unchanged and undeclared.
        throw (T) thrown;
    }
}

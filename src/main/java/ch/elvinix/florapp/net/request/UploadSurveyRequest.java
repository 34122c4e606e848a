/*
 * POSTs one survey as JSON to the releves endpoint and returns the id the server gave it, taken
 * from the Location header through UploadObservationRequest.remoteId. It shares value and
 * timestampFormat with that class. Like that class, it stores the HttpRequest in the inherited
 * request field before executing. The observation upload sends a survey's remote id as its releve,
 * so the survey is uploaded first.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.SurveyRemoteId;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static ch.elvinix.florapp.net.request.UploadObservationRequest.value;

public final class UploadSurveyRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;
    /**
     * Used for the project key when the survey has no project of its own.
     */
    public final ProjectId defaultProjectId;

    /**
     * A Location ending in /rest/v4/releves/5 yields 5.
     */
    public static final Pattern surveyIdPattern = Pattern.compile("/rest/v\\d/releves/(\\d+)");

    public UploadSurveyRequest(CredentialsProvider credentialsProvider, ProjectId defaultProjectId) {
        this.credentialsProvider = credentialsProvider;
        this.defaultProjectId = defaultProjectId;
    }

    /**
     * POSTs the survey (relevé) and returns the id that the server gave it. Absent values are left
     * out of the JSON.
     */
    public SurveyRemoteId upload(Survey survey) throws IOException, JSONException {
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/releves", credentialsProvider);
        request = httpRequest;
        httpRequest.method = "POST";

        final var json = new JSONObject();
        json.put("name", survey.getName());
        json.put("project", survey.getProject() != null ? survey.getProject().getId().getValue() : defaultProjectId.getValue());
        final LocationInfo location = survey.getLocation();
        // Only position and accuracy are sent, without the location time and source that an
        // observation includes.
        if (location != null) {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
        }
        // getStart must be set; it is written as a UTC timestamp to the second.
        json.put("start", UploadObservationRequest.timestampFormat.format(survey.getStart()));
        json.put("type", survey.getType() != null ? survey.getType().getId() : null);
        // Form type is required and goes by its code, while the other coded values go by id.
        json.put("formType", survey.getFormType().getCode());
        // The measurements are put as returned: a null one is left out, while a value of 0 is
        // still sent.
        json.put("surface", survey.getSurface());
        json.put("cover", survey.getCover());
        json.put("description", survey.getDescription());
        json.put("comment", survey.getComment());
        json.put("aspect", survey.getAspect());
        json.put("slope", survey.getSlope());
        json.put("habitatType", survey.getHabitatType() != null ? value(survey.getHabitatType().getId()) : null);
        json.put("substrate", survey.getSubstrate() != null ? value(survey.getSubstrate().getId()) : null);
        json.put("landscapeStructure", survey.getLandscapeStructure() != null ? value(survey.getLandscapeStructure().getId()) : null);
        json.put("soilType", survey.getSoilType() != null ? value(survey.getSoilType().getId()) : null);
        json.put("treeDiameterAtBreastHeight", survey.getTreeDiameterAtBreastHeight());
        json.put("ph", survey.getPH());
        json.put("treeLayerHeight", survey.getTreeLayerHeight());
        json.put("treeLayerCover", survey.getTreeLayerCover());
        json.put("shrubLayerHeight", survey.getShrubLayerHeight());
        json.put("shrubLayerCover", survey.getShrubLayerCover());
        json.put("herbaceousLayerHeight", survey.getHerbaceousLayerHeight());
        json.put("herbaceousLayerCover", survey.getHerbaceousLayerCover());
        json.put("mossLayerCover", survey.getMossLayerCover());
        json.put("lichenLayerCover", survey.getLichenLayerCover());
        json.put("cryptogamLayerCover", survey.getCryptogamLayerCover());
        json.put("algaeLayerCover", survey.getAlgaeLayerCover());
        json.put("litterCover", survey.getLitterCover());
        json.put("openSoilCover", survey.getOpenSoilCover());
        json.put("rockCover", survey.getRockCover());
        json.put("waterCover", survey.getWaterCover());
        json.put("speciesCompleteness", survey.getSpeciesCompleteness() != null ? survey.getSpeciesCompleteness().getId() : null);
        json.put("coverQuality", survey.getCoverQuality() != null ? survey.getCoverQuality().getId() : null);
        httpRequest.body = json.toString();

        // The response is used only to read the new id.
        return new SurveyRemoteId(UploadObservationRequest.remoteId(httpRequest.execute(), surveyIdPattern));
    }
}

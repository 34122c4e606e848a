/*
 * Sends the supplementary details of an observation in a POST to a sub-path of that observation,
 * so the observation must already carry a remote id. Optional references are unwrapped with
 * UploadObservationRequest.value, and nothing from the response is used.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.AccompanyingTree;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static ch.elvinix.florapp.net.request.UploadObservationRequest.value;

/**
 * Uploads the details (supplements) of an observation, with the OAuth login manager as credentials
 * provider.
 */
public final class UploadSupplementsRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;

    public UploadSupplementsRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Whether the observation has any of the details that this request sends.
     */
    public static boolean required(Observation observation) {
        return CancellableRequestKt.required(observation);
    }

    /**
     * POSTs the details of an uploaded observation. Absent values are left out of the JSON.
     */
    public void upload(Observation observation) throws IOException, JSONException {
        // getRemoteId is read without a null check. Its value becomes a path segment, so 123 gives
        // .../observations/123/supplements.
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/observations/"
                + observation.getRemoteId().getValue() + "/supplements", credentialsProvider);
        // Stored in the inherited request field before the call runs.
        request = httpRequest;
        httpRequest.method = "POST";

        final var json = new JSONObject();
        // Entity references send the value of their id through value, while coded entries such as
        // stratum or aggregation send getId directly.
        json.put("fertility", observation.getFertility() != null ? value(observation.getFertility().getId()) : null);
        json.put("habitat", observation.getHabitat() != null ? value(observation.getHabitat().getId()) : null);
        json.put("habitatDescription", observation.getHabitatDescription());
        json.put("substrate", observation.getSubstrate() != null ? value(observation.getSubstrate().getId()) : null);
        json.put("substrateDescription", observation.getSubstrateDescription());
        json.put("stratum", observation.getStratum() != null ? observation.getStratum().getId() : null);
        json.put("absoluteDominance", observation.getAbsoluteDominance());
        json.put("aggregation", observation.getAggregation() != null ? observation.getAggregation().getId() : null);
        json.put("abundanceComment", observation.getAbundanceComment());
        json.put("landscapeStructure", observation.getLandscapeStructure() != null ? value(observation.getLandscapeStructure().getId()) : null);
        json.put("microHabitat", observation.getMicroHabitat() != null ? value(observation.getMicroHabitat().getId()) : null);
        json.put("specialLocation", observation.getSpecialLocation() != null ? value(observation.getSpecialLocation().getId()) : null);
        json.put("populationSize", observation.getPopulationSize() != null ? observation.getPopulationSize().getId() : null);
        json.put("treeDiameterAtBreastHeight", observation.getTreeDiameterAtBreastHeight());
        json.put("host", observation.getHost() != null ? value(observation.getHost().getId()) : null);
        json.put("tree", observation.getTree() != null ? value(observation.getTree().getId()) : null);
        // Accompanying trees are always sent as an array, [] when there are none, so unlike the
        // single fields this key is never left out. getAccompanyingTrees must not return null.
        final var trees = new JSONArray();
        for (AccompanyingTree tree : observation.getAccompanyingTrees()) {
            trees.put(value(tree.getId()));
        }
        json.put("accompanyingTrees", trees);
        json.put("identificationBook", observation.getIdentificationBook() != null ? value(observation.getIdentificationBook().getId()) : null);
        json.put("identificationBookFreeText", observation.getIdentificationBookFreeText());
        json.put("woodDegradation", observation.getWoodDegradation() != null ? value(observation.getWoodDegradation().getId()) : null);
        json.put("woodType", observation.getWoodType() != null ? value(observation.getWoodType().getId()) : null);
        json.put("specimenLabel", observation.getSpecimenLabel());
        // Both flags are always present as booleans.
        json.put("onMoss", observation.isOnMoss());
        json.put("onWood", observation.isOnWood());
        httpRequest.body = json.toString();
        // Success is only the absence of an exception; the HttpResponse is dropped.
        httpRequest.execute();
    }
}

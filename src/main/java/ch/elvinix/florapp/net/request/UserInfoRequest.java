/*
 * Fetches the signed-in user's account details. execute builds one HttpRequest with the stored
 * credentials provider and records it in the inherited request field. It then parses the JSON
 * body's "data" object and its nested "person" object, and packs four of the values into an
 * immutable Result.
 */
package ch.elvinix.florapp.net.request;

import androidx.collection.ArraySet;

import ch.elvinix.florapp.domain.model.PersonId;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * A request to retrieve user information.
 * See {@link CancellableRequest} for details about cancellation.
 */
public final class UserInfoRequest extends CancellableRequest {

    /**
     * Runs the request.
     *
     * @return Information about the user's account
     * @throws JSONException The response could not be parsed
     * @throws IOException The response could not be read
     */
    public Result execute() throws JSONException, IOException {

        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/simple_user.json", credentials);
        // The assignment comes before the blocking execute call, so the inherited field already
        // points at the in-flight request while it runs.
        request = httpRequest;
        // The body must look like {"data": {..., "person": {...}}}; a missing key or wrong type
        // makes org.json throw JSONException out of execute.
        final var data = new JSONObject(httpRequest.execute().getBodyText()).getJSONObject("data");
        final var person = data.getJSONObject("person");

        // The person id is read from the nested person object, while the default project and
        // account fields come from data itself.
        final var personId = new PersonId(person.getInt("id"));
        final var defaultProjectId = new ProjectId(data.getInt("default_project"));
        final var username = data.getString("username");
        final var firstName = person.getString("first_name");
        final var lastName = person.getString("last_name");
        final var email = data.getString("email");
        final var locale = data.getString("locale");

        final var rolesArray = data.getJSONArray("roles");
        final Set<String> roles = new ArraySet<>(0);
        for (int i = 0, n = rolesArray.length(); i < n; i++)
            roles.add(rolesArray.getString(i));

        // The argument order must match the Result constructor: person, project, username, email.
        return new Result(personId, defaultProjectId, username, email);

    }

    /**
     * Passed to the HttpRequest built on each execute call.
     */
    public final CredentialsProvider credentials;

    public UserInfoRequest(CredentialsProvider credentials) {
        this.credentials = credentials;
    }

    /**
     * User information returned by {@link UserInfoRequest#execute()}.
     */
    public static final class Result {

        public final PersonId personId;
        public final ProjectId defaultProjectId;
        public final String username;
        public final String email;

        public Result(PersonId personId, ProjectId defaultProjectId, String username, String email) {
            this.personId = personId;
            this.defaultProjectId = defaultProjectId;
            this.username = username;
            this.email = email;
        }
    }

}

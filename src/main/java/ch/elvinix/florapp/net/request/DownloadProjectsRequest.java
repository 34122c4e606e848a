/*
 * Loads the project list from the server, with the query asking for administrate and write rights,
 * and converts the JSON into a tree of HierarchicalProject objects. execute stores its HttpRequest
 * for cancel, reads the data array and hands it to projects, which calls itself for each nested
 * projects array. Any exception, checked or not, leaves both methods unwrapped through rethrow$.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.HierarchicalProject;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadProjectsRequest extends CancellableRequest {
    public final CredentialsProvider credentialsProvider;

    public DownloadProjectsRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Builds one project per array element, in order. A project is authorized as soon as any of
     * its authorizations has an auth value of 7 or more, so auth values 3 and 7 give true, while 3
     * and 5 give false. Without an authorizations key it is not authorized. A missing or null
     * projects key gives an empty child list, and anything else recurses, so the tree's depth
     * follows the JSON nesting.
     */
    public static ArrayList<HierarchicalProject> projects(JSONArray array) {
        try {
            List subProjects;
            int i;
            boolean authorized;
            ArrayList<HierarchicalProject> result = new ArrayList<>();
            int length = array.length();
            for (int index = 0; index < length; index++) {
                JSONObject project = array.getJSONObject(index);
                int id = project.getInt("id");
                String name = project.getString("project_name");
                if (project.has("authorizations")) {
                    JSONArray authorizations = project.getJSONArray("authorizations");
                    int authorizationCount = authorizations.length();
                    i = 0;
                    while (true) {
                        if (i >= authorizationCount) {
                            authorized = false;
                            break;
                        } else if (authorizations.getJSONObject(i).getInt("auth") >= 7) {
                            authorized = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                } else {
                    authorized = false;
                }
                if (!project.has("projects") || project.isNull("projects")) {
                    subProjects = EmptyList.INSTANCE;
                } else {
                    JSONArray children = project.getJSONArray("projects");
                    subProjects = projects(children);
                }
                result.add(new HierarchicalProject(new ProjectId(id), name, authorized, subProjects));
            }
            return result;
        } catch (Throwable thrown) {
            // rethrow$ always throws, so this throw is never reached. It only satisfies the
            // compiler's need for a return or a throw.
            throw rethrow$(thrown);
        }
    }

    public final ArrayList<HierarchicalProject> execute() {
        try {
            HttpRequest httpRequest = new HttpRequest("https://obs.elvinix.ch/rest/v4/projects.json?right[in]=ADMINISTRATE,WRITE", this.credentialsProvider);
            // Stored before execute so that cancel can disconnect it.
            this.request = httpRequest;
            JSONObject response = new JSONObject(httpRequest.execute().getBodyText());
            JSONArray data = response.getJSONArray("data");
            return projects(data);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any exception, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown unchanged
        // and callers see its real type.
        throw (T) thrown;
    }
}

package ch.elvinix.florapp.net.user;

import ch.elvinix.florapp.domain.model.PersonId;
import ch.elvinix.florapp.domain.model.ProjectId;

/**
 * Information about the currently authenticated user.
 */
public final class UserInfo {

    /**
     * User's login name
     */
    public final String username;

    /**
     * Identifier of the user's person record
     */
    public final PersonId personId;

    /**
     * User's email
     */
    public final String email;

    /**
     * Identifier of the user's default project
     */
    public final ProjectId defaultProjectId;

    /**
     * Argument order differs from field order: personId and defaultProjectId come first, as in
     * UserInfoRequest.Result.
     */
    public UserInfo(PersonId personId, ProjectId defaultProjectId, String username, String email) {
        this.username = username;
        this.personId = personId;
        this.email = email;
        this.defaultProjectId = defaultProjectId;
    }
}

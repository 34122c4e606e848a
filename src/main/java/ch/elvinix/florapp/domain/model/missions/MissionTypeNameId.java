/*
 * String-backed id for mission type names; its constructor casts the Object argument to String.
 */
package ch.elvinix.florapp.domain.model.missions;

import ch.elvinix.florapp.domain.model.BaseId;

public final class MissionTypeNameId extends BaseId<String> {

    public MissionTypeNameId(Object value) {
        super((String) value);
    }
}

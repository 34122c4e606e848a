/*
 * Mission group id that holds a String. The constructor casts its Object argument, so any
 * non-String value fails with ClassCastException.
 */
package ch.elvinix.florapp.domain.model.missions;

import ch.elvinix.florapp.domain.model.BaseId;

public final class MissionGroupId extends BaseId<String> {
    public static final MissionGroupId favorite = new MissionGroupId("$$favorite$$");

    public MissionGroupId(Object value) {
        super((String) value);
    }
}

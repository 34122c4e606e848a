/*
 * Serializable protocol with an integer id, a version string and a translated description, whose
 * identity for equality and hashing rests on the id alone.
 */
package ch.elvinix.florapp.domain.model.missions;

import ch.elvinix.florapp.domain.model.TranslatedItem;

import java.io.Serializable;

public final class Protocol implements Serializable {
    private final int id;
    private final String version;
    private final TranslatedItem<String> description;

    public Protocol(int id, String version, TranslatedItem<String> description) {
        this.id = id;
        this.version = version;
        this.description = description;
    }

    /**
     * Only the ids are compared, so two protocols with the same id but different versions or
     * descriptions are equal. A null argument, or any non-Protocol argument, gives false.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Protocol && ((Protocol) obj).id == id;
    }

    public final TranslatedItem<String> getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Returns the id itself, which keeps hashing consistent with equals.
     */
    @Override
    public final int hashCode() {
        return id;
    }
}

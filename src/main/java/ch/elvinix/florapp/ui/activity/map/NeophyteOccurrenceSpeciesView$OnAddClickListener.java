/*
 * Declares no methods, so implementing it adds no obligations.
 */
package ch.elvinix.florapp.ui.activity.map;

public interface NeophyteOccurrenceSpeciesView$OnAddClickListener {

    }

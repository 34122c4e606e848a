package ch.elvinix.florapp.ui.activity.map;

import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence;

import kotlin.jvm.functions.Function2;

/**
 * The add click of a species row on the neophyte occurrence sheet, built by NeophyteOccurrenceView
 * (classId 0) with the sheet, the shown occurrence and the row's species: the sheet's onAdd gets
 * the occurrence and the species.
 */
public final class NeophyteOccurrenceActions implements NeophyteOccurrenceSpeciesView.OnAddClickListener {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;

    public NeophyteOccurrenceActions(Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onAddClicked(NeophyteReportOccurrence.OccurrenceSpecies occurrenceSpecies) {
        NeophyteOccurrenceView neophyteOccurrenceView = (NeophyteOccurrenceView) this.first;
        MapViewModel.State.NeophyteReportOccurrenceInfo neophyteReportOccurrenceInfo = (MapViewModel.State.NeophyteReportOccurrenceInfo) this.second;
        NeophyteReportOccurrence.OccurrenceSpecies species = (NeophyteReportOccurrence.OccurrenceSpecies) this.third;
        Function2 onAdd = neophyteOccurrenceView.getOnAdd();
        if (onAdd != null) {
            onAdd.invoke(neophyteReportOccurrenceInfo.occurrence, species.getSpecies());
        }
    }
}

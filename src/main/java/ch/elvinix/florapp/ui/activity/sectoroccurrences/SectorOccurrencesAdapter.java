/*
 * Feeds occurrence rows to a list view, one row per entry of the occurrences list. getView reuses
 * a row the list hands back, or inflates one and tags it with a new wrapper. It then fills in the
 * name, alternative name, year marker and info button from the occurrence at that position.
 */
package ch.elvinix.florapp.ui.activity.sectoroccurrences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Occurrence;
import ch.elvinix.florapp.domain.model.OccurrenceType;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.ui.common.view.ViewUtils;

import java.util.List;

import kotlin.text.StringsKt;

public final class SectorOccurrencesAdapter extends BaseAdapter {
    /**
     * Must be assigned before the list first asks for the count, because every adapter call reads
     * it directly.
     */
    public List<Occurrence> occurrences;

    @Override
    public int getCount() {
        return this.occurrences.size();
    }

    @Override
    public Object getItem(int position) {
        return this.occurrences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an occurrence when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SectorOccurrencesAdapter$Wrapper wrapper;
        // A null view means there is nothing to recycle; a recycled view already carries its
        // wrapper tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.sector_species_list_item, parent, false);
            view.setTag(new SectorOccurrencesAdapter$Wrapper(view));
        }
        Object tag = view.getTag();
        wrapper = (SectorOccurrencesAdapter$Wrapper) tag;
        Occurrence item = this.occurrences.get(position);
        wrapper.occurrence = item;
        Species species = item.getSpecies();
        wrapper.nameView.setText(species.getName());
        
        wrapper.altNameView.setText(species.getAltName());
        // A blank alternative name hides its view (GONE) so it takes no space. The year text below
        // is "1998" for a last observation of 1998, and otherwise "**", "*" or "?" by occurrence
        // type.
        wrapper.altNameView.setVisibility(StringsKt.isBlank(wrapper.altNameView.getText()) ^ true ? View.VISIBLE : View.GONE);
        
        // Year of the last observation, or a marker for undated occurrences
        wrapper.yearView.setText(
            (item.getLastObserved() != null) ?
                String.valueOf(item.getLastObserved().intValue()) :
                (item.getType() == OccurrenceType.UNKNOWN_BUT_PROBABLE) ?
                    "**" :
                    (item.getType() == OccurrenceType.UNKNOWN_BUT_POSSIBLE) ? "*" : "?");
        
        // Shown only when the species has an info URL, the same check the wrapper's click listener
        // makes.
        wrapper.infoButton.setVisibility(item.getSpecies().getInfoUrl() != null ? View.VISIBLE : View.GONE);
        ViewUtils.forceLayout(wrapper.view);
        return view;
    }
}

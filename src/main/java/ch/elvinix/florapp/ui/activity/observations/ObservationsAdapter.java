/*
 * Feeds the observation list, where each row shows one item's species thumbnail, colored species
 * name, optional texts, time and synchronization icon. getView reuses a recycled row when one is
 * passed in; otherwise it inflates the row layout and tags it with a wrapper that holds the row's
 * child views. It then writes every field from the item at that position. Each optional text is
 * set to GONE when its value is null, so a recycled row never keeps a previous item's value. After
 * binding, the row is handed to the flash manager together with the item's ID.
 */
package ch.elvinix.florapp.ui.activity.observations;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.ObservationsListItemBinding;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.PresenceStatus;
import ch.elvinix.florapp.ui.common.DisplayLogic;

import ch.elvinix.florapp.ui.common.adapter.FlashManager;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.NoWhenBranchMatchedException;

public final class ObservationsAdapter extends BaseAdapter {

    /**
     * Built with 5, a value whose meaning is set inside FlashManager; one instance serves every
     * row this adapter draws.
     */
    public final FlashManager flashManager = new FlashManager(5);

    /**
     * Starts empty, so getCount is zero until a list is assigned. Entries are cast to
     * ObservationsViewModel.InternalListItem when read.
     */
    public List items = EmptyList.INSTANCE;

    /** {@inheritDoc} */
    @Override
    public final int getCount() {
        return items.size();
    }

    /** {@inheritDoc} */
    @Override
    public final Object getItem(int position) {
        // Throws ClassCastException if an entry is of another type, and IndexOutOfBoundsException
        // for a position outside the list.
        return (ObservationsViewModel.InternalListItem) items.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the ID, so IDs stay stable only while the list order does not
        // change.
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.observations_list_item, parent, false);
            // Tagging the new view lets later calls skip the findViewById chain when this view
            // comes back as convertView.
            view.setTag(new ObservationsAdapter$Wrapper(view));
        }

        Object tag = view.getTag();
        ObservationsAdapter$Wrapper wrapper = (ObservationsAdapter$Wrapper) tag;

        ObservationsViewModel.InternalListItem item = (ObservationsViewModel.InternalListItem) items.get(position);

        // The binding's fields hold the views of a single list item
        ObservationsListItemBinding binding = wrapper.binding;

        Context context = binding.rootView.getContext();
        Resources res = context.getResources();
        Observation observation = item.getObservation();

        String survey = item.getSurvey();
        String reference = item.getReference();
        String noMatchString = item.getOriginalSpecies();

        binding.thumbnail.setSpecies(observation.getSpecies());

        binding.name
                .setText(DisplayLogic.INSTANCE.coloredSpeciesName(res, item.getSpeciesName(), item.getCertainty()));

        String altName = item.getSpeciesAltName();
        binding.altName.setText(altName);
        binding.altName.setVisibility(altName != null ? View.VISIBLE : View.GONE);

        binding.originalSpecies.setText(noMatchString);
        binding.originalSpecies.setVisibility(noMatchString != null ? View.VISIBLE : View.GONE);

        binding.reference.setText(reference);
        binding.reference.setVisibility(reference != null ? View.VISIBLE : View.GONE);

        TextView presenceStatusView = binding.presenceStatus;
        PresenceStatus presenceStatus = observation.getSpecies().getPresenceStatus();
        presenceStatusView.setText(presenceStatus != null ? presenceStatus.getName() : null);
        // Restoring the wrapper's captured color means no text color set earlier on this view
        // carries over to the current item.
        presenceStatusView.setTextColor(wrapper.defaultTextColor); // reset to the default color
        presenceStatusView.setVisibility(observation.getSpecies().getPresenceStatus() != null ? View.VISIBLE : View.GONE);

        binding.time.setText(item.getTime());

        binding.survey.setText(survey);
        binding.survey.setVisibility(survey != null ? View.VISIBLE : View.GONE);

        ImageView checkView = binding.status;
        int checkResId;
        // Maps the synchronization ordinal to an icon: 0 is synchronized, 1 is partially
        // synchronized and 2 is unsynchronized. Any other ordinal throws
        // NoWhenBranchMatchedException, and reordering that enum's constants would change which
        // icon appears.
        switch (item.getSynchronization().ordinal()) {
            case 0:
                checkResId = R.drawable.ic_synchronized;
                break;
            case 1:
                checkResId = R.drawable.ic_partially_synchronized;
                break;
            case 2:
                checkResId = R.drawable.ic_unsynchronized;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        checkView.setImageResource(checkResId);

        // Runs on every bind and passes the item's ID rather than the position.
        flashManager.flash(view, item.getId());

        return view;
    }
}

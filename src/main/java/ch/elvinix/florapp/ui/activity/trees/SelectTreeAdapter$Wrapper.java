/*
 * Binds one dialog list row and fills it from an item whose type depends on the variant. Variant 0
 * shows a tree name, 1 a habitat code and name with an optional description, and any other value
 * an identification book name. The constructor binds the row layout once and sets the initial
 * text2 visibility for the non-habitat variants. populate is then called again for each item the
 * recycled row shows.
 */
package ch.elvinix.florapp.ui.activity.trees;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.DialogListItemBinding;
import ch.elvinix.florapp.domain.model.Habitat;
import ch.elvinix.florapp.domain.model.IdentificationBook;
import ch.elvinix.florapp.domain.model.Tree;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

public final class SelectTreeAdapter$Wrapper extends ListWrapper {

    /**
     * Chooses both the initial text2 visibility and the cast populate applies, so it must match
     * the type of items the owning adapter supplies.
     */
    public final int variant;
    public final DialogListItemBinding binding;

    public SelectTreeAdapter$Wrapper(View view, int variant) {
        super(view);
        this.variant = variant;
        // Only variant 1 keeps text2 visible, because habitats show their description there.
        // Every other variant hides it up front.
        switch (variant) {
            case 1:
                this.binding = DialogListItemBinding.bind(view);
                break;
            case 2:
                DialogListItemBinding bookBinding = DialogListItemBinding.bind(view);
                bookBinding.text2.setVisibility(View.GONE);
                this.binding = bookBinding;
                break;
            default:
                DialogListItemBinding treeBinding = DialogListItemBinding.bind(view);
                treeBinding.text2.setVisibility(View.GONE);
                this.binding = treeBinding;
                break;
        }
    }


    @Override
    public final void populate(Object item) {
        switch (this.variant) {
            case 0: {
                Tree tree = (Tree) item;
                if (tree != null) {
                    binding.text.setText(tree.getName());
                } else {
                    binding.text.setText(R.string.undefined);
                }
                return;
            }
            case 1: {
                Habitat habitat = (Habitat) item;
                // Rows are reused for other items, so visibility is set on every call rather than
                // left over from a previous habitat.
                int descriptionVisibility = View.GONE;
                if (habitat != null) {
                    TextView nameView = binding.text;
                    TextView descriptionView = binding.text2;

                    SpannableStringBuilder habitatName = new SpannableStringBuilder(habitat.getCode() + " " + habitat.getName());

                    StyleSpan bold = new StyleSpan(Typeface.BOLD);
                    // Bolds only the code prefix: code "A1" and name "Meadow" give "A1 Meadow"
                    // with characters 0 to 2 in bold.
                    habitatName.setSpan(bold, 0, habitat.getCode().length(), 0);
                    nameView.setText(habitatName);

                    String description = habitat.getDescription();
                    descriptionView.setText(description);
                    if (description != null) {
                        descriptionVisibility = View.VISIBLE;
                    }
                    descriptionView.setVisibility(descriptionVisibility);
                    return;
                }
                // A null habitat shows the undefined label and hides any description left from a
                // previous item.
                binding.text.setText(R.string.undefined);
                binding.text2.setVisibility(View.GONE);
                return;
            }
            default: {
                // Any variant other than 0 and 1 casts to IdentificationBook, so passing another
                // type throws ClassCastException.
                IdentificationBook book = (IdentificationBook) item;
                if (book != null) {
                    binding.text.setText(book.getName());
                } else {
                    binding.text.setText(R.string.undefined);
                }
                return;
            }
        }
    }
}

/*
 * Bundles the neophyte occurrence sheet's close button, four arrow buttons, scroller and content
 * container so they can be held in one object. The constructor only stores the references it
 * receives and does no lookup or null check, so the caller finds each view.
 */
package ch.elvinix.florapp.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The children of the neophyte occurrence sheet (layout neophyte_occurrence_view) that the sheet
 * reads back after wiring them.
 */
public final class NeophyteOccurrenceViewBinding {
    public final ImageButton occurrenceClose;
    public final LinearLayout occurrenceContainer;
    public final ImageButton occurrenceDown;
    public final ImageButton occurrenceLeft;
    public final ImageButton occurrenceRight;
    public final ScrollView occurrenceScroller;
    public final ImageButton occurrenceUp;

    /**
     * Arguments are stored as given, with parameters in alphabetical order. Swapping two of the
     * five ImageButton arguments compiles but binds the wrong buttons.
     */
    public NeophyteOccurrenceViewBinding(ImageButton occurrenceClose, LinearLayout occurrenceContainer,
            ImageButton occurrenceDown, ImageButton occurrenceLeft, ImageButton occurrenceRight,
            ScrollView occurrenceScroller, ImageButton occurrenceUp) {
        this.occurrenceClose = occurrenceClose;
        this.occurrenceContainer = occurrenceContainer;
        this.occurrenceDown = occurrenceDown;
        this.occurrenceLeft = occurrenceLeft;
        this.occurrenceRight = occurrenceRight;
        this.occurrenceScroller = occurrenceScroller;
        this.occurrenceUp = occurrenceUp;
    }
}

/*
 * Shows one neophyte report occurrence as a sheet with a row per species, four buttons that move
 * to a neighbouring occurrence, and a close button. setOccurrenceInfo drives the sheet. A non-null
 * value rebuilds the rows, enables or dims each direction, and slides the sheet in if it is not
 * already visible. Null slides it out. The click handlers read occurrenceInfo and the onAdd,
 * onMove and onClose callbacks when the click happens, so they always act on the latest values
 * set. onMeasure caps the height when maxHeight is set.
 */
package ch.elvinix.florapp.ui.activity.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;


import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.NeophyteOccurrenceViewBinding;
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ch.elvinix.florapp.util.extension.DimensionsKt;

import kotlin.math.MathKt;

public final class NeophyteOccurrenceView extends RelativeLayout {
    /**
     * Height cap in pixels, used as a measure spec size. Null leaves the parent's height spec
     * untouched.
     */
    private Integer maxHeight;
    /**
     * Occurrence currently shown, stored by setOccurrenceInfo. The direction buttons read it at
     * click time. Closing through the button does not clear it; only setOccurrenceInfo(null) does.
     */
    private MapViewModel.State.NeophyteReportOccurrenceInfo occurrenceInfo;
    /**
     * Receives the shown occurrence and a row's species when that row's add is clicked. While
     * null, add clicks do nothing.
     */
    private Function2 onAdd;
    private Function0 onClose;
    /**
     * Receives the neighbouring occurrence chosen by a direction button. While null, those clicks
     * do nothing.
     */
    private Function1 onMove;
    /**
     * Assigned only on the constructor's success path; every other path throws.
     */
    public final NeophyteOccurrenceViewBinding binding;

    public NeophyteOccurrenceView(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this as parent resolves the layout's root params, while attachment is
        // left to the explicit addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.neophyte_occurrence_view, this, false);
        addView(view);
        // Tracks the child being looked up so a missing one can be reported by name
        int missingId = R.id.occurrence_buttons;
        // Each found child moves missingId to the next ID before its lookup. The first null lookup
        // therefore leaves missingId naming that child. For example, a layout without
        // occurrence_container fails with missingId set to occurrence_container.
        if (view.findViewById(R.id.occurrence_buttons) != null) {
            missingId = R.id.occurrence_close;
            ImageButton closeButton = view.findViewById(R.id.occurrence_close);
            if (closeButton != null) {
                missingId = R.id.occurrence_container;
                LinearLayout container = view.findViewById(R.id.occurrence_container);
                if (container != null) {
                    missingId = R.id.occurrence_down;
                    ImageButton downButton = view.findViewById(R.id.occurrence_down);
                    if (downButton != null) {
                        missingId = R.id.occurrence_left;
                        ImageButton leftButton = view.findViewById(R.id.occurrence_left);
                        if (leftButton != null) {
                            missingId = R.id.occurrence_right;
                            ImageButton rightButton = view.findViewById(R.id.occurrence_right);
                            if (rightButton != null) {
                                missingId = R.id.occurrence_scroller;
                                ScrollView scroller = view.findViewById(R.id.occurrence_scroller);
                                if (scroller != null) {
                                    missingId = R.id.occurrence_up;
                                    ImageButton upButton = view.findViewById(R.id.occurrence_up);
                                    if (upButton != null) {
                                        binding = new NeophyteOccurrenceViewBinding(closeButton, container, downButton,
                                                leftButton, rightButton, scroller, upButton);
                                        // The sheet slides out before onClose is told.
                                        // occurrenceInfo stays set, so the sheet's state still
                                        // refers to the last occurrence.
                                        closeButton.setOnClickListener(v -> {
                                            slideOut();
                                            Function0 onClose = this.onClose;
                                            if (onClose != null) {
                                                onClose.invoke();
                                            }
                                        });
                                        // Each direction handler needs a shown occurrence, a
                                        // neighbour in that direction and an onMove callback, or
                                        // the click is ignored. This check stands apart from the
                                        // dimming done by setDirectionAvailability.
                                        leftButton.setOnClickListener(v -> {
                                            MapViewModel.State.NeophyteReportOccurrenceInfo info = this.occurrenceInfo;
                                            if (info != null) {
                                                NeophyteReportOccurrence occurrenceLeft = info.occurrenceLeft;
                                                if (occurrenceLeft != null) {
                                                    Function1 onMove = this.onMove;
                                                    if (onMove != null) {
                                                        onMove.invoke(occurrenceLeft);
                                                    }
                                                }
                                            }
                                        });
                                        rightButton.setOnClickListener(v -> {
                                            MapViewModel.State.NeophyteReportOccurrenceInfo info = this.occurrenceInfo;
                                            if (info != null) {
                                                NeophyteReportOccurrence occurrenceRight = info.occurrenceRight;
                                                if (occurrenceRight != null) {
                                                    Function1 onMove = this.onMove;
                                                    if (onMove != null) {
                                                        onMove.invoke(occurrenceRight);
                                                    }
                                                }
                                            }
                                        });
                                        upButton.setOnClickListener(v -> {
                                            MapViewModel.State.NeophyteReportOccurrenceInfo info = this.occurrenceInfo;
                                            if (info != null) {
                                                NeophyteReportOccurrence occurrenceUp = info.occurrenceUp;
                                                if (occurrenceUp != null) {
                                                    Function1 onMove = this.onMove;
                                                    if (onMove != null) {
                                                        onMove.invoke(occurrenceUp);
                                                    }
                                                }
                                            }
                                        });
                                        downButton.setOnClickListener(v -> {
                                            MapViewModel.State.NeophyteReportOccurrenceInfo info = this.occurrenceInfo;
                                            if (info != null) {
                                                NeophyteReportOccurrence occurrenceDown = info.occurrenceDown;
                                                if (occurrenceDown != null) {
                                                    Function1 onMove = this.onMove;
                                                    if (onMove != null) {
                                                        onMove.invoke(occurrenceDown);
                                                    }
                                                }
                                            }
                                        });
                                        // Opaque background with a 4 dp elevation, converted to
                                        // pixels by toPx, so the sheet draws a shadow.
                                        setBackgroundColor(0xFFEEEEEE);
                                        setElevation(DimensionsKt.toPx(4));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns missingId into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    public NeophyteOccurrenceView(Context context) {
        this(context, null);
    }

    // A disabled direction stays visible but dimmed
    public static void setDirectionAvailability(ImageButton button, boolean available) {
        // A disabled button receives no clicks. Alpha 0.5 gives the dimmed look.
        button.setEnabled(available);
        button.setAlpha(available ? 1.0F : 0.5F);
    }

    public final Integer getMaxHeight() {
        return maxHeight;
    }

    public final MapViewModel.State.NeophyteReportOccurrenceInfo getOccurrenceInfo() {
        return occurrenceInfo;
    }

    public final Function2 getOnAdd() {
        return onAdd;
    }

    public final Function0 getOnClose() {
        return onClose;
    }

    public final Function1 getOnMove() {
        return onMove;
    }

    // Caps the measured height at maxHeight when one is set
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Integer maxHeight = this.maxHeight;
        // AT_MOST replaces the parent's height spec entirely while width passes through unchanged.
        // With maxHeight 600, content needing 400 measures 400, and content needing 900 is limited
        // to 600.
        super.onMeasure(widthMeasureSpec,
                maxHeight != null ? View.MeasureSpec.makeMeasureSpec(maxHeight.intValue(), View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }

    public final void setMaxHeight(Integer maxHeight) {
        // The new cap applies from the next measure pass; this setter does not request one.
        this.maxHeight = maxHeight;
    }

    public final void setOccurrenceInfo(MapViewModel.State.NeophyteReportOccurrenceInfo occurrenceInfo) {
        // Stored before the null check, so after a null call the direction handlers find no info
        // and ignore clicks.
        this.occurrenceInfo = occurrenceInfo;
        if (occurrenceInfo == null) {
            slideOut();
            return;
        }
        LinearLayout container = binding.occurrenceContainer;
        ScrollView scroller = binding.occurrenceScroller;
        // Starts each newly shown occurrence at the top of its list.
        scroller.scrollTo(0, 0);
        // Rows are rebuilt from scratch on every call. An occurrence with no species leaves the
        // container empty.
        container.removeAllViews();
        for (NeophyteReportOccurrence.OccurrenceSpecies species : occurrenceInfo.occurrence.getSpecies()) {
            NeophyteOccurrenceSpeciesView speciesView = new NeophyteOccurrenceSpeciesView(getContext());
            speciesView.setOccurrenceSpecies(species);
            // The listener holds this view, the info and the species. It fetches onAdd through
            // getOnAdd only when clicked, so a callback set after the rows were built still
            // applies.
            speciesView.setOnAddClickListener(new NeophyteOccurrenceActions(this, occurrenceInfo, species, 0));
            // Only the first row is added without a margin. Every later row gets an 8 dp top
            // margin, rounded to whole pixels, which spaces rows apart without a gap above the
            // first.
            if (container.getChildCount() == 0) {
                container.addView(speciesView);
                continue;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = MathKt.roundToInt(DimensionsKt.toPx(8));
            container.addView(speciesView, params);
        }
        // Availability is recomputed for each occurrence from whether that neighbour exists.
        setDirectionAvailability(binding.occurrenceLeft,
                occurrenceInfo.occurrenceLeft != null);
        setDirectionAvailability(binding.occurrenceRight,
                occurrenceInfo.occurrenceRight != null);
        setDirectionAvailability(binding.occurrenceUp, occurrenceInfo.occurrenceUp != null);
        setDirectionAvailability(binding.occurrenceDown,
                occurrenceInfo.occurrenceDown != null);
        // A slide-out still running ends here, hiding the sheet, so the slide-in below runs.
        clearAnimation();
        // A sheet that is already showing just swaps its content, with no new slide-in.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // Lay out invisibly first so the slide-in can start from the measured height
        setVisibility(View.INVISIBLE);
        // The posted block runs after the pending layout, so getHeight reflects the new rows. The
        // translation goes from one full height above the sheet's place down to its place over 300
        // ms.
        post(() -> {
            setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(0.0F, 0.0F, -(float) getHeight(), 0.0F);
            animation.setDuration(300L);
            startAnimation(animation);
        });
    }

    public final void setOnAdd(Function2 onAdd) {
        this.onAdd = onAdd;
    }

    public final void setOnClose(Function0 onClose) {
        this.onClose = onClose;
    }

    public final void setOnMove(Function1 onMove) {
        this.onMove = onMove;
    }

    public final void slideOut() {
        // Acts only on a VISIBLE sheet. A sheet that is GONE or still INVISIBLE before its posted
        // slide-in is left as it is.
        if (getVisibility() == View.VISIBLE) {
            // Mirrors the slide-in: from the sheet's place to one full height above, over 300 ms.
            Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -(float) getHeight());
            animation.setDuration(300L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only once the slide finishes. Until then the view still takes
                    // its space and stays VISIBLE; setOccurrenceInfo ends a running slide first.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            startAnimation(animation);
        }
    }
}

/*
 * Static helpers for views: recursive layout invalidation, deferred focus with the soft keyboard,
 * one-second click debouncing, a toast hint placed beside a view, locating the overflow menu view
 * once the window is laid out, and scrolling a ListView or an enclosing ScrollView to a target.
 * Several helpers post their work to the view's message queue so it runs after pending layout;
 * their effects therefore arrive later than the call returns, with no completion signal to the
 * caller.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public abstract class ViewUtils
{
    public static final String TAG = Reflection.getOrCreateKotlinClass(ViewUtils.class).getSimpleName();


    /**
     * Marks the view and every descendant, depth first, as needing layout; forceLayout does not
     * itself request a layout pass, but the next pass re-measures the whole subtree.
     */
    public static void forceLayout(View view)
    {
        view.forceLayout();

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; ++i) {
                forceLayout(viewGroup.getChildAt(i));
            }
        }
    }


    public static final void focus(View view)
    {
        // Posted so focus is requested after pending layout; if focus is refused, no keyboard is
        // shown.
        view.post(() -> {
            if (view.requestFocus()) {
                // When focus lands on a child of a group, the keyboard is shown for that child
                // instead.
                View focusTarget = view;
                if (view instanceof ViewGroup) {
                    View focusedChild = ((ViewGroup) view).getFocusedChild();
                    if (focusedChild != null) {
                        focusTarget = focusedChild;
                    }
                }

                Object systemService = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                ((InputMethodManager) systemService).showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static final void debounce(final View view, final Runnable onClickListener)
    {
        // The view stays disabled for 1000 ms, so taps in that window are ignored. The action
        // itself runs at once, on the caller's thread, after the view is disabled.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);

        onClickListener.run();
    }

    public static void showCheatSheet(View view, CharSequence text)
    {
        int[] screenPos = new int[2];

        view.getLocationOnScreen(screenPos);

        Rect displayFrame = new Rect();

        view.getWindowVisibleDisplayFrame(displayFrame);

        int width = view.getWidth();
        int height = view.getHeight();
        int screenWidth = displayFrame.width();
        // The view's centre decides the quadrant: the toast is anchored to the nearer horizontal
        // side and sits just below a view in the upper half or just above one in the lower half.
        int midx = screenPos[0] + width / 2;
        int midy = screenPos[1] + height / 2;

        int screenHeight = displayFrame.height();
        int xOffset;
        int gravity;

        if (midx < screenWidth / 2) {
            xOffset = screenPos[0];
            gravity = Gravity.START;
        } else {
            // END gravity counts from the right, so this is the gap between the view's right side
            // and the frame's: frame width 1080, view x 900 and width 100 give 80.
            xOffset = screenWidth - screenPos[0] - width;
            gravity = Gravity.END;
        }

        int yOffset;
        if (midy < screenHeight / 2) {
            gravity = gravity | Gravity.TOP;
            // TOP places the toast under the view's bottom edge in frame coordinates: view y 300,
            // height 100 and frame top 60 give 340.
            yOffset = screenPos[1] + height - displayFrame.top;
        } else {
            gravity = gravity | Gravity.BOTTOM;
            // BOTTOM counts from the frame's bottom up to the view's top: screen height 1800, view
            // y 1500 and frame top 60 give 360.
            yOffset = screenHeight - screenPos[1] + displayFrame.top;
        }

        Toast cheatSheet = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
        cheatSheet.setGravity(gravity, xOffset, yOffset);
        cheatSheet.show();
    }

    public static final void withOverflowMenuView(BaseActivity baseActivity, Function1<? super View, kotlin.Unit> receiver) {
        View decorView = baseActivity.getWindow().getDecorView();

        // The search runs only once the decor view is laid out with no layout pending; otherwise a
        // one-shot listener removes itself on the next layout change and calls this method again,
        // repeating until that holds.
        if (decorView.isLaidOut() && !decorView.isLayoutRequested()) {
            ArrayList<View> views = new ArrayList<>();
            // Matches views by content description against the overflow string; only the first
            // match reaches receiver, and nothing happens when none is found.
            decorView.findViewsWithText(views, baseActivity.getString(R.string.overflow), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!views.isEmpty()) {
                receiver.invoke(views.get(0));
            }
        } else {
            // Retry once the decor view has been laid out
            decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    withOverflowMenuView(baseActivity, receiver);
                }
            });
        }
    }

    public static final void scrollToItem(final ListView listView, final int position)
    {
        listView.post(() -> {
            final int firstPosition = listView.getFirstVisiblePosition();
            final int lastPosition = listView.getLastVisiblePosition();
            final int visibleMargin = 10;

            // A far-off target is first jumped to within about ten rows so the smooth scroll stays
            // short. Example: with rows 50–59 visible, target 100 exceeds 69, so the selection
            // jumps to 100 − 10 − 10 = 80; target 20 lies below 40 and jumps to 30.
            if (position < firstPosition - visibleMargin) {
                listView.setSelection(position + visibleMargin);
            } else if (position > lastPosition + visibleMargin) {
                listView.setSelection(position - visibleMargin - (lastPosition - firstPosition + 1));
            }

            // Posted again so the smooth scroll starts after the layout caused by the jump.
            listView.post(() -> listView.smoothScrollToPosition(position));
        });
    }


    /**
     * Scrolls the view's ScrollView so that the view shows a quarter of the height below its top.
     */
    public static final void scrollTo(View view)
    {
        scrollToFirstVisibleView(view);
    }

    /**
     * Posts a scroll for the first view that is shown and returns true before that scroll happens;
     * returns false when no view is shown or none is given.
     */
    public static final boolean scrollToFirstVisibleView(View... views)
    {
        for (View view : views) {
            if (view.isShown()) {
                view.post(() -> {
                    ScrollView parentScrollView = null;
                    // Adds the top of the view and of each ancestor beneath the ScrollView, giving
                    // the view's top within the scroll content.
                    int top = view.getTop();
                    ViewParent parent = view.getParent();

                    search:
                    while (true) {
                        while (parent != null) {
                            if (parent instanceof ScrollView) {
                                ScrollView scroll = (ScrollView) parent;
                                parentScrollView = scroll;
                                break search;
                            }

                            if (parent instanceof View) {
                                View v = (View) parent;
                                top += v.getTop();
                                parent = v.getParent();
                            } else {
                                break;
                            }
                        }

                        // Reached when the parent chain ends without a ScrollView.
                        parentScrollView = null;
                        break search;
                    }

                    if (parentScrollView != null) {
                        Rect rect = new Rect();
                        parentScrollView.getHitRect(rect);
                        // Example: a view top of 1000 in an 800 px high scroll view scrolls to
                        // 1000 − 200 = 800.
                        parentScrollView.smoothScrollTo(0, top - rect.height() / 4);
                    } else {
                        Log.e(TAG, "scrollToView() cannot scroll to specified view because it is not contained in a ScrollView");
                    }
                });

                return true;
            }
        }

        return false;
    }
}

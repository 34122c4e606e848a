package ch.elvinix.florapp.ui.common.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.HashSet;

/**
 * Makes a list row blink when it shows an item that was not in the list before. Items of the first
 * filling, the rows bound in the same pass as the first one, are only remembered.
 */
public final class FlashManager {
    public final int times;
    private final HashSet<Object> seen = new HashSet<>();
    private boolean filling;

    public FlashManager(int times) {
        this.times = times;
    }

    public final void flash(View row, Object item) {
        if (seen.isEmpty()) {
            filling = true;
            new Handler(Looper.getMainLooper()).post(() -> filling = false);
        }
        if (seen.add(item) && !filling) {
            Animation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(150);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(times * 2 - 1);
            row.startAnimation(blink);
        }
    }
}

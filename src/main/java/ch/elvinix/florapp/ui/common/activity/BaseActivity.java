/*
 * Applies screen transitions around activity start and finish according to a variant fixed at
 * construction; the no-argument constructor picks variant 0.
 */
package ch.elvinix.florapp.ui.common.activity;

import android.os.Bundle;

import ch.elvinix.florapp.R;

abstract public class BaseActivity extends BaseViewModelActivity {
    public final int variant;

    public BaseActivity() {
        this(0);
    }

    public BaseActivity(int variant) { super();
        this.variant = variant;
    }
    @Override
    public void finish() {
        switch (this.variant) {
            case 0:
                BaseActivity.super.finish();
                // Called right after finish so the closing slide replaces the default exit
                // animation; other variants pass 0, 0, so no animation runs.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return;
            default:
                BaseActivity.super.finish();
                overridePendingTransition(0, 0);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        switch (this.variant) {
            case 0:
                super.onCreate(savedInstanceState);
                // Slides in only on a fresh start; a restore after recreation, such as a rotation,
                // gets no transition call at all.
                if (savedInstanceState == null) {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
                return;
            default:
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        }
    }
}

/*
 * Exposes the substrate panel's two substrate texts, their two groups, a header and a plain label
 * as fields; the suffixes 1 and 2 pair each text with its group. The one-argument inflate forwards
 * to the three-argument one with no parent. That one inflates without attaching, adds the root to
 * parent itself when asked, and hands it to bind, which casts to LinearLayout and finds each child
 * by id.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.HeaderView;

/**
 * The views of substrate_fragment: the major and the fine substrate, each in a group that opens
 * the substrate choice, under a header (substrateLabel, with a subtitle) or a plain label.
 */
public final class SubstrateFragmentBinding {
  public final LinearLayout rootView;

  public final TextView substrate1;

  public final TextView substrate2;

  public final LinearLayout substrateGroup1;

  public final LinearLayout substrateGroup2;

  /**
   * substrateLabel is a HeaderView while substrateLabel1 is a TextView, so the two are of
   * different types and cannot be handled interchangeably.
   */
  public final HeaderView substrateLabel;

  public final TextView substrateLabel1;

  public SubstrateFragmentBinding(LinearLayout rootView, TextView substrate1, TextView substrate2,
      LinearLayout substrateGroup1, LinearLayout substrateGroup2, HeaderView substrateLabel,
      TextView substrateLabel1) {
    this.rootView = rootView;
    this.substrate1 = substrate1;
    this.substrate2 = substrate2;
    this.substrateGroup1 = substrateGroup1;
    this.substrateGroup2 = substrateGroup2;
    this.substrateLabel = substrateLabel;
    this.substrateLabel1 = substrateLabel1;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubstrateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubstrateFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching still gives the root layout params from
        // parent; the explicit addView below then attaches it once.
        View root = inflater.inflate(R.layout.substrate_fragment, parent, false);
        // attachToParent true needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubstrateFragmentBinding bind(@NonNull View rootView) {
        // Missing ids yield null fields, not an exception. A root that is not a LinearLayout
        // throws ClassCastException.
        return new SubstrateFragmentBinding((LinearLayout) rootView, rootView.findViewById(R.id.substrate1), rootView.findViewById(R.id.substrate2), rootView.findViewById(R.id.substrate_group1), rootView.findViewById(R.id.substrate_group2), rootView.findViewById(R.id.substrate_label), rootView.findViewById(R.id.substrate_label1));
    }
}

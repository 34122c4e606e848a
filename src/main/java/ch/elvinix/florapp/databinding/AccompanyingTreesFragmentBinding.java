/*
 * Holds the views of a layout with three accompanying-tree rows, each a group container with a
 * text view, plus two label texts. bind looks up each child by resource id under the given root
 * and hands all of them to the constructor, which only stores them. getRoot returns that root so
 * the caller can attach it.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class AccompanyingTreesFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accompanyingTree1;

  @NonNull
  public final TextView accompanyingTree2;

  @NonNull
  public final TextView accompanyingTree3;

  @NonNull
  public final LinearLayout accompanyingTreeGroup1;

  @NonNull
  public final LinearLayout accompanyingTreeGroup2;

  @NonNull
  public final LinearLayout accompanyingTreeGroup3;

  @NonNull
  public final TextView accompanyingTreeLabel;

  @NonNull
  public final TextView accompanyingTreeLabel1;

  /**
   * Takes views that have already been found, in field order, and does no lookups itself.
   */
  public AccompanyingTreesFragmentBinding(LinearLayout rootView, TextView accompanyingTree1,
      TextView accompanyingTree2, TextView accompanyingTree3, LinearLayout accompanyingTreeGroup1,
      LinearLayout accompanyingTreeGroup2, LinearLayout accompanyingTreeGroup3,
      TextView accompanyingTreeLabel, TextView accompanyingTreeLabel1) {
    this.rootView = rootView;
    this.accompanyingTree1 = accompanyingTree1;
    this.accompanyingTree2 = accompanyingTree2;
    this.accompanyingTree3 = accompanyingTree3;
    this.accompanyingTreeGroup1 = accompanyingTreeGroup1;
    this.accompanyingTreeGroup2 = accompanyingTreeGroup2;
    this.accompanyingTreeGroup3 = accompanyingTreeGroup3;
    this.accompanyingTreeLabel = accompanyingTreeLabel;
    this.accompanyingTreeLabel1 = accompanyingTreeLabel1;
  }

  /**
   * Returns the same object that rootView holds.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccompanyingTreesFragmentBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout, so bind expects the layout's own root rather than one of
    // its children. findViewById returns null for an id that is not in the tree, and that value is
    // passed on as it is.
    return new AccompanyingTreesFragmentBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.accompanying_tree1), rootView.findViewById(R.id.accompanying_tree2),
        rootView.findViewById(R.id.accompanying_tree3), rootView.findViewById(R.id.accompanying_tree_group1),
        rootView.findViewById(R.id.accompanying_tree_group2), rootView.findViewById(R.id.accompanying_tree_group3),
        rootView.findViewById(R.id.accompanying_tree_label), rootView.findViewById(R.id.accompanying_tree_label1));
  }
}

/*
 * Groups the views of one mission report row so they can be passed around together. The public
 * constructor stores whatever views the caller supplies and does no lookup, inflation or null
 * check.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one mission report row (layout mission_report_item) that MissionReportView fills.
 */
public final class MissionReportItemBinding {
  public final TextView date;
  public final TextView degreeOfCompletion;
  public final TextView estimatedSize;
  /**
   * Typed only as View, so no particular widget type is required; callers needing one must cast.
   */
  public final View menu;
  public final ImageView reportMissing;
  public final ImageView reportNotUploaded;
  public final TextView stationState;
  public final TextView surface;

  public MissionReportItemBinding(TextView date, TextView degreeOfCompletion, TextView estimatedSize, View menu,
      ImageView reportMissing, ImageView reportNotUploaded, TextView stationState, TextView surface) {
    this.date = date;
    this.degreeOfCompletion = degreeOfCompletion;
    this.estimatedSize = estimatedSize;
    this.menu = menu;
    this.reportMissing = reportMissing;
    this.reportNotUploaded = reportNotUploaded;
    this.stationState = stationState;
    this.surface = surface;
  }
}

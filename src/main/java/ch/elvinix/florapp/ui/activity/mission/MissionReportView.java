/*
 * Shows one mission report as a list row and lets the user edit or upload it from a popup menu.
 * The constructor inflates the row layout, checks that each required child view exists, and keeps
 * eight of them in binding. setReport stores the report and fills those views. When the menu
 * button is clicked, it builds a popup for the report stored at that moment and passes it to
 * onEdit or onUpload. The listeners are read only at click time, so they may be set before or
 * after the report.
 */
package ch.elvinix.florapp.ui.activity.mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.MissionReportItemBinding;


import kotlin.jvm.functions.Function1;

public final class MissionReportView extends RelativeLayout {

  public final MissionReportItemBinding binding;

  /**
   * Both listeners are raw Function1 values; each is invoked with the row's ReportViewModel, and
   * its return value is ignored.
   */
  public @Nullable Function1 onEdit = null;
  public @Nullable Function1 onUpload = null;

  public @Nullable MissionViewModel.ReportViewModel report = null;

  public MissionReportView(Context context) {
    super(context, null);

    // The layout is inflated without attaching and then added explicitly, so its root becomes the
    // single child of this view.
    View itemView = LayoutInflater.from(context).inflate(R.layout.mission_report_item, this, false);
    this.addView(itemView);

    // id of the required child view that is checked last, reported if it is missing
    int missingId = R.id.date;
    // Checks run in a fixed order, and missingId is advanced before each lookup, so on failure it
    // names the first absent view. For example, if date and date_group exist but
    // degree_of_completion does not, missingId ends as R.id.degree_of_completion.
    TextView date = itemView.findViewById(R.id.date);
    if (date != null) {
      missingId = R.id.date_group;
      // date_group, edit_report and upload_report only have to exist; they are not kept in
      // binding.
      if ((LinearLayout) itemView.findViewById(R.id.date_group) != null) {
        missingId = R.id.degree_of_completion;
        TextView degreeOfCompletion = itemView.findViewById(R.id.degree_of_completion);
        if (degreeOfCompletion != null) {
          missingId = R.id.edit_report;
          if ((Button) itemView.findViewById(R.id.edit_report) != null) {
            missingId = R.id.estimated_size;
            TextView estimatedSize = itemView.findViewById(R.id.estimated_size);
            if (estimatedSize != null) {
              missingId = R.id.menu;
              View menuButton = (ImageView) itemView.findViewById(R.id.menu);
              if (menuButton != null) {
                missingId = R.id.report_missing;
                ImageView reportMissing = itemView.findViewById(R.id.report_missing);
                if (reportMissing != null) {
                  missingId = R.id.report_not_uploaded;
                  ImageView reportNotUploaded =
                          (ImageView) itemView.findViewById(R.id.report_not_uploaded);
                  if (reportNotUploaded != null) {
                    missingId = R.id.station_state;
                    TextView stationState = itemView.findViewById(R.id.station_state);
                    if (stationState != null) {
                      missingId = R.id.surface;
                      TextView surface = itemView.findViewById(R.id.surface);
                      if (surface != null) {
                        missingId = R.id.upload_report;
                        if ((Button) itemView.findViewById(R.id.upload_report) != null) {
                          RelativeLayout root = (RelativeLayout) itemView;
                          this.binding = new MissionReportItemBinding(date, degreeOfCompletion, estimatedSize, menuButton, reportMissing,
                                  reportNotUploaded, stationState, surface);

                          // post defers building the popup to a later pass of the view's message
                          // queue, after the click handler returns.
                          menuButton.setOnClickListener(clicked -> post(() -> {
                            MissionViewModel.ReportViewModel currentReport = this.report;
                            // With no report set, a click does nothing.
                            if (currentReport != null) {
                              Context menuContext = getContext();
                              PopupMenu popupMenu = new PopupMenu(menuContext, this.binding.menu);
                              popupMenu.inflate(R.menu.mission_report_item);
                              Menu menuItems = popupMenu.getMenu();
                              menuItems.findItem(R.id.edit_report).setVisible(true);
                              // Edit is always offered; upload is shown only when the report's
                              // canUpload flag is set.
                              menuItems.findItem(R.id.upload_report).setVisible(currentReport.canUpload);

                              // handles clicks on the menu items
                              popupMenu.setOnMenuItemClickListener(item -> {
                                // Any item other than edit_report goes to onUpload. The report
                                // captured when the menu opened is passed, even if setReport has
                                // been called since.
                                Function1 listener = item.getItemId() == R.id.edit_report ? this.onEdit : this.onUpload;
                                if (listener != null) listener.invoke(currentReport);
                                return true;
                              });
                              popupMenu.show();
                            }
                          }));
                          return;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // This is reached only when a lookup returned null; getResourceName turns the id into its full
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: "
            .concat(itemView.getResources().getResourceName(missingId)));
  }

  public @Nullable Function1 getOnEdit() {
    return this.onEdit;
  }

  public void setOnEdit(@Nullable Function1 listener) {
    this.onEdit = listener;
  }

  public @Nullable Function1 getOnUpload() {
    return this.onUpload;
  }

  public void setOnUpload(@Nullable Function1 listener) {
    this.onUpload = listener;
  }

  public @Nullable MissionViewModel.ReportViewModel getReport() {
    return this.report;
  }

  /**
   * Passing null only clears the stored report; the views keep the text and visibility of the
   * previous report.
   */
  public void setReport(@Nullable MissionViewModel.ReportViewModel report) {
    this.report = report;

    if (report != null) {
      TextView date = binding.date;
      TextView degreeOfCompletion = binding.degreeOfCompletion;
      TextView stationState = binding.stationState;
      TextView estimatedSize = binding.estimatedSize;
      TextView surfaceType = binding.surface;
      String surface = report.surface;
      String estimatedSizeValue = report.estimatedSize;
      String stationStateValue = report.stationState;
      String degreeOfCompletionValue = report.degreeOfCompletion;

      date.setText(report.date);
      binding.reportMissing.setVisibility(report.hasMissingReport ? VISIBLE : GONE);
      binding.reportNotUploaded.setVisibility(report.hasPendingUpload ? VISIBLE : GONE);

      // Each optional field is hidden with GONE when its value is null, so an absent value takes
      // no space in the row.
      degreeOfCompletion.setText(degreeOfCompletionValue);
      degreeOfCompletion.setVisibility(degreeOfCompletionValue != null ? VISIBLE : GONE);
      stationState.setText(stationStateValue);
      stationState.setVisibility(stationStateValue != null ? VISIBLE : GONE);
      estimatedSize.setText(estimatedSizeValue);
      estimatedSize.setVisibility(estimatedSizeValue != null ? VISIBLE : GONE);
      surfaceType.setText(surface);
      surfaceType.setVisibility(surface != null ? VISIBLE : GONE);
    }
  }
}

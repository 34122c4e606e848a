/*
 * Drives a modal dialog flow for downloading the occurrences file from the states of
 * DownloadOccurrencesViewModel, and reports the outcome as the activity result. Each state shows
 * at most one dialog at a time: a delayed progress dialog while the size is fetched, a confirm
 * dialog, a cancellable progress bar, or an error message. Button presses and cancels are handed
 * back to the view model, and its Done state finishes the activity. The intent extra "laterHint"
 * changes the negative button text and the result code for a failed or declined download.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogKt;
import ch.elvinix.florapp.util.SpannableBuilder;
import ch.elvinix.florapp.util.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DownloadOccurrencesActivity extends BaseActivity
{
	private DownloadOccurrencesViewModel        mModel;

	private            AlertDialog        mDialog;
	/**
	 * Kind of dialog held in mDialog; when a state of the same kind arrives, the existing dialog
	 * is only updated, so repeated Download states don't rebuild it.
	 */
	private enum VisibleDialog { GET_SIZE, QUESTION, DOWNLOAD, ERROR }
	private            VisibleDialog      mVisibleDialog;
	/**
	 * Main-thread handler that holds only the delayed GetSize dialog, so closeDialog can drop it
	 * by clearing all its callbacks.
	 */
	private final Handler mGetSizeHandler = new Handler(Looper.getMainLooper());
	private boolean mWithLaterHint;

	public DownloadOccurrencesActivity()
	{
		super(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mWithLaterHint = intent.getBooleanExtra("laterHint", false);

		mModel = getViewModel(DownloadOccurrencesViewModel.class, () ->
		{
			return new DownloadOccurrencesViewModel(getApplication());
		});

		// LiveData hands this observer the latest state on subscribe and each later change, on the
		// main thread, while the activity is started.
		mModel.mState.observe(this, state ->
		{
			if (state instanceof DownloadOccurrencesViewModel$State$GetSize)
			{
				if (mVisibleDialog != VisibleDialog.GET_SIZE)
				{
					closeDialog();
					// show the progress dialog with a short delay
					mGetSizeHandler.postDelayed(() ->
					{
						// The kind is set only once the dialog really appears; if another state
						// comes within the 100 ms, closeDialog removes this runnable and no
						// progress dialog flashes up.
						mVisibleDialog = VisibleDialog.GET_SIZE;

						ProgressDialogBuilder pdb = new ProgressDialogBuilder(this);
						pdb.setTitle(R.string.download_occurrences_get_size);
						mDialog = pdb.show();
					}, 100);
				}
			}
			else if (state instanceof DownloadOccurrencesViewModel$State$Question)
			{
				DownloadOccurrencesViewModel$State$Question question = (DownloadOccurrencesViewModel$State$Question) state;

				int fileSize = question.getFileSize();
				int downloadSize = question.getDownloadSize();

				if (mVisibleDialog != VisibleDialog.QUESTION)
				{
					closeDialog();

					SpannableBuilder messageFormat = new SpannableBuilder(getString(R.string.download_occurrences_question_text));
					messageFormat.replace("{fileSize}", Util.formatSize(fileSize), new SpannableBuilder.Addon(this, 2));
					messageFormat.replace("{downloadSize}", Util.formatSize(downloadSize), new SpannableBuilder.Addon(this, 2));

					if (mWithLaterHint)
					{
						messageFormat.append("\n\n");
						messageFormat.append(getString(R.string.download_occurrences_later_text));
					}

					// With the hint, the negative choice reads as postponing, and the Done(false)
					// that follows is reported as result code 1 instead of RESULT_CANCELED.
					int cancelTextRes = mWithLaterHint ? R.string.download_occurrences_later : R.string.cancel;

					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(R.string.download_occurrences_question_title);
					adb.setMessage(messageFormat.getSpannable());
					adb.setPositiveButton(R.string.download_occurrences_question_download, (d, w) -> mModel.continueAfterQuestion(true));
					adb.setNegativeButton(cancelTextRes, (d, w) -> mModel.continueAfterQuestion(false));
					// Cancelling the dialog counts as declining, so the view model moves on to
					// Done(false) in that case too.
					adb.setOnCancelListener(d -> mModel.continueAfterQuestion(false));
					mDialog = adb.show();
					mVisibleDialog = VisibleDialog.QUESTION;
				}
			}
			else if (state instanceof DownloadOccurrencesViewModel$State$Download)
			{
				DownloadOccurrencesViewModel$State$Download download = (DownloadOccurrencesViewModel$State$Download) state;
				int percent = download.getPercent();

				if (mVisibleDialog != VisibleDialog.DOWNLOAD)
				{
					closeDialog();
					mVisibleDialog = VisibleDialog.DOWNLOAD;

					ProgressDialogBuilder pdb = new ProgressDialogBuilder(this);
					pdb.setTitle(R.string.download_occurrences_downloading);
					pdb.determinate = true;
					// Shared by the back press and the Cancel button; cancel() publishes
					// Done(false), which finishes the activity.
					Function1<AlertDialog, Unit> cancelDownload = dialog ->
					{
						mModel.cancel();
						return null;
					};
					pdb.cancellable = true;
					pdb.builder.setCancelable(true);
					pdb.builder.setOnCancelListener(d -> cancelDownload.invoke((AlertDialog) d));
					pdb.builder.setNegativeButton(R.string.cancel, (d, w) -> cancelDownload.invoke((AlertDialog) d));
					mDialog = pdb.show();
				}

				// Runs for every Download state, the first one included, so a freshly built dialog
				// starts at the current percent.
				ProgressDialogKt.setProgress(mDialog, percent);
			}
			else if (state instanceof DownloadOccurrencesViewModel$State$Error)
			{
				DownloadOccurrencesViewModel$State$Error error = (DownloadOccurrencesViewModel$State$Error) state;
				String errorMessage = error.getErrorMessage();

				if (mVisibleDialog != VisibleDialog.ERROR)
				{
					closeDialog();

					SpannedString message = new SpannedString(getString(R.string.download_occurrences_error));

					// A null message, as from an exception without text, leaves only the general
					// error text.
					if (errorMessage != null)
					{
						// Appends the error text after a blank line and styles only that tail,
						// from the end of the base message to the end, in italic, the emphasized
						// color and 70% size.
						SpannableStringBuilder ssb = new SpannableStringBuilder(message + "\n\n" + errorMessage);
						ssb.setSpan(new StyleSpan(Typeface.ITALIC), message.length(), ssb.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.emphasized, null)),
								message.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						ssb.setSpan(new RelativeSizeSpan(0.7f), message.length(), ssb.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						message = SpannedString.valueOf(ssb);
					}

					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(R.string.error);
					adb.setMessage(message);
					adb.setPositiveButton(R.string.ok, null);
					// Fires on OK and on cancel alike, so every way out of the error dialog ends
					// the activity with result code 2.
					adb.setOnDismissListener(d ->
					{
						setResult(2);
						finish();
					});
					mDialog = adb.show();
					mVisibleDialog = VisibleDialog.ERROR;
				}
			}
			else if (state instanceof DownloadOccurrencesViewModel$State$Done)
			{
				DownloadOccurrencesViewModel$State$Done done = (DownloadOccurrencesViewModel$State$Done) state;
				int result;
				// RESULT_OK on success; on decline or cancel, 1 with the later hint, else
				// RESULT_CANCELED.
				if (done.isSuccess())
					result = RESULT_OK;
				else
					result = mWithLaterHint ? 1 : RESULT_CANCELED;
				setResult(result);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the open dialog and drops a pending GetSize dialog, so no dialog window
		// outlives the activity.
		closeDialog();
	}

	/**
	 * Called before every new dialog and on destroy; it leaves mVisibleDialog unchanged, so the
	 * next kind check still compares against the last dialog shown.
	 */
	private void closeDialog() {
		// drop a pending delayed progress dialog
		mGetSizeHandler.removeCallbacksAndMessages(null);
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}

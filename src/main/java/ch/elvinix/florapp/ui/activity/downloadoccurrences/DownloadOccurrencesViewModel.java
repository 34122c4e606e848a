/*
 * Runs the occurrences download on background threads and reports each step as a state in mState
 * for the activity to show. The constructor publishes GetSize and fetches the sizes with a HEAD
 * request, then publishes Question. continueAfterQuestion either downloads to a temporary file and
 * copies it over the occurrences file, or ends with Done(false). mRequest holds the request
 * started last and is shared between the worker threads and cancel(), which runs on the main
 * thread.
 */
package ch.elvinix.florapp.ui.activity.downloadoccurrences;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.net.request.HttpRequest;
import ch.elvinix.florapp.net.request.HttpResponse;
import ch.elvinix.florapp.net.request.RequestAccessTokenRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;

import kotlin.Unit;
import kotlin.io.FilesKt;

public class DownloadOccurrencesViewModel extends AndroidViewModel
{
	public final MutableLiveData<DownloadOccurrencesViewModel$State> mState   = new MutableLiveData<>();
	/**
	 * Volatile because worker threads write it and the main thread reads it; a pending Question is
	 * dropped once this no longer equals the request of its thread.
	 */
	private volatile RequestAccessTokenRequest           mRequest;

	public DownloadOccurrencesViewModel(Application app)
	{
		super(app);

		// setValue sets GetSize before the thread starts and requires the constructor to run on
		// the main thread.
		mState.setValue(new DownloadOccurrencesViewModel$State$GetSize());
		new Thread(() ->
		{
			RequestAccessTokenRequest request = mRequest = new RequestAccessTokenRequest();

			try
			{
				HttpRequest headRequest = new HttpRequest("https://observations.example/download/atlas-18.ifo", null);
				headRequest.method = "HEAD";
				HttpResponse headResponse = headRequest.execute();
				int fileSize = RequestAccessTokenRequest.fileSize();
				HttpURLConnection con = headResponse.getRawResponse();
				// Content length from the HEAD response; HttpURLConnection returns -1 when the
				// header is missing.
				int downloadSize = con.getContentLength();
				Date modified = new Date(con.getLastModified());

				DownloadOccurrencesViewModel$State$Question question = new DownloadOccurrencesViewModel$State$Question();
				question.setFileSize(fileSize);
				question.setDownloadSize(downloadSize);
				new Handler(Looper.getMainLooper()).post(() ->
				{
					if (mRequest == request)
						mState.setValue(question);
				});
			}
			catch (Exception exc)
			{
				DownloadOccurrencesViewModel$State$Error stateError = new DownloadOccurrencesViewModel$State$Error();
				stateError.setErrorMessage(exc.getLocalizedMessage());
				mState.postValue(stateError);
			}
		}).start();
	}

	public void continueAfterQuestion(boolean downloadConfimed)
	{
		if (downloadConfimed)
		{
			new Thread(() ->
			{
				// A fresh request replaces mRequest, so cancel() from the progress dialog reaches
				// this download.
				RequestAccessTokenRequest request = mRequest = new RequestAccessTokenRequest();
				File temporaryFile = null;

				try
				{
					temporaryFile = File.createTempFile("occurrences-download", ".tmp");
					request.execute(temporaryFile, (bytesCopied, contentLength) ->
					{
						// Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25 percent.
						DownloadOccurrencesViewModel$State$Download download = new DownloadOccurrencesViewModel$State$Download();
						// Without a content length (-1) the bar stays at 0.
						download.setPercent(contentLength > 0 ? (int) (bytesCopied * 100 / contentLength) : 0);
						mState.postValue(download);
						return Unit.INSTANCE;
					});

					// Overwrites the file of an earlier download.
					FilesKt.copyTo(temporaryFile, DependencyProvider.occurrencesProvider(getApplication()).getFile(), true, 8192);
					DownloadOccurrencesViewModel$State$Done done = new DownloadOccurrencesViewModel$State$Done();
					done.setSuccess(true);
					mState.postValue(done);
				}
				catch (Exception exc)
				{
					DownloadOccurrencesViewModel$State$Error stateError = new DownloadOccurrencesViewModel$State$Error();
					stateError.setErrorMessage(exc.getLocalizedMessage());
					mState.postValue(stateError);
				}
				finally
				{
					// Runs after success or error alike; a failed delete is only logged.
					if (temporaryFile != null && !temporaryFile.delete())
						Log.e("DownloadOccurrencesViewModel", "Cannot delete temporary file " + temporaryFile);
				}
			}).start();
		}
		else
		{
			// Called from the question dialog on the main thread, so setValue makes Done visible
			// at once.
			DownloadOccurrencesViewModel$State$Done done = new DownloadOccurrencesViewModel$State$Done();
			done.setSuccess(false);
			mState.setValue(done);
		}
	}

	/**
	 * Does nothing while mRequest is null, so a second call after a cancel has no effect;
	 * otherwise it stops the request and publishes Done(false) through setValue, which requires
	 * the main thread.
	 */
	public void cancel()
	{
		if (mRequest != null)
		{
			mRequest.cancel();
			mRequest = null;

			DownloadOccurrencesViewModel$State$Done done = new DownloadOccurrencesViewModel$State$Done();
			done.setSuccess(false);
			mState.setValue(done);
		}
	}
}

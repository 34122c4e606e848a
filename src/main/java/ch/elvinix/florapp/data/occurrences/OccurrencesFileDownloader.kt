package ch.elvinix.florapp.data.occurrences

import android.util.Log
import ch.elvinix.florapp.net.request.DownloadOccurrencesFileRequest
import ch.elvinix.florapp.net.request.RequestAccessTokenRequest
import java.util.Date

/**
 * As a () -> Unit, it can be passed anywhere a plain function is expected.
 */
class OccurrencesFileDownloader(private val provider: OccurrencesProvider) : () -> Unit {
    override fun invoke() {
        val file = provider.file

        // Any failure is logged and swallowed, so callers keep using the existing file.
        try {
            // Request a new file, passing the modification date of the current one
            val lastModifiedAt = Date(file.lastModified())
            val result = RequestAccessTokenRequest().execute(lastModifiedAt)

            if (result is DownloadOccurrencesFileRequest.Result.Downloaded) {
                // The temporary download is deleted only after it has been copied.
                result.file.copyTo(file, overwrite = true)
                result.file.delete()
            }
        } catch (e: Exception) {
            // We could not download a new file. Existing file will be used if available. Log
            // exception for debugging
            Log.w(OccurrencesProvider.TAG, "Cannot download occurrences file", e)
        }
    }
}

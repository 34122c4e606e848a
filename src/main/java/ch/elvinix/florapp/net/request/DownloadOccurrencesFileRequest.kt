package ch.elvinix.florapp.net.request

import java.io.File
import java.util.Date

/**
 * The result of the conditional occurrences file download (RequestAccessTokenRequest.execute(Date)).
 */
object DownloadOccurrencesFileRequest {

    sealed class Result {
        object NotModified : Result()

        class Downloaded(val file: File, val date: Date) : Result()
    }
}

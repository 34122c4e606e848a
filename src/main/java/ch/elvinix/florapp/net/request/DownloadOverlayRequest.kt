/*
 * Streams a mission overlay into a local file, reporting progress while bytes are copied.
 */
package ch.elvinix.florapp.net.request

import ch.elvinix.florapp.net.user.CredentialsProvider

import java.io.File

class DownloadOverlayRequest(val credentialsProvider: CredentialsProvider) : CancellableRequest() {

    fun execute(overlayUrl: String,
                file: File,
                progressCallback: (bytesDownloaded: Long) -> Unit) {
        val destUrl = "https://missions.example" + "/missions/overlays/$overlayUrl"

        val request = HttpRequest(destUrl, credentialsProvider)
        // Stored in the inherited property before the blocking call.
        this.request = request
        val response = request.execute()

        // The output stream is closed even if the copy throws.
        file.outputStream().use { file ->
            response.stream.copyTo(file) { bytesCopied ->
                progressCallback(bytesCopied)
            }
        }
    }

}

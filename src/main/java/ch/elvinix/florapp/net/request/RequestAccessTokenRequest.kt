/*
 * Blocking HTTP calls against several services: an authorization-code token exchange, a full or
 * conditional download of the occurrences file, and a species identification whose JSON answer is
 * mapped to resolved species. The full download first asks the companion for the file size so
 * progress can be shown against a total.
 */
package ch.elvinix.florapp.net.request

import android.util.Base64

import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.net.user.AuthorizationTokens
import ch.elvinix.florapp.util.extension.formatISODate
import ch.elvinix.florapp.util.extension.rfc1123DateFormat

import java.io.File
import java.net.URLEncoder
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

class RequestAccessTokenRequest: CancellableRequest() {

    fun execute(code: String, verifier: String): AuthorizationTokens {
        val redirectUri = "ch.elvinix.florapp://auth"

        val authUrl = "https://auth.example/oauth2/token"
        // The redirect URI is percent-encoded once here, while the code and verifier are encoded
        // with UTF-8 in the form body.
        val encodedRedirect = URLEncoder.encode(redirectUri, "ASCII")

        val request = HttpRequest(authUrl, null)
        request.method = "POST"
        request.contentType = "application/x-www-form-urlencoded"
        request.body = "grant_type=authorization_code&client_id=YOUR_CLIENT_ID&" +
                "client_secret=YOUR_CLIENT_SECRET&" +
                "code=${URLEncoder.encode(code, "UTF-8")}&" +
                "redirect_uri=$encodedRedirect&" +
                "code_verifier=${URLEncoder.encode(verifier, "UTF-8")}"
        val response = request.execute()
        val json = JSONObject(response.bodyText)

        // getString throws if either token is missing from the response.
        return AuthorizationTokens(json.getString("access_token"), json.getString("refresh_token"))
    }

    fun execute(file: File,
                progressCallback: (bytesCopied: Long, contentLength: Int) -> Unit) {
        val destUrl = "https://observations.example/download/atlas-18.ifo"
        // A separate HEAD request made before the download starts; its length is passed unchanged
        // to every progress callback.
        val contentLength = fileSize()

        val request = HttpRequest(destUrl, null)
        this.request = request

        val response = request.execute()

        file.outputStream().use { file ->
            response.stream.copyTo(file) { bytesCopied ->
                progressCallback(bytesCopied, contentLength)
            }
        }
    }

    fun execute(modificationDate: Date): DownloadOccurrencesFileRequest.Result {
        val url = "https://observations.example/download/atlas-18.ifo"
        val request = HttpRequest(url, null)
        this.request = request

        val modifiedSinceTime = rfc1123DateFormat.get().format(modificationDate)
        request.headers["If-Modified-Since"] = modifiedSinceTime
        val response = request.execute()
        val urlConnection = response.rawResponse

        // 304 means the server copy is no newer than modificationDate, so nothing is written.
        if (urlConnection.responseCode == 304) {
            return DownloadOccurrencesFileRequest.Result.NotModified
        } else {
            // On success the caller owns this temporary file.
            val file = File.createTempFile("occurrences", "ifo")
            try {
                file.outputStream().use { file ->
                    response.stream.copyTo(file)
                }
            } catch (e: Throwable) {
                // A partly written file is removed on any failure before the error is passed on.
                file.delete()
                throw e
            }

            return DownloadOccurrencesFileRequest.Result.Downloaded(file, Date(urlConnection.lastModified))
        }
    }

    fun execute(properties: GetTargetsData, speciesResolver: (SpeciesId) -> Species?): ArrayList<IdentifyObservationRequest.IdentifiedSpecies> {
        val base64Photos = properties.image

        // With no images the coordinates endpoint is used, so an empty image list still yields
        // suggestions from location and date alone.
        val url = if (base64Photos.isEmpty()) {
            "https://identify.example/api/v1/public/identify/coordinates"
        } else {
            "https://identify.example/api/v1/public/identify/images"
        }

        val request = HttpRequest(url, null)
        request.method = "POST"

        val body = JSONObject()
        body.put("lat", properties.latitude)
        body.put("lon", properties.longitude)
        body.put("date", properties.date.formatISODate())
        // Caps how many taxon ids the service returns.
        body.put("num_taxon_ids", 100)

        val requiredTaxonIds = properties.species
        // The key is left out entirely when no taxa are required, rather than sent as an empty
        // array.
        if (requiredTaxonIds.isNotEmpty()) {
            val jsonIds = JSONArray()
            for (taxonId in requiredTaxonIds) jsonIds.put(taxonId.value)
            body.put("req_taxon_ids", jsonIds)
        }

        if (base64Photos.isNotEmpty()) {
            val jsonImages = JSONArray()
            // Each entry holds raw bytes that are encoded here; NO_WRAP keeps line breaks out of
            // the JSON string.
            for (base64Photo in base64Photos) jsonImages.put(Base64.encodeToString(base64Photo, Base64.NO_WRAP))
            body.put("images", jsonImages)
        }

        request.body = body.toString()

        this.request = request
        val response = request.execute()
        val json = JSONObject(response.bodyText).getJSONArray("data")

        val species = ArrayList<IdentifyObservationRequest.IdentifiedSpecies>()

        for (index in 0 until json.length()) {
            val element = json.getJSONObject(index)
            val taxonId = SpeciesId(element.getInt("taxon_id"))

            // Taxa the resolver cannot map are dropped, so the result can be shorter than the data
            // array while keeping its order.
            speciesResolver(taxonId)?.let { specificTaxon ->
                // A missing probability is reported as zero
                val probability = if (element.isNull("probability")) null else element.getDouble("probability")
                species.add(IdentifyObservationRequest.IdentifiedSpecies(specificTaxon, probability?.toFloat() ?: 0.0F))
            }
        }

        return species
    }

    companion object {

        @JvmStatic
        fun fileSize(): Int {
            val request = HttpRequest("https://observations.example/download/atlas-18.ifo", null)
            request.method = "HEAD"
            // Identity encoding keeps the reported length equal to the uncompressed bytes the
            // download writes.
            request.headers["Accept-Encoding"] = "identity"
            return request.execute().rawResponse.contentLength
        }

    }

}

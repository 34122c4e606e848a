/*
 * Holds the status code and raw body of a failed HTTP response. The localized message shows only
 * the status code, put into a string resource. elviNixError turns a JSON body's "message" and
 * "errors" fields into readable lines on first access and caches the result.
 */
package ch.elvinix.florapp.net.request.exception

import ch.elvinix.florapp.Application
import ch.elvinix.florapp.R
import ch.elvinix.florapp.util.extension.trimToNull
import org.json.JSONObject

open class HttpException(private val statusCode: Int, message: String?, private val responseBody: String?) : RuntimeException(message) {
    /**
     * The "{status}" placeholder gets the code, so a 404 shows the resource text with 404 in it.
     * The message passed to the constructor is not used here.
     */
    override fun getLocalizedMessage(): String =
        Application.instance.getString(R.string.network_generic_http_error).replace("{status}", statusCode.toString())

    /**
     * For {"message":"Bad","errors":{"name":["required"]}} this gives "Bad\nname: required". A
     * null body gives null. A JSON body with neither field gives an empty string.
     */
    val elviNixError: String? by lazy {
        responseBody
            ?.let {
                try {
                    val json = JSONObject(it)
                    buildString {
                        // The message line is added only when trimToNull gives a value for it.
                        json.optString("message").trimToNull()?.let { message ->
                            append(message)
                            append("\n")
                        }
                        json.optJSONObject("errors")
                            ?.let { errors ->
                                val names = errors.names() ?: return@let
                                for (index in 0 until names.length()) {
                                    val name = names.getString(index)
                                    val values = errors.optJSONArray(name)
                                    // Fields whose value is not a non-empty array are skipped.
                                    // Otherwise the name is written once, then each value on its
                                    // own line, e.g. "name: a\nb\n".
                                    if (values != null && values.length() > 0) {
                                        append(name)
                                        append(": ")
                                        for (i in 0 until values.length()) {
                                            append(values.getString(i).trim())
                                            append("\n")
                                        }
                                    }
                                }
                            }
                    }.trim()
                } catch (e: Exception) {
                    // Any parse failure, such as a body that is not a JSON object, gives null
                    // instead of throwing.
                    null
                }
            }
    }
}

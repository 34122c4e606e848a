package ch.elvinix.florapp.net

import ch.elvinix.florapp.net.request.HttpRequest
import ch.elvinix.florapp.net.request.exception.BadRequestException
import ch.elvinix.florapp.net.request.exception.NotFoundException
import ch.elvinix.florapp.net.request.exception.UnauthorizedException
import ch.elvinix.florapp.net.user.CredentialsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class HttpErrorsTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @Test
    fun errorStatusesBecomeTheirExceptions() {
        val badRequest = HttpRequest("https://identify.example/api/v1/public/identify/coordinates", null)
        badRequest.method = "POST"
        badRequest.body = "{}"
        val error = assertThrows(BadRequestException::class.java) { badRequest.execute() }
        // The exception keeps the server's own error text apart from the localized message meant
        // for the user.
        assertEquals("Coordinates missing", error.elviNixError)
        assertEquals("The server could not process the data sent.", error.localizedMessage)

        var refreshes = 0
        val noLogin = object : CredentialsProvider {
            override fun getAuthorization(): String? = null
            // Post-increment makes the first call return true and every later call false, while
            // counting the calls.
            override fun refreshCredentials(): Boolean = refreshes++ == 0
        }
        // one refresh and one retry; the retry's 401 goes to the caller
        assertThrows(UnauthorizedException::class.java) { HttpRequest("https://api.florapp.example/tracklogs", noLogin).execute() }
        assertEquals(1, refreshes)

        // A path the server does not know is reported as NotFoundException.
        assertThrows(NotFoundException::class.java) { HttpRequest("https://api.florapp.example/neophytes/nothing", null).execute() }
    }
}

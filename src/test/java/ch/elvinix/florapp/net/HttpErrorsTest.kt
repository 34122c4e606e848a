package ch.elvinix.florapp.net

import ch.elvinix.florapp.net.request.HttpRequest
import ch.elvinix.florapp.net.request.exception.BadRequestException
import ch.elvinix.florapp.net.request.exception.NotFoundException
import ch.elvinix.florapp.net.request.exception.UnauthorizedException
import ch.elvinix.florapp.net.user.CredentialsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HttpErrorsTest {
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer(0).start()
        ServerAddress.base = server.url()
    }

    @After
    fun stopServer() {
        ServerAddress.base = null
        server.stop()
    }

    @Test
    fun errorStatusesBecomeTheirExceptions() {
        val badRequest = HttpRequest("https://identify.example/api/v1/public/identify/coordinates", null)
        badRequest.method = "POST"
        badRequest.body = "{}"
        val error = assertThrows(BadRequestException::class.java) { badRequest.execute() }
        assertEquals("Coordinates missing", error.elviNixError)
        assertEquals("The server could not process the data sent.", error.localizedMessage)

        var refreshes = 0
        val noLogin = object : CredentialsProvider {
            override fun getAuthorization(): String? = null
            override fun refreshCredentials(): Boolean = refreshes++ == 0
        }
        // one refresh and one retry; the retry's 401 goes to the caller
        assertThrows(UnauthorizedException::class.java) { HttpRequest("https://missions.example/missions", noLogin).execute() }
        assertEquals(1, refreshes)

        assertThrows(NotFoundException::class.java) { HttpRequest("https://api.florapp.example/neophytes/nothing", null).execute() }
    }
}

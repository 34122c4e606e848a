package ch.elvinix.florapp.net

import ch.elvinix.florapp.data.occurrences.OccurrencesFile
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.species
import ch.elvinix.florapp.domain.model.HierarchicalProject
import ch.elvinix.florapp.net.request.DownloadOccurrencesFileRequest
import ch.elvinix.florapp.net.request.DownloadProjectsRequest
import ch.elvinix.florapp.net.request.GetTargetsData
import ch.elvinix.florapp.net.request.RequestAccessTokenRequest
import ch.elvinix.florapp.net.request.withCancellableRequest
import ch.elvinix.florapp.net.request.exception.BadRequestException
import ch.elvinix.florapp.net.user.AuthenticationCodes
import ch.elvinix.florapp.net.user.AuthorizationTokens
import ch.elvinix.florapp.net.user.CredentialsProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NetJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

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

    /** What the login page does in the WebView: sign in, and hand back the code of the redirect. */
    private fun signIn(codes: AuthenticationCodes): String {
        val authorize = URL(ServerAddress.url("https://auth.example/oauth2/authorize/de?client_id=YOUR_CLIENT_ID" +
                "&redirect_uri=ch.elvinix.florapp%3A%2F%2Fauth&code_challenge=${codes.codeChallenge}" +
                "&code_challenge_method=S256&response_type=code")).openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        val login = URL(URL(server.url()), authorize.getHeaderField("Location")).openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        login.doOutput = true
        login.outputStream.use { it.write("username=anna&password=secret".toByteArray()) }
        return login.getHeaderField("Location").substringAfter("ch.elvinix.florapp://auth?code=")
    }

    private fun bearer(tokens: AuthorizationTokens) = object : CredentialsProvider {
        override fun getAuthorization() = "Bearer " + tokens.accessToken
        override fun refreshCredentials() = false
    }

    @Test
    fun loginCodeIsExchangedForTokensOnce() {
        val codes = AuthenticationCodes()
        val code = signIn(codes)
        val tokens = RequestAccessTokenRequest().execute(code, codes.codeVerifier)
        assertTrue(tokens.accessToken.isNotEmpty() && tokens.refreshToken.isNotEmpty())
        // a used code, or a verifier that does not fit the challenge, is refused
        assertThrows(BadRequestException::class.java) { RequestAccessTokenRequest().execute(code, codes.codeVerifier) }
        val other = signIn(codes)
        assertThrows(BadRequestException::class.java) { RequestAccessTokenRequest().execute(other, AuthenticationCodes().codeVerifier) }
    }

    @Test
    fun projectsTreeIsParsedIntoRows() {
        val codes = AuthenticationCodes()
        val tokens = RequestAccessTokenRequest().execute(signIn(codes), codes.codeVerifier)
        val projects = DownloadProjectsRequest(bearer(tokens)).execute()
        val top = projects.single() as HierarchicalProject
        assertEquals("Florapp observations", top.name)
        assertTrue(top.selectable)
        val children = top.children.map { it as HierarchicalProject }
        assertEquals(listOf("Field course" to true, "Regional inventory" to false), children.map { it.name to it.selectable })
        assertEquals(121, (children[1].children.single() as HierarchicalProject).id.value)
    }

    @Test
    fun atlasIsDownloadedThenNotModified() {
        val file = folder.newFile()
        var lastProgress = 0L
        RequestAccessTokenRequest().execute(file) { copied, _ -> lastProgress = copied }
        assertEquals(RequestAccessTokenRequest.fileSize().toLong(), file.length())
        assertEquals(file.length(), lastProgress)
        assertTrue(OccurrencesFile(file).dataAvailable)

        val again = RequestAccessTokenRequest().execute(Date(0))
        assertTrue(again is DownloadOccurrencesFileRequest.Result.Downloaded)
        val date = (again as DownloadOccurrencesFileRequest.Result.Downloaded).date
        assertEquals(file.length(), again.file.length())
        assertTrue(RequestAccessTokenRequest().execute(date) === DownloadOccurrencesFileRequest.Result.NotModified)
    }

    @Test
    fun identificationAnswerIsMappedToSpecies() {
        val data = GetTargetsData(listOf(byteArrayOf(1, 2, 3)), 46.9, 7.4, Date(), listOf(SpeciesId(11), SpeciesId(12), SpeciesId(13)))
        // a taxon that the app does not know is left out
        val answer = RequestAccessTokenRequest().execute(data) { id -> if (id.value == 12) null else species(id.value) }
        assertEquals(setOf(11, 13), answer.map { it.species.id.value }.toSet())
        assertTrue(answer[0].probability >= answer[1].probability && answer[1].probability > 0f)
    }

    @Test
    fun cancelledDownloadStops() = runBlocking {
        val file = folder.newFile()
        val started = CompletableDeferred<Unit>()
        val download = launch(Dispatchers.IO) {
            RequestAccessTokenRequest().withCancellableRequest { execute(file) { _, _ -> started.complete(Unit); Thread.sleep(20) } }
        }
        started.await()
        download.cancelAndJoin()
        assertTrue(file.length() < RequestAccessTokenRequest.fileSize())
    }
}

package ch.elvinix.florapp.net

import ch.elvinix.florapp.data.occurrences.OccurrencesFile
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.species
import ch.elvinix.florapp.domain.model.HierarchicalProject
import ch.elvinix.florapp.net.request.DownloadOccurrencesFileRequest
import ch.elvinix.florapp.net.request.DownloadProjectsRequest
import ch.elvinix.florapp.net.request.GetTargetsData
import ch.elvinix.florapp.net.request.RequestAccessTokenRequest
import ch.elvinix.florapp.net.request.UserInfoRequest
import ch.elvinix.florapp.net.request.withCancellableRequest
import ch.elvinix.florapp.net.request.exception.BadRequestException
import ch.elvinix.florapp.net.user.AuthenticationCodes
import ch.elvinix.florapp.net.user.OAuthLoginManager
import ch.elvinix.florapp.net.user.UserInfo
import ch.elvinix.florapp.net.user.CredentialsProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class NetJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    /** What the login page does in the WebView: sign in, and hand back the code of the redirect. */
    private fun signIn(authenticationUrl: String): String {
        // Redirects are not followed so the Location headers can be read. The first points to the
        // login form, the second back to the app with the code.
        val authorize = URL(authenticationUrl).openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        // The Location may be relative, so it is resolved against the authorization URL.
        val login = URL(URL(authenticationUrl), authorize.getHeaderField("Location")).openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        login.doOutput = true
        login.outputStream.use { it.write("username=anna&password=secret".toByteArray()) }
        return login.getHeaderField("Location").substringAfter("ch.elvinix.florapp://auth?code=")
    }

    @Test
    fun loginCodeIsExchangedAndTokensAreRefreshedOn401() {
        val codes = AuthenticationCodes()
        val code = signIn(OAuthLoginManager.authenticationUrl(codes, "de"))
        val manager = OAuthLoginManager(ApplicationProvider.getApplicationContext(), null)
        // The code is exchanged together with the verifier from the same AuthenticationCodes that
        // built the authorization URL.
        manager.authorizationTokens = RequestAccessTokenRequest().execute(code, codes.codeVerifier)
        val user = UserInfoRequest(manager).execute()
        manager.finalizeLogin(UserInfo(user.personId, user.defaultProjectId, user.username, user.email))
        assertTrue(manager.isAuthenticated)
        assertEquals("anna", manager.userInfo.username)
        // a used code, or a verifier that does not fit the challenge, is refused
        assertThrows(BadRequestException::class.java) { RequestAccessTokenRequest().execute(code, codes.codeVerifier) }
        val other = signIn(OAuthLoginManager.authenticationUrl(codes, "de"))
        assertThrows(BadRequestException::class.java) { RequestAccessTokenRequest().execute(other, AuthenticationCodes().codeVerifier) }

        val before = manager.authorization
        // After the server expires the tokens, the request still returns the one project. The
        // changed authorization shows that the refusal led to a refresh.
        server.expireAccessTokens()
        assertEquals(1, DownloadProjectsRequest(manager).execute().size)
        assertNotEquals(before, manager.authorization)
    }

    @Test
    fun projectsTreeIsParsedIntoRows() {
        // issueTokens returns the tokens as a list, and the first is used as the bearer token.
        val token = server.issueTokens("anna")[0]
        val projects = DownloadProjectsRequest(object : CredentialsProvider {
            override fun getAuthorization() = "Bearer $token"
            // Refreshing is refused, so a rejected token would fail the request instead of being
            // retried.
            override fun refreshCredentials() = false
        }).execute()
        val top = projects.single() as HierarchicalProject
        assertEquals("Florapp observations", top.name)
        assertTrue(top.selectable)
        val children = top.children.map { it as HierarchicalProject }
        assertEquals(listOf("Field course" to true, "Regional inventory" to false), children.map { it.name to it.selectable })
        // The id 121 belongs to the only grandchild, under the non-selectable second child.
        assertEquals(121, (children[1].children.single() as HierarchicalProject).id.value)
    }

    @Test
    fun atlasIsDownloadedThenNotModified() {
        val file = folder.newFile()
        var lastProgress = 0L
        RequestAccessTokenRequest().execute(file) { copied, _ -> lastProgress = copied }
        assertEquals(RequestAccessTokenRequest.fileSize().toLong(), file.length())
        // The progress callback gets the count of bytes copied so far, and its last value equals
        // the whole file.
        assertEquals(file.length(), lastProgress)
        assertTrue(OccurrencesFile(file).dataAvailable)

        val again = RequestAccessTokenRequest().execute(Date(0))
        assertTrue(again is DownloadOccurrencesFileRequest.Result.Downloaded)
        val date = (again as DownloadOccurrencesFileRequest.Result.Downloaded).date
        assertEquals(file.length(), again.file.length())
        // Sending back the date of the earlier download yields the NotModified object itself,
        // checked by identity.
        assertTrue(RequestAccessTokenRequest().execute(date) === DownloadOccurrencesFileRequest.Result.NotModified)
    }

    @Test
    fun identificationAnswerIsMappedToSpecies() {
        val data = GetTargetsData(listOf(byteArrayOf(1, 2, 3)), 46.9, 7.4, Date(), listOf(SpeciesId(11), SpeciesId(12), SpeciesId(13)))
        // a taxon that the app does not know is left out
        val answer = RequestAccessTokenRequest().execute(data) { id -> if (id.value == 12) null else species(id.value) }
        assertEquals(setOf(11, 13), answer.map { it.species.id.value }.toSet())
        // The two answers come ordered by probability, highest first, and the second is still
        // above zero.
        assertTrue(answer[0].probability >= answer[1].probability && answer[1].probability > 0f)
    }

    @Test
    fun cancelledDownloadStops() = runBlocking {
        val file = folder.newFile()
        val started = CompletableDeferred<Unit>()
        val download = launch(Dispatchers.IO) {
            // The progress callback signals that copying has started and sleeps 20 ms on each
            // call. This keeps the download running when it is cancelled.
            RequestAccessTokenRequest().withCancellableRequest { execute(file) { _, _ -> started.complete(Unit); Thread.sleep(20) } }
        }
        started.await()
        download.cancelAndJoin()
        // A file shorter than the full size shows the download stopped instead of finishing.
        assertTrue(file.length() < RequestAccessTokenRequest.fileSize())
    }
}

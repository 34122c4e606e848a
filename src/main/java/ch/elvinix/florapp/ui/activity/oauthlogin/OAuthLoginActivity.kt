/*
 * Runs an OAuth sign-in inside an embedded WebView. onCreate first checks that CookieManager can
 * be obtained. If it can, onCreate clears cache and cookies, loads the authorization URL built
 * from codes and the device language, and shows a spinner until the first page finishes. If it
 * cannot, no layout is built and a dialog instead offers the WebView package's settings or store
 * page. The WebViewClient restyles each finished page with injected script, prefills the stored
 * username on the login page and intercepts the app's callback scheme: a code starts
 * AuthCodeExchangeRunnable on a new thread, while a denial finishes the activity. loggedIn
 * finalises the login at once, or after ChangeUserWarningActivity is confirmed when the username
 * differs, and ends through OAuthLoginActivityRunnable.
 */
package ch.elvinix.florapp.ui.activity.oauthlogin

import ch.elvinix.florapp.data.Preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.LoginActivityBinding
import ch.elvinix.florapp.net.ServerAddress
import ch.elvinix.florapp.net.user.AuthenticationCodes
import ch.elvinix.florapp.net.user.OAuthLoginManager
import ch.elvinix.florapp.net.user.UserInfo
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder

import java.util.Locale

class OAuthLoginActivity : BaseActivity() {

    companion object {
        val TAG = OAuthLoginActivity::class.simpleName
    }

    /*
     * Settings.
     */
    private val webViewPackageName = "com.google.android.webview"

    /*
     * User interface.
     */
    private var loading: Boolean = false
    /**
     * Assigned only on the success branch of onCreate, so setLoading, the back callback and the
     * WebViewClient must only run after that branch.
     */
    private lateinit var binding: LoginActivityBinding

    /*
     * Business class.
     */
    lateinit var loginManager: OAuthLoginManager

    /**
     * Captured once, then used both to build the authorization URL and to recognise the login page
     * URL in onPageFinished, so the two always agree.
     */
    val language = Locale.getDefault().language
    /**
     * Passed to OAuthLoginManager.authenticationUrl when onCreate builds the first URL.
     */
    var codes = AuthenticationCodes()
    /**
     * Registered as a property initializer, so registration happens before the activity starts.
     * Only RESULT_OK together with a pending userInfo finalises the login and finishes with id 1.
     * Back, cancel or a null userInfo just finish and leave the result unset.
     */
    val confirmChangeUserAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Copied into a local because a mutable property cannot be smart-cast to non-null for
        // finalizeLogin.
        val info = userInfo
        if (it.resultCode == RESULT_OK && info != null) {
            loginManager.finalizeLogin(info)
            OAuthLoginActivityRunnable(this, 1).run()
        } else {
            finish()
        }
    }
    /**
     * Limits setLoading(false) to the first finished page, so a spinner shown later during the
     * code exchange is not hidden by another page load.
     */
    var loginPageLoaded = false
    /**
     * Holds the signed-in user between loggedIn and the confirmation result; onSaveInstanceState
     * does not store it.
     */
    private var userInfo: UserInfo? = null

    /**
     * The signed-in user is known (AuthCodeExchangeRunnable): the login is finalised, or, when
     * another user than the stored one signs in, once ChangeUserWarningActivity is confirmed.
     */
    fun loggedIn(info: UserInfo) {
        // Stored first because the confirmation callback reads it only after
        // ChangeUserWarningActivity returns.
        userInfo = info
        val previous = Preferences.instance(this).userInfo
        // Warns only when a different user was stored earlier; a first login or the same username
        // finalises at once. Example: stored "a1" with new "b2" launches the warning carrying both
        // names.
        if (previous != null && previous.username != info.username) {
            confirmChangeUserAction.launch(Intent(this, ChangeUserWarningActivity::class.java)
                .putExtra("oldUserName", previous.username).putExtra("newUserName", info.username))
        } else {
            loginManager.finalizeLogin(info)
            OAuthLoginActivityRunnable(this, 0).run()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CookieManager.getInstance() throws when the WebView provider cannot load, and this
        // result decides between the login page and an error dialog.
        val result = runCatching {
            CookieManager.getInstance()
        }

        if (result.isSuccess) {
            // Given savedInstanceState, which onSaveInstanceState fills with a "tokens" entry when
            // tokens exist.
            loginManager = OAuthLoginManager(this.application, savedInstanceState)

            // Load view layout.
            // WebView APIs will throw an AndroidRuntimeException if CookieManager fail to
            // load. This is probably because it is using a package that is disabled or missing
            // (i.e WebView). Thus In order to start up for the user to see error message, all code after
            // this MUST be packed inside this if statement
            binding = LoginActivityBinding.inflate(layoutInflater)
            binding.web.webViewClient = webViewClient
            binding.web.webChromeClient = webChromeClient
            // Clearing cache and history means canGoBack in the back callback only covers pages of
            // this session.
            binding.web.clearCache(true)
            binding.web.clearHistory()

            // JavaScript must be on for the evaluateJavascript injections in onPageFinished.
            binding.web.settings.javaScriptEnabled = true
            binding.web.settings.domStorageEnabled = true
            binding.web.settings.loadWithOverviewMode = true
            binding.web.settings.useWideViewPort = true
            binding.web.settings.builtInZoomControls = true
            binding.web.settings.displayZoomControls = false
            binding.web.settings.defaultTextEncodingName = "utf-8"
            binding.web.settings.setSupportZoom(true)

            // Clear all the cookies.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()

            // Display the authorization URL form.
            val url = OAuthLoginManager.authenticationUrl(codes, language)
            binding.web.loadUrl(url)

            // The WebView stays GONE until the first page finishes, when onPageFinished calls
            // setLoading(false).
            setLoading(true)

            setContentView(binding.root)
            this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Back walks through WebView history first. On the first page the callback disables
            // itself and re-dispatches, so default handling finishes the activity.
            onBackPressedDispatcher.addCallback(this) {
                if (binding.web.canGoBack()) {
                    binding.web.goBack()
                }
                else {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        else {
            // When the WebView feature exists but CookieManager failed, the dialog offers the
            // provider's app-details settings; otherwise it offers to install the provider.
            if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                val builder = AlertDialogBuilder(this@OAuthLoginActivity)
                builder.setTitle(R.string.oauth_login_webview_deactivated_title)
                builder.setMessage(R.string.oauth_login_webview_deactivated_text)

                // NEW_TASK starts the target outside this task, and NO_HISTORY with
                // EXCLUDE_FROM_RECENTS keeps it out of the back stack and recents.
                builder.setPositiveButton(R.string.oauth_login_webview_deactivated_activate) { _ ->
                    this.finish()

                    val settingsIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    settingsIntent.data = Uri.fromParts("package", webViewPackageName, null)
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(settingsIntent);
                }

                builder.setNegativeButton(R.string.cancel) { _ ->
                    this.finish()
                }

                // Every way out of the dialog finishes, since this branch sets no layout to fall
                // back on.
                builder.setOnCancelListener {
                    this.finish()
                }
                builder.show()
            }
            else {
                val builder = AlertDialogBuilder(this@OAuthLoginActivity)
                builder.setTitle(R.string.oauth_login_webview_missing_title)
                builder.setMessage(R.string.oauth_login_webview_missing_text)

                builder.setPositiveButton(R.string.oauth_login_webview_missing_install) {dialog ->
                    try {
                        val marketplaceIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$webViewPackageName"))
                        marketplaceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(marketplaceIntent)
                    }
                    catch (e : ActivityNotFoundException) {
                        val webBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$webViewPackageName"))
                        startActivity(webBrowserIntent)
                    }
                    this.finish()
                }

                builder.setNegativeButton(R.string.cancel) { dialog ->
                    this.finish()
                }

                builder.setOnCancelListener {
                    this.finish()
                }
                builder.show()
            }
        }
    }

    /*
     * User interface.
     */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's Up arrow goes through the same back callback, so it also steps back
        // through WebView history first.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // loginManager is unset when CookieManager failed, hence the isInitialized check; the
        // "tokens" entry is written only when tokens exist.
        val tokens = if (::loginManager.isInitialized) loginManager.authorizationTokens else null
        if (tokens != null) {
            outState.putSerializable("tokens", tokens)
        }
        super.onSaveInstanceState(outState)
    }

    fun setLoading(loading: Boolean) {
        // Exactly one of the spinner and the WebView is visible at any time.
        if (this.loading == loading) return
        this.loading = loading

        if (this.loading) {
            binding.loading.visibility = View.VISIBLE
            binding.web.visibility = View.GONE
        }
        else {
            binding.loading.visibility = View.GONE
            binding.web.visibility = View.VISIBLE
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (!loginPageLoaded) {
                setLoading(false)
                loginPageLoaded = true
            }

            // Scrolls to the top now and again 100 ms later, to cover content that is still laid
            // out after this callback.
            view?.scrollTo(0, 0)
            view?.postDelayed({ view.scrollTo(0, 0) }, 100)

            // Runs on every finished page. It hides horizontal overflow and removes the language
            // menu, the page header, the link inside the card title and any card footer holding a
            // login link. Each lookup after the first is null-checked, so pages without those
            // elements are left as they are.
            val injectedCss = """javascript:
            document.querySelector('div.container').style.overflowX = 'hidden';
            
            var languageMenu = document.querySelector('.nav-pills');
            if (languageMenu) {
                languageMenu.parentElement.remove();
            }
            
            var header = document.querySelector('.content-header');
            if (header) {
                header.parentElement.parentElement.remove();
            }
            
            var cardTitle = document.querySelector('.card-title');
            if (cardTitle) {
                var link = cardTitle.querySelector('a');
                if (link) {
                    link.remove();
                    cardTitle.textContent = cardTitle.textContent.trim();
                }
            }
            
            var cardFooter = document.querySelector('.card-footer');
            if (cardFooter) {
                var loginLink = cardFooter.querySelector('[href*=login]');
                if (loginLink) {
                    cardFooter.remove();
                }
            }
        """

            view?.evaluateJavascript(injectedCss, null)

            // Matched by prefix, so the login page in the current language matches with any query
            // string after it.
            if (url?.startsWith(ServerAddress.url("https://auth.example/$language/login")) == true) {
                // Remove the "Remember me" option and prefill the username.
                var injectJavascript = """
            var rememberMe = document.querySelector('#remember_me');
            var firstParent = rememberMe ? rememberMe.parentElement : null;
            var secondParent = firstParent ? firstParent.parentElement : null;
            if (secondParent) secondParent.remove();

            var usernameField = document.getElementById('username');
            if (usernameField) {
                usernameField.setAttribute('autocapitalize', 'none');
                usernameField.setAttribute('autocorrect', 'off');
                usernameField.value = '{username}';
            }
        """

                // The user stored by an earlier login supplies the prefilled name.
                val userInfo = Preferences.instance(this@OAuthLoginActivity).userInfo
                // Escape the username so it stays inside the quoted JavaScript string.
                val username = (userInfo?.username ?: "")
                    .replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")
                // Backslashes are escaped first, so the backslashes added for quotes and line
                // breaks are not doubled; for example a'b is inserted as a\'b.
                injectJavascript = injectJavascript.replace("{username}", username)
                view?.evaluateJavascript("javascript:$injectJavascript", null)
            }
            else if (url?.startsWith(ServerAddress.url("https://auth.example/oauth2/authorize")) == true) {
                if (view != null) {
                    var injectJavascript = """
            /*document.querySelector('[role=button]').click();*/
        """

                    view.evaluateJavascript("javascript:$injectJavascript", null)
                }
            }
        }

        // Shared by both overrides below. Returning true means the URL was consumed and the
        // WebView must not load it.
        private fun shouldOverrideUrlLoading(url: String): Boolean {
            // Everything after "code=" is taken verbatim, so "…auth?code=abc" yields "abc".
            val prefix = "ch.elvinix.florapp://auth?code="
            val code = if (url.startsWith(prefix)) url.substring(prefix.length) else null
            if (code != null) {
                // If the callback URL is correct and has the authorization code included, check the
                // authorization code.
                setLoading(true)
                // The exchange runs on a new thread to keep it off the UI thread, and the spinner
                // set above stays visible meanwhile.
                Thread(AuthCodeExchangeRunnable(this@OAuthLoginActivity, 13, code)).start()
                return true
            }
            else if (url.startsWith("ch.elvinix.florapp://auth?&error=access_denied")) {
                // User has clicked on "Refuse" on the authentication page.
                finish()
                return true
            }
            // Any other URL, including the server's own pages, loads normally in the WebView.
            return false
        }

        // The request-based overload is used on newer Android versions and the String overload
        // below on older ones, so both route through the same check.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (shouldOverrideUrlLoading(request.url.toString())) {
                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (shouldOverrideUrlLoading(url)) {
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onConsoleMessage(msg: ConsoleMessage): Boolean {
            // Console messages of the login page are swallowed.
            return true
        }
    }
}

/*
 * Ends OAuthLoginActivity according to classId: ids 0 and 1 set RESULT_OK and finish, while 2 and
 * any other value only finish and leave the result unset.
 */
package ch.elvinix.florapp.ui.activity.oauthlogin

import android.app.Activity

class OAuthLoginActivityRunnable(private val activity: OAuthLoginActivity, private val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            1 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            2 -> {
                activity.finish()
            }

            else -> {
                activity.finish()
            }
        }
    }
}

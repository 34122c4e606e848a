package ch.elvinix.florapp

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsFromTheLauncherAndShowsTheMainScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(Application.instance === context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            scenario.onActivity { assertEquals(MainActivity::class.java, it.javaClass) }
        }
    }
}

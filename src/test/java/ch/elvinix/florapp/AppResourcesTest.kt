/*
 * Checks under Robolectric that the manifest and resources load: the package name, the app name
 * string, and the theme's action-bar attribute.
 */
package ch.elvinix.florapp

import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {
    @Test
    fun manifestAndResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("ch.elvinix.florapp", context.packageName)
        assertEquals("Florapp", context.getString(R.string.app_name))
        val theme: Resources.Theme = context.resources.newTheme()
        theme.applyStyle(R.style.AppTheme, true)
        // windowActionBar is read with false as its default, so the test fails unless AppTheme or
        // one of its parents sets it to true.
        val attrs = theme.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.windowActionBar))
        assertTrue(attrs.getBoolean(0, false))
        // A TypedArray must be recycled once read.
        attrs.recycle()
    }
}

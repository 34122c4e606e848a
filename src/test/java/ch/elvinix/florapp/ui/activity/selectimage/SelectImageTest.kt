/*
 * Tests the image chooser's dialog, whose position 0 starts the camera and position 1 the gallery.
 * Each test registers a resolve info with Robolectric's package manager so that the chosen intent
 * has a handler to resolve to. A gallery URI comes back as a File with source 2. The camera
 * receives a content URI from FileProvider as EXTRA_OUTPUT. With no camera app, the chooser
 * finishes with RESULT_CANCELED.
 */
package ch.elvinix.florapp.ui.activity.selectimage

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectImageTest {
    private fun choose(activity: Activity, position: Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        shadowOf(list).populateItems()
        // The position serves both as the clicked child and as the item id.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        // Idling the main looper runs the work posted by the click before the test reads the
        // result.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aPictureFromTheGalleryComesBackAsAFile() {
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })
        choose(activity, 1)

        val picked = File(activity.filesDir, "picked.jpg").apply { writeText("jpeg") }
        // The gallery's answer is a file URI to a file holding the text "jpeg".
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        // The text is compared, not the path, so the returned File may be a copy at another place,
        // as long as its content matches.
        assertEquals("jpeg", (result.getSerializableExtra("file") as File).readText())
        // Source 2 marks a gallery pick; ObservationFromImageTest passes the same value.
        assertEquals(2, result.getIntExtra("source", 0))
    }

    @Test
    fun theCameraGetsAUriForItsPicturesFile() {
        // as on a phone, the public folders lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // FileProvider keeps the folders of the first test that asked; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        choose(activity, 0)
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        // The output URI must use the content scheme, as made by FileProvider, not a file path.
        assertEquals("content", (camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.scheme)
        // The chooser stays open while it waits for the camera's result.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun withoutACameraAppTheChooserEnds() {
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        choose(activity, 0)
        assertTrue(activity.isFinishing)
        // With no handler for the capture intent, the chooser ends with RESULT_CANCELED and no
        // started activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

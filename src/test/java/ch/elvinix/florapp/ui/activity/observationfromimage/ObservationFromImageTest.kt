/*
 * Drives the image-to-observation screen through Robolectric activities. The first test writes a
 * tiny JPEG carrying an EXIF capture time, time offset and GPS position, hands it to the main
 * screen as the image chooser's answer, and checks that the species picker receives that time and
 * place. The second serves the picture through a content URI whose stream blocks on a latch,
 * showing the scroll container stays hidden until the read ends. The third shares a JPEG with no
 * EXIF through ACTION_SEND and checks that closing the location hint with its checkbox ticked
 * writes false under the hint's preference key.
 */
package ch.elvinix.florapp.ui.activity.observationfromimage

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.ui.activity.main.MainActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import android.net.Uri
import androidx.appcompat.widget.AppCompatCheckBox
import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ObservationFromImageTest {

    /** The smallest JPEG ExifInterface accepts: start of image, a scan, end of image. */
    private fun jpegWithExif(file: File): File {
        // The bytes are written first because ExifInterface can only save attributes into a file
        // it can already parse as a JPEG.
        file.writeBytes(intArrayOf(0xFF, 0xD8, 0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00, 0x00, 0xFF, 0xD9).map { it.toByte() }.toByteArray())
        ExifInterface(file).apply {
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:06:15 14:30:00")
            setAttribute(ExifInterface.TAG_OFFSET_TIME, "+02:00")
            // setLatLong stores the degrees as EXIF rationals, so the values read back are
            // compared within 1e-4, not exactly.
            setLatLong(46.95, 7.45)
            saveAttributes()
        }
        return file
    }

    @Test
    fun aPictureFromTheGalleryGivesTheObservationItsExifTimeAndPlace() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.observation_from_image).performClick()
        val picture = jpegWithExif(File(main.cacheDir, "gallery_image.jpg"))
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("file", picture).putExtra("source", 2))

        // The main screen answers that result by starting this activity, whose intent is built
        // into a real activity here.
        val activity = Robolectric.buildActivity(ObservationFromImageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The picture is read asynchronously (the second test blocks that read), so the test polls
        // until the content is shown.
        waitFor { activity.findViewById<View>(R.id.scroll_container).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.create_observation).performClick()

        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SelectSpeciesActivity::class.java.name, picker.component!!.className)
        // Worked example: the stored 14:30 at +02:00 is 12:30 in UTC, so the picker's "time" extra
        // must equal that instant.
        assertEquals(Date.from(java.time.Instant.parse("2024-06-15T12:30:00Z")), picker.getSerializableExtra("time"))
        val location = picker.getSerializableExtra("location") as LocationInfo
        assertEquals(46.95, location.latitude, 1e-4)
        assertEquals(7.45, location.longitude, 1e-4)
    }

    @Test
    fun theScreenStaysLoadingUntilThePictureIsRead() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val uri = Uri.parse("content://gallery/1")
        val reading = CountDownLatch(1)
        val picture = jpegWithExif(File(app.cacheDir, "slow.jpg"))
        // Robolectric's content resolver calls this supplier when the URI is opened; the supplier
        // waits on the latch, so the read cannot finish before countDown.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { reading.await(); picture.inputStream() }
        val activity = Robolectric.buildActivity(ObservationFromImageActivity::class.java,
            ObservationFromImageActivity.intent(app, listOf(uri), ObservationFromImageSource.GALLERY)).setup().get()
        // Running every queued main-looper task first shows that the hidden container is not just
        // a post that has yet to run.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.scroll_container).visibility)
        // Releasing the latch lets the read finish, after which the container must turn visible.
        reading.countDown()
        waitFor { activity.findViewById<View>(R.id.scroll_container).visibility == View.VISIBLE }
    }

    @Test
    fun aSharedPictureWithoutPlaceShowsTheLocationHintUntilItIsTurnedOff() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val picture = File(main.cacheDir, "shared.jpg").apply {
            // The same minimal JPEG as in jpegWithExif, but with no EXIF attributes, so the
            // picture carries neither time nor place.
            writeBytes(intArrayOf(0xFF, 0xD8, 0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00, 0x00, 0xFF, 0xD9).map { it.toByte() }.toByteArray())
        }
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
        // single() fails when no activity, or more than one, handles an image/jpeg share.
        val handler = main.packageManager.queryIntentActivities(share, 0).single().activityInfo.name
        assertEquals(ObservationFromImageActivity::class.java.name, handler)

        val activity = Robolectric.buildActivity(ObservationFromImageActivity::class.java, share).setup().get()
        waitFor { activity.findViewById<View>(R.id.scroll_container).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.location_hint_group).visibility)
        activity.findViewById<AppCompatCheckBox>(R.id.location_hint_checkbox).isChecked = true
        activity.findViewById<View>(R.id.location_hint_close).performClick()
        waitFor { activity.findViewById<View>(R.id.location_hint_group).visibility == View.GONE }
        val preferences = Preferences.instance(activity).preferences
        assertFalse(preferences.getBoolean("show_shared_location_hint", true))
        // The key is removed and committed so that later tests see the preference's default again.
        preferences.edit().remove("show_shared_location_hint").commit()
    }
}

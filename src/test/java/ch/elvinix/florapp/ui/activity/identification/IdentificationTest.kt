package ch.elvinix.florapp.ui.activity.identification

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.ui.common.DialogHostActivity
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.Date
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class IdentificationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    /**
     * Runs all work queued on the main looper; called after each click so the dialogs and results
     * exist before they are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun serviceSuggestionsAreRankedAndThePickedOneIsReturned() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so the screen sees a connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val picture = Picture("identification-test", null, false)
        // Writes an 80 by 60 JPEG at the picture's file path, creating the folder first, so the
        // picture named in the intent exists on disk.
        DependencyProvider.picturesRepository(app).pictureFile(picture).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        // Abies alba, which the confusion matrix says is often mistaken for Picea excelsa
        val controller = Robolectric.buildActivity(IdentificationActivity::class.java,
            IdentificationActivity.intent(app, SpeciesId(1001), Date(), here, listOf(picture))).setup()
        val activity = controller.get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Polls for up to 10 seconds, sleeping 20 ms and idling the looper each round, until at
        // least two rows are listed and the loader is no longer visible.
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter.count < 2 || activity.findViewById<View>(R.id.loader).visibility == View.VISIBLE) &&
            System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }

        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as IdentificationViewModel.SpeciesVM }
        // The suggestions are the requested species and species 1011, in either order.
        assertEquals(setOf(1001, 1011), rows.map { it.species.id.value }.toSet())
        // Every row shows its probability, and the first row is at least as likely as the second.
        assertTrue(rows.all { it.showProbability } && rows[0].probability >= rows[1].probability)
        // The probabilities add up to 100 within 0.01, as percentages would.
        assertEquals(100f, rows.sumOf { it.probability.toDouble() }.toFloat(), 0.01f)

        // Taps the second, lower-ranked row; its choice dialog appears once the looper is idled.
        list.performItemClick(null, 1, 1)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Choosing the first entry in that dialog finishes the activity.
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned species is the tapped row's, not the top-ranked one.
        assertEquals(rows[1].species.id, IdentificationActivity.species(shadowOf(activity).resultIntent).id)
    }

    @Test
    fun dialogAnswersThroughDisplayLogicCallback() {
        val activity = Robolectric.buildActivity(DialogHostActivity::class.java).setup().get()
        activity.launcher.launch(SelectOriginDialog())
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        // Choosing list position 2 must give Origin.CULTIVATED. It is read with
        // SelectGridDialog.origin from the single result the host collected.
        idle()
        assertEquals(Origin.CULTIVATED, SelectGridDialog.origin(activity.results.single().data!!))
    }
}

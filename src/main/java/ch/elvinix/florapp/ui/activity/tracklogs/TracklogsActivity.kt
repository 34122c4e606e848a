/*
 * Lists the stored tracklogs from the tracklog manager's flow and lets the user rename, delete or
 * pick one. Each value the flow emits replaces the list's adapter. A row's edit and delete buttons
 * open dialogs through launchers. Their OK results are saved or deleted through the domain
 * service, and then the manager is told to reload, which makes the flow emit a fresh list. A tap
 * on a row finishes the screen with RESULT_OK and the tracklog in the result intent.
 */
package ch.elvinix.florapp.ui.activity.tracklogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.activity.BaseViewModelActivity
import ch.elvinix.florapp.ui.dialog.DeleteTracklogDialog
import ch.elvinix.florapp.ui.dialog.EditDateDialog
import ch.elvinix.florapp.ui.dialog.EditTracklogDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.util.extension.formatCompact
import kotlinx.coroutines.launch

/**
 * The stored tracklogs: a row's buttons rename or delete it, a tap on a row returns it under
 * "tracklog" (read by [tracklog]).
 */
class TracklogsActivity : BaseActivity() {

    /**
     * Both are lazy, so application is read on first use rather than while the activity is being
     * constructed.
     */
    private val tracklogManager by lazy { DependencyProvider.tracklogManager(application) }
    private val domainService by lazy { DependencyProvider.domainService(application) }

    /**
     * Registered as a field initializer, so it gets the same launcher key again after recreation.
     * Only an OK result that carries data is saved, and the reload refreshes the list through the
     * flow collected in onCreate.
     */
    private val editTracklogAction: BaseViewModelActivity.LauncherDialog<EditTracklogDialog> = registerForDialogResult { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            domainService.saveTracklog(SelectGridDialog.tracklog(data))
            tracklogManager.loadTracklogs()
        }
    }

    private val deleteTracklogAction: BaseViewModelActivity.LauncherDialog<DeleteTracklogDialog> = registerForDialogResult { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // A tracklog without an id is not deleted, but the list is still reloaded.
            SelectGridDialog.tracklog(data).id?.let { domainService.deleteTracklog(it) }
            tracklogManager.loadTracklogs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tracklogs_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val list = findViewById<ListView>(R.id.list)
        list.emptyView = findViewById(R.id.empty)
        // The item is read from whichever adapter is current, so a tap always matches the latest
        // list shown.
        list.setOnItemClickListener { _, _, position, _ ->
            val tracklog = list.adapter.getItem(position) as TracklogWithLocations
            setResult(Activity.RESULT_OK, Intent().putExtra("tracklog", tracklog as Tracklog))
            finish()
        }
        // Collection runs in the lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            tracklogManager.tracklogs.collect { list.adapter = TracklogsAdapter(this@TracklogsActivity, it) }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private inner class TracklogsAdapter(context: Context, tracklogs: List<TracklogWithLocations>) :
        ArrayAdapter<TracklogWithLocations>(context, 0, tracklogs) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as it is. Every text and both click listeners are set again
            // below, so a reused row never keeps another tracklog's name or buttons.
            val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.tracklogs_list_item, parent, false)
            val tracklog = getItem(position)!!
            row.findViewById<TextView>(R.id.name).text = tracklog.name
            row.findViewById<TextView>(R.id.info).text = "${tracklog.start.formatCompact()} – ${tracklog.end.formatCompact()}"
            row.findViewById<View>(R.id.edit).setOnClickListener { editTracklogAction.launch(EditTracklogDialog(tracklog)) }
            row.findViewById<View>(R.id.delete).setOnClickListener {
                // The tracklog goes in the dialog's arguments; the launcher adds its key to that
                // bundle instead of replacing it.
                deleteTracklogAction.launch(DeleteTracklogDialog().apply { arguments = bundleOf("tracklog" to tracklog) })
            }
            return row
        }
    }

    companion object {
        /** The tracklog that this screen returned, or null. */
        @JvmStatic
        fun tracklog(data: Intent): Tracklog? = EditDateDialog.tracklog(data)
    }
}

/*
 * Shows a read-only help text for one habitat analysis method. It reads the method from the
 * intent, picks the matching string resource, renders it from Markdown into a scrollable TextView
 * and sets the method's display name as the action bar subtitle.
 */
package ch.elvinix.florapp.ui.activity.habitatanalysis

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.ScrollView
import android.widget.TextView

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.InformationActivityBinding
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.MarkdownRenderer
import ch.elvinix.florapp.util.Util

class HabitatAnalysisInformationActivity : BaseActivity() {
    lateinit var binding: InformationActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rendererConfig = MarkdownRenderer.defaultConfig
        val markdown = MarkdownRenderer(rendererConfig)

        // The typed overload needs API 33; below that the untyped call and the cast are used. A
        // missing extra makes the cast throw.
        val method = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("method", HabitatAnalysisMethod::class.java) as HabitatAnalysisMethod
        } else {
            intent.getSerializableExtra("method") as HabitatAnalysisMethod
        };
        // Only three methods have their own text; any other method falls to the else branch and
        // gets the _fm text.
        val template =
            when (method) {
                HabitatAnalysisMethod.DryMeadowsPastures -> getString(R.string.habitat_analysis_information_text_tww)
                HabitatAnalysisMethod.RaisedBog -> getString(R.string.habitat_analysis_information_text_hm)
                HabitatAnalysisMethod.TypoCH -> getString(R.string.habitat_analysis_information_text_typoch)
                else -> getString(R.string.habitat_analysis_information_text_fm)
            }

        val view = layoutInflater.inflate(R.layout.habitat_analysis_information_activity, null, false)
        val text = view.findViewById<TextView>(R.id.text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text))
        binding = InformationActivityBinding(view as ScrollView, text)
        // Needed so that links in the rendered text respond to taps; without it they would appear
        // but do nothing.
        binding.text.movementMethod = LinkMovementMethod.getInstance()
        binding.text.text = markdown.render(template, false)
        setContentView(binding.rootView)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.subtitle = Util.habitatAnalysisMethod(this, method)
    }

    /**
     * The up arrow goes through the back dispatcher, so it acts like the back button, and any
     * other item is left to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}

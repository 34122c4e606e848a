/*
 * Lets the user pick a major substrate and, when that substrate has children, a fine substrate
 * below it, and shows both in two rows. The host calls setSubstrate, which splits the value into
 * substrate1 (major) and substrate2 (fine), asks the domain service whether the major one has fine
 * substrates, and redraws. Both rows open SelectSubstrateActivity, the fine row passing the major
 * substrate's id as parent. A pick never changes these fields itself; it is only reported through
 * onChanged, so the host must pass the value back through setSubstrate for the display to follow.
 */
package ch.elvinix.florapp.ui.common.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SubstrateFragmentBinding
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.ui.activity.substrates.SelectSubstrateActivity
import ch.elvinix.florapp.ui.dialog.EditDateDialog

/**
 * Handle interaction with selection of substrates.
 */
class SubstrateFragment : Fragment() {

    private lateinit var binding: SubstrateFragmentBinding

    /**
     * Cleared in onDetach, so a host that reattaches the fragment has to set it again to keep
     * receiving picks.
     */
    var onChanged: ((substrate: Substrate?) -> Unit)? = null

    var speciesGroup: SpeciesGroup? = null

    /**
     * Read on every displaySubstrate call; after changing it, call setSubstrate or
     * displaySubstrate so the rows pick up the new clickability and visibility.
     */
    var readOnly = false

    /**
     * The edited substrate, either a major or a fine substrate.
     */
    var substrate: Substrate? = null
        private set

    /**
     * When [substrate] is a fine substrate, this holds the associated major substrate.
     */
    private var substrate1: Substrate? = null

    /**
     * When the edited substrate is a fine substrate, this holds the edited substrate.
     */
    private var substrate2: Substrate? = null

    /**
     * Tell whether the substrate1 has fine substrates.
     */
    private var hasFineSubstrates = false

    /**
     * A pick equal to the current major substrate is not reported, so choosing the same entry
     * again keeps any fine substrate already chosen.
     */
    private val selectSubstrate1 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val artSubstratId = EditDateDialog.substrate(it)
                if (artSubstratId != substrate1) {
                    onChanged?.invoke(artSubstratId)
                }
            }
        }
    }

    private val selectSubstrate2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val artSubstratId = EditDateDialog.substrate(it)
                // Compared with the whole edited value, not with substrate2: with major A and no
                // fine substrate, a null result differs from A and A is reported again.
                if (artSubstratId != substrate) {
                    // An empty fine pick falls back to the major substrate, so the edited value
                    // becomes the major one alone.
                    if (artSubstratId == null) {
                        onChanged?.invoke(substrate1)
                    } else {
                        onChanged?.invoke(artSubstratId)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val layout = layoutInflater.inflate(R.layout.substrate_fragment, container, false)
        binding = SubstrateFragmentBinding.bind(layout)
        binding.substrateGroup1.setOnClickListener {
            val intent = Intent(
                requireContext(),
                SelectSubstrateActivity::class.java,
            ).apply {
                putExtra("speciesGroupId", speciesGroup?.id)
                // Sends no parent, unlike the fine row; the cast gives the null a type so a single
                // putExtra overload can be chosen.
                putExtra("parentSubstrateId", null as SubstrateId?)
            }
            selectSubstrate1.launch(intent)
        }
        binding.substrateGroup2.setOnClickListener {
            // Local copy so the null check holds as a smart cast on the mutable property.
            val substrate1 = substrate1
            if (substrate1 != null) {
                val intent = Intent(
                    requireContext(),
                    SelectSubstrateActivity::class.java,
                ).apply {
                    putExtra("speciesGroupId", speciesGroup?.id)
                    putExtra("parentSubstrateId", substrate1.id)
                }
                selectSubstrate2.launch(intent)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displaySubstrate()
    }

    override fun onDetach() {
        super.onDetach()

        onChanged = null
    }

    /**
     * Example: a fine substrate with parentId P gives substrate1 = master-data substrate P and
     * substrate2 = the fine one; a major substrate gives substrate1 = it and substrate2 = null.
     * Uses requireContext, so it must only be called while attached.
     */
    fun setSubstrate(substrate: Substrate?) {
        this.substrate = substrate

        val domainService = DependencyProvider.domainService(requireContext())
        val parentSubstratId = substrate?.parentId
        if (parentSubstratId != null) {
            substrate1 = domainService.masterData.substrate(parentSubstratId)
            substrate2 = substrate
        } else {
            substrate1 = substrate
            substrate2 = null
        }

        // The query uses the major substrate's own species group, not the speciesGroup property.
        substrate1?.let {
            hasFineSubstrates = domainService.substrates(
                speciesGroupIds = setOf(it.speciesGroup.id),
                parentSubstratId = it.id,
            ).isNotEmpty()
        } ?: run {
            hasFineSubstrates = false
        }

        displaySubstrate()
    }

    fun displaySubstrate() {
        // Before the view exists there is no binding to write to; onViewCreated calls this again
        // so state set earlier still appears.
        if (view == null) {
            return
        }
        with(binding) {
            substrateGroup1.isClickable = !readOnly
            substrate1.text = this@SubstrateFragment.substrate1.substrateText()
            // The generic label hides only when a major substrate with fine substrates is set and
            // either a fine one is chosen or editing is allowed; the per-row label then shows
            // instead.
            substrateLabel.visibility =
                if (this@SubstrateFragment.substrate1 != null && hasFineSubstrates &&
                    (this@SubstrateFragment.substrate2 != null || !readOnly)
                ) {
                    GONE
                } else {
                    VISIBLE
                }
            substrateLabel.subtitle =
                if (speciesGroup?.isMosses == true) {
                    getString(R.string.observation_substrate_addon)
                } else {
                    null
                }
            substrateLabel1.visibility =
                if (substrateLabel.visibility == VISIBLE) GONE else VISIBLE

            substrateGroup2.isClickable = !readOnly
            // Example: in read-only mode with no fine substrate chosen the row stays hidden even
            // when fine substrates exist.
            substrateGroup2.visibility =
                if (this@SubstrateFragment.substrate2 != null ||
                    (this@SubstrateFragment.substrate1 != null && !readOnly && hasFineSubstrates)
                ) {
                    VISIBLE
                } else {
                    GONE
                }
            substrate2.text = this@SubstrateFragment.substrate2.substrateText()
        }
    }

    companion object {

        /**
         * A null substrate shows a dash; otherwise code and name are joined by a space and only
         * the code's characters are bold, e.g. a three-letter code bolds indices 0 to 3.
         */
        private fun Substrate?.substrateText(): CharSequence =
            if (this == null) {
                "—"
            } else {
                SpannableStringBuilder("${this.code} ${this.name}")
                    .apply {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            this@substrateText.code.length,
                            0,
                        )
                    }
            }
    }
}

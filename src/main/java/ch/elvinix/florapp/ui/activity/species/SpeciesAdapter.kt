/*
 * Supplies list rows for species, with recent species placed before all other species in one
 * sequence. updateItems stores both lists, moves the target species to the front of the recent
 * ones and tells the list to redraw. getCount and getItem treat the two lists as one run with the
 * recent entries first. getView reuses row views through a Wrapper kept in the view tag, fills
 * texts and visibilities from the species, and styles the row as normal, recent or target. Wrapper
 * captures the row's original background and colors once, so recycled rows can be set back to the
 * normal look.
 */
package ch.elvinix.florapp.ui.activity.species

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter


import ch.elvinix.florapp.R
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.databinding.SpeciesListItemBinding
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.common.view.ViewUtils

class SpeciesAdapter : BaseAdapter() {

    /**
     * Compared by equality in getView to mark the target row; it is set only through updateItems.
     */
    private var targetSpecies: Species? = null

    private var allSpecies: List<Species> = listOf()
    private var recentSpecies: List<Species> = listOf()

    /**
     * Fixed to true, so each new row shows the reference whenever the species has one.
     */
    private val withReference: Boolean = true

    override fun getCount() =
        recentSpecies.size + allSpecies.size

    /**
     * Positions below recentSpecies.size index the recent list, and later ones are offset into
     * allSpecies. With 2 recent and 5 other species, position 4 gives allSpecies[2].
     */
    override fun getItem(position: Int): Species =
        if (position < recentSpecies.size) recentSpecies[position]
        else allSpecies[position - recentSpecies.size]

    /**
     * The id equals the position, so it names a row slot rather than a species.
     */
    override fun getItemId(position: Int) =
        position.toLong()


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View

        // A new row gets its Wrapper when inflated, and a recycled row keeps its own, so the tag
        // read below is always a Wrapper.
        if (convertView == null) {
            val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
            view = layoutInflater.inflate(R.layout.species_list_item, parent, false)
            view.tag = Wrapper(view, withReference)
        } else {
            view = convertView
        }

        val wrapper = view.tag as Wrapper
        val species = getItem(position)
        val type =
            // Recent species type
            if (position < recentSpecies.size) {
                // Target species is always the first one
                if (species == targetSpecies) Wrapper.SpeciesType.TARGET
                else Wrapper.SpeciesType.RECENT
            }
            // Normal species type
            else
                Wrapper.SpeciesType.NORMAL

        // Initialize item
        wrapper.species = species
        wrapper.binding.thumbnail.species = species

        wrapper.binding.name.text = species.name

        // Initialize secondary name
        wrapper.binding.altName.text = species.altName
        // Every field sets both its value and its visibility on each bind, because a recycled row
        // still shows the previous species' state.
        wrapper.binding.altName.visibility =
            if (species.altName != null)
                View.VISIBLE
            else
                View.GONE

        wrapper.binding.reference.text = species.reference?.name

        // Show species reference
        wrapper.binding.reference.visibility =
            if (wrapper.withReference && species.reference != null)
                View.VISIBLE
            else
                View.GONE


        wrapper.binding.status.text = species.presenceStatus?.name
        wrapper.binding.status.visibility =
            if (species.presenceStatus != null)
                View.VISIBLE
            else
                View.GONE

        // The info icon appears only when infoUrl is set; the click handler in Wrapper checks for
        // null as well.
        wrapper.binding.info.visibility =
            if (species.infoUrl == null)
                View.GONE
            else
                View.VISIBLE

        // Apply item style based on species type
        when (type) {
            // Normal rows restore the background and name color captured at inflation, undoing
            // recent or target styling from an earlier use of the view.
            Wrapper.SpeciesType.NORMAL -> {
                wrapper.binding.root.background = wrapper.defaultBackground
                wrapper.binding.name.setTextColor(wrapper.defaultNameColor)
            }

            Wrapper.SpeciesType.RECENT -> {
                wrapper.binding.root.setBackgroundResource(R.drawable.emphasized_background)
                wrapper.binding.name.setTextColor(wrapper.emphasizedColor)
            }

            Wrapper.SpeciesType.TARGET -> {
                wrapper.binding.root.setBackgroundResource(R.drawable.target_background)
                wrapper.binding.name.setTextColor(wrapper.targetColor)
            }
        }

        // The status color and info tint are reset on every bind, whatever the row type.
        wrapper.binding.status.setTextColor(wrapper.defaultStatusColor)
        wrapper.binding.info.imageTintList = null
        ViewUtils.forceLayout(wrapper.binding.root)

        return view
    }

    fun updateItems(
        allSpecies: List<Species>,
        recentSpecies: List<Species>,
        targetSpecies: Species?
    ) {
        this.allSpecies = allSpecies
        this.targetSpecies = targetSpecies
        this.recentSpecies =
            // Move target species to front of recent species
            if (targetSpecies != null)
                // The target goes first, and its first copy in the recent list is removed. Recent
                // [A, T, B] with target T becomes [T, A, B]. A target not in the recent list is
                // still added, which makes getCount one larger.
                listOf(targetSpecies) + (recentSpecies - targetSpecies)
            else
                recentSpecies
        this.notifyDataSetChanged()
    }

    /**
     * Holds the row binding and the row's original styling, read before getView changes anything,
     * so recycled rows can be reset to the defaults.
     */
    class Wrapper(view: View, val withReference: Boolean) {

        val binding = SpeciesListItemBinding.bind(view)

        lateinit var species: Species

        val defaultBackground: Drawable? = view.background
        val defaultNameColor: Int = binding.name.currentTextColor
        val defaultStatusColor: Int = binding.status.currentTextColor
        val emphasizedColor: Int = view.context.getColor(R.color.emphasized)
        val targetColor: Int = view.context.getColor(R.color.target)

        /**
         * The listener is attached once per row and reads species at click time, so it follows
         * whichever species the row was last bound to. It opens the URL only when the row's
         * context is an Activity.
         */
        init {
            binding.info.setOnClickListener {
                species.infoUrl?.also {
                    val context = binding.root.context

                    if (context is Activity) {
                        Util.openUrlInBrowser(context, it)
                    }
                }
            }
        }

        /**
         * getView picks TARGET for a recent entry equal to targetSpecies, RECENT for the other
         * recent entries and NORMAL for the rest.
         */
        enum class SpeciesType {
            NORMAL, RECENT, TARGET
        }
    }
}

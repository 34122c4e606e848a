/*
 * Binds items that implement Item to rows holding a title and a subtitle, and hides the subtitle
 * when it is absent.
 */
package ch.elvinix.florapp.ui.activity.missions

import android.view.View
import android.widget.TextView

import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter
import ch.elvinix.florapp.ui.common.adapter.ListWrapper

/**
 * Rows of a title and an optional subtitle, in the given layout (ids title and subtitle).
 */
class TopicsAdapter(layoutId: Int) : BaseAdapter(layoutId, 0) {

    interface Item {
        val title: String
        val subtitle: String?
    }

    override fun createWrapper(view: View): Any =
        Pair(view.findViewById<TextView>(R.id.title), view.findViewById<TextView>(R.id.subtitle))

    @Suppress("UNCHECKED_CAST")
    override fun populate(wrapper: Any, item: Any) {
        // The wrapper must be the Pair made by createWrapper and the item must implement Item;
        // anything else makes these casts throw.
        val (title, subtitle) = wrapper as Pair<TextView, TextView>
        item as Item
        title.text = item.title
        subtitle.text = item.subtitle
        subtitle.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
    }

    override fun createListWrapper(view: View): ListWrapper = throw UnsupportedOperationException()
}

/*
 * Shows up to three accompanying-tree slots and lets the user fill each one by launching
 * SelectAccompanyingTreeActivity. Each slot has its own result launcher, which reads the chosen
 * tree from the returned intent and passes it to setTree with that slot's index. setTree builds a
 * new list and hands it to onChanged without changing trees, so the view only reflects the new
 * list once trees is set and displayTrees runs again. readOnly turns off clicks and hides empty
 * trailing slots.
 */
package ch.elvinix.florapp.ui.activity.observation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.AccompanyingTreesFragmentBinding
import ch.elvinix.florapp.domain.model.AccompanyingTree
import ch.elvinix.florapp.ui.dialog.EditDateDialog

class AccompanyingTreesFragment : Fragment() {
    lateinit var binding: AccompanyingTreesFragmentBinding
    var readOnly: Boolean = false
    var trees: List<AccompanyingTree> = emptyList()
    var onChanged: ((trees: List<AccompanyingTree>) -> Unit)? = null
    /**
     * The launchers are registered as property initializers, because registerForActivityResult
     * must be called before the fragment is started.
     */
    val selectTree1 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null)
            setTree(0, EditDateDialog.accompanyingTree(it.data!!))
    }
    val selectTree2 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null)
            setTree(1, EditDateDialog.accompanyingTree(it.data!!))
    }
    val selectTree3 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null)
            setTree(2, EditDateDialog.accompanyingTree(it.data!!))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayTrees()
    }

    fun displayTrees() {
        // Returning when there is no view lets callers set trees before onCreateView;
        // onViewCreated draws them later.
        view ?: return
        val t1 = trees.getOrNull(0)
        val t2 = trees.getOrNull(1)
        val t3 = trees.getOrNull(2)
        binding.accompanyingTreeGroup1.isClickable = !readOnly
        binding.accompanyingTree1.text = t1?.name ?: "—"
        // The numbered label appears only when a second slot can show, meaning a second tree
        // exists or editing is allowed. A read-only list with one tree keeps the plain label.
        binding.accompanyingTreeLabel.isVisible = !(t1 != null && (t2 != null || !readOnly))
        binding.accompanyingTreeLabel1.isVisible = t1 != null && (t2 != null || !readOnly)
        binding.accompanyingTreeGroup2.isClickable = !readOnly
        // An empty slot appears only directly after a filled one and only while editable, so users
        // add trees in order.
        binding.accompanyingTreeGroup2.isVisible = t2 != null || t1 != null && !readOnly
        binding.accompanyingTree2.text = t2?.name ?: "—"
        binding.accompanyingTreeGroup3.isClickable = !readOnly
        binding.accompanyingTreeGroup3.isVisible = t3 != null || t2 != null && !readOnly
        binding.accompanyingTree3.text = t3?.name ?: "—"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccompanyingTreesFragmentBinding.bind(layoutInflater.inflate(R.layout.accompanying_trees_fragment, container, false))
        binding.accompanyingTreeGroup1.setOnClickListener {
            val intent = Intent(requireContext(), SelectAccompanyingTreeActivity::class.java)
            selectTree1.launch(intent)
        }
        binding.accompanyingTreeGroup2.setOnClickListener {
            val intent = Intent(requireContext(), SelectAccompanyingTreeActivity::class.java)
            selectTree2.launch(intent)
        }
        binding.accompanyingTreeGroup3.setOnClickListener {
            val intent = Intent(requireContext(), SelectAccompanyingTreeActivity::class.java)
            selectTree3.launch(intent)
        }
        return binding.root
    }

    // Puts the tree into the given slot, moving it if it is already selected elsewhere; null clears the slot.
    fun setTree(index: Int, accompanyingTree: AccompanyingTree?) {
        // Works on a copy so trees stays unchanged until the owner assigns the result.
        val list = ArrayList(trees)
        if (accompanyingTree == null) {
            // Removing shifts later trees up one slot, and an index past the end changes nothing.
            if (index < list.size) {
                list.removeAt(index)
            }
        } else {
            // Appends, dropping any earlier copy first so the tree appears once: [A,B] with
            // setTree(2,A) gives [B,A].
            if (index >= list.size) {
                list.remove(accompanyingTree)
                list.add(accompanyingTree)
            } else {
                val i = list.indexOf(accompanyingTree)
                if (i == -1) {
                    list[index] = accompanyingTree
                } else if (i < index) {
                    list.removeAt(i)
                    list[index - 1] = accompanyingTree
                } else if (i > index) {
                    list.removeAt(i)
                    list[index] = accompanyingTree
                }
            }
        }
        onChanged?.invoke(list)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the callback means results arriving after detach reach no former owner.
        onChanged = null
    }
}

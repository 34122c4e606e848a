/*
 * Drives the map screen's toolbar. It holds the layer, grid, filter and tracking state pushed in
 * by its owner and mirrors each value into the views, while user actions go out through the
 * nullable callback properties. The layer and grid menus are updated by reconciling their existing
 * child views against the current lists, reusing a child whose tag matches the entry at the same
 * position. On attach it lays a full-screen TouchableWrapper over the activity's decor view so a
 * touch anywhere can close an open menu; onDetach removes that wrapper and clears the callbacks.
 */
package ch.elvinix.florapp.ui.activity.map

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MapToolbarFragmentBinding
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import ch.elvinix.florapp.ui.common.view.CheckBox
import ch.elvinix.florapp.ui.common.view.RadioButton
import ch.elvinix.florapp.ui.common.view.TouchableWrapper
import ch.elvinix.florapp.util.Util

import ch.elvinix.florapp.util.extension.toPx

class ToolbarFragment: Fragment() {
	companion object {
		/**
		 * Returns true only when the menu is shown and the touch's raw screen point lies outside
		 * both the menu's and its button's visible rectangles. A touch on the button is left to
		 * the button's own click handler; otherwise the menu would be closed here and then
		 * reopened by that click.
		 */
		fun shouldCloseMenu(menu: View, button: ImageView, event: MotionEvent): Boolean {
			val rect = Rect()
			return if (menu.isShown) {
				menu.getGlobalVisibleRect(rect)
				if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) return false
				button.getGlobalVisibleRect(rect)
				if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) return false
				true
			} else false
		}
	}
	
	lateinit var binding: MapToolbarFragmentBinding
	lateinit var touchableWrapper: TouchableWrapper
	/**
	 * Main-looper handler used to post the grid callback with a delay.
	 */
	val handler = Handler(Looper.getMainLooper())
	
	// Values set once the view exists show at once; before, onCreateView shows them.
	var layers = listOf<State.Layer>()
		set(value) { field = value; if (view != null) updateLayersMenu() }
	var grids = listOf<State.Grid>()
		set(value) { field = value; if (view != null) { updateGridMenu(); updateGridLabel() } }
	var gridVisible = false
		set(value) { field = value; if (view != null) updateGridLabel() }
	
	var tracking = State.Tracking.UNAVAILABLE
		set(value) { field = value; if (view != null) updateTracklogButton() }
	var canShowSwisstopoCopyright = false
		set(value) { field = value; if (view != null) binding.copyrightLabel.isVisible = value }
	var canAddObservation = false
		set(value) { field = value; if (view != null) binding.add.isVisible = value && onAdd != null }
	
	var onLayer: ((Set<Layer>) -> Unit)? = null
	var onGrid: ((Grid) -> Unit)? = null
	var neophytesFilter: String? = null
		set(value) { field = value; if (view != null) updateFilterGroup() }
	var observationFilter: String? = null
		set(value) { field = value; if (view != null) updateFilterGroup() }
	var missionFilter: Boolean = false
		set(value) { field = value; if (view != null) updateFilterGroup() }
	
	var onCenter: (() -> Unit)? = null
	var onFilter: (() -> Unit)? = null
	var onRemoveFilter: (() -> Unit)? = null
	var onStart: (() -> Unit)? = null
	var onStop: (() -> Unit)? = null
	var onAdd: (() -> Unit)? = null
	
	/**
	 * Adds the measured toolbar height and, only when it is visible, the filter row height. It
	 * reads binding, so it can only be used after onCreateView.
	 */
	val height: Int get() {
		var height = 0
		height += binding.toolbar.measuredHeight
		if (binding.filterGroup.isVisible) {
			height += binding.filterGroup.measuredHeight
		}
		
		// Not measured yet: fall back to a default toolbar height
		if (height == 0) {
			height = 48.toPx().toInt()
		}
		return height
	}
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		touchableWrapper = TouchableWrapper(requireContext())
		// Every touch on the window overlay is routed to onTouch, which checks both menus.
		touchableWrapper.onTouchListener = TouchableWrapper.OnTouchListener(::onTouch)
		val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		(requireActivity().window.decorView as? ViewGroup)?.apply {
			addView(touchableWrapper, params)
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = MapToolbarFragmentBinding.inflate(layoutInflater, container, false)
		// An empty listener makes the toolbar clickable, so taps on its background are consumed
		// instead of falling through to views behind it.
		binding.toolbar.setOnClickListener { }
		binding.layersGroup.setOnClickListener { onLayersClick() }
		binding.gridGroup.setOnClickListener { onGridClick() }
		binding.center.setOnClickListener { onCenter?.invoke() }
		binding.filter.setOnClickListener { onFilter?.invoke() }
		binding.removeFilter.setOnClickListener { onRemoveFilter?.invoke() }
		// When tracking is UNAVAILABLE, a tap starts and stops nothing.
		binding.tracklogGroup.setOnClickListener {
			if (tracking == State.Tracking.STARTED) {
				onStop?.invoke()
			} else if (tracking == State.Tracking.STOPPED) {
				onStart?.invoke()
			}
		}
		binding.add.setOnClickListener { onAdd?.invoke() }
		// Uses the same rule as the canAddObservation setter: the button is shown only when a
		// callback exists and adding is allowed.
		binding.add.visibility = if (onAdd == null || !canAddObservation) View.GONE else View.VISIBLE
		// Applies every value that was set before the view existed.
		updateLayersMenu()
		updateGridMenu()
		updateGridLabel()
		updateFilterGroup()
		updateTracklogButton()
		return binding.root
	}
	
	override fun onDetach() {
		super.onDetach()
		(requireActivity().window.decorView as? ViewGroup)?.apply {
			removeView(touchableWrapper)
		}
		// A grid post still pending after detach finds onGrid null and does nothing.
		onLayer = null
		onGrid = null
		onCenter = null
		onFilter = null
		onRemoveFilter = null
		onStart = null
		onStop = null
		onAdd = null
	}
	
	// Closes an open menu when the user touches outside of it
	private fun onTouch(event: MotionEvent) {
		if (shouldCloseMenu(binding.layersMenu, binding.layersSelected, event)) {
			onLayersClick()
		}
		if (shouldCloseMenu(binding.gridMenu, binding.gridSelected, event)) {
			onGridClick()
		}
	}
	
	/**
	 * Toggles the grid menu: opening shows the menu scrolled to the top and swaps the plain icon
	 * for the selected one; closing reverses this.
	 */
	fun onGridClick() {
		if (binding.gridMenu.isVisible) {
			binding.gridMenu.isVisible = false
			binding.grid.isVisible = true
			binding.gridSelected.isVisible = false
		} else {
			binding.gridMenu.isVisible = true
			binding.gridMenu.scrollY = 0
			binding.grid.isVisible = false
			binding.gridSelected.isVisible = true
		}
	}
	
	fun onLayersClick() {
		if (binding.layersMenu.isVisible) {
			binding.layersMenu.isVisible = false
			binding.layers.isVisible = true
			binding.layersSelected.isVisible = false
		} else {
			binding.layersMenu.isVisible = true
			binding.layersMenu.scrollY = 0
			binding.layers.isVisible = false
			binding.layersSelected.isVisible = true
		}
	}
	
	fun updateFilterGroup() {
		// The filter row and remove button are hidden only when none of the three filters is
		// active. Otherwise each label and value pair is shown only for a non-null filter.
		if (observationFilter == null && neophytesFilter == null && !missionFilter) {
			binding.filterGroup.visibility = View.GONE
			binding.removeFilter.visibility = View.GONE
		} else {
			binding.filterGroup.visibility = View.VISIBLE
			binding.removeFilter.visibility = View.VISIBLE
			
			binding.observationFilterLabel.visibility = if (observationFilter == null) View.GONE else View.VISIBLE
			binding.observationFilter.visibility = if (observationFilter == null) View.GONE else View.VISIBLE
			binding.observationFilter.text = observationFilter
			
			binding.neophytesFilterLabel.visibility = if (neophytesFilter == null) View.GONE else View.VISIBLE
			binding.neophytesFilter.visibility = if (neophytesFilter == null) View.GONE else View.VISIBLE
			binding.neophytesFilter.text = neophytesFilter
			
			binding.missionFilter.visibility = if (missionFilter) View.VISIBLE else View.GONE
		}
	}
	
	fun updateGridLabel() {
		// No selected grid, or Grid.NONE selected, yields null, and the label is hidden. A
		// selected grid while gridVisible is false gets the hidden suffix after an en dash.
		var text = grids.firstOrNull { it.selected }?.grid?.let { grid ->
			if (grid == Grid.NONE) null else grid.let {
				Util.grid(requireContext(), it)
			}
		}
		if (text != null && !gridVisible) {
			text += " \u2013 ${getString(R.string.map_grid_hidden)}"
		}
		
		if (text == null) {
			binding.gridLabel.visibility = View.GONE
		} else {
			binding.gridLabel.text = text
			binding.gridLabel.visibility = View.VISIBLE
		}
	}
	
	fun updateGridMenu() {
		val layout = binding.gridCollection
		val inflater = layoutInflater
		
		var i = 0
		// The first pass drops children whose tagged grid is no longer listed. The index advances
		// only when nothing is removed, because removeViewAt shifts later children down.
		while (i < layout.childCount) {
			val grid = layout.getChildAt(i).tag as? Grid
			if (grids.none { it.grid == grid }) {
				layout.removeViewAt(i)
			} else {
				i++
			}
		}
		
		var index = 0
		// The second pass walks grids in order. A child at the same position with a matching tag
		// is reused; otherwise a new button is inserted there. For children [A, C] and grids [A,
		// B, C], A is reused, B is inserted at 1, and C, now at 2, is reused.
		grids.forEach { x ->
			val view = if (index < layout.childCount) layout.getChildAt(index) as RadioButton? else null
			val grid = view?.tag as? Grid
			if (grid == x.grid) {
				view!!.setCheckedSilent(x.selected)
			} else {
				val v = inflater.inflate(R.layout.grid_radio, layout, false) as RadioButton
				// The grid's ordinal gives each radio button a distinct id.
				v.id = x.grid.ordinal
				v.text = x.name
				v.tag = x.grid
				v.setCheckedSilent(x.selected)
				v.setOnCheckedChangeListener { view, isChecked ->
					if (isChecked) {
						// Fires only on checking, not unchecking, and reaches onGrid 500 ms later
						// using the grid stored in the view's tag.
						handler.postDelayed({
							onGrid?.invoke(view.tag as Grid)
						}, 500)
					}
				}
				layout.addView(v, index)
			}
			index += 1
		}
	}
	
	fun updateLayersMenu() {
		val layout = binding.layersCollection
		val inflater = layoutInflater
		
		var i = 0
		while (i < layout.childCount) {
			// Same removal pass as updateGridMenu, keyed by the layer tag.
			val layer = layout.getChildAt(i).tag as? Layer
			if (layers.none { it.layer == layer }) {
				layout.removeViewAt(i)
			} else {
				i += 1
			}
		}
		
		var index = 0
		// Same positional reuse or insert as updateGridMenu, with one checkbox per layer.
		layers.forEach { x ->
			val view = if (index < layout.childCount) layout.getChildAt(index) as CheckBox? else null
			val layer = view?.tag as? Layer
			if (layer == x.layer) {
				view!!.setCheckedSilent(x.selected)
			} else {
				val v = inflater.inflate(R.layout.layer_checkbox, layout, false) as CheckBox
				v.text = x.name
				v.tag = x.layer
				v.setCheckedSilent(x.selected)
				v.setOnCheckedChangeListener { check, isChecked ->
					if (isChecked) {
						// Sends the whole intended selection rather than a change. It rebuilds the
						// set from the layers list's selected flags and adds or removes this box's
						// layer. With {A} selected, checking B sends {A, B} and unchecking A sends
						// {}. The list itself is not changed here, so the owner must assign
						// updated layers back.
						onLayer?.invoke(layers.filter { it.selected }.map { it.layer }.toHashSet().apply {
							add(check.tag as Layer)
						})
					} else {
						onLayer?.invoke(layers.filter { it.selected }.map { it.layer }.toHashSet().apply {
							remove(check.tag as Layer)
						})
					}
				}
				layout.addView(v, index)
			}
			index += 1
		}
	}
	
	fun updateTracklogButton() {
		// UNAVAILABLE hides both buttons and leaves the group's content description unchanged.
		when (tracking) {
			State.Tracking.UNAVAILABLE -> {
				binding.startTracklog.visibility = View.GONE
				binding.stopTracklog.visibility = View.GONE
			}
			State.Tracking.STOPPED -> {
				binding.startTracklog.visibility = View.VISIBLE
				binding.stopTracklog.visibility = View.GONE
				binding.tracklogGroup.contentDescription = getString(R.string.map_start_tracklog)
			}
			State.Tracking.STARTED -> {
				binding.startTracklog.visibility = View.GONE
				binding.stopTracklog.visibility = View.VISIBLE
				binding.tracklogGroup.contentDescription = getString(R.string.map_stop_tracklog)
			}
		}
	}
}

package ch.elvinix.florapp.ui.common.view

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that reports every touch to an observer.
 */
class TouchableWrapper : FrameLayout {

    var onTouchListener: OnTouchListener? = null

    constructor(context: Context) : super(context)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Lets the owner react to every touch before it is dispatched to the children
        onTouchListener?.onTouch(event)

        // The listener only observes. Its call never changes whether the event reaches the
        // children.
        return super.dispatchTouchEvent(event)
    }

    fun interface OnTouchListener {
        fun onTouch(event: MotionEvent)
    }
}

/*
 * Fragment version of the descriptor observer: ON_PAUSE, ON_RESUME and ON_DESTROY are passed to
 * EMAManager for the descriptor, and on destroy it unregisters from the fragment's lifecycle. The
 * last event received is stored to decide what ON_START does.
 */
package net.lordevan.mobile.ads.managers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class FragmentDescriptorLifecycleObserver(
    private val emaManager: EMAManager,
    private val descriptor: Any,
    private val fragment: Any?,
): LifecycleEventObserver {
    var state = Lifecycle.Event.ON_ANY
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_PAUSE -> {
                emaManager.onPause(descriptor)
            }
            Lifecycle.Event.ON_START -> {
                // ON_START calls onPause only when the event before it was ON_RESUME; otherwise it
                // does nothing.
                if (state == Lifecycle.Event.ON_RESUME) {
                    emaManager.onPause(descriptor)
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                emaManager.onResume(descriptor)
            }
            Lifecycle.Event.ON_DESTROY -> {
                emaManager.onDestroy(descriptor)
                (fragment as Fragment).lifecycle.removeObserver(this)
            }
            else -> {

            }
        }
        state = event
    }

}

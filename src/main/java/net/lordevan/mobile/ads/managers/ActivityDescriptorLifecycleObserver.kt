/*
 * Relays an activity's lifecycle events to EMAManager for one descriptor: pause, resume and
 * destroy are forwarded, and on destroy the observer removes itself from the activity's lifecycle.
 * The previous event is remembered so ON_START can act differently when it follows ON_RESUME.
 */
package net.lordevan.mobile.ads.managers

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ActivityDescriptorLifecycleObserver(
    private val emaManager: EMAManager,
    private val descriptor: Any,
    private val activity: Any?,
): LifecycleEventObserver {
    /**
     * Set only after the when block, so every branch compares against the previous event, not the
     * current one.
     */
    var state = Lifecycle.Event.ON_ANY
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_PAUSE -> {
                emaManager.onPause(descriptor)
            }
            Lifecycle.Event.ON_START -> {
                if (state == Lifecycle.Event.ON_RESUME) {
                    emaManager.onPause(descriptor)
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                emaManager.onResume(descriptor)
            }
            Lifecycle.Event.ON_DESTROY -> {
                emaManager.onDestroy(descriptor)
                (activity as AppCompatActivity).lifecycle.removeObserver(this)
            }
            else -> {

            }
        }
        state = event
    }

}

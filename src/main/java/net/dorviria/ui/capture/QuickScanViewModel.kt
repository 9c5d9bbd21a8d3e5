/*
 * Backs a capture screen through data binding: camera readiness enables all controls, card
 * detection toggles the shutter, and a shutter press disables controls before asking the host
 * activity to take a picture. The host activity is cast on each access, so calls are skipped when
 * it is absent or lacks the interface. Resuming fades the overlay out after a delay through the
 * companion's binding adapter.
 */
package net.dorviria.ui.capture

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.databinding.BaseObservable
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import app.telvavia.detection.DetectionMode
import com.welrerio.smartcapture.DetectionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.Delegates
import net.dorviria.utils.bindObservable
import net.norrilor.moonshot_one.R

class QuickScanViewModel(
    private val fragment: Fragment,
    private val coroutineScope: CoroutineScope
) : BaseObservable() {
    /**
     * Reading this before onStart throws IllegalStateException from the notNull delegate.
     */
    private var maxCount: Int by Delegates.notNull()

    private val cameraOperator: CameraOperator?
        get() = fragment.activity as? CameraOperator

    private val navigatable: CardCaptureNavigator?
        get() = fragment.activity as? CardCaptureNavigator

    /**
     * Each assignment also forwards the value to the host activity's navigator.
     */
    var allControlEnabled: Boolean by bindObservable(false, 1) { _, value ->
        navigatable?.enableAllControl(value)
    }

    var shutterButtonEnabled: Boolean by bindObservable(false, 2)

    var visibilityWithFadeAnimation: Int by bindObservable(View.VISIBLE, 4)

    private fun showCaptureFailedError(error: Throwable) {
        fragment.context?.let { Toast.makeText(it, R.string.capture_failed, Toast.LENGTH_SHORT).show() }
    }

    fun onCameraReady() {
        allControlEnabled = true
    }

    fun onCardDetected(mode: DetectionMode, result: DetectionResult) {
        shutterButtonEnabled = result.regions.isNotEmpty()
    }

    suspend fun onResume() {
        coroutineScope.launch {
            // The caller is not blocked; after 1.4 s the change to GONE reaches the binding
            // adapter, which fades the view out.
            delay(1_400)
            visibilityWithFadeAnimation = View.GONE
        }
    }

    fun onStart(maxCount: Int) {
        this.maxCount = maxCount
    }

    suspend fun onShutterButtonClick() {
        // This blocks a second press, since only onCameraReady sets the flag back to true in this
        // class, so controls stay disabled after a capture until then.
        if (!allControlEnabled) {
            return
        }

        try {
            allControlEnabled = false
            cameraOperator?.takePicture()
        } catch (error: Throwable) {
            showCaptureFailedError(error)
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("visibilityWithFadeAnimation")
        fun setVisibilityWithFadeAnimation(view: View, visibility: Int) {
            // Skipping an equal value avoids restarting the fade when the same state is bound
            // again.
            if (view.visibility == visibility) return

            fun visibilityToAlpha(visibility: Int) = when (visibility) {
                View.INVISIBLE, View.GONE -> 0f
                View.VISIBLE -> 1f
                else -> throw IllegalStateException()
            }

            // For example, VISIBLE to GONE animates alpha from 1 to 0 over 300 ms, and the new
            // visibility is applied only at the end, so a view being hidden stays visible while it
            // fades.
            AlphaAnimation(visibilityToAlpha(view.visibility), visibilityToAlpha(visibility)).apply {
                duration = 300
                interpolator = LinearInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        view.visibility = visibility
                    }
                })
            }.also {
                view.startAnimation(it)
            }
        }
    }
}

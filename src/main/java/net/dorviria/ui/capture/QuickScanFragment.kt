/*
 * Bridges camera detection and capture events to a QuickScanViewModel and to a region overlay that
 * belongs to the host activity. Controls start disabled in onCreate. They are enabled on resume,
 * after a save when the camera is ready for the next capture, and after a failed capture.
 * Lifecycle calls into the view model are launched in one cancelable coroutine scope that the view
 * model also receives. onCreateView must run before onResume, because it looks up the overlay.
 */
package net.dorviria.ui.capture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.telvavia.detection.DetectionMode
import com.welrerio.smartcapture.DetectionResult
import com.welrerio.smartcapture.FrameInput
import com.welrerio.smartcapture.ImageProcessor
import kotlinx.coroutines.launch
import net.dorviria.utils.extensions.onClick
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.databinding.FragmentQuickScanBinding
import java.util.concurrent.atomic.AtomicReference

class QuickScanFragment : Fragment(), CameraViewModel.TelvaViaDetectionEventReceiver {

    companion object {
        /**
         * Limit passed to the view model's onStart each time the fragment starts.
         */
        private const val DEFAULT_MAX_COUNT = 50

        fun newInstance() = QuickScanFragment()
    }

    private val coroutineScope = CancelableCoroutineScope()
    /**
     * Built on first access, which is initViewModel during onCreate.
     */
    private val viewModel by lazy { QuickScanViewModel(this, coroutineScope) }
    private lateinit var binding: FragmentQuickScanBinding
    private lateinit var regionView: RegionDisplayView
    private val animator = AtomicReference<CardConvergenceAnimator>()

    private fun initViewModel() {
        viewModel.allControlEnabled = false
    }

    private fun initViews() {
        binding.shutterButton.onClick {
            viewModel.onShutterButtonClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<FragmentQuickScanBinding>(inflater, R.layout.fragment_quick_scan, container, false).apply {
            viewModel = this@QuickScanFragment.viewModel
        }
        // The overlay is looked up in the activity's layout, not in this binding, and the non-null
        // assertion throws if the activity has no such view.
        regionView = requireActivity().findViewById<RegionDisplayView>(R.id.regionView)!!
        initViews()
        return binding.root
    }

    override fun onResume() {
        regionView.visibility = View.VISIBLE
        regionView.reset()
        viewModel.allControlEnabled = true
        super.onResume()
        // Cancels any stored animation and removes its views; with nothing stored, both calls are
        // skipped.
        animator.get()?.cancel()
        animator.get()?.removeAnimationViews()
        coroutineScope.launch {
            viewModel.onResume()
        }
    }

    override fun onPause() {
        // The overlay belongs to the activity, so it is hidden while paused and shown again in
        // onResume.
        regionView.visibility = View.GONE
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        coroutineScope.launch {
            viewModel.onStart(DEFAULT_MAX_COUNT)
        }
    }

    override fun onTelvaViaDetected(mode: DetectionMode, result: DetectionResult) {
        viewModel.onCardDetected(mode, result)
        // Every detection reaches the view model, but only AUTO mode redraws the overlay regions.
        if (mode != DetectionMode.AUTO) {
            return
        }
        regionView.refreshRegions(result)
    }

    override suspend fun onTelvaViaSaved(saved: Boolean) {
    }

    override suspend fun onPictureTaken(frame: FrameInput, processor: ImageProcessor, result: DetectionResult) {
        // Launching lets this suspend callback return without waiting on the overlay animation.
        coroutineScope.launch {
            regionView.startLoadingAnimation()
        }
    }

    override suspend fun onSaveTelvaViaImages(
        picture: FrameInput,
        imageProcessor: ImageProcessor,
        result: DetectionResult,
        detectionMode: DetectionMode
    ) {
        // Saves one image per detected region from the raw frame. The resulting list is copied
        // into an ArrayList before it is handed to the activity.
        val regionImageList = imageProcessor.saveImagesExtractedByRegion(picture.data, result)
        // Restore the capture UI when the camera can take the next picture
        if ((activity as CameraActivity).cameraManager.isReadyForNextCapture()) {
            regionView.visibility = View.VISIBLE
            regionView.reset()
            viewModel.allControlEnabled = true
        }
        (activity as CameraActivity).didGetImages(ArrayList(regionImageList))
    }

    override fun onFailedTakePicture() {
        (activity as? CameraOperator)?.startPreview()
        regionView.reset()
        viewModel.allControlEnabled = true
    }

    fun onCameraReady() {
        viewModel.onCameraReady()
    }
}

/*
 * Hosts the camera screen. In onCreate it builds the camera manager, image processor and
 * switchable detector and hands them to a CameraViewModel, then forwards lifecycle, surface and
 * camera events to that view model. A detected preview size resizes the preview area, and camera
 * readiness is passed on to the fragment in the container. Fragments drive the camera through
 * CameraOperator and lock the UI through enableAllControl, which also decides whether back is
 * honoured.
 */
package net.dorviria.ui.capture

import android.content.Context
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.telvavia.detection.ManualTelvaViaDetector
import app.telvavia.detection.SwitchableTelvaViaDetector
import app.camera.CameraManager
import app.camera.Dimensions
import app.camera.SurfaceAttachListener
import com.welrerio.smartcapture.AutoTelvaViaDetector
import com.welrerio.smartcapture.ImageProcessor
import com.welrerio.smartcapture.NativeLoader
import com.welrerio.smartcapture.NativeObject
import com.welrerio.smartcapture.NativeObjectRegistry
import kotlinx.coroutines.launch
import net.dorviria.device.smartCapture.EightCameraSizeConfigurator
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.databinding.ActivityCameraBinding

open class CameraActivity : AppCompatActivity(),
  SurfaceAttachListener,
  CameraViewModel.CameraEventReceiver,
  CardCaptureNavigator,
  CameraOperator {
    private lateinit var binding: ActivityCameraBinding
    lateinit var cameraManager: CameraManager
    private lateinit var imageProcessor: ImageProcessor
    private lateinit var switchableTelvaViaDetector: SwitchableTelvaViaDetector

    private val coroutineScope = CancelableCoroutineScope()

    /**
     * Created on first access, which must come after onCreate has set the three lateinit fields it
     * reads; the data binding assignment in onCreate is that first access.
     */
    private val viewModel by lazy {
      CameraViewModel(
        this,
        cameraManager,
        switchableTelvaViaDetector,
        imageProcessor,
        coroutineScope
      )
    }

    /**
     * Native libraries are loaded before onCreate builds ImageProcessor and AutoTelvaViaDetector.
     */
    init {
      NativeLoader.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      cameraManager = CameraManager(
        applicationContext,
        applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager,
        EightCameraSizeConfigurator(applicationContext)
      )
      imageProcessor = ImageProcessor(provideNativeObjectRegistry(), applicationContext.filesDir)
      switchableTelvaViaDetector = SwitchableTelvaViaDetector(
        AutoTelvaViaDetector(provideNativeObjectRegistry()),
        ManualTelvaViaDetector()
      )
      binding = DataBindingUtil.setContentView(this, R.layout.activity_camera)
      binding.viewModel = viewModel

      // When restored, the fragment manager re-creates the fragment itself, so adding it again
      // would stack a second copy.
      if (savedInstanceState == null) {
        setQuickScanFragment()
      }
    }

    /**
     * Each call builds a new registry object, but all of them add into the one shared collection
     * returned by objects().
     */
    private fun provideNativeObjectRegistry(): NativeObjectRegistry {
      return object : NativeObjectRegistry {
        override fun add(obj: NativeObject) {
          NativeObjectRegistry.objects().add(obj)
        }
      }
    }

    override fun enableAllControl(enabled: Boolean) {
      viewModel.allControlEnabled = enabled
    }

    override fun onAttach(surfaceView: SurfaceView) {
      viewModel.onAttach(surfaceView)
    }

    override fun onBackPressed() {
      // Back is swallowed while controls are disabled through enableAllControl.
      if (viewModel.allControlEnabled) {
        super.onBackPressed()
      }
    }

    override fun onCameraPreviewSizeDetected(previewSize: Dimensions, pictureSize: Dimensions) {
      setPreviewSize(previewSize)
    }

    override fun onCameraOpenFailed(e: Throwable?) {

    }

    override fun onCameraReady() {
      val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
      delegateOnCameraReady(currentFragment)
    }

    private fun delegateOnCameraReady(fragment: Fragment?) {
      // Only a QuickScanFragment is told; any other fragment or an empty container is ignored.
      when (fragment) {
        is QuickScanFragment -> fragment.onCameraReady()
      }
    }

    override fun onDestroy() {
      // The close is queued on the main dispatcher rather than run inline, so it happens after
      // this method has returned.
      coroutineScope.launch {
        binding.regionView.close()
      }

      try {
        viewModel.onDestroy()
      } finally {
        super.onDestroy()
      }
    }

    override fun onPause() {
      // Detector state is reset before the view model pauses; the finally still calls
      // super.onPause if either throws.
      try {
        switchableTelvaViaDetector.reset()
        viewModel.onPause()
      } finally {
        super.onPause()
      }
    }

    override fun onResume() {
      super.onResume()
      coroutineScope.launch {
        viewModel.onResume()
      }
    }

    override fun onStart() {
      super.onStart()
      coroutineScope.launch {
        viewModel.onStart(DEFAULT_MAX_COUNT)
      }
    }

    override fun startPreview() {
      viewModel.startPreview()
    }

    open fun didGetImages(src: ArrayList<String>) {
    }

    override suspend fun autoFocus() {
      viewModel.autoFocus()
    }

    override suspend fun takePicture() {
      viewModel.takePicture()
    }

    private fun setPreviewSize(previewSize: Dimensions) {
      val previewHeight = previewSize.height
      val previewWidth = previewSize.width
      val activityWidth = binding.root.width
      val height = binding.root.height
      // Width the preview needs at full root height: with a 1920 root height and a 1280x720
      // preview, 1920 * 720 / 1280 = 1080.
      val wideWidth = (height.toFloat() * previewHeight / previewWidth).toInt()

      if (wideWidth > activityWidth) {
        // Negative when the preview is wider than the root, shifting it left by half the overflow:
        // a 1080 preview in a 1000 wide root gives (1000 - 1080) / 2 = -40.
        val param = (activityWidth - wideWidth) / 2

        setLeftMargin(binding.previewArea, param)
      }

      // 幅を埋めるサイズでプレビュー領域のアスペクト比を設定
      ConstraintSet().also {
        it.clone(binding.root)
        // The leading w makes ConstraintLayout derive the width from the height, using the
        // preview's height:width as the view's width:height.
        it.setDimensionRatio(binding.previewArea.id,
          "w,${previewSize.height}:${previewSize.width}")
        it.applyTo(binding.root)
      }
    }

    private fun setLeftMargin(view: View, leftMargin: Int) {
      (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.leftMargin = leftMargin
        view.layoutParams = it
      }
    }

    private fun setQuickScanFragment() {
      supportFragmentManager.beginTransaction()
        .add(R.id.container, QuickScanFragment.newInstance())
        .commit()
    }

  companion object {
    private const val DEFAULT_MAX_COUNT = 50
  }
}

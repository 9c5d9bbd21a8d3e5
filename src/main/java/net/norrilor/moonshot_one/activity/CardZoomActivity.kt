/*
 * Picks the image source from the intent extra and loads it in a lifecycle coroutine, reading the
 * job row through the DAO first. Every touch on the image goes to a pinch detector that rewrites
 * the view's scale.
 */
package net.norrilor.moonshot_one.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ScaleGestureDetector
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.loadImage
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.ui.RotateImageView

/**
 * A card image on the whole screen, turned to landscape, that a pinch enlarges: an OCR job's
 * image file, or a stored contact image by its id.
 */
@AndroidEntryPoint
class CardZoomActivity : Hilt_CardZoomActivity() {

    @Inject
    lateinit var ocrJobDao: OCRJobDao

    /**
     * Zoom factor carried from one pinch to the next; a new activity instance starts again at 1.
     */
    private var scale = 1f

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_zoom)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val imageView = findViewById<RotateImageView>(R.id.card_image)
        // Each createIntent sets only one extra; the job id, when present, decides the source.
        val jobId = intent.getParcelableExtra<OCRJob.Id>(JOB_ID)
        lifecycleScope.launch {
            if (jobId != null) {
                // A job whose row is gone leaves the view blank, because the null lookup is
                // skipped.
                ocrJobDao.get(jobId.id)?.let { imageView.bindFile(it.asFile) }
            } else {
                imageView.loadImage(intent.getStringExtra(IMAGE_ID) ?: "")
            }
        }

        // The pinch scales the fitted card between its own size and four times that.
        val detector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Multiplying keeps the zoom continuous: at 3.5 a factor of 1.5 gives 5.25,
                // clamped to 4; at 1 a factor of 0.8 stays at 1.
                scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                imageView.scaleX = scale
                imageView.scaleY = scale
                return true
            }
        })
        // The detector's result tells the view whether the touch was consumed.
        imageView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val JOB_ID = "JOB_ID"
        private const val IMAGE_ID = "IMAGE_ID"

        fun createIntent(context: Context, jobId: OCRJob.Id): Intent {
            return Intent(context, CardZoomActivity::class.java).putExtra(JOB_ID, jobId)
        }

        fun createIntent(context: Context, imageId: String): Intent {
            return Intent(context, CardZoomActivity::class.java).putExtra(IMAGE_ID, imageId)
        }
    }
}

/*
 * The application object: once the base onCreate has run, it starts the injected OCR job observer,
 * once per process.
 */
package net.norrilor.moonshot_one

import javax.inject.Inject
import net.norrilor.moonshot_one.ocr.OCRJobObserver

class MoonShotOne : Hilt_MoonShotOne() {
    @Inject
    lateinit var ocrJobObserver: OCRJobObserver

    override fun onCreate() {
        // Hilt_MoonShotOne injects ocrJobObserver before it calls Application.onCreate.
        super.onCreate()
        ocrJobObserver.start()
    }
}

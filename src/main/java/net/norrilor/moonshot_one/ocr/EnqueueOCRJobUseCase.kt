package net.norrilor.moonshot_one.ocr

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJobDao

/**
 * Adds one OCRJob row for each card image, off the main thread; OCRJobObserver then queues the
 * new rows.
 */
class EnqueueOCRJobUseCase(private val ocrJobDao: OCRJobDao) {
    fun execute(files: List<File>) {
        CoroutineScope(Dispatchers.IO).launch {
            ocrJobDao.insert(*files.map { OCRJob(it) }.toTypedArray())
        }
    }
}

package net.norrilor.moonshot_one.ocr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJobDao

/**
 * Watches the OCR jobs for the life of the app: each new job is marked ENQUEUED and handed to
 * OCRWorker, which takes it through RUNNING to SUCCEED or FAILED.
 */
class OCRJobObserver(private val ocrJobDao: OCRJobDao) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Ids already handed on: a list read before a job's update may still show it INITIALIZED.
    private val handedOn = mutableSetOf<Int>()

    fun start() {
        scope.launch {
            ocrJobDao.getAll().collect { jobs ->
                jobs.filter { it.status == OCRJob.Status.INITIALIZED && handedOn.add(it.id) }.forEach {
                    val queued = it.updateStatus(OCRJob.Status.ENQUEUED)
                    ocrJobDao.update(queued)
                    OCRWorker.start(queued)
                }
            }
        }
    }
}

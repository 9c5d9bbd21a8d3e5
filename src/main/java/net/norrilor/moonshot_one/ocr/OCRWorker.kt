/*
 * Runs OCR in the background on an image file and records the result in the database. A caller
 * passes an OCRJob to start, which packs the job's id, file path and status into WorkManager input
 * data. The request is queued under one shared name and runs only while the network is connected.
 * doWork rebuilds the job from that data, marks it RUNNING, decodes the image, and waits on the
 * callback-based OCRService through a suspend call. The two lateinit DAOs are shared static state
 * and must be assigned before any worker runs, or accessing them throws.
 */
package net.norrilor.moonshot_one.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.OCRService
import net.norrilor.moonshot_one.repository.room.OCRJob
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntity
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

class OCRWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

  companion object {
    private const val KEY_OCR_JOB_ID = "KEY_OCR_JOB_ID"
    private const val KEY_FILE_PATH = "KEY_FILE_PATH"

    lateinit var ocrJobDao: OCRJobDao

    lateinit var unsentContactEntityDao: UnsentContactEntityDao

    private const val KEY_RAW_STATUS = "KEY_RAW_STATUS"

    private fun toData(job: OCRJob): Data {
      return Data.Builder()
          .putString(KEY_FILE_PATH, job.file)
          .putInt(KEY_OCR_JOB_ID, job.id)
          .putInt(KEY_RAW_STATUS, job.rawStatus)
          .build()
    }

    /**
     * The file path is asserted non-null, so data without it throws here, while a missing id or
     * status falls back to 0.
     */
    private fun toOCRJob(data: Data): OCRJob {
      return OCRJob(
          id = data.getInt(KEY_OCR_JOB_ID, 0),
          file = data.getString(KEY_FILE_PATH)!!,
          rawStatus = data.getInt(KEY_RAW_STATUS, 0)
      )
    }

    private fun createWorkRequest(job: OCRJob): OneTimeWorkRequest {
      return OneTimeWorkRequestBuilder<OCRWorker>()
          .setConstraints(Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
          }.build())
          .setInputData(toData(job))
          .build()
    }

    /**
     * Every request uses the class name as its unique work name, so APPEND queues each new job
     * behind pending ones instead of replacing them.
     */
    fun start(ocrJob: OCRJob) {
      WorkManager.getInstance()
          .beginUniqueWork(
              OCRWorker::class.java.name,
              ExistingWorkPolicy.APPEND,
              createWorkRequest(ocrJob)
          )
          .enqueue()
    }
  }

  override suspend fun doWork(): Result {
    val inputOCRJob = toOCRJob(inputData)
    ocrJobDao.update(inputOCRJob.updateStatus(OCRJob.Status.RUNNING))

    val imageFile = File(inputOCRJob.file)
    // A missing or undecodable image fails the job like an OCR error.
    val imageInputStream = try { FileInputStream(imageFile) } catch (e: FileNotFoundException) { null }

    val imageBitmap: Bitmap? = imageInputStream?.use { BitmapFactory.decodeStream(it) }

    // A null bitmap skips OCRService entirely and takes the failure branch with a fixed message.
    when (val ocrResult = if (imageBitmap == null) OCRResult.Error("no image") else ocrExecute(context, imageBitmap)) {
      is OCRResult.Success -> {
        val firstContact = ocrResult.contact
        unsentContactEntityDao.insert(UnsentContactEntity(firstContact))
        // The job stores the id of the contact inserted just above, linking the two records.
        ocrJobDao.update(inputOCRJob.updateStatus(OCRJob.Status.SUCCEED).updateContactId(firstContact.id))
        Analytics.log(
            "work_detect_cards",
            eventParams = mapOf("scan_mode" to Analytics.ScanMode.Bulk.rawValue)
        )
      }
      is OCRResult.Error -> {
        ocrJobDao.update(inputOCRJob.updateStatus(OCRJob.Status.FAILED))
        Analytics.log(
            "work_detect_card_failed",
            eventParams = mapOf("scan_mode" to Analytics.ScanMode.Bulk.rawValue)
        )
      }
    }

    // Both branches return success, so WorkManager never retries, and a failure is recorded only
    // in the job status.
    return Result.success()
  }

  /**
   * Suspends until OCRService calls its callback, then resumes with either the error or the first
   * contact found.
   */
  private suspend fun ocrExecute(context: Context, bitmap: Bitmap): OCRResult {
    return suspendCancellableCoroutine { cont ->
      OCRService.exec(
          context = context,
          bitmaps = listOf(bitmap),
          imageSource = OCRService.ImageSource.Camera
      ) { contacts, error ->
        // Only the first detected contact is reported
        val result = when {
          error != null -> OCRResult.Error(error)
          else -> OCRResult.Success(contacts.first())
        }
        cont.resume(result)
      }
    }
  }
}

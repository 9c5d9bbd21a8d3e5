/*
 * Drives the main scanning screen. An endless animator pulses a label color, and two DAO flows
 * mirror the OCR job count and a preview of the first job's image into LiveData. Captured image
 * paths go to the contact-list flow or the OCR queue, depending on the scan mode. changeScanMode
 * keeps the mode LiveData and the camera's bulk flag in step, and onResume fetches remote config
 * to publish a colored warning.
 */
package net.norrilor.moonshot_one.main

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import app.camera.CameraManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.extensions.checkAllMatched
import net.norrilor.moonshot_one.ocr.EnqueueOCRJobUseCase
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import java.io.File

class MainViewModel(
    private val cameraManager: CameraManager,
    private val enqueueOCRJobUseCase: EnqueueOCRJobUseCase,
    private val ocrJobDao: OCRJobDao
) : ViewModel() {

    data class WarningInfo(val message: String, val color: Int)

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    private val _warningInfo = MutableLiveData<WarningInfo>()
    val warningInfo: LiveData<WarningInfo> = _warningInfo

    private val _labelColor = MutableLiveData(Color.WHITE)
    val labelColor: LiveData<Int> = _labelColor

    private val _scanMode = MutableLiveData<MainActivity.ScanMode>(MainActivity.ScanMode.Standard)
    val scanMode: LiveData<MainActivity.ScanMode> = _scanMode

    private val _bulkScannedCardCount = MutableLiveData(0)
    val bulkScannedCardCount: LiveData<Int> = _bulkScannedCardCount

    private val _bulkScannedImage = MutableLiveData<Bitmap?>()
    val bulkScannedImage: LiveData<Bitmap?> = _bulkScannedImage

    private val _standardScannedImages = MutableLiveData<ArrayList<String>>()
    val standardScannedImages: LiveData<ArrayList<String>> = _standardScannedImages

    private lateinit var colorAnimator: ValueAnimator

    init {
        // A one-second minimum fetch interval means each onResume fetch is not held back by a long
        // cached window.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Fades from opaque white to a mostly transparent white over 1.5 seconds, then reverses,
        // forever; every frame is written to the label color.
        colorAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            Color.WHITE,
            Color.parseColor("#20FFFFFF")
        ).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                _labelColor.value = it.animatedValue as Int
            }
        }

        colorAnimator.start()

        viewModelScope.launch {
            // Repeated equal counts are dropped, so observers see only real changes.
            ocrJobDao.getCount().distinctUntilChanged().collect {
                _bulkScannedCardCount.postValue(it)
            }
        }

        viewModelScope.launch {
            ocrJobDao.getAll().collect {
                // Only the first job's file is decoded; an empty table, a missing file or a failed
                // decode gives null, which clears the preview.
                val bitmap = it.firstOrNull()?.asFile?.absolutePath?.let { absPath ->
                    BitmapFactory.decodeFile(absPath)
                }
                _bulkScannedImage.postValue(bitmap)
            }
        }
    }

    override fun onCleared() {
        // The animator repeats infinitely, so it must be stopped here or it keeps writing to this
        // model's LiveData.
        colorAnimator.cancel()
    }

    fun changeScanMode(scanMode: MainActivity.ScanMode) {
        this._scanMode.value = scanMode
        cameraManager.setBulkMode(scanMode == MainActivity.ScanMode.Bulk)
    }

    fun didGetImages(src: ArrayList<String>) {
        // A null mode throws, and the when must cover every ScanMode.
        when (_scanMode.value ?: throw IllegalStateException()) {
            MainActivity.ScanMode.Standard -> {
                // Old contacts are cleared before the new paths are published.
                ContactList.items.clear()
                _standardScannedImages.postValue(src)
            }

            MainActivity.ScanMode.Bulk -> {
                // Each path becomes a File; the count and preview then update through the DAO
                // flows collected above.
                enqueueOCRJobUseCase.execute(src.map { File(it) })
            }
        }.checkAllMatched
    }

    fun onResume(activity: Activity) {
        // Because the listener is bound to the activity, it is dropped when that activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity) {
            val text = remoteConfig.getString("warning_text")
            val background = remoteConfig.getString("warning_background")
            // Any other value, including an empty or missing one, falls back to red; all three
            // colors use alpha 240.
            val color = when (background) {
                "green" -> Color.argb(240, 0, 208, 0)
                "yellow" -> Color.argb(240, 208, 208, 0)
                else -> Color.argb(240, 208, 0, 0)
            }
            _warningInfo.value = WarningInfo(text, color)
        }
    }

}

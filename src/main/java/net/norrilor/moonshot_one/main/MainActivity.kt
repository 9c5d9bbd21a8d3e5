/*
 * Sets up the camera screen's view model and presenter, then answers the presenter's Action calls
 * by starting other screens. These are the contact list, settings, the image picker and the send
 * screen for standard, bulk or library input. The guide and library tutorial dialogs call back
 * here too, and the common preferences decide whether each one is shown.
 */
package net.norrilor.moonshot_one.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import net.norrilor.moonshot_one.activity.ContactListActivity
import net.norrilor.moonshot_one.activity.SettingsActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity
import net.norrilor.moonshot_one.dialog.Guide1DialogFragment
import net.norrilor.moonshot_one.dialog.LibraryUploadTutorialDialogFragment
import net.norrilor.moonshot_one.ocr.EnqueueOCRJobUseCase
import net.norrilor.moonshot_one.repository.CommonPreference
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

/**
 * The launcher: the camera screen with the main menu over it, in standard or bulk scan mode.
 */
class MainActivity : Hilt_MainActivity(),
    MainActivityPresenter.Action,
    Guide1DialogFragment.CallBack,
    LibraryUploadTutorialDialogFragment.CallBack {

    enum class ScanMode { Standard, Bulk }

    @Inject
    lateinit var enqueueOCRJobUseCase: EnqueueOCRJobUseCase

    @Inject
    lateinit var ocrJobDao: OCRJobDao

    @Inject
    lateinit var unsentContactEntityDao: UnsentContactEntityDao

    /**
     * Created in onCreate, so the callbacks below can use it only after that.
     */
    private lateinit var commonPreference: CommonPreference
    private lateinit var viewModel: MainViewModel
    private lateinit var presenter: MainActivityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonPreference = CommonPreferenceImpl(this)

        // cameraManager is set by CameraActivity.onCreate, so the view model is built after it.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // cast checks the type at run time; the factory builds only MainViewModel, so any
            // other requested class would fail here.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.cast(MainViewModel(cameraManager, enqueueOCRJobUseCase, ocrJobDao))!!
        }).get(MainViewModel::class.java)
        presenter = MainActivityPresenter(findViewById<View>(android.R.id.content), this, viewModel, this)

        // The first-run guide shows until the first camera scan starts the sender's guide steps.
        if (savedInstanceState == null && commonPreference.guideSequence == 0) {
            // A null savedInstanceState means a fresh start, so a rotation does not show the guide
            // again.
            Guide1DialogFragment.show(supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model is told each time the screen comes back to the front.
        viewModel.onResume(this)
    }

    override fun didGetImages(src: ArrayList<String>) {
        viewModel.didGetImages(src)
    }

    override fun openContacts() {
        startActivity(ContactListActivity.createIntent(this))
    }

    override fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun openLibrary() {
        // The tutorial shows once; after that the library button opens the picker directly.
        if (!commonPreference.isLibraryUploadTutorialDisplayed) {
            // The flag is written before the dialog shows, so leaving the tutorial without picking
            // a photo still counts as seen.
            commonPreference.isLibraryUploadTutorialDisplayed = true
            LibraryUploadTutorialDialogFragment.show(supportFragmentManager)
        } else {
            onSelectPhoto()
        }
    }

    override fun onSelectPhoto() {
        // Accepts any image type from any app that offers content; the result arrives in
        // onActivityResult.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(intent, REQUEST_LIBRARY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // All three must hold; a cancelled pick, or one without a URI, does nothing.
        if (requestCode == REQUEST_LIBRARY && resultCode == RESULT_OK && uri != null) {
            // The picked URI becomes a library scan on the send screen.
            startActivity(ContactSenderActivity.createIntentFromLibrary(this, uri))
        }
    }

    override fun sendStandardScannedCards(images: ArrayList<String>) {
        // Standard scans hand their image list straight to the send screen.
        startActivity(ContactSenderActivity.createIntentFromCamera(this, images))
    }

    override fun sendBulkScannedCards() {
        // Bulk scans pass no images in the intent.
        startActivity(ContactSenderActivity.createIntentFromSequentialScan(this))
    }

    override fun onTapDone() {
    }

    override fun onDismiss() {
    }

    companion object {
        private const val REQUEST_LIBRARY = 1
    }
}

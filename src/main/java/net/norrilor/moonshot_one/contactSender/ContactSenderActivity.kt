/*
 * Shows the contacts read from business-card images and sends them to a configured target.
 * onCreate picks one of four inputs from the launch intent: camera image paths and a library image
 * both go to OCR, history contacts go straight into the view model, and the sequential-scan launch
 * carries no input extra. send appends a location and note appendix to each contact, hands the
 * list to the shared ContactSender, and gets the outcome back through didExecute. That callback
 * records counts in preferences and analytics, then either shows the success overlay or keeps only
 * the failed items in error mode. The onboarding guide step is kept in
 * commonPreference.guideSequence and moved along in onCreate, onResume, onPause and send.
 */
package net.norrilor.moonshot_one.contactSender

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.io.FileInputStream
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.activity.CardZoomActivity
import net.norrilor.moonshot_one.activity.NoteEditActivity
import net.norrilor.moonshot_one.activity.URLSchemeActivity
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity
import net.norrilor.moonshot_one.contactlist.ContactListAdapter
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.extensions.checkAllMatched
import net.norrilor.moonshot_one.extensions.openUrlResource
import net.norrilor.moonshot_one.extensions.showCheckPermissionSetDialog
import net.norrilor.moonshot_one.extensions.showSalesforceNotInstalled
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ImageManager
import net.norrilor.moonshot_one.misc.OCRService
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetInt
import net.norrilor.moonshot_one.misc.preferenceSetBool
import net.norrilor.moonshot_one.misc.preferenceSetInt
import net.norrilor.moonshot_one.repository.CommonPreference
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.ContactRepository
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao
import net.norrilor.moonshot_one.sender.ContactSender
import net.norrilor.moonshot_one.sender.ExecuteResult
import net.norrilor.moonshot_one.sender.ExecuteResultError

@AndroidEntryPoint
class ContactSenderActivity : Hilt_ContactSenderActivity(), ContactSenderPresenter.Actions {
    /**
     * Tells the activity where its cards came from. It is passed as a serializable intent extra,
     * and its value string is sent as the cardSource analytics attribute.
     */
    enum class CardSource(val value: String) {
        CAMERA("camera"), SEQUENTIAL_SCAN("sequential_scan"), LIBRARY("library"), HISTORY("history")
    }

    /**
     * Each factory sets INTENT_CARD_SOURCE together with at most one input extra. onCreate checks
     * the input extras in a fixed order: images, then contacts, then library.
     */
    companion object {
        fun createIntentFromCamera(context: Context, imageFilePaths: ArrayList<String>): Intent {
            return Intent(context, ContactSenderActivity::class.java)
                .putExtra(INTENT_IMAGES, imageFilePaths)
                .putExtra(INTENT_CARD_SOURCE, CardSource.CAMERA)
        }

        fun createIntentFromSequentialScan(context: Context): Intent {
            return Intent(context, ContactSenderActivity::class.java)
                .putExtra(INTENT_CARD_SOURCE, CardSource.SEQUENTIAL_SCAN)
        }

        fun createIntentFromLibrary(context: Context, uri: Uri): Intent {
            return Intent(context, ContactSenderActivity::class.java)
                .putExtra(INTENT_LIBRARY, uri)
                .putExtra(INTENT_CARD_SOURCE, CardSource.LIBRARY)
        }

        fun createIntentFromHistory(context: Context, contacts: ArrayList<Contact>): Intent {
            return Intent(context, ContactSenderActivity::class.java)
                .putParcelableArrayListExtra(INTENT_CONTACTS, contacts)
                .putExtra(INTENT_CARD_SOURCE, CardSource.HISTORY)
        }

        /**
         * Request codes for startActivityForResult. onActivityResult also handles the literal 999,
         * which onClickNote uses for the note editor.
         */
        const val REQUEST_DETAIL = 1

        private const val INTENT_IMAGES = "images"
        private const val INTENT_CONTACTS = "contacts"
        private const val INTENT_LIBRARY = "library"
        private const val INTENT_CARD_SOURCE = "INTENT_CARD_SOURCE"

        /**
         * Bundle key under which noteText survives recreation. It is written in
         * onSaveInstanceState and read at the start of onCreate.
         */
        const val NOTE_TEXT = "notetext"
        const val REQUEST_LOGIN = 2
    }

    /**
     * Not injected. onCreate sets it from ContactSender.getInstance and sets its didExecute
     * callback, so it must not be used before onCreate.
     */
    lateinit var sender: ContactSender

    @Inject
    lateinit var ocrJobDao: OCRJobDao

    @Inject
    lateinit var unsentContactEntityDao: UnsentContactEntityDao

    @Inject
    lateinit var saveDeviceContactUseCase: SaveDeviceContactUseCase

    @Inject
    lateinit var contactRepository: ContactRepository

    private var overwrapView: View? = null

    private var noteText: String = ""

    /**
     * Set after a contact detail edit returns OK or a note edit returns. When true, tapClose asks
     * before discarding.
     */
    private var isEdited: Boolean = false

    lateinit var presenter: ContactSenderPresenter

    /**
     * Built lazily, so it reads isResend and through that cardSource from the intent on first
     * access. It is first touched while the presenter is created in onCreate.
     */
    val viewModel: ContactSenderListViewModel by lazy {
        ContactSenderListViewModel(ocrJobDao, unsentContactEntityDao, contactRepository, isResend)
    }

    val adapter: ContactListAdapter by lazy {
        ContactListAdapter(this, viewModel)
    }

    /**
     * True only for history launches. In that case the list is read-only, sent contacts are not
     * appended again, and they are not saved to the device contacts.
     */
    private val isResend: Boolean by lazy {
        cardSource == CardSource.HISTORY
    }

    val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    val writeContactPermissions = arrayOf(Manifest.permission.WRITE_CONTACTS)

    /**
     * Filled only by a successful loadLocation and read by send when it builds the appendix. It
     * stays empty until a location arrives.
     */
    private var locationString: String = ""
    private val loadLocationUseCase: LoadLocationUseCase by lazy {
        LoadLocationUseCase(this)
    }

    private val generateAppendixStringUseCase: GenerateAppendixStringUseCase by lazy {
        GenerateAppendixStringUseCase(this, commonPreference)
    }

    val commonPreference: CommonPreference by lazy {
        CommonPreferenceImpl(this)
    }

    /**
     * Null when the extra is missing or is not a CardSource. toImageSource reports that case to
     * Crashlytics instead of failing.
     */
    private val cardSource: CardSource? by lazy {
        intent.getSerializableExtra(INTENT_CARD_SOURCE) as? CardSource
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The note is restored before the layout is built, so a note written before recreation is
        // still added by send.
        noteText = savedInstanceState?.getString(NOTE_TEXT) ?: ""

        setContentView(R.layout.activity_contact_sender)
        presenter = ContactSenderPresenter(
            viewModel,
            this,
            findViewById(android.R.id.content),
            this
        )

        sender = ContactSender.getInstance(this)
        // All send results come back through this method reference, including results of sends
        // that finish after a URL or login round trip.
        sender.didExecute = this::didExecute

        // Set up the action bar.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_close)

        findViewById<LinearLayout>(R.id.actionPanel).visibility = View.VISIBLE

        adapter.onSelectCallBack = object : ContactListAdapter.OnSelectCallBack {
            override fun onSelect(itemId: ContactListItem.ItemId) {
                onSelectList(itemId)
            }
        }

        adapter.onDeleteCallBack = object : ContactListAdapter.OnDeleteCallBack {
            override fun onDelete(itemId: ContactListItem.ItemId) {
                onDeleteList(itemId)
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.sending_contacts_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        // History launches hide the result text and the note button and drop both list callbacks,
        // so items can be neither opened nor deleted.
        if (isResend) {
            findViewById<TextView>(R.id.result_text).visibility = View.GONE
            findViewById<View>(R.id.noteButton).visibility = View.GONE

            adapter.onSelectCallBack = null
            adapter.onDeleteCallBack = null
        }

        // Guide step 1 moves to 2 on every launch. A camera launch with images then sets it back
        // to 1 unless the guide is already finished (4).
        if (commonPreference.guideSequence == 1) {
            commonPreference.guideSequence = 2
        }

        if (intent.hasExtra(INTENT_IMAGES)) {
            // If the view model already holds items, only the adapter is refreshed, so the same
            // images are not read by OCR a second time.
            if (viewModel.getItemCount() == 0) {
                @Suppress("UNCHECKED_CAST")
                val filePaths =
                    intent.extras?.get(INTENT_IMAGES) as ArrayList<String>
                // An empty path list returns from onCreate here, before the show_contact_sender
                // event is logged.
                if (filePaths.isEmpty()) {
                    return
                }

                if (commonPreference.guideSequence != 4) {
                    commonPreference.guideSequence = 1
                }

                doOcr(filePaths, Analytics.ScanMode.Standard)
            } else {
                adapter.notifyDataSetChanged()
            }
        } else if (intent.hasExtra(INTENT_CONTACTS)) {
            val contacts = intent.extras?.getParcelableArrayList<Contact>(INTENT_CONTACTS)
            if (contacts != null) {
                viewModel.replaceContacts(contacts)
            }
        } else if (intent.hasExtra(INTENT_LIBRARY)) {
            @Suppress("DEPRECATION")
            val uri = intent.getParcelableExtra(INTENT_LIBRARY) as? Uri ?: return
            // The library image is decoded from its content URI and resized by ImageManager before
            // OCR, using the Library scan mode.
            BitmapFactory.decodeStream(contentResolver.openInputStream(uri)).also {
                doOcr(listOf(ImageManager.resizeBitmap(it)), Analytics.ScanMode.Library)
            }
        }

        Analytics.log("show_contact_sender")
    }

    /**
     * Contacts that already exist open the detail screen for a result, so an OK return reloads the
     * list. Jobs still in OCR open only a zoomed card view.
     */
    private fun onSelectList(itemId: ContactListItem.ItemId) {
        if (isResend) {
            return
        }

        Analytics.log("action_show_detail_from_sender")

        return when (itemId) {
            is ContactListItem.ItemId.ContactId -> {
                startActivityForResult(
                    ContactDetailActivity.createIntent(this, itemId.id, "sender"),
                    REQUEST_DETAIL
                )
            }
            is ContactListItem.ItemId.JobId -> {
                startActivity(CardZoomActivity.createIntent(context = this, jobId = itemId.id))
            }
        }.checkAllMatched
    }

    private fun onDeleteList(itemId: ContactListItem.ItemId) {
        viewModel.deleteItem(itemId, this)
    }

    /**
     * Ends the onboarding guide (step 4), shows the sending overlay, then builds and sends the
     * contacts in a coroutine. The result does not come back here; it arrives later in didExecute.
     */
    override fun send() {
        // オンボーディングガイドを更新
        commonPreference.guideSequence = 4

        presenter.showSendingOverwrap()
        lifecycleScope.launch {
            val contactsToSend = viewModel.getSendContacts()
            val sendContact = ArrayList(contactsToSend)

            val appendix = generateAppendixStringUseCase.execute(
                locationString, noteText
            )

            // A newline is put between the old note and the appendix only when both are non-blank.
            // For example, note "A" with appendix "B" becomes "A\nB", while an empty note becomes
            // just "B".
            for (contact in sendContact) {
                var newNote = contact.note

                if (!newNote.isBlank() && !appendix.isBlank()) {
                    newNote += "\n"
                }

                newNote += appendix
                contact.note = newNote
            }

            // Only new scans are stored through the view model before sending. History contacts
            // are sent again without being appended.
            if (!isResend) {
                viewModel.append(this@ContactSenderActivity, sendContact)
            }

            sender.execute(sendContact, false)

            // 現在の状態を保存
            URLSchemeActivity.currentTarget = URLSchemeActivity.Target.contactSender

            val atr = hashMapOf(
                "target" to sender.name,
                "count" to viewModel.getItemCount().toString(),
                "cardSource" to (cardSource?.value ?: "")
            )
            Analytics.log("action_send_cards", atr)
        }
    }

    /**
     * Called by the sender when a send finishes. A cancelled send only removes the overlay and
     * returns, with no analytics and no change to the list.
     */
    private fun didExecute(result: ExecuteResult) {
        presenter.removeOverwrap()

        if (result.code == ExecuteResultError.CANCELLED) {
            return
        }

        val count = viewModel.getItemCount()

        // successCount is the item count minus the number of failure details. For example, 5 items
        // with 2 details logs "3", and a missing details list counts as 0.
        Analytics.log("work_sent_cards", hashMapOf(
            "target" to sender.name,
            "count" to count.toString(),
            "success" to (if (result.code == ExecuteResultError.SUCCESS) "true" else "false"),
            "successCount" to (count - (result.details?.size ?: 0)).toString()
        ))

        if (result.code == ExecuteResultError.SUCCESS) {
            preferenceSetBool(this, PreferenceKey.sent_success, true)

            // The first-success time is stored as Unix seconds in an Int, and 0 means it has not
            // been set yet. It is written once and never replaced.
            val firstSentAt = preferenceGetInt(this, PreferenceKey.first_sent_at, 0)
            if (firstSentAt == 0) {
                preferenceSetInt(
                    this,
                    PreferenceKey.first_sent_at,
                    (System.currentTimeMillis() / 1000).toInt()
                )
            }

            // カウント
            val sendCount = preferenceGetInt(this, PreferenceKey.sent_success_count)

            // The counter is read before it is raised, so isFirst is true only on the first
            // successful send ever.
            val isFirst = sendCount == 0 // 初めて送信時の場合(一回以上送信したことがない場合)、最初の送信完了のダイアログ表示用
            preferenceSetInt(this, PreferenceKey.sent_success_count, sendCount + 1)

            Analytics.log("work_sent_cards_success", hashMapOf(
                "target" to sender.name,
                "count" to count.toString()
            ))

            // Saving to the device needs both the preference and a non-history launch.
            // saveContactToDeviceIfNeeded checks the preference a second time.
            lifecycleScope.launch {
                val contacts = viewModel.getSendContacts()
                viewModel.sentSuccess(contacts)
                if (commonPreference.shouldAddDeviceContact && !isResend) {
                    saveContactToDeviceIfNeeded(contacts)
                }
            }

            // ダイアログ表示
            presenter.showSentOverwrap(count, isFirst)
            // The success path returns here, so the error dialogs and error mode below run only
            // for failures.
            return
        }

        Analytics.log("work_sent_cards_failed", hashMapOf(
            "target" to sender.name,
            "count" to count.toString(),
            "message" to (result.message ?: "error")
        ))

        when (result.code) {
            ExecuteResultError.NOT_INSTALL_SALESFORCE -> showSalesforceNotInstalled(this)
            ExecuteResultError.NO_SUCH_COLUMN_DEPARTMENT -> showCheckPermissionSetDialog(this)
            else -> showErrorDialog(result.message ?: "unknown")
        }

        result.details?.let { details ->
            for (detail in details) {
                Analytics.log("work_sent_cards_failed_detail", detail)
            }

            // Each failure detail is expected to carry an "id" entry. A missing one adds null to
            // the list, and the view model then keeps only the items with these ids.
            val ids: MutableList<String?> = ArrayList()
            for (detail in details) {
                ids.add(detail["id"])
            }

            lifecycleScope.launch {
                viewModel.keepOnlyFailed(ids, this@ContactSenderActivity)
            }
        }

        // Error mode is turned on after every non-cancelled failure, even when the result carries
        // no details.
        adapter.errorMode = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Files whose stream reports zero bytes available are skipped. For example, three paths where
     * one file is empty give two bitmaps. Each stream is closed after it is read.
     */
    private fun doOcr(jpegPaths: ArrayList<String>, scanMode: Analytics.ScanMode) {
        val images: MutableList<Bitmap> = mutableListOf()

        for (path in jpegPaths) {
            val fileInputStream = FileInputStream(path)
            val available: Int = fileInputStream.available()
            if (available > 0) {
                BitmapFactory.decodeStream(fileInputStream).also { bmp ->
                    images.add(bmp)
                }
            }
            fileInputStream.close()
        }

        doOcr(images, scanMode)
    }

    /**
     * Hides the action panel and shows the scanning overlay. OCR results then come back through
     * the callback built for this activity and scan mode.
     */
    private fun doOcr(images: List<Bitmap>, scanMode: Analytics.ScanMode) {
        findViewById<LinearLayout>(R.id.actionPanel).visibility = View.GONE
        presenter.showScanningOverwrap()

        OCRService.exec(this, images, toImageSource(cardSource), ocrCallback(this, scanMode))
    }

    private fun getCurrentLocation() {
        lifecycleScope.launch {
            currentLocation(this@ContactSenderActivity)
        }
    }

    /**
     * On success the location is kept silently for the next send. On error a long toast shows the
     * message, and the old locationString is left as it was.
     */
    fun loadLocation() {
        loadLocationUseCase.execute { result ->
            if (result is LoadLocationUseCase.Result.Success) {
                locationString = result.location
            } else if (result is LoadLocationUseCase.Result.Error) {
                Toast.makeText(this, result.errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns at once when the preference is off. Otherwise the contacts are written in a
     * coroutine tied to this activity's lifecycle.
     */
    fun saveContactToDeviceIfNeeded(contacts: List<Contact>) {
        if (!commonPreference.shouldAddDeviceContact) {
            return
        }

        lifecycleScope.launch {
            saveContactsToDevice(this@ContactSenderActivity, contacts)
        }
    }

    /**
     * The Intent is bound to a fixed package, and this activity finishes straight after starting
     * it.
     */
    override fun openSalesforce1(url: Uri) {
        val salesforceIntent = Intent(Intent.ACTION_VIEW, url)
        salesforceIntent.setPackage("com.salesforce.chatter")
        startActivity(salesforceIntent)
        finish()

        Analytics.log("action_open_salesforce_app", mapOf(
            "source" to "dialog"
        ))
    }

    /**
     * A missing source is reported as a non-fatal Crashlytics exception and treated as Camera.
     * Sequential scan also maps to Camera, and only Library maps to File. HISTORY throws, since
     * history contacts are never read by OCR.
     */
    private fun toImageSource(cardSource: CardSource?): OCRService.ImageSource {
        return when {
            cardSource == null -> {
                FirebaseCrashlytics.getInstance().recordException(NullPointerException("cardSource is null"))
                OCRService.ImageSource.Camera
            }
            cardSource == CardSource.CAMERA -> OCRService.ImageSource.Camera
            cardSource == CardSource.SEQUENTIAL_SCAN -> OCRService.ImageSource.Camera
            cardSource == CardSource.LIBRARY -> OCRService.ImageSource.File
            else -> throw UnsupportedOperationException("CardSource is $cardSource")
        }
    }

    /**
     * Guide step 2 shows guide 2 and stays at 2 until onPause moves it to 3. Step 3 shows guide 3
     * and finishes the guide at 4. The location is fetched again on every resume while the
     * preference is on.
     */
    override fun onResume() {
        super.onResume()

        val sequence = commonPreference.guideSequence
        if (sequence == 2) {
            presenter.showGuide2Overwrap()
        } else if (sequence == 3) {
            presenter.showGuide3Overwrap()
            commonPreference.guideSequence = 4
        }

        if (commonPreference.shouldAppendLocation) {
            getCurrentLocation()
        }
    }

    override fun onPause() {
        super.onPause()

        if (commonPreference.guideSequence == 2) {
            commonPreference.guideSequence = 3
        }
    }

    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.text_error_title))
            .setMessage(message)
            .setNegativeButton(getString(R.string.close), errorDialogListener)
            .show()
    }

    fun showPermissionErrorToast() {
        Toast.makeText(this, getString(R.string.toast_permission_denied), Toast.LENGTH_SHORT).show()
    }

    /**
     * The close icon in the action bar and the back key both go through tapClose.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            tapClose()
        } else super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return tapClose()
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * With no edits the close action runs at once. Otherwise a discard dialog with a red delete
     * button asks first. Both paths return true, so the back key counts as handled.
     */
    private fun tapClose(): Boolean {
        val actionCloseHandler = tapCloseAction(this)

        if (!isEdited) {
            actionCloseHandler.invoke()
            return true
        }

        val alert = AlertDialog.Builder(this)
            .setTitle(getString(R.string.discard_title))
            .setMessage(getString(R.string.discard_message))
            .setPositiveButton(getString(R.string.delete), tapCloseDialogListener(actionCloseHandler))
            .setNegativeButton(getString(R.string.cancel), tapCloseCancelListener)
            .show()

        alert.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.alertRed))

        return true
    }

    override fun closeActivity() {
        finish()
    }

    // 閉じる・完了する
    override fun finish() {
        super.finish()

        GlobalScope.launch {
            viewModel.onFinish(this@ContactSenderActivity)
        }
        viewModel.replaceContacts(arrayListOf())
    }

    override fun openUserGuide() {
        openUrlResource(R.string.UserGuideURL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(NOTE_TEXT, noteText)
    }

    /**
     * A VIEW intent with data is given to the sender to finish a send that went out through a URL,
     * and the sending overlay is shown while it completes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent?.action == Intent.ACTION_VIEW) {
            val data = intent.data
            if (data != null) {
                sender.openURL(data)
                if (overwrapView == null) {
                    presenter.showSendingOverwrap()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_DETAIL -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                lifecycleScope.launch {
                    viewModel.reloadContacts()
                }
                isEdited = true
            }
            // The login result data goes back to the sender, which continues the send it had
            // started.
            REQUEST_LOGIN -> {
                sender.openWithIntentResult(data)
            }
            // Note editor result. The text is trimmed, and a missing extra becomes "". The button
            // label changes only for a non-empty note, but isEdited is set either way.
            999 -> {
                noteText = (data?.getStringExtra("text") ?: "").trim()
                if (noteText.isNotEmpty()) {
                    findViewById<Button>(R.id.noteButton).text = getString(R.string.edit_note)
                }

                isEdited = true
            }
        }
    }

    /**
     * Opens the note editor with the current note under the "text" key. The edited note returns
     * under the same key with request code 999.
     */
    fun onClickNote(view: View) {
        val intent = Intent(this, NoteEditActivity::class.java)
        intent.putExtra("text", noteText)
        startActivityForResult(intent, 999)
    }
}

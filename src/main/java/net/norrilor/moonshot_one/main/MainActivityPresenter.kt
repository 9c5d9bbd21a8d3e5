/*
 * Binds the main scan screen's views to MainViewModel. Clicks go either to the host's Action
 * callbacks or to viewModel.changeScanMode, and observers tied to the lifecycle owner push state
 * back into the views: label colour, warning text, scan mode, bulk card count and preview image.
 * All wiring runs once in the constructor; after that the only call is the optional menu
 * visibility change. The scan mode picks which overlay shows and, together with the bulk count,
 * whether the badge shows a number.
 */
package net.norrilor.moonshot_one.main

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.combineLatest
import net.norrilor.moonshot_one.extensions.setTextOrGone
import net.norrilor.moonshot_one.main.MainActivity.ScanMode

/**
 * Every view lookup runs during construction, so rootView must already contain each id; a missing
 * one yields null into a non-null property and throws.
 */
class MainActivityPresenter(
    rootView: View,
    lifecycleOwner: LifecycleOwner,
    viewModel: MainViewModel,
    private val action: Action
) {
    /**
     * Implemented by the host; the presenter only invokes these and never reads results back.
     */
    interface Action {
        fun openContacts()
        fun openSettings()
        fun openLibrary()
        fun sendStandardScannedCards(images: ArrayList<String>)
        fun sendBulkScannedCards()
    }

    private val context: Context = rootView.context

    private val contactButton: View = rootView.findViewById(R.id.contactButton)
    private val settingsButton: View = rootView.findViewById(R.id.settingsButton)
    private val libraryButton: View = rootView.findViewById(R.id.libraryButton)
    /**
     * Groups the three top menu buttons so setStandardScanMenusVisibility can switch them
     * together.
     */
    private val menuButtons: List<View> by lazy { listOf(settingsButton, contactButton, libraryButton) }
    private val label: TextView = rootView.findViewById(R.id.label)
    private val warningLabel: TextView = rootView.findViewById(R.id.warningLabel)
    private val menuStandardScan: TextView = rootView.findViewById(R.id.standard_scan)
    private val menuBulkScan: TextView = rootView.findViewById(R.id.bulk_scan)
    private val standardScanOverlay: View = rootView.findViewById(R.id.standard_scan_overlay_menu)
    private val bulkScanOverlay: View = rootView.findViewById(R.id.bulk_scan_overlay_menu)
    private val preview: ImageView = rootView.findViewById(R.id.preview)
    private val bulkCloseButton: View = rootView.findViewById(R.id.closeButton)
    private val bulkDoneButton: View = rootView.findViewById(R.id.doneButton)
    private val bulkScannedCardCountLabel: TextView = rootView.findViewById(R.id.bulk_scanned_card_count)
    private val bulkScanBadge: TextView = rootView.findViewById(R.id.bulk_scan_badge)

    init {
        contactButton.setOnClickListener { action.openContacts() }
        settingsButton.setOnClickListener { action.openSettings() }
        libraryButton.setOnClickListener { action.openLibrary() }
        viewModel.labelColor.observe(lifecycleOwner) { label.setTextColor(it) }
        viewModel.warningInfo.observe(lifecycleOwner) {
            warningLabel.setTextOrGone(it.message)
            warningLabel.setBackgroundColor(it.color)
        }
        // Each new list of standard-scan images is handed straight to the host.
        viewModel.standardScannedImages.observe(lifecycleOwner) { action.sendStandardScannedCards(it) }
        menuStandardScan.setOnClickListener { viewModel.changeScanMode(ScanMode.Standard) }
        menuBulkScan.setOnClickListener { viewModel.changeScanMode(ScanMode.Bulk) }
        // Standard and Bulk mirror each other: one menu entry selected and its overlay visible.
        // INVISIBLE rather than GONE keeps the hidden overlay's layout space. Any other mode
        // leaves the views unchanged.
        viewModel.scanMode.observe(lifecycleOwner) {
            when (it) {
                ScanMode.Standard -> {
                    menuStandardScan.isSelected = true
                    menuBulkScan.isSelected = false
                    standardScanOverlay.visibility = View.VISIBLE
                    bulkScanOverlay.visibility = View.INVISIBLE
                }
                ScanMode.Bulk -> {
                    menuStandardScan.isSelected = false
                    menuBulkScan.isSelected = true
                    standardScanOverlay.visibility = View.INVISIBLE
                    bulkScanOverlay.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }
        // Closing bulk mode just switches back to Standard.
        bulkCloseButton.setOnClickListener { viewModel.changeScanMode(ScanMode.Standard) }
        bulkDoneButton.setOnClickListener { action.sendBulkScannedCards() }
        viewModel.bulkScannedCardCount.observe(lifecycleOwner) { cardCount ->
            bulkScannedCardCountLabel.text = context.getString(R.string.bulk_scan_card_count, cardCount + 1)
            bulkDoneButton.isEnabled = cardCount > 0
        }
        viewModel.bulkScannedImage.observe(lifecycleOwner) { preview.setImageBitmap(it) }
        // Recomputed from the mode and count pair.
        combineLatest(viewModel.scanMode, viewModel.bulkScannedCardCount)
            .observe(lifecycleOwner) { (mode, cardCount) ->
                when (mode) {
                    // In Standard mode a positive count shows as text, e.g. 3 gives "3"; zero or
                    // below passes empty text to setTextOrGone. Bulk mode always hides the badge.
                    ScanMode.Standard -> bulkScanBadge.setTextOrGone(if (cardCount <= 0) "" else cardCount.toString())
                    ScanMode.Bulk -> bulkScanBadge.visibility = View.GONE
                    else -> Unit
                }
            }
    }

    /**
     * Takes a View visibility constant and applies it to the settings, contact and library
     * buttons.
     */
    fun setStandardScanMenusVisibility(visibility: Int) {
        menuButtons.forEach { it.visibility = visibility }
    }
}

/*
 * Binds the contact sender screen to ContactSenderListViewModel. The item count sets the result
 * text and picks whether the no-card message or the action panel shows. The upload button's
 * enabled state follows the view model, and tapping the button calls Actions.send. Full-screen
 * overlays for the guides, scanning, sending and the sent result are laid over the root
 * ConstraintLayout one at a time. Each show method first removes the current overlay, then stores
 * the new one in overwrapView so the next call can remove it.
 */
package net.norrilor.moonshot_one.contactSender

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import net.norrilor.moonshot_one.R

class ContactSenderPresenter(
    viewModel: ContactSenderListViewModel,
    lifecycleOwner: LifecycleOwner,
    rootView: View,
    private val actions: Actions
) {
    private val context = rootView.context

    /**
     * The host implements these callbacks. This presenter calls closeActivity and send itself and
     * hands the whole set on to the sent overlay.
     */
    interface Actions {
        fun closeActivity()
        fun openUserGuide()
        fun openSalesforce1(uri: Uri)
        fun send()
    }

    private val result_text = rootView.findViewById<TextView>(com.welrerio.scantosalesforce.R.id.result_text)
    private val noCardMsg = rootView.findViewById<TextView>(R.id.noCardMsg)
    private val actionPanel = rootView.findViewById<View>(com.welrerio.scantosalesforce.R.id.actionPanel)
    private val contact_sender_root = rootView.findViewById<ConstraintLayout>(R.id.contact_sender_root)
    private val uploadButton = rootView.findViewById<View>(R.id.uploadButton)

    init {
        // This flag latches true once any non-zero count is seen, so the screen closes only when a
        // list that had items becomes empty, not when it starts empty. For counts 0, 2, 0: the
        // first 0 keeps the screen open, 2 sets the latch, and the last 0 calls closeActivity.
        var listNotEmpty = false
        viewModel.itemCount.observe(lifecycleOwner) { itemCount ->
            listNotEmpty = listNotEmpty || itemCount > 0

            result_text.text = context.resources.getQuantityString(R.plurals.text_scan_result, itemCount, itemCount)
            showScannedCount(itemCount)

            if (listNotEmpty && itemCount == 0) {
                actions.closeActivity()
            }
        }

        viewModel.isUploadButtonEnabled.observe(lifecycleOwner) { enabled ->
            uploadButton.isEnabled = enabled
        }

        uploadButton.setOnClickListener {
            actions.send()
        }
    }

    /**
     * The overlay currently added to the root, or null when none is shown.
     */
    private var overwrapView: View? = null

    /**
     * A count of zero shows the no-card message and hides the action panel. Any other count shows
     * the panel with the plural result text, where count picks the plural form and also fills in
     * the number.
     */
    private fun showScannedCount(count: Int) {
        if (count == 0) {
            noCardMsg.text = context.getString(R.string.text_no_recognized_card)
            noCardMsg.visibility = View.VISIBLE
            actionPanel.visibility = View.GONE
        } else {
            result_text.text = context.resources.getQuantityString(R.plurals.text_scan_result, count, count)
            actionPanel.visibility = View.VISIBLE
            noCardMsg.visibility = View.GONE
        }
    }

    fun removeOverwrap() {
        // Clearing the field after removal means the next show call starts with no overlay
        // attached.
        contact_sender_root.removeView(overwrapView)
        overwrapView = null
    }

    fun showGuide2Overwrap() {
        removeOverwrap()
        // inflate with a non-null root attaches the layout to this FrameLayout and returns the
        // FrameLayout, so overwrap is that wrapper. It is then sized to fill the root.
        val parent = FrameLayout(context)
        val overwrap = LayoutInflater.from(context).inflate(R.layout.view_guide2, parent)
        overwrap.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Setting even a null click listener makes the mask clickable, so it takes taps instead of
        // letting them reach the views beneath.
        overwrap.findViewById<ConstraintLayout>(R.id.mask).setOnClickListener(null)
        contact_sender_root.addView(overwrap)
        overwrapView = overwrap
    }

    fun showGuide3Overwrap() {
        removeOverwrap()
        val parent = FrameLayout(context)
        val overwrap = LayoutInflater.from(context).inflate(R.layout.view_guide3, parent)
        overwrap.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        overwrap.findViewById<ConstraintLayout>(R.id.mask).setOnClickListener(null)
        // The third guide has two masks, and both block taps this way.
        overwrap.findViewById<ConstraintLayout>(R.id.mask2).setOnClickListener(null)
        contact_sender_root.addView(overwrap)
        overwrapView = overwrap
    }

    fun showScanningOverwrap() {
        removeOverwrap()
        val parent = FrameLayout(context)
        val view = LayoutInflater.from(context).inflate(R.layout.view_scanning, parent)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // This makes the overlay clickable, so touches stop here while scanning is shown.
        view.setOnClickListener(null)
        contact_sender_root.addView(view)
        overwrapView = view
    }

    fun showSendingOverwrap() {
        removeOverwrap()
        val parent = FrameLayout(context)
        val view = LayoutInflater.from(context).inflate(R.layout.view_sending, parent)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setOnClickListener(null)
        contact_sender_root.addView(view)
        overwrapView = view
    }

    fun showSentOverwrap(sendCount: Int, isFirstSentSuccess: Boolean) {
        removeOverwrap()
        val parent = FrameLayout(context)
        // The holder builds the sent overlay inside the wrapper from the send count and the
        // first-send flag, and it receives the same actions.
        val overwrapViewHolder = SentOverwrapViewHolder(parent, sendCount, isFirstSentSuccess, actions)
        contact_sender_root.addView(overwrapViewHolder.view)
        overwrapView = overwrapViewHolder.view
    }
}

/*
 * Builds the screen shown once contacts have been sent. It inflates a layout into the given root
 * and picks one of three states from two inputs: whether this is the first successful send, and
 * whether a Salesforce URI resolves. Params works out that state once. Four helpers then map it to
 * the title, the detail text, and the text and click action of each button, using the presenter's
 * Actions. All wiring happens in init.
 */
package net.norrilor.moonshot_one.contactSender

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.setVisibleOrGone
import net.norrilor.moonshot_one.sender.salesforce.SalesforceSender

class SentOverwrapViewHolder(
    root: ViewGroup,
    uploadedCount: Int,
    isFirstSentSuccessToSalesforce: Boolean,
    actions: ContactSenderPresenter.Actions
) {

    private val context = root.context
    /**
     * With a non-null root and no attach flag, inflate attaches the layout and returns root
     * itself, so view is the root and the layout params set here replace the root's own.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.view_sent, root).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Setting even a null listener marks the view clickable, so taps on empty areas are
        // consumed here instead of passing to views behind it.
        setOnClickListener(null)
    }

    init {
        // Only a first successful send swaps the image; otherwise the layout's own image stays.
        if (isFirstSentSuccessToSalesforce) {
            view.findViewById<ImageView>(com.welrerio.scantosalesforce.R.id.animation_view)
                .setImageResource(R.drawable.ic_transfer_flow_final)
        }

        val primaryButton = view.findViewById<Button>(R.id.primaryButton)
        val secondaryButton = view.findViewById<Button>(R.id.secondaryButton)

        // The URI is looked up once here, so the title, detail text and both buttons all act on
        // the same status.
        val params = Params(context, isFirstSentSuccessToSalesforce)

        view.findViewById<TextView>(R.id.titleTextView).text = getMessage(params)
        view.findViewById<TextView>(R.id.detailTextView).text = getSubMessage(params, uploadedCount)

        getPrimaryButtonTextIdAndAction(params, actions).let { (textId, onClick) ->
            primaryButton.setText(textId)
            primaryButton.setOnClickListener { onClick() }
        }

        val secondaryButtonInfo = getSecondaryButtonInformation(params, actions)
        // The Triple holds visibility, text resource and click action, in that order.
        secondaryButton.setVisibleOrGone(secondaryButtonInfo.first)
        secondaryButton.setText(secondaryButtonInfo.second)
        secondaryButton.setOnClickListener { secondaryButtonInfo.third() }
    }

    private data class Params(
        val context: Context,
        val isFirstSentSuccessToSalesforce: Boolean
    ) {
        /**
         * A null URI is what separates the with-app and without-app first-send states.
         */
        val scanToSalesforceUrl: Uri? = SalesforceSender.getSalesforceURI(context)
        /**
         * A first send with a URI gives FirstSalesforceUploadWithApp, and a first send with no URI
         * gives FirstSalesforceUploadWithoutApp. Any later send gives Other, whether or not a URI
         * exists.
         */
        val status: Status =
            when {
                isFirstSentSuccessToSalesforce && scanToSalesforceUrl != null -> Status.FirstSalesforceUploadWithApp(
                    scanToSalesforceUrl
                )
                isFirstSentSuccessToSalesforce && scanToSalesforceUrl == null -> Status.FirstSalesforceUploadWithoutApp
                else -> Status.Other
            }

        sealed class Status {
            data class FirstSalesforceUploadWithApp(val scanToSalesforceUrl: Uri) : Status()
            object FirstSalesforceUploadWithoutApp : Status()
            object Other : Status()
        }
    }

    private fun getMessage(params: Params): String {
        return context.getString(
            when (params.status) {
                is Params.Status.FirstSalesforceUploadWithApp -> R.string.take_the_next_step
                Params.Status.FirstSalesforceUploadWithoutApp -> R.string.take_the_next_step
                Params.Status.Other -> R.string.all_done
            }
        )
    }

    private fun getSubMessage(params: Params, uploadedCount: Int): String {
        return when (params.status) {
            is Params.Status.FirstSalesforceUploadWithApp -> context.getString(R.string.create_lead_and_contact)
            Params.Status.FirstSalesforceUploadWithoutApp -> context.getString(R.string.create_lead_and_contact)
            // The string is used as a format pattern, so an uploadedCount of 3 fills its
            // placeholder with 3.
            Params.Status.Other -> context.getString(R.string.you_uploaded_d_cards)
                .format(uploadedCount)
        }
    }

    private fun getPrimaryButtonTextIdAndAction(
        params: Params,
        actions: ContactSenderPresenter.Actions
    ): Pair<Int, () -> Unit> {
        // Binding status to a val lets the smart cast reach scanToSalesforceUrl inside the lambda.
        return when (val status = params.status) {
            is Params.Status.FirstSalesforceUploadWithApp -> R.string.check_them_in_salesforce_app to
                    { actions.openSalesforce1(status.scanToSalesforceUrl) }
            Params.Status.FirstSalesforceUploadWithoutApp -> R.string.find_out_how to
                    { actions.openUserGuide() }
            Params.Status.Other -> R.string.scan_more_cards to
                    { actions.closeActivity() }
        }
    }

    private fun getSecondaryButtonInformation(
        params: Params,
        actions: ContactSenderPresenter.Actions
    ): Triple<Boolean, Int, () -> Unit> {
        return when (params.status) {
            is Params.Status.FirstSalesforceUploadWithApp -> Triple(
                true, R.string.scan_more_cards
            ) { actions.closeActivity() }
            Params.Status.FirstSalesforceUploadWithoutApp -> Triple(
                true, R.string.scan_more_cards
            ) { actions.closeActivity() }
            // In Other the button is visible only when the URI is non-null, and a gone button
            // takes no clicks, so the !! runs only with a URI present.
            Params.Status.Other -> Triple(
                params.scanToSalesforceUrl != null, R.string.check_them_in_salesforce_app
            ) { actions.openSalesforce1(params.scanToSalesforceUrl!!) }
        }
    }
}

/*
 * Displays one tutorial page whose image and message resource ids travel in the fragment
 * arguments. newInstance packs the ids through Params.asBundle, and onCreateView unpacks them with
 * Params.fromBundle before filling the inflated layout.
 */
package net.norrilor.moonshot_one.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import net.norrilor.moonshot_one.R

class LibraryUploadTutorialContentFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Throws IllegalStateException when no arguments were set, as with a bare constructor call
        // instead of newInstance.
        val bundle = requireArguments()
        val params = Params.fromBundle(bundle)

        return inflater.inflate(R.layout.fragment_library_upload_tutorial, container, false).apply {
            findViewById<ImageView>(com.welrerio.scantosalesforce.R.id.image).setImageResource(params.imageId)
            findViewById<TextView>(R.id.message).setText(params.messageId)
        }
    }

    data class Params(@DrawableRes val imageId: Int, @StringRes val messageId: Int) {

        fun asBundle(): Bundle {
            return Bundle().apply {
                putInt(KEY_IMAGE_ID, imageId)
                putInt(KEY_MESSAGE_ID, messageId)
            }
        }

        companion object {

            private const val KEY_IMAGE_ID = "KEY_IMAGE_ID"
            private const val KEY_MESSAGE_ID = "KEY_MESSAGE_ID"

            /**
             * A missing key reads as 0, which is never a valid resource id, so this expects a
             * bundle made by asBundle.
             */
            fun fromBundle(bundle: Bundle): Params {
                return Params(
                    imageId = bundle.getInt(KEY_IMAGE_ID),
                    messageId = bundle.getInt(KEY_MESSAGE_ID),
                )
            }
        }
    }

    companion object {

        /**
         * The ids go into the arguments bundle rather than constructor parameters because the
         * arguments are kept when the fragment is recreated.
         */
        fun newInstance(@DrawableRes imageId: Int, @StringRes messageId: Int): Fragment {
            return LibraryUploadTutorialContentFragment().apply {
                arguments = Params(
                    imageId = imageId,
                    messageId = messageId,
                ).asBundle()
            }
        }
    }
}

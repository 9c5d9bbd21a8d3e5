/*
 * Shows a two-page guide in a dialog. A ViewPager2 pages through image-and-message fragments, and
 * a page-change callback swaps the Next button for the Done button on the last page. The back key
 * steps back one page, or closes the dialog on the first page. The host activity must implement
 * CallBack, which onAttach checks. Done reports onTapDone and then dismisses, and every dismissal
 * reports onDismiss.
 */
package net.norrilor.moonshot_one.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.ui.PagerIndicatorView

class Guide1DialogFragment : DialogFragment() {

    /**
     * Assigned in onAttach from the host context and used by the Done button and onDismiss, so
     * both rely on attach having run first.
     */
    private lateinit var callBack: CallBack

    class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = MAX_PAGE_COUNT

        /**
         * Position 0 gives the scan page and 1 the library page; any other position throws, so
         * these cases must match MAX_PAGE_COUNT.
         */
        override fun createFragment(position: Int): Fragment {
            val (imageId, messageId) = when (position) {
                0 -> R.drawable.guide_scan2x to R.string.scan_up_to_4_cards_n_in_one_shot
                1 -> R.drawable.guide_scan_library to R.string.guide1_library_message
                else -> throw IllegalArgumentException("$position is invalid value")
            }
            return LibraryUploadTutorialContentFragment.newInstance(imageId, messageId)
        }
    }

    /**
     * Next shows only on page 0 and Select only on page 1, so each page shows exactly one of the
     * two buttons.
     */
    private fun getNextButtonVisibility(position: Int): Int {
        return when (position) {
            0 -> View.VISIBLE
            1 -> View.GONE
            else -> throw IllegalArgumentException("$position is invalid value")
        }
    }

    private fun getSelectButtonVisibility(position: Int): Int {
        return when (position) {
            0 -> View.GONE
            1 -> View.VISIBLE
            else -> throw IllegalArgumentException("$position is invalid value")
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_library_upload_tutorial, null)

        val pager = view.findViewById<ViewPager2>(R.id.view_pager)
        pager.adapter = PagerAdapter(this@Guide1DialogFragment)
        view.findViewById<PagerIndicatorView>(R.id.pager_indicator).viewPager = pager

        val nextButton = view.findViewById<Button>(R.id.next_button)
        // Next is gone on the last page, so this increment only runs from page 0.
        nextButton.setOnClickListener { pager.currentItem += 1 }

        val selectButton = view.findViewById<Button>(R.id.select_button)
        selectButton.setText(R.string.guide1_done_button)
        selectButton.setOnClickListener {
            callBack.onTapDone()
            dismiss()
        }

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                nextButton.visibility = getNextButtonVisibility(position)
                selectButton.visibility = getSelectButtonVisibility(position)
            }
        })

        view.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }

        return androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            .setIcon(0)
            .setView(view)
            .create()
            .apply {
                // A transparent window background drops the default dialog frame so only the
                // inflated layout is drawn.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Back key goes to the previous page, or closes the dialog on the first page
                setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        when (pager.currentItem) {
                            0 -> dismiss()
                            in 1..MAX_PAGE_COUNT - 1 -> pager.currentItem --
                        }
                        // Consuming the back key-up keeps the dialog from also cancelling itself
                        // while on page 1; other keys and the key-down return false.
                        return@setOnKeyListener true
                    }
                    false
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // require throws IllegalArgumentException when the host does not implement CallBack.
        require(context is CallBack)
        callBack = context
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including Done, so the host receives onTapDone followed by
        // onDismiss.
        callBack.onDismiss()
    }

    interface CallBack {
        fun onTapDone()
        fun onDismiss()
    }

    companion object {

        /**
         * Read by the adapter's item count and the back-key range; raising it also needs new cases
         * in the three when blocks.
         */
        private const val MAX_PAGE_COUNT = 2

        fun show(fragmentManager: FragmentManager) {
            Guide1DialogFragment().show(fragmentManager, "")
        }
    }
}

/*
 * Shows a three-page photo-upload tutorial in a dialog: a ViewPager2 holds one content fragment
 * per page, and a pager indicator is bound to the same pager. A page-change callback swaps the
 * buttons so that Next shows on the first two pages and Select on the last. Select calls the
 * host's onSelectPhoto and then dismisses. The host must implement CallBack, because onAttach
 * checks for it before the dialog is built.
 */
package net.norrilor.moonshot_one.dialog

import android.app.Dialog
import android.content.Context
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

class LibraryUploadTutorialDialogFragment : DialogFragment() {
    interface CallBack {
        fun onSelectPhoto()
    }

    companion object {
        private const val MAX_PAGE_COUNT = 3

        fun show(fragmentManager: FragmentManager) {
            LibraryUploadTutorialDialogFragment().show(fragmentManager, "")
        }
    }

    /**
     * Passing the dialog fragment as owner ties the page fragments to its child fragment manager
     * and lifecycle.
     */
    class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * MAX_PAGE_COUNT must match the positions handled in createFragment and the
         * visibility functions, because any other position throws.
         */
        override fun getItemCount(): Int = MAX_PAGE_COUNT

        override fun createFragment(position: Int): Fragment {
            // Pairs of (drawable id, message string id) for each page
            val pair = when (position) {
                0 -> Pair(R.drawable.library_upload_tutorial1, R.string.library_upload_tutorial_message1)
                1 -> Pair(R.drawable.library_upload_tutorial3, R.string.library_upload_tutorial_message2)
                2 -> Pair(R.drawable.library_upload_tutorial2, R.string.library_upload_tutorial_message3)
                else -> throw IllegalArgumentException("$position is invalid value")
            }

            return LibraryUploadTutorialContentFragment.newInstance(pair.first, pair.second)
        }
    }

    /**
     * Assigned in onAttach and read only in the Select click handler, which can only run after the
     * dialog is attached.
     */
    private lateinit var callback: CallBack

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws IllegalArgumentException when the hosting context does not implement CallBack, so
        // any screen that shows this dialog must implement it.
        require(context is CallBack)
        callback = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_library_upload_tutorial, null)
        val nextButton = view.findViewById<Button>(R.id.next_button)
        val selectButton = view.findViewById<Button>(R.id.select_button)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager).apply {
            adapter = PagerAdapter(this@LibraryUploadTutorialDialogFragment)
        }

        view.findViewById<PagerIndicatorView>(R.id.pager_indicator).apply {
            this.viewPager = viewPager
        }

        nextButton.setOnClickListener {
            // Next is GONE on the last page, so this increment is only reachable from pages 0 and
            // 1.
            viewPager.currentItem += 1
        }

        selectButton.setOnClickListener {
            callback.onSelectPhoto()
            dismiss()
        }

        // Keeps the buttons in step with the page. For example, selecting position 2 hides Next
        // and shows Select, and going back to 1 reverses that.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                nextButton.visibility = getNextButtonVisibility(position)
                selectButton.visibility = getSelectButtonVisibility(position)
            }
        })

        view.findViewById<View>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        return androidx.appcompat.app.AlertDialog.Builder(requireActivity()).apply {
            // An icon id of 0 means no icon is shown.
            setIcon(0)
            setView(view)
        }.create().also {
            // Clears the window background so only the inflated layout's own background is drawn;
            // window is nullable, hence the safe call.
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Back key steps back through the pages, closing the dialog on the first one
            it.setOnKeyListener { dialogInterface, keyCode, event ->
                when (keyCode) {
                    // Only key-up acts and returns true, which consumes it so the dialog's default
                    // back handling doesn't also run; key-down returns false.
                    KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                        // Traced: from page 2 back goes to 1, from 1 to 0, and from 0 it
                        // dismisses.
                        when (viewPager.currentItem) {
                            0 -> dismiss()
                            in 1 until MAX_PAGE_COUNT -> viewPager.currentItem -= 1
                        }
                        true
                    } else {
                        false
                    }

                    else -> false
                }
            }
        }
    }

    /**
     * Together with getSelectButtonVisibility this gives exactly one visible button on each page.
     */
    private fun getNextButtonVisibility(position: Int) = when (position) {
        0, 1 -> View.VISIBLE
        2 -> View.GONE
        else -> throw IllegalArgumentException("$position is invalid value")
    }

    private fun getSelectButtonVisibility(position: Int) = when (position) {
        0, 1 -> View.GONE
        2 -> View.VISIBLE
        else -> throw IllegalArgumentException("$position is invalid value")
    }
}

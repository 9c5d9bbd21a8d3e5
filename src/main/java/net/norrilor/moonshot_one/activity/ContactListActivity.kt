/*
 * Shows the stored contacts as a list that can be filtered and sorted, and opens a detail screen
 * for the chosen entry. Every redraw goes through refreshList: it reads the saved sort index and
 * the filter field's text, passes both to the view model, and then shows or hides the empty view,
 * the list, the more button and the filter field. ContactList.read reloads the contacts on create,
 * on resume and when a detail screen returns RESULT_OK. The adapter reports taps and deletes
 * through callbacks set in onCreate. The screen closes itself on resume if the sender is not
 * authed.
 */
package net.norrilor.moonshot_one.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.contactDetail.ContactDetailActivity
import net.norrilor.moonshot_one.contactlist.ContactHistoryViewModel
import net.norrilor.moonshot_one.contactlist.ContactList
import net.norrilor.moonshot_one.contactlist.ContactListAdapter
import net.norrilor.moonshot_one.contactlist.ContactListItem
import net.norrilor.moonshot_one.contactlist.DisplayContactList
import net.norrilor.moonshot_one.extensions.checkAllMatched
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetInt
import net.norrilor.moonshot_one.misc.preferenceSetInt
import net.norrilor.moonshot_one.sender.ContactSender

class ContactListActivity : AppCompatActivity() {

    /**
     * Created on first use, and passed to the adapter on the next line, so the list and this
     * activity share one instance.
     */
    private val viewModel by lazy { ContactHistoryViewModel() }
    private val adapter by lazy { ContactListAdapter(this, viewModel) }
    /**
     * Filter text from the last refresh. A search is logged only when the text goes from empty to
     * non-empty: typing "ab" logs once, with "a".
     */
    private var previousFilterText: String = ""

    /**
     * Only contact ids belong on this screen, so a job id throws. After the delete, refreshList
     * applies the sort and the filter again.
     */
    private fun onDelete(it: ContactListItem.ItemId) {
        when (it) {
            is ContactListItem.ItemId.ContactId -> {
                viewModel.deleteItem(it, this)
            }
            is ContactListItem.ItemId.JobId -> {
                throw IllegalStateException("JobId should not appear on ContactListActivity")
            }
        }.checkAllMatched
        refreshList()
    }

    private fun onSelect(it: ContactListItem.ItemId) {
        when (it) {
            is ContactListItem.ItemId.ContactId -> {
                val intent = ContactDetailActivity.createIntent(this, it.id)
                // Request code 0 is never checked; onActivityResult reacts to any RESULT_OK.
                startActivityForResult(intent, 0)
            }
            is ContactListItem.ItemId.JobId -> {
                throw IllegalStateException("JobId should not appear on ContactListActivity")
            }
        }.checkAllMatched
    }

    private fun refreshList() {
        // The stored int is used as a position in SortBy.values(), with 0 (the first constant) by
        // default. sorting saves by.value, so each value has to equal its constant's position.
        val sort = DisplayContactList.SortBy.values()[preferenceGetInt(this, PreferenceKey.sort, 0)]
        val filterField = this.findViewById<EditText>(R.id.filterTextField)
        val filterText = filterField.text.toString()
        viewModel.setSort(sort, this)
        viewModel.updateFilter(filterText, this)
        // This checks all loaded contacts, while the next line checks only what is left after the
        // filter. With 5 contacts and a filter that matches none, the empty view shows and the
        // filter field stays visible so the text can still be edited.
        val isContactListEmpty = ContactList.items.isEmpty()
        // The !! requires that the view model's items already hold a value once updateFilter has
        // run.
        val isVisibleContactListEmpty = viewModel.items.value!!.isEmpty()
        this.findViewById<LinearLayout>(R.id.emptyView).visibility =
            if (isVisibleContactListEmpty) View.VISIBLE else View.GONE
        this.findViewById<RecyclerView>(R.id.contact_list).visibility =
            if (isVisibleContactListEmpty) View.GONE else View.VISIBLE
        // The more button appears only when there are no contacts at all.
        this.findViewById<Button>(R.id.moreButton).visibility =
            if (isContactListEmpty) View.VISIBLE else View.GONE
        this.findViewById<EditText>(R.id.filterTextField).visibility =
            if (isContactListEmpty) View.GONE else View.VISIBLE

        // With no contacts at all, the label shows the layout's text. Otherwise an empty view means
        // the filter matched nothing.
        if (!isContactListEmpty)
            this.findViewById<TextView>(R.id.noneLabel).text = getString(R.string.no_matching_results_found)
        else
            this.findViewById<TextView>(R.id.noneLabel).text = getString(R.string.no_contacts)

        val textLength = filterText.length
        if (previousFilterText.isEmpty() && textLength > 0) {
            Analytics.log("action_search_contact_list", mapOf("search_text" to filterText))
        }
        previousFilterText = filterText
    }


    /**
     * Saving the choice before refreshing makes the sort apply now and after a restart.
     */
    private fun sorting(by: DisplayContactList.SortBy) {
        val context = this
        preferenceSetInt(context, PreferenceKey.sort, by.value)
        refreshList()
    }

    /**
     * Every way out of the screen goes through here, so viewModel.onFinish runs for the home
     * button, the more button and the unauthed check in onResume.
     */
    override fun finish() {
        viewModel.onFinish()
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val context = this
            ContactList.read(context)
            refreshList()
        }
    }

    /**
     * Both touch listeners return false, so the views still handle the touch as usual after the
     * cursor or keyboard change.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_button_close)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Each edit of the filter runs refreshList again.
        this.findViewById<EditText>(R.id.filterTextField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                refreshList()
            }
        })
        // Touching the filter shows the cursor again after the list touch or onResume hid it.
        this.findViewById<EditText>(R.id.filterTextField).setOnTouchListener { v, event ->
            this.findViewById<EditText>(R.id.filterTextField).isCursorVisible = true
            false
        }
        // Touching the list hides the keyboard and the filter cursor
        this.findViewById<RecyclerView>(R.id.contact_list).setOnTouchListener { v, event ->
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(this.findViewById<EditText>(R.id.filterTextField).windowToken, 0)
            this.findViewById<EditText>(R.id.filterTextField).isCursorVisible = false
            false
        }
        // The callbacks are set before the adapter is attached to the list.
        adapter.onSelectCallBack = ContactListAdapter.OnSelectCallBack { onSelect(it) }
        adapter.onDeleteCallBack = ContactListAdapter.OnDeleteCallBack { onDelete(it) }
        this.findViewById<RecyclerView>(R.id.contact_list).adapter = adapter

        // No refresh happens here; onResume runs after onCreate and calls refreshList.
        ContactList.read(this)
        Analytics.log("show_contact_list")
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort_by_name -> {
                Analytics.log("action_contact_list_sort", mapOf("type" to "sort_by_name"))
                sorting(DisplayContactList.SortBy.NAME)
                return true
            }
            R.id.sort_by_company -> {
                Analytics.log("action_contact_list_sort", mapOf("type" to "sort_by_company"))
                sorting(DisplayContactList.SortBy.COMPANY)
                return true
            }
            R.id.sort_by_date -> {
                Analytics.log("action_contact_list_sort", mapOf("type" to "sort_by_date"))
                sorting(DisplayContactList.SortBy.DATE)
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        val authed = ContactSender.getInstance(this).isAuthed
        // The screen closes before any views are touched when the sender is not authed.
        if (!authed) {
            finish()
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        this.findViewById<EditText>(R.id.filterTextField).isCursorVisible = false
        ContactList.read(this)
        refreshList()

    }

    /**
     * Closes the screen; the view argument is not used.
     */
    fun tapMoreButton(view: View) {
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ContactListActivity::class.java)
        }
    }

}

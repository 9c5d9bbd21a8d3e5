/*
 * Edits one text passed in through the "text" extra and hands the edited text back to the caller.
 * onCreate fills the EditText from that extra, and the soft keyboard follows the field's focus,
 * opening on each resume and closing on pause. Either the home button or the save item packs the
 * current text under the same "text" key, sets result code DONE and finishes.
 */
package net.norrilor.moonshot_one.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R

class NoteEditActivity : AppCompatActivity()  {
    
    companion object {
        /**
         * Result code sent with the edited text; a caller that checks for RESULT_OK instead of
         * this value will not see the save.
         */
        const val DONE = 999
    }
    
    /**
     * Looks the EditText up again on each call, so it only works once setContentView has run.
     */
    @SuppressLint("WrongConstant")
    private fun showKeyBoard(show: Boolean) {
        val textView = findViewById<EditText>(R.id.textView)
        val imm = textView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (show) imm?.showSoftInput(textView, InputMethodManager.SHOW_FORCED) else imm?.hideSoftInputFromWindow(textView.windowToken, 0)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        supportActionBar?.title = getString(R.string.label_description)
        
        setContentView(R.layout.activity_note_edit)
        
        findViewById<EditText>(R.id.textView).setText(this.intent.getStringExtra("text"))
        
        findViewById<EditText>(R.id.textView).setOnFocusChangeListener { _, hasFocus ->
            this.showKeyBoard(hasFocus)
        }
        return
    }
    
    override fun onPause() {
        super.onPause()
        this.showKeyBoard(false)
        
        return
    }
    
    override fun onResume() {
        super.onResume()
        // The explicit showKeyBoard call covers a field that already holds focus, where
        // requestFocus fires no focus change.
        findViewById<EditText>(R.id.textView).requestFocus()
        this.showKeyBoard(true)
        
        return
    }
    
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.edit, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        
        return when (item.itemId) {
            // Home and save share one branch, so leaving through the up button also returns the
            // text rather than discarding it.
            android.R.id.home,
            R.id.action_saveChanges -> {
                this.showKeyBoard(false)
                
                
                val intent = Intent()
                intent.putExtra("text", findViewById<EditText>(R.id.textView)?.text.toString())
                setResult(DONE, intent)
                finish()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The back key skips super.onKeyDown and is reported as not handled; leaving through
            // the action bar is the path that delivers a result.
            KeyEvent.KEYCODE_BACK -> {
                false
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}

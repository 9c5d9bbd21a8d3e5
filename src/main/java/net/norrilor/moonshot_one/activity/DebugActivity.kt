/*
 * A debug screen that shows the Firebase instance ID and messaging token and copies them to the
 * clipboard. It also has a button that resets stored preferences and deletes all OCR jobs and
 * unsent contacts. setMessage runs once at once, with an empty token, and again when the token
 * request completes. Hilt injects the two DAO fields during super.onCreate, before the button can
 * use them.
 */
package net.norrilor.moonshot_one.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dorviria.utils.extensions.onClick
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceSetBool
import net.norrilor.moonshot_one.misc.preferenceSetInt
import net.norrilor.moonshot_one.repository.CommonPreference
import net.norrilor.moonshot_one.repository.CommonPreferenceImpl
import net.norrilor.moonshot_one.repository.room.OCRJobDao
import net.norrilor.moonshot_one.repository.room.UnsentContactEntityDao

@AndroidEntryPoint
class DebugActivity : Hilt_DebugActivity() {

    /**
     * Built on first use, which is inside the button click, after the activity is attached as a
     * Context.
     */
    private val commonPreference: CommonPreference by lazy { CommonPreferenceImpl(this) }

    /**
     * Stays empty until the Firebase instance ID task completes.
     */
    private var token: String = ""

    /**
     * Each call rebuilds the text, shows it, copies it to the clipboard and shows a toast, so this
     * happens twice per onCreate.
     */
    private fun setMessage() {
        var message = ""
        message += "Firebase Instance ID\n"
        message += Analytics.getFirInstanceID()
        message += "\n\nFirebase token\n"
        message += token

        val textView = findViewById<TextView>(R.id.statusTextView)
        textView.text = message

        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", message)
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(this, "copied to clipboard this message", Toast.LENGTH_LONG).show()
    }

    @Inject
    lateinit var ocrJobDao: OCRJobDao

    @Inject
    lateinit var unsentContactEntityDao: UnsentContactEntityDao

    /**
     * Both tables are cleared on the IO dispatcher, one after the other, off the main thread.
     */
    suspend fun deleteAllOCRJobs() = withContext(Dispatchers.IO) {
        ocrJobDao.deleteAll()
        unsentContactEntityDao.deleteAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val button = findViewById<Button>(R.id.button)
        // Resets the stored app state and deletes pending jobs
        button.onClick {
            // Clears the tutorial, survey and sent-count flags, so the app behaves as on first use
            // after a restart.
            preferenceSetBool(this@DebugActivity, PreferenceKey.did_tutorial, false)
            commonPreference.reset()
            preferenceSetInt(this@DebugActivity, PreferenceKey.sent_success_count, 0)
            preferenceSetBool(this@DebugActivity, PreferenceKey.did_show_survey, false)
            preferenceSetBool(this@DebugActivity, PreferenceKey.dont_show_did_send, false)
            deleteAllOCRJobs()
            Toast.makeText(this@DebugActivity, "please restart", Toast.LENGTH_LONG).show()
        }
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // A failed task has no result to read, so it shows an empty token.
                token = (if (task.isSuccessful) task.result?.token else null) ?: ""
                setMessage()
            }
        })
        // Shows the instance ID at once; the token line stays empty until the listener above runs.
        setMessage()
    }
}

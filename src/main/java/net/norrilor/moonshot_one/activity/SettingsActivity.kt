/*
 * Shows the app's options: each listed switch reads its boolean from the common preferences and
 * writes it back on every toggle. One button opens the OCR language screen, and logout clears the
 * sender's auth and closes the screen.
 */
package net.norrilor.moonshot_one.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetBool
import net.norrilor.moonshot_one.misc.preferenceSetBool
import net.norrilor.moonshot_one.sender.ContactSender

class SettingsActivity : AppCompatActivity() {

    /**
     * Each switch, the preference it writes and the default its reader uses.
     */
    private val switches = arrayOf(
        Triple(R.id.normalizeNameSwitch, PreferenceKey.normalize_name, true),
        Triple(R.id.normalizeCompanySwitch, PreferenceKey.normalize_company, false),
        Triple(R.id.adssplitGoogleSwitch, PreferenceKey.adssplit_google, false),
        Triple(R.id.adssplitShortstateSwitch, PreferenceKey.adssplit_shortstate, false),
        Triple(R.id.appendixDateSwitch, PreferenceKey.appendix_date, false),
        Triple(R.id.appendixLocationSwitch, PreferenceKey.appendix_location, false),
        Triple(R.id.shouldAddDeviceContactSwitch, PreferenceKey.should_add_device_contact, false),
        Triple(R.id.usePositionSeparationSwitch, PreferenceKey.use_position_separation, false),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings_title)

        // Opens the OCR language picker as a separate screen; nothing is read back from it here.
        findViewById<Button>(R.id.ocrLanguageButton).setOnClickListener {
            startActivity(Intent(this, OCRLanguageActivity::class.java))
        }

        for ((id, key, default) in switches) {
            val switch = findViewById<Switch>(id)
            // Set before the listener is attached, so loading the stored state does not write it
            // back.
            switch.isChecked = preferenceGetBool(this, key, default)
            // Each toggle is saved at once with apply, so nothing needs saving when the screen
            // closes.
            switch.setOnCheckedChangeListener { _, isChecked ->
                preferenceSetBool(this, key, isChecked)
            }
        }

        val logoutButton = findViewById<Button>(R.id.logoutButton)
        // Read once here; the button does not update if the auth changes while the screen is open.
        logoutButton.isEnabled = ContactSender.getInstance(this).isAuthed
        logoutButton.setOnClickListener {
            // Removes the stored auth and closes settings without asking for confirmation.
            ContactSender.getInstance(this).removeAuth()
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes settings, returning to whichever screen opened it.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

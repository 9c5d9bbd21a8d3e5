/*
 * Receives a launch through a URL and forwards its data URI, as an ACTION_VIEW intent, to the
 * screen chosen by the shared currentTarget, then closes itself.
 */
package net.norrilor.moonshot_one.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.contactSender.ContactSenderActivity

class URLSchemeActivity : AppCompatActivity() {
    
    enum class Target {
        contactSender,
        login
    }

    companion object {
        /**
         * Shared state read on each launch; it starts as contactSender, and other code may switch
         * it to login.
         */
        var currentTarget = Target.contactSender
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = if (currentTarget == Target.contactSender) {
            Intent(this, ContactSenderActivity::class.java)
        } else if (currentTarget == Target.login) {
            Intent(this, LoginActivity::class.java)
        } else {
            return
        }
        val urlScheme = this.getIntent()
        intent.data = urlScheme.data

        intent.action = Intent.ACTION_VIEW
        this.startActivity(intent)
        // Finishing keeps this screen off the back stack.
        this.finish()
    }
}

/*
 * Keeps the login domain in the preferences and marks URLSchemeActivity's target before the
 * browser opens. When a redirect arrives, in onCreate or onNewIntent, its URI goes to the sender.
 * The sender's didExecute callback then closes the screen or shows the error.
 */
package net.norrilor.moonshot_one.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.repository.SalesforceLoginInfoPreferenceImpl
import net.norrilor.moonshot_one.sender.ExecuteResultError
import net.norrilor.moonshot_one.sender.salesforce.SalesforceSender

/**
 * Salesforce login screen: opens the sign-in page of the login domain (production or sandbox, as
 * the preferences hold) in a Custom Tab; the redirect comes back through URLSchemeActivity as a
 * VIEW intent with the code.
 */
class LoginActivity : AppCompatActivity() {

    private val sender by lazy { SalesforceSender(this) }
    private val loginInfo by lazy { SalesforceLoginInfoPreferenceImpl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val domain = findViewById<EditText>(R.id.login_domain)
        domain.setText(loginInfo.loginDomain)
        // Success returns RESULT_OK to the caller; a cancelled attempt stays silent and keeps the
        // screen open.
        sender.didExecute = { result ->
            if (result.code == ExecuteResultError.SUCCESS) {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (result.code != ExecuteResultError.CANCELLED) {
                Toast.makeText(this, result.message ?: getString(R.string.salesforce_login_failed), Toast.LENGTH_LONG).show()
            }
        }
        findViewById<Button>(R.id.login_button).setOnClickListener {
            // A blank or whitespace-only field is replaced by the default domain string before it
            // is stored.
            loginInfo.loginDomain = domain.text.toString().trim().ifEmpty { getString(R.string.salesforce_com_lastdomain) }
            // Set before launching, so the target already reads login when the redirect comes
            // back.
            URLSchemeActivity.currentTarget = URLSchemeActivity.Target.login
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(sender.loginURL))
        }
        // An activity started directly by the redirect handles it here; a running one gets it
        // through onNewIntent instead.
        openURL(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openURL(intent)
    }

    private fun openURL(intent: Intent?) {
        val data = intent?.data
        // Only a VIEW intent with data is a redirect; an ordinary launch intent is ignored.
        if (intent?.action == Intent.ACTION_VIEW && data != null) {
            URLSchemeActivity.currentTarget = URLSchemeActivity.Target.contactSender
            sender.openURL(data)
        }
    }
}

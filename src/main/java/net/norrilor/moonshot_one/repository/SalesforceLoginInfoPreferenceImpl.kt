/*
 * Persists the Salesforce login details in the store returned by tokenPreference, with one wrapper
 * per property under a fixed string key. Every accessor delegates to its wrapper, so reads and
 * writes go directly to that store. The defaults passed are empty strings for the text values and
 * false for isSandbox.
 */
package net.norrilor.moonshot_one.repository

import android.content.Context
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.BooleanPreference
import net.norrilor.moonshot_one.misc.StringPreference
import net.norrilor.moonshot_one.tokenPreference

class SalesforceLoginInfoPreferenceImpl(context: Context) : SalesforceLoginInfoPreference {
    private val sharedPreferences = context.tokenPreference()
    private val instanceUrlPreference = StringPreference(sharedPreferences, "instance_url", "")
    private val organizationIdPreference =
        StringPreference(sharedPreferences, "organization_id", "")
    private val userIdPreference = StringPreference(sharedPreferences, "user_id", "")
    private val infoNamePreference = StringPreference(sharedPreferences, "info_name", "")
    private val organizationTypePreference =
        StringPreference(sharedPreferences, "organization_type", "")
    private val isSandboxPreference = BooleanPreference(sharedPreferences, "is_sandbox", false)
    /**
     * The login domain default comes from a string resource, read once when this object is
     * constructed.
     */
    private val loginDomainPreference = StringPreference(
        sharedPreferences,
        "login_domain",
        context.getString(R.string.salesforce_com_lastdomain)
    )

    override var instanceUrl by instanceUrlPreference
    override var organizationId by organizationIdPreference
    override var userId by userIdPreference
    override var infoName by infoNamePreference
    override var organizationType by organizationTypePreference
    override var isSandbox by isSandboxPreference
    override var loginDomain by loginDomainPreference
}

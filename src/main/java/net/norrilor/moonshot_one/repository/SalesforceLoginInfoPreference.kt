/*
 * Holds the stored Salesforce sign-in details: instance, organization, user, sandbox flag and
 * login domain.
 */
package net.norrilor.moonshot_one.repository

interface SalesforceLoginInfoPreference {
    var instanceUrl: String
    var organizationId: String
    var userId: String
    var infoName: String
    var organizationType: String
    var isSandbox: Boolean
    var loginDomain: String
}

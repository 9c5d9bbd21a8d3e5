/*
 * Error reply holding status, message and category, each of them nullable.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotError(
    val status: String?,
    val message: String?,
    val category: String?
)

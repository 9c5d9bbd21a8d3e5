/*
 * Token refresh result; snake_case names match JSON keys, all kept as strings.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class RefreshResponse(
    val access_token: String,
    val instance_url: String,
    val id: String,
    val issued_at: String
)

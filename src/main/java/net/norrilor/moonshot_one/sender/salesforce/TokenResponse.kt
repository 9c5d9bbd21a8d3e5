/*
 * Typed result of getToken, carrying the tokens, their type and the instance URL.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class TokenResponse(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val instance_url: String,
    val id: String,
    val issued_at: String
)

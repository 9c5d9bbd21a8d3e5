/*
 * Nullable token reply fields covering tokens, expiry, status, message and request identifiers.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotTokenResponse(
    val access_token: String?,
    val refresh_token: String?,
    val expires_in: Int?,
    val status: String?,
    val message: String?,
    val correlationId: String?,
    val requestId: String?
)

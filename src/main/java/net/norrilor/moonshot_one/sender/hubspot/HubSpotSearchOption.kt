/*
 * Body for searchCompany: a result limit plus options mapping each key to several values.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotSearchOption(
    val limit: Int,
    val requestOptions: Map<String, List<String>>
)

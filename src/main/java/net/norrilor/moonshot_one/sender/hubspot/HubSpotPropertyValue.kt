/*
 * One property name with its string value, listed inside HubSpotProperties.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotPropertyValue(
    val property: String,
    val value: String
)

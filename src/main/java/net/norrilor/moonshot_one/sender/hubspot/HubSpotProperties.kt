/*
 * Wraps the property-value pairs sent as the createContact request body.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubSpotProperties(val properties: List<HubSpotPropertyValue>)

/*
 * Body for createEngagement, made of loose maps for engagement details, associations, attachments
 * and metadata.
 */
package net.norrilor.moonshot_one.sender.hubspot

data class HubspotEngagement(
    val engagement: Map<String, Any>,
    val associations: Map<String, Any>,
    val attachments: List<Map<String, Any>>,
    val metadata: Map<String, String>
)

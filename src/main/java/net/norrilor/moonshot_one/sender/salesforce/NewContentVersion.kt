/*
 * Holds path, title and data for a new file version, named as fields.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class NewContentVersion(val PathOnClient: String,
                             val Title: String,
                             val VersionData: String)

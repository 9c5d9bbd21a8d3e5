/*
 * Holds a ContentDocumentId, named exactly as the JSON field it maps to.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class ContentVersion(val ContentDocumentId: String)

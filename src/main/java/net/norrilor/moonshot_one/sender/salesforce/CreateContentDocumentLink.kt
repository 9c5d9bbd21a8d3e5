/*
 * Link request tying a document to an entity; ShareType defaults to "v" unless given.
 */
package net.norrilor.moonshot_one.sender.salesforce

data class CreateContentDocumentLink(val ContentDocumentId: String,
                                     val LinkedEntityId: String,
                                     val ShareType: String = "v")

package net.norrilor.moonshot_one.sender.salesforce

/**
 * Representation to receive error messages
 */
data class SalesforceError(
    val message: String?,
    val errorCode: String
)

package net.norrilor.moonshot_one.sender.salesforce

/**
 * Prefix of the custom field names
 */

const val NAMESPACE = "sansancard__"

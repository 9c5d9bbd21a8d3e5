package net.norrilor.moonshot_one.misc

import net.norrilor.moonshot_one.isJapanese

interface Person {
    val firstName: String
    val lastName: String

    /**
     * Family name first on Japanese devices ("山田 太郎"), given name first otherwise ("John Smith");
     * an empty part is left out.
     */
    val localizedFullName: String
        get() = (if (isJapanese()) listOf(lastName, firstName) else listOf(firstName, lastName))
            .filter { it.isNotEmpty() }.joinToString(" ")
}

package net.norrilor.moonshot_one

/**
 * Features of this build that screens check before showing them.
 */
interface AppConfig {
    val isEnablePositionSeparation: Boolean
}

package net.norrilor.moonshot_one

class AppConfigImpl : AppConfig {
    // Settings offers the position-separation switch, so the department field is shown for it.
    override val isEnablePositionSeparation: Boolean = true
}

/*
 * Declares the app-wide settings as readable and writable flags and counters, plus reset() to
 * clear some of them.
 */
package net.norrilor.moonshot_one.repository

interface CommonPreference {
    var isDisplayedPinchGuide: Boolean
    var shouldAppendDate: Boolean
    var shouldAppendLocation: Boolean
    var sentSuccessCount: Int
    var isLibraryUploadTutorialDisplayed: Boolean
    var guideSequence: Int
    var shouldAddDeviceContact: Boolean

    var usePositionSeparation: Boolean

    fun reset()
}

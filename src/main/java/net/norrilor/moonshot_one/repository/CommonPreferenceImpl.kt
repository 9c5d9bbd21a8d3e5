/*
 * Backs each CommonPreference property with persisted storage obtained from the context. Five
 * properties are delegated to BooleanPreference or IntPreference wrappers that share one store and
 * are keyed by PreferenceKey names. The other three call the preferenceGet and preferenceSet
 * helpers with the context on every access. Reads and writes therefore go straight to storage, and
 * this object keeps no cached copy.
 */
package net.norrilor.moonshot_one.repository

import android.content.Context
import net.norrilor.moonshot_one.misc.BooleanPreference
import net.norrilor.moonshot_one.misc.IntPreference
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.commonPreference
import net.norrilor.moonshot_one.misc.preferenceGetBool
import net.norrilor.moonshot_one.misc.preferenceGetInt
import net.norrilor.moonshot_one.misc.preferenceSetBool
import net.norrilor.moonshot_one.misc.preferenceSetInt

/**
 * As a data class, its equality and hashCode rest only on the context, not on any stored values.
 */
data class CommonPreferenceImpl(
    private val context: Context
) : CommonPreference {
    private val sharedPreference = commonPreference(context)
    private val isDisplayedPinchGuidePreference = BooleanPreference(
        sharedPreference,
        PreferenceKey.is_displayed_pinch_guide.name,
        false
    )
    private val shouldAppendDatePreference = BooleanPreference(
        sharedPreference,
        PreferenceKey.appendix_date.name,
        false
    )
    private val shouldAppendLocationPreference = BooleanPreference(
        sharedPreference,
        PreferenceKey.appendix_location.name,
        false
    )
    private val sentSuccessCountPreference = IntPreference(
        sharedPreference,
        PreferenceKey.sent_success_count.name,
        0
    )
    private val shouldAddDeviceContactPreference = BooleanPreference(
        sharedPreference,
        PreferenceKey.should_add_device_contact.name,
        false
    )

    /**
     * Property delegation forwards each get and set to the matching wrapper built above.
     */
    override var isDisplayedPinchGuide: Boolean by isDisplayedPinchGuidePreference
    override var shouldAppendDate: Boolean by shouldAppendDatePreference
    override var shouldAppendLocation: Boolean by shouldAppendLocationPreference
    override var sentSuccessCount: Int by sentSuccessCountPreference
    override var shouldAddDeviceContact: Boolean by shouldAddDeviceContactPreference

    override var guideSequence: Int
        get() = preferenceGetInt(
            context,
            PreferenceKey.guide_sequence
        )
        set(value) = preferenceSetInt(
            context,
            PreferenceKey.guide_sequence,
            value
        )

    override var usePositionSeparation: Boolean
        get() = preferenceGetBool(
            context,
            PreferenceKey.use_position_separation
        )
        set(value) = preferenceSetBool(
            context,
            PreferenceKey.use_position_separation,
            value
        )

    /**
     * Unlike the two helper-backed properties above, this one passes an explicit false default to
     * the getter.
     */
    override var isLibraryUploadTutorialDisplayed: Boolean
        get() = preferenceGetBool(
            context,
            PreferenceKey.is_library_upload_tutorial_displayed,
            false
        )
        set(value) = preferenceSetBool(
            context,
            PreferenceKey.is_library_upload_tutorial_displayed,
            value
        )

    /**
     * Clears only the tutorial and guide progress. The date, location and contact flags, the
     * success counter and position separation keep their values.
     */
    override fun reset() {
        isLibraryUploadTutorialDisplayed = false
        guideSequence = 0
        isDisplayedPinchGuide = false
    }
}

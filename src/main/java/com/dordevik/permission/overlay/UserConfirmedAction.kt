package com.dordevik.permission.overlay

import android.app.Activity

/**
 * Invoked when the user confirms the overlay hint.
 */
object UserConfirmedAction : (Activity) -> Unit {
    /**
     * Confirming the hint only opens the overlay settings from the given activity.
     */
    override fun invoke(activity: Activity) {
        OverlaySettingsOpener.open(activity)
    }
}

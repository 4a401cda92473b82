package de.cyverix.app.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants

/**
 * Root view of the environment_dialog layout, which DebugActivity shows in its environment switch
 * dialog. The radio button of the current environment starts checked; checking another one asks
 * the DebugActivity to switch to it.
 */
class EnvironmentSwitchDialog(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        val debugActivity = context as DebugActivity
        val radioGroup = findViewById<RadioGroup>(R.id.radio_btn_grp)
        when (debugActivity.settingsStorage.currentEnvironment) {
            AppConstants.AppEnvironmentEnum.TEST -> radioGroup.check(R.id.radio_btn_test)
            AppConstants.AppEnvironmentEnum.STAGE -> radioGroup.check(R.id.radio_btn_stage)
            AppConstants.AppEnvironmentEnum.PROD -> radioGroup.check(R.id.radio_btn_prod)
            null -> radioGroup.clearCheck()
        }
        // Registered after the initial check, so only the user's choice triggers a switch.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_btn_test -> debugActivity.switchEnvironmentIfNeeded(AppConstants.AppEnvironmentEnum.TEST)
                R.id.radio_btn_stage -> debugActivity.switchEnvironmentIfNeeded(AppConstants.AppEnvironmentEnum.STAGE)
                R.id.radio_btn_prod -> debugActivity.switchEnvironmentIfNeeded(AppConstants.AppEnvironmentEnum.PROD)
            }
        }
    }
}

/*
 * Calls back into the fragment on every radio selection change so it can re-evaluate which form
 * buttons are enabled.
 */
package jp.co.aldedor.smilestand.fragment

import android.widget.RadioGroup

/**
 * RadioGroupのListener
 */
internal class EnableButtonsListener(
    val fragment: UserProfileEditFragment
) : RadioGroup.OnCheckedChangeListener {

    /**
     * {@inheritDoc}
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        fragment.setEnableButtons()
    }
}

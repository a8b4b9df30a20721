/*
 * Keeps the SMS and OK buttons of the punishment screen in step with one checkable control. Both
 * are enabled while it is checked and disabled again when it is unchecked.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.CompoundButton;

class PunishmentCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HomeIllegalPunishmentActivity activity;

    PunishmentCheckListener(final HomeIllegalPunishmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        activity.smsButton.setEnabled(isChecked);
        activity.okButton.setEnabled(isChecked);
    }
}

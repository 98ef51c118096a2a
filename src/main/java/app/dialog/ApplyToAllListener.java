/*
 * Copies the apply-to-all checkbox state into BoostDialog.applyToAll, which ApplyClickListener
 * passes to applyChanges when OK is tapped.
 */
package app.dialog;

import android.widget.CompoundButton;

class ApplyToAllListener implements CompoundButton.OnCheckedChangeListener {
    final BoostDialog dialog;

    ApplyToAllListener(BoostDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.applyToAll=isChecked;
    }
}

/*
 * Forwards an OK tap to BoostDialog.applyChanges, passing the shared BoostCardAdapter.instance and
 * the dialog's current applyToAll flag.
 */
package app.dialog;

import android.view.View;

import app.ringtone.adapter.BoostCardAdapter;

class ApplyClickListener implements View.OnClickListener {
    final BoostDialog dialog;

   ApplyClickListener(BoostDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onClick(View v) {
        dialog.applyChanges(BoostCardAdapter.instance,dialog.applyToAll);
    }
}

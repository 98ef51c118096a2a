package app.dialog;

import android.view.View;

/**
 * Cancel handler. It acts on dialog.self, which is only set once onCreate() has run.
 */
class CancelClickListener implements View.OnClickListener {
    final BoostDialog dialog;

    CancelClickListener(BoostDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onClick(View v) {
        dialog.self.dismiss();
    }
}

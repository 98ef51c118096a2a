package app.dialog;

import android.view.View;

/**
 * Cancel handler. It uses dialog.self, which is set only in onCreate().
 */
class MailCancelListener implements View.OnClickListener {
    final MailDialog dialog;

    MailCancelListener(MailDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onClick(View v) {
        dialog.self.dismiss();
    }
}

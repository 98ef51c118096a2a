package app.dialog;

import android.content.Intent;
import android.view.View;

/**
 * OK handler. Sends the chosen subject and the typed text through ACTION_SEND to the feedback
 * address; the dialog stays open.
 */
class MailOkListener implements View.OnClickListener {
    final MailDialog dialog;

    MailOkListener(MailDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onClick(View v) {
        String mailText=dialog.contentField.getText().toString();
        String subj=dialog.subjectSpinner.getSelectedItem().toString();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@app.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailText);

        dialog.startActivity(emailIntent);
    }
}

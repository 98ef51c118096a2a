/*
 * Shows a feedback form and hands the message to an email app. When OK is pressed, the text from
 * the edit field and the selected subject from the spinner go into a text/plain ACTION_SEND intent
 * with a fixed recipient. Cancel dismisses the dialog through _THIS, which onCreate sets before
 * the dialog is built.
 */
package box.media.audiator.diag;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import box.media.audiator.audio.mp3.video.convert.pro.R;

public class DialogMail extends DialogFragment
        implements View.OnClickListener {

    DialogMail _THIS;
    Button btnOk,btnCnc;
    View rootView;
    Spinner spin_sub;
    EditText diagMailContent;


    /**
     * Needs no arguments, because the dialog holds no per-call data.
     */
    public static DialogMail getInstance() {
        return new DialogMail();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_mail, null);


        btnOk=(Button) rootView.findViewById(R.id.ok);
        btnCnc=(Button) rootView.findViewById(R.id.cnc);

        diagMailContent=(EditText) rootView.findViewById(R.id.diagMailContent);
        spin_sub=(Spinner) rootView.findViewById(R.id.spin_sub);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailText=diagMailContent.getText().toString();
                // toString is called on the selected item directly, so the subject spinner must
                // have an item selected.
                String subj=spin_sub.getSelectedItem().toString();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@app.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailText);

                // startActivity throws ActivityNotFoundException when no installed app accepts
                // ACTION_SEND. The dialog stays open after the email app is launched.
                startActivity(emailIntent);

            }
        });

        btnCnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _THIS.dismiss();
            }
        });


        builder.setView(rootView);
        return builder.create();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _THIS = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}

package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import box.media.audiator.audio.mp3.video.convert.pro.R;

/**
 * Dialog with a subject spinner and a free-text field. OK and Cancel are wired to MailOkListener
 * and MailCancelListener, and onClick handles no ids.
 */
public class MailDialog extends b.j.a.d_2 implements View.OnClickListener {


    View rootView;
    MailDialog self;
    Button okButton, cancelButton;
    Spinner subjectSpinner;
    EditText contentField;


    public static MailDialog newInstance() {

        MailDialog obj = new MailDialog();
        return obj;
    }

    public MailDialog() {

    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Set before the dialog is built, so MailCancelListener can reach this instance.
        self = this;

    }


    @Override
    public Dialog n(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(d(), R.style.AppCompatAlertDialogStyle);
        rootView = (d().getLayoutInflater().inflate(R.layout.dialog_mail, null));

        okButton = (Button) rootView.findViewById(R.id.ok);
        cancelButton = (Button) rootView.findViewById(R.id.cnc);
        contentField = (EditText) rootView.findViewById(R.id.diagMailContent);
        subjectSpinner = (Spinner) rootView.findViewById(R.id.spin_sub);

        okButton.setOnClickListener(new MailOkListener(this));
        cancelButton.setOnClickListener(new MailCancelListener(this));

        builder.b(rootView);

        return builder.a();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {

            default:
                break;
        }
    }


}

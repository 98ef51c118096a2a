/*
 * Builds a dialog from the dialog_mail layout, holding a subject spinner, a content field, and OK
 * and Cancel buttons. onCreate stores the fragment in self before onCreateDialog runs, and
 * MailCancelListener dismisses through self. OK is handled by MailOkListener. The views are
 * package-visible fields so that listeners in this package can reach them.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import box.media.audiator.audio.mp3.video.convert.pro.R;

public class MailDialog extends DialogFragment implements View.OnClickListener {


    View rootView;
    /**
     * Set in onCreate. MailCancelListener dismisses the dialog through this reference.
     */
    MailDialog self;
    Button okButton, cancelButton;
    Spinner subjectSpinner;
    EditText contentField;


    public static MailDialog newInstance() {

        return new MailDialog();
    }

    public MailDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        rootView = (getActivity().getLayoutInflater().inflate(R.layout.dialog_mail, null));

        okButton = rootView.findViewById(R.id.ok);
        cancelButton = rootView.findViewById(R.id.cnc);
        contentField = rootView.findViewById(R.id.diagMailContent);
        subjectSpinner = rootView.findViewById(R.id.spin_sub);

        // Each button gets its own listener object that holds this fragment, rather than using the
        // fragment's own onClick.
        okButton.setOnClickListener(new MailOkListener(this));
        cancelButton.setOnClickListener(new MailCancelListener(this));

        builder.setView(rootView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();


        // There is only a default case, so a click routed here has no effect.
        switch (id) {

            default:
                break;
        }
    }


}

/*
 * Copies the spinner position into BoostDialog's static selectedIndex, so every dialog shares it.
 * When nothing is selected, the previous index is kept.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

class FormatSelectedListener implements  AdapterView.OnItemSelectedListener  {
    final BoostDialog dialog;

    FormatSelectedListener(BoostDialog diag){
        this.dialog=diag;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedIndex =position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

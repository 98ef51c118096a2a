package box.media.audiator.audio.mp3.video.convert.pro;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Snackbar action "settings": opens this app's details screen, where the denied permission can be
 * granted by hand.
 */
class SettingsActionListener implements View.OnClickListener {

    final Fragment fragment;

    SettingsActionListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", _INDEX_APPLICATION.appContext.getPackageName(), null));
        fragment.startActivity(intent);
    }
}

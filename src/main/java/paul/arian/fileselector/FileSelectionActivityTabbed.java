/*
 * Tabbed picker activity for choosing files, with an SD card browser tab and library tabs held in
 * a FileTabsAdapter. The OK, All and Cancel buttons all route to onClick. onClick picks the
 * fragment of the visible tab and uploads its selection, closes the screen, or toggles every row's
 * checked state. Static fields (currentDir, storagePath, pager, instance) hold the browsing state
 * shared with the fragments. onCreate and onPostCreate reset currentDir to the storage root each
 * time the screen opens. resultOk records whether OK was pressed, and onPause uses it to choose
 * the closing animation.
 */
package paul.arian.fileselector;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.ringtone.adapter.FileTabsAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.design.FileSwipeableViewPager;
import box.media.audiator.design.SlidingTabLayoutFile;
import box.media.audiator.tools.NotificationHelper;

import java.io.File;

public class FileSelectionActivityTabbed extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    private FileTabsAdapter pagerAdapter;
    /**
     * Static so other classes can read the current tab. It refers to the pager of the most
     * recently created activity.
     */
    public static FileSwipeableViewPager pager;

    SlidingTabLayoutFile tabs;
    Button
            okButton,
            allButton,
            cancelButton;

    /**
     * Tab labels passed to FileTabsAdapter.
     */
    CharSequence titles[] = {"SD CARD", "BIBLIO"};

    /**
     * Directory shown by the SD card tab. onBackPressed moves it up and calls loadFiles on the SD
     * fragment.
     */
    public static File currentDir = new File(Environment.getExternalStorageDirectory() + "");

    /**
     * Storage root. onCreate replaces it with the EXTERNAL_STORAGE environment value when that is
     * set.
     */
    public static String storagePath = Environment.getExternalStorageDirectory() + "";

    /**
     * Passed to FileTabsAdapter when the pager is built.
     */
    public static boolean multiSelect = false;

    /**
     * Static handle to the activity, overwritten on every onCreate.
     */
    public static FileSelectionActivityTabbed instance;

    private androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener = new FilePageListener(this);

    /*
     * Navigate lists
     */
    int savedFirst = 0,
            savedOffset = 0;

    @Override
    public void onBackPressed() {

        // Tab 0 navigates directories, tab 1 returns to tab 0, and other tabs ignore back.
        int index = pager.getCurrentItem();

        switch (index) {
            case 0:
                SdCardFragment sdfrag = (SdCardFragment) pagerAdapter.getItem(0);

                // Any Throwable here, such as a missing parent of the storage directory, is only
                // logged and the screen stays open.
                try {
                    // Back from the directory two levels above external storage, or from the root,
                    // closes the screen, and anywhere else moves up one level.
                    if (currentDir.equals(Environment.getExternalStorageDirectory().getParentFile().getParentFile())
                            || currentDir.getParentFile() == null) {
                        finish();

                    } else {

                        // For example, /storage/emulated/0/Music becomes /storage/emulated/0
                        // before the list reloads.
                        currentDir = currentDir.getParentFile();
                        sdfrag.loadFiles();

                        // Restore the scroll position
                        sdfrag.fileList.setSelectionFromTop(savedFirst, savedOffset);

                    }

                } catch (Throwable e) {

                    e.printStackTrace();

                }

                break;

            // Back on the second tab switches to the first tab instead of closing.
            case 1:
                pager.setCurrentItem(0);
                break;

        }

    }

    @Override
    public void onClick(View v) {

        // Buttons act on the visible tab's fragment: 0 is SdCardFragment, 1 is
        // VideoSelectionFragment, 2 is FileSelectionFragment.
        int i = pager.getCurrentItem();

        SdCardFragment sdfrag;

        VideoSelectionFragment videoFrag;

        FileSelectionFragment audioFrag;

        // Every tab handles the same three buttons, but calls its own fragment's upload and
        // selection flag.
        switch (i) {

            case 0:

                sdfrag = (SdCardFragment) pagerAdapter.getItem(0);

                switch (v.getId()) {

                    case R.id.ok:

                        // Set before uploading so onPause shows the OK closing animation.
                        resultOk = true;
                        sdfrag.uploadSelection();
                        break;

                    case R.id.cancel:
                        // Cancel leaves resultOk false, so the other closing animation plays.
                        resultOk = false;
                        finish();
                        break;

                    case R.id.all:

                        // The flag lives on the fragment, so each tab remembers its own All/None
                        // state.
                        if (sdfrag.allSelectedFlag == false) {

                            // Rows below folders.size() are skipped. With 2 folders and 5
                            // rows, only rows 2 to 4 change.
                            for (int a = sdfrag.folders.size(); a < sdfrag.fileList.getCount(); a++) {

                                sdfrag.fileList.setItemChecked(a, true);

                            }

                            // The label flips to None, so the next tap clears what this tap
                            // checked.
                            allButton.setText(getString(R.string.none));
                            sdfrag.allSelectedFlag = true;

                        } else if (sdfrag.allSelectedFlag == true) {

                            // Clearing skips the same folder rows, so folders are never checked or
                            // unchecked here.
                            for (int f = sdfrag.folders.size(); f < sdfrag.fileList.getCount(); f++) {

                                sdfrag.fileList.setItemChecked(f, false);

                            }

                            allButton.setText(getString(R.string.all));
                            sdfrag.allSelectedFlag = false;

                        }

                        break;

                }

                break;

            case 1:

                videoFrag = (VideoSelectionFragment) pagerAdapter.getItem(1);

                switch (v.getId()) {

                    case R.id.ok:

                        resultOk = true;
                        videoFrag.uploadSelection();
                        break;

                    case R.id.cancel:
                        resultOk = false;
                        finish();
                        break;

                    case R.id.all:

                        if (videoFrag.allSelected == false) {

                            // Unlike the SD card tab, every row is checked here, starting at row
                            // 0.
                            for (int g = 0; g < videoFrag.fileList.getCount(); g++) {

                                videoFrag.fileList.setItemChecked(g, true);

                            }

                            allButton.setText(getString(R.string.none));
                            videoFrag.allSelected = true;

                        } else if (videoFrag.allSelected == true) {

                            for (int h = 0; h < videoFrag.fileList.getCount(); h++) {

                                videoFrag.fileList.setItemChecked(h, false);

                            }

                            allButton.setText(getString(R.string.all));
                            videoFrag.allSelected = false;

                        }

                        break;

                }

                break;

            case 2:

                // The third tab is the audio library. It uploads through uploadSelected instead of
                // uploadSelection.
                audioFrag = (FileSelectionFragment) pagerAdapter.getItem(2);

                switch (v.getId()) {

                    case R.id.ok:

                        resultOk = true;
                        audioFrag.uploadSelected();
                        break;

                    case R.id.cancel:
                        resultOk = false;
                        finish();
                        break;

                    case R.id.all:

                        if (audioFrag.allSelected == false) {

                            for (int h = 0; h < audioFrag.fileList.getCount(); h++) {

                                audioFrag.fileList.setItemChecked(h, true);

                            }

                            allButton.setText(getString(R.string.none));
                            audioFrag.allSelected = true;

                        } else if (audioFrag.allSelected == true) {

                            for (int h = 0; h < audioFrag.fileList.getCount(); h++) {

                                audioFrag.fileList.setItemChecked(h, false);

                            }

                            allButton.setText(getString(R.string.all));
                            audioFrag.allSelected = false;

                        }

                        break;

                }

                break;

        }

    }

    /**
     * Read in onPause to pick the exit animation. It stays false unless OK was pressed.
     */
    boolean resultOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so it already points to this activity while the
        // superclass sets up.
        instance = this;

        super.onCreate(savedInstanceState);

        // Force portrait orientation on every API level except 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {

            // Any exception from the orientation request is only logged, and the activity keeps
            // its current orientation.
            try {

                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        try {

            // A null environment value falls back to Environment's external storage path, and an
            // exception leaves the previous storagePath.
            storagePath = System.getenv("EXTERNAL_STORAGE");

            if(storagePath == null)
                storagePath = Environment.getExternalStorageDirectory() + "";

        } catch (Exception e) {

            e.printStackTrace();

        }

        // currentDir is static and may hold a folder from an earlier session, so it is reset to
        // the root here.
        currentDir = new File(storagePath);

        _INDEX_APPLICATION.prefs.applyLanguage(FileSelectionActivityTabbed.this);

        // Sets the layout of the activity.
        super.setContentView(R.layout.file_activity_file_selection_index_tab);

        // Animate the selector open
        overridePendingTransition(R.anim.zoom_in_b_r, R.anim.hold);

        // Action buttons
        okButton = findViewById(R.id.ok);
        allButton = findViewById(R.id.all);
        cancelButton = findViewById(R.id.cancel);

        // All three buttons share this activity's onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        /*
         * Initiate pager adapter
         */
        pagerAdapter = new FileTabsAdapter(
                getSupportFragmentManager(),
                titles,
                multiSelect
        );

        pager = findViewById(R.id.pager);

        // set pager adapter
        pager.setAdapter(pagerAdapter);

        // set on page change listener
        pager.addOnPageChangeListener(pageListener);

        // Passing false lets parent views keep intercepting touches on the pager.
        pager.requestDisallowInterceptTouchEvent(false);

        //Assigning the Sliding Tab Layout View
        tabs = findViewById(R.id.tabs);
        // Tabs share the strip's width equally.
        tabs.setDistributeEvenly(true);

        // Setting Custom Color for the Sliding Tabs library
        tabs.setCustomTabColorizer(new FileTabColorizer(this));

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

    }

    @Override
    protected void onPause() {

        // The first animation runs when OK was pressed and the second when the screen closed any
        // other way.
        overridePendingTransition(R.anim.hold,
                resultOk
                        ? R.anim.zoom_out_b_c
                        : R.anim.zoom_out_b_r
        );
        super.onPause();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // currentDir is reset to the root again after creation, so the check below tests the
        // storage root.
        currentDir = new File(storagePath);

        // Check if storage directory exist
        if(currentDir.listFiles() == null) {

            BoosterListFragment.permissionGranted = false;

            NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.not_file_inv));

            _INDEX_ACTIVITY.refreshPager();

            finish();

        }

    }

    @Override
    public void onStart() {

        super.onStart();

        // The window spans the screen width but only as tall as its content.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

    }

}

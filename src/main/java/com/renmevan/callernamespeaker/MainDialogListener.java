package com.renmevan.callernamespeaker;

import android.content.DialogInterface;

/* nothing to do on click of the dialog button
* */
class MainDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Empty on purpose: the dialog closes by itself when a button is tapped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

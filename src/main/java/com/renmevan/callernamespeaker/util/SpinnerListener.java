/*
 * Saves the selected item's text under the owning CommonUtil's current prefKey whenever a
 * selection is made; clearing the selection leaves the stored value untouched, and
 * PreferencesManager must already be initialised.
 */
package com.renmevan.callernamespeaker.util;

import android.view.View;
import android.widget.AdapterView;

class SpinnerListener implements AdapterView.OnItemSelectedListener {

    final CommonUtil owner;

    SpinnerListener(CommonUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        PreferencesManager.getInstance().putString(owner.prefKey, parent.getItemAtPosition(position).toString());

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}

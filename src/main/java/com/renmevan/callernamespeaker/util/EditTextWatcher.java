package com.renmevan.callernamespeaker.util;

import android.text.Editable;
import android.text.TextWatcher;

class EditTextWatcher implements TextWatcher {

    final CommonUtil owner;

    EditTextWatcher(CommonUtil owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every change of the text, whether typed or set from code, is stored under the owner's
     * current key.
     */
    @Override
    public void afterTextChanged(Editable s) {
        PreferencesManager.getInstance().putString(owner.prefKey, s.toString());
    }
}

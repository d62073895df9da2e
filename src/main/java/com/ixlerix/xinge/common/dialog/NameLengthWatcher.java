/*
 * Text watcher for the group-name input. On every change it shows a toast once
 * CommonUtils.getLength of the text reaches 20, without blocking further typing.
 */
package com.ixlerix.xinge.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;

class NameLengthWatcher implements TextWatcher {

    final DialogFactory factory;
    final Context context;

    NameLengthWatcher(DialogFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reaching 20 shows the toast, and each further edit at or above 20 shows it again.
        if (CommonUtils.getLength(s.toString()) >= 20) {
            ToastHelper.showToast(context, "最多可输入20个字符");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

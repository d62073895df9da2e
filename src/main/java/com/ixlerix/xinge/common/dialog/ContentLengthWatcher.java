/*
 * Text watcher for the add-friend input box. On every change it shows a toast once the measured
 * length reaches 50, and it keeps the delete icon on the field's right only while the field holds
 * text.
 */
package com.ixlerix.xinge.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ContentLengthWatcher implements TextWatcher {

    final DialogFactory factory;
    final Context context;

    ContentLengthWatcher(DialogFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on each edit at or above 50, so every further keystroke repeats the toast. The
        // length comes from CommonUtils.getLength, not s.length().
        if (CommonUtils.getLength(s.toString()) >= 50) {
            ToastHelper.showToast(context, "最多可输入50个字符");
        }
        //清空
        factory.inputView.setRightDrawable(null, context.getResources().getDrawable(R.drawable.btn_delete_style));
        if (factory.inputView.getText().toString() == null || "".equals(factory.inputView.getText().toString())) {
            factory.inputView.setRightDrawable(null, null);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}

package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

/**
 * Another name of DialogUtils (resend and progress dialogs), with the multi-line menu of
 * MultiLineDialogs.
 */
public class DialogUtil extends DialogUtils {

    public static Dialog createMutilLineDialog(Context context, ArrayList<? extends DialogItem> items) {
        return MultiLineDialogs.createMutilLineDialog(context, new ArrayList<DialogItem>(items));
    }
}

/*
 * On click, opens the SMS composer addressed to the member's mobile through an ACTION_SENDTO smsto
 * URI.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SendSmsClickListener2 implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    SendSmsClickListener2(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example, mobile 123 gives smsto:123; a null mobile gives smsto:null, because string
        // concatenation turns null into text.
        Uri smsToUri = Uri.parse("smsto:" + activity.mobile);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        activity.startActivity(sendIntent);
    }
}

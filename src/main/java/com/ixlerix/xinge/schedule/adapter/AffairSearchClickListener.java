/*
 * Starts the affair search activity through PreviewLauncher when the list's search header is
 * tapped.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.schedule.activity.AffairSearchActivity;

class AffairSearchClickListener implements View.OnClickListener {

    final AffairListAdapter adapter;

    AffairSearchClickListener(AffairListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, AffairSearchActivity.class);
        // Read at click time, so the search opens in the adapter's current member-choosing mode.
        intent.putExtra("isChoseMember", this.adapter.choseAffairMember);
        PreviewLauncher.startPreviewActivity(this.adapter.context, intent);
    }
}

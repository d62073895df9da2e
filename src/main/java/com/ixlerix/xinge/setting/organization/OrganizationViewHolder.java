package com.ixlerix.xinge.setting.organization;

import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;

/**
 * Caches the row's nameView, looked up once when the row is inflated, so recycled rows skip
 * findViewById.
 */
class OrganizationViewHolder {
    TextView nameView;

    OrganizationViewHolder(View view) {
        nameView = (TextView) view.findViewById(R.id.nameView);
    }
}

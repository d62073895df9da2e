/*
 * Lists organization names as rows for MoreOrgActivity, with one TextView per row.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;

class MoreOrgAdapter extends ListDataAdapter<String> {

    final MoreOrgActivity activity;

    public MoreOrgAdapter(MoreOrgActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with a MoreOrgViewHolder only when no recycled view is
        // supplied. A recycled row reuses the holder from its tag, so setting the name text is the
        // only work done for each position.
        MoreOrgViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_organizations, parent, false);
            holder = new MoreOrgViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_org_name);
            convertView.setTag(holder);
        } else {
            holder = (MoreOrgViewHolder) convertView.getTag();
        }

        String name = items.get(position);
        holder.nameView.setText(name);
        return convertView;
    }
}

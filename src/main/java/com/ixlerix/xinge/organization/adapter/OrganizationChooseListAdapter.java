/*
 * Lists organizations by name with a fixed group icon and filters them in memory by text.
 * prepareSearchData copies the current list into mOrganizations, and filter rebuilds the visible
 * list from that copy. prepareSearchData therefore has to run after the data is loaded and before
 * the first filter call. Rows reuse views through ViewHolder.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.model.Organization;

import java.util.ArrayList;
import java.util.Locale;

public class OrganizationChooseListAdapter extends XingeAdapter<Organization> {
    private LayoutInflater mInflater = null;
    private Context mContext;

    /**
     * Unfiltered snapshot that every filter call reads from; it is null until prepareSearchData
     * runs.
     */
    private ArrayList<Organization> mOrganizations;

    public OrganizationChooseListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_organizationlist, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.iv_avatar_group = (ImageView) convertView.findViewById(R.id.iv_avatar_group);
            holder.iv_avatar_person = (ImageView) convertView.findViewById(R.id.iv_avatar_person);
            holder.unReadCnt = (TextView) convertView.findViewById(R.id.tv_newread);
            // The person avatar is hidden only once, at inflation, and nothing shows it again, so
            // recycled views keep it gone.
            holder.iv_avatar_person.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getName());

        mContext.getApplicationContext().getResources();
        holder.iv_avatar_group.setImageResource(R.drawable.big_fromgroup);
        // Unread count and arrow are hidden on every bind, so each row shows only the name and the
        // group icon.
        holder.unReadCnt.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public ImageView arrow;
        public TextView unReadCnt;
        ImageView iv_avatar_person;
        ImageView iv_avatar_group;
    }

    public void prepareSearchData(){
        mOrganizations = new ArrayList<Organization>();
        // Copying into a separate list matters because filter clears mList before refilling it
        // from this snapshot.
        mOrganizations.addAll(mList);
    }

    public void filter(String text) {
        // Query and candidate strings are lowercased with the same default locale, so matching
        // ignores case; for example, "AB" matches an organization named "Lab".
        text = text.toLowerCase(Locale.getDefault());
        mList.clear();
        // An empty query restores the full snapshot.
        if (text.length() == 0) {
            mList.addAll(mOrganizations);
        } else {
            // The name is checked first, and the else-if keeps an organization that matches on
            // both name and getPy_name from being added twice.
            for (Organization ord : mOrganizations) {
                if (ord.getName().toLowerCase(Locale.getDefault())
                        .contains(text)) {
                    mList.add(ord);
                }else if(ord.getPy_name().toLowerCase(Locale.getDefault())
                        .contains(text)){
                    mList.add(ord);
                }
            }
        }
        // Notifying makes the list view redraw with the filtered entries.
        notifyDataSetChanged();
    }
}

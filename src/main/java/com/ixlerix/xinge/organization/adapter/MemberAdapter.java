/*
 * Feeds an ExpandableListView from a list of OrgMember objects. Each member is one group row
 * showing its organization's name. Each GroupNode under it is one child row that joins the
 * department name and its sub-department names with " / ". Both row kinds are built by the shared
 * row helper from platform layouts whose text view is android.R.id.text1.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

/**
 * The incoming-call popup's list of the caller's memberships: one group row per organization,
 * and under it one row per department, followed by its sub-departments ("Sales / East").
 */
public class MemberAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<OrgMember> members;

	/**
	 * The list view argument is not kept. The members list is held as given, so changes to it show
	 * only after notifyDataSetChanged.
	 */
	public MemberAdapter(Context context, ExpandableListView listView, List<OrgMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getGroupCount() {
		return members.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return members.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return members.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return members.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they are not stable across changes to the list.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		OrgMember member = members.get(groupPosition);
		// A member with no organization group shows an empty row instead of failing on null.
		return row(convertView, parent, android.R.layout.simple_expandable_list_item_1,
				member.group == null ? "" : member.group.getName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		GroupNode node = members.get(groupPosition).children.get(childPosition);
		// A missing department gives an empty start, so a lone sub-department "East" renders as "
		// / East".
		StringBuilder path = new StringBuilder(node.group == null ? "" : node.group.getName());
		// Sub-departments are added in list order and any without a group are skipped. For
		// example, "Sales" with subs "East" and "North" gives "Sales / East / North".
		for (SubGroupNode sub : node.children) {
			if (sub.group != null) {
				path.append(" / ").append(sub.group.getName());
			}
		}
		return row(convertView, parent, android.R.layout.simple_list_item_1, path.toString());
	}

	/**
	 * Inflates the layout only when there is no recycled view, then writes the text into
	 * android.R.id.text1, which both layouts used here provide.
	 */
	private View row(View convertView, ViewGroup parent, int layout, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows do not react to taps; they only show the path.
		return false;
	}
}

/*
 * List adapter that shows each Organization's name in an item_organization row. getView inflates a
 * row and stores an OrganizationViewHolder as the view's tag only when it receives no recycled
 * view. Otherwise it takes the holder back from the tag. In both cases it then sets the name from
 * items at position.
 */
package com.ixlerix.xinge.setting.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.model.Organization;

public class OrganizationAdapter extends ListDataAdapter<Organization> {

	/**
	 * The inflater is looked up once in the constructor and reused for every row.
	 */
	private LayoutInflater inflater8 = null;

	public OrganizationAdapter(Context context) {
		super(context);
		this.context = context;
		inflater8 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrganizationViewHolder holder = null;
		if (view == null) {
			view = inflater8.inflate(R.layout.item_organization, null);
			holder = new OrganizationViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (OrganizationViewHolder) view.getTag();
		}
		// position must be within items; the adapter does no bounds check of its own.
		Organization organization = items.get(position);
		holder.nameView.setText(organization.getName());

		return view;
	}
}

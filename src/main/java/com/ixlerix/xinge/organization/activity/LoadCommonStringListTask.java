package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.DepartmentNameListAdapter;

/**
 * Builds the string list for CommonStringListActivity on a background thread and installs it on
 * the UI thread. loadItems picks its source from the activity's listType. showItems writes the
 * result back into activity.values and replaces the list adapter with a new
 * DepartmentNameListAdapter.
 */
class LoadCommonStringListTask extends AsyncTask<Object, Void, List<String>> {
	final CommonStringListActivity activity;

	LoadCommonStringListTask(final CommonStringListActivity activity) {
		super();
		this.activity = activity;
	}

	protected List<String> loadItems(Object... params) {
		// Any listType other than 1 to 4 returns this empty list, which then replaces the shown
		// list.
		List<String> list = new ArrayList<String>();
		switch (activity.listType) {
		case 1:// 显示权限
			list = OrganizationManager.getInstance().getDepartment2Right(activity.context, activity.orgId,
					activity.mobile);
			break;
		case 2:// 显示所有的组织名称
			list = activity.getRealNames();
			break;
		case 3:// 显示所有可见组织名称
			list = activity.values;
			break;
		case 4:// 显示用户的可视部门
			for (String value : activity.values) {
				// Values carrying the ┘ mark have it removed and their line breaks turned into
				// commas before splitting. Example: "A\nB┘" becomes ["A","B"], which goes to
				// getDepartmentString with 1.
				if (value.contains("┘")) {
					String s = value.replaceAll("┘", "");
					s = s.replaceAll("\n", ",");
					String[] str = s.split(",");
					list.add(OrgMemberCmsService.getInstance().getDepartmentString(str, 1));
				} else {
					list.add(value);
				}
			}
			break;
		}
		return list;
	}

	@Override
	protected List<String> doInBackground(Object... params) {
		return loadItems(params);
	}

	@Override
	protected void onPostExecute(List<String> result) {
		showItems(result);
	}

	protected void showItems(List<String> result) {
		super.onPostExecute(result);
		// values is overwritten, so a later run with listType 4 reads the formatted strings rather
		// than the earlier ones.
		activity.values = result;
		activity.adapter = new DepartmentNameListAdapter(activity.context, result);
		activity.listView.setAdapter(activity.adapter);
		activity.adapter.notifyDataSetChanged();
	}
}

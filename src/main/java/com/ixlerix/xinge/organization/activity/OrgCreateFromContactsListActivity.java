package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.activity.BaseActivity;

/**
 * 选择联系人列表
 */
public class OrgCreateFromContactsListActivity extends BaseActivity{
}

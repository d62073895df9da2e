package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.activity.BaseActivity;

/**
 * 选择1v1聊天列表
 */
public class OrgCreateFromFriendsListActivity extends BaseActivity {
}

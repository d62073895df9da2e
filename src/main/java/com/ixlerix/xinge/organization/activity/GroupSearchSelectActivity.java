/*
 * Lets the user search the members under one organization tree node and check or uncheck them,
 * recording each change in the static selection state of GroupMemMixedSelectActivity. On each
 * resume, loadFromIntent resolves currentNode in one of two ways: it walks an index path through
 * XingeApplication.selectedOrgNodes, or it matches a group id among the top-level nodes and starts
 * SearchQueryTreeTask when no node matches. collectMatches walks a node's subtree for matching
 * members, and showResults loads them into the list. Item clicks go through toggleItem into
 * onSelectionChanged. finish cancels any running task and always returns RESULT_OK with an empty
 * Intent.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.adapter.MemberSelectAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.SelectionListener;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchSelectActivity extends IMServiceListenerBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, SelectionListener {

  private TextView cancelButton = null;
  private TextView emptyView = null;
  ExEditText searchEditText = null;
  private ScrollListView resultListView = null;
  private List<OrgListItem> searchResults = new ArrayList<>();
  private MemberSelectAdapter resultAdapter = null;
  TreeNode<OrgListItem> currentNode = null;
  /**
   * Holds one child index per tree level, with -1 marking an unused level. findGroupNode resets
   * every entry and fills only index 0, while loadFromIntent replaces the whole array with the one
   * from the Intent.
   */
  private int[] nodePath = new int[51];
  private SearchQueryTreeTask searchTask = null;

  /**
   * Passes the group and the JIDs that already exist, and starts the screen for a result through
   * PreviewLauncher.
   */
  public static void LaunchSelf(Context context, OrgGroup group, ArrayList<String> jidList,
      int requestId, int sourceFrom) {
    Intent intent = new Intent();
    intent.setClass(context, GroupSearchSelectActivity.class);
    intent.putExtra(GroupMemMixedSelectActivity.EXTRA_GROUP_INFO, group);
    intent.putStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO, jidList);
    intent.putExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, sourceFrom);
    PreviewLauncher.startPreviewActivityForResult(context, intent, requestId);
  }

  /**
   * Passes an index path instead of a group. The context is cast to Activity, so any other Context
   * throws ClassCastException.
   */
  public static void LaunchSelf(Context context, int[] path, int requestId, int sourceFrom) {
    Intent intent = new Intent();
    intent.setClass(context, GroupSearchSelectActivity.class);
    intent.putExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX, path);
    intent.putExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, sourceFrom);
    ((Activity) context).startActivityForResult(intent, requestId);
  }

  /**
   * Inverts the item's current checked state with setdata false, then redraws the list so the
   * checkbox reflects the change.
   */
  private void toggleItem(int position, OrgListItem item) {
    onSelectionChanged(position, item, !item.isChecked(), false);
    resultAdapter.notifyDataSetChanged();
  }

  /**
   * The adapter was given this same list in initViews, so the list is cleared and refilled rather
   * than replaced. A null or empty result hides the list and shows the empty view.
   */
  void showResults(List<OrgListItem> result) {
    searchResults.clear();
    if (result != null) {
      searchResults.addAll(result);
    }
    resultAdapter.notifyDataSetChanged();
    if (result == null || result.size() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
      resultListView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      resultListView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Scans only the top-level nodes and stops at the first one whose group id matches. On success
   * it sets nodePath[0] to that index and updates currentNode. On failure it leaves currentNode
   * unchanged and every path entry at -1.
   */
  boolean findGroupNode(int groupId) {
    boolean result = false;
    //init the nodePath;
    for (int i = 0; i < nodePath.length; i++) {
      nodePath[i] = -1;
    }
    TreeNode<OrgListItem> node = null;
    for (int i = 0; i < XingeApplication.selectedOrgNodes.size(); i++) {
      node = XingeApplication.selectedOrgNodes.getNode(i);
      int id = node.getData().getGroup().getId();
      if (groupId == id) {
        result = true;
        nodePath[0] = i;
        break;
      }
    }
    if (result) {
      currentNode = node;
    }
    return result;
  }

  private void initViews() {
    cancelButton = (TextView) findViewById(R.id.tv_cancel);
    cancelButton.setOnClickListener(this);
    emptyView = (TextView) findViewById(R.id.empty);
    searchEditText = (ExEditText) findViewById(R.id.et_search);
    searchEditText.setFocusableInTouchMode(true);
    searchEditText.requestFocus();
    searchEditText.setRightDrawableOnClickListener(new SearchClearClickListener(this));
    searchEditText.addTextChangedListener(new SearchTextWatcher(this));

    resultListView = (ScrollListView) findViewById(R.id.lv_result);
    resultListView.hideIndexBar();
    resultListView.setVisibility(View.VISIBLE);
    resultAdapter = new MemberSelectAdapter(context);
    resultAdapter.setSelectionListener(this);
    resultAdapter.setDatas(searchResults);
    resultListView.setAdapter(resultAdapter);
    resultListView.setOnItemClickListener(this);
  }

  // Recursively collects the members whose names or phone numbers contain the query.
  static void collectMatches(String query, TreeNode<OrgListItem> currentNode,
                             List<OrgListItem> results) {
    // A null node adds nothing to results.
    if (currentNode != null) {
      String name = "";
      String pyName = "";
      String realName = "";
      String realNamePy = "";
      String mobile = "";
      String call = "";
      for (TreeNode<OrgListItem> cNode : currentNode.getChildNodes()) {
        OrgListItem listItem = cNode.getData();
        // Group children are searched recursively. Their fields stay empty, so a group item is
        // never added itself.
        if (listItem.getGroup() != null) {
          collectMatches(query, cNode, results);
        } else {
          if (listItem.getMember() != null) {
            name = listItem.getMember().getName();
            pyName = listItem.getMember().getPyName();
            realName = listItem.getMember().getRealName();
            realNamePy = listItem.getMember().getRealNamePyName();
            mobile = listItem.getMember().getMobile();
            call = listItem.getMember().getTelphone();

          }
        }
        // Only the first field that matches adds the item, so a member matching several fields
        // appears once. contains is case-sensitive, and an empty query matches any non-empty
        // field.
        if (!TextUtils.isEmpty(name) && name.contains(query)) {
          results.add(listItem);
        } else if (!TextUtils.isEmpty(pyName) && pyName.contains(query)) {
          results.add(listItem);
        } else if (!TextUtils.isEmpty(realName) && realName.contains(query)) {
          results.add(listItem);
        } else if (!TextUtils.isEmpty(realNamePy) && realNamePy.contains(query)) {
          results.add(listItem);
        } else if (!TextUtils.isEmpty(mobile) && mobile.contains(query)) {
          results.add(listItem);
        } else if (!TextUtils.isEmpty(call) && call.contains(query)) {
          results.add(listItem);
        }
        // Reset so that values from one child cannot make the next child match.
        name = "";
        pyName = "";
        realName = "";
        realNamePy = "";
        mobile = "";
        call = "";
      }

    }
  }


  private void loadFromIntent() {
    // The path is resolved only while currentNode is still null, because onResume calls this
    // method on every resume. For example, the path {2, 0, -1, …} takes top-level node 2 and then
    // its child 0. Entries of -1 are skipped wherever they appear, so a path that is all -1 leaves
    // currentNode null.
    if (getIntent().hasExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX) && currentNode == null) {
      nodePath = getIntent().getIntArrayExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX);

      TreeNode<OrgListItem> tmpNode = null;
      for (int i = 0; i < nodePath.length; i++) {
        if (nodePath[i] != -1) {
          if (tmpNode == null) {
            tmpNode = XingeApplication.selectedOrgNodes.getNode(nodePath[i]);
          } else {
            tmpNode = tmpNode.getChildNode(nodePath[i]);
          }
        }
      }
      currentNode = tmpNode;
    } else {
      OrgGroup group = (OrgGroup) getIntent().getSerializableExtra(
          GroupMemMixedSelectActivity.EXTRA_GROUP_INFO);
      if (group != null) {
        boolean ready = findGroupNode(group.getId());
        // Because searchTask is never cleared, at most one search task is started for the lifetime
        // of the activity.
        if (!ready && searchTask == null) {
          searchTask = new SearchQueryTreeTask(this);
          searchTask.execute(group);
        }
      } else {
        Logger.e("there is something err when launch the activity");
      }
    }
  }

  @Override
  public void finish() {
    // Cancelling with true allows the running task to be interrupted before the activity closes.
    if (searchTask != null) {
      searchTask.cancel(true);
    }
    Intent data = new Intent();
    setResult(RESULT_OK, data);
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        finish();
        break;
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Only the views are built here. The tree lookup is left to onResume.
    super.setupActivity(savedInstanceState);
    setContentView(R.layout.activity_group_search);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (parent == resultListView) {
      // Subtracts the header count so the clicked position maps to an index in searchResults.
      position = position - resultListView.getHeaderViewsCount();
      OrgListItem item = searchResults.get(position);
      // Members that already exist in the group cannot be toggled.
      if (!item.isAlreadyExist()) {
        toggleItem(position, item);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not just the first one. In the group branch, findGroupNode is called
    // again each time.
    loadFromIntent();
  }

  @Override
  public void onSelectionChanged(int position, OrgListItem changedData, boolean isChecked,
                                 boolean setdata) {
    // When checked, a SelectedMember is stored under the item's parent id. When unchecked, the JID
    // comes from the member, or from its uid through uid2jid when the JID is null. The member is
    // then removed from the selection, and matching entries in the tree are unchecked. Items
    // without a member only have their checked flag changed.
    changedData.setChecked(isChecked);
    String targetJid = null;
    if (isChecked) {
      if (changedData.getMember() != null) {
        OrgMember member = changedData.getMember();
        SelectedMember selected = new SelectedMember(member);
        GroupMemMixedSelectActivity.addSelectdMember(selected, changedData.getParentId());
      }
    } else {
      if (changedData.getMember() != null) {
        targetJid = changedData.getMember().getJid() != null ? changedData.getMember()
            .getJid() : ImUtils.uid2jid(changedData.getMember().getUid());
        GroupMemMixedSelectActivity.removeFromSelect(targetJid, changedData.getParentId());
        SelectedMember selected = new SelectedMember(targetJid);
        GroupMemMixedSelectActivity.unCheckBySelectedMem(selected, XingeApplication.selectedOrgNodes);
      }
      // Refreshes only after an uncheck. toggleItem also redraws the list after either change.
      resultAdapter.notifyDataSetChanged();
    }
  }

}

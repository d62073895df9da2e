/*
 * Shows a pull-to-refresh list of affairs and lets the user pick one whose members go into a new
 * schedule. onResume starts a first-page query. The query task and the list listener reach back
 * through the static bridges: showAffairs or refreshAffairs replace the rows, appendAffairs adds a
 * page, and loadMore decides whether to request one. Picking a row stores that affair's id in
 * AffairsManager before opening ScheduleCreateActivity, so the id must be set before the editor
 * starts.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.schedule.adapter.AffairListAdapter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.view.RefreshListView;

import java.util.ArrayList;

/**
 * Lists the affairs whose members can be taken over: picking one opens the schedule editor, which
 * loads that affair's members (AffairsManager's chose-member affair id).
 */
public class AffairChoseMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    RefreshListView listView;
    LinearLayout emptyLayout;
    /**
     * While loadingMore is true, loadMore requests no new page and only ends the refresh.
     */
    boolean loadingMore;
    boolean refreshing;
    /**
     * Used as the row offset passed to the query: loadMore sets it to the number of affairs
     * already shown, and onResume resets it to 0.
     */
    int page = 0;
    private ArrayList<Affair> affairs;
    private AffairListAdapter adapter;

    /**
     * Package-level bridges that let the helper classes of this package call the private query and
     * display methods. The middle argument is ignored.
     */
    static void queryAffairs(AffairChoseMemberActivity activity, Object unused, int mode) {
        activity.queryAffairs(mode);
    }

    static void showAffairs(AffairChoseMemberActivity activity, ArrayList<Affair> result) {
        activity.showAffairs(result);
    }

    /** Mode 1 loads the first page, 2 replaces the list, 4 appends the next page, 5 reloads. */
    private void queryAffairs(int mode) {
        // Each call starts a new ChoseMemberQueryTask with the current page as its argument.
        new ChoseMemberQueryTask(this, mode).execute(page);
    }

    private void showAffairs(ArrayList<Affair> result) {
        // A null or empty result swaps the list for the empty layout. Both branches end the list's
        // refresh state.
        if (result == null || result.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            refreshAffairs(result);
        }
        listView.onRefreshFinish();
    }

    final void refreshAffairs(ArrayList<Affair> result) {
        affairs = result;
        // The first result creates the adapter in chose-affair-member mode and attaches it; later
        // results are handed to that same adapter.
        if (adapter == null) {
            adapter = new AffairListAdapter(affairs, this);
            adapter.setChoseAffairMember(true);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(affairs);
            adapter.notifyDataSetChanged();
        }
    }

    final void appendAffairs(ArrayList<Affair> result) {
        if (affairs == null) {
            refreshAffairs(result);
        } else {
            // Adds the new page to the list in place and tells the adapter to redraw.
            affairs.addAll(result);
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshFinish();
    }

    /** Asks for the page after the rows shown, once the last row is visible. */
    final void loadMore() {
        // Compares the position of the last visible row with the count of affairs. With 20 affairs
        // shown, a page is asked for once that position reaches 20, with page set to 20.
        if (affairs != null && !loadingMore && listView.getLastVisiblePosition() >= affairs.size()) {
            page = affairs.size();
            queryAffairs(4);
        } else {
            listView.onRefreshFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        setContentViewBase(R.layout.a_topic_chose_member, 3, R.string.choseAffair);
        emptyLayout = (LinearLayout) findViewById(R.id.topic_list_empty_layout);
        listView = (RefreshListView) findViewById(R.id.topic_listview);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new ChoseMemberListListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts again from the first page.
        page = 0;
        refreshing = true;
        queryAffairs(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so the position does not have to
        // match an index into affairs. A row without an affair gives null and is ignored.
        Affair affair = (Affair) listView.getItemAtPosition(position);
        if (affair != null) {
            // The editor reads this id to load the members, so it is stored before the editor
            // opens.
            AffairsManager.getInstance().setChoseMemberAffairId(affair.affairId);
            Intent intent = new Intent(this, ScheduleCreateActivity.class);
            intent.putExtra("creatSchedule", true);
            PreviewLauncher.startPreviewActivity(context, intent);
        }
    }
}

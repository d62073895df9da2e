/*
 * Shows the user's affairs in a pull-to-refresh list, or an empty layout when a load yields
 * nothing. onResume starts a fresh type-1 load from offset 0 on every return to the screen. The
 * show, replace and append methods all work on the shared affairs list and end the list's refresh
 * or load state. The static overloads forward to the private loader and the display methods, so
 * other classes in the package can reach them through an activity reference. A tap opens the
 * create screen or the reply list, depending on the affair's send value. A long press stores the
 * row in selectedAffair and opens the popup menu.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.schedule.adapter.AffairListAdapter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.view.RefreshListView;

import java.util.ArrayList;

/**
 * The list of schedules and tasks opened from the chat search. Loads go through AffairListLoadTask
 * (1 first page, 2 replace, 3 search, 4 next page, 5 reload, 6 next page and scroll); a pull fetches
 * from the server in pullDirection.
 */
public class AffairListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    RefreshListView listView;
    LinearLayout emptyLayout;
    AffairListAdapter adapter;
    /**
     * This is the list the adapter shows. replaceAffairs swaps the reference, so after any show or
     * append this field and the adapter's data are the same list.
     */
    ArrayList<Affair> affairs = new ArrayList<Affair>();
    /**
     * Set on each long press; it is null when the pressed row carries no item, such as the header
     * row.
     */
    Affair selectedAffair;
    boolean loadingMore;
    boolean forceReload;
    /**
     * The offset of the next page. loadMore sets it to the current row count, and onResume resets
     * it to 0.
     */
    int page = 0;
    int pullDirection;
    private PopupMenuWindow popupMenu;

    /**
     * The Object argument is ignored; offset and topCount are both 0.
     */
    static void loadAffairs(AffairListActivity activity, Object unused, int type) {
        activity.loadAffairs(type, 0, 0);
    }

    static void loadAffairs(AffairListActivity activity, Object unused, int type, int offset, int topCount) {
        activity.loadAffairs(type, offset, topCount);
    }

    static void showAffairsOrEmpty(AffairListActivity activity, ArrayList<Affair> result) {
        activity.showAffairsOrEmpty(result);
    }

    /**
     * The offset goes in as the task's execute argument; type and topCount go to its constructor.
     */
    private void loadAffairs(int type, int offset, int topCount) {
        new AffairListLoadTask(this, type, topCount).execute(Integer.valueOf(offset));
    }

    final void showAffairsOrEmpty(ArrayList<Affair> result) {
        // Null and empty results are treated alike. The old list is not replaced; it only becomes
        // hidden.
        if (result == null || result.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            replaceAffairs(result);
        }
    }

    final void replaceAffairs(ArrayList<Affair> result) {
        // A null result leaves both the list and the adapter untouched.
        if (result == null) {
            return;
        }
        affairs = result;
        // The first result creates the adapter and attaches it. Later results push the new list
        // into it and refresh the rows.
        if (adapter == null) {
            adapter = new AffairListAdapter(affairs, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(affairs);
            adapter.notifyDataSetChanged();
        }
    }

    final void showResultBasedOnAffairsData(ArrayList<Affair> result) {
        showAffairsOrEmpty(result);
        listView.onRefreshFinish();
    }

    final void appendAffairs(ArrayList<Affair> result) {
        // result must not be null, because addAll would throw; appendAffairsAndScroll checks for
        // null before calling.
        affairs.addAll(result);
        replaceAffairs(affairs);
        listView.onRefreshFinish();
    }

    final void appendAffairsAndScroll(ArrayList<Affair> result) {
        // The old size is taken before appending, so the selection lands near the boundary between
        // old and new rows, e.g. 20 rows plus 10 new gives setSelection(20).
        int position = affairs.size();
        if (result != null) {
            appendAffairs(result);
        }
        listView.setSelection(position);
    }

    /** Asks the server for affairs in the given direction (1 newer, 2 older); the result comes back through the manager. */
    final void changePullStatus(int direction) {
        AffairsManager.getInstance().getAffairFromSer(direction);
        listView.onRefreshFinish();
    }

    /** Loads the next page once the row after the last affair is visible. */
    final void loadMore() {
        // RefreshListView puts a header at position 0, so the last affair sits at position
        // affairs.size(). The test holds once that row is on screen, e.g. 20 affairs with last
        // visible 20 loads offset 20.
        if (listView.getLastVisiblePosition() >= affairs.size()) {
            page = affairs.size();
            loadAffairs(4, page, 0);
        } else {
            // Nothing to load, so only the list's load-more flag is cleared, letting it ask again
            // later.
            listView.onRefreshFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        setContentViewBase(R.layout.a_transaction_detail, 3, R.string.a_schedule_title);
        emptyLayout = (LinearLayout) findViewById(R.id.affair_non_ll);
        listView = (RefreshListView) findViewById(R.id.transaction_detail_lv);
        // Turns on the list's scroll-to-end callback that leads here through the refresh listener.
        listView.loadMoreEnabled = true;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new AffairListRefreshListener(this));
        popupMenu = new PopupMenuWindow(context, getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the first page, discarding the earlier paging position.
        forceReload = true;
        page = 0;
        loadAffairs(1, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header, whose data is null, so a tap on it returns here.
        Affair affair = (Affair) listView.getItemAtPosition(position);
        if (affair == null) {
            return;
        }
        Intent intent;
        // Send values 0 and 1 open the create screen on the affair's aid as a draft, with
        // creatSchedule true only when the type is 2. All other send values open the reply list.
        if (affair.getSend() == 0 || affair.getSend() == 1) {
            intent = new Intent(this, ScheduleCreateActivity.class);
            intent.putExtra("creatSchedule", affair.getType() == 2);
            intent.putExtra("draftaid", affair.getAid());
        } else {
            intent = new Intent(this, ReplyListActivity.class);
            intent.putExtra("typeCode", affair.getType());
            intent.putExtra("aid", affair.getAid());
        }
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedAffair = (Affair) listView.getItemAtPosition(position);
        if (selectedAffair == null) {
            return false;
        }
        popupMenu.setTitle(selectedAffair.getTitle());
        ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.a_affair_delete));
        data.add(getString(0 == selectedAffair.getTop() ? R.string.a_affair_todo : R.string.a_affair_cancel_todo));
        popupMenu.setMenuData(data);
        popupMenu.setObserver(new AffairListMenuListener(this));
        popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}

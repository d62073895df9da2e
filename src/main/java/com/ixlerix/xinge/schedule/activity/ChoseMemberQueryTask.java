/*
 * Runs one member-affair query off the UI thread and hands the result to the owning
 * AffairChoseMemberActivity. The worker thread reads from AffairsManager while holding its
 * database lock. The UI thread then reveals the list and, by mode, refreshes, replaces or extends
 * the activity's affairs. The mode is fixed at construction, and the first execute argument must
 * be an Integer.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;

/**
 * Raw AsyncTask, so the worker result travels as Object and is cast back to ArrayList<Affair> in
 * onPostExecute.
 */
class ChoseMemberQueryTask extends AsyncTask
{
    
    final int mode;
    
    final AffairChoseMemberActivity activity;
    
    ChoseMemberQueryTask(AffairChoseMemberActivity act, int m)
    {
        super();
        activity = act;
        mode = m;
    }
    
    /**
     * Wraps the query in dbLock/dbUnLock, and the unlock in finally runs even if
     * getChoseMemberAffairs throws, so the lock is never left held; params[0] must be an Integer
     * or the cast fails.
     */
    protected ArrayList<Affair> queryMembers(Object... params)
    {
        try
        {
            AffairsManager.getInstance().dbLock();
            return AffairsManager.getInstance().getChoseMemberAffairs((Integer)params[0]);
        }
        finally
        {
            AffairsManager.getInstance().dbUnLock();
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        return queryMembers(params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        applyResult((ArrayList<Affair>)result);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    /**
     * Runs on the UI thread through onPostExecute, so touching the activity's views here is
     * allowed.
     */
    protected void applyResult(ArrayList<Affair> affairs)
    {
        super.onPostExecute(affairs);
        // Every mode hides the empty placeholder and shows the list before the mode-specific
        // handling below.
        activity.emptyLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listView.setSearching(false);
        // Mode 1 ends a refresh and mode 5 ends a load-more, each clearing its busy flag before
        // showing; mode 2 replaces the list; mode 4 appends and skips a null result; any other
        // value stops after the visibility changes.
        switch (mode)
        {
            case 1:
            {
                activity.refreshing = false;
                AffairChoseMemberActivity.showAffairs(activity, affairs);
                break;
            }
            case 2:
            {
                activity.refreshAffairs(affairs);
                break;
            }
            case 4:
            {
                if (affairs != null)
                {
                    activity.appendAffairs(affairs);
                }
                break;
            }
            case 5:
            {
                activity.loadingMore = false;
                AffairChoseMemberActivity.showAffairs(activity, affairs);
                break;
            }
        }
    }
    
}

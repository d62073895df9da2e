package com.ixlerix.xinge.schedule.view;

public enum RefreshState {
    Pull_Down,      //Pull down not to the refresh range
    Release_Refresh,//Pull down has entered the refresh range, release the refresh
    Refreshing,     //Refreshing now
}

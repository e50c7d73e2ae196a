package com.raltevan.activity.reports;

import android.widget.ExpandableListView;

final class ReportSummaryActivity$2 implements ExpandableListView.OnGroupExpandListener {
    private ReportSummaryActivity activity;

    ReportSummaryActivity$2(ReportSummaryActivity activity) {
        this.activity = activity;
    }

    public final void onGroupExpand(int groupPosition) {
        // Keeps one group expanded at a time. On the first expand selectedGroup is -1, so
        // collapseGroup(-1) is called.
        if (groupPosition != ReportSummaryActivity.selectedGroup) {
            this.activity.expandList.collapseGroup(ReportSummaryActivity.selectedGroup);
        }

        ReportSummaryActivity.selectedGroup = groupPosition;
    }
}

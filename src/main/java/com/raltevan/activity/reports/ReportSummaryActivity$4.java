package com.raltevan.activity.reports;

import android.view.View;
import android.widget.ExpandableListView;

final class ReportSummaryActivity$4 implements ExpandableListView.OnChildClickListener {
    private ReportSummaryActivity activity;

    ReportSummaryActivity$4(ReportSummaryActivity activity){
        this.activity = activity;
    }

    public final boolean onChildClick(ExpandableListView parent, View v,
                                      int groupPosition, int childPosition, long id) {
        // Group positions must match the order of childItems in onCreate.
        switch (groupPosition) {
            case 0:
                activity.openReport(groupPosition, childPosition, "Transaction",
                        activity.reportTitles[groupPosition] + " - " + activity.dayNames[childPosition]);
                break;
            case 1:
                activity.openReport(groupPosition, childPosition, "Payment",
                        (activity.reportTitles[groupPosition] + " - " + activity.dayNames[childPosition]));
                break;
            case 2:
                activity.openReport(groupPosition, childPosition, null,
                        (activity.reportTitles[groupPosition] + " - " + ReportSummaryActivity.getMonthLabel(0 - childPosition)));
                break;
            default:
        }

        // Reports the click as not handled.
        return false;
    }
}

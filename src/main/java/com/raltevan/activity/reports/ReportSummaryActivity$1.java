package com.raltevan.activity.reports;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returning false leaves expanding and collapsing to the ExpandableListView itself.
 */
final class ReportSummaryActivity$1 implements ExpandableListView.OnGroupClickListener {
    ReportSummaryActivity$1(ReportSummaryActivity activity) {
    }

    public final boolean onGroupClick(ExpandableListView parent, View v,
                                      int groupPosition, long id) {
        return false;
    }
}

package com.raltevan.activity.reports;

import android.view.View;

final class ReportSummaryActivity$3 implements View.OnClickListener {
    private ReportSummaryActivity activity;

    ReportSummaryActivity$3(ReportSummaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // drawerOpen changes only in this listener, so other drawer changes, such as the call in
        // openReport, are not reflected. The next click then repeats the last action.
        if (this.activity.drawerOpen) {
            this.activity.drawerOpen = false;
            this.activity.drawerLayout.e(this.activity.expandList);
        } else {
            this.activity.drawerLayout.d(this.activity.expandList);
            this.activity.drawerOpen = true;
        }

    }
}

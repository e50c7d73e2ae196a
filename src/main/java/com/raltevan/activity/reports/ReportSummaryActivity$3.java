package com.raltevan.activity.reports;

import android.view.View;

final class ReportSummaryActivity$3 implements View.OnClickListener {
    private ReportSummaryActivity activity;

    ReportSummaryActivity$3(ReportSummaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // drawerOpen is set here and cleared by openReport when it closes the drawer.
        if (this.activity.drawerOpen) {
            this.activity.drawerOpen = false;
            this.activity.drawerLayout.closeDrawer(this.activity.expandList);
        } else {
            this.activity.drawerLayout.openDrawer(this.activity.expandList);
            this.activity.drawerOpen = true;
        }

    }
}

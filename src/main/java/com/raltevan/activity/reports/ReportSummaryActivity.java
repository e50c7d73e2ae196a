/*
 * Hosts the reports screen: a drawer with an expandable menu of three report groups, each with
 * child periods, and a frame that shows the report for the chosen child. onCreate builds the group
 * and child lists, attaches the listeners and, on first creation only, opens group 0 child 0. A
 * child click goes through ChildClickListener to openReport. openReport builds the fragment and
 * its argument Bundle, swaps it into frame_container, checks the group and closes the drawer. The
 * nested listeners hold the activity and read or write its package-private fields directly.
 */
package com.raltevan.activity.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DrawerExpandableAdapter;
import unnamed.MenuItem;

public class ReportSummaryActivity extends FragmentActivity {
DrawerLayout drawerLayout;
ExpandableListView expandList;
private DrawerExpandableAdapter menuAdapter;
/** Group items of the drawer menu */
private ArrayList<MenuItem> menuItems;
private ImageView drawerButton;
private ArrayList<String> groupTitles=new ArrayList<String>();
private ArrayList<Object> childItems=new ArrayList<Object>();
boolean drawerOpen;// toggled when the drawer button is clicked
/**
 * Index of the group last expanded, or -1 before any expansion. Being static, it is shared by all
 * instances and keeps its value when the activity is recreated in the same process.
 */
static int selectedGroup=-1;
/**
 * Must hold at least three entries, indexed by groupPosition for the group labels, the action
 * title and the report title.
 */
String[] reportTitles;
/**
 * Must hold at least six entries, indexed by childPosition for groups 0 and 1.
 */
String[] dayNames;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.report_summary);
	 drawerButton=(ImageView) findViewById(R.id.drawer_list);

	 reportTitles=getResources().getStringArray(R.array.report_summary_items);
	 dayNames=getResources().getStringArray(R.array.daywise_array);
	 menuItems = new ArrayList<MenuItem>();
		drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
		expandList=(ExpandableListView)findViewById(R.id.expand_list_slidermenu);
		 
		menuAdapter=new DrawerExpandableAdapter(this,menuItems,childItems);
		groupTitles.add(reportTitles[0]);
		groupTitles.add(reportTitles[1]);
		groupTitles.add(reportTitles[2]);
	     menuItems.add(new MenuItem(reportTitles[0],R.drawable.ic_people,true,null));
        menuItems.add(new MenuItem(reportTitles[1],R.drawable.ic_people,true,null));
        menuItems.add(new MenuItem(reportTitles[2],R.drawable.ic_people,true,null));
		ArrayList<String> child1=new ArrayList<String>();
		 // create sub menu
	     ArrayList<MenuItem> childMenuItems = new ArrayList<MenuItem>();// stores the items for each sub group of the main group
	     // Groups 0 and 1 get the same six day entries, so a childPosition from either group
	     // indexes dayNames directly.
	     childMenuItems.add(0,new MenuItem(dayNames[0],R.drawable.ic_calender));
	     childMenuItems.add(1,new MenuItem(dayNames[1],R.drawable.ic_calender));
	     childMenuItems.add(2,new MenuItem(dayNames[2],R.drawable.ic_calender));
	     childMenuItems.add(3,new MenuItem(dayNames[3],R.drawable.ic_calender));
	     childMenuItems.add(4,new MenuItem(dayNames[4],R.drawable.ic_calender));
	     childMenuItems.add(5,new MenuItem(dayNames[5],R.drawable.ic_calender));
	     // childItems index must equal the group position, matching the switch in openReport and
	     // ChildClickListener.
	     childItems.add(0, childMenuItems);
	     ArrayList<MenuItem> childMenuItems2 = new ArrayList<MenuItem>();// stores the items for each sub group of the main group
	     childMenuItems2.add(0,new MenuItem(dayNames[0],R.drawable.ic_calender));
	     childMenuItems2.add(1,new MenuItem(dayNames[1],R.drawable.ic_calender));
	     childMenuItems2.add(2,new MenuItem(dayNames[2],R.drawable.ic_calender));
	     childMenuItems2.add(3,new MenuItem(dayNames[3],R.drawable.ic_calender));
	     childMenuItems2.add(4,new MenuItem(dayNames[4],R.drawable.ic_calender));
	     childMenuItems2.add(5,new MenuItem(dayNames[5],R.drawable.ic_calender));
			childItems.add(1, childMenuItems2);
		 
			ArrayList<MenuItem> childMenuItems3 = new ArrayList<MenuItem>();// stores the items for each sub group of the main group
		     // Twelve entries, from the current month (offset 0) back to eleven months ago (offset
		     // -11). Child n has offset -n, the same value ChildClickListener passes.
		     childMenuItems3.add(0,new MenuItem(getMonthLabel(0),R.drawable.ic_calender));
		     childMenuItems3.add(1,new MenuItem(getMonthLabel(-1),R.drawable.ic_calender));
		     childMenuItems3.add(2,new MenuItem(getMonthLabel(-2),R.drawable.ic_calender));
		     childMenuItems3.add(3,new MenuItem(getMonthLabel(-3),R.drawable.ic_calender));
		     childMenuItems3.add(4,new MenuItem(getMonthLabel(-4),R.drawable.ic_calender));
		     childMenuItems3.add(5,new MenuItem(getMonthLabel(-5),R.drawable.ic_calender));
		     childMenuItems3.add(6,new MenuItem(getMonthLabel(-6),R.drawable.ic_calender));
		     childMenuItems3.add(7,new MenuItem(getMonthLabel(-7),R.drawable.ic_calender));
		     childMenuItems3.add(8,new MenuItem(getMonthLabel(-8),R.drawable.ic_calender));
		     childMenuItems3.add(9,new MenuItem(getMonthLabel(-9),R.drawable.ic_calender));
		     childMenuItems3.add(10,new MenuItem(getMonthLabel(-10),R.drawable.ic_calender));
		     childMenuItems3.add(11,new MenuItem(getMonthLabel(-11),R.drawable.ic_calender));
				childItems.add(2, childMenuItems3);
	     menuItems = new ArrayList<MenuItem>();
	    expandList.setAdapter(menuAdapter); 
	    expandList.setOnGroupClickListener(new GroupClickListener(this));
	    
	 // only one group stays expanded at a time
	    expandList.setOnGroupExpandListener(new GroupExpandListener(this));
	    // Only on first creation; after recreation the fragment manager restores the shown
	    // fragment, which opening here would replace with the default report.
	    if (savedInstanceState == null) {
			  // Builds the title in the same format ChildClickListener uses for group 0, child 0.
			  openReport(0, 0,"Transaction",reportTitles[0]+" - "+dayNames[0]);

		}
		 drawerButton.setOnClickListener(new DrawerButtonListener(this));
}
/** formats the month at the given offset from the current one as MMM-yyyy */
static String getMonthLabel(int calendarOffset){
    // Calendar.add rolls the year, so an offset of -1 in January gives December of the previous
    // year. The month name follows the default locale.
    Calendar c=Calendar.getInstance();

     c.add(Calendar.MONTH,calendarOffset);
     return new SimpleDateFormat("MMM-yyyy").format(c.getTime());
}
@Override
protected void onResume() {
	super.onResume();
	// Set again on every resume, replacing the previous listener, so no child click reaches
	// openReport before the first onResume.
	expandList.setOnChildClickListener(new ChildClickListener(this));
}
/** opens the selected report
 * 
 * @param groupPosition
 * @param childPosition
 */
final void openReport(int groupPosition,int childPosition,String transactionType,String title){
	 
	 
	Fragment fragment=null;
	// Groups 0 and 1 both use CardTransactionSummaryFragment and differ only in transactionType.
	// Group 2 uses SettlementSummaryFragment, which receives no transactionType. Any other group
	// leaves fragment null, and the method then changes nothing.
	switch (groupPosition) {
	case 0:
	 
		fragment=new CardTransactionSummaryFragment();
     Bundle b1=new Bundle();
     b1.putString("transactionType", transactionType);
		b1.putInt("childPosition", childPosition);
     b1.putString("title", title);
		fragment.setArguments(b1);
		break;
	case 1:
	 
		fragment=new CardTransactionSummaryFragment();//the same fragment is current used for card(trxn) adn payments
	     b1=new Bundle();
	     b1.putString("transactionType", transactionType);
			b1.putInt("childPosition", childPosition);
	     b1.putString("title", title);
			fragment.setArguments(b1);
			break;
	case 2:
	 
		fragment=new SettlementSummaryFragment();
	     b1=new Bundle();
	     b1.putInt("childPosition",childPosition);
	     b1.putString("title", title);
			fragment.setArguments(b1);
			break;
	default:
		break;
	}
	if(fragment!=null){
        // replace removes whatever fragment is in frame_container, so only the latest report stays
        // shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

    expandList.setItemChecked(groupPosition, true);
    expandList.setSelection(groupPosition);
    // The activity title shows only the group name; the fragment's own title view carries the
    // period.
    setTitle(reportTitles[groupPosition]);
    // Cleared together with the close below so that the next drawer button click opens the drawer
    // instead of closing it again.
    drawerOpen = false;
    drawerLayout.closeDrawer(expandList);
	 
	}
}
@Override
public void onUserInteraction() {
// Runs for each key, touch or trackball event delivered to this activity.
super.onUserInteraction();
((CustomApplication)getApplication()).markActivity();
}

/**
 * Returning false lets ExpandableListView perform its default expand or collapse; the activity
 * argument is not kept.
 */
static final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    GroupClickListener(ReportSummaryActivity activity) {
    }

    public final boolean onGroupClick(ExpandableListView parent, View v,
                                      int groupPosition, long id) {
        return false;
    }
}

static final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private ReportSummaryActivity activity;

    GroupExpandListener(ReportSummaryActivity activity) {
        this.activity = activity;
    }

    public final void onGroupExpand(int groupPosition) {
        // Expanding group 2 after group 0 collapses group 0 and then stores 2; re-expanding the
        // stored group skips the collapse.
        if (groupPosition != ReportSummaryActivity.selectedGroup) {
            this.activity.expandList.collapseGroup(ReportSummaryActivity.selectedGroup);
        }

        ReportSummaryActivity.selectedGroup = groupPosition;
    }
}

static final class DrawerButtonListener implements View.OnClickListener {
    private ReportSummaryActivity activity;

    DrawerButtonListener(ReportSummaryActivity activity) {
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

static final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private ReportSummaryActivity activity;

    ChildClickListener(ReportSummaryActivity activity){
        this.activity = activity;
    }

    public final boolean onChildClick(ExpandableListView parent, View v,
                                      int groupPosition, int childPosition, long id) {
        // Title example: group 2, child 3 gives reportTitles[2] + " - " + the label three months
        // back. Groups 0 and 1 instead index dayNames with childPosition, and group 2 passes a
        // null transactionType.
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

        // Returning false reports the click as not consumed.
        return false;
    }
}
}

package com.raltevan.myaccount;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;

import java.util.ArrayList;

import unnamed.AccountItemClickListener;
import unnamed.DrawerListAdapter;
import unnamed.MenuItem;

/**
 * @Script MyAccountActivity.java
 * @Description This class will deal with myaccount operations of the merchant 
 *              like MerchantProfile, Subscriptions, Invoices, BankAccountDetails, Terminal Details, Change Password
 */
public class MyAccountActivity extends FragmentActivity {

    /**
     * nav_drawer_items must have at least six entries. Indices 0 to 5 are read in onCreate and by
     * position in displayFragment.
     */
    private String[] drawerTitles;
    DrawerLayout drawerLayout;
    ListView drawerList;
    private ArrayList<MenuItem> drawerItems;
    private DrawerListAdapter drawerAdapter;
    private ImageView drawerToggle;
    /**
     * drawerOpen flips in the toggle listener below; displayFragment clears it when it closes the
     * drawer.
     */
    boolean drawerOpen;

    @Override
    // This method will inflate all the views and set up the listeners
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_details);
        drawerToggle = (ImageView) findViewById(R.id.drawer_list);
        drawerTitles = getResources().getStringArray(R.array.nav_drawer_items);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        // Setting all navigation drawerlayout title and icons
        drawerItems = new ArrayList<MenuItem>();
        // Item order must match the case order in displayFragment. The title comes from
        // drawerTitles[position], and the fragment comes from the case with the same number.
        drawerItems.add(new MenuItem(drawerTitles[0], R.drawable.ic_people));
        drawerItems.add(new MenuItem(drawerTitles[1], R.drawable.ic_people));
        drawerItems.add(new MenuItem(drawerTitles[2], R.drawable.ic_people));
        drawerItems.add(new MenuItem(drawerTitles[3], R.drawable.ic_people));
        drawerItems.add(new MenuItem(drawerTitles[4], R.drawable.ic_people));
        drawerItems.add(new MenuItem(drawerTitles[5], R.drawable.ic_people));
        // Starts click listener for account drawerlayout item
        drawerList.setOnItemClickListener(new AccountItemClickListener(this, (byte) 0));
        // Setting the navigation drawer list adapter
        drawerAdapter = new DrawerListAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);
        // Listeners for DrawerLayout
        drawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag decides which drawer call runs, so it flips together with each call.
                if (drawerOpen) {
                    drawerOpen = false;
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    drawerLayout.openDrawer(drawerList);
                    drawerOpen = true;
                }
            }
        });
        // After recreation the fragment manager restores the previous fragment itself. Adding one
        // here again would create a second instance.
        if (savedInstanceState == null) {
            // on first time display view for first navigation item
            displayFragment(0);
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     * */
    private void displayFragment(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // A position outside 0 to 5 leaves fragment null, and nothing on screen changes.
        switch (position) {
        case 0:
            fragment = new MyProfileFragment();
            break;
        case 1:
            fragment = new SubscriptionFragment();
            break;
        case 2:
            fragment = new InvoicesFragment();
            break;
        case 3:
            fragment = new BankAccountDetailsFragment();
            break;
        case 4:
            fragment = new TerminalDetailsFragment();
            break;
        case 5:
            fragment = new ChangePasswordFragment();
            break;
        }
        // Reaching this block means position is 0 to 5, so drawerTitles[position] is in range.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                    .commit();
            // update selected item and title, then close the drawer
            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            setTitle(drawerTitles[position]);
            drawerLayout.closeDrawer(drawerList);
            drawerOpen = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    // Notify the application of every user interaction
    // through out the activity
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The cast requires the application class to be CustomApplication. Any other class throws
        // ClassCastException on the first user interaction.
        CustomApplication app = (CustomApplication) this.getApplication();
        app.markActivity();
    }

    /**
     * displayFragment is private, so other classes switch screens through this method.
     */
    public static void showFragment(MyAccountActivity myAccountActivity, int i) {
        // displays view for selected navigation drawer list item
        myAccountActivity.displayFragment(i);
    }

}

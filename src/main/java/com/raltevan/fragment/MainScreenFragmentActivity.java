/*
 * Hosts the main screen: a ViewPager filled by MainPagerAdapter, with a row of dot images below it
 * that marks the current page. Every user interaction is reported to the application through
 * markActivity, and the back key shows a toast instead of closing the screen.
 */
package com.raltevan.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;

import unnamed.MainPagerAdapter;

public class MainScreenFragmentActivity extends FragmentActivity {
    private MainPagerAdapter	pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    int dotCount;
    /**
     * Static, so the array outlives this activity instance; it is replaced each time onCreate
     * runs.
     */
    static ImageView[]	pageDots;
    
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication)getApplication()).markActivity();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// Instantiating FragmentPagerAdapter
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		// Setting the pagerAdapter to the pager object
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		
		// one dot per pager page
		dotCount = 2;
		pageDots = new ImageView[dotCount];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < dotCount; i++) {

			pageDots[i] = new ImageView(this);
			// Until the first scroll callback, every dot shows this white drawable.
			pageDots[i].setBackgroundResource(R.drawable.ic_whte_circle_dot);
			// The same params object is shared by every dot, so all dots get identical 2-pixel
			// margins.
			params.setMargins(2, 2, 2, 2);
			pageDots[i].setLayoutParams(params);
			dotLayout.addView(pageDots[i]);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Each scroll callback resets every dot to blue, then marks the dot at position
				// white. position is the leftmost visible page, so while dragging from page 0 to
				// page 1, dot 0 stays white until page 1 settles fully in view.
				for (int i = 0; i < dotCount; i++) {

					pageDots[i].setBackgroundResource(R.drawable.ic_circle_blue_dot);
				}
				
				pageDots[position].setBackgroundResource(R.drawable.ic_whte_circle_dot);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				
			}
		});
			
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so the back key never finishes this activity.
		Toast.makeText(this, "Back button is disabled", Toast.LENGTH_SHORT).show();
		
	}

	
}

package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.raltevan.fragment.MainMenuFragment;
import com.raltevan.fragment.PaymentFragment;

/**
 * Pager adapter for the payment and main menu pages.
 */
public final class MainPagerAdapter extends TabFragmentPagerAdapter {
	
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);

	}
	
	/**
	 * Returns the fragment for the given page position, or null for an unknown position.
	 */
	@Override
	public Fragment getItem(int pagePosition) {

		Fragment fragment = null;
		
		// Position 0 is the payment page and 1 the main menu. Each call creates a new fragment,
		// and any other position returns null.
		switch (pagePosition) {
			case 0:
				fragment = new PaymentFragment();
				break;
			case 1:
				fragment = new MainMenuFragment();
				break;
			default:
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}

/*
 * Pages fragments by position and batches add, attach and detach calls into one
 * FragmentTransaction, which finishUpdate commits and runs at once. Fragments are tagged by
 * container id and position, so a page seen before is found by tag and reattached instead of being
 * built again by getItem. Only the primary page has its menu and user-visible hint turned on.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabFragmentPagerAdapter extends PagerAdapter {

	public abstract Fragment getItem(int position);

	/**
	 * Created lazily by instantiateItem or destroyItem and cleared after each commit, so one
	 * transaction covers a whole update pass.
	 */
	private FragmentTransaction currentTransaction = null;
	private Fragment currentFragment = null;
	private final FragmentManager fragmentManager;

	public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		if(this.currentTransaction == null){
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		long itemId = position;

		final String name = makeFragmentTag(container.getId(), itemId);

		Fragment fragment = this.fragmentManager.findFragmentByTag(name);
		if(fragment != null){
			this.currentTransaction.attach(fragment);
		} else {
			fragment = this.getItem(position);
			this.currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
		}
		// Pages other than the current one start hidden; setPrimaryItem turns on the one that
		// becomes current.
		if(fragment != this.currentFragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public final void finishUpdate(ViewGroup containerView) {
		if (this.currentTransaction != null) {
			this.currentTransaction.commit();
			this.currentTransaction = null;
			this.fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		return ((Fragment) object).getView() == container;
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != this.currentFragment) {
			if (this.currentFragment != null) {
				this.currentFragment.setMenuVisibility(false);
				this.currentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			this.currentFragment = fragment;
		}
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if(this.currentTransaction == null) {
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		// Detached rather than removed, so the fragment stays in the manager under its tag for
		// instantiateItem to reattach.
		this.currentTransaction.detach((Fragment)object);
	}

	private static String makeFragmentTag(int viewId, long id) {
		// Container id 7 and position 2, for example, give "android:switcher:7:2".
		return "android:switcher:" + viewId + ":" + id;
	}
}

package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps one fragment per page, tagged with the container id and position so it is reattached
 * instead of rebuilt.
 */
public abstract class TabFragmentPagerAdapter extends PagerAdapterBase {

	public abstract Fragment getItem(int position);

	private FragmentTransactor currentTransaction = null;
	private Fragment currentFragment = null;
	private final FragmentManagerHandle fragmentManager;

	public TabFragmentPagerAdapter(FragmentManagerHandle fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// One transaction collects the attach, add and detach calls until finishUpdate commits it.
		if(this.currentTransaction == null){
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		long itemId = position;

		final String name = makeFragmentTag(container.getId(), itemId);

		// A fragment already registered under this tag is reattached; getItem is called only when
		// none exists.
		Fragment fragment = this.fragmentManager.findFragmentByTag(name);
		if(fragment != null){
			this.currentTransaction.attach(fragment);
		} else {
			fragment = this.getItem(position);
			this.currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
		}
		// Every page other than the current one gets false; setPrimaryItem passes true only to the
		// page it makes current.
		if(fragment != this.currentFragment) {
			fragment.a(false);
			fragment.b(false);
		}
		return fragment;
	}

	@Override
	public final void finishUpdate(ViewGroup containerView) {
		if (this.currentTransaction != null) {
			this.currentTransaction.commit();
			this.currentTransaction = null;
			// Runs the commit now so the attach and detach take effect before the pager continues.
			this.fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		return ((Fragment) object).m() == container;
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != this.currentFragment) {
			if (this.currentFragment != null) {
				this.currentFragment.a(false);
				this.currentFragment.b(false);
			}
			if (fragment != null) {
				fragment.a(true);
				fragment.b(true);
			}
			this.currentFragment = fragment;
		}
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if(this.currentTransaction == null) {
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		// Detached rather than removed, so the fragment keeps its tag and instantiateItem can find
		// it again.
		this.currentTransaction.detach((Fragment)object);
	}

	/**
	 * Container id 7 and position 2 give "android:switcher:7:2".
	 */
	private static String makeFragmentTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}

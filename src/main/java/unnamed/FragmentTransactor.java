/*
 * Abstract fragment-transaction contract. The add, attach and detach methods return the transactor
 * so calls can be chained, and the two commit methods return an int; subclasses supply the
 * behaviour.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransactor {
	public abstract int commit();

	public abstract FragmentTransactor addToContainer(int i, Fragment fragment);

	public abstract FragmentTransactor addToContainerWithTag(int i,
			Fragment fragment, String tag);

	public abstract FragmentTransactor add(Fragment fragment);

	public abstract int commitAllowingStateLoss();

	public abstract FragmentTransactor attach(Fragment fragment);

	public abstract FragmentTransactor detach(Fragment fragment);
}

/*
 * Holds the row TextView that CustomerListAdapter caches in each list row's tag.
 */
package unnamed;

import android.widget.TextView;

final class CustomerViewHolder {
	public TextView nameView;

}

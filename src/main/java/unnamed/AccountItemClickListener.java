/*
 * Forwards each list item click to MyAccountActivity.showFragment with the held activity and the
 * clicked position; the row view and id are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltevan.myaccount.MyAccountActivity;

// Item click listener that shows the fragment for the clicked position
public final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	private MyAccountActivity activity;
	
	private AccountItemClickListener(MyAccountActivity activity_) {
		activity=activity_;
	}

	/**
	 * The byte argument is not read; it only selects this public constructor.
	 */
	public AccountItemClickListener(MyAccountActivity activity_, byte unused) {
		this(activity_);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		MyAccountActivity.showFragment(activity, position);
    }
}

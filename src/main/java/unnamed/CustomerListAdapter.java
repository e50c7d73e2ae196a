/*
 * Shows customers as list rows, one per customer, and narrows them by typed text. The constructor
 * copies the given list into allCustomers as the master set. filter rebuilds the customers list
 * from that master and then refreshes the view. customers is the same object handed to the
 * ArrayAdapter, so getView always reads the current filtered rows.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.text.ParseException;
import java.util.ArrayList;

public final class CustomerListAdapter extends ArrayAdapter<CustomerDetailsVO> {
	private final Activity context;
	private int layoutId;
	private ArrayList<CustomerDetailsVO> customers;
	private ArrayList<CustomerDetailsVO> allCustomers;

	public CustomerListAdapter(Activity context, int layoutId,
			ArrayList<CustomerDetailsVO> customer) {
		// Both the adapter and layoutId use customer_names_list, whatever layoutId value is passed
		// in.
		super(context, R.layout.customer_names_list, customer);
		this.context = context;
		this.customers = customer;
		this.layoutId = R.layout.customer_names_list;

		// A separate copy is needed because filter clears customers, which is the caller's list;
		// without the copy the full set would be gone after the first search.
		this.allCustomers = new ArrayList<CustomerDetailsVO>();
		this.allCustomers.addAll(customer);

	}

	/**
	 * Empty text restores every customer. Otherwise an item is kept when its name starts with the
	 * text ignoring case, or its mobile or email starts with the lowercased text as stored. The
	 * else-if chain adds each item at most once; for example, "an" matches a name beginning "An".
	 */
	public final void filter(String charText) throws ParseException {

		charText = charText.toLowerCase();
		customers.clear();

		if (charText.length() == 0) {

			customers.addAll(allCustomers);

		} else {

			for (CustomerDetailsVO item : allCustomers) {

				if (item.getName() != null
						&& item.getName().toLowerCase().startsWith(charText)) {

					customers.add(item);

				} else if (item.getMobile() != null
						&& item.getMobile().startsWith(charText)) {

					customers.add(item);

				} else if (item.getEmail() != null
						&& item.getEmail().startsWith(charText)) {

					customers.add(item);

				}

			}

		}

		notifyDataSetChanged();

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		CustomerViewHolder viewHolder;

		// A new row is inflated once and its TextView is cached in a CustomerViewHolder tag, so
		// recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {

			LayoutInflater inflater = this.context.getLayoutInflater();
			convertView = inflater.inflate(layoutId, null, true);
			viewHolder = new CustomerViewHolder();

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.customer_names);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (CustomerViewHolder) convertView.getTag();

		}

		CustomerDetailsVO customer = customers.get(position);

		// Shows the name when the mobile is empty, the mobile when the name is empty, and both on
		// two lines when both are present.
		if (TextUtils.isEmpty(customer.getMobile())) {
			viewHolder.nameView.setText(customer.getName());
		}

		if (TextUtils.isEmpty(customer.getName())) {
			viewHolder.nameView.setText(customer.getMobile());

		}

		if (!TextUtils.isEmpty(customer.getName()) && !TextUtils.isEmpty(customer.getMobile())) {

			viewHolder.nameView.setText(customer.getName() + "\n"
					+ customer.getMobile());

		}

		return convertView;

	}

}

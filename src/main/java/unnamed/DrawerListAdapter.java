/*
 * Binds each MenuItem of one flat list to a drawer_list_item row with an icon, a title and a
 * counter text. The counter shows the item's value only when its selected flag is set and is
 * hidden otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import java.util.ArrayList;

/**
 * Flat drawer menu adapter over MenuItem items, with an optional counter.
 */
public final class DrawerListAdapter extends BaseAdapter 
{

	public DrawerListAdapter(Context context,ArrayList<MenuItem> items) 
	{
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id shifts when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);


		}
		ImageView imgIcon = (ImageView)convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
		TextView txtCounter = (TextView)convertView.findViewById(R.id.counter);
		imgIcon.setImageResource(items.get(position).iconResId);
		txtTitle.setText(items.get(position).title);
		// Both branches set the counter's visibility. This keeps a recycled row that showed a
		// counter for a selected item from still showing it after it is rebound to an unselected
		// one.
		if(items.get(position).selected)
		{
			txtCounter.setText(items.get(position).value);
			txtCounter.setVisibility(View.VISIBLE);
		}
		else
		{
			txtCounter.setVisibility(View.GONE);

		}

		return convertView;
	}


	private Context context;
	private ArrayList<MenuItem> items;

}

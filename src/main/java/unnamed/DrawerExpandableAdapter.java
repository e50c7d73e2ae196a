/*
 * Drives a two-level expandable drawer list from two parallel lists. groups supplies the top-level
 * rows, and childrenByGroup holds, at the same index, the list of child rows for each group. Group
 * and child views are inflated from drawer_list_item and child_list_item when no recycled view is
 * given. Each view then gets an icon resource and a title from the MenuItem at the requested
 * position. Counts come straight from list sizes, so any change to either list must keep them the
 * same length.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import java.util.ArrayList;

/**
 * Two-level drawer menu. Groups and child entries are MenuItem items showing an icon and a title.
 */
public final class DrawerExpandableAdapter extends BaseExpandableListAdapter 
{


	/**
	 * childrenByGroup must hold an ArrayList of MenuItem at each group index, so it is the same
	 * length as groups. Otherwise getChildrenCount throws.
	 */
	public DrawerExpandableAdapter(Context context,ArrayList<MenuItem> groups,ArrayList<Object> childrenByGroup)
	{

		this.context = context;
		this.groups=groups;
		this.childrenByGroup=childrenByGroup;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Each call overwrites this shared field with the requested group's child list. The cast
		// throws ClassCastException if that slot holds anything other than a list.
		currentChildren=(ArrayList<MenuItem>)childrenByGroup.get(groupPosition);
		if (convertView == null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means no layout params come from the list. A recycled
			// view only has its icon and title rebound.
			convertView = layoutInflater.inflate(R.layout.child_list_item, null);
		}
		ImageView imgIcon = (ImageView)convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
		imgIcon.setImageResource(currentChildren.get(childPosition).iconResId);
		txtTitle.setText(currentChildren.get(childPosition).title);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		ArrayList<MenuItem> currentChildren1 = (ArrayList<MenuItem>)childrenByGroup.get(groupPosition);
		// For example, if childrenByGroup holds lists of sizes 3 and 0, group 0 reports three
		// children and group 1 none, so group 1 expands to nothing.
		return currentChildren1.size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return null;
	}

	@Override
	public int getGroupCount() 
	{
		// Only groups is counted, so a group index past the end of childrenByGroup fails later in
		// getChildrenCount.
		return this.groups.size();
	}


	@Override
	public long getGroupId(int groupPosition) 
	{
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);

		}
		ImageView imgIcon = (ImageView)convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
		convertView.findViewById(R.id.counter);
		imgIcon.setImageResource(groups.get(groupPosition).iconResId);
		txtTitle.setText(groups.get(groupPosition).title);
		return convertView;
	}

    

	@Override
	public boolean hasStableIds() 
	{

		return false;
	}
	@Override
	public void onGroupExpanded(int groupPosition) 
	{
		super.onGroupExpanded(groupPosition);
	}
	@Override
	public void onGroupCollapsed(int groupPosition) 
	{
		super.onGroupCollapsed(groupPosition);
	}

	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	private Context context;   
	private ArrayList<MenuItem> groups ;
	/**
	 * This starts as an empty list but is always replaced by the constructor argument.
	 */
	private ArrayList<Object> childrenByGroup = new ArrayList<Object>();
	private ArrayList<MenuItem>currentChildren;
	
	
}

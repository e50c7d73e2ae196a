/*
 * Shows each string of items in a row inflated from the textview layout.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;

public final class TextRowAdapter extends ArrayAdapter<String>
{
  private Activity activity;
  private String[] items;
  private int layoutId;

  public TextRowAdapter(Activity activity, int activityy, String[] items)
  {
    super(activity, R.layout.textview, items);
    this.activity = activity;
    this.layoutId = R.layout.textview;
    this.items = items;
  }

  public final View getView(int position,View paramViewCurrent, ViewGroup parent)
  {
    View view;
    // A new row is inflated on every call and convertView is never reused, so each item drawn
    // costs one inflation.
    view = this.activity.getLayoutInflater().inflate(this.layoutId, null, true);
    ((TextView)view.findViewById(R.id.textview)).setText(this.items[position]);
    return view;
  }
}

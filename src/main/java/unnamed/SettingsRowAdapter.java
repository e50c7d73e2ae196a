/*
 * Shows each string of items as a settings row and reuses recycled rows through a
 * SettingsRowHolder kept in the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;

public final class SettingsRowAdapter extends ArrayAdapter<String>
{
  private Activity activity;
  private String[] items;
  
  public SettingsRowAdapter(Activity activity, String[] items)
  {
    super(activity, R.layout.settings_row, items);
    this.activity = activity;
    this.items = items;
  }

  public final View getView(int position, View convertView, ViewGroup parentView)
  {
    SettingsRowHolder paramViewCurrent;
    // Only a new row is inflated and searched for its txt view; a recycled row gets its cached
    // label back from the tag.
    if (convertView == null)
    {
      convertView = activity.getLayoutInflater().inflate(R.layout.settings_row, null, true);
      paramViewCurrent = new SettingsRowHolder();
      paramViewCurrent.label = ((TextView)convertView.findViewById(R.id.txt));
      convertView.setTag(paramViewCurrent);
    }
    else
    {
      paramViewCurrent = (SettingsRowHolder)convertView.getTag();
    }
    // Reads the array this class keeps, so position must stay below items.length.
    paramViewCurrent.label.setText(items[position]);
    return convertView;
  }
}

/*
 * Shows each email address in a user list row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import java.util.ArrayList;

public final class UserListAdapter extends ArrayAdapter<String>
{
  private ArrayList<String> emails;
  private Activity activity;

  public UserListAdapter(Activity activity, ArrayList<String> emails)
  {
    super(activity, R.layout.user_list_row, emails);
    this.activity = activity;
    this.emails = emails;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A fresh row is inflated on every call without reusing convertView. The text is read from the
    // same list the superclass counts, so position stays within it.
    View view = activity.getLayoutInflater().inflate(R.layout.user_list_row, null);
    TextView paramViewCurrent = (TextView)view.findViewById(R.id.eMailid);
    paramViewCurrent.setText((CharSequence)this.emails.get(position));
    return view;
  }
}

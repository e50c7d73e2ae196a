/*
 * Shows subscriptions as rows of package name, product name and start date, and reuses recycled
 * rows through a SubscriptionViewHolder kept in the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.SubscriptionVO;

import java.util.ArrayList;

public final class SubscriptionListAdapter extends ArrayAdapter<SubscriptionVO>
{
  private ArrayList<SubscriptionVO> subscriptions;
  private Activity activity;
  private int layoutId;

  public SubscriptionListAdapter(Activity activity, int textViewResourceId, ArrayList<SubscriptionVO> arraylistOfSubscriptions)
  {
    super(activity, R.layout.subscription_list_item, arraylistOfSubscriptions);
    this.activity = activity;
    this.layoutId = R.layout.subscription_list_item;
    this.subscriptions = arraylistOfSubscriptions;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
	  View view = convertView;
    SubscriptionViewHolder holder;
    // Any exception is printed and the view is returned as it stands. A failure therefore leaves a
    // partly filled row, or null if no view had been inflated yet.
    try
    {
      if (view == null)
      {
        // The row is inflated with a null parent, so the layout parameters declared on the row's
        // root in XML are not applied.
        view  = this.activity.getLayoutInflater().inflate(this.layoutId, null, true);
        holder = new SubscriptionViewHolder();
        holder.packageNameText = ((TextView)view.findViewById(R.id.package_name));
        holder.productNameText = ((TextView)view.findViewById(R.id.product_name));
        holder.startDateText = ((TextView)view.findViewById(R.id.subscription_start_date));
        view.setTag(holder);
      }
      else
      {
        holder = (SubscriptionViewHolder)view.getTag();
      }
      SubscriptionVO vo = subscriptions.get(position);
      holder.packageNameText.setText(vo.getPackageName());
      holder.productNameText.setText(vo.getProductName());
      holder.startDateText.setText(vo.getSubscriptionStartDate());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return view;
  }
}

/*
 * Shows settlement summaries as rows of reference number, settled amount and date. Each row uses
 * the subscription list item layout, and a SettlementViewHolder is reused for recycled rows.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.SettlementSummaryVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SettlementSummaryAdapter extends ArrayAdapter<SettlementSummaryVO>{

	 private ArrayList<SettlementSummaryVO> summaries;
	   private Activity activity;
	   private int layoutId;

	  public SettlementSummaryAdapter(Activity activity, int textViewResourceId, ArrayList<SettlementSummaryVO> arraylistOfSettlement)
	  {
	    super(activity, R.layout.subscription_list_item, arraylistOfSettlement);
	    this.activity = activity;
	    this.layoutId = R.layout.subscription_list_item;
	    this.summaries = arraylistOfSettlement;
	  }

	  public final View getView(int position, View convertView, ViewGroup parent)
	  {
		  View view = convertView;
	    SettlementViewHolder holder;
	    // Any exception is printed and the view is returned as far as it got. A row can therefore
	    // be left partly filled, or the result is null if nothing had been inflated yet.
	    try
	    {
	      if (view == null)
	      {
	        view = activity.getLayoutInflater().inflate(layoutId, null, true);
	        holder = new SettlementViewHolder();
	        // The layout's package, product and start-date views hold the reference number, the
	        // amount and the date.
	        holder.refNoText = ((TextView)view.findViewById(R.id.package_name));
	        holder.amountText = ((TextView)view.findViewById(R.id.product_name));
	        holder.dateText = ((TextView)view.findViewById(R.id.subscription_start_date));
	        view.setTag(holder);
	      }
	      else
	      {
	        holder = (SettlementViewHolder)view.getTag();
	      }
	      SettlementSummaryVO vo = summaries.get(position);
	      TextView txtview=holder.dateText;
	      Date temp= vo.getDate();
	      // Produces a two-digit day and month and a four-digit year, separated by slashes.
	      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	      String date=sdf.format(temp);
	      txtview.setText(date);
	      // Appending "" makes a String, so setText never takes a numeric value as a resource id,
	      // and a null reference number shows as "null".
	      holder.refNoText.setText(vo.getSettlementRefNo()+"");
	      holder.amountText.setText(AmountFormatter.formatAmount(vo.getSettledAmount()));
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return view;
	  }
}

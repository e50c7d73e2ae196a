/*
 * Shows per-type transaction summaries as rows of type, count and formatted total amount, using
 * the layout passed in as resource. A row is inflated once and its TextViews are cached in a
 * TransactionDetailsHolder tag for reuse. Binding errors are printed, and the row is still
 * returned.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.TransactionDetailsVO;

import java.util.ArrayList;

public final class TransactionDetailsAdapter extends ArrayAdapter<TransactionDetailsVO>
{

	/**
	 * The layout comes from the resource argument, which must contain type, count and total_amount
	 * views. value is kept as expanded for getView.
	 */
	public TransactionDetailsAdapter(Activity context, int resource, ArrayList<TransactionDetailsVO> list, boolean value) 
	{
		super(context, resource, list);

		activity =context;
		layoutId =resource;
		items=list;
		expanded=value;
	}

	

	@Override
	public View getView(int position, View child, ViewGroup parent) 
	{
		
          try
          {
		TransactionDetailsHolder holder=null;
		if(child==null)
		{
		  child=activity.getLayoutInflater().inflate(layoutId,null);
		  holder=new TransactionDetailsHolder();
		  holder.type=(TextView)child.findViewById(R.id.type);
		  holder.count=(TextView)child.findViewById(R.id.count);
		  holder.totalAmount=(TextView)child.findViewById(R.id.total_amount);
		  
		  child.setTag(holder);
		}
		else
		{
			holder=(TransactionDetailsHolder)child.getTag();
		}
		TransactionDetailsVO mRecordVO= items.get(position);
         if(expanded)
         {
		
         
		holder.type.setText(mRecordVO.getTransactionType());
		// The count is made into text by concatenation, so an int count shows as its digits
		// instead of being taken as a string resource id.
		holder.count.setText(""+mRecordVO.getTransactionCount());
		// The amount goes through AmountFormatter before display.
		holder.totalAmount.setText(""+AmountFormatter.formatAmount(mRecordVO.getAmount()));
         }
         else
         {
         holder.type.setText(mRecordVO.getTransactionType());
         holder.count.setText(""+mRecordVO.getTransactionCount());
         holder.totalAmount.setText(""+AmountFormatter.formatAmount(mRecordVO.getAmount()));
         }
          }catch(Exception e)
          {
        	  e.printStackTrace();
          }
	return child;
	}
	
	
	
	private boolean expanded;
	private Activity activity;
	private int layoutId;
	private ArrayList<TransactionDetailsVO> items;
	

}

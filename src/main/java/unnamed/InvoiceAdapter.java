/*
 * Shows invoices as invoice_details_item rows with date, number, amount and status, and ignores
 * the resource argument in favour of that fixed layout. On the first call for a row it finds the
 * four TextViews and stores them in an InvoiceHolder tag. A recycled row reads the holder back and
 * only has its texts replaced.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.InvoiceVO;

import java.util.ArrayList;

public final class InvoiceAdapter extends ArrayAdapter<InvoiceVO>
{

	public InvoiceAdapter(Activity context, int resource,	ArrayList<InvoiceVO> myRecordList) 
	{
		super(context, R.layout.invoice_details_item, myRecordList);
		this.activity = context;
		this.layoutId = R.layout.invoice_details_item;
		this.invoices = myRecordList;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) 
	{
		// Exceptions while binding are printed, and the partly filled view is still returned.
		try
          {
		InvoiceHolder holder=null;
		if(child==null)
		{
		  child=activity.getLayoutInflater().inflate(layoutId, null,true);
		  holder=new InvoiceHolder();
		  holder.invoiceDate=(TextView)child.findViewById(R.id.invoice_date);
		  holder.invoiceNo=(TextView)child.findViewById(R.id.invoice_no);
		  holder.invoiceAmount=(TextView)child.findViewById(R.id.invoice_amount);
		  holder.invoiceStatus=(TextView)child.findViewById(R.id.invoice_status);
		  child.setTag(holder);
		}
		else
		{
			holder=(InvoiceHolder)child.getTag();
		}
		InvoiceVO invoiceVO=invoices.get(position);
     	holder.invoiceDate.setText(invoiceVO.getInvoiceDate());
     	holder.invoiceNo.setText(invoiceVO.getInvoiceNo());
		// Only the amount is turned into text by concatenation, which avoids an int being read as
		// a resource id. Date, number and status go straight to setText.
		holder.invoiceAmount.setText(""+invoiceVO.getInvoiceAmount());
		holder.invoiceStatus.setText(invoiceVO.getInvoiceStatus());
		
      }catch(Exception e)
      {
    	  e.printStackTrace();
      }
return child;
	}

	private Activity activity;
	private int layoutId;
	private ArrayList<InvoiceVO> invoices;

}

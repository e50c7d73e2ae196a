/*
 * Fills spinner rows with acquirer names from AcquirerEmiDetailsVO items, and uses the same row
 * for both the closed spinner and its drop-down list. getView inflates a row only when no recycled
 * view is given. It caches the row's TextView in a BankNameHolder kept as the view's tag, and on
 * later calls it only replaces the text.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;

import java.util.ArrayList;

public final class  BankNameAdapter extends ArrayAdapter<AcquirerEmiDetailsVO>
{

	private Activity activity;
	private int layoutId;
	private ArrayList<AcquirerEmiDetailsVO> list;

	/**
	 * The resource argument is not read, so the layout is always custom_spinner. The same list
	 * goes to the superclass and is kept for getView.
	 */
	public BankNameAdapter(Activity context, int resource, ArrayList<AcquirerEmiDetailsVO> bankNames) 
	{
		super(context, R.layout.custom_spinner, bankNames);
		this.activity = context;
		this.layoutId = R.layout.custom_spinner;
		this.list = bankNames;
		
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop-down rows are built by getView, so open and closed rows look alike.
		return getView(position, convertView, parent);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		BankNameHolder bankNameHolder = null;

		if(convertView==null)
		{

		   convertView=activity.getLayoutInflater().inflate(layoutId, null,true);
		   bankNameHolder=new BankNameHolder();
		   bankNameHolder.bankName=(TextView)convertView.findViewById(R.id.banknames);
		   convertView.setTag(bankNameHolder);
		}
		else
		{
			bankNameHolder=(BankNameHolder)convertView.getTag();
		}
		AcquirerEmiDetailsVO data=list.get(position);
		// Concatenating with an empty string turns a null acquirer name into the text "null"
		// instead of throwing.
		bankNameHolder.bankName.setText(""+data.getAcquirerName());
		return convertView;
	}


}

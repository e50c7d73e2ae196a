/*
 * Lists EMI plans from AcquirerEmiDetailsVO items, one emi_options row each, showing tenure,
 * interest rate and instalment amount. A row is inflated once, with its three TextViews cached in
 * an EmiOptionsHolder tag for reuse.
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

public final class EmiOptionsAdapter extends  ArrayAdapter<AcquirerEmiDetailsVO>
{

	/**
	 * The resource argument is not read, so the layout is always emi_options.
	 */
	public EmiOptionsAdapter(Activity context, int resource,	ArrayList<AcquirerEmiDetailsVO> emiList) 
	{
		super(context, R.layout.emi_options, emiList);
		this.activity = context;
		this.layoutId = R.layout.emi_options;
		this.items = emiList;
	}
	
	@Override
	public View getView(int position, View child, ViewGroup parent) 
	{
		// Any exception while inflating or binding is only printed, and the view is returned as
		// far as it got filled.
		try
        {
		EmiOptionsHolder holder=null;
		if(child==null)
		{
		  child=activity.getLayoutInflater().inflate(layoutId, null,true);
		  holder=new EmiOptionsHolder();
		   holder.tenure=(TextView)child.findViewById(R.id.emi_tenure_s);
		   holder.interest=(TextView)child.findViewById(R.id.intrest_s);
		   holder.installments=(TextView)child.findViewById(R.id.installments_s);

		  child.setTag(holder);
		}
		else
		{
			holder=(EmiOptionsHolder)child.getTag();
		}
		AcquirerEmiDetailsVO data= items.get(position);
		// For example, a tenure of 6 and a percentage of 12.5 show as "6 months" and "12.5%".
		holder.tenure.setText(data.getEmiTenure()+" months");
     	holder.interest.setText(data.getEmiPercentage()+"%");
		// Concatenation turns the amount into text whatever its numeric type; an int passed
		// directly would be taken as a resource id.
		holder.installments.setText(""+data.getEmiAmount());
		
      }catch(Exception e)
      {
    	  e.printStackTrace();
      }
return child;
	}

	private Activity activity;
	private int layoutId;
	private ArrayList<AcquirerEmiDetailsVO> items;

	
	
}

/*
 * Shows orders as rows of id, amount, mobile number, day and month, and narrows them by a search
 * query. The list given to the constructor is the same object the ArrayAdapter displays.
 * filterOrders changes what is shown by clearing that list and refilling it from allOrders, a copy
 * taken at construction. The status string picks which date each order uses: the created date for
 * "pending" and the completed date for "completed".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.dto.OrderDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class OrderListAdapter extends ArrayAdapter<OrderDTO>
{
  /**
   * This is the same list object the superclass holds, so changing it changes the displayed rows.
   */
  private ArrayList<OrderDTO> orders;
  /**
   * Snapshot of the starting orders, so every filter starts from the full set rather than from an
   * earlier result.
   */
  private ArrayList<OrderDTO> allOrders;
  private LayoutInflater inflater = null;
  private String status;

  public OrderListAdapter(Context context, int textViewResourceId, ArrayList<OrderDTO> orders, String status)
  {
    super(context, R.layout.order, orders);
    this.status = status;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.orders = orders;
    this.allOrders = new ArrayList();
    this.allOrders.addAll(orders);
  }

  // Keeps the orders whose id, price, mobile, month or day starts with the query
  public final void filterOrders(String query)
    throws ParseException
  {
    // Only the query and the month text are lower-cased; id, price, mobile and day are compared as
    // they are.
    String strLowerCase = query.toLowerCase();
    this.orders.clear();
    // An empty query restores every order from allOrders.
    if (strLowerCase.length() == 0)
    {
      this.orders.addAll(this.allOrders);
      notifyDataSetChanged();
    }
    else
    {
      Iterator iterator = this.allOrders.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          notifyDataSetChanged();
          return;
        }
        OrderDTO order = (OrderDTO)iterator.next();
        // The else-if chain adds an order at most once even when several fields match; for
        // example, query "12" keeps an order with id 1234. If status is neither "pending" nor
        // "completed", no order is added and the list ends empty.
        if (status.equals("pending"))
        {
          if (String.valueOf(order.getOrderId()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (String.valueOf(order.getOrderPrice()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (order.getMobile().startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (CardReaderHelper.formatMonth(order.getCreatedDate()).toLowerCase().startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (String.valueOf(CardReaderHelper.parseDate(order.getCreatedDate()).getDate()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
        }
        if (status.equals("completed"))
        {
          if (String.valueOf(order.getOrderId()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (String.valueOf(order.getOrderPrice()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (order.getMobile().startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (CardReaderHelper.formatMonth(order.getCompletedDate()).toLowerCase().startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
          else if (String.valueOf(CardReaderHelper.parseDate(order.getCompletedDate()).getDate()).startsWith(strLowerCase))
          {
            this.orders.add(order);
          }
        }
      }
    }
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View paramViewCurrent = convertView;
    OrderViewHolder holder;
    // Only a new row is inflated and searched for its five text views; a recycled row brings its
    // holder back through the tag.
    if (paramViewCurrent == null)
    {
      paramViewCurrent = this.inflater.inflate(R.layout.order, null);
      holder = new OrderViewHolder();
      holder.orderIdText = ((TextView)paramViewCurrent.findViewById(R.id.orderId));
      holder.amountText = ((TextView)paramViewCurrent.findViewById(R.id.amount));
      holder.mobileText = ((TextView)paramViewCurrent.findViewById(R.id.mob_no));
      holder.dateText = ((TextView)paramViewCurrent.findViewById(R.id.date_no));
      holder.monthText = ((TextView)paramViewCurrent.findViewById(R.id.mon));
      paramViewCurrent.setTag(holder);
    }
    else
    {
      holder = (OrderViewHolder)paramViewCurrent.getTag();
    }
    OrderDTO orderDTO = this.orders.get(position);
    holder.orderIdText.setText(String.valueOf(orderDTO.getOrderId()));
    // "%.02f" gives two decimals, so 12.5 shows as 12.50.
    holder.amountText.setText(String.format("%.02f", Double.valueOf(orderDTO.getOrderPrice())));
    holder.mobileText.setText(orderDTO.getMobile());
    // Day of month and a short "MMM" month name in the default locale come from the status's date.
    // If parsing fails or a NullPointerException occurs, the exception is printed and both views
    // keep the text they already had.
    if (status.equals("pending")) {
		try {
			Date date = CardReaderHelper.parseDate(orderDTO.getCreatedDate());
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
			holder.dateText.setText(String.valueOf(date.getDate()));
			String str = monthFormat.format(date);
			holder.monthText.setText(str);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
    if (status.equals("completed")) {
		try {
			Date date = CardReaderHelper.parseDate(orderDTO.getCompletedDate());
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
			holder.dateText.setText(String.valueOf(date.getDate()));
			String str = monthFormat.format(date);
			holder.monthText.setText(str);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
  
    return paramViewCurrent;
  }
}

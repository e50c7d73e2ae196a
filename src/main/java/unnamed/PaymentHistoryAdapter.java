/*
 * Backs a transaction list view with a filter. The visible list is the one given to ArrayAdapter,
 * so changing it changes the rows shown. A second list keeps every transaction. filterTransactions
 * rebuilds the visible list from that full list and then calls notifyDataSetChanged. getView fills
 * a reused row through a view holder, with the day and month taken from the transaction date.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.TransactionDetailsExtraVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Transactions drawn in the order layout. The orderId view holds the RRN.
 */
public final class PaymentHistoryAdapter extends ArrayAdapter<TransactionDetailsExtraVO>
{
  /**
   * The same list object the caller passed and ArrayAdapter draws from; the filter clears and
   * refills it in place.
   */
  private ArrayList<TransactionDetailsExtraVO> visibleTransactions;
  private ArrayList<TransactionDetailsExtraVO> allTransactions;
  private Activity activity;
  private int layoutId;
  // Month format; created here and again in getView
  private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");

  /**
   * textViewResourceId is not used; the layout is always R.layout.order.
   */
  public PaymentHistoryAdapter(Activity activity, int textViewResourceId, ArrayList<TransactionDetailsExtraVO> visibleTransactions)
  {
    super(activity, R.layout.order, visibleTransactions);
    this.activity = activity;
    this.visibleTransactions = visibleTransactions;
    this.layoutId = R.layout.order;
    // allTransactions is a one-time copy, and every filter rebuilds visibleTransactions from it.
    this.allTransactions = new ArrayList();
    this.allTransactions.addAll(visibleTransactions);
  }

  // Keeps the transactions whose RRN, mobile, amount, month, day, customer name or payment type starts with the input
  public final void filterTransactions(String input)
    throws ParseException
  {
    // The query is lowercased. An empty query restores every transaction.
    String strLowerCase = input.toLowerCase();
    // Cleared first so a new query never keeps rows from the last one.
    this.visibleTransactions.clear();
    if (strLowerCase.length() == 0)
    {
      this.visibleTransactions.addAll(this.allTransactions);
      notifyDataSetChanged();
    }
    else
    {
      // The loop ends only through the return once the iterator is used up.
      Iterator iterator = allTransactions.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          notifyDataSetChanged();
          return;
        }
        TransactionDetailsExtraVO transaction = (TransactionDetailsExtraVO)iterator.next();
        // The else-if chain adds a transaction at most once, at the first field that matches.
        if (String.valueOf(transaction.getRRN()).startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
        else if (String.valueOf(transaction.getCustomerMobileNo()).startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
        else if (String.valueOf(transaction.getAmount()).startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
        else if (this.dateFormat.format(transaction.getTransactionDate()).toLowerCase().startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
        else if (String.valueOf(transaction.getTransactionDate().getDate()).startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
        else if ((transaction.getCustomerName() != null) && (transaction.getCustomerName().toLowerCase().startsWith(strLowerCase)))
        {
          this.visibleTransactions.add(transaction);
        }
        else if (transaction.getPaymentType().toLowerCase().startsWith(strLowerCase))
        {
          this.visibleTransactions.add(transaction);
        }
      }
    }
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
	  View view = convertView;
    TransactionViewHolder transactionViewHolder;
    // A new row is inflated only when no recycled view is given; otherwise the holder stored in
    // its tag is reused.
    if (view == null)
    {
      // With a null root, the attachToRoot flag has no effect.
      view = activity.getLayoutInflater().inflate(layoutId, null, true);
      transactionViewHolder = new TransactionViewHolder();
      transactionViewHolder.rrnText = ((TextView)view.findViewById(R.id.orderId));
      transactionViewHolder.amountText = ((TextView)view.findViewById(R.id.amount));
      transactionViewHolder.mobileText = ((TextView)view.findViewById(R.id.mob_no));
      transactionViewHolder.dateText = ((TextView)view.findViewById(R.id.date_no));
      transactionViewHolder.monthText = ((TextView)view.findViewById(R.id.mon));
      transactionViewHolder.customerNameText = ((TextView)view.findViewById(R.id.cust_name));
      transactionViewHolder.paymentTypeText = ((TextView)view.findViewById(R.id.payment_type));
      view.setTag(transactionViewHolder);
    }
    else
    {
      transactionViewHolder = (TransactionViewHolder)view.getTag();
    }
    TransactionDetailsExtraVO transactionVO = visibleTransactions.get(position);
    transactionViewHolder.rrnText.setText(transactionVO.getRRN());
    // PreAuth, in any case, shows amount. Every other type shows the total amount.
    if (transactionVO.getPaymentType().equalsIgnoreCase("PreAuth")){
      // Two decimals: an amount of 12.5 shows as "12.50", with a decimal separator that follows
      // the default locale.
      transactionViewHolder.amountText.setText(String.format("%.02f", Double.valueOf(transactionVO.getAmount())));}
    else {
    	transactionViewHolder.amountText.setText(String.format("%.02f", Double.valueOf(transactionVO.getTotalAmount())));
     }
    transactionViewHolder.mobileText.setText(transactionVO.getCustomerMobileNo());
    transactionViewHolder.customerNameText.setText(transactionVO.getCustomerName());
    transactionViewHolder.paymentTypeText.setText(transactionVO.getPaymentType());
    // A failure is logged and the day and month keep their earlier text.
    try {
        this.dateFormat = new SimpleDateFormat("MMM");
        // The day of month, such as "5" for the fifth, with the month as "Mar" on the next line.
        transactionViewHolder.dateText.setText(transactionVO.getTransactionDate().getDate() + "");
        String str = this.dateFormat.format(transactionVO.getTransactionDate());
        transactionViewHolder.monthText.setText(str);
	} catch (Exception e) {
		e.printStackTrace();
	}

    return view;
  }
}

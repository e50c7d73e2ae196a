/*
 * Groups a transaction row's text views so an adapter can store them on the row and reuse them.
 */
package unnamed;

import android.widget.TextView;

/**
 * Holds the seven text views of a transaction row so recycled rows skip findViewById.
 */
final class TransactionViewHolder
{
  public TextView rrnText;
  public TextView amountText;
  public TextView mobileText;
  public TextView dateText;
  public TextView monthText;
  public TextView customerNameText;
  public TextView paymentTypeText;
}

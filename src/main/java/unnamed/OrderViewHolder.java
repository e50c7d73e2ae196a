/*
 * Holds an order row's five text views and is stored as the row's tag.
 */
package unnamed;

import android.widget.TextView;

final class OrderViewHolder
{
  public TextView orderIdText;
  public TextView amountText;
  public TextView mobileText;
  public TextView dateText;
  public TextView monthText;
}

/*
 * Caches a settlement row's three text views and is kept in the row's tag.
 */
package unnamed;

import android.widget.TextView;

final class SettlementViewHolder
{
  public TextView refNoText;
  public TextView amountText;
  public TextView dateText;
}

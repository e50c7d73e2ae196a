package unnamed;

import android.widget.TextView;

/**
 * Caches the three text views of a subscription row.
 */
final class SubscriptionViewHolder
{
  public TextView packageNameText;
  public TextView productNameText;
  public TextView startDateText;
}

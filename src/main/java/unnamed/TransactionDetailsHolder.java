/*
 * Caches the type, count and total amount TextViews of one summary row.
 */
package unnamed;

import android.widget.TextView;

final class TransactionDetailsHolder 
{
	 public TextView type,count,totalAmount;

}

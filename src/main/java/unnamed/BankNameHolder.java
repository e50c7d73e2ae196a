/*
 * Caches the bank name TextView of one spinner row so it is looked up only once.
 */
package unnamed;

import android.widget.TextView;

final class BankNameHolder 
{
        TextView bankName;
	
}

/*
 * Caches the tenure, interest and instalment TextViews of one EMI row.
 */
package unnamed;

import android.widget.TextView;

final class EmiOptionsHolder 
{
	  public TextView tenure,interest,installments;

}

/*
 * Caches the four TextViews of one invoice row.
 */
package unnamed;

import android.widget.TextView;

final class InvoiceHolder
{
	public TextView invoiceNo, invoiceDate,invoiceAmount,invoiceStatus;

}

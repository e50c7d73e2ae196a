/*
 * Fixes TypedResponse's type parameter to an ArrayList of InvoiceVO records.
 */
package unnamed;

import com.raltevan.vo.InvoiceVO;

import java.util.ArrayList;

public final class InvoiceListResponse extends
		TypedResponse<ArrayList<InvoiceVO>> {
}

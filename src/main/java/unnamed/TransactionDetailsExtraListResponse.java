/*
 * Fixes TypedResponse's type parameter to an ArrayList of TransactionDetailsExtraVO records.
 */
package unnamed;

import com.raltevan.vo.TransactionDetailsExtraVO;

import java.util.ArrayList;

public final class TransactionDetailsExtraListResponse extends
		TypedResponse<ArrayList<TransactionDetailsExtraVO>> {

}

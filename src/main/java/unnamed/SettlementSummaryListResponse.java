/*
 * Fixes TypedResponse's type parameter to an ArrayList of SettlementSummaryVO records.
 */
package unnamed;

import com.raltevan.vo.SettlementSummaryVO;

import java.util.ArrayList;

public final class SettlementSummaryListResponse extends
		TypedResponse<ArrayList<SettlementSummaryVO>> {

}

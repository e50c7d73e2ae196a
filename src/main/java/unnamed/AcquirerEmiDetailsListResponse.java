/*
 * Fixes TypedResponse's type parameter to an ArrayList of AcquirerEmiDetailsVO records.
 */
package unnamed;

import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;

import java.util.ArrayList;

public final class AcquirerEmiDetailsListResponse extends
		TypedResponse<ArrayList<AcquirerEmiDetailsVO>> {
	
}

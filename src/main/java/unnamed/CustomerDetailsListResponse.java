/*
 * Fixes TypedResponse's type parameter to an ArrayList of CustomerDetailsVO records.
 */
package unnamed;

import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.util.ArrayList;

public final class CustomerDetailsListResponse extends
		TypedResponse<ArrayList<CustomerDetailsVO>> {
}

/*
 * Fixes TypedResponse's type parameter to an ArrayList of SubscriptionVO records.
 */
package unnamed;

import com.raltevan.vo.SubscriptionVO;

import java.util.ArrayList;

public final class SubscriptionListResponse extends
		TypedResponse<ArrayList<SubscriptionVO>> {

}

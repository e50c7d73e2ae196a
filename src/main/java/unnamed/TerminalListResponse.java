/*
 * Fixes TypedResponse's type parameter to an ArrayList of TerminalVO records.
 */
package unnamed;

import com.raltevan.vo.TerminalVO;

import java.util.ArrayList;

@SuppressWarnings("serial")
public final class TerminalListResponse extends TypedResponse<ArrayList<TerminalVO>> 
{
	
}

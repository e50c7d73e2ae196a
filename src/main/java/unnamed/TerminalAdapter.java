/*
 * Shows terminals as rows of terminal id and status, and reuses recycled rows through a
 * TerminalViewHolder kept in the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.TerminalVO;

import java.util.ArrayList;

public final class TerminalAdapter extends ArrayAdapter<TerminalVO>
{
  private ArrayList<TerminalVO> terminals;
  private Activity activity;
  private int layoutId;

  public TerminalAdapter(Activity activity, int textViewResourceId, ArrayList<TerminalVO> terminals)
  {
    super(activity, R.layout.terminal_details_item, terminals);
    this.activity = activity;
    this.terminals = terminals;
    this.layoutId = R.layout.terminal_details_item;
  }

  public final View getView(int location, View convertView, ViewGroup parent)
  {
	 View view = convertView;
    TerminalViewHolder holder;
    // Only a new row is inflated and searched for its two text views; a recycled row returns its
    // holder from the tag.
    if (view == null)
    {
      view = this.activity.getLayoutInflater().inflate(this.layoutId, null, true);
      holder = new TerminalViewHolder();
      holder.serialNoText = ((TextView)view.findViewById(R.id.serial_no));
      holder.statusText = ((TextView)view.findViewById(R.id.status));
      view.setTag(holder);
    }
    else
    {
      holder = (TerminalViewHolder)view.getTag();
    }
    // Nothing here is caught, so an exception from the list or from the getters reaches the
    // caller.
    TerminalVO terminalVO = this.terminals.get(location);
    holder.serialNoText.setText(terminalVO.getTerminalId());
    holder.statusText.setText(terminalVO.getTerminalstatus());
    return view;
  }
}

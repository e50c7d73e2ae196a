/*
 * Caches a terminal row's serial-number and status views, kept as the row's tag.
 */
package unnamed;

import android.widget.TextView;

final class TerminalViewHolder
{
  public TextView serialNoText;
  public TextView statusText;
}

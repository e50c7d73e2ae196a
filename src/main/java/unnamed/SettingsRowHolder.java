/*
 * Caches a settings row's label view and is kept in the row's tag.
 */
package unnamed;

import android.widget.TextView;

final class SettingsRowHolder
{
  public TextView label;
}

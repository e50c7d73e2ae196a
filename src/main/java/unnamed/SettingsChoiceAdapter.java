/*
 * Lists the options for one setting as single-choice rows and checks the row whose position is
 * saved in preferences for that setting. settingType is compared with the toString of four
 * TransactionTypeEnum values to decide which preference key is read.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.util.List;

public final class SettingsChoiceAdapter extends ArrayAdapter<String>
{
  private Context context;
  private String settingType;

  public SettingsChoiceAdapter(Context context, List<String> items, String settingType)
  {
    super(context, android.R.layout.simple_list_item_single_choice, items);
    this.context = context;
    this.settingType = settingType;
  }

  public SettingsChoiceAdapter(Context context, String[] items, String settingType)
  {
    super(context, android.R.layout.simple_list_item_single_choice, items);
    this.context = context;
    this.settingType = settingType;
  }

  // Checks the row whose position matches the saved choice for this setting
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // The superclass inflates simple_list_item_single_choice, whose root is a CheckedTextView, so
    // this cast holds.
    CheckedTextView paramViewChecked = (CheckedTextView)super.getView(position, convertView, parent);
    // A new SessionPrefs is made for every row drawn. Each read defaults to 0, so the first row is
    // checked when no position has been saved.
    SessionPrefs sessionPrefs = new SessionPrefs(this.context);
    // When settingType matches none of the four types, this method leaves the checked state as the
    // superclass returned it.
    if (TransactionTypeEnum.LANGUAGES_PREFERENCES_LIST_ACTIVITY.toString().equals(this.settingType))
      paramViewChecked.setChecked(position == sessionPrefs.prefs.getInt("itemPosition", 0));
    if (TransactionTypeEnum.CARD_READER.toString().equals(this.settingType))
      paramViewChecked.setChecked(position == sessionPrefs.prefs.getInt("cardReaderPosition", 0));
    if (TransactionTypeEnum.PRINTER.toString().equals(this.settingType))
      paramViewChecked.setChecked(position == sessionPrefs.prefs.getInt("printerPosition", 0));
    if (TransactionTypeEnum.SCREEN_LOCK.toString().equals(this.settingType))
      paramViewChecked.setChecked(position == sessionPrefs.prefs.getInt("screenLockPosition", 0));
    return paramViewChecked;
  }
}

/*
 * Shows an untitled dialog with a title, a message and three buttons whose labels come from the
 * constructor. Each button leaves the activity that opened the dialog. Neutral returns to the main
 * screen, negative opens device connection for a card reader, and positive only finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;

public final class ThreeButtonDialog extends Dialog
  implements View.OnClickListener
{
  private Activity activity;
  private String message;
  private String title;
  private String neutralText;
  private String negativeText;
  private String positiveText;
  
  /**
   * The labels come in the order neutral, negative, then positive.
   */
  public ThreeButtonDialog(Activity activity, String title, String message, String neutralText, String negativeText, String positiveText)
  {
    super(activity);
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.neutralText = neutralText;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
  }

  public final void onClick(View view)
  {
    // Branches on the clicked view's id; any other id does nothing.
    switch (view.getId())
    {
    case R.id.neturalButton:
    {
      Intent intent = new Intent(activity, MainScreenFragmentActivity.class);
      // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainScreenFragmentActivity
      // in the task instead of stacking another one on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
      // finish only schedules the closing, so startActivity still works from this activity
      // afterwards.
      activity.finish();
      activity.startActivity(intent);
      return;
    }
    case R.id.negativeButton:
    {
      Intent intent = new Intent(activity, DeviceConnectionActivity.class);
      // The extra is keyed by DEVICE_TYPE's string and holds CARD_READER's string.
      intent.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(), TransactionTypeEnum.CARD_READER.toString());
      activity.finish();
      activity.startActivity(intent);
      return;
    }
    case R.id.positiveButton:
    {
      activity.finish();
      return;
    }
	    default:
	      return;
    }
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This must come before setContentView, because a window feature cannot be requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.three_button_dialogbox);
    TextView paramViewCurrent = (TextView)findViewById(R.id.title);
    Button neutralButton = (Button)findViewById(R.id.neturalButton);
    Button positiveButton = (Button)findViewById(R.id.positiveButton);
    Button negativeButton = (Button)findViewById(R.id.negativeButton);
    TextView messageText = (TextView)findViewById(R.id.message);
    paramViewCurrent.setText(this.title);
    messageText.setText(this.message);
    neutralButton.setText(this.neutralText);
    // All three buttons share this dialog as their listener, so onClick tells them apart by id.
    neutralButton.setOnClickListener(this);
    positiveButton.setText(this.positiveText);
    positiveButton.setOnClickListener(this);
    negativeButton.setText(this.negativeText);
    negativeButton.setOnClickListener(this);
  }
}

/*
 * Shows an untitled dialog with a message and one labelled button. Pressing the button finishes
 * the activity that opened the dialog, rather than only closing the dialog itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.login.R;

public final class SingleButtonDialog extends Dialog
  implements View.OnClickListener
{
  private Activity activity;
  private String message;
  private String buttonText;

  public SingleButtonDialog(Activity context, String msg, String but)
  {
    super(context);
    this.activity = context;
    this.message = msg;
    this.buttonText = but;
  }

  public final void onClick(View view)
  {
    activity.finish();
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This must come before setContentView, because a window feature cannot be requested once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.single_button_dailogbox);
    Button paramViewCurrent = (Button)findViewById(R.id.close);
    TextView paramViewChecked = (TextView)findViewById(R.id.msg);
    paramViewChecked.setText(this.message);
    paramViewCurrent.setText(this.buttonText);
    paramViewCurrent.setOnClickListener(this);
  }
}

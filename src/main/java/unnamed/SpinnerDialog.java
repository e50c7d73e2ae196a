/*
 * Builds a modal dialog holding one image that spins while the dialog is showing. The tasks in
 * this package create and show it in onPreExecute and dismiss it in onPostExecute.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltevan.activity.login.R;

public final class SpinnerDialog extends Dialog {
    private ImageView spinner;

    public SpinnerDialog(Context context) {
        this(context, R.drawable.ic_progressing);
    }

    /**
     * The second argument is not read: callers pass R.drawable.ic_progressing, and the dialog
     * always uses the TransparentProgressDialog style and that image.
     */
    public SpinnerDialog(Context context, int theme) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        // The back key cannot cancel it, so whoever shows it must call dismiss.
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinner = new ImageView(context);
        spinner.setImageResource(R.drawable.ic_progressing);
        layout.addView(spinner, lParams);
        // The same layout params, full width and wrapped height, apply both to the image inside
        // the layout and to the layout inside the dialog.
        addContentView(layout, lParams);
    }

    @Override
    public void show() {
        super.show();
        // A fresh rotation is built on each show. It turns 0 to 360 degrees about the image centre
        // (pivot 0.5 of its own width and height), making one full turn every 3000 ms at constant
        // speed and repeating indefinitely.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        spinner.setAnimation(anim);
        spinner.startAnimation(anim);
    }
}

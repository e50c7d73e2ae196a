/*
 * Shows an about page with a custom font and three tappable links. The three link views share this
 * activity as their click listener; onClick switches on the view id and fires an ACTION_VIEW
 * intent for the matching web address, so the system picks the app that opens it. The screen
 * finishes itself whenever it stops, so coming back to it creates it again.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltevan.application.CustomApplication;

public class AboutUsActivity extends Activity implements View.OnClickListener {

    private TextView websiteView, twitterView, facebookView;

    @Override
    public void onClick(View v) {

        // Clicks from any other view id fall through the switch with no action.
        switch (v.getId()) {

        case R.id.paynearwebsite:

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"));
            startActivity(intent);
            break;

        case R.id.facebook:

            Intent intentFacebook = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.facebook.com/examplevendor"));
            startActivity(intentFacebook);
            break;

        case R.id.twitter:

            Intent intentTwitter = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://twitter.com/ExampleVendor"));
            startActivity(intentTwitter);
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        TextView aboutUsText = (TextView) findViewById(R.id.aboutusTV);
        websiteView = (TextView) findViewById(R.id.paynearwebsite);
        facebookView = (TextView) findViewById(R.id.facebook);
        twitterView = (TextView) findViewById(R.id.twitter);
        // The font file must exist in the app's assets. It is loaded on each create and applied
        // only to the about text, not to the link views.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "TitilliumText22L003.otf");
        aboutUsText.setTypeface(typeFace);
        websiteView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
    }

    protected void onStop() {

        super.onStop();
        // Opening a link stops this activity, so it is finished then; back from the browser goes
        // to the screen before this one.
        finish();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Same touch handling as the other screens: calls markActivity on the CustomApplication.
        CustomApplication.class.cast(getApplication()).markActivity();
    }
}

/*
 * Shows the app version on a splash layout and, when an installation id is available, opens
 * UserSignListActivity after 3000 ms. If reading the version or the installation id throws
 * DeviceException, it asks the system to uninstall this package and shows an installation-failed
 * message. The splash finishes itself when it is paused.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.sdk.exception.DeviceException;

import unnamed.CardReaderHelper;
import unnamed.InstallationIdProvider;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        try {
            TextView tagLine = (TextView) findViewById(R.id.tagLine);
            // The tagline is the mobile_pos string followed directly by the version name, with no
            // separator added.
            tagLine.setText(getString(R.string.mobile_pos)
                    + CardReaderHelper.getAppVersionName(getApplicationContext()));
            // With a null installation id no screen change is scheduled, and the splash stays
            // open.
            if (null != InstallationIdProvider.getInstallationId(getApplicationContext())) {

                // Created on the main thread in onCreate, so this Handler uses the main looper and
                // the Runnable runs on the UI thread after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       Intent i = new Intent(SplashScreen.this,UserSignListActivity.class);
                        startActivity(i);
                    }
                }, 3000);
            }
        } catch (DeviceException e) {

            // A "package:" URI with ACTION_DELETE asks the system to uninstall the app named by
            // that package.
            Uri packageURI = Uri.parse("package:"+getPackageName());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
            Toast.makeText(this, R.string.installation_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash once the next screen covers it, so back does not
        // return to it.
        finish();
    }
}

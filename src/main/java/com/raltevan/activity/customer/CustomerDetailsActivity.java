/*
 * Shows one customer's contact and address details read-only. onCreate reads a serialized
 * CustomerDetailsVO from the launching intent under the key "customerVo", finds one TextView per
 * field and copies each getter's value into it. Every touch on the screen also calls markActivity
 * on the application object.
 */
package com.raltevan.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.CustomerDetailsVO;

public class CustomerDetailsActivity extends Activity {

    private TextView nameView, emailView, mobileView, landlineView, doorNoView, streetView,
            localityView, cityView, districtView, stateView, countryView, pincodeView;
    private CustomerDetailsVO customerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_details);
        Intent intent = getIntent();
        // The cast needs the "customerVo" extra to be present, since CustomerListActivity puts it
        // there; without it customerDetails is null and the first setText below throws
        // NullPointerException.
        customerDetails = (CustomerDetailsVO) intent.getSerializableExtra("customerVo");
        nameView = (TextView) findViewById(R.id.name);
        emailView = (TextView) findViewById(R.id.email);
        mobileView = (TextView) findViewById(R.id.mobile);
        landlineView = (TextView) findViewById(R.id.landline);
        doorNoView = (TextView) findViewById(R.id.doorNo);
        streetView = (TextView) findViewById(R.id.street);
        localityView = (TextView) findViewById(R.id.locality);
        cityView = (TextView) findViewById(R.id.city);
        districtView = (TextView) findViewById(R.id.district);
        stateView = (TextView) findViewById(R.id.state);
        countryView = (TextView) findViewById(R.id.country);
        pincodeView = (TextView) findViewById(R.id.pincode);

        nameView.setText(customerDetails.getName());
        emailView.setText(customerDetails.getEmail());
        mobileView.setText(customerDetails.getMobile());
        landlineView.setText(customerDetails.getLandline());
        // The door-number view shows the building value; no separate door number is read from the
        // customer.
        doorNoView.setText(customerDetails.getBuilding());
        streetView.setText(customerDetails.getStreet());
        localityView.setText(customerDetails.getLocality());
        cityView.setText(customerDetails.getCity());
        districtView.setText(customerDetails.getDistrict());
        stateView.setText(customerDetails.getState());
        countryView.setText(customerDetails.getCountry());
        pincodeView.setText(customerDetails.getPincode());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on any touch before it is dispatched. The application must be a CustomApplication,
        // otherwise the cast throws ClassCastException.
        CustomApplication.class.cast(getApplication()).markActivity();
    }
}

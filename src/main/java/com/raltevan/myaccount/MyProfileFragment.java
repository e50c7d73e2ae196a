/*
 * Shows a merchant's profile split into a contact panel and a business panel, plus a background
 * picture and a profile picture picked from the device gallery. onCreateView restores both
 * pictures from file paths kept in SessionPrefs, registers this fragment as click listener for the
 * pictures and tab headers, looks up the text views and starts MerchantProfileTask with this
 * fragment. A picture click starts a gallery pick; onActivityResult turns the picked Uri into a
 * file path, stores it and shows it through decodeScaled.
 */
package com.raltevan.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;

import unnamed.MerchantProfileTask;
import unnamed.SessionPrefs;

/**
 * @Script MyProfileFragment.java
 * @Description This Fragment starts an AsyncTask that loads the merchant's personal details
 */
public class MyProfileFragment extends Fragment implements OnClickListener {
    /**
     * These text views are assigned only in onCreateView and reached from outside only through the
     * static accessors. Several layout ids differ from the field names (cty, cemail, bAddress,
     * descrip, bi_email), so renaming a field leaves its id unchanged.
     */
    private TextView companyName,contactName,address,landmark,city,region,country,zipcode,telephone; 
    private TextView mobilePhone,contactEmail,businessName,businessAddress,businessDescription,filingType;       
    private TextView businessLandmark,businessCity,businessRegion,businessCountry,businessZipcode;      
    private TextView businessTelephone,businessMobile,businessWebsite,businessEmail,geoTag;
    /**
     * These are the two tab headers. onClick colours the chosen one white and the other
     * R.color.merun.
     */
    private TextView contactInfoTab,businessInfoTab;
    /**
     * A tab click makes one of these panels visible and sets the other to GONE, so the hidden one
     * takes no space.
     */
    private LinearLayout businessLayout, contactLayout;
    /**
     * This clickable area shows the picked background picture as its background, and clicking it
     * starts the pick with request code 1.
     */
    private RelativeLayout profileBackground;
    private ImageView profileImage;
    /**
     * This is created from getActivity() in onCreateView, so it is null before the view is first
     * built. onActivityResult writes the picked paths through it.
     */
    private SessionPrefs profilePrefs;
    
    
    
    /**
     * These static accessors expose the views and preferences to other classes. Each one returns
     * null until onCreateView() has run.
     */
    public static SessionPrefs getProfilePrefs(MyProfileFragment myProfileFragment) {
        return myProfileFragment.profilePrefs;
    }

    public static TextView getCompanyName(MyProfileFragment myProfileFragment) {
        return myProfileFragment.companyName;
    }

    public static TextView getContactName(MyProfileFragment myProfileFragment) {
        return myProfileFragment.contactName;
    }

    public static TextView getAddress(MyProfileFragment myProfileFragment) {
        return myProfileFragment.address;
    }

    public static TextView getLandmark(MyProfileFragment myProfileFragment) {
        return myProfileFragment.landmark;
    }

    public static TextView getCity(MyProfileFragment myProfileFragment) {
        return myProfileFragment.city;
    }

    public static TextView getRegion(MyProfileFragment myProfileFragment) {
        return myProfileFragment.region;
    }

    public static TextView getCountry(MyProfileFragment myProfileFragment) {
        return myProfileFragment.country;
    }

    public static TextView getZipcode(MyProfileFragment myProfileFragment) {
        return myProfileFragment.zipcode;
    }

    public static TextView getTelephone(MyProfileFragment myProfileFragment) {
        return myProfileFragment.telephone;
    }

    public static TextView getMobilePhone(MyProfileFragment myProfileFragment) {
        return myProfileFragment.mobilePhone;
    }

    public static TextView getContactEmail(MyProfileFragment myProfileFragment) {
        return myProfileFragment.contactEmail;
    }

    public static TextView getBusinessName(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessName;
    }

    public static TextView getBusinessAddress(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessAddress;
    }

    public static TextView getBusinessDescription(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessDescription;
    }

    public static TextView getFilingType(MyProfileFragment myProfileFragment) {
        return myProfileFragment.filingType;
    }

    public static TextView getBusinessLandmark(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessLandmark;
    }

    public static TextView getBusinessCity(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessCity;
    }

    public static TextView getBusinessRegion(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessRegion;
    }

    public static TextView getBusinessCountry(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessCountry;
    }

    public static TextView getBusinessZipcode(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessZipcode;
    }

    public static TextView getBusinessTelephone(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessTelephone;
    }

    public static TextView getBusinessMobile(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessMobile;
    }

    public static TextView getGeoTag(MyProfileFragment myProfileFragment) {
        return myProfileFragment.geoTag;
    }

    public static TextView getBusinessWebsite(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessWebsite;
    }

    public static TextView getBusinessEmail(MyProfileFragment myProfileFragment) {
        return myProfileFragment.businessEmail;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Fetching contactinfo fields and businessinfo fields
        View rootView = inflater.inflate(R.layout.profilelayout, container, false);
        profileBackground=(RelativeLayout)rootView.findViewById(R.id.profile_bg_image);
        // This fragment listens for all four clickable views, and onClick tells them apart by view
        // id.
        profileBackground.setOnClickListener(this);
        companyName = (TextView)rootView.findViewById(R.id.merchantCompanyName);
        profileImage = (ImageView) rootView.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(this);
        // The keys "profileBGImage" and "profileImage" hold image file paths. They are written in
        // onActivityResult(int, int, Intent) and read here each time the view is built.
        profilePrefs = new SessionPrefs(getActivity());
        // Get stored background image from preferences
        String path = profilePrefs.prefs.getString("profileBGImage", null);
        // A null path means no background has been picked yet, so the layout's own background
        // stays.
        if (path != null) {
            Drawable d = decodeScaled(path);
            profileBackground.setBackgroundDrawable(d);
        }
        // Get stored merchant profile image from preferences
        String userProfile = profilePrefs.prefs.getString("profileImage", null);
        if (userProfile != null) {
            Drawable d = decodeScaled(userProfile);
            profileImage.setBackgroundDrawable(d);
        }
        contactLayout = (LinearLayout) rootView.findViewById(R.id.contactll);
        businessLayout = (LinearLayout) rootView.findViewById(R.id.businessll);
        contactInfoTab = (TextView) rootView.findViewById(R.id.contactInfo);
        businessInfoTab = (TextView) rootView.findViewById(R.id.businessInfo);
        contactInfoTab.setOnClickListener(this);
        businessInfoTab.setOnClickListener(this);
        // Every text view is looked up before the task below starts, so all the fields are
        // assigned by the time the task receives this fragment.
        contactName=(TextView)rootView.findViewById(R.id.contactName);
        address=(TextView)rootView.findViewById(R.id.address);
        landmark=(TextView)rootView.findViewById(R.id.landmark);
        city=(TextView)rootView.findViewById(R.id.cty);
        region=(TextView)rootView.findViewById(R.id.region);
        country=(TextView)rootView.findViewById(R.id.country);
        zipcode=(TextView)rootView.findViewById(R.id.zipcode);
        telephone=(TextView)rootView.findViewById(R.id.telephone);
        mobilePhone=(TextView)rootView.findViewById(R.id.mobilephone);
        contactEmail=(TextView)rootView.findViewById(R.id.cemail);
        businessName=(TextView)rootView.findViewById(R.id.businessName);
        businessAddress=(TextView)rootView.findViewById(R.id.bAddress);
        businessDescription=(TextView)rootView.findViewById(R.id.descrip);
        filingType=(TextView)rootView.findViewById(R.id.filingtype);
        businessLandmark=(TextView)rootView.findViewById(R.id.blandmark);
        businessCity=(TextView)rootView.findViewById(R.id.bcty);
        businessRegion=(TextView)rootView.findViewById(R.id.bregion);
        businessCountry=(TextView)rootView.findViewById(R.id.bcountry);
        businessZipcode=(TextView)rootView.findViewById(R.id.bzipcode);
        businessTelephone=(TextView)rootView.findViewById(R.id.btelephone);
        businessMobile=(TextView)rootView.findViewById(R.id.bmobilephone);
        businessEmail=(TextView)rootView.findViewById(R.id.bi_email);
        geoTag=(TextView)rootView.findViewById(R.id.geotag);
        businessWebsite=(TextView)rootView.findViewById(R.id.bwebsite);
        // Start AsyncTask to get merchant's profile information
        new MerchantProfileTask(this, (byte) 0).execute("");
        return rootView;
    }
    
    
    @Override
    public final void onActivityResult(int req, int resp, Intent data) {
        String filePath = null;
        super.onActivityResult(req, resp, data);
        try {
            if (req == 1 && resp == Activity.RESULT_OK && data != null) {
                // getData() gives the content Uri of the chosen gallery item.
                Uri imageuri = data.getData();
                // Asking only for MediaStore.Images.Media.DATA makes the query return the item's
                // file path as its one column.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // Get the cursor
                Cursor cursor = getActivity().getContentResolver()
                        .query(imageuri, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                // The cursor is closed once the single value has been read. The path string stays
                // usable after that.
                cursor.close();
                // Only a non-null path is stored, so an earlier stored picture is not overwritten
                // with nothing.
                if (filePath != null) {
                    profilePrefs.editor.putString("profileBGImage", filePath);
                    profilePrefs.commit();
                }
                // The new picture is shown at once, without waiting for the view to be rebuilt
                // from the stored path.
                Drawable d = decodeScaled(filePath);
                profileBackground.setBackgroundDrawable(d);
            }
            // This repeats the steps of request 1, but the path goes under profileImage and onto
            // profileImage's background.
            if (req == 2 && resp == Activity.RESULT_OK
                    && data != null) {
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver()
                        .query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                if (filePath != null) {
                    profilePrefs.editor.putString("profileImage", filePath);
                    profilePrefs.commit();
                }
                Drawable d = decodeScaled(filePath);
                profileImage.setBackgroundDrawable(d);
        }
        } catch (Exception e) {
            // Any exception from either branch, from the query through decoding, ends here. The
            // stack trace is printed and a long Permission denied toast is shown, whatever the
            // actual cause.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Decodes an image file reduced by a power of two, keeping both sides at least as large as the
     * screen.
     */
    private Drawable decodeScaled(String file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decodeFile only fills outWidth and outHeight and
        // loads no pixels, so the full-size image is never held in memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        // The screen size in pixels is the target. Width is compared only with width, and height
        // only with height.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        opts.inSampleSize = 1;
        // The sample size doubles while halving once more would still leave both sides at or above
        // the screen size. For a 4320x7680 image on a 1080x1920 screen: at 1, 2160>=1080 and
        // 3840>=1920, so it becomes 2. At 2, 1080>=1080 and 1920>=1920, so it becomes 4. At 4,
        // 540<1080 and the loop stops, giving a 1080x1920 bitmap. A 4000x3000 image stays at 1,
        // because 1500<1920.
        while (opts.outWidth / (opts.inSampleSize * 2) >= w
                && opts.outHeight / (opts.inSampleSize * 2) >= h) {
            opts.inSampleSize *= 2;
        }
        // Clearing the flag makes the second decode load the pixels, shrunk by inSampleSize in
        // each dimension.
        opts.inJustDecodeBounds = false;
        return new BitmapDrawable(BitmapFactory.decodeFile(file, opts));
    }

    /**
     * The request codes 1 and 2 passed below must match the checks in onActivityResult(int, int, Intent).
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        // Dispatch is by view id, matching the four views that onCreateView registers this
        // fragment on. Any other id does nothing.
        switch (v.getId()) {
        // Get background image from gallery
        case R.id.profile_bg_image:
            try {
                // ACTION_PICK on the external images content Uri opens a gallery chooser, and its
                // result comes back to onActivityResult.
                i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
            } catch (Exception e) {
                e.printStackTrace();
                 Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
            }
            break;
        // Get profile image from gallery    
        case R.id.profileImage:
            try {
                i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 2);
            } catch (Exception e) {
                e.printStackTrace();
                 Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
            }
            break;
        // Contactinfo fields and change tab background and color
        case R.id.contactInfo:
            contactInfoTab.setBackgroundColor(getResources().getColor(
                    android.R.color.white));
            businessInfoTab.setBackgroundColor(getResources().getColor(
                    R.color.merun));
            contactLayout.setVisibility(View.VISIBLE);
            businessLayout.setVisibility(View.GONE);
            break;
        // Businessinfo fields and change tab background and color   
        case R.id.businessInfo:
            // This mirrors the contact case: the business tab turns white, the contact tab takes
            // R.color.merun, and only the business panel stays visible.
            businessInfoTab.setBackgroundColor(getResources().getColor(
                    android.R.color.white));
            contactInfoTab.setBackgroundColor(getResources().getColor(
                    R.color.merun));
            contactLayout.setVisibility(View.GONE);
            businessLayout.setVisibility(View.VISIBLE);
            break;
        }
    }

}

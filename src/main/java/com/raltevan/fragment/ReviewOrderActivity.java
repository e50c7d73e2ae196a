/*
 * Declares an Activity subclass that adds nothing to Activity's default behavior.
 */
package com.raltevan.fragment;

import android.app.Activity;

public class ReviewOrderActivity extends Activity 
{

}

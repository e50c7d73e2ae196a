/*
 * Runs the app's start-up as a demo and prints what each screen shows. Before any screen is built,
 * a merchant server is started with one merchant and one owner user on it. The test builds the
 * splash screen and advances the main looper three seconds. It then follows the activity each
 * screen starts, building the next screen from that intent, until a screen starts none. The server
 * is stopped in the finally block even when a screen fails to build.
 */
package com.raltevan.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.MerchantServer;

/**
 * The README's start: brings up the app under Robolectric with the stand-in merchant server
 * running, lets the splash screen's 3 s pass, and prints what each screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MerchantServer server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        server.addUser("owner@sample.example", "secret", "M1001");
        server.start();
        try {
            Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
            show(screen);
            // Only the splash screen gets idle time. Later screens are printed right after setup,
            // so anything they post with a delay never runs here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next;
            // getNextStartedActivity removes the intent it returns, and the loop always asks the
            // newest screen. So only the first activity started by each screen is followed, and
            // any other start from an earlier screen is dropped.
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                // The screen class is loaded by name from the intent. asSubclass throws
                // ClassCastException if that class is not an Activity.
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                show(screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first from the decor view. A view that is not VISIBLE is skipped
     * along with all of its children. A TextView with text prints that text, and an empty one with
     * a hint prints the hint in brackets. Only ViewGroups are recursed into, so any other view
     * prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("   [" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the first-run path. The splash screen shows the version tag line and starts nothing at
 * once. After three seconds of main-looper time it starts UserSignListActivity, which on a fresh
 * Robolectric install starts LoginActivity as soon as it is set up.
 */
package com.raltevan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsVersionThenOpensUserListWhichAsksForLoginOnAFreshInstall() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Mobile POS 1.0", ((TextView) splash.findViewById(R.id.tagLine)).getText().toString());
        // Null here shows the next screen waits for a delayed main-looper task and is not started
        // during setup.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserSignListActivity.class.getName(), next.getComponent().getClassName());

        // The list is built from the splash screen's own intent, so it gets whatever extras the
        // splash screen put on it.
        UserSignListActivity list = Robolectric.buildActivity(UserSignListActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * showMessage has an empty body, so calls to it have no effect.
 */
package unnamed;

import android.content.Context;

public final class SdkUtils {
    private static boolean initialized = false;

    public static void showMessage(Context context, String message) {
    }
}

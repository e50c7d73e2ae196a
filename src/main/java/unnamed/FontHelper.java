/*
 * Applies one typeface to each given text view. The typeface is loaded from the app's assets on
 * first use and cached in a static field for later calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class FontHelper {

	private static Typeface typeface = null;

	public static void applyFont(Context context, TextView textView) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"TitilliumText22L003.otf");
		}
		textView.setTypeface(typeface);
	}

}

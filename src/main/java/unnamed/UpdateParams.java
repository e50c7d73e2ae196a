/*
 * Bundles a context and a handler with optional update text and update data in one mutable holder.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.raltevan.sdk.vo.MiuraUpdatesVO;

/**
 * UpdateParams class object holds the context, handler and update information
 */
public final class UpdateParams {

	public Context context;
	public Handler handler;
	public String text;
	public MiuraUpdatesVO updates;

	/**
	 * Leaves text and updates null; the four-argument form sets every field at once.
	 */
	public UpdateParams(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public UpdateParams(final Context context, final Handler handler,
			final String text, final MiuraUpdatesVO updates) {
		this.context = context;
		this.handler = handler;
		this.text = text;
		this.updates = updates;
	}
}

/*
 * Click listener that cancels the dialog whose button was clicked; the constructor keeps nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	DialogCancelListener(PrinterSession printerSession) {
	}

	@Override
	public final void onClick(DialogInterface d, int arg1) {
		d.cancel();
	}
}

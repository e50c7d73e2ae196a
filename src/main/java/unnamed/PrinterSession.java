/*
 * Holds the license state and a command exchange for a printer reached through streams the caller
 * passes in. checkLicense decrypts a license file and parses it into licenseLines. From that it
 * sets the license mode, printer type and demo and full flags, and shows a dialog or alert.
 * initPrintMode and verifyPrinter then rely on those values: the first sends a one-time command
 * for ESC-type printers through sendCommand. The second matches an ID read from the printer
 * against the license lines. sendCommand's reply wait is bounded by a SendTimeoutTask that sets
 * the static cancelled flag after timeoutMillis.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.prowesspride.api.DeviceMode;
import com.prowesspride.api.LicenseMode;
import com.prowesspride.api.PrinterType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PrinterSession {
	static volatile boolean readyFlag = false;

	private boolean demoMode = false;
	private boolean fullMode = false;

	/*************************************/
	/************* Timing variables **************/
	private volatile boolean modeSent;
	/**
	 * Shared by every session. SendTimeoutTask sets it through access$1800 and sendCommand polls
	 * it to stop waiting; sendCommand clears it at the start of each exchange.
	 */
	static volatile boolean cancelled = false;
	/**
	 * Static, so there is one pending timeout across sessions; sendCommand replaces it and
	 * cancelTimeout cancels and clears it.
	 */
	private static Timer timer;
	private TimerTask timeoutTask;
	/**
	 * Milliseconds sendCommand waits for the first reply byte; the constructor sets 2000.
	 */
	private long timeoutMillis;

	/*************************************/
	/*************Licence Checking variables **************/
	private volatile boolean licenseValid;
	private LicenseMode licenseMode;
	private PrinterType printMode;
	/**
	 * Set only after checkLicense finishes with a recognised license type; while false, each call
	 * to checkLicense repeats the whole check.
	 */
	private volatile boolean licenseChecked;
	/**
	 * Decrypted license text split on newlines, with the first ten lines reduced to their values.
	 * checkLicense reads fixed indexes from it and verifyPrinter compares printer IDs against
	 * every entry.
	 */
	private String[] licenseLines;

	private static String licenseKey = "";

	/*************************************/
	/*************** Streams and transmission related variables ****************/
	private InputStream inputStream;
	private OutputStream outputStream;

	private boolean busy;
	private boolean ready;

	/**
	 * Starts with no streams, the demo license mode, an invalid printer type and an unchecked
	 * license, so the print type stays INVALID until checkLicense runs.
	 */
	public PrinterSession() {
		DeviceMode mode = DeviceMode.INVALID_MODE;
		busy = false;
		ready = false;
		inputStream = null;
		outputStream = null;

		modeSent = false;

		timeoutMillis = 1000 * 2;

		licenseValid = false;
		licenseMode = LicenseMode.DEMO_MODE;
		printMode = PrinterType.INVALID;
		licenseChecked = false;

		licenseLines = new String[] {};
	}

	/**
	 * Shows a non-cancelable alert whose only button cancels it through DialogCancelListener.
	 */
	private void showAlert(Context context, String title, String message) {
		byte[] b = HexUtil.fromHex("");
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(d).setMessage(message).setCancelable(false)
				.setPositiveButton("", new DialogCancelListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Flushes, arms a timeout, writes the command and waits for any input. It returns null if the
	 * timeout fires first, otherwise the bytes of a single read of up to 30 bytes.
	 */
	private synchronized byte[] sendCommand(byte[] command,
			OutputStream outputStream, InputStream inputStream,
			boolean expectReply) {
		byte[] buffer = new byte[30];
		byte[] reply = null;
		int readCount = 0;
		try {
			// Cleared before the timer is armed so a cancel left over from an earlier timeout does
			// not end this wait at once.
			cancelled = false;
			outputStream.flush();
			SystemClock.sleep(50);
			try {
				timer = new Timer();
				timeoutTask = new SendTimeoutTask(this);
				// If scheduling throws, the exception is swallowed and no timeout fires, so the
				// loop below waits until input arrives.
				timer.schedule(timeoutTask, timeoutMillis);
			} catch (Exception ex) {
			}

			outputStream.write(command);

			synchronized (inputStream) {
				// Spins without sleeping until the timeout raises cancelled or the stream reports
				// available bytes.
				while (true) {
					if (cancelled) {
						cancelTimeout();
						return null;
					}
					if (inputStream.available() > 0) {
						cancelTimeout();
						// Waits 500 ms after the first byte shows up so the rest of the reply can
						// arrive before the single read.
						SystemClock.sleep(500);
						readCount = inputStream.read(buffer);
						break;
					}
				}
			}
			if (readCount > 0) {
				Thread.sleep(500);
			}
		} catch (Exception ex) {
		}

		// readCount stays 0 if anything above threw, so no bytes of buffer are used; otherwise its
		// first readCount bytes go through HexUtil to form the reply.
		String halfDecodedReply = HexUtil.toHex(buffer, 0, readCount);
		reply = HexUtil.fromHex(halfDecodedReply);
		return reply;
	}

	/**
	 * Decrypts the stream with AES/CFB8 and no padding, reads it fully as text and splits it into
	 * lines.
	 */
	private static String[] readLicenseLines(InputStream licenseFile,
			String licenseKey) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		// The first 16 bytes of the stream are the initialisation vector, and decryption continues
		// from the byte after them.
		byte[] iv = new byte[16];
		licenseFile.read(iv);
		Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
		IvParameterSpec paramSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(licenseKey.getBytes(),
				"AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
		CipherInputStream cipherStream = new CipherInputStream(licenseFile,
				cipher);
		// The buffer.
		byte[] buf = new byte[1024];
		// How many bytes we got in the last pass.
		int ct;
		// The string buffer we will read into.
		StringBuffer strBuf = new StringBuffer();
		while ((ct = cipherStream.read(buf)) >= 0)
			strBuf = strBuf.append(new String(buf, 0, ct));
		// Get the buffer as a string.
		String str = strBuf.toString();
		// Get the lines into an array.
		String[] lines = str.split("\n");
		// Only the first ten lines are name:value header fields. For example, "Mode: Full_Version"
		// becomes "Full_Version", and a line without a colon is only trimmed because indexOf gives
		// -1 and the substring starts at 0. Lines from index 10 on, such as device entries, stay
		// as read.
		for (int idx = 0; idx < lines.length; idx++) {
			if (idx < 10) {
				lines[idx] = lines[idx].substring(lines[idx].indexOf(":") + 1)
						.trim();
			}
		}
		return lines;
	}

	/**
	 * Builds a title-less dialog with an image, the title and the message, shows it, then passes
	 * it to a started DialogDismisser.
	 */
	private void showLicenseDialog(Context context, String title, String message) {
		Dialog licenseDialog;
		licenseDialog = null;

		Bitmap bitmap = null;
		URL imageURL;

		// The image is a class-path resource next to this class; an IOException while reading it
		// leaves bitmap null and the dialog shows without an image.
		imageURL = PrinterSession.class.getResource("support");

		InputStream in = null;
		try {
			in = imageURL.openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// show the licence information in a dialog without a title
		licenseDialog = new Dialog(context);
		licenseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Black vertical column with an image row, a right-aligned title row and a left-aligned
		// message row, placed in a ScrollView so long text can scroll.
		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		top.setGravity(Gravity.CENTER_HORIZONTAL);
		top.setPadding(5, 5, 5, 5);
		top.setBackgroundColor(Color.BLACK);

		ScrollView sv = new ScrollView(context);
		sv
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

		LinearLayout horLay2 = new LinearLayout(context);
		horLay2.setOrientation(LinearLayout.HORIZONTAL);
		horLay2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		horLay2.setGravity(Gravity.LEFT);

		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		iv.setImageBitmap(bitmap);
		iv.setScaleType(ScaleType.FIT_XY);
		horLay2.addView(iv);
		top.addView(horLay2);

		LinearLayout horLay5 = new LinearLayout(context);
		horLay5.setOrientation(LinearLayout.HORIZONTAL);
		horLay5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		horLay5.setGravity(Gravity.RIGHT);
		horLay5.setPadding(5, 5, 5, 5);

		TextView freeSDK = new TextView(context);
		freeSDK.setTextColor(Color.WHITE);
		freeSDK.setText(title);

		freeSDK.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		horLay5.addView(freeSDK);
		top.addView(horLay5);

		LinearLayout horLay6 = new LinearLayout(context);
		horLay6.setOrientation(LinearLayout.HORIZONTAL);
		horLay6.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		horLay6.setGravity(Gravity.LEFT);
		horLay6.setPadding(5, 5, 5, 5);

		TextView subTitle = new TextView(context);
		subTitle.setTextColor(Color.WHITE);
		subTitle.setText(message);

		subTitle.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		horLay6.addView(subTitle);
		top.addView(horLay6);

		sv.addView(top);

		licenseDialog.setContentView(sv, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		licenseDialog.show();
		DialogDismisser dcTask = new DialogDismisser(this, licenseDialog);
		dcTask.start();
	}

	/**
	 * Lets SendTimeoutTask raise the shared cancelled flag; the argument is not read, and every
	 * call sets the flag to true.
	 */
	static void access$1800(boolean val) {
		cancelled = true;
	}

	/**
	 * Called both when a reply arrives and from SendTimeoutTask, so the second caller finds timer
	 * null; the resulting exception is swallowed and repeat calls do nothing.
	 */
	final void cancelTimeout() {
		try {
			timer.cancel();
			timeoutTask = null;
			timer = null;
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends the mode command at most once per session, and only when checkLicense chose an ESC or
	 * combined printer type; the reply is not examined.
	 */
	final void initPrintMode(OutputStream outputStream, InputStream inputStream) {
		byte[] command = null;
		if (!modeSent) {
			if ((printMode == PrinterType.LEGEND_ESC)
					|| (printMode == PrinterType.PRIDE_ESC)
					|| (printMode == PrinterType.BOTH_GEN_ESC)) {
				command = new byte[] {};
				byte[] reply = sendCommand(command, outputStream, inputStream,
						true);
			}
			// Set for every printer type, so GEN types also skip this block from then on.
			modeSent = true;
			DeviceMode mode = DeviceMode.PRINTER_MAG_MODE;
		}
	}

	final void resetReady(boolean val) {
		ready = false;
	}

	/**
	 * Every outcome of a full license read sets this true, so it stays false only while
	 * checkLicense has not gone past its caller check.
	 */
	final boolean getDemoMode() {
		return demoMode;
	}

	public final boolean checkLicense(Context context, int rawResourceId) {
		if (!licenseChecked) {
			// the licence is only checked when called from onCreate() (frame 1: the caller, on any VM)
			if (!new Throwable().getStackTrace()[1].getMethodName()
					.contains("onCreate")) {
				// Returning here leaves licenseChecked false, so a later call from onCreate still
				// performs the check.
				return false;
			}
			try {
				boolean isValidPrint = false;
				boolean isDemo = false;
				InputStream rawLicenseStream = context.getResources()
						.openRawResource(R.raw.licence_prdgen);
				BufferedInputStream bufferedLicenseStream = new BufferedInputStream(
						rawLicenseStream);
				// The packaged raw resource is the default source; if the ExtLicense file exists
				// under external storage, its stream replaces it, and a missing file keeps the
				// resource.
				File sdcard = Environment.getExternalStorageDirectory();
				try {
					File extLicense = new File(sdcard + "/Prowess"
							+ "/ExtLicense");
					FileInputStream extLicenseStream = new FileInputStream(
							extLicense);
					bufferedLicenseStream = new BufferedInputStream(
							extLicenseStream);
				} catch (FileNotFoundException e) {
				}

				String licenseLines[] = readLicenseLines(
						bufferedLicenseStream, licenseKey);
				this.licenseLines = licenseLines;
				// Any other header falls to the demo branch below; a license with fewer lines than
				// the indexes read here throws into the catch, which also gives demo mode.
				if (licenseLines[0].equals("Prowess_Legend_Pride_SDK")) {
					String licenseData = "";
					int isValidProwess = 0;
					// Any line-4 value other than this marker turns the license dialog on.
					if (!licenseLines[4].equals("Dont_Disp_AlertBox")) {
						isValidProwess = 1;
					}
					// A demo license is valid at once, a full license is valid, and a device list
					// leaves licenseValid false so verifyPrinter must match the connected printer
					// first.
					if (licenseLines[5].equals("Demo_Version")) {
						isDemo = true;
						licenseMode = LicenseMode.DEMO_MODE;
						licenseValid = true;
					} else if (licenseLines[5].equals("Full_Version")
							|| licenseLines[5].equals("Device_List")
							|| licenseLines[5].equals("Validity")) {
						isValidPrint = true;
						if (licenseLines[5].equals("Full_Version")) {
							licenseMode = LicenseMode.FULL_VERSION;
							licenseValid = true;
						} else if (licenseLines[5].equals("Device_List")) {
							licenseMode = LicenseMode.DEVICE_LIST;
							licenseValid = false;
							licenseData += "\nLicensed to connect with below devices\n\n";
							for (int idx = 11; idx < licenseLines.length; idx++) {
								licenseData += licenseLines[idx].trim()
										+ "\n";
							}
						}
					}

					if (licenseLines[6].equals("")) {
						printMode = PrinterType.PRIDE_GEN;
					} else if (licenseLines[6].equals("")) {
						printMode = PrinterType.PRIDE_ESC;
					} else if (licenseLines[6].equals("")) {
						printMode = PrinterType.LEGEND_GEN;
					} else if (licenseLines[6].equals("")) {
						printMode = PrinterType.LEGEND_ESC;
					} else if (licenseLines[6].equals("BOTH_GEN_ESC")) {
						printMode = PrinterType.BOTH_GEN_ESC;
					}

					if (isValidProwess != 0) {
						String printValue = "";
						printValue += "Example Works Co. \n";
						if (!isDemo && !isValidPrint) {
							printValue = "This is an Illegal Version of Prowess SDK and is Inactivated";
						}
						String license_screen = "Prowess Pride SDK 1.01";
						String prepareLicenseData = "";
						if (isValidPrint) {
							if (licenseLines[5].equals("Device_List")) {
								licenseMode = LicenseMode.DEVICE_LIST;
								prepareLicenseData += "Example Works Co. \n";
								licenseData += "\nLicensed to connect with below devices\n\n";
								for (int idx = 11; idx < licenseLines.length; idx++) {
									licenseData += licenseLines[idx].trim()
											+ "\n";
								}
							}
						}
						if (licenseMode == LicenseMode.DEVICE_LIST) {
							showLicenseDialog(context, license_screen,
									prepareLicenseData);
						} else {
							showLicenseDialog(context, license_screen,
									printValue);
							Log.i("Prowess SDK Setup", printValue);
						}
					}

					// A demo license gives demo mode only, a print license sets both flags, and an
					// unknown type returns false without marking the license checked.
					if (isDemo && !isValidPrint) {
						licenseMode = LicenseMode.DEMO_MODE;
						licenseValid = true;
						demoMode = true;
						fullMode = false;
					} else if (isValidPrint) {
						fullMode = true;
						demoMode = true;
					} else {
						demoMode = true;
						fullMode = false;
						licenseMode = LicenseMode.DEMO_MODE;
						licenseValid = true;
						return false;
					}
				} else {
					// Header mismatch: falls back to a valid demo license for the combined printer
					// type and warns the user; licenseChecked stays false.
					demoMode = true;
					licenseMode = LicenseMode.DEMO_MODE;
					fullMode = false;
					printMode = PrinterType.BOTH_GEN_ESC;
					licenseValid = true;
					showAlert(
							context,
							"Prowess Pride SDK",
							"The Library being used by this Application is a demo version only.\n"
									+ "Rights reserved by Example Works Co.");
					return false;
				}
			} catch (Exception e) {
				demoMode = true;
				licenseMode = LicenseMode.DEMO_MODE;
				fullMode = false;
				printMode = PrinterType.BOTH_GEN_ESC;
				licenseValid = true;
				showAlert(
						context,
						"Prowess Pride SDK",
						"The Library being used by this Application is a demo version only.\n"
								+ "Rights reserved by Example Works Co.");
				return false;
			}
			// Reached only after a recognised license type, so later calls skip the whole check
			// and return true.
			licenseChecked = true;
			DeviceMode mode = DeviceMode.PRINTER_MAG_MODE;
		}
		return true;
	}

	/**
	 * Returns 0 when the license is already valid or the printer's ID matches a license line.
	 * Returns -1 for missing streams, an I/O error or no match.
	 */
	final synchronized int verifyPrinter(OutputStream outputStream,
			InputStream inputStream) {
		if (!licenseValid) {
			if ((inputStream != null) && (outputStream != null)) {
				byte command[] = {};
				String printerIdFromPrinter = "";
				byte readBuffer[] = new byte[30];
				// GEN printers: the ID is the 20 bytes after the first three of the reply, trimmed
				// and cut after the first colon; e.g. "SN:1234" in those bytes becomes "1234".
				if ((printMode == PrinterType.PRIDE_GEN)
						|| (printMode == PrinterType.LEGEND_GEN)) {
					try {
						outputStream.flush();
						SystemClock.sleep(100);
						outputStream.write(command);
						// Waits one second for the printer to answer before a single read of up to
						// 30 bytes.
						SystemClock.sleep(1000);
						int readCount = 0;
						synchronized (inputStream) {
							readCount = inputStream.read(readBuffer);
						}
						byte[] printerIdBuffer = new byte[30];
						System.arraycopy(readBuffer, 3, printerIdBuffer, 0, 20);

						printerIdFromPrinter = new String(printerIdBuffer)
								.trim();
						printerIdFromPrinter = printerIdFromPrinter
								.substring(printerIdFromPrinter.indexOf(":") + 1);
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}
				} else {
					try {
						outputStream.flush();
						SystemClock.sleep(100);
						outputStream.write(command);
						SystemClock.sleep(1000);
						int readCount = 0;
						synchronized (inputStream) {
							readCount = inputStream.read(readBuffer);
						}
						byte[] printerIdBuffer = new byte[30];
						// Other printer types use every byte the read returned, trimmed, as the
						// ID.
						System.arraycopy(readBuffer, 0, printerIdBuffer, 0,
								readCount);

						printerIdFromPrinter = new String(printerIdBuffer)
								.trim();
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}
				}
				// The ID may match any license line, header values included; a match sets
				// licenseValid, so later calls return 0 at once.
				String printerIds[] = licenseLines;
				boolean isVerifiedPrinter = false;
				for (int idx = 0; idx < printerIds.length; idx++) {
					if (printerIdFromPrinter.equals(printerIds[idx].trim())) {
						licenseValid = true;
						isVerifiedPrinter = true;
						break;
					}
				}
				if (isVerifiedPrinter) {
					licenseValid = true;
				} else {
					return -1;
				}
			} else {
				// Missing streams count as failure while the license still needs a printer match.
				return -1;
			}
		}
		return 0;
	}

	final boolean getFullMode() {
		return fullMode;
	}

	final boolean getLicenseValid() {
		return licenseValid;
	}

	final LicenseMode getLicenseMode() {
		return licenseMode;
	}

	final PrinterType getPrintMode() {
		return printMode;
	}

	final InputStream getInputStream() {
		return null;
	}

	final OutputStream getOutputStream() {
		return null;
	}

	final boolean isConnected() {
		return false;
	}

	final boolean getReady() {
		return ready;
	}
}

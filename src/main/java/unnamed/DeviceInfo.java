/*
 * Reads device identifiers from the Android platform and formats the current time. Missing values
 * become a DeviceException, and most of those messages come from the app's string resources. Each
 * method stands alone. The only shared state is the Context given to the constructor, which
 * supplies system services, the content resolver and resource strings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.exception.DeviceException;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceInfo {

	private Context context;

	

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * Returns whatever TelephonyManager reports. Only a NullPointerException, such as from an
	 * absent telephony service, is turned into a DeviceException.
	 */
	public final String getImei() throws DeviceException {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getDeviceId();

		} catch (NullPointerException e) {
			throw new DeviceException("IMEI No not found");
		}
	}

	/**
	 * Same pattern as getImei, applied to the SIM serial number.
	 */
	public final String getSimSerialNumber2() throws DeviceException {
		try {
			TelephonyManager tm = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimSerialNumber();
		} catch (NullPointerException e) {
			throw new DeviceException("SIM Serial No not found");
		}
	}

	/**
	 * Reads the Settings.Secure value under the key android_id; a null result throws a
	 * DeviceException instead of being returned.
	 */
	public final String getAndroidId() throws DeviceException {

		String androidId = Settings.Secure.getString(
				this.context.getContentResolver(), "android_id");
		if (androidId == null) {
			throw new DeviceException(
					this.context.getString(R.string.android_id_not_found));
		}

		return androidId;

	}

	public final String getOsVersion() throws DeviceException {

		String osVersion = Build.VERSION.RELEASE.toString();
		if (osVersion == null) {
			throw new DeviceException(
					this.context.getString(R.string.os_version_no_not_found));
		}
		return osVersion;

	}

	/**
	 * Uses reflection to find the Build.VERSION_CODES constant whose value equals the running
	 * SDK_INT. A field that cannot be read keeps -1, which matches no SDK level. When several
	 * constants share the level, the last one visited wins, and no match at all throws.
	 */
	public final String getOsVersionName() throws DeviceException {
		Field[] fields = Build.VERSION_CODES.class.getFields();
		String codeName = null;
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;
			try {
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ExceptionInInitializerError e) {
				e.printStackTrace();
			}
			if (fieldValue == Build.VERSION.SDK_INT)
				codeName = fieldName;
		}
		if (codeName == null) {
			throw new DeviceException(
					this.context
							.getString(R.string.os_version_name_not_found));
		}
		return codeName;
	}

	/**
	 * Returns a 14-character string: two-digit day, two-digit month, four-digit year, then time.
	 * Formatting exceptions surface as a DeviceException with the date-unavailable message.
	 */
	@SuppressLint("SimpleDateFormat")
	public final String getCurrentDateTime() throws DeviceException {
		try {
			// HH is the 24-hour hour, so 14:05:09 formats its time part as
			// 140509.
			DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss",
					Locale.ENGLISH);
			Date date = new Date();
			return dateFormat.format(date);
		} catch (NullPointerException e) {
			throw new DeviceException(
					this.context.getString(R.string.Date_is_not_available));

		} catch (IllegalArgumentException e) {
			throw new DeviceException(
					this.context.getString(R.string.Date_is_not_available));
		}
	}

}

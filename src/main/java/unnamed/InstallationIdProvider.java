/*
 * Gives the app installation a stable identifier: a random UUID written once to a file named
 * INSTALLATION in the app's files directory. The value is read back and cached in a static field
 * for the rest of the process. Because the method is synchronized, concurrent first calls cannot
 * both create and read the file at once.
 */
package unnamed;

import android.content.Context;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.exception.DeviceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationIdProvider {

	private static File installationFile;
	private static String installationId = null;

	public synchronized static String getInstallationId(Context context)
			throws DeviceException {

		installationFile = new File(context.getFilesDir(), "INSTALLATION");
		RandomAccessFile f;
		// Only the first successful call touches the file's contents; later calls return the
		// cached string.
		if (installationId == null) {
			try {
				if (!installationFile.exists()) {
					FileOutputStream fileOuput = new FileOutputStream(
							installationFile);
					fileOuput.write(UUID.randomUUID().toString().getBytes());
					fileOuput.close();
				}
				f = new RandomAccessFile(installationFile, "r");
				byte bytes[] = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				installationId = new String(bytes);
			} catch (FileNotFoundException e) {
				installationFile.delete();
				throw new DeviceException(
						context.getString(R.string.Aplication_not_installed));
			} catch (IOException e) {
				installationFile.delete();
				throw new DeviceException(
						context.getString(R.string.Aplication_not_installed));
			} catch (NullPointerException e) {
				installationFile.delete();
				throw new DeviceException(
						context.getString(R.string.Aplication_not_installed));
			}

		}

		return installationId;

	}

}

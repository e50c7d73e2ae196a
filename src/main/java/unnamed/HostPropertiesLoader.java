/*
 * Loads a properties file from the app's assets into a single Properties object held by the
 * instance.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class HostPropertiesLoader {

	private Properties properties;
	private Context context;

	public HostPropertiesLoader(Context context) {
		this.context = context;
		this.properties = new Properties();

	}

	/**
	 * Repeated calls load into the same object, with later files overriding equal keys; a missing
	 * asset throws IOException.
	 */
	public final Properties load(String propertyFileName) throws IOException {

		InputStream inputStream = this.context.getAssets().open(
				propertyFileName);

		this.properties.load(inputStream);
		return this.properties;
	}
}

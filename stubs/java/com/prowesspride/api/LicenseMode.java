// Stand-in for the Prowess printer vendor's SDK enum com.prowesspride.api.LicenseMode (not served by any registry).
package com.prowesspride.api;

public enum LicenseMode {
	DEMO_MODE, FULL_VERSION, DEVICE_LIST
}

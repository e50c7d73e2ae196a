// Stand-in for the Prowess printer vendor's SDK enum com.prowesspride.api.DeviceMode (not served by any registry).
package com.prowesspride.api;

public enum DeviceMode {
	INVALID_MODE, PRINTER_MAG_MODE
}

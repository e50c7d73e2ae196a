// Stand-in for the Prowess printer vendor's SDK enum com.prowesspride.api.PrinterType (not served by any registry).
package com.prowesspride.api;

public enum PrinterType {
	INVALID, PRIDE_GEN, PRIDE_ESC, LEGEND_GEN, LEGEND_ESC, BOTH_GEN_ESC
}

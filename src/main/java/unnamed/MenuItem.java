/*
 * Holds one menu entry: title, icon resource id, a selected flag and a string value. The fields
 * are public and mutable, and only the four-argument constructor sets selected and value.
 */
package unnamed;

public final class MenuItem {
	
	public String title;
	public int iconResId;
	/**
	 * The no-argument and two-argument constructors leave value at "0".
	 */
	public String value = "0";
	public boolean selected;
	
	public MenuItem() {
		selected = false;
	}

	public MenuItem(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
		selected = false;
	}
	
	public MenuItem(String title, int iconResId, boolean selected, String value) {
		this.title = title;
		this.iconResId = iconResId;
		this.selected = selected;
		this.value = value;
	}
}

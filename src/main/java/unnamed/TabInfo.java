/*
 * Plain holder for one tab: its fragment, tag, argument bundle and class, with no behaviour.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo<T> {
    public Fragment fragment;
    public String tag;
    public Bundle args;
    public Class<?> clazz;
}

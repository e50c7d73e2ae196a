/*
 * Gives each thread its own HashSet, created empty on that thread's first get.
 */
package unnamed;

import java.util.HashSet;

final class ThreadLocalSet extends ThreadLocal {

    @Override
    protected final synchronized Object initialValue() {
        return new HashSet();
    }
}

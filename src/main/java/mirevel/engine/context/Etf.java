/*
 * Holds a per-thread dom4j element named root whose children serve as name-to-text fields; clear
 * drops it, so the next access on that thread starts an empty root.
 */
package mirevel.engine.context;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Etf
{
    static final ThreadLocal<Element> data =
            ThreadLocal.withInitial(() -> DocumentHelper.createElement("root"));

    public static void setChildValue(String name, String value) {
        // element(name) finds the first child with that name, so setting an existing field
        // overwrites its text rather than adding a duplicate.
        Element child = data.get().element(name);
        if (child == null) {
            child = data.get().addElement(name);
        }
        child.setText(value);
    }

    public static String getChildValue(String name) {
        return data.get().elementText(name);
    }

    public static void clear() {
        data.remove();
    }
}

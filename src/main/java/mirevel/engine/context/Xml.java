/*
 * Returns the current thread's Etf root element itself, so edits to it show in Etf lookups.
 */
package mirevel.engine.context;

import org.dom4j.Element;

public class Xml
{
    public static Element end() {
        return Etf.data.get();
    }
}

/*
 * Prints a String.format message to standard output, one line per call.
 */
package mirevel.engine.context;

public class Log
{
    public static void info(String format, Object... args) {
        System.out.println(String.format(format, args));
    }
}

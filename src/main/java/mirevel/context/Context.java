/*
 * Keeps, per thread, a last-in-first-out stack of objects for each class key, so a caller can push
 * an instance, read the top one anywhere on that thread, and pop it afterwards.
 */
package mirevel.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class Context
{
    private static final ThreadLocal<Map<Class, Deque<Object>>> instances =
            ThreadLocal.withInitial(HashMap::new);

    private static Deque<Object> stack(Class type) {
        return instances.get().computeIfAbsent(type, k -> new ArrayDeque<>());
    }

    public static void pushInstance(Class type, Object instance) {
        stack(type).push(instance);
    }

    public static Object peekInstance(Class type) {
        return stack(type).peek();
    }

    public static void popInstance(Class type) {
        // poll rather than pop, so popping an empty stack does nothing instead of throwing; peek
        // likewise returns null when empty.
        stack(type).poll();
    }
}

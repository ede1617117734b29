/*
 * Marks interceptors as raw Callables run through call(), which may throw checked exceptions.
 */
package mirevel.interceptor;

import java.util.concurrent.Callable;

public interface Interceptor extends Callable
{
}

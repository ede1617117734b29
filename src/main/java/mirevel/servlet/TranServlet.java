/*
 * Serves every path ending in .tran by putting the request and response on this thread's Context
 * stacks, running one interceptor, and turning any exception into a ServletException. The finally
 * block undoes the pushes and wipes the thread's Etf data, so a reused thread carries nothing into
 * its next request, even after a failure.
 */
package mirevel.servlet;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mirevel.context.Context;
import mirevel.engine.context.Etf;
import mirevel.interceptor.TdHttpPkgInterceptor;

@WebServlet("*.tran")
public class TranServlet extends HttpServlet
{
    /**
     * Created once with the servlet and reused for every request it handles.
     */
    private final TdHttpPkgInterceptor interceptor = new TdHttpPkgInterceptor();

    public TranServlet() {
        // the transaction service plugs in here; this one leaves the data as it is
        interceptor.setTarget(() -> null);
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Pushed before the call so code on this thread can peek them from Context while the
        // interceptor runs.
        Context.pushInstance(HttpServletRequest.class, request);
        Context.pushInstance(HttpServletResponse.class, response);
        try {
            interceptor.call();
        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            // Popped in reverse push order, so each stack returns to its depth before this request
            // instead of growing by one per call.
            Context.popInstance(HttpServletResponse.class);
            Context.popInstance(HttpServletRequest.class);
            // Removes the thread's Etf root, so fields set here, even by a failed call, are not
            // seen by the next request on this thread.
            Etf.clear();
        }
    }
}

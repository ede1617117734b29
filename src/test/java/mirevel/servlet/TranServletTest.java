/*
 * Runs the servlet in-process with Spring mock objects posted to /bank/Pay.tran and checks the
 * decoded reply body for the plain, XmlFlag 1 and XmlFlag 2 formats, and that a failing request
 * leaves nothing behind.
 */
package mirevel.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TranServletTest
{
    private final TranServlet servlet = new TranServlet();

    /**
     * Reads params as name, value, name, value; an odd count indexes past the end. The body is
     * decoded as UTF-8.
     */
    private String reply(String... params) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/bank/Pay.tran");
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return new String(response.getContentAsByteArray(), "utf-8");
    }

    @Test
    public void repliesNameValuePairsWithTheCodeFromTheUrl() throws Exception {
        // TxnCod comes out as Pay, taken from the URL and listed first, even though the request
        // sends Other.
        assertEquals("TxnCod=Pay&Acct=6222&Amt=12.50",
                reply("Acct", "6222", "Amt", "12.50", "TxnCod", "Other"));
    }

    @Test
    public void repliesXmlWhenXmlFlagIs1() throws Exception {
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root><TxnCod>Pay</TxnCod><Name>张三</Name><XmlFlag>1</XmlFlag></root>",
                reply("Name", "张三", "XmlFlag", "1"));
    }

    @Test
    public void repliesTheValuesOnOneLineWhenXmlFlagIs2() throws Exception {
        // The values are joined with no separator: Pay, 6222, 12 and 2 give Pay6222122.
        assertEquals("Pay6222122", reply("Acct", "6222", "Amt", "12", "XmlFlag", "2"));
    }

    @Test
    public void aFailedRequestLeavesNothingForTheNext() throws Exception {
        try {
            reply("Acct", "6222", "1bad", "x");
            fail();
        } catch (ServletException expected) {
        }
        // The same thread then replies with only TxnCod=Pay; Acct from the failed call would
        // appear if Etf were not cleared.
        assertEquals("TxnCod=Pay", reply());
    }
}

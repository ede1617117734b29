/*
 * Bridges an HTTP request to a wrapped service call. The transaction code is cut from the request
 * URI, and every request parameter except TxnCod is copied into Etf before the target runs.
 * Afterwards the XML built through Xml is rendered in the form chosen by the Etf value XmlFlag and
 * written as UTF-8 to the response. Request and response are read from Context, so both must be
 * registered there before call runs, and setTarget must be called first.
 */
package mirevel.interceptor;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import mirevel.context.Context;
import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;
import mirevel.engine.context.Xml;

public class TdHttpPkgInterceptor implements Interceptor
{
	 /**
	  * Service invoked once the request data is in Etf; its output is read back through Xml.end().
	  */
	 private Callable target;
	 
	 /**
	  * Suffix that marks the end of the transaction code in the last path segment.
	  */
	 protected String postfix= ".tran";

	    public void setTarget(Callable target) {
	        this.target = target;
	    }

	    public void setPostfix(String postfix) {
	        this.postfix = postfix;
	    }
	 
	 @Override
	    public Object call() throws Exception {
	        HttpServletRequest request = (HttpServletRequest) Context
	                .peekInstance(HttpServletRequest.class);
	        HttpServletResponse response = (HttpServletResponse) Context
	                .peekInstance(HttpServletResponse.class);

	        //设置交易名TxnCod
	        String url = request.getRequestURI();
	        // The URI is expected to hold the postfix after its last slash; for
	        // /app/queryAcct.tran with postfix .tran, the code is queryAcct.
	        int idx1 = url.lastIndexOf("/");
	        int idx2 = url.lastIndexOf(postfix);
	       
	        
	        Log.info("\u6d5c\u3086\u69d7\u942e\u4e40xnCod=[%s]", url.substring(idx1 + 1, idx2));
	        Etf.setChildValue("TxnCod", url.substring(idx1 + 1, idx2));
	        //设置http参数值
	        Enumeration e=request.getParameterNames();
	       
	        
	        
	         while(e.hasMoreElements())
	         {
	          String param=(String)e.nextElement();
	          // Skipping this keeps a client parameter from overwriting the code taken from the
	          // URI.
	          if ("TxnCod".equals(param)) {
	              continue;
	          }
	          Etf.setChildValue(param,request.getParameter(param));
	           
	          Log.info("%s=[%s]",param,request.getParameter(param));
	        
	      }
	       
	        //调用服务，处理请求
	        target.call();

	        //返回报文处理
	        String outStr = Xml.end().asXML();
	        Log.info("xml\u951b\ufffds",outStr);
	        // A value of 1 prepends an XML declaration, and 2 joins the element texts with no
	        // tags. Any other value, or none, gives name=value pairs.
	        String XmlFlag = Etf.getChildValue("XmlFlag"); 
	        if("1".equals(XmlFlag)){
	            outStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + outStr;
	        }else if("2".equals(XmlFlag)){
	            outStr = toSingleString(outStr);
	        }else {
	            outStr = xml2String(outStr);
	        }
	      
	        Log.info("http \u6769\u65bf\u6d16\u93b6\u30e6\u6783\u951b\ufffds",outStr);
	        response.getOutputStream().write(outStr.getBytes("utf-8"));
	        Log.info("http \u6769\u65bf\u6d16\u93b4\u612c\u59db");

	        return null;
	    }
	 
	 
	 public static String xml2String(String xml) throws Exception {
	        String msg = "";
	        Document doc = DocumentHelper.parseText(xml);// 将字符串转为XML
	        Element root = doc.getRootElement();// 获取根节点
	        // Only direct children of the root are read, so <r><a>1</a><b>2</b></r> gives a=1&b=2,
	        // and a root with no children gives an empty string.
	        for (Iterator iter = root.elementIterator(); iter.hasNext();)
	        {
	            Element element = (Element) iter.next();
	            msg = msg + "&" + element.getName() + "=" + element.getText();
	        }
	        // 去掉开头的"&"
	        if (msg.length() > 0) {
	            msg = msg.substring(1, msg.length());
	        }
	        return msg;
	    }

	    /** 将传入的xml内容转化为无标签，单行传输的内容节点的值 */
	    public static String toSingleString(String xml) throws Exception {
	        String msg = "";
	        Document doc = DocumentHelper.parseText(xml);
	        Element root = doc.getRootElement();
	        // Same walk as xml2String, but the texts are joined with no names or separators, so
	        // <r><a>1</a><b>2</b></r> gives 12.
	        for (Iterator iter = root.elementIterator(); iter.hasNext();) {
	            Element element = (Element) iter.next();
	            msg = msg + element.getText();
	        }
	        return msg;
	    }


}

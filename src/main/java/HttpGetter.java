/*
 * Fetches a URL with an HTTP GET and returns the whole response body as a string, or a fixed
 * notice string when any step fails.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpGetter {
	
	static String httpGet(String url)
	{ 
		InputStream in=null;
        HttpConnection con=null;
        StringBuffer strBuff = new StringBuffer();
        System.out.println("url="+url);
        try
        {	
        	String destination=url;
    		XConnection connSms = new XConnection();
    		// "sms" addresses go through XConnection instead of Connector
    		if(destination.startsWith("sms"))
    			con = (HttpConnection)connSms;
    		else
    			con = (HttpConnection)Connector.open(destination);
    		con.setRequestMethod(HttpConnection.GET);
    		int cc ;
    		in = con.openInputStream();
    		// Reads one byte at a time until end of stream, and each byte value becomes one char,
    		// so the body is not decoded from any charset.
    		while((cc = in.read()) != -1)
    		{
    			strBuff.append((char)cc);
    		}
    		System.out.println("result="+ strBuff.toString());
    		return strBuff.toString();
        }
        catch(Exception err2){
        	// Failures return this text instead of throwing, so callers always get a string back.
        	String result = "Server Not Response, or Network is not avaiable.\n";
        	System.out.println("Exception at sendGet, exception="+err2.toString());
        	return result;
        }
        finally
        {	
        	// Stream and connection are closed in separate try blocks, so a failure closing one
        	// still lets the other close.
        	try{
        		if(in!=null)
        			in.close();
        	}catch(Exception err2){}
        	try{
        		if(con!=null)
        			con.close();
        	}catch(Exception err2){}
          }
}
}

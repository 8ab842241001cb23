/*
 * Makes one blocking SOAP call: builds a request from namespace and method name, adds each map
 * entry as a string property, sends it in a .NET-style envelope to endPoint, and returns the
 * response body or null.
 */
package com.mivotro.common.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService调用
 */
public class WebServiceUtil {
	
	public static SoapObject getObject(String nameSpace,String methodName,String endPoint
			,String soapAction,HashMap<String, String> values)
	{
		SoapObject sObj = null;
		sObj = new SoapObject(nameSpace,methodName);
		
		// A null or empty map sends the method with no parameters; HashMap order means parameter
		// order is not fixed.
		if(values!=null && values.size()!=0)
		{
			Iterator<String> iterator = values.keySet().iterator();
			String temp = null;
			while(iterator.hasNext())
			{
				temp = iterator.next();
				sObj.addProperty(temp, values.get(temp));
			}
		}
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(110); 
		
		envelope.bodyOut = sObj;
		envelope.dotNet = true;
		
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		
		SoapObject object = null;
		try
		{
			// Blocks on the network, so on Android it must run off the main thread.
			transport.call(soapAction, envelope);
			
			if(envelope.getResponse() != null)
			{
				object = (SoapObject)envelope.bodyIn;
			}
		}
		catch(Exception ex)
		{
			// Any failure, network or parsing, is only printed and reported to the caller as null.
			ex.printStackTrace();
			object = null;
		}
		
		return object;
	}
}

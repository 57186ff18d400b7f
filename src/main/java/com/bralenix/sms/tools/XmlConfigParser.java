/*
 * Walks Android-style string resource XML with a pull parser, passing each string element's first
 * attribute value and text to AppConfig or ResourceStrings; the two methods differ only in their
 * target.
 */
package com.bralenix.sms.tools;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {
	public static void parseAppConfig(InputStream input, AppConfig config) throws IOException, XmlPullParserException{
		// A null stream or target returns without reading or throwing.
		if (input == null || config == null)
			return;
		XmlPullParser parser = Xml.newPullParser();
		
		parser.setInput(input, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT){
			switch (event){
			case XmlPullParser.START_TAG:
				if ("string".equals(parser.getName())){
					// Attribute 0 is used whatever its name, so the key must be the first
					// attribute; nextText throws if the element contains child tags.
					config.setValue(parser.getAttributeValue(0), parser.nextText());
				}
				
				break;
			}
			
			event = parser.next();
		}
	}

	public static void parseResources(InputStream input, ResourceStrings config) throws IOException, XmlPullParserException{
		if (input == null || config == null)
			return;
		XmlPullParser parser = Xml.newPullParser();
		
		parser.setInput(input, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT){
			switch (event){
			case XmlPullParser.START_TAG:
				if ("string".equals(parser.getName())){
					// Same rule as parseAppConfig: the first attribute is the key and the element
					// must hold text only.
					config.setValue(parser.getAttributeValue(0), parser.nextText());
				}
				break;
			}
			
			event = parser.next();
		}
	}
}

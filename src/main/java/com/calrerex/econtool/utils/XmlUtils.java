package com.calrerex.econtool.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

// Reads a shared-prefs XML file (as Android writes it under shared_prefs/) back into a map.
public class XmlUtils {

	public static HashMap<String, Object> readMapXml(InputStream in) throws XmlPullParserException, IOException {
		HashMap<String, Object> map = new HashMap<>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		String name = null;
		Set<String> set = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (set != null) {
					if (tag.equals("string")) set.add(parser.nextText());
				} else if (!tag.equals("map")) {
					name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					switch (tag) {
						case "string": map.put(name, parser.nextText()); break;
						case "int": map.put(name, Integer.parseInt(value)); break;
						case "long": map.put(name, Long.parseLong(value)); break;
						case "float": map.put(name, Float.parseFloat(value)); break;
						case "boolean": map.put(name, Boolean.parseBoolean(value)); break;
						case "null": map.put(name, null); break;
						case "set": set = new HashSet<>(); break;
					}
				}
			} else if (event == XmlPullParser.END_TAG && set != null && parser.getName().equals("set")) {
				map.put(name, set);
				set = null;
			}
			event = parser.next();
		}
		in.close();
		return map;
	}
}

/*
 * Flattens an XML reply into a name-to-text map in one pass in the constructor; getString only
 * looks names up afterwards.
 */
package com.cmcc.jx.ict.its.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads a reply in XML, such as the payment app's, by element name. */
public class ResponseParser {
	private Map<String, String> values = new HashMap<String, String>();

	public ResponseParser(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// name is set by a start tag and cleared by every event other than text, so only text that
		// comes right after a start tag is stored.
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (event == XmlPullParser.TEXT && name != null) {
				// Later elements with the same name overwrite earlier ones, whatever their
				// nesting: "<r><c>0</c><c>1</c></r>" leaves c=1. A parent followed by whitespace
				// before its first child stores that whitespace. An empty element stores nothing,
				// so getString returns the default.
				values.put(name, parser.getText());
			} else {
				name = null;
			}
		}
	}

	/** The text of the element with that name, or defaultValue when there is none. */
	public String getString(String name, String defaultValue) {
		String value = values.get(name);
		return value == null ? defaultValue : value;
	}
}

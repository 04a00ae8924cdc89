/*
 * Reads a level list from an XML resource into Level objects keyed by their name, and looks one
 * up. parseXml walks the pull-parser events: the document start creates the map, each item start
 * tag begins a new Level, the name, level, value and icon child tags fill its fields from their
 * text, and the item end tag stores it. getLevel parses the whole resource again on every call and
 * then does a single map lookup.
 */
package com.obretra.liveshow.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.obretra.liveshow.bean.Level;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LevelUtil {
	
	public static Level getLevel(Context context, String name, int xmlid) {
		Map<String, Level> levels = parseXml(context, xmlid);
		return levels.get(name);
	}
	
	public static Map<String, Level> parseXml(Context context, int xmlid) {
		 // Stays null unless a START_DOCUMENT event is seen, so a null parser leaves the method
		 // returning null.
		 Map<String, Level> levels = null;
		 XmlResourceParser xmlParser = context.getResources().getXml(xmlid);
		 if (xmlParser != null) {
			 Level level = null;
			 try {
				 int eventType = xmlParser.getEventType();
				 String name = null;
				 String temp = null;
				 while (eventType != XmlPullParser.END_DOCUMENT) {
					 switch(eventType) {
					 case XmlPullParser.START_DOCUMENT:
						 levels = new HashMap<String, Level>();
						 break;
					case XmlPullParser.START_TAG:
						name = xmlParser.getName();
						if ("item".equals(name)) {
							level = new Level();
						}
						
						if ("name".equals(name)) {
							temp = xmlParser.nextText();
							level.setName(temp);
						}
						
						if ("level".equals(name)) {
							temp = xmlParser.nextText();
							level.setLevel(temp);
						}
						
						if ("value".equals(name)) {
							temp = xmlParser.nextText();
							level.setValue(temp);
						}
						
						if ("icon".equals(name)) {
							temp = xmlParser.nextText();
							level.setIcon(temp);
						}
						
						break;
					case XmlPullParser.END_TAG:
						name = xmlParser.getName();
						if ("item".equals(name)) {
							// Keyed by the name read from the item, so a later item with the same
							// name replaces the earlier one.
							levels.put(level.getName(), level);
						}
						break;
					 }
					eventType = xmlParser.next();
				 }
			 } catch (XmlPullParserException e) {
				 e.printStackTrace();
			 } catch (IOException e) {
				 e.printStackTrace();
			 } finally {
				 // Runs on success and on error alike, releasing the resource parser.
				 xmlParser.close();
			 }
		 }
		 return levels;
	}

}

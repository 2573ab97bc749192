/*
 * Parses XML with the Android pull parser into nested maps: each element becomes a map with its
 * tag name under "xmlParserName", its attributes as entries, and its child elements in a list
 * under "items". A stack of open element maps, seeded with a sentinel root, tracks nesting, and
 * each end tag moves the top map into its parent's items. The result is the child list of the
 * document's root element, or null on any error.
 */
package com.ai.ec.jtyyt.util;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLReader {

	static List<Map<String, Object>> appList = null;

	private XMLReader() {

	}

	public static List<Map<String, Object>> getXMLList(File file) {

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			
			return getXMLList(inputStream);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try { 
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static List<Map<String, Object>> getXMLList(InputStream inputStream) {
		try {

			List<Map<String, Object>> list =null;
            
			// 1.获得PULL解析器对象
			XmlPullParser parser = Xml.newPullParser();

			List<Map<String, Object>> tempMapList = new ArrayList<Map<String, Object>>();//存储的是item个Map 
			Map<String, Object> startMap = new HashMap<String, Object>();
            
           // With the sentinel at index 0, the document root element has a parent at size-2 when
           // its end tag arrives.
           tempMapList.add(startMap);
			// 2.指定解析的文件和编码格式
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType(); // 获得事件类型
          
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT: // 文档开始事件
					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件

					Map<String, Object> itemsMap = new HashMap<String, Object>();

					String pNameStr = parser.getName();
					itemsMap.put("xmlParserName", pNameStr);

					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String pAttrN = parser.getAttributeName(i);
						String pAttrV = parser.getAttributeValue(i);
						itemsMap.put(pAttrN, pAttrV);
					}
					tempMapList.add(itemsMap);
					break;
				case XmlPullParser.END_TAG:
					// On an end tag the closing element is last and its parent second to last; for
					// <a><b/></a>, closing b moves it into a's items, then closing a moves it into
					// the sentinel's items.
					Map<String, Object> tempParentMap = tempMapList.get(tempMapList.size() - 2);
					List<Map<String, Object>> items = (List<Map<String, Object>>)tempParentMap.get("items");
					if(items == null){
						items = new ArrayList<Map<String,Object>>();
						tempParentMap.put("items",items);
						
					}
					items.add(tempMapList.get(tempMapList.size()-1));
					tempMapList.remove(tempMapList.size()-1);
					break;

				}
			
				
				eventType = parser.next(); // 获得下一个事件类型
			}
			// The sentinel's items holds only the document root at index 0, and that root's items
			// are returned; for <apps><app name="x"/></apps> the result is one map with
			// xmlParserName=app and name=x, and a root with no children gives null.
			list=(List<Map<String, Object>>)((Map<String,Object>)((List<Map<String,Object>>)startMap.get("items")).get(0)).get("items");
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try { 
					inputStream.close();
                    } catch (IOException e) { e.printStackTrace(); }
                }
		}
		return null;
	}
}

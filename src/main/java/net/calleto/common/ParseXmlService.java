package net.calleto.common;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the update XML: <update><version/><url/><message/><file name="data1.bin" ver="" url="" size=""/>...</update>
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(String xml, HashMap<String, HashMap<String, String>> downloads) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		NodeList nodes = root.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (e.getTagName().equals("file")) {
				HashMap<String, String> file = new HashMap<String, String>();
				file.put("ver", e.getAttribute("ver"));
				file.put("url", e.getAttribute("url"));
				file.put("size", e.getAttribute("size"));
				downloads.put(e.getAttribute("name"), file);
			} else {
				hashMap.put(e.getTagName(), e.getTextContent());
			}
		}
		return hashMap;
	}
}

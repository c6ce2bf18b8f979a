/*
 * Formats alternating key/value arguments either as a key=value&... string or as a flat XML
 * fragment wrapped in an xml element. Both methods treat a null value as empty text and return an
 * empty string for an odd-length argument list. Values in the key=value form are joined exactly as
 * given, without URL encoding.
 */
package com.drarorel.android.cnkimoble.request;

import android.util.Xml;

import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlSerializer;

public class ParamUtil {
    public static String toParmaStrFromKeyValues(String... keyValues) {
        String appendJson = "";
        // ("a","1","b",null) gives "a=1&b="; a null, empty or odd-length argument list gives "".
        if (keyValues != null && keyValues.length > 0 && keyValues.length % 2 == 0) {
            appendJson = "";
            for (int i = 0; i < keyValues.length / 2; i++) {
                String key = keyValues[i * 2];
                String value = keyValues[i * 2 + 1];
                if (value == null) {
                    value = "";
                }
                appendJson += key + "=" + value + "&";
            }
            // Removes the final '&'; the non-empty check above guarantees the string ends with
            // one.
            appendJson = appendJson.substring(0, appendJson.length() - 1);
        }
        return appendJson;
    }


    public static String createXmlString(String... keyValues) {
        String xmlString = "";
        // Only an odd count is rejected here, so an empty argument list still yields the bare xml
        // element.
        if (keyValues != null && keyValues.length % 2 == 0) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XmlSerializer xml = Xml.newSerializer();
                xml.setOutput(baos, "UTF-8");
                xml.startDocument("UTF-8", null);
                xml.startTag(null, "xml");
                for (int i = 0; i < keyValues.length / 2; i++) {
                    String key = keyValues[i * 2];
                    String value = keyValues[i * 2 + 1];
                    if (value == null) {
                        value = "";
                    }
                    // Each pair becomes <key>value</key>; XmlSerializer.text escapes characters
                    // such as < and & in the value.
                    xml.startTag(null, key);
                    xml.text(value);
                    xml.endTag(null, key);
                }
                xml.endTag(null, "xml");
                xml.endDocument();
                byte[] xmlDatas = baos.toByteArray();
                xmlString = new String(xmlDatas, "UTF-8");
                // Removes the XML declaration by exact text match, so the result only loses the
                // declaration if the serializer writes it in this single-quoted form.
                String replaceData = "<?xml version='1.0' encoding='UTF-8' ?>";
                xmlString = xmlString.replace(replaceData, "");
                baos.flush();
                baos.close();
            } catch (Exception e) {
            }
        }
        // Returns "" when serialization throws, because the exception is swallowed before
        // xmlString is assigned.
        return xmlString;
    }
}

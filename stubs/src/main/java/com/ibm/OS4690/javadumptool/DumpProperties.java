/* Stand-in for the dump-analysis host (outside code): named properties of a process or a heap. */
package com.ibm.OS4690.javadumptool;

import com.ibm.OS4690.javadumptool.ui.HighlightedStreamDocument;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DumpProperties {

    private final Map values = new LinkedHashMap();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public void putAll(DumpProperties other) {
        values.putAll(other.values);
    }

    /** One "name = value" line per property, indented by indent spaces. */
    public void appendTo(HighlightedStreamDocument doc, int indent) {
        String margin = Helper.pad("", indent);
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            doc.appendData(margin + entry.getKey() + " = " + entry.getValue() + "\n");
        }
    }
}

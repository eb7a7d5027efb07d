/*
 * Stand-in (session server, outside code): reads an XML string as an event the terminal reports.
 * The root element's name is the event's element-name and picks its kind; attributes and leaf
 * texts are its properties; other nested elements are nested objects, kept as lists under their
 * names (operatorAuthorization: the operator's authorization). Print lines and raw print lines are
 * lists of lines, one leaf element per line.
 */
package com.ibm.retail.AEF.event;

import com.ibm.retail.AEF.automation.OperatorAuthorization;
import com.ibm.retail.si.util.AEFException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EventXML {

    public static final int INVALID_XML = 41;

    private static final Map EVENTS = new HashMap();
    private static final Map LISTENERS = new HashMap();
    private static final Map OBJECTS = new HashMap();
    private static final List LINES = Arrays.asList(new String[] {"printLines", "rawPrintLines"});

    static {
        String[][] events = {
            {"itemSale", "ItemSalesEvent"}, {"tender", "TenderEvent"}, {"totals", "TransactionTotalsEvent"},
            {"transactionStart", "TransactionStatusEvent"}, {"transactionEnd", "TransactionStatusEvent"},
            {"transactionVoid", "TransactionStatusEvent"}, {"signOn", "OperatorEvent"}, {"signOff", "OperatorEvent"},
            {"discount", "DiscountEvent"}, {"points", "PointsEvent"}, {"report", "ReportEvent"},
            {"options", "OptionsEvent"}, {"workstationStatus", "WorkstationStatusEvent"}};
        for (int i = 0; i < events.length; i++) {
            EVENTS.put(events[i][0], events[i][1]);
        }
        String[][] listeners = {
            {"scale", "ScaleListener"}, {"state", "StateChangeListener"}, {"coupon", "CouponListener"},
            {"customer", "CustomerListener"}};
        for (int i = 0; i < listeners.length; i++) {
            LISTENERS.put(listeners[i][0], listeners[i][1]);
        }
        String[][] objects = {
            {"store", "StoreDefinition"}, {"terminalOptions", "TerminalOptions"}, {"storeOptions", "StoreOptions"},
            {"transactionDefinition", "TransactionDefinition"}, {"tenderDefinition", "TenderDefinition"},
            {"priceOverrideReason", "ReasonCode"}, {"refundReason", "ReasonCode"}, {"voidReason", "ReasonCode"},
            {"departmentDefinition", "DepartmentDefinition"}, {"tareCode", "TareCode"}, {"vatTaxCode", "TaxCode"},
            {"alternateTaxCode", "TaxCode"}, {"manualTaxCode", "TaxCode"}, {"noTaxCode", "TaxCode"},
            {"transactionDiscountReason", "TransactionDiscountReasonCode"}, {"itemDiscountReason", "DiscountReasonCode"},
            {"pointsTotals", "PointsTotal"}, {"section", "ReportSection"}, {"line", "ReportLine"}};
        for (int i = 0; i < objects.length; i++) {
            OBJECTS.put(objects[i][0], objects[i][1]);
        }
    }

    public static POSAppEvent parse(String xml) throws AEFException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new AEFException("Invalid XML: " + e.getMessage(), INVALID_XML);
        }
        String name = root.getTagName();
        POSAppEvent evt;
        if (EVENTS.containsKey(name)) {
            evt = (POSAppEvent) create((String) EVENTS.get(name), String.class, name);
        } else {
            String listener = (String) LISTENERS.get(name);
            evt = new POSAppEvent(name, listener != null ? listener : "GenericEventListener");
        }
        fill(evt, root);
        return evt;
    }

    private static void fill(PropertyBag bag, Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            bag.setProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) children.item(i);
            String name = child.getTagName();
            if (name.equals("operatorAuthorization")) {
                bag.setProperty(name, new OperatorAuthorization(values(child)));
            } else if (!child.hasAttributes() && !hasElements(child)) {
                String text = child.getTextContent().trim();
                if (LINES.contains(name)) {
                    add(bag, name, text);
                } else {
                    bag.setProperty(name, text);
                }
            } else {
                String type = (String) OBJECTS.get(name);
                PropertyBag nested = type != null ? (PropertyBag) create(type, null, null) : new PropertyBag();
                fill(nested, child);
                add(bag, name, nested);
            }
        }
    }

    /** Adds the value to the list kept under the name, made on first use. */
    private static void add(PropertyBag bag, String name, Object value) {
        List list = (List) bag.getProperty(name);
        if (list == null) {
            list = new ArrayList();
            bag.setProperty(name, list);
        }
        list.add(value);
    }

    private static Map values(Element element) {
        PropertyBag bag = new PropertyBag();
        fill(bag, element);
        return new LinkedHashMap(bag.properties);
    }

    private static boolean hasElements(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    private static Object create(String simpleName, Class argType, Object arg) {
        try {
            Class type = Class.forName(EventXML.class.getPackage().getName() + "." + simpleName);
            return argType == null ? type.getConstructor().newInstance() : type.getConstructor(argType).newInstance(arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

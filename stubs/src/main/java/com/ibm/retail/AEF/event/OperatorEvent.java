/* Stand-in (session server, outside code): an operator signed on ("signOn") or off ("signOff"). */
package com.ibm.retail.AEF.event;

import com.ibm.retail.AEF.automation.OperatorAuthorization;

public class OperatorEvent extends POSAppEvent {

    public OperatorEvent(String elementName) {
        super(elementName);
    }

    public OperatorAuthorization getOperatorAuthorization() {
        return (OperatorAuthorization) getProperty("operatorAuthorization");
    }
}

/* Stand-in (session server, outside code): the terminal's options, each enabled or not. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

public class TerminalOptions extends PropertyBag {

    public boolean isEnabled(String option) throws AEFException {
        return flag(option);
    }
}

/* Stand-in (session server, outside code): a POS state's definition; the monitor only names the type. */
package com.ibm.retail.AEF.data;

import java.io.Serializable;

public class StateDefinition implements Serializable {
}

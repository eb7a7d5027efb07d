/* Stand-in (session server, outside code): the events of one terminal, for the listener proxies. */
package com.ibm.retail.AEF.data;

import com.ibm.retail.AEF.event.EventSource;

public interface POSDataProvider extends EventSource {
}

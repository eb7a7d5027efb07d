/* Stand-in (session server, outside code): what the server asks the error callback; the prompt is the error's description. */
package com.ibm.retail.AEF.util;

import java.io.Serializable;

public class AEFErrorRequest implements Serializable {

    private final String prompt;

    public AEFErrorRequest(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}

/* Stand-in for the dump-analysis host (outside code): a Java type by its slash-separated name. */
package com.ibm.OS4690.javadumptool.java;

public class JavaTypeInfo {

    private final String typeName;

    public JavaTypeInfo(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}

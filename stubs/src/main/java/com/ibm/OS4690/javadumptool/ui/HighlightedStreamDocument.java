/* Stand-in for the dump-analysis host (outside code): a report text with plain, bold, error and data styles. */
package com.ibm.OS4690.javadumptool.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class HighlightedStreamDocument extends DefaultStyledDocument {

    private static final SimpleAttributeSet PLAIN = new SimpleAttributeSet();
    private static final SimpleAttributeSet BOLD = new SimpleAttributeSet();
    private static final SimpleAttributeSet ERROR = new SimpleAttributeSet();
    private static final SimpleAttributeSet DATA = new SimpleAttributeSet();
    private static final SimpleAttributeSet DATA_BOLD = new SimpleAttributeSet();

    static {
        StyleConstants.setBold(BOLD, true);
        StyleConstants.setBold(ERROR, true);
        StyleConstants.setForeground(ERROR, Color.RED);
        StyleConstants.setFontFamily(DATA, "Monospaced");
        StyleConstants.setFontFamily(DATA_BOLD, "Monospaced");
        StyleConstants.setBold(DATA_BOLD, true);
    }

    public void append(String text) {
        append(text, PLAIN);
    }

    public void appendBold(String text) {
        append(text, BOLD);
    }

    public void appendErrMsg(String text) {
        append(text, ERROR);
    }

    public void appendData(String text) {
        append(text, DATA);
    }

    public void appendDataBold(String text) {
        append(text, DATA_BOLD);
    }

    public void appendException(Throwable t, String message) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        appendErrMsg(message + ": " + t + "\n");
        appendData(trace.toString());
    }

    public void removeAll() {
        try {
            remove(0, getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void append(String text, SimpleAttributeSet style) {
        try {
            insertString(getLength(), text, style);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}

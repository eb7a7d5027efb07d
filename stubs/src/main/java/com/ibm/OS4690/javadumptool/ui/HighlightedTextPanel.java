/* Stand-in for the dump-analysis host (outside code): a read-only pane showing a report document. */
package com.ibm.OS4690.javadumptool.ui;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;

public class HighlightedTextPanel extends JTextPane {

    public HighlightedTextPanel() {
        setEditable(false);
    }

    /** Its documents are report documents. */
    protected EditorKit createDefaultEditorKit() {
        return new StyledEditorKit() {
            public Document createDefaultDocument() {
                return new HighlightedStreamDocument();
            }
        };
    }

    public HighlightedStreamDocument getDocument() {
        return (HighlightedStreamDocument) super.getDocument();
    }
}

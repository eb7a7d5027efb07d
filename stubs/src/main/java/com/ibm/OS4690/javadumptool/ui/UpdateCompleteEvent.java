/* Stand-in for the dump-analysis host (outside code): a model update ended; its tabs come as AddTab entries. */
package com.ibm.OS4690.javadumptool.ui;

import java.awt.Component;

import javax.swing.event.ChangeEvent;

public class UpdateCompleteEvent extends ChangeEvent {

    public UpdateCompleteEvent(Object source) {
        super(source);
    }

    /** A report tab a model offers: its title and its panel. */
    public static class AddTab {

        public final String title;
        public final Component component;

        public AddTab(String title, Component component) {
            this.title = title;
            this.component = component;
        }
    }
}

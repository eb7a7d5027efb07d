/*
 * An internal desktop frame with a title that keeps the AEFSessionFactory passed at construction
 * in a protected field.
 */
package monitor;

import com.ibm.retail.AEF.factory.AEFSessionFactory;

import javax.swing.JInternalFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FactoryFrame extends JInternalFrame
{
    private static Log log = LogFactory.getLog (FactoryFrame.class);

    protected AEFSessionFactory factory;

    public FactoryFrame(AEFSessionFactory factory, String title)
    {
        super(title);
        this.factory = factory;
    }
}

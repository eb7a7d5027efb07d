/*
 * Starts a standalone window that shows memory figures read through the REMOTE model. The window's
 * size and place come from the Memory panel's saved or default bounds.
 */
package memory;

import javax.swing.UIManager;

import memory.gui.MemoryFrame;

public class DebugMemory
{
  static DebugMemory me;
  
  static int RMI_PORT = 11099;
  static String RMI_HOST = "localhost";
  static String RMI_OBJ = "DebugMemory";
  
  private MemoryFrame memoryFrame;
  private Memory memory;
  
  public static void main(String[] args)
  {
    try
    {
      me = new DebugMemory();
      me.init();
    }
    catch (Exception e) { e.printStackTrace(); }
  }
  
  public void init()
  {
    try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
    catch (Exception e) { e.printStackTrace(); }
    
    // Building the panel loads its properties, so getFrameBounds below already reflects any saved
    // position.
    memory = new Memory(Memory.REMOTE);
    
    memoryFrame = new MemoryFrame(memory, "Debug Memory");
    
    memoryFrame.setBounds(memory.getFrameBounds());
    memoryFrame.setVisible(true);
  }
  
}

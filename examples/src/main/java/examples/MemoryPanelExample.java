package examples;

import javax.swing.JFrame;

import memory.Memory;
import memory.TestFrame;

/**
 * Example: the memory panel of this JVM in a window, with a TestFrame beside it that feeds the
 * panel test values (Apply Values shows them, Reset clears).
 */
public class MemoryPanelExample {

	public static void main(String[] args) {
		Memory memory = new Memory(Memory.LOCAL);
		JFrame frame = new JFrame("Memory panel");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(memory);
		frame.setBounds(memory.getFrameBounds());
		frame.setVisible(true);
		new TestFrame(memory.getMemoryModel(), "Test values");
	}
}

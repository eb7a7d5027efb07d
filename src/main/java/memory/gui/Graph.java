package memory.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * The class Graph displays a two-dimensional array of values.
 * <p>
 * This class only provide a frame to display information in a
 * multi-dimensional graph. A lot of the work is done by the
 * GraphPanel class.
 * 
 */
public class Graph extends JComponent 
	implements SwingConstants, MouseMotionListener {

	/**
	 * One color per line, indexed by line number, so only LINE_1 to LINE_3 have a default color.
	 */
	private static Color[] defColors = {
		Color.GREEN, Color.YELLOW, Color.BLUE};
	
	/**
	 * 1024 * 1024 = 1048576 bytes.
	 */
	public static final int BYTES_PER_MEG  = 1024*1024;
	public static final int BYTES_PER_KILO = 1024;

	// Only add these statistics no more than 10 lines
	public static final int LINE_1  = 0;
	public static final int LINE_2  = 1;
	public static final int LINE_3  = 2;
	public static final int LINE_4  = 3;
	public static final int LINE_5  = 4;
	public static final int LINE_6  = 5;
	public static final int LINE_7  = 6;
	public static final int LINE_8  = 7;
	public static final int LINE_9  = 8;
	public static final int LINE_10 = 9;

	/**
	 * Field initializers run before the constructor body, so this width is already set when the
	 * default history is computed.
	 */
	private int barWidth = 3;
	private JLabel mouseLabel, mouseValue;
	private JPanel mainPanel;
	private GraphPanel graphPanel;

	/**
	 * Default constructor with blank graph
	 */
	public Graph() {
		// Null values give an empty history. A history of -1 is replaced with one sized to the
		// screen width.
		this(null, defColors, -1);
	}

	/**
	 * Creates a default graph with the given colors.
	 * 
	 * @param colors array of colors for the graph
	 */
	public Graph(Color[] colors) {
		this(null, colors, -1);
	}

	/**
	 * Creates the graph with values.
	 * 
	 * @param values pre-loaded graph points
	 * @param history the number of prior points to track
	 */
	public Graph(int[][] values, int history) {
		this (values, defColors, history);
	}

	/**
	 * Creates the graph with the given values and colors.
	 * 
	 * @param values the graph points to load
	 * @param colors the color values for the graph
	 * @param history the number of prior points to display
	 */
	public Graph(int[][] values, Color[] colors, int history) {

		// A negative history means "enough columns to cover the screen". For example, a 1920 pixel
		// wide screen at barWidth 3 gives 1920/3 + 1 = 641 points.
		if (history < 0) {
			int width=Toolkit.getDefaultToolkit().getScreenSize().width;
			history = (width/barWidth) + 1;
		}

		setLayout(new BorderLayout());
        //  Set the graph size
		int width = 50;
		int height = 200;
		setPreferredSize(new Dimension(width, height));

		//  Display a label above the graph showing the
		//  cursor position.
		JPanel tempPanel1=new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		mouseLabel = new JLabel("  Mouse: ");
		mouseValue = new JLabel("");
		tempPanel1.add(mouseLabel);
		tempPanel1.add(mouseValue);

		//  Allow room around the graph for the BevelBorder, to
		//  make it look nicer.
		JPanel tempPanel2 = new JPanel(new BorderLayout());
		tempPanel2.setBorder(BorderFactory
				.createMatteBorder(5, 3, 5, 3, getBackground()));
		tempPanel2.setBackground(Color.BLACK);

		// Create the graph panel and layout the rest of the stuff.
		graphPanel =new GraphPanel(values, colors, history);

		graphPanel.setColors(colors);
		graphPanel.setBarWidth(barWidth);
		// No layout manager, because the panel only paints and holds no children.
		graphPanel.setLayout(null);
		// This takes the background as it is at construction time.
		graphPanel.setBackground(this.getBackground());
		// Listening on graphPanel itself keeps e.getY() relative to the drawing area, which the
		// value conversion in mouseMoved depends on.
		graphPanel.addMouseMotionListener(this);

		tempPanel2.add(graphPanel, BorderLayout.CENTER);
		mainPanel=new JPanel(new BorderLayout());
		mainPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		mainPanel.add(tempPanel2, BorderLayout.CENTER);

		// Layout the components used by the graph
		add(tempPanel1, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);

		//  Adjust the padding around the graph
		setBorder(BorderFactory
				.createMatteBorder(5, 1, 2, 0, getBackground()));
	}

	/**
	 * Sets at which percentage to start showing the graph lines in
	 * a warning color.
	 * 
	 * <pre>
	 *    ============= max
	 *    |
	 *    |
	 *    |===========  warning
	 *    |           \
	 *    |            \
	 *    |=============
	 *    0
	 * </pre>
	 * 
	 * @param barNumber bar number which to set the warning percent for
	 * @param maxPercent the percent at which to start showing warning color
	 */
	public void setWarning(int barNumber, int maxPercent) {
		graphPanel.setWarning(barNumber, maxPercent);
	}

	/**
	 * Sets the range which this graph displays. The max represents the upper
	 * bound and the min represents the lower bound. The graph has the same
	 * visual size but the range which it represents changes.
	 * 
	 * @param min the lowest value to display on the graph
	 * @param max the highest value to display on the graph
	 */
	public void setRange(int min, int max) {
		graphPanel.setRange(min, max);
	}

	/**
	 * Sets the values which the GraphPanel displays as line(s)
	 * 
	 * @param values array of values to set into graph lines
	 */
	public synchronized void setValues(int[] values) {
		// Synchronized on this Graph. GraphPanel also locks itself while adding a row.
		graphPanel.setValues(values);
	}

	/**
	 * Sets the color components of all the lines in this graph.
	 * The first index refers to the color to use for the first
	 * line in the graph.  The last index in the array is the color
	 * for the last line in the graph.
	 * 
	 * @param colors array of colors for each type of line graphed.
	 */
	public void setColors(Color[] colors) {
		graphPanel.setColors(colors);
	}

	/**
	 * Gets the color components of all the lines in this graph.
	 * 
	 * @return Color[] the color for each line
	 */
	public Color[] getColors() {
		return graphPanel.getColors();
	}

	/**
	 * Sets whether to represent each item as a solid bar,
	 * or just an outline of the minimum and maximum thresholds.
	 *
	 * @param solid solid bar if true, outline of bar if false
	 */
	public void setSolid(boolean solid) {
		graphPanel.setSolid(solid);
	}

	/**
	 * Returns whether the graph will be drawn as a solid bar,
	 * or just an outline of the minimum and maximum thresholds.
	 *
	 * @return solid bar is true, outline of bar if false
	 */
	public boolean isSolid() {
		return graphPanel.isSolid();
	}

	/**
	 * Clears the components of graph
	 */
	public void clear() {
		graphPanel.clear();
	}
	
	/**
	 * Convert from bytes to megabytes.
	 * 
	 * @param bytes byte value to convert
	 * @return bytes converted to megabytes
	 */
	public float byteToMeg(float bytes) { 
		// The division is done in float, so 3145728 bytes gives 3.0, and smaller amounts give
		// fractions.
		return bytes / BYTES_PER_MEG;
	}
	
	/**
	 * Convert from bytes to kilobytes.
	 * 
	 * @param bytes byte value to convert
	 * @return bytes converted to kilobytes
	 */
	public float byteToKilo(float bytes) {
		return bytes / BYTES_PER_KILO;
	}

	/**
	 * Required for the MouseMotionListener interface
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Change the label that displays info about the current
	 * scale of the graph at the current mouse position.
	 */
	public void mouseMoved(MouseEvent e) {
		int max = graphPanel.getRangeMax();
		
		// No current data points, so reset value
		if (max == 0) {
			mouseValue.setText("");
			return;
		}

		// This inverts GraphPanel's y = (max - v) * scale. With max 1000 and scale 0.2, a cursor
		// at y = 50 gives 1000 - 250 = 750. The scale used is the one from the most recent paint.
		int y = (int) (max - e.getY()/graphPanel.getScale());
		// Values are kilobytes, shown as whole megabytes and kilobytes. For example, 3072 appears
		// as "3M (3072K)".
		mouseValue.setText((int)byteToKilo(y) + "M  (" + y + "K)");
	}
}

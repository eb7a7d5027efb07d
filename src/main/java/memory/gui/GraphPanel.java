package memory.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Used by the Graph class to display the visual look of the
 * graph.  This includes the rectangular area for drawing and
 * any associated lines within the area.  In addition, the
 * mouse event handling is also performed by this class.
 * 
 */
@SuppressWarnings("serial")
public class GraphPanel extends JComponent 
	implements SwingConstants, MouseMotionListener, MouseListener {
	
	private int max, min, history;
	private int barWidth;
	private int oldHeight;
	/**
	 * This is the number of lines per column, taken from the first row given, whichever way it
	 * comes. While it is 0 the inner paint loop draws nothing.
	 */
	private int dataPoints;
	private int mouseX;
	/**
	 * Corner buffers reused on every segment. The polyline calls use only the first two points.
	 */
	private int[] xpoints;
	private int[] ypoints;
	private float scale;
	/**
	 * One warning fraction per line. A value of 0 means no warning color for that line.
	 */
	private float[] warnLine;
	private boolean solid;
	private boolean warn;
	private Color warningColor;
	private Color[] colors;
	/**
	 * Each element is one int[] row holding a value per line, oldest first. Rows are stored as
	 * passed in, not copied.
	 */
	private LinkedList data;
	private JPanel mainPanel, graphPanel, scrollPanel;

	/**
	 * Create a GraphPanel with specific values, colors, and
	 * limited history.
	 * 
	 * @param values set of values for the graph
	 * @param colors array of colors for each line in the graph
	 * @param history limits the amount of data displayed
	 */
	public GraphPanel(int[][] values, Color[] colors, int history) {
		// The colors are indexed by line number, so the array must have at least dataPoints
		// entries.
		this.colors = colors;
		this.history = history;
		xpoints = new int[4];
		ypoints = new int[4];
		warnLine = new float[10];
		this.data = new LinkedList<int[]>();

		// insertData trims against history, so history has to be assigned first.
		insertData(values);
		warningColor = Color.RED;
		barWidth = 3;
		mouseX = -1;
		solid = false;
		warn = true;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Insert an array of values into Graph's GraphPanel so
	 * that it can be displayed as a line graph.
	 * 
	 * @param values list of arrays of data values
	 */
	private void insertData(int[][] values) {
		if (values == null)
			return;

		int valueLength = values.length;

		// Keep only the most recent entries that fit in the history
		int start = 0;
		int length = valueLength;
		// Only the newest history rows are kept. For example, 700 rows with history 641 gives
		// start 59 and length 641. Existing data is appended to, not replaced.
		if (valueLength > history) {
			start = valueLength - history;
			length = valueLength - start;
		}

		for (int i = 0; i < length; i++) {
			data.add(values[start + i]);
		}
		if (dataPoints == 0 && length > 0) {
			dataPoints = values[start].length;
		}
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
		// Only stores the bounds. The new range shows up on the next paint, when the scale is
		// recomputed.
		if ((this.max != max) || (this.min != min)) {
			this.min = min;
			this.max = max;
		}
	}
	
	/**
	 * Returns the maximum range value.
	 * 
	 * @return maximum range value
	 */
	public int getRangeMax() {
		return max;
	}


	/**
	 * Sets the values which the graph displays as multiple lines.
	 * 
	 * @param values double array of values to set into the graph
	 */
	public synchronized void setValues(int[][] values) {
		insertData(values);
		repaint();
	}

	/**
	 * Sets the values which the graph displays as the next point of each line
	 * 
	 * @param values values to set into the graph
	 */
	public synchronized void setValues(int[] values) {
		// Adding a row and then dropping the oldest keeps the list at no more than history rows
		// once it is full.
		data.add(values);
		if (data.size() > history)
			data.removeFirst();

		// The line count is fixed by the first row, so later rows need at least that many entries.
		if (dataPoints == 0) {
			dataPoints = values.length;
		}
		repaint();
	}
	
	/**
	 * Sets the percentage when to start showing the graph lines in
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
	 * @param line the line to set the warning level for
	 * @param maxPercent the percent at which to start showing warning color
	 */
	public void setWarning(int line, int maxPercent) {
		warn = true;
		// The percent becomes a fraction, for example 80 becomes 0.8. Line must be 0 to 9 to fit
		// warnLine.
		warnLine[line] = (maxPercent / 100f);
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
		this.colors = colors;
	}

	/**
	 * Gets the color components of all the lines in this graph.
	 * 
	 * @return Color[] the color for each line
	 */
	public Color[] getColors() {
		return colors;
	}

	/**
	 * Sets whether to represent each item as a solid bar,
	 * or just an outline of the minimum and maximum thresholds.
	 *
	 * @param solid solid bar if true, outline of bar if false
	 */
	public void setSolid(boolean solid) {
		this.solid = solid;
	}

	/**
	 * Returns whether the graph will be drawn as a solid bar,
	 * or just an outline of the minimum and maximum thresholds.
	 *
	 * @return solid bar is true, outline of bar if false
	 */
	public boolean isSolid() {
		return solid;
	}

	/**
	 * Sets the width of the bar currently being used.
	 * 
	 * @param width native width to base bar chart
	 */
	public void setBarWidth(int width) { 
		barWidth = width;
	}

	/**
	 * Returns the width of the bar currently being used.
	 * 
	 * @return int width
	 */
	public int isBarWidth() { 
		return barWidth;
	}

	/**
	 * Clears the components of graph
	 */
	public synchronized void clear() {
		this.data.clear();
		repaint();
	}

	/**
	 * This is the main method that draws a rectangular area on
	 * the window.  In addition, this will draw lines in various
	 * colors within that area.  This method should not be
	 * called directly, but should instead be called by
	 * the Swing graphics manager.
	 *
	 * @param g the drawing area
	 */
	@Override
	protected synchronized void paintComponent(Graphics g) {
		int i=0;
		int start=0;
		int bars=0;
		int width = getWidth();
		int height = getHeight();
		// The number of segments is one less than the number of rows, because each segment joins
		// row i to row i+1.
		int size = data.size() - 1;
		int graphSize = size * barWidth;
		
		//  If no values to graph, return and don't draw anything
		if (size == 0) return;
		
		//  Find start position to graph from the left side
		//  of the window
		start=width - graphSize;
		
		//  When the iterative column needs to go negative
		//  to find the starting position, re-adjust the
		//  iterative counter 'i' to set the start.
		if (start < 0) {
			// Only the newest segments that fit are drawn. For example, width 300 with size 200
			// gives bars 101, i 99 and start -3, so the leftmost segment is partly clipped.
			bars = (width / barWidth) + 1;
			i = size - bars;
			start = width - (bars * barWidth);
		}

		scale = calculateScale(height);

		// Loop by column
		for (; i < size; i++) {
			int lValues[] = (int[]) data.get(i);
			int rValues[] = (int[]) data.get(i+1);
			
			// Loop by line to draw each line within a column.
			int lines=dataPoints-1;
			// Lines are painted from the highest index down, so line 0 ends up on top.
			for (int j=lines; j >= 0; j--) {
				
				//  Connect the top points of the the columns
				xpoints[0]=start;
				// Screen y grows downward, so values are measured from max. For example, max 1000,
				// scale 0.2 and value 600 gives y 80.
				ypoints[0]=(int)((max - lValues[j]) * scale);
				xpoints[1]=start + barWidth;
				ypoints[1]=(int)((max - rValues[j]) * scale);
				
				// Tested against the right-hand value. For example, max 1000 with a fraction of
				// 0.8 turns the segment red from 800 upward.
				if (warn && (warnLine[j] > 0)
						&& (rValues[j] >= (max * warnLine[j]))) {
					g.setColor(warningColor);		
				} else {
					g.setColor(colors[j]);
				}
				if (solid) {
					// Closes the shape down to the bottom edge, giving a filled area under the
					// line.
					xpoints[2]=start + barWidth;
					ypoints[2]=height;
					xpoints[3]=start;
					ypoints[3]=height;
					g.fillPolygon(xpoints, ypoints, 4);
					//  Draw a black line to separate colors
					//  of layered lines.
					if (j<lines) {
						g.setColor(Color.BLACK);	
						g.drawPolyline(xpoints, ypoints, 2);
					}
				} else {
					g.drawPolyline(xpoints, ypoints, 2);
				}
			}
			start += barWidth;
		}
	}
	
	/**
	 * Calculate the height of each line to be drawn and return the scale.
	 * 
	 * @param height the height of the window
	 * @return float the scale used to calculate graph line height
	 */
	public float calculateScale(int height) {
		if (height == oldHeight) return scale;
		
		// Pixels per unit of value. For example, a height of 200 over a range of 0 to 1000 gives
		// 0.2.
		return (float)(height)/(max - min);
	}
	
	/**
	 * Gets the scale used for the current graph.
	 * 
	 * @return float scale
	 */
	public float getScale() {
		return scale;
	}
	
	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseDragged(MouseEvent e) { }
	
	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		mouseX=e.getX();
	}

	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		mouseX=e.getX();
	}

	/**
	 * Required for the mouse event interface
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// -1 marks the cursor as outside the panel.
		mouseX = -1;
	}
}

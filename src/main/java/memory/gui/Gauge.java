package memory.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Displays a set of numbers in vertical bar chart.
 * 
 */
@SuppressWarnings("serial")
public class Gauge extends JComponent implements SwingConstants {
	
	/**
	 * Default bar colors, indexed by bar number, so the BAR_ constants map to slots 0 to 9 here.
	 * This one array is shared by every gauge built without its own colors.
	 */
	private static Color[] colors = {
		Color.GREEN, Color.YELLOW, Color.BLUE, Color.CYAN, Color.MAGENTA, 
		Color.DARK_GRAY, Color.LIGHT_GRAY, Color.WHITE, Color.PINK, 
		Color.ORANGE, Color.RED};
	
	/**
	 * A single zero value, so a gauge built with only colors still has one bar to hand to the
	 * SegmentStack.
	 */
	private static int[] emptyGauge = { 0 };
	
	// Only add these statistics no more than 10 bars
	public static final int BAR_1   = 0;
	public static final int BAR_2   = 1;
	public static final int BAR_3   = 2;
	public static final int BAR_4   = 3;
	public static final int BAR_5   = 4;
	public static final int BAR_6   = 5;
	public static final int BAR_7   = 6;
	public static final int BAR_8   = 7;
	public static final int BAR_9   = 8;
	public static final int BAR_10  = 9;

	/**
	 * Both bounds stay at -1 until setRange runs, so the first setRange call, including clear's
	 * 0..0, always differs and reaches the SegmentStack.
	 */
	protected int max = -1, min = -1;
	private JPanel mainPanel;
	private JPanel gaugePanel1;
	private JPanel gaugePanel2;
	private JLabel maxLabel;
	private JLabel minLabel;
	private SegmentStack segmentStack;

	/**
	 * Create a default gauge. Default colors provided.
	 */
	public Gauge() {
		this(colors);
	}

	/**
	 * Create gauge with specific values. Default colors provided.
	 * @param values values to set into gauge
	 */
	public Gauge(int values[]) {
		this(values, colors);
	}

	/**
	 * Create gauge with specific colors. Empty gauge created.
	 * 
	 * @param colors array of colors used by bars in the gauge
	 */
	public Gauge(Color colors[]) {
		// clear() then resets the range to 0..0, sets both labels to zero and replaces the values
		// with a fresh one-element zero array.
		this(emptyGauge, colors);
		clear();
	}

	/**
	 * Create a gauge with specific dataset and colors.
	 * @param values values to set into gauge
	 * @param colors array of colors used by bars in the gauge
	 */
	public Gauge(int[] values, Color[] colors) {
		setLayout(new BorderLayout());
		
        //  Set the gauge size
		int width=45;
		int height=200;
		setPreferredSize(new Dimension(width, height));
		
		//  A segmentStack, the visual portion of the gauge
		segmentStack = new SegmentStack(values, colors, this.max);
		// segmentStack must exist before getMainPanel runs, because that method adds it to
		// gaugePanel2.
		segmentStack.setSolid(true);

		// Layout the components used by the gauge
		add(getMainPanel(), BorderLayout.CENTER);

		//  Adjust the padding around the gauge
		setBorder(BorderFactory.createMatteBorder(5, 3, 2, 5, getBackground()));
		// The overridden setBackground also sets gaugePanel2, so this must come after
		// getMainPanel. The matte border above already took the earlier background, so it does not
		// turn black.
		setBackground(Color.BLACK);
	}
	
	/**
	 * Creates the main panel which holds all the components used by the gauge.
	 * 
	 * @return JPanel the main gauge component
	 */
	private JPanel getMainPanel() {
		mainPanel = new JPanel(new BorderLayout());
		gaugePanel1 = new JPanel(new BorderLayout());
		gaugePanel2 = new JPanel(new BorderLayout());
		
		//  Provide an indent around and above the gaugePanel2 to allow
		//  room for the max and min labels.
		gaugePanel1.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// Uses the background from before the constructor sets it to black.
		gaugePanel2.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, 
				this.getBackground()));
		
		//  Add the gauge to gaugePanel2 and then add that to gaugePanel1.
		gaugePanel2.add(segmentStack, BorderLayout.CENTER);
		gaugePanel1.add(gaugePanel2, BorderLayout.CENTER);
		
		// The labels must exist before they are added below.
		createLabels();
		mainPanel.add(maxLabel, BorderLayout.NORTH);
		mainPanel.add(gaugePanel1, BorderLayout.CENTER);
		mainPanel.add(minLabel, BorderLayout.SOUTH);
		
		return mainPanel;
	}
	
	/**
	 * Initializes label used by the gauge to display max and min ranges.
	 * 
	 */
	private void createLabels() {
		maxLabel = new JLabel("0M", JLabel.CENTER);
		minLabel  = new JLabel("0", JLabel.CENTER);
	}
	
	/**
	 * Changes the min and max label text.
	 * 
	 * @param min text to set into minLabel
	 * @param max text to set into maxLabel
	 */
	public void setLabels(int min, int max) {
		// The max text gets an "m" suffix: setLabels(0, 512) shows "512m" and "0".
		maxLabel.setText(max + "m");
		minLabel.setText(String.valueOf(min));
	}
	
	/**
	 * Sets the range which this gauge tracks. The max represents the upper
	 * bound and the min represents the lower bound. The gauge has the same
	 * visual size but the range which it represents changes.
	 * 
	 * @param min the lowest value to display on the gauge
	 * @param max the highest value to display on the gauge
	 */
	public void setRange(int min, int max) {
		// The SegmentStack is only told about a range when a bound actually changes.
		if ((this.max != max) || (this.min != min)) {
			this.min = min;
			this.max = max;
			segmentStack.setRange(min, max);
		}
	}
	
	/**
	 * Sets the percentage when to start showing the SegmentStack bars in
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
		// barNumber is one of the BAR_ constants.
		segmentStack.setWarning(barNumber, maxPercent);
	}
	
	/**
	 * Sets the background color for all the gauge components.
	 * 
	 * @param color color to set the background
	 */
	public void setBackground(Color color) {
		super.setBackground(color);
		// gaugePanel2 is created in getMainPanel, so this override relies on the constructor
		// having run that first.
		gaugePanel2.setBackground(color);
	}
	
	/**
	 * Sets the values which the SegmentStack displays as bar line
	 * @param values values to set into gauge
	 */
	public void setValues(int[] values) {
		segmentStack.setValues(values);
	}
	
	/**
	 * Clears the minLabel, maxLabel and sets the range
	 * of the segmentStack to the default of 0 - 0. Setting the values
	 * to a single zero value.
	 */
	public void clear() {
		this.setRange(0,0);
		this.setLabels(0,0);
		// A new int[1] holds a single zero, which leaves one empty bar.
		int[] values= new int[1];
		this.setValues(values);
	}

	/**
	 * Sets the color components of all the bars used by the stack.
	 * Thus, each element of the array is the color for each segment.
	 * 
	 * @param colors the color for each segment in the stack
	 */
	public void setColors(Color[] colors) {
		segmentStack.setColors(colors);
	}

	/**
	 * Sets whether to represent each segment as a solid bar,
	 * or just an outline of the minimum and maximum thresholds.
	 *
	 * @param solid solid bar if true, outline of bar if false
	 */
	public void setSolid(boolean solid) {
		segmentStack.setSolid(solid);
	}

}

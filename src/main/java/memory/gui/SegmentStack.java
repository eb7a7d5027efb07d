/*
 * Stacks Segment children that each cover the whole component and overlap, with each one's polygon
 * placing its band: segment i runs from the previous boundary value to values[i], the first from
 * 0. paintComponent paints nothing itself but rescales and resizes every child to the current
 * height before they paint.
 */
package memory.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SegmentStack
	extends JComponent
{
	private static int MAX_SEGMENTS = 10;
	
	private int max;
	private int min;
	private int oldHeight;
	private int segmentCount;
	private float scale;
	private Segment[] segments;
	private int[] warnSegments;
	private Color[] colors;
	
	private boolean solid;
	
	protected SegmentStack(int[] values, Color[] colors, int max)
	{
		this(values, values, colors, max);
	}
	
	protected SegmentStack(int[] leftValues, int[] rightValues, Color[] colors, int max)
	{
		this.max = max;
		warnSegments = new int[MAX_SEGMENTS];
		
		setLayout(null);
		setColors(colors);
		setValues(leftValues, rightValues);
	}
	
	public void setValues(int[] leftValues)
	{
		setValues(leftValues, leftValues);
		repaint();
	}
	
	public void setValues(int[] leftValues, int[] rightValues)
	{
		boolean reuseSegments	= true;
		int leftStart 			= 0;
		int rightStart			= 0;
		
		// Segments are reused when the count is unchanged; otherwise all children are dropped and
		// rebuilt, so colors and rightValues need at least as many entries as leftValues.
		if(leftValues.length != segmentCount || segments == null)
		{
			segments = new Segment[leftValues.length];
			reuseSegments = false;
			
			removeAll();
		}
		
		for (int i=0; i<leftValues.length; i++)
		{
			Segment segment = null;
			
			int leftValue 	= leftValues[i];
			int rightValue	= rightValues[i];
			
			if (reuseSegments)
			{
				segment = segments[i];
				segment.update(leftStart, leftValue, rightStart, rightValue, max);
			}
			else
			{
				segment = new Segment(leftStart, leftValue, rightStart, rightValue, max);
				segments[i] = segment;
				add(segment);
			}
			
			segment.setSolid(solid);
			segment.setColor(colors[i]);
			
			if (warnSegments[i] > 0)
				segment.setWarning(warnSegments[i]);
			
			// Values are boundaries, not sizes: {30, 70} gives one segment from 0 to 30 and
			// another from 30 to 70.
			leftStart 	= leftValue;
			rightStart	= rightValue;
		}
		
		segmentCount = leftValues.length;
	}
	
	protected void paintComponent(Graphics g)
	{
		arrangeSegments();
	}
	
	private void arrangeSegments()
	{
		int height = getHeight();
		
		calculateScale(height);
		
		for (int i=0; i<segmentCount; i++)
		{
			Segment segment = segments[i];
			segment.setScale(scale);
			segment.setSolid(solid);
			segment.setLocation(0, 0);
			segment.setSize(getSize());
		}
	}
	
	public void setRange(int min, int max)
	{
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Only stores the threshold for an index below segmentCount; it reaches the segment on the
	 * next setValues call.
	 */
	public void setWarning(int segment, int maxPercent)
	{
		if (segments == null)
			return;
		
		if (segment < segmentCount && segment >= 0)
			warnSegments[segment] = maxPercent;
	}
	
	public void setColors(Color[] colors)
	{
		this.colors = colors;
	}
	
	public void setSolid(boolean solid)
	{
		this.solid = solid;
	}
	
	public void calculateScale(int height)
	{
		if (height == oldHeight)
			return;
		
		// Pixels per unit: a height of 200 with min 0 and max 100 gives a scale of 2.0.
		scale = (float)height/(max - min);
	}
}

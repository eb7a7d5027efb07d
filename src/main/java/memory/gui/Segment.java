/*
 * Draws one band of a stacked memory graph between a lower and an upper value, with separate left
 * and right edges so the band can slope across the component's width. Values are stored as
 * distances from the top (max minus value) because screen y grows downward; setScale turns them
 * into polygon pixels, and paintComponent fills the polygon or draws only its top edge.
 */
package memory.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class Segment 
	extends JComponent
{
	protected int topLeft;
	protected int topRight;
	protected int botLeft;
	protected int botRight;
	
	private int maxValue;
	private float warnPercent;
	
	protected int barWidth;
	protected int pointCount;
	protected int[] xpoints;
	protected int[] ypoints;
	
	private Color color;
	private Color warningColor = Color.RED;

	private boolean warn;
	private boolean solid;
	
	protected Segment(int bot, int top, int max)
	{
		this(bot, top, bot, top, max);
	}
	
	protected Segment(int botL, int topL, int botR, int topR, int max)
	{
		update(botL, topL, botR, topR, max);
		
		pointCount	= 4;
		xpoints 	= new int[pointCount];
		ypoints 	= new int[pointCount];
		solid 		= false;
	}
	
	public void update(int botL, int topL, int max)
	{
		update(botL, topL, botL, topL, max);
	}
	
	public void update(int botL, int topL, int botR, int topR, int max)
	{
		// Example: with max 100, topL 80 gives topLeft 20, twenty units below the top.
		topLeft		= max - topL;
		topRight	= max - topR;
		botLeft		= max - botL;
		botRight	= max - botR;
		
		maxValue	= max;
	}
	
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		
		// Example: setWarning(90) gives warnPercent 0.10, so with max 100 the band turns red once
		// topRight is at most 10, meaning its right top value has reached 90.
		if (warn && topRight <= (maxValue * warnPercent))
		{
			g2d.setColor(warningColor);
		}
		else
		{		
			g2d.setColor(color);
		}
		
		if (solid)
		{
			g2d.fillPolygon(xpoints, ypoints, pointCount);
			g2d.setColor(Color.BLACK);
			g2d.drawLine(xpoints[0], ypoints[0] - 1, xpoints[1], ypoints[1] - 1);
		}
		else
		{
			g2d.drawLine(xpoints[0], ypoints[0], xpoints[1] - 1, ypoints[1]);
		}
		g2d.dispose();
	}
	
	public void setScale(float scale)
	{
		int width 	= getWidth();
		// Points run top-left, top-right, bottom-right, bottom-left across the current width;
		// paintComponent's top edge uses points 0 and 1.
		xpoints[0] 	= 0;
		ypoints[0] 	= (int)(topLeft * scale);
		xpoints[1] 	= width;
		ypoints[1] 	= (int)(topRight * scale);
		xpoints[2]	= width;
		ypoints[2]	= (int)(botRight * scale);
		xpoints[3]	= 0;
		ypoints[3]	= (int)(botLeft * scale);
	}
	
	public void setColor(Color color)
	{
		this.color = color;
	}
	
	public void setSolid(boolean solid)
	{
		this.solid = solid;
	}
	
	public void setWarning(int maxPercent)
	{
		maxPercent = 100 - maxPercent;
		warn = true;
		warnPercent = (float)maxPercent / 100f;
	}
}

/*
 * A D3 whose coordinates come from a Projector inverting a mouse event's screen position, keeping
 * the event.
 */
package hu.solmelia.base.geo;

import java.awt.event.MouseEvent;

public class D3MouseEvent extends D3
{
	MouseEvent event;

	public D3MouseEvent(MouseEvent ev,Projector p)
	{	event=ev;
		p.invert(ev.getX(),ev.getY(),this);
	}

	public MouseEvent getEvent()
	{	return event;	}

	@Override
	public String toString()
	{	return ("mouse "+toIntString());	}

}

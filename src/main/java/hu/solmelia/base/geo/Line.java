/*
 * Stores a plane line as one point and an angle and evaluates it as y of x through fx or x of y
 * through fy.
 */
package hu.solmelia.base.geo;

/**
 *	síkbeli egyenes y=fx(x) ; x=fy(y) ; egy pontjával és szögével megadva
 */
public class Line
{
	double x0=0 , y0=0 , angle=0;

	public Line()
	{}

	public Line(D2 p0,D2 p1)
	{	set(p0,p1);	}

	public Line(double x0,double y0,double angle)
	{	set(x0,y0,angle);	}

	public double angle()
	{	return angle;	}

	public double getX()
	{ return x0;	}

	public double getY()
	{ return y0;	}

	/**
	 *	alacsony hajlásszögű-e (y=fx(x) vagy x=fy(y) )
	 */
	public boolean low()
	{	return Math.abs(Math.tan(Math.PI/2-angle))<1;	}

	/**
	 * The slope is tan(π/2−angle), e.g. angle π/4 through (0,0) gives fx(2)=2; near angle 0 it
	 * grows without bound, which low() helps avoid.
	 */
	public double fx(double x)
	{ double tga=Math.tan(Math.PI/2-angle);	return tga*x+y0-tga*x0;	}

	public double fy(double y)
	{ double ctg=Math.tan(angle);	return ctg*y+x0-ctg*y0;	}

	public void set(D2 p0,D2 p1)
	{	set(p0.x,p0.y,p0.angleTo(p1.x,p1.y));	}

	public void set(double x0,double y0,double angle)
	{	this.x0=x0;
		this.y0=y0;
		this.angle=angle;
	}

	public boolean cross(D2 p,Line l)
	{	return Cross.lineToLine(p,x0,y0,angle,l.x0,l.y0,l.angle);	}

	@Override
	public String toString()
	{	return Angle.deg(angle)+"["+(int)x0+","+(int)y0+"]";		}

}

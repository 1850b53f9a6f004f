/*
 * Mutable three-dimensional point and vector that adds z to the x and y inherited from D2. The
 * arithmetic, translate, rotate and set methods change this object in place, while
 * getCrossProduct, getNormal and the array clones build new D3 objects. The static array helpers
 * loop over the given array and mutate each element. rotateX, rotateY and rotateZ rotate about the
 * axis running from the shared center constant to the matching unit constant.
 */
package hu.solmelia.base.geo;

import java.util.List;

public class D3 extends D2
{
	private static final long serialVersionUID = 1;

	public static final D3[] emptyArray = new D3[0];
	/**
	 * These constants are public mutable instances; rotateX, rotateY and rotateZ read center and
	 * the unit vectors as axis endpoints, so changing them changes those rotations.
	 */
	public static final D3 center = new D3();
	public static final D3 unit = new D3(1,1,1);
	public static final D3 xunit = new D3(1,0,0);
	public static final D3 yunit = new D3(0,1,0);
	public static final D3 zunit = new D3(0,0,1);

	public double z;

	public D3()
	{	x=y=z=0;	}

	/**
	 * Delegates to the (D2, z) constructor with z set to 0.
	 */
	public D3(D2 p)
	{	this(p,0);	}

	public D3(double x,double y,double z)
	{	this.x=x;
		this.y=y;
		this.z=z;
	}

	public D3(double x,double y)
	{	this.x=x;
		this.y=y;
		z=0;
	}

	public D3(D2 p,double z)
	{	x=p.x;
		y=p.y;
		this.z=z;
	}

	public D3(GetD3 d3)
	{	x=d3.getX();
		y=d3.getY();
		z=d3.getZ();
	}

	public D3(GetD3 a,GetD3 b)
	{	between(a,b);	}

	/**
	 * Each coordinate becomes the average of the two inputs, e.g. (0,0,0) and (2,4,6) give
	 * (1,2,3).
	 */
	public void between(GetD3 a,GetD3 b)
	{	x=(a.getX()+b.getX())/2;
		y=(a.getY()+b.getY())/2;
		z=(a.getZ()+b.getZ())/2;
	}

	@Override
	public void all(double val)
	{	x=val;
		y=val;
		z=val;
	}

	public void set(double ix,double iy,double iz)
	{	x=ix;
		y=iy;
		z=iz;
	}

	public void set(GetD3 d3)
	{	x=d3.getX();
		y=d3.getY();
		z=d3.getZ();
	}

	/**
	 * 	3D pont polár koordinátákból
	 * 	<tt>alpha -&gt; ( pi/2 -pi/2 ) </tt>
	 * 	<tt>gamma -&gt; ( 0 pi ) </tt>
	 */
	public void polar(double len,double alpha,double gamma)
	{	polar(len*Math.sin(gamma),alpha);
		// D2's polar receives only the part of the length projected by sin(gamma), and z takes the
		// cos(gamma) part, so gamma 0 gives z equal to len.
		z=len*Math.cos(gamma);
	}

	public double length()
	{	return Math.sqrt(x*x+y*y+z*z);	}

	public double distanceTo(GetD3 b)
	{	double x1=b.getX()-x,y1=b.getY()-y,z1=b.getZ()-z;
		return Math.sqrt(x1*x1+y1*y1+z1*z1);
	}

	public void perspect(double horizont)
	{	double m=1-z/horizont;
		x*=m;
		y*=m;
	}

	/**
	 * Returns the unnormalised cross product of (b−a) and (c−a), built on new objects so a, b and
	 * c are not changed; swapping b and c flips its direction.
	 */
	public static D3 getNormal(D3 a,D3 b,D3 c)
	{	D3 u=new D3(b);
		u.sub(a);
		D3 v=new D3(c);
		v.sub(a);
		return u.getCrossProduct(v);
	}

	public double getProduct(D3 a)
	{	return x*a.x + y*a.y + z*a.z;	}

	/**
	 * Returns a new vector and leaves both operands unchanged, e.g. xunit crossed with yunit gives
	 * (0,0,1).
	 */
	public D3 getCrossProduct(D3 a)
	{	return new D3( y*a.z - z*a.y ,
									 z*a.x - x*a.z ,
									 x*a.y - y*a.x );
	}

	public void add(GetD3 a)
	{	x+=a.getX();
		y+=a.getY();
		z+=a.getZ();
	}

	public void sub(GetD3 a)
	{	x-=a.getX();
		y-=a.getY();
		z-=a.getZ();
	}

	@Override
	public void mul(double s)
	{	x*=s;
		y*=s;
		z*=s;
	}

	public void div(double s)
	{	if( s==0 ) return;
		x/=s;
		y/=s;
		z/=s;
	}

	/**
	 * Component-wise division with no zero check, unlike div(double).
	 */
	public void div(D3 a)
	{	x/=a.x;
		y/=a.y;
		z/=a.z;
	}

	public void translateX(double dx)
	{ x+=dx; }

	public void translateY(double dy)
	{ y+=dy; }

	public void translateZ(double dz)
	{ z+=dz; }

	public void translate(double ax,double ay,double az)
	{	x+=ax;
		y+=ay;
		z+=az;
	}

	public void translate(D3 a)
	{	x+=a.x;
		y+=a.y;
		z+=a.z;
	}

	public void translate(double length,GetD3 direction)
	{	D3 d=new D3(direction);
		d.mul(length/d.length());
		translate(d);
	}

	/**
	 *	elforgat : a (p1->p2) tengely körül,
	 *	alpha radián szöggel
	 */
	public void rotate(D3 axisPoint1,D3 axisPoint2,double alpha)
	{	double r=axisPoint1.distanceTo(axisPoint2);
		if( r==0 || alpha==0 ) return;

		// Dividing by the axis length makes (a,b,c) a unit vector, which the matrix terms below
		// require.
		double a=(axisPoint2.x-axisPoint1.x)/r;
		double b=(axisPoint2.y-axisPoint1.y)/r;
		double c=(axisPoint2.z-axisPoint1.z)/r;

		double a2=a*a , b2=b*b , c2=c*c;
		double cosa=Math.cos(alpha);
		double sina=Math.sin(alpha);
		// These locals shadow the fields and hold the point relative to axisPoint1, which is added
		// back after rotating.
		double x=this.x-axisPoint1.x;
		double y=this.y-axisPoint1.y;
		double z=this.z-axisPoint1.z;

		// Example: rotateZ(π/2) on (1,0,0) gives a=b=0, c=1, cos 0, sin 1, so x1=0, y1=1, z1=0.
		double x1=(a2+(1-a2)*cosa)*x+(a*b*(1-cosa)-c*sina)*y+(a*c*(1-cosa)+b*sina)*z + axisPoint1.x;
		double y1=(a*b*(1-cosa)+c*sina)*x+(b2+(1-b2)*cosa)*y+(b*c*(1-cosa)-a*sina)*z + axisPoint1.y;
		double z1=(a*c*(1-cosa)-b*sina)*x+(b*c*(1-cosa)+a*sina)*y+(c2+(1-c2)*cosa)*z + axisPoint1.z;
		// Fields are written only after all three results exist, because each formula reads the
		// original x, y and z.
		this.x=x1;
		this.y=y1;
		this.z=z1;
	}

	public void rotateX(double alpha)
	{ rotate(center,xunit,alpha);	}

	public void rotateY(double alpha)
	{ rotate(center,yunit,alpha);	}

	public void rotateZ(double alpha)
	{ rotate(center,zunit,alpha);	}

	public static D3[] clone(D3[] from)
	{	int n=from.length;
		D3[] ret=new D3[n];
		for(int i=0 ; i<n ; i++)
			ret[i]=new D3(from[i]);
		return ret;
	}

	public static D3[] clone(List<GetD3> list)
	{	int n=list.size();
		D3[] ret=new D3[n];
		for(int i=0 ; i<n ; i++)
			ret[i]=new D3(list.get(i));
		return ret;
	}

	public static void translateZ(D3[] base,double z)
	{	int n=base.length;
		for(int i=0 ; i<n ; i++)
			base[ i ].translateZ(z) ;
	}

	public static void translate(D3[] base,double x,double y,double z)
	{
		int n=base.length;
		for(int i=0 ; i<n ; i++)
			base[ i ].translate(x,y,z);
	}

	public static void scale(D3[] base,double factor)
	{	int n=base.length;
		for(int i=0 ; i<n ; i++)
			base[ i ].mul(factor);
	}

	/**
	 * Swaps pairs from both ends towards the middle; the i0<i1 test stops at the centre, so empty
	 * and one-element arrays stay unchanged.
	 */
	public static void reverse(D3[] base)
	{	int n=base.length/2+1;
		int i0=0,i1=base.length-1;
		for( int i=0 ; i<n && i0<i1 ; i++,i0++,i1-- ) {
			D3 wrap=base[i0];
			base[i0]=base[i1];
			base[i1]=wrap;
		}
	}

	/**
	 * Matches any GetD3 with exactly equal coordinates, regardless of its class.
	 */
	@Override
	public boolean equals(Object other)
	{	if( other==this ) return true;
		if( !(other instanceof GetD3) ) return false;
		GetD3 d3=(GetD3)other;
		return d3.getX()==x && d3.getY()==y && d3.getZ()==z;
	}

	@Override
	public String toString()
	{	return "["+Double.toString(x)+", "+Double.toString(y)+", "+Double.toString(z)+"]";	}

	/**
	 * Unlike the instance toString, this form puts no space after the commas.
	 */
	public static String toString(GetD3 d3)
	{	return "["+d3.getX()+","+d3.getY()+","+d3.getZ()+"]";	}

	@Override
	public String toIntString()
	{	return "["+(int)x+","+(int)y+","+(int)z+"]";	}

	public static String toIntString(GetD3 d3)
	{	return "["+(int)d3.getX()+","+(int)d3.getY()+","+(int)d3.getZ()+"]";	}

	public void setZ(double z)
	{ this.z=z;	}

	public double getZ()
	{	return z;	}

}

package hu.solmelia.base.geo;

public class Section
{
	public D2 p0=new D2(),p1=new D2();
	public double angle;
	public MinMax xRange=new MinMax(),yRange=new MinMax();
	public boolean horizontal;

	@Override
	public String toString()
	{	return p0.toIntString()+"->"+p1.toIntString();	}

	/**
	 * Every endpoint setter calls update so the ranges, angle and orientation stay consistent;
	 * writing p0 or p1 directly skips this.
	 */
	public void setStart(GetD2 src)
	{	p0.set(src);
		update();
	}

	public void setDistance(double dx,double dy)
	{	p1.set(p0.x+dx,p0.y+dy);
		update();
	}

	public void setEnd(GetD2 src)
	{	p1.set(src);
		update();
	}

	void update()
	{	xRange.order(p0.x,p1.x);
		yRange.order(p0.y,p1.y);
		double dx=xRange.size() , dy=yRange.size();
		horizontal=(dx>dy);
		angle=p0.angleTo(p1);
	}

	/**
	 * Only the dominant axis is tested, so a point off the line still counts if it falls inside
	 * that range.
	 */
	public boolean contains(GetD2 at)
	{	if( horizontal )
			return xRange.inside(at.getX());
		else
			return yRange.inside(at.getY()); }

	/**
	 * The box is centred on the origin with half sizes cx and cy. p1.y selects the top or bottom
	 * edge, and p1.x selects the right or left side. crossAt is always written; a hit within the
	 * top or bottom edge returns true, otherwise the return value tells whether it lies within the
	 * section.
	 */
	public boolean crossBox(D2 crossAt,double cx,double cy)
	{
		Line l=new Line(p0.x,p0.y,this.angle);
		if( p1.y>cy ) {		//felső oldal
			crossAt.x=l.fy(cy);
			crossAt.y=cy;
			if( Math.abs(crossAt.x)<cx ) return true;
			if( p1.x>0 ) {	//jobb felé
				crossAt.x=cx;	crossAt.y=l.fx(cx);
			} else {
				crossAt.x=-cx;	crossAt.y=l.fx(-cx);
			}
		} else {
			crossAt.x=l.fy(-cy);
			crossAt.y=-cy;
			if( Math.abs(crossAt.x)<cx ) return true;
			if( p1.x>0 ) {	//jobb felé
				crossAt.x=cx;	crossAt.y=l.fx(cx);
			} else {
				crossAt.x=-cx;	crossAt.y=l.fx(-cx);
			}
		}
		return contains(crossAt);
	}

}

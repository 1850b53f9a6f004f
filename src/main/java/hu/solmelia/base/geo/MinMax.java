package hu.solmelia.base.geo;

public class MinMax
{
	double min,max;

	@Override
	public String toString()
	{	return "["+min+","+max+"]";	}

	public void appendTo(StringBuffer to,boolean nice)
	{	to.append(min);
		to.append(' ');
		to.append(max);
	}

	public MinMax()
	{ this(0,1);	}

	public MinMax(double mini,double maxi)
	{	set(mini,maxi);	}

	/**
	 * Equal bounds are kept as they are.
	 */
	public void order(double mini,double maxi)
	{	if( mini<maxi ) set(mini,maxi);
		else set(maxi,mini);
	}

	public double size()
	{	return max-min; }

	/** true, ha a sonda a tartományban van.<br>
	 * Az alsó határ nyitott, a felső zárt.
	 */
	public boolean inside(double sonda)
	{ return sonda>min && sonda<=max;	}

	public double min()
	{	return min;	}

	public double max()
	{	return max;	}

	public void set(double mini,double maxi)
	{	min=mini;
		max=maxi;
	}

	/**
	 * 	true, ha a value nagyobb, mint a min és a tartomány percent százalékának összege
	 */
	public boolean above(double value,int percent)
	{	double p=(max-min)/100.0;
		p*=percent;
		return (value>min+p);
	}

	/**
	 *	percent 0-1 => min-max tartományba eső szám
	 */
	public double get1(float percent)
	{ return min+(max-min)*percent; }

	/**
	 * On [10,20], get(50) returns 15.
	 */
	public double get(int percent)
	{	return min+(max-min)*percent/100.0;	}
}

/*
 * Static helpers for angles in radians: constants, degree conversion, reduction into (-PI, PI] or
 * [0, 2PI), and tests on the reduced angle; D2 and Cross measure angles from +y toward +x.
 */
package hu.solmelia.base.geo;

public class Angle {

	public static final double PI = Math.PI;
	public static final double PI8 = Math.PI / 8d;
	public static final double PI6 = Math.PI / 6d;
	public static final double PI4 = Math.PI / 4d;
	public static final double PI2 = Math.PI / 2d;
	public static final double PI3 = PI / 3d;
	public static final double PI34 = 3 * Math.PI / 4d;
	public static final double TWO_PI = 2 * PI;
	public static final double RAD_270 = 3 * Math.PI / 2d;
	public static final double SQRT2 = Math.sqrt(2);

	public double radian;

	/**
	 * Returns the nearest multiple of PI/4 as an octant 0..7, with the & 7 wrapping negatives;
	 * e.g. PI/2 gives 2, and -PI/4 gives round(-1) & 7 = 7.
	 */
	public static int way(double angle) {
		long x = (Math.round(angle / PI4) & 7);
		if (x < 0) {
			x = 8 - x;
		}
		return (int) x;
	}

	static final double RADIAN = Math.PI / 180;

	public static int deg(double radian) {
		// Truncates toward zero before the modulo, so the sign stays: -PI/2 gives -90, and 7 rad
		// gives 401 % 360 = 41.
		int deg = (int) (180 * radian / Math.PI);
		return deg % 360;
	}

	public static double rad(int deg) {
		return RADIAN * deg;
	}

	public static double piMaxed(double angle) {
		if (angle > TWO_PI || angle < TWO_PI) {
			angle %= TWO_PI;
		}
		// Java's % keeps the dividend's sign, so this step shifts the angle into (-PI, PI]; e.g.
		// 3PI/2 becomes -PI/2.
		if (angle > Math.PI)
			angle -= TWO_PI;
		else if (angle <= -Math.PI)
			angle += TWO_PI;

		return angle;
	}

	public static double absAngle(double angle) {
		if (angle > TWO_PI || angle < TWO_PI) {
			angle %= TWO_PI;
		}
		// Shifts the angle into [0, 2PI); e.g. -PI/2 becomes 3PI/2.
		if (angle < 0)
			angle += TWO_PI;
		return angle;
	}

	public static boolean rightAngle(double angle) {
		if (angle > TWO_PI || angle < TWO_PI) {
			angle %= TWO_PI;
		}
		// True for a reduced angle in [0, PI] or below -PI; e.g. -3PI/2 gives true and -PI/2 gives
		// false.
		return (angle >= 0 && angle <= Math.PI ? true : angle < -Math.PI);
	}

	public static boolean horizontal(double angle, double prec) {
		double a = absAngle(angle);
		// True unless the angle is within prec of PI/2 or 3PI/2, that is, unless the direction
		// lies along the x axis.
		return Math.abs(a - PI2) > prec && Math.abs(a - RAD_270) > prec;
	}

}

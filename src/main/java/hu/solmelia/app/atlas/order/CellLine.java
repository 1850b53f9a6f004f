/*
 * Holds one line of cells and finds the largest bottom value among them.
 */
package hu.solmelia.app.atlas.order;

import java.util.ArrayList;

@SuppressWarnings("serial")
class CellLine
extends ArrayList<OrderCell>
{
	int maxBottom ()
	{
		// Starting at zero makes an empty line return 0.
		int max = 0;
		int n = size();
		for ( int i = 0; i < n; i++ )
		{
			int y1 = get(i).bottom();
			if ( y1 > max )
				max = y1;
		}
		return max;
	}
}

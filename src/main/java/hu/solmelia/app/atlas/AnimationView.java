/*
 * Swing component that holds the Main it was built with and asks layouts for a 400 by 200 pixel
 * area; its paint override reads the graphics context and the current component size.
 */
package hu.solmelia.app.atlas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class AnimationView extends JComponent   {

	Main main;
	
	AnimationView(Main m)
	{
		main = m;
	}

    @Override
    public Dimension getPreferredSize(){
        return new Dimension(400, 200);
    }
    
    @Override
    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D) graphics;

        int width = getWidth();
        int height = getHeight();
    }
}

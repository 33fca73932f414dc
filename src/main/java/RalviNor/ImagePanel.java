package RalviNor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
 * This panel is used to display the image that gets previewed by the accessory.
 */
public class ImagePanel extends JPanel implements ImageObserver {

    /**
     * The image to display.
     */
    public Image image;

    /** The parent startup panel */
    public startup owner;

    /**
     * This method is called while the image is loading. It returns false on error or abort, true otherwise.
     * 
     * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // quit if closed before finished (image may be null)
        if (x == -1 || y == -1)
            return false;

        // Sizing uses the panel's image field, not the img argument passed in.
        setSize(image.getWidth(this), image.getHeight(this));
        setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
        setVisible(true);
        invalidate();
        owner.validate();

        // Returning false tells the image producer to stop sending further updates.
        if ((infoflags & (ERROR | ABORT)) != 0)
            return false;
        else {
            // if image is fully loaded we have to size our components
            if ((infoflags & ImageObserver.ALLBITS) != 0)
                sizeToImage();

            return true;
        }
    }

    /**
     * Overriden to paint the image when the JComponent paints itself.
     * 
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // super.paint draws the background and border first, then the image is drawn on top at the
        // origin.
        super.paint(g);
        if (null != image)
            // draw the image if there is one
            g.drawImage(image, 0, 0, this);
    }

    /**
     * This method sizes all the components so that this panel looks like its only just big enough to hold the image.
     */
    private void sizeToImage() {
        Dimension d = new Dimension(image.getWidth(this), image.getHeight(this));
        // Minimum, maximum and preferred size are all set to the image size, so layouts keep the
        // panel at exactly that size.
        setMinimumSize(d);
        setMaximumSize(d);
        setSize(d);
        setPreferredSize(d);
        setVisible(true);
        invalidate();
        repaint();
        owner.validate();
        owner.repaint();
    }
}

/*
 * Reads an image or a list from the platform clipboard. Both public methods first check the
 * "accessClipboard" AWT permission when a security manager is installed and return null if that
 * check fails. They then fetch the contents on behalf of UploadManager.getRequestor() and look at
 * them only when they are a ClipboardTransferable. Each offered flavor is fetched in turn, and the
 * first value of the wanted kind is returned. The image path tries the system clipboard and then
 * the system selection; the list path reads only the system clipboard.
 */
package RalviNor;

import java.awt.AWTPermission;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import sun.awt.datatransfer.ClipboardTransferable;

/**
 * An encapsulation of the clipboard data stream manipulation
 * methods.
 *
 */
public class ClipboardAccess
{
    /**
     * Tries to obtain a {@link BufferedImage} from the clipboard.
     *
     * @return the buffered image obtained from the clipboard,
     * <code>null</code> if none exists. Will also return
     * <code>null</code> if clipboard access is denied by the
     * security manager.
     *
     */
    static
    public BufferedImage getClipboardImage()
    {
        SecurityManager manager  = System.getSecurityManager();
        if ( manager != null )
        {
            try
            {
                // A denied permission throws here; any exception is caught, so a failed check ends
                // with a null result.
                manager.checkPermission(new AWTPermission("accessClipboard"));
            }
            catch ( Exception exception )
            {
                exception.printStackTrace();
                return null;
            }
        }

        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        BufferedImage image;

        image = getImageFromClipboard( toolkit.getSystemClipboard() );
        // getSystemSelection returns null on platforms without a selection; getImageFromClipboard
        // accepts that and returns null.
        if ( image == null ) // Try the system selection
            image = getImageFromClipboard( toolkit.getSystemSelection() );

        return image;
    }

    static
    private BufferedImage getImageFromClipboard(Clipboard clipboard)
    {
        if ( clipboard == null )
            return null;

        final Transferable transferable = clipboard.getContents(UploadManager.getRequestor());

        // Null contents also fail this test, so an empty clipboard gives null.
        if ( !(transferable instanceof ClipboardTransferable) )
            return null;

        final ClipboardTransferable clipboardTransferable = (ClipboardTransferable) transferable;

        final DataFlavor[] dataFlavors
            = clipboardTransferable.getTransferDataFlavors();
        for ( int i = 0 ; i < dataFlavors.length ; ++i )
        {
            final DataFlavor dataFlavor = dataFlavors[i];
            // Starts as null so that a flavor whose fetch throws is treated the same as one that
            // yields no data.
            Object transferData = null;
            try
            {
                transferData
                    = clipboardTransferable.getTransferData( dataFlavor );
            }
            catch ( UnsupportedFlavorException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            // The scan stops at the first flavor that delivers nothing, so later flavors are not
            // tried: with flavors [text, image], a failed text fetch returns null even if the
            // image could have been read.
            if ( transferData == null )
                return null;

            // Both conditions must hold: an image flavor whose value is another Image type is
            // skipped, as is a BufferedImage offered under a non-image MIME type.
            if ( dataFlavor.getPrimaryType().equals( "image" ) && transferData instanceof BufferedImage )
                return (BufferedImage) transferData;
        }

        return null;
    }

    /**
     * Tries to obtain a list from the clipboard, such as a list of
     * {@link java.io.File} objects.
     *
     * @return the list obtained from the clipboard, <code>null</code>
     * if none exists. Will also return <code>null</code> if clipboard
     * access is denied by the security manager.
     */
    static
    public List getClipboardFileList()
    {
        SecurityManager manager  = System.getSecurityManager();
        if ( manager != null )
        {
            try
            {
                manager.checkPermission(new AWTPermission("accessClipboard"));
            }
            catch ( Exception exception )
            {
                exception.printStackTrace();
                return null;
            }
        }

        // Unlike the image path, there is no fallback to the system selection here.
        final Clipboard clipboard
            = Toolkit.getDefaultToolkit().getSystemClipboard();
        if ( clipboard == null )
            return null;

        final Transferable transferable = clipboard.getContents(UploadManager.getRequestor());

        if ( !(transferable instanceof ClipboardTransferable) )
            return null;

        final ClipboardTransferable clipboardTransferable = (ClipboardTransferable) transferable;

        final DataFlavor[] dataFlavors
            = clipboardTransferable.getTransferDataFlavors();
        for ( int i = 0 ; i < dataFlavors.length ; ++i )
        {
            final DataFlavor dataFlavor = dataFlavors[i];

            Object transferData = null;
            try
            {
                transferData
                    = clipboardTransferable.getTransferData( dataFlavor );
            }
            catch ( UnsupportedFlavorException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            // As in the image scan, a flavor that delivers nothing ends the search with null.
            if ( transferData == null )
                return null;

            // Any List is accepted as is; the element types are not checked.
            if ( transferData instanceof List )
                return (List) transferData;
        }

        return null;
    }
}

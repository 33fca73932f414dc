package RalviNor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.javascript.JSObject;

/**
 * Displays the files a list and provides functionality to remove files with the 'delete' button.
 */
public class FileList extends JList implements ListSelectionListener, KeyListener, ListModelConsumer {
    /**
     * Constructor links up the file model and this.
     */
    public FileList(DefaultListModel data) {
        super(data);
        if (Config.isBorderless())
            setBorder(new EmptyBorder(0, 0, 0, 0));
        // super propagates action to the corresponding model

        Log.log(this, "Creating JFilelist");
        // Shift and Control clicks can select several entries for removeSelected.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // allows shift and control
        addListSelectionListener(this); // knows when this gets selected
        addKeyListener(this); // and handles key events

        setVisibleRowCount(-1); // no limit

        setCellRenderer(new FileIconCellRenderer());
        // Select new files as they are coming in:
        if (Config.isAutoSelect()) {
            // Only registered when auto-select is on. Each added interval selects and scrolls to
            // its last index.
            data.addListDataListener(new ListDataListener() {
                {
                    Log.log(this, "AutoselectListener for " + FileList.this);
                }

                public void contentsChanged(ListDataEvent e) {
                }

                public void intervalAdded(final ListDataEvent e) {
                    Log.log(this, "Autoselect: selecting " + e.getIndex1());
                    // Scroll list down to the last item in the queue list
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                // The Error catch lets this run on runtimes without
                                // setIgnoreRepaint.
                                FileList.this.setIgnoreRepaint(true);
                            }
                            // If no setRepaint, try to avoid visual scrolling up and down
                            catch (Error er) {
                            }

                            FileList.this.setSelectedIndex(e.getIndex1());
                            FileList.this.ensureIndexIsVisible(e.getIndex1());
                            try {
                                FileList.this.setIgnoreRepaint(false);
                            }
                            // If no setRepaint, try to avoid visual scrolling up and down
                            catch (Error er) {
                            }
                        } // end run () in runnable
                    }); // end invoke later
                }

                public void intervalRemoved(ListDataEvent e) {
                }
            });
        }
    }

    /**
     * Called when list selection changes.
     * 
     * @param e
     *            the list selection event that has occurred
     */
    public void valueChanged(ListSelectionEvent e) {
        Log.log(this, "valueChanged:" + e);
        UploadManager.getInstance().onSelectionChanged(e);
    }

    /** Shows the queue's files. */
    public void populate(DefaultListModel listModel) {
        setModel(listModel);
    }

    /** Not used. */
    public void keyPressed(KeyEvent e) {
        // Just ignore: keyReleased used instead
    }

    /** Delete = 127 . @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent) */
    public void keyReleased(KeyEvent e) {
        // Only the key release of Delete removes files, so holding the key does not repeat the
        // removal.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            removeSelected();
        }
    }

    /** Not used. */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Removes all the selected items from the list and updates the statistics.
     */
    public void removeSelected() {
        DefaultListModel model = (DefaultListModel) getModel();
        try {
            // Each pass removes the first selected value and calls the script once for every
            // removed file. An index exception just ends the loop.
            while (getSelectedValue() != null) {
                // This removes straight from the list model, so FileQueue listeners are not
                // notified here.
                model.removeElement(getSelectedValue());
                notifyScript();
            }
        }
        catch (ArrayIndexOutOfBoundsException aioobE) {
        }

        UploadManager.getInstance().updateStatistics(model);
        UploadManager.getInstance().statPanel.update(UploadManager.getInstance().getQueue().getItems()); // Update Stats
    }

    private void notifyScript() {
        // The script is called only when a remove listener is registered and the window is
        // available.
        if (UploadManager.getInstance().applet.removeListenerRegistered) // use javascript
        {
            JSObject jsObject = UploadManager.getInstance().applet.jsWindow;
            if (jsObject != null) {
                jsObject.call(UploadManager.getInstance().applet.removeListenerName, null);
            }
        }
    }
}

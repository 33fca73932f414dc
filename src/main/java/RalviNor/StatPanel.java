package RalviNor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements a simple panel that shows various statistics (e.g. file size)
 */
public class StatPanel extends JPanel {

    /** The title describing the file size field */
    private JLabel sizeTitle;

    /** The label containing the actual size information */
    private JLabel sizeValue;

    /** The title describing the file count field */
    private JLabel countTitle;

    /** The label containing the actual file count information */
    private JLabel countValue;

    /** The background panel for the file count info field */
    private JPanel countPanel;

    /** The background panel for the size info field */
    private JPanel sizePanel;

    /** This class can be used to display some statistics */
    public StatPanel() {
        Log.log(this, "StatPanel() initialized");
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); // Vertical orientation

        buildLayout(); // Create the panel
        setVisible(true);
        doLayout();
    }

    public void refreshColors() {
        // Since the used colors have changed, refresh all subelements
        countPanel.setOpaque(false);
        sizePanel.setOpaque(false);
        countTitle.setBackground(Config.getBackgroundColor());
        countValue.setBackground(Config.getBackgroundColor());
        sizeTitle.setBackground(Config.getBackgroundColor());
        sizeValue.setBackground(Config.getBackgroundColor());
    }

    /**
     * Updates the fields in this panel using the information given by model.
     * 
     * @param model
     *            the model to gather all the necessary information from. This should always be the model for the main
     *            selector box
     */
    public void update(DefaultListModel model) {
        // The titles stay hidden from construction until the first update.
        countTitle.setVisible(true);
        sizeTitle.setVisible(true);

        long size = 0;
        long count = model.size();

        // Iterate through the elements and sum up the lengths
        for (int i = 0; i < count; i++)
            size += ((UploadFile) model.getElementAt(i)).length();

        updateCount(model.size());
        updateSize(size);

        // Validate the whole panel
        getParent().validate();
    }

    /**
     * Updates the file size info to reflect the total number of bytes. Internally also converts the value to kb and mb.
     * 
     * @param totalSize
     *            the total number of bytes
     */
    private void updateSize(long totalSize) {
        // Thresholds are strictly greater than 1024, so exactly 1024 bytes stays in bytes.
        // Example: 5,242,880 bytes becomes 5120 and then 5.0, labelled with StatPanel.4 or
        // StatPanel.5.
        double size = totalSize;
        String unitName = Messages.getMessage("StatPanel.1"); // Was bytes, but is now local specific
        // Compute prefixes
        if (size > 1024.0) {
            size = size / 1024.0;
            unitName = Messages.getMessage("StatPanel.2");
            if (size > 1.0)
                unitName = Messages.getMessage("StatPanel.3");
        }

        if (size > 1024.00) {
            size = size / 1024.0;
            unitName = Messages.getMessage("StatPanel.4");
            if (size > 1.0)
                unitName = Messages.getMessage("StatPanel.5");
        }

        // To Format the size, the seperator from the decimal number will have to match
        DecimalFormat decimalFormat = new DecimalFormat(Messages.getMessage("StatPanel.6"));
        String stringSize = decimalFormat.format(size);
        sizeValue.setText(stringSize + " " + unitName);
    }

    /**
     * Updated the file count info.
     * 
     * @param count
     *            the number of files to display
     */
    private void updateCount(long count) {
        countValue.setText(Long.toString(count));
        // An empty queue hides the whole panel, not just the count.
        if (count == 0)
            setVisible(false);
        else
            setVisible(true);
    }

    /** Builds the layout of this panel. */
    private void buildLayout() {
        // Create the label for the files
        countPanel = new JPanel();
        countPanel.setLayout(new GridLayout(1, 2));
        countTitle = new JLabel(Config.getCountTitle());
        countValue = new JLabel();

        // Create the label for the size
        sizePanel = new JPanel();
        sizePanel.setLayout(new GridLayout(1, 2));
        sizeTitle = new JLabel(Config.getSizeTitle());
        sizeValue = new JLabel();

        // titles stay hidden until the first update
        countTitle.setVisible(false);
        sizeTitle.setVisible(false);

        // This needs all four labels and both panels created first, so it must stay after their
        // construction.
        refreshColors();

        // Add the labels
        countPanel.add(countTitle);
        countPanel.add(countValue);

        sizePanel.add(sizeTitle);
        sizePanel.add(sizeValue);

        // add panels to StatPanel
        add(countPanel);
        add(Box.createRigidArea(new Dimension(0, 5))); // space between panels
        add(sizePanel);
        add(Box.createRigidArea(new Dimension(0, 10))); // more space afterwards
    }

    /** Resizes the labels after the panel has been resized. */
    public void resizeLabels() {
        // A later layout of the grid panels sets their bounds again, so these sizes last only
        // until then.
        int width = getWidth();
        sizeTitle.setSize(new Dimension(width, sizeTitle.getHeight()));
        sizeValue.setSize(new Dimension(width, sizeValue.getHeight()));
        countTitle.setSize(new Dimension(width, countTitle.getHeight()));
        countValue.setSize(new Dimension(width, countValue.getHeight()));
    }
}

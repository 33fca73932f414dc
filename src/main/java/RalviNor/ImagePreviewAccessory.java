package RalviNor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Defines what RalviNor 'previews' when adding an image by adding a preview-panel to the jfilechooser.
 */
public class ImagePreviewAccessory extends JPanel {

    private JFileChooser fileChooser;

    /**
     * Default constructor.
     */
    public ImagePreviewAccessory(JFileChooser fileChooser) {
        Log.log(this, "ImagePreviewAccessory()");
        this.fileChooser = fileChooser;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); // vertical orientation
        // Any exception while building the preview is swallowed. The chooser still gets this
        // accessory, possibly empty.
        try {
            createAccessory();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Adds the preview panel and the user preferences for the previews.
     */
    private void createAccessory() {
        Log.log(this, "createAccessory()");
        final PreviewPane previewComponent = new PreviewPane(fileChooser); // may throw exception on creation
        add(previewComponent);
        // Create the buttons and add them
        JPanel buttonPanel = new JPanel();
        JCheckBox previewCheckBox = new JCheckBox(new ToggleAction(previewComponent));
        previewCheckBox.setText(Messages.getMessage("ImagePreviewAccessory.labelTogglePreview"));
        // The checkbox and the preview pane are both initialised from Config, so the toggle and
        // the actual state start out matching.
        previewCheckBox.setSelected(Config.isPreviewEnabled());
        previewComponent.setEnabled(Config.isPreviewEnabled());
        buttonPanel.add(previewCheckBox);
        final JCheckBox qualityCheckBox = new JCheckBox();
        qualityCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previewComponent.setQuality(qualityCheckBox.isSelected());
            }
        });
        qualityCheckBox.setText(Messages.getMessage("ImagePreviewAccessory.labelToggleQuality"));
        qualityCheckBox.setSelected(Config.isHighQuality());
        // The quality setting follows the same rule: checkbox and pane both read
        // Config.isHighQuality.
        previewComponent.setQuality(Config.isHighQuality());
        buttonPanel.add(qualityCheckBox);
        add(buttonPanel);
        // Add space under control to separate preview from other components
        add(Box.createRigidArea(new Dimension(0, 5)));
    }
}

/*
 * Shows a drop-down of four file filters: one that matches all files, and three extension filters
 * whose labels and extensions come from message keys. The chosen filter is handed to the sibling
 * file-chooser applet on the same page, which applies it to its browser panel.
 */
package unnamed;

import RalviNor.AllFilesFilter;
import RalviNor.Messages;
import RalviNor.ExtensionFileFilter;
import RalviNor.UploadManager;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileFilter;

import javax.swing.JApplet;
import javax.swing.JComboBox;

public class RalviNorPlugin_FiletypeChooser extends JApplet implements ActionListener {

  private JComboBox filterBox;


  public RalviNorPlugin_FiletypeChooser() {
  }


  public void init() {
    // Registers with UploadManager before the components are built.
    UploadManager.register(this);

    FileFilter[] filters = new FileFilter[4];

    filters[0] = new AllFilesFilter(Messages.getMessage("RalviNorPlugin_FiletypeChooser.0")); //$NON-NLS-1$
    filters[1] = new ExtensionFileFilter(Messages.getMessage("RalviNorPlugin_FiletypeChooser.1"), //$NON-NLS-1$
                                          Messages.getMessage("RalviNorPlugin_FiletypeChooser.2")); //$NON-NLS-1$
    filters[2] = new ExtensionFileFilter(Messages.getMessage("RalviNorPlugin_FiletypeChooser.3"), //$NON-NLS-1$
                                          Messages.getMessage("RalviNorPlugin_FiletypeChooser.4")); //$NON-NLS-1$
    filters[3] = new ExtensionFileFilter(Messages.getMessage("RalviNorPlugin_FiletypeChooser.5"), //$NON-NLS-1$
                                          Messages.getMessage("RalviNorPlugin_FiletypeChooser.6")); //$NON-NLS-1$

    filterBox = new JComboBox(filters);
    // With four entries and room for five rows, the list opens without a scrollbar.
    filterBox.setMaximumRowCount(5);
    filterBox.addActionListener(this);
    getContentPane().add(filterBox);
  }


  public void actionPerformed(ActionEvent e) {

    FileFilter selectedFilter = (FileFilter)((JComboBox)e.getSource()).getSelectedItem();

    // The sibling is found by the exact name it was given on the page. If it is missing or of
    // another class, the selection is dropped silently.
    Applet browserApplet = getAppletContext().getApplet("RalviNorPLugin_SimpleFileChooser"); //$NON-NLS-1$

    if(browserApplet == null) return;

    if(browserApplet instanceof RalviNorPlugin_SimpleFileChooser)
      ((RalviNorPlugin_SimpleFileChooser)browserApplet).applyFilter(selectedFilter);
  }
}

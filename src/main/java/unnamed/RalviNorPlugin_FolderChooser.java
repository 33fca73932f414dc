/*
 * Fills a drop-down with directories reached from the file system roots and sends the chosen one
 * to the sibling file-chooser applet. There, it becomes the current directory. Folders are listed
 * depth-first, so each folder is followed directly by its subfolders.
 */
package unnamed;

import RalviNor.UploadFile;
import RalviNor.FileListRenderer;
import RalviNor.UploadManager;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.filechooser.FileSystemView;

public class RalviNorPlugin_FolderChooser extends JApplet implements ActionListener {

  private JComboBox folderBox;

  private FileSystemView fileSystemView;


  public RalviNorPlugin_FolderChooser() {
  }


  public void init() {

    UploadManager.register(this);

    fileSystemView = FileSystemView.getFileSystemView();
    Vector directories = new Vector();
    // Depth 3 lists the roots, their subfolders and those subfolders' subfolders; the next call
    // gets depth 0 and returns.
    addFolders(UploadManager.wrapFiles(fileSystemView.getRoots()), directories, 3);

    folderBox = new JComboBox(directories);
    folderBox.setRenderer(new FileListRenderer());
    folderBox.addActionListener(this);

    getContentPane().add(folderBox);
  }


  /**
   * Only directories are added and descended into. Passing false to getFiles means hidden entries
   * are listed as well.
   */
  private void addFolders(UploadFile[] files, Vector directories, int depth) {

    if(depth == 0) return;

    for(int i=0; i<files.length; i++) {
      if(files[i].isDirectory()) {
        directories.addElement(files[i]);
        addFolders(UploadManager.wrapFiles(fileSystemView.getFiles(files[i], false)), directories, depth - 1);
      }
    }
  }


  public void actionPerformed(ActionEvent e) {
    UploadFile selectedFile = (UploadFile)((JComboBox)e.getSource()).getSelectedItem();

    // If the named sibling applet is absent or of another class, the choice has no effect.
    Applet browserApplet = getAppletContext().getApplet("RalviNorPLugin_SimpleFileChooser"); //$NON-NLS-1$

    if(browserApplet == null) return;

    if(browserApplet instanceof RalviNorPlugin_SimpleFileChooser)
      ((RalviNorPlugin_SimpleFileChooser)browserApplet).selectFile(selectedFile);
  }
}

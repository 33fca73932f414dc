/*
 * Opens entries on double click in whichever view the browser shows: list, table or thumbnails.
 * Each handler finds the clicked UploadFile. A directory becomes the browser's current directory,
 * and a plain file goes to browser.addToApplet.
 */
package RalviNor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class FileClickAdapter extends MouseAdapter
{
  public FileBrowserPanel browser;

  public FileClickAdapter(FileBrowserPanel b)
  {
    this.browser = b;
  }

  public void mouseClicked(MouseEvent e)
  {
    // Only a click count of exactly two acts, so single and triple clicks are ignored.
    if(e.getClickCount() != 2) {
      return;
    }

    // A view type other than the three handled constants does nothing.
    switch(browser.listView.getViewType()) {
      case FileListView.LIST:
        handleListClick(e);
        break;

      case FileListView.TABLE:
        handleTableClick(e);
        break;

      case FileListView.THUMBNAIL:
        handleThumbnailClick(e);
        break;
    }
  }

  private void handleTableClick(MouseEvent e)
  {
    if(!(e.getSource() instanceof JTable)) {
      return;
    }

    JTable table = (JTable)e.getSource();
    // The name in column 0 of the selected row is looked up in the model. With no row selected the
    // index is -1, and nothing is opened.
    if(table.getSelectedRow() < 0) {
      return;
    }

    // The table handler uses the selected row rather than the click point, relying on the first
    // click having selected that row. The cell in column 0 is cast to String and looked up by
    // name.
    String name  = (String)table.getValueAt(table.getSelectedRow(), 0);
    UploadFile file  = ((FileTableModel)table.getModel()).findFile(name);

    if(file == null) {
      return;
    }

    if(file.isDirectory()) {
      browser.setCurrentDirectory(file);
    }

    if(file.isFile()) {
      browser.addToApplet(file);
    }
  }

  private void handleListClick(MouseEvent e)
  {
    // JList.locationToIndex returns the nearest cell, so a double click in empty space below the
    // last entry opens that last entry.
    int locationIndex = browser.listView.getFileList().locationToIndex(e.getPoint());
    // locationToIndex returns -1 for an empty list, where there is nothing to open.
    if(locationIndex < 0) {
      return;
    }

    UploadFile file = (UploadFile)browser.listView.getFileList().getModel().getElementAt(locationIndex);

    if(file.isDirectory()) {
      browser.setCurrentDirectory(file);
    }

    if(file.isFile()) {
      browser.addToApplet(file);
    }
  }

  private void handleThumbnailClick(MouseEvent e)
  {
    int locationIndex = browser.listView.getThumbnailList().locationToIndex(e.getPoint());
    if(locationIndex < 0) {
      return;
    }

    UploadFile file = (UploadFile)browser.listView.getThumbnailList().getModel().getElementAt(locationIndex);

    if(file.isDirectory()) {
      browser.setCurrentDirectory(file);
    }

    if(file.isFile()) {
      browser.addToApplet(file);
    }
  }
}

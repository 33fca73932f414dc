package RalviNor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class FileDropListener
  implements DropTargetListener
{
  private UploadManager owner;
  private FileWalker walker;

  public FileDropListener(UploadManager pOwner)
  {
    this.owner    = pOwner;
    this.walker = FileWalker.getInstance();
  }

  public void dragEnter(DropTargetDragEvent dtde)
  {
    Log.log(this, "dragEnter dtde=" + dtde);
  }

  public void dragOver(DropTargetDragEvent dtde)
  {
    Log.log(this, "dragOver dtde=" + dtde);
  }

  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    Log.log(this, "dropActionChanged dtde=" + dtde);
  }

  public void dragExit(DropTargetEvent dte)
  {
    Log.log(this, "dragExit dtde=" + dte);
  }

  public void drop(DropTargetDropEvent dtde)
  {
    Log.log(this, "drop dtde=" + dtde);

    Transferable transferable       = dtde.getTransferable();
    DataFlavor[] flavors            = transferable.getTransferDataFlavors();
    int          action             = dtde.getDropAction();
    Vector       droppedDocuments   = new Vector();

    // The drop is accepted with whatever action was requested, before any flavor is tried.
    dtde.acceptDrop(action);

    for(int i = 0; i < flavors.length; i++) {

      if(!flavors[i].isFlavorJavaFileListType())
        continue;

      try {
        // Only the file list flavor's data is a List; the other flavors (the same files as text) are skipped.
        List documents = (List)transferable.getTransferData(flavors[i]);

        Log.log(this, "drop data=" + documents);

        droppedDocuments.addAll(documents);

      } catch(UnsupportedFlavorException e) {
        e.printStackTrace();

      } catch(IOException e) {
        e.printStackTrace();
      }
    }

    UploadFile[] files = new UploadFile[droppedDocuments.size()];

    for(int i = 0; i < files.length; i++) {
      // Every dropped element is assumed to be a File. Its parent directory is registered and
      // remembered on the UploadFile.
      File file = (File)droppedDocuments.get(i);
      this.walker.setBaseDir(file.getParentFile());
      files[i] = new UploadFile(file);
      files[i].setParentDirectory(file.getParentFile());
    }

    // The dropped files are added through the walker, and the owner's view is then refreshed
    // from its queue. The drag source is then told that the drop is done.
    this.walker.addFiles(files);
    this.owner.fileList.populate(this.owner.getQueue().getItems());
    dtde.dropComplete(true);
  }
}

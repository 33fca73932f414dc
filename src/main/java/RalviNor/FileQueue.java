package RalviNor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * This stores the files to be uploaded into a common queue.
 * It also broadcasts change events on change to FileList-Objects.
 */
public class FileQueue
{
    /**
     * The same model is returned by getItems and shown by FileList, so changes made straight to it
     * bypass notifyListeners.
     */
    private DefaultListModel items;
    private List listeners;

    /** Default Constructor, items is used as a buffer with all items of the queue
     */
    public FileQueue()
    {
        items = new DefaultListModel();
        listeners = new ArrayList ();
    }

    /** Returns the items (contents) of this queue.
     * @return Returns the items.
     */
    public DefaultListModel getItems()
    {
        return items;
    }

    /** Adds the given file to the queue.
     * @param file The file to add.
     */
    public void add(UploadFile file) throws Exception
    {
        // just add the file
        if (Config.isPreventDuplicates())
        {
            // contains compares by equals, so duplicate detection depends on UploadFile equality.
            boolean alreadyQueued = items.contains(file);
            if (alreadyQueued)
            {
                Log.log(this, "preventing duplicate file in queue:" + file);
                // The thrown message is what the caller lists as the rejection reason.
                throw new Exception (Messages.getMessage("QueueSelectedFiles.0"));
            }
            else
            {
                items.addElement(file);
            }
        }
        else
        {
            // add without even considering that file could be existing in list
            items.addElement(file);
        }
        // Listeners are notified only after a successful add.
        notifyListeners();
    }

    /** Removes the item at the given index, does not do bounds checking.
     * @param index The index to remove.
     */
    public void removeAt(int index)
    {
        items.removeElementAt(index);
        notifyListeners();
    }

    /** Returns the file at the given index, does perform bounds checking.
     * @param index
     * @return Returns only the file at index or null if index is not within the specified bounds.
     */
    public UploadFile getFile(int index)
    {
        if((items.size() == 0)) return null;

        if(index >= 0 && items.size()>index)
            return (UploadFile)items.getElementAt(index);
        else
            return null;
    }

    /** Returns the number of elements in this FileQueue.
     * @return the number of elements in this FileQueue
     */
    public int size()
    {
        return items.size();
    }

    /** Goes through this FileQueue and removes all files that have been uploaded already. */
    public void removeUploaded()
    {
        // The loop walks backwards so that removing an item does not shift the items still to be
        // checked.
        for (int i = items.size() -1; i >= 0; i--)
            if ((((UploadFile) items.get(i)).isUploaded()))
                items.remove(i);
        notifyListeners();
    }

    /** Removes all items from the queue. */
    public void clear()
    {
        items.clear();
        notifyListeners();
    }

    private void notifyListeners()
    {
        for (Iterator i = listeners.iterator(); i.hasNext(); )
        {
            ListModelConsumer listModelConsumer = (ListModelConsumer) i.next();
            // Every consumer receives the whole model, not just the changed entries.
            listModelConsumer.populate(items);
        }
    }

    public void addListener(ListModelConsumer consumer)
    {
        // There is no duplicate check, so adding the same consumer twice makes it populate twice.
        listeners.add(consumer);
    }
}

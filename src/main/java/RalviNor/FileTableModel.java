/*
 * Supplies the rows of the detailed file view. setFiles replaces every row with one per file,
 * holding the file object, its size, its name and its modification date. These sit under four
 * localized column headers. getValueAt shows the file object in column 0 as its name. findFile
 * looks names up in the array kept alongside the rows. No cell is editable.
 */
package RalviNor;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Detailtable: MOdel for the detailed file view.
 */
public class FileTableModel extends SortableTableModel implements TableModel {
    /**
     * Starts empty so findFile works before setFiles is called.
     */
    private UploadFile[] files;

    public FileTableModel() {
        super();

        files = new UploadFile[0];

        addColumn(Messages.getMessage("DetailedTableModel.0"));
        addColumn(Messages.getMessage("DetailedTableModel.1"));
        addColumn(Messages.getMessage("DetailedTableModel.2"));
        addColumn(Messages.getMessage("DetailedTableModel.3"));
    }

    /**
     * Linear scan returning the first exact name match, or null when none matches.
     */
    public UploadFile findFile(String name) {
        for (int i = 0; i < files.length; i++) {
            UploadFile f = files[i];

            if (f.getName().equals(name)) {
                return f;
            }
        }

        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            // The cast relies on setFiles placing the UploadFile itself in column 0.
            return ((UploadFile) super.getValueAt(rowIndex, columnIndex)).getName();
        } else {
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    public void setFiles(UploadFile[] f) {
        files = f;

        // Removing row 0 repeatedly empties the model whatever its size.
        while (getRowCount() > 0) {
            removeRow(0);
        }

        fireTableDataChanged();

        for (int i = 0; i < f.length; i++) {
            Vector<Object> rowData = new Vector<Object>();
            rowData.addElement(files[i]);
            rowData.addElement(new Long(files[i].length()));
            rowData.addElement(files[i].getName());

            Date d = new Date(files[i].lastModified());
            // Formatted with the default locale's date style, so this column holds strings.
            rowData.addElement(DateFormat.getDateInstance().format(d));
            addRow(rowData);
        }
    }

    public boolean isCellEditable(int rowIndex, int mColIndex) {
        return false;
    }
}

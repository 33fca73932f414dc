package RalviNor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SortableTableModel extends DefaultTableModel implements Comparator {

	/**
	 * Implementation of a DefaultTablemodel with sortabilitity
	 * - not e.g. for document data!!!
	 * - float uncertainty for Number, 
	 * - case sensitivity for Strings,
	 * - no german umlaut awareness,
	 *   
	 */
	// Each sort key marker must be widely shared and have somehow 
	// a number representation
	public Integer 
		ascendingMarker = new Integer(1),
		descendingMarker = new Integer(-1);
	
	public Vector sortKeys;
	
	
	/* 
	 * each column will have initially an ascending sort marker
	 * 1 -> must be Integer
	 */
	public SortableTableModel() {
		super();
		sortKeys = new Vector();
	}
	
	/**
	 * Every column gets an ascending key, so sortKeys must stay one entry per column; columns
	 * added by other means would leave sortColumn out of range in compare.
	 */
	public void addColumn(Object columnName){
		super.addColumn(columnName);
		sortKeys.add(this.ascendingMarker);
	}

	public void addColumn(Object columnName, Object[] columnData){
		super.addColumn(columnName, columnData);
		sortKeys.add(this.ascendingMarker);
	}

	public void addColumn(Object columnName, Vector columnData){
		super.addColumn(columnName, columnData);
		sortKeys.add(this.ascendingMarker);
	}
	
	
	/* =========== Sorting core ========================
	 * compare based on ascending or descending sort key
	 * | compare value <desc< 0 <asc< compare value | =
	 * compare value * sort key
	 */
    
   
	// the current sort column
	public int sortColumn;

	/**
	 * Rows are Vectors; the result is multiplied by the column's key, e.g. 3 vs 5 gives -1
	 * ascending, 1 descending. Null rows and cells sort first ascending, last descending.
	 */
	public int compare(Object obj1,Object obj2) {
		// get the sort key for the current sort column
		int sortKey = 
			((Integer) sortKeys.get(sortColumn))
		.intValue();

		// == both null
		if (obj1 == null && obj2 == null)
			return 0;

		// 1st object not valid
		if (obj1 == null)
			return -1 * sortKey;

		// 2nd object not valid
		if (obj2 == null)
			return 1 * sortKey;

		// now obj1 and obj2 != null
		// common vector class holding the current table model row
		Vector vec1 = (Vector) obj1, vec2 = (Vector) obj2;

		// get the column value
		Object cellValue1 = vec1.get(this.sortColumn),
			cellValue2 = vec2.get(this.sortColumn);

		// as long as we can guess the column class
		// we can try to find out
		Class cls = null;
		// some columns value not valid
		if (cellValue1 != null) {
			cls = cellValue1.getClass();
		} else if (cellValue2 != null) {
			cls = cellValue2.getClass();
		}
		// both not valid
		else {
			// Reached only when both cells are null, which returns 0 just below, so the chosen
			// class is never used.
			cls = Object.class;
		}

		// valid check
		// == both null
		if (cellValue1 == null && cellValue2 == null)
			return 0;

		// 1st object not valid
		if (cellValue1 == null)
			return -1 * sortKey;

		// 2nd object not valid
		if (cellValue2 == null)
			return 1 * sortKey;

		// recognized a number (direct subclass of Number)
		if (cls.getSuperclass() == Number.class) {
			// compare to be sure it matches
			double 
				v1 = ((Number) cellValue1).doubleValue(),
				v2 = ((Number) cellValue2).doubleValue();
			if (v1 < v2)
				return -1 * sortKey;
			if (v1 > v2)
				return 1 * sortKey;
			return 0;
		}

		// recognized date time value
		if (cls == Date.class) {
			long
				v1 = ((Date) cellValue1).getTime(),
				v2 = ((Date) cellValue2).getTime();
			if (v1 < v2)
				return -1 * sortKey;
			if (v1 > v2)
				return 1 * sortKey;
			return 0;
		}

		// string comparison
		if (cls == String.class) {
			// compare case sensitive
			int val = ((String) cellValue1).compareTo((String) cellValue2);
			if (val < 0)
				return -1 * sortKey;
			if (val > 0)
				return 1 * sortKey;
			return 0;
		}

		// boolean comparison
		if (cls == Boolean.class) {
			boolean
				v1 = ((Boolean) cellValue1).booleanValue(),
				v2 = ((Boolean) cellValue2).booleanValue();
			// False sorts before true under an ascending key.
			if (v1 == v2)
				return 0;
			if (v1)
				return 1 * sortKey;
			return -1 * sortKey;
		}

		// other kind of comparison
		// compare the string representations of both values
		String
			// Object.toString()
			strCellValue1 = cellValue1.toString(),
			strCellValue2 = cellValue2.toString();

		int val = strCellValue1.compareTo(strCellValue2);
		if (val < 0)
			return -1 * sortKey;
		if (val > 0)
			return 1 * sortKey;

		return 0;
	}

	// Rows must first be sorted before displayed or notified of changes.

	// @see compare
	public void sortRows() {
        // java.util.Collections - data is dataVector := Vector(row-> (Vector))
		Collections.sort(this.dataVector, this);
		// get old orders
		Integer old = (Integer) sortKeys.get(sortColumn);
		// replace
		sortKeys.remove(sortColumn);
		if (old.equals(this.ascendingMarker)) {
			sortKeys.add(sortColumn, this.descendingMarker);
		} else {
			sortKeys.add(sortColumn, this.ascendingMarker);
		}
	}

	/**
	 * Sort the table by the specified column.
	 *
	* @param column by selection int
	 */
	public void sortByColumn(int column) {
		// set new sort column
		this.sortColumn = column;
		// perform sort @see Collections.sort
		this.sortRows();
		// notify listeners of a complete data change
		this.fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Add listener to table header, enabled sorting for each column
	 *
	 * @param headerTable	table component
	 */
	public void addHeaderSortListener(final JTable headerTable) {
		final SortableTableModel model = this;
		
		headerTable.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// get the column model
				TableColumnModel columnModel = headerTable.getColumnModel();
				// get the column of the current event
				int columnAtX = columnModel.getColumnIndexAtX(e.getX());
				// map back to the unsorted model
				int column = headerTable.convertColumnIndexToModel(columnAtX);

				// single click on a valid column
				if (e.getClickCount() == 1 && column != -1) {
					model.sortByColumn(column);
				}
			}
		};

		// adds listener to listen for mouse clicks on the column headers
		headerTable.getTableHeader().addMouseListener(listMouseListener);
	}
}

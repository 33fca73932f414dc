/*
 * Renders each UploadFile in a JList as one shared label. The label shows the file name, has the
 * absolute path as its tooltip, and copies its colors, font and enabled state from the list
 * according to selection.
 */
package RalviNor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FileCellRenderer
  implements ListCellRenderer
{
  /**
   * One label is reused for every cell, so each call sets every property it relies on again.
   */
  private JLabel label = new JLabel();

  public FileCellRenderer()
  {
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if(value == null) { //behave robust
      return null;
    }

    UploadFile file = (UploadFile)value;

    label.setText(file.getName());
    label.setToolTipText(file.getAbsolutePath());

    if(isSelected) {
      label.setBackground(list.getSelectionBackground());
      label.setForeground(list.getSelectionForeground());

    } else {
      label.setBackground(list.getBackground());
      label.setForeground(list.getForeground());
    }

    label.setEnabled(list.isEnabled());
    label.setFont(list.getFont());
    label.setOpaque(true);

    return label;
  }
}

/*
 * Renders list entries with one reused opaque label. UploadFile values show their name with the
 * absolute path as tooltip, and colors follow the list's selection state.
 */
package RalviNor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FileListRenderer
  implements ListCellRenderer
{
  private JLabel label;

  public FileListRenderer()
  {
    label = new JLabel();
    label.setOpaque(true); //we are supposed to display a background
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // A value that is not an UploadFile keeps the text and tooltip left on the label by the
    // previous cell.
    if(value instanceof UploadFile) {
      UploadFile file = (UploadFile)value;
      label.setText(file.getName());
      label.setToolTipText(file.getAbsolutePath());
    }

    if(isSelected) {
      label.setBackground(list.getSelectionBackground());
      label.setForeground(list.getSelectionForeground());

    } else {
      label.setBackground(list.getBackground());
      label.setForeground(list.getForeground());
    }

    return label;
  }
}

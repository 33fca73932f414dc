/*
 * Prompts for a username and password in a blocking message box with localized labels, then keeps
 * the typed values for the two getters; the prompt runs inside the constructor, so both values are
 * set once construction returns.
 */
package RalviNor;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog {

    private String username;
    private String password;

    public LoginDialog() {
        JTextField usernameTextField = new JTextField();
        JPasswordField passwordField = new JPasswordField();

        // Zero rows with two columns puts each label beside its field.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel(Messages.getMessage("LoginFrame.0")));
        panel.add(usernameTextField);
        panel.add(new JLabel(Messages.getMessage("LoginFrame.1")));
        panel.add(passwordField);

        // This blocks until the box is dismissed, and the fields are read however it closes, so
        // closing it still yields whatever was typed, possibly empty strings.
        JOptionPane.showMessageDialog(null, panel, Messages.getMessage("LoginFrame.2"), JOptionPane.QUESTION_MESSAGE);

        username = usernameTextField.getText();
        password = new String(passwordField.getPassword());

    }

    public String getPassword() {
        return password;
    }


    public String getUsername() {
        return username;
    }


}

package RalviNor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends JFrame implements ActionListener, HyperlinkListener {
    /**
     * Owner whose appletContext field opens clicked links.
     */
    private startup applet;

    public AboutDialog(startup owner) {
        applet = owner;
        setTitle(Messages.getMessage("AboutWindow.0"));
        setSize(320, 200);

        try {
            setResizable(false);
            // Disposing on close frees the frame, matching what the OK button does.
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        } catch (Exception e) {
            // security restrictions.
        }

        // The text is HTML markup, since the pane's content type is switched to text/html before
        // the text is set.
        String copyright = Config.appString;
        copyright += "<br><br>";
        copyright += "Copyright &copy; 2003-2005 Example Systems<br>";
        copyright += "<br>";
        copyright += "<a href=\"http://vendor.example/\">RalviNor website</a>";

        JTextPane textPane = new JTextPane();

        try {
            textPane.setOpaque(false);
            // Must precede setText, otherwise the markup would be shown literally instead of
            // rendered.
            textPane.setContentType("text/html");
            textPane.setEditable(false);

            // Hyperlink events are only delivered while the pane is not editable, which the
            // previous line ensures.
            textPane.addHyperlinkListener(this);
        } catch (Exception e) {
            // most probably security restrictions.
        }

        textPane.setText(copyright);

        try {
            JPanel jContentPane = new JPanel();
            JPanel southPanel = new JPanel();
            JButton close = new JButton("OK");
            close.addActionListener(this);

            jContentPane.add(textPane);
            southPanel.setBackground(Color.orange);
            southPanel.add(close);
            this.getContentPane().add(jContentPane, BorderLayout.CENTER);
            this.getContentPane().add(southPanel, BorderLayout.SOUTH);
        } catch (Exception e) {
            // nothing.
        }

        // Centering runs after the size is set and components are added.
        FileUtils.centerWindow(this);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The OK button is the only registered action source.
        dispose();
    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        try {
            URL url = evt.getURL();
            // only open the link when it is activated.
            if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                applet.appletContext.showDocument(url, "_blank");
            }
        } catch (Exception e) {
            // do nothing.
        }
    }
}

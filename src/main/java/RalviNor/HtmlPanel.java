package RalviNor;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Just a simple container to show html formatted texts. It is wrapped into a scroll pane, for long documentation.
 */
public class HtmlPanel extends JPanel implements HyperlinkListener {

    /** Contains documentation page */
    public JEditorPane editor;

    private JScrollPane scrollPane;

    /**
     * Default constructor.
     */
    public HtmlPanel() {
        editor = new JEditorPane();
        editor.setContentType("text/html");
        editor.setEditable(false);
        // This panel handles its own link clicks, so links navigate inside the editor.
        editor.addHyperlinkListener(this);

        // Prepare some background color
        editor.setBackground(Config.getBackgroundColor());

        // Place documentation into scroll pane
        scrollPane = new JScrollPane(editor);

        // Borderless mode removes the scroll pane border.
        if (Config.isBorderless())
            scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        validate();
    }

    /** Sets the html text for the html panel.
     * @param html The html text.
     */
    public void setHtml(String html) {
        try {
            // setText replaces the whole document.
            editor.setText(html);

            // Scroll down when done
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Deferred until the new text is in place, so the caret at the document end
                    // scrolls the view to the bottom.
                    HtmlPanel.this.editor.setCaretPosition(HtmlPanel.this.editor.getDocument().getLength());
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handles hyper link clicks and allows for browsing the page via the links.
     * 
     * @param event
     *            the event that happened, e.g. if a link was clicked or something
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        Log.log(this, "User clicked a link: " + event);
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            JEditorPane editor = (JEditorPane) event.getSource();
            // Links inside frames are handled by the document itself, replacing only the target
            // frame.
            if (event instanceof HTMLFrameHyperlinkEvent) {
                HTMLFrameHyperlinkEvent linkEvent = (HTMLFrameHyperlinkEvent) event;
                HTMLDocument doc = (HTMLDocument) editor.getDocument();
                doc.processHTMLFrameHyperlinkEvent(linkEvent);
            }
            else {
                try {
                    // Anything thrown while loading the page is printed and ignored, so the
                    // current page stays shown.
                    editor.setPage(event.getURL());
                }
                catch (Throwable thw) {
                    thw.printStackTrace();
                }
            }
        }
    }
}

// Stands in for ICEpdf 4: the panel that lays out the pages in one column.
package org.icepdf.core.views;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Pages of a document in one column.
 */
public class DocumentView extends JPanel {

    private final DocumentViewModel viewModel = new DocumentViewModel();

    /** Creates an empty view. */
    public DocumentView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.GRAY);
    }

    /** Returns the model holding the page components. */
    public DocumentViewModel getViewModel() {
        return viewModel;
    }

    void addPage(JComponent page) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        row.setOpaque(false);
        page.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        row.add(page);
        add(row);
        add(Box.createVerticalStrut(8));
        viewModel.getPageComponents().add(page);
    }
}

/*
 * Shows one list row per signature widget found on the document's pages and maps a double-click on
 * a row back to its widget. refresh rebuilds the rows and the widgets together, so list index i
 * always matches widget i. The state text comes from the window's validation cache.
 * Double-clicking a signed row asks the controller to validate that field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.annotations.Annotation;

/**
 * Utility pane tab listing the signature fields of the document by full name, with their
 * validation state; a double-click on a signed one validates it or shows its cached result.
 */
public class SignaturePanel extends JPanel {

    private final SignerController controller;
    /**
     * Package-private model; each entry is "name - state" and is kept in step with widgets.
     */
    final DefaultListModel<String> rows = new DefaultListModel<>();
    /**
     * Parallel to rows: the list index from a click selects the widget here.
     */
    private final List<SignatureWidget> widgets = new ArrayList<>();

    /** Creates the panel of a window. */
    public SignaturePanel(SignerController controller) {
        super(new BorderLayout());
        this.controller = controller;
        JList<String> list = new JList<>(rows);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest row even for a click below the last one, and
                // -1 only when the list is empty.
                int index = list.locationToIndex(e.getPoint());
                // Unsigned fields are ignored, so only signed fields start a validation.
                if (e.getClickCount() == 2 && index >= 0 && !widgets.get(index).isUnsigned()) {
                    controller.verifySignature(widgets.get(index).getFullyQualifiedName());
                }
            }
        });
        add(new JScrollPane(list));
    }

    /**
     * Lists the signature fields of the open document again.
     */
    public void refresh() {
        rows.clear();
        widgets.clear();
        Document document = controller.getDocument();
        // The cache map may be null; that is treated as having no results.
        Map results = controller.getValidationCache().results;
        // A null document leaves the list empty after the clears above.
        for (int page = 0; document != null && page < document.getNumberOfPages(); page++) {
            for (Annotation annotation : document.getPageAnnotations(page)) {
                if (annotation instanceof SignatureWidget) {
                    SignatureWidget widget = (SignatureWidget) annotation;
                    String name = widget.getFullyQualifiedName();
                    SignatureValidationResult result = results == null ? null
                            : (SignatureValidationResult) results.get(name);
                    // States are checked in this order: unsigned, no cached result, a result
                    // without data (failed), then valid or invalid by integrity alone. Trust does
                    // not affect the state shown. For example, a signed field whose cached data
                    // has integrity false shows as invalid.
                    String state = widget.isUnsigned() ? "unsigned" : result == null ? "notValidated"
                            : result.getSignatureData() == null ? "failed"
                            : result.getSignatureData().integrity ? "valid" : "invalid";
                    widgets.add(widget);
                    // The state completes a message key such as signatures.state.valid.
                    rows.addElement(name + " - " + MessageBundle.getString("signatures.state." + state));
                }
            }
        }
    }
}

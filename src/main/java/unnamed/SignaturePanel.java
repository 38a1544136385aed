package unnamed;

import javax.swing.JPanel;

public class SignaturePanel extends JPanel {
    public SignaturePanel(SignerController controller) {
    }
    public void refresh() {
    }
}

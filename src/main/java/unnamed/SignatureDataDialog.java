package unnamed;

import java.awt.Frame;
import javax.swing.JDialog;

public class SignatureDataDialog extends JDialog {
    public SignatureDataDialog(Frame owner, SignatureData data) {
    }
}

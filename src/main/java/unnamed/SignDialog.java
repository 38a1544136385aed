package unnamed;

public class SignDialog {
    public SignDialog(SignerController controller) {
    }
    public void showDialog() {
    }
}

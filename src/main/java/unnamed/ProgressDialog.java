package unnamed;

import java.awt.Frame;

public class ProgressDialog {
    public ProgressDialog(Frame owner, Runnable task) {
    }
    public void start() {
    }
}

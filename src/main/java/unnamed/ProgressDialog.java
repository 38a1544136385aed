/*
 * Shows a modal indeterminate progress bar that the user cannot close while a task runs on a new
 * thread. The dialog disposes itself on the event queue when the task ends, whether normally or by
 * an exception.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal dialog with an indeterminate progress bar, open while a task runs off the event queue.
 */
public class ProgressDialog extends JDialog {

    private final Runnable task;

    /** Creates the dialog. */
    public ProgressDialog(Frame owner, Runnable task) {
        super(owner, MessageBundle.getString("signatures.progress.title"), true);
        this.task = task;
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        add(bar);
        // The close button does nothing, so only the end of the task removes the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Runs the task on a worker thread and shows the dialog until it ends; call it on the event queue.
     */
    public void start() {
        new Thread(() -> {
            try {
                task.run();
            } finally {
                // Dispose is queued rather than called directly, so it runs on the event queue
                // even when the task ends before the dialog shows.
                SwingUtilities.invokeLater(this::dispose);
            }
        }).start();
        // Being modal, this blocks the caller until the queued dispose runs.
        setVisible(true);
    }
}

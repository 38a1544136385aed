package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Closes all open windows using the event queue.
 */
final class CloseAllWindowsTask implements Runnable {

	private SignerController controller;

	CloseAllWindowsTask(SignerController controller) {
		this.controller = controller;
	}
	
	public final void run() {
        ViewerWindowManager windowManager = (ViewerWindowManager) controller.getWindowManagementCallback();
        if (windowManager == null) {
            return;
        }
        
        /* Move the controller that called us to the start of the list so
         * its document is closed first */
        List controllerList = windowManager.getWindows();
        // Remove-then-insert puts the calling controller first, even if it was missing from the
        // list.
        controllerList.remove(this.controller);
        controllerList.add(0, this.controller);
        
        boolean isConfirmed = true;
        Iterator controllerIterator = controllerList.iterator(); 
        // The loop stops at the first refusal. Windows already closed stay closed, and the rest
        // stay open.
        while (controllerIterator.hasNext()) {
        	SignerController controller = (SignerController) controllerIterator.next();
        	isConfirmed = controller.confirmCloseDocument();
        	if (isConfirmed) {
        		controller.windowClosing(null);
        	} else {
        		break;
        	}
        }
	}

}

package unnamed;

/**
 * Runnable object used for invoking the sign dialog 
 */
final class ShowSignDialogTask implements Runnable {

	private SignerController controller;

	ShowSignDialogTask(SignerController controller) {
		this.controller = controller;
	}

	/**
	 * Runs on the event queue and builds a new dialog on every call.
	 */
	public final void run() {
    	SignDialog signDialog = new SignDialog(controller);
    	signDialog.showDialog();
	}

}

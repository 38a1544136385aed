package unnamed;

/**
 * Runnable starting the signature task of the controller
 */
final class SignDocumentTask implements Runnable {
	private SignerController controller;
	
	SignDocumentTask(SignerController controller) {
		this.controller = controller;
	}

	/**
	 * Runs on the event queue after the triggering event has finished.
	 */
	public final void run() {
		controller.startSignatureTask();
	}
}

package unnamed;

/**
 * Runnable object for use with the event queue. 
 */
final class ShowPanelThenSignTask implements Runnable {

	private SignerController controller;
	
	ShowPanelThenSignTask(SignerController controller) {
		this.controller = controller;
	}
	
	/**
	 * The signature panel is shown before the signature task starts.
	 */
	public final void run() {
		controller.showSignaturePanel();
		controller.startSignatureTask();
	}
	
}

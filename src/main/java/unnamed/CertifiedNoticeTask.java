package unnamed;

/**
 * Runnable object used to display a certified warning 
 * when ammending a certified document
 */
final class CertifiedNoticeTask implements Runnable {

	private SignerController controller;

	CertifiedNoticeTask(SignerController controller) {
		this.controller = controller;
	}
	
	/**
	 * Shown when signing is refused because the document's certification level allows no changes.
	 */
	public final void run() {
		String errorTitleProperty = "digiSigner.dialog.documentCertified.title";
		String errorMessageProperty = "digiSigner.dialog.documentCertified.cantBeSigned.msg";
		
		MessageBundle.showMessage(controller.getViewerFrame(), errorTitleProperty, errorMessageProperty);			
	}
}

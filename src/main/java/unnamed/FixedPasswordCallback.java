/*
 * Answers each password request from an encrypted document with the password fixed at
 * construction, so the document opens without prompting.
 */
package unnamed;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * Supplies a fixed password to encrypted documents.
 */
final class FixedPasswordCallback implements SecurityCallback {

	private String password;
		
	FixedPasswordCallback(SignerController controller, String password) {
		this.password = password;
	}
	
	@Override
	public final String requestPassword(Document document) {
		return password;
	}

}

package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.gui.common.sigver.SignatureStatusEnum;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.views.DocumentView;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.FileExtensionUtils;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.ViewModel;

/**
 * SwingController extended with signing, signature-tool and signature-panel controls, plus a
 * per-signature-id cache of validation results.
 */
public class SignerController extends SwingController {

	private SignatureCache validationCache = new SignatureCache(this);
	SignaturePanel signaturePanel;

	private JButton signButton;

	private JToggleButton signToggleButton;
	private JToggleButton signatureToolToggleButton;
	private JToggleButton viewSignaturesToggleButton;
	private JMenuItem signMenuItem;
	private JMenuItem signatureToolMenuItem;
	private JMenuItem viewSignaturesMenuItem;

	public SignerController() {
		super();
	}

    public SignerController(ResourceBundle messageBundle) {
        super(messageBundle);
    }
    
    /**
     * Called by Swing when an action event occurs
     */
    public void actionPerformed(ActionEvent actionEvent) {
    	// The superclass handles its own components first. Sources here are matched by identity,
    	// so events from other components pass through untouched.
    	super.actionPerformed(actionEvent);
    	
        Object source = actionEvent.getSource();
        if (source == null)
            return;

        try {	    
		    if (source == signMenuItem) {
		    	// isSigningAllowed queues the certified notice itself, so a refusal only needs to
		    	// return.
		    	if (!isSigningAllowed()) {
		    		return;
		    	}
	            showSignDialog();
	        } else if (source == signatureToolMenuItem) {
	        	if (!isSigningAllowed()) {
	        		return;
	        	}
	        	// signature tool mode
	        	setDocumentToolMode(1001); 
		    } else if (source == viewSignaturesMenuItem) {
		    	showPanelThenSign();
	        } else if (source == signButton) {
	        	SignDocumentTask task = new SignDocumentTask(this);
				// Deferred with invokeLater so the progress dialog opens after this event has
				// finished dispatching.
				SwingUtilities.invokeLater(task);
		    }
        } catch (Exception ex) {
			// Any failure is reported in an error dialog instead of propagating back into Swing.
			ErrorDialogs.showError(ex, this.getViewerFrame(), true,
					"digiSigner.dialog.error.exception.msg",
					new String[] { ex.getMessage() });
        }
    }

    /**
     * Called by Swing when a item state event occurs
     */
    public void itemStateChanged(ItemEvent itemEvent) {
    	super.itemStateChanged(itemEvent);

        Object source = itemEvent.getSource();
        if (source == null)
            return;

        // store off the current tool so we can reset.
        int currentTool = getDocumentViewToolMode();

        // The tool stays in mode 9 while the handlers run.
        setDisplayTool(9);

        try {

            // sign dialog
            if (source == signToggleButton) {
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                	if (!isSigningAllowed()) {
                		return;
                	}
                	reflectSelectionInButton(signToggleButton, true);
                	showSignDialog();
                }
            }

            // signature tool
		    else if (source == signatureToolToggleButton) {
		        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                	if (!isSigningAllowed()) {
                		return;
                	}
		            setDocumentToolMode(1001);
		            currentTool = 1001;
		        }
		    }// signature panel
		    else if (source == viewSignaturesToggleButton) {
		        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                	reflectSelectionInButton(viewSignaturesToggleButton, true);
		        	showPanelThenSign();
		        }
		    }

	        getDocumentViewController().requestViewFocusInWindow();

        } finally {
            setDisplayTool(currentTool);
        }
    }

    private void showSignDialog() {
    	SwingUtilities.invokeLater(new ShowSignDialogTask(this));
    }

    private void showPanelThenSign() {
    	SwingUtilities.invokeLater(new ShowPanelThenSignTask(this));
    }
    
	public final void verifySignature(String signatureId) {
		try {
			// results is null after clearValidationCache, which is treated as no entry. Only
			// VALIDATED results are reused; failed ones are validated again.
			SignatureValidationResult result = validationCache.results == null ? null
					: (SignatureValidationResult) validationCache.results.get(signatureId);
			if (result == null || result.getStatus() != SignatureStatusEnum.VALIDATED) {
				File pdfFile = ((SignableDocument) document).getFile();		
				String documentLocation = ((SignableDocument) document).getFileName();
				List signatureCertificates = ApplicationState.getInstance().getSignatureCertificates();
				
				/* Execute the signature validation progress dialog */
				ValidateSignatureTask task = new ValidateSignatureTask(this, 
						pdfFile, documentLocation, signatureId, signatureCertificates);
				ProgressDialog progressDialog = new ProgressDialog(getViewerFrame(), task);
				progressDialog.start();
			} else {
				/* Already validated. Use the data we already extracted */
				SignatureData signatureData = result.getSignatureData();
				SignatureDataDialog dialog = new SignatureDataDialog(getViewerFrame(), signatureData);
				dialog.setVisible(true);
			}
		} catch (Exception e) {
			/* Indicate that the validation process has been attempted 
			 * and is unusable */
			recordFailedValidation(signatureId);
			ErrorDialogs.showError(e, this.getViewerFrame(), true, 
					"digiSigner.dialog.signatureData.signatureValidationError.msg", new String[] {});
		}
	}

    /**
     * Sets the sign toggle button and adds an item listener.
     *
     * @param signToggleButton toggle button to be initialized.
     */
    public final void setSignToggleButton(JToggleButton signToggleButton) {
        this.signToggleButton = signToggleButton;
        this.signToggleButton.addItemListener(this);
    }

    /**
     * Sets the signature tool toggle button and adds an item listener.
     *
     * @param signatureToolToggleButton toggle button to be initialized.
     */
    public final void setSignatureToolToggleButton(JToggleButton signatureToolToggleButton) {
        this.signatureToolToggleButton = signatureToolToggleButton;
        this.signatureToolToggleButton.addItemListener(this);
    }

    /**
     * Sets the view signatures toggle button and adds an item listener.
     *
     * @param viewSignaturesToggleButton toggle button to be initialized.
     */
    public final void setViewSignaturesToggleButton(JToggleButton viewSignaturesToggleButton) {
        this.viewSignaturesToggleButton = viewSignaturesToggleButton;
        this.viewSignaturesToggleButton.addItemListener(this);
    }
    
    /**
     * Sets the sign menu item and adds an action listener.
     *
     * @param signMenuItem menu item to be initialized.
     */
    public final void setSignMenuItem(JMenuItem signMenuItem) {
        this.signMenuItem = signMenuItem;
        this.signMenuItem.addActionListener(this);
    }

    /**
     * Sets the signature tool menu item and adds an action listener.
     *
     * @param signatureToolMenuItem menu item to be initialized.
     */
    public final void setSignatureToolMenuItem(JMenuItem signatureToolMenuItem) {
        this.signatureToolMenuItem = signatureToolMenuItem;
        this.signatureToolMenuItem.addActionListener(this);
    }

    /**
     * Sets the view signatures menu item and adds an action listener.
     *
     * @param viewSignaturesMenuItem menu item to be initialized.
     */
    public final void setViewSignaturesMenuItem(JMenuItem viewSignaturesMenuItem) {
        this.viewSignaturesMenuItem = viewSignaturesMenuItem;
        this.viewSignaturesMenuItem.addActionListener(this);
    }
    
    /**
     * Register signature panel for communication with the controller
     */
    public final void setSignaturePanel(SignaturePanel signaturePanel) {
    	this.signaturePanel = signaturePanel;
    }

    /**
     * Sets the sign button and adds a listener.
     *
     * @param signButton button to be initialized
     */
    public final void setSignButton(JButton signButton) {
        this.signButton = signButton;
        this.signButton.addActionListener(this);
    }

    /**
     * Updates the various tool buttons
     */
    protected void reflectToolInToolButtons() {
        super.reflectToolInToolButtons();
        
        /* Signature tool */
		reflectSelectionInButton(signatureToolToggleButton,
				getDocumentViewController().isToolModeSelected(1001));
    }

    /**
     * Set the current document mouse-based tool. For the signature tool the
     * cursor is changed as well.
     *
     * @param displayToolMode the mode for the current document.
     */
    public void setDisplayTool(int displayToolMode) {
    	super.setDisplayTool(displayToolMode);
    	
		// The toolbar and menus are refreshed only when setToolMode reports a real change to the
		// signature tool. Other modes are left to the superclass.
		boolean changed = false;
		
		// signature tool
		if (displayToolMode == 1001) {
			changed = getDocumentViewController().setToolMode(1001);
			getDocumentViewController().setViewCursor(1001);
			// set the cursor on the other components
			setCursorOnComponents(8);
		}
		
		// update the toolbar and the menus
		if (changed)
			reflectToolInToolButtons();
	}    

    /**
	 * Toggles buttons and menu items "enabled" state to reflect document
	 * state since the last reflection
	 */
	public void reflectStateInComponents() {
		super.reflectStateInComponents();
		
		// The controls are enabled only while a document is open. Controls that were never set are
		// skipped.
		boolean documentExists = (document != null);


		if (signMenuItem != null) {
			signMenuItem.setEnabled(documentExists);
		}

		if (signatureToolMenuItem != null) {
			signatureToolMenuItem.setEnabled(documentExists);
		}

		if (viewSignaturesMenuItem != null) {
			viewSignaturesMenuItem.setEnabled(documentExists);
		}

		if (signToggleButton != null) {
			signToggleButton.setEnabled(documentExists);
		}

		if (signatureToolToggleButton != null) {
			signatureToolToggleButton.setEnabled(documentExists);
		}

		if (viewSignaturesToggleButton != null) {
			viewSignaturesToggleButton.setEnabled(documentExists);
		}
	}

    /**
     * Reflects the selection of a tool in the gui
     *
     * @param button button to be selected/deselected
     * @param selected true selects the button, false deselects it.
     */
    protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
    	// Only the three signing toggles are handled here, and a null one is ignored. Every other
    	// button goes to the superclass.
    	if (button == signToggleButton ||
    		button == signatureToolToggleButton ||
    		button == viewSignaturesToggleButton) {    		
            if (button != null) {
                button.setSelected(selected);
            }
    	} else {
    		super.reflectSelectionInButton(button, selected);
    	}
    }

    /**
     * All six controls must be set before calling this; unlike reflectStateInComponents there are
     * no null checks. The same holds for enableSignatureControls.
     */
    public final void disableSignatureControls() {
    	/* Disable toolbar */
    	signToggleButton.setEnabled(false);
    	signatureToolToggleButton.setEnabled(false);
    	viewSignaturesToggleButton.setEnabled(false);
    	    	
    	/* Disable menu items */
    	signMenuItem.setEnabled(false);
    	signatureToolMenuItem.setEnabled(false);
    	viewSignaturesMenuItem.setEnabled(false);
    	
	}
    
   public final void enableSignatureControls() {
    	/* Enable toolbar */
    	signToggleButton.setEnabled(true);
    	signatureToolToggleButton.setEnabled(true);
    	viewSignaturesToggleButton.setEnabled(true);
    	    	
    	/* Enable menu items */
    	signMenuItem.setEnabled(true);
    	signatureToolMenuItem.setEnabled(true);
    	viewSignaturesMenuItem.setEnabled(true);    	
    	
    	/* Deselect remaining manipulation tools */
    	reflectSelectionInButton(signToggleButton, false);
    	reflectSelectionInButton(viewSignaturesToggleButton, false);
    	
	}

   /**
    * Clears the signature buttons after disposing the controller.
    */
   public void dispose() {
	   super.dispose();
       signToggleButton = null;
       signatureToolToggleButton = null;
       viewSignaturesToggleButton = null;
	 }
   
   public final void recordValidSignature(String signatureId, SignatureData signatureData) {
	   SignatureValidationResult result = new SignatureValidationResult(SignatureStatusEnum.VALIDATED, signatureData);
	   validationCache.put(signatureId, result);
	   // signaturePanel must be registered before any record or clear call, and before a document
	   // opens; refresh is called without a null check.
	   signaturePanel.refresh();
   }
   
   public final void recordFailedValidation(String signatureId) {
	   SignatureValidationResult result = new SignatureValidationResult(SignatureStatusEnum.VALIDATION_FAILED);
	   validationCache.put(signatureId, result);
	   signaturePanel.refresh();
   }
   
   public final void clearValidationCache() {
	   // Dropping the whole map forces every signature to be validated again; verifySignature
	   // accepts the null.
	   validationCache.results = null;
	   signaturePanel.refresh();
   }
   
   /**
    * Helper method for common document new document opening.
    */
   protected void commonNewDocumentHandling(String documentLocation) {
	   super.commonNewDocumentHandling(documentLocation);
	   clearValidationCache();
   }

   public final void openDocument(String pdfLocation, String password) throws FileNotFoundException {
       try {
    	   // Reopens a document in place. The view state is captured, the document is reloaded,
    	   // the state is restored and the document is marked unsaved. The tool is reset to 1 in
    	   // the finally block.
    	   setDisplayTool(9);
	       
    	   JScrollPane documentScrollpane = (JScrollPane) getDocumentViewController().getViewContainer();
	       
       	   // get the current page view settings.
    	   float userZoom = getUserZoom();
    	   float userRotation = getUserRotation();
    	   boolean isUtilityPaneVisible = isUtilityPaneVisible();
    	   int currentLeftTabSelection = 0;
           if (utilityTabbedPane != null) {
               currentLeftTabSelection = utilityTabbedPane.getSelectedIndex();
           }
    	   int viewMode = getDocumentViewController().getViewMode();
    	   int currentPage = getCurrentPageNumber();
    	   Point currentLocation = documentScrollpane.getViewport().getViewPosition();
    	   // The display name is read before closing so the reloaded document keeps the name the
    	   // user knows.
    	   final String displayName = ((SignableDocument) document).getDisplayName();

           String titleString = null;
           if (getViewerFrame() != null) {
               titleString = getViewerFrame().getTitle();
           }
    	   
           // close the current document.
           super.closeDocument();
    	  
    	   document = ViewerObjectsFactory.getInstance().createDocument();

    	   // The given password is handed over through a callback so reopening an encrypted file
    	   // needs no prompt.
    	   document.setSecurityCallback(new FixedPasswordCallback(this, password));
    	   document.setFile(pdfLocation);	
    	   commonNewDocumentHandling(pdfLocation);

    	   /* Reinstate the zoom and rotation */
           setZoom(userZoom);
           getDocumentViewController().setRotation(userRotation);
           
           /* Reinstate the suppressed panels */
           setUtilityPaneVisible(isUtilityPaneVisible);
    	   // The saved tab index is reapplied only if it is still within the tab count.
    	   if (isUtilityPaneVisible && utilityTabbedPane != null
    			   && utilityTabbedPane.getTabCount() > currentLeftTabSelection) {
    		   utilityTabbedPane.setSelectedIndex(currentLeftTabSelection);    		   
    	   }
    	   
    	   /* Reinstate the display mode and current page */
    	   setPageViewMode(viewMode, false);
    	   showPage(currentPage);

           // restore the scroll position
           JScrollPane comp = (JScrollPane)getDocumentViewController().getViewContainer();
           // The viewport is validated first so the saved position applies to the newly laid-out
           // pages.
           comp.getViewport().validate();
           comp.getViewport().setViewPosition(currentLocation);

           // restore the title, marking it as modified.
           if (getViewerFrame() != null && titleString != null) {
               // The title is expected to end in "]". The last char is cut, one "*" is added and
               // "]" is put back, so "Viewer [a.pdf]" becomes "Viewer [a.pdf*]". An empty title
               // throws here and is handled by the catch below.
               String titleAugmentation =
                       titleString.substring(0, titleString.length() - 1);
               if (!titleAugmentation.endsWith("*")) {
                   titleAugmentation += "*";
               }
               String frameTitle = titleAugmentation + "]";
               getViewerFrame().setTitle(frameTitle);
           }

           // don't forget to update the state of the document.
           ((SignableDocument) document).setSaved(false);
           ((SignableDocument) document).setDisplayName(displayName);
       }
       catch (Exception e) {
           // On any failure the document is closed through the confirming closeDocument and the
           // exception is rethrown.
           closeDocument();
           throw e;
       }
       finally {
           setDisplayTool(1);
       }
   }
   
   public void saveFile() {
	   try {
		   File saveFile = selectSaveFile();
		   // A null file means the user cancelled, and nothing is written.
		   if (saveFile != null) {
			   copyDocumentTo(saveFile);
			   if (getViewerFrame() != null) {
				   String displayMessage = MessageBundle.getString(
						   "viewer.window.title.open.default",
						   saveFile.getAbsolutePath());
				   getViewerFrame().setTitle(displayMessage);
			   }
			   ((SignableDocument) document).setSaved(true);
			   ((SignableDocument) document).setDisplayName(saveFile.getName());
		   }
       } catch (Exception e) {
			ErrorDialogs.showError(e, this.getViewerFrame(), true,
					"digiSigner.dialog.saveFile.saveFileError.msg",
					new String[] {});
       }
   }
   
   private File selectSaveFile() {
	   boolean selectionValid = false;
	   File saveFile = null;
	   
	   // A fresh chooser is built on each pass. The loop ends only on cancel or on an accepted
	   // file.
	   while (true) {
	   	   JFileChooser saveFileChooser = new JFileChooser();
	   	   saveFileChooser.setDialogTitle(MessageBundle.getString("digiSigner.dialog.saveFile.title"));
	   	   
	   	   saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	   	   saveFileChooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());        
	   	   if (ViewModel.getDefaultFilePath() != null) {
	   		   saveFileChooser.setCurrentDirectory(new File(ViewModel.getDefaultFilePath()));
	   	   }
	   	   /* Propose the suggested path as the default save value */
	   	   String proposedSaveFilePath = ((SignableDocument) document).getSuggestedPath(); 
	   	   if (proposedSaveFilePath != null && proposedSaveFilePath.length() > 0) {
	   		   saveFileChooser.setSelectedFile(new File(proposedSaveFilePath));	   		   
	   	   }
	
	   	   /* Show the dialog and obtain the selection option */
	           int selection = saveFileChooser.showSaveDialog(getViewerFrame());  
	           if (selection != JFileChooser.APPROVE_OPTION) {
	           		return null;	        	   
	           }
	           
	           saveFile = saveFileChooser.getSelectedFile();
	           String extension = FileExtensionUtils.getExtension(saveFile);
	           // With no extension ".pdf" is appended, so "out" becomes "out.pdf". Any other
	           // extension, compared case-sensitively, shows a message and asks again.
	           if (extension == null) {
	        	   saveFile = new File(saveFile.getAbsolutePath() + ".pdf");
	           } else if (!extension.equals("pdf")) {
	           		MessageBundle.showMessage(getViewerFrame(), 
	               			"digiSigner.dialog.saveFile.extensionError.title",
	               			"digiSigner.dialog.saveFile.extensionError.msg", saveFile.getName());
	           		continue;
	           } 
	           
	           if (!saveFile.exists()) {
	           		selectionValid = true;
	           } else {
	           	   String title = MessageBundle.getString("digiSigner.dialog.saveFile.fileExists.title");
	        	   String message = MessageBundle.getString("digiSigner.dialog.saveFile.fileExists.confirmation.msg");
		           	   
	        	   int result = JOptionPane.showConfirmDialog(getViewerFrame(), message, title, JOptionPane.YES_NO_OPTION);
		           // Only NO rejects, so closing the confirm dialog counts as permission to
		           // overwrite.
		           selectionValid = (result != JOptionPane.NO_OPTION);
	           }
	           
	           if (selectionValid) {
	        	   /* Record the default save file and break out of the loop */
	        	   ViewModel.setDefaultFilePath(saveFile.getAbsolutePath());
	        	   return saveFile;
	           }
	   }
   }
   
   protected final void copyDocumentTo(File destination) throws IOException {
	   
		String sourceLocation = document.getDocumentLocation();
		File source = new File(sourceLocation);
			
		/* Don't destroy the only copy! */
		if (destination.exists()) {
		   if (source.equals(destination)) {
			   return;
		   }
			
		   destination.delete();
		}
		   
		copyFile(source, destination);
   }
	
   private static void copyFile(File src, File dst) throws IOException {
	   FileChannel inChannel = new FileInputStream(src).getChannel();
	   FileChannel outChannel = null;
	   try {
		   outChannel = new FileOutputStream(dst).getChannel();
		   /*
		    * transfer in chunks of 64Mb - 32Kb
		    */
		   int maxCount = (64 * 1024 * 1024) - (32 * 1024);
		   long size = inChannel.size();
		   long position = 0;
		   while (position < size) {
			   position += inChannel.transferTo(position, maxCount, outChannel);
		   }
	   } finally {
		   inChannel.close();
		   if (outChannel != null) {
			   outChannel.close();
		   }
	   }
   }
   
   /**
    * Closes the window once the document may be closed.
    */
   public void windowClosing(WindowEvent windowEvent) {
	   
       // make sure the document may be closed.
       boolean isConfirmed = confirmCloseDocument();
       
       // The window closes only after confirmation; on refusal it stays open.
       if (isConfirmed) {
           super.windowClosing(windowEvent);
       }
   }
   
   public void closeDocument() {
       boolean isConfirmed = confirmCloseDocument();
       
       if (isConfirmed) {
           super.closeDocument();
           clearValidationCache();
       }
   }

   public void exit() {
       CloseAllWindowsTask task = new CloseAllWindowsTask(this);
       SwingUtilities.invokeLater(task);
   }
   
   final boolean confirmCloseDocument() {
       // The close is allowed without a prompt when there is no document, when it is unchanged, or
       // when it is saved.
       if (document == null) {
           return true;
       }
       
       SignableDocument sdoc = (SignableDocument) document;
       
       /* No changes have been made to the document */
       if (sdoc.isUnchanged()) {
           return true;
       }
       
       /* The document has been saved */
       if (sdoc.isSaved()) {
           return true;
       }
       
       boolean allowed = false;
       String title = MessageBundle.getString("digiSigner.dialog.closeDocument.title");
       String message = MessageBundle.getString("digiSigner.dialog.closeDocument.confirmation.msg", 
			sdoc.getDisplayName());

       int result = JOptionPane.showConfirmDialog(this.getViewerFrame(), 
	            	message, title, JOptionPane.YES_NO_CANCEL_OPTION 
	            );
	    // YES allows the close only if the save really happened, so cancelling the save chooser
	    // keeps the document open. CANCEL or closing the dialog refuses.
	    if (result == JOptionPane.YES_OPTION) {
	        this.saveFile();
	        allowed = sdoc.isSaved();
	    } else if (result == JOptionPane.NO_OPTION) {
	    	allowed = true;	    	
	    }
       
       if (allowed) {
           // The document is marked closable only when the close is allowed.
           sdoc.setClosable(true);
       }
       
       return allowed;
   }
    
    public final SignableDocument getSignableDocument() {
    	return (SignableDocument) document;
    }

	public final SignatureCache getValidationCache() {
		return validationCache;
	}

	/**
	 * Asks the page component at the given index to refresh.
	 */
	public final void refreshPage(int pageIndex) {
	      DocumentView documentView = getDocumentViewController().getDocumentView();
	      DocumentViewModel viewModel = documentView.getViewModel();

	      List pageComponents = viewModel.getPageComponents();
	      // pageIndex is a zero-based index into the page component list; an out-of-range index
	      // throws.
	      PageComponent pageComponent = (PageComponent) pageComponents.get(pageIndex);
	      pageComponent.refresh();	
	}
	
	public void showAboutDialog() {
		AboutBox aboutDialog = new AboutBox(getViewerFrame());
		aboutDialog.setVisible(true);
	}
	
	public final boolean isSigningAllowed() {
		// Needs an open document. A certified no-changes document refuses and queues the notice on
		// the event queue.
		CertificationLevelEnum level = ((SignableDocument) document).getCertificationLevel();
		boolean allowed = true;
		if (level == CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED) {
			allowed = false;
			CertifiedNoticeTask certifiedNoticeTask = new CertifiedNoticeTask(this);
			SwingUtilities.invokeLater(certifiedNoticeTask);		
		}
		return allowed;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Runs the signature task for the current document in a progress dialog.
	 */
	void startSignatureTask() {
		try {
			SignableDocument signableDocument = (SignableDocument) document;
			File pdfFile = signableDocument.getFile();
			String documentLocation = signableDocument.getFileName();
			List signatureCertificates = ApplicationState.getInstance().getSignatureCertificates();

			SignatureTask task = new SignatureTask(this, pdfFile, documentLocation, signatureCertificates);
			ProgressDialog progressDialog = new ProgressDialog(getViewerFrame(), task);
			progressDialog.start();
		} catch (Exception e) {
			ErrorDialogs.showError(e, this.getViewerFrame(), true,
					"digiSigner.dialog.signatureData.signatureValidationError.msg", new String[] {});
		}
	}

	/**
	 * Shows the utility pane with the signature panel selected.
	 */
	void showSignaturePanel() {
		if (utilityTabbedPane != null && signaturePanel != null) {
			setUtilityPaneVisible(true);
			// The pane's visibility is checked again after the request, and focus is only moved if
			// it is shown.
			if (isUtilityPaneVisible()) {
				if (utilityTabbedPane.getSelectedComponent() != signaturePanel) {
					safelySelectUtilityPanel(signaturePanel);
				}
				signaturePanel.requestFocus();
			}
		}
	}
}

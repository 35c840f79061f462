/*
 * Lets Swing components accept image files dragged in from the desktop. The static register and
 * unregister methods walk a component tree and attach or detach a DropTarget bound to one shared
 * listener instance, marked by its OVFlavorMap. Drags pass only while the drag-and-drop feature is
 * on. A drop is taken only as a Java file list, and every file is checked against the
 * feature-enabled image types. The whole list goes to the add-images action only if none fails;
 * otherwise an error message names the problem.
 */
package com.dranora.ortho.env;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.Series;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class DropImageReceiver implements DropTargetListener {

	/**
	 * Recurses through children before the parent, removing the shared listener and detaching each
	 * DropTarget that this class attached.
	 */
	public static void unregisterComponents(Component comp) {
		if (comp instanceof Container) {
			Container curr = (Container) comp;
			int count = curr.getComponentCount();
			for (int compN = 0; compN < count; compN++) {
				Component child = curr.getComponent(compN);
				unregisterComponents(child);
			}
		}

		unregisterComponent(comp);
	}

	private static void unregisterComponent(Component comp) {
		DropTarget curr = comp.getDropTarget();
		if (curr != null) {
			curr.removeDropTargetListener(mReceiver);
			// The OVFlavorMap marks targets made by registerComponent; targets made elsewhere only
			// lose the shared listener and stay attached.
			if (curr.getFlavorMap() instanceof OVFlavorMap) {
				comp.setDropTarget(null);
			}
		}
	}

	public static void registerComponents(Component comp) {
		if (comp instanceof Container) {
			Container curr = (Container) comp;
			int count = curr.getComponentCount();
			for (int compN = 0; compN < count; compN++) {
				Component child = curr.getComponent(compN);
				registerComponents(child);
			}
		}

		registerComponent(comp);
	}

	private static void registerComponent(Component comp) {
		DropTarget curr = comp.getDropTarget();
		// Components that already have a drop target are left as they are; the DropTarget
		// constructor attaches the new target to comp itself.
		if (curr == null) {
			DropTarget targ = new DropTarget(comp, mReceiver);
			targ.setFlavorMap(new OVFlavorMap());
		}
	}

	public void dragEnter(DropTargetDragEvent evt) {
		if (!isDragAcceptable(evt)) {
			evt.rejectDrag();
		}
	}

	public void dragExit(DropTargetEvent evt) {
	}

	public void dragOver(DropTargetDragEvent evt) {
	}

	public void dropActionChanged(DropTargetDragEvent evt) {
		if (!isDragAcceptable(evt)) {
			evt.rejectDrag();
		}
	}

	public void drop(DropTargetDropEvent evt) {
		// Stays false unless the file list was read and every entry passed, which decides whether
		// an error message follows dropComplete.
		boolean allAccepted = false;
		if (!isDropAcceptable(evt)) {
			evt.rejectDrop();
			OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("Only_supported_image"),
					JOptionPane.ERROR_MESSAGE);
		} else {
			evt.acceptDrop(DnDConstants.ACTION_COPY);

			Transferable data = evt.getTransferable();
			boolean foundFolders = false;
			boolean foundBadFiles = false;

			if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				try {
					List files = (List) data.getTransferData(DataFlavor.javaFileListFlavor);

					allAccepted = true;
					// iterate through list of dropped files
					for (Iterator i = files.iterator(); i.hasNext();) {
						File file = (File) i.next();
						// One directory or disallowed file marks the whole drop as rejected; the
						// loop still runs to the end so both flags can be set.
						if (file.isDirectory()) {
							foundFolders = true;
							allAccepted = false;
						} else if (!isImageFileTypePermitted(file)) {
							foundBadFiles = true;
							allAccepted = false;
						}
					}

					if (allAccepted) {
						// Only add as images all dropped files if no
						// bad files were dropped
						Environment.getActions().getAddImagesAction().setFiles(files);
						Environment.getActions().getAddImagesAction().doIt();
					}
				} catch (IOException ex) {
					Log.reportException(ex);
				} catch (UnsupportedFlavorException ex) {
					Log.reportException(ex);
				}
			}
			// Reported as complete even when nothing was added, since the drop was accepted above.
			evt.dropComplete(true);

			if (!allAccepted) {
				String msg;
				// A failure reading the transfer data leaves both flags false and falls through to
				// the generic image message.
				if (foundFolders && foundBadFiles) {
					msg = mResBundle.getString("Only_supported_image_no_folders");
				} else if (foundFolders) {
					msg = mResBundle.getString("No_folders");
				} else {
					msg = mResBundle.getString("Only_supported_image");
				}
				OVDialogs.showMessageDialog(MainFrame.getFrame(), msg, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private boolean isImageFileTypePermitted(File file) {
		boolean permittedType = false;
		try {
			RemoteResourceFile resource = new RemoteResourceFile(file);
			// JPEG, DICOM and BMP each need their own feature flag; TIFF is allowed only under the
			// debug archive flag.
			if ((OVFeatureManager.permitJPG() && resource.isJpeg())
					|| (OVFeatureManager.permitDicom() && resource.isDicom())
					|| (OVFeatureManager.permitBMP() && resource.isBmp())
					|| (OVFeatureManager.debugArchive() && resource.isTiff())) {
				permittedType = true;
			} else if (OVFeatureManager.archiveImages() && Series.getCurrentSeries().getEditingIdle()) {
				if ((OVFeatureManager.permitSave() && resource.isSave())
						|| (OVFeatureManager.permitCommit() && resource.isCommit())) {
					permittedType = true;
				}
			}
		} catch (MalformedURLException e) {
		}
		// A MalformedURLException while wrapping the file leaves this false.
		return permittedType;
	}

	private boolean isDragAcceptable(DropTargetDragEvent evt) {
		evt.getDropAction();

		return (OVFeatureManager.permitDragNDrop());
	}

	private boolean isDropAcceptable(DropTargetDropEvent evt) {
		evt.getDropAction();

		// A drop also needs the file-list flavor, which drop relies on when it reads the transfer
		// data.
		return ((OVFeatureManager.permitDragNDrop())
				&& evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
	}

	/**
	 * Delegates both lookups to the system default map; its type is what unregisterComponent
	 * checks for.
	 */
	public static class OVFlavorMap implements FlavorMap {
		public Map getFlavorsForNatives(String[] natives) {
			Map flavors = SystemFlavorMap.getDefaultFlavorMap().getFlavorsForNatives(natives);
			return flavors;
		}

		public Map getNativesForFlavors(DataFlavor[] flavors) {
			return SystemFlavorMap.getDefaultFlavorMap().getNativesForFlavors(flavors);
		}
	}

	/********** Data **********/

	private final static DropImageReceiver mReceiver = new DropImageReceiver();
	/**
	 * Supplies the error-message strings that drop shows.
	 */
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");

	private DropImageReceiver() {
		/* Single shared instance; use the static register methods */
	}
}

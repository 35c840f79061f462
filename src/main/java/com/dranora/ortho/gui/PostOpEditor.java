/*
 * Builds the post-operative editor: a titled tools panel holding a toolbar registered with
 * ToolBarSystem, a checkbox list of post-op tools (wizards), and a ScenarioPanel below it. The
 * checkbox list is rebuilt on every becomingVisible from the current series and view. The
 * ScenarioPanel observes the current series' measurements while the editor is visible and stops on
 * becomingInvisible or dispose. Each checkbox carries a ToolSelectionListener that finds or
 * creates the wizard with its tool id, puts a new wizard on the image pad as an overlay, and
 * toggles its visibility.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.postop.PostOpTools;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.toolbar.BasicViewToolBar;
import com.dranora.ortho.toolbar.PostopBarModel;
import com.dranora.ortho.toolbar.ToolBar;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PostOpEditor extends BasicViewEditor
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

	private JPanel mWizardListPanel;
	private ScenarioPanel mScenarioPanel;
	private BasicViewToolBar mPostOPToolBar;

	/**
	 * Initialisation failures are logged, not rethrown, so the editor can exist with null fields;
	 * dispose checks each field before releasing it.
	 */
	public PostOpEditor()
	{
		super(mResBundle.getString("Post_Operative"),
					8000, 4, 4, 12);
		try
		{
			initComponents();
			DropImageReceiver.registerComponents(this);
			setVisible(true);
		}
		catch (Exception e)
		{
			Log.reportException("Exception during PostOpEditor initialisation.", e);
		}
	}

	/**
	 * Unregisters the drop receiver, then stops observing before disposing the scenario panel, and
	 * removes the toolbar from ToolBarSystem before disposing it; the superclass is released last.
	 */
	public void dispose()
	{
		DropImageReceiver.unregisterComponents(this);

		if (mScenarioPanel != null)
		{
			Series.getCurrentSeries().getMeasurements().deleteObserver(mScenarioPanel);
			mScenarioPanel.dispose();
			mScenarioPanel = null;
		}

		if (mWizardListPanel != null)
		{
			mWizardListPanel.removeAll();
			mWizardListPanel = null;
		}

		if (mPostOPToolBar != null)
		{
			ToolBarSystem.removeToolBar(mPostOPToolBar);
			mPostOPToolBar.dispose();
			mPostOPToolBar = null;
		}

		super.dispose();
	}

	/**
	 * The tool list is rebuilt on every call so its checkboxes match the current series' procedure
	 * and wizards; a read-only series disables the toolbar.
	 */
	public void becomingVisible()
	{
		super.becomingVisible();

		boolean allowChanges = (!Series.getCurrentSeries().getReadOnly());

		if (mWizardListPanel != null)
		{
			mWizardListPanel.removeAll();
			mWizardListPanel.add(makeToolsList());
		}
		if (mScenarioPanel != null)
		{
			// Paired with the deleteObserver in becomingInvisible, so the panel only receives
			// measurement updates while this editor is shown.
			Series.getCurrentSeries().getMeasurements().addObserver(mScenarioPanel);
			mScenarioPanel.becomingVisible();
		}
		mPostOPToolBar.setEnabled(allowChanges);
	} // becomingVisible()

	/**
	 * The active tool is reset only when it belongs to the post-op toolbar, so a tool chosen from
	 * another toolbar stays active.
	 */
	public void becomingInvisible()
	{
		ToolBar toolbar = ToolBarSystem.getCurrentToolBar();
		if (toolbar.equals(mPostOPToolBar))
		{
			ToolBarSystem.resetTool();
		}

		if (mScenarioPanel != null)
		{
			Series.getCurrentSeries().getMeasurements().deleteObserver(mScenarioPanel);
			mScenarioPanel.becomingInvisible();
		}

		super.becomingInvisible();
	} // becomingInvisible()

	/**
	 * "finished" and "examination" are ignored, "export" goes to the shared export post-op action,
	 * and any other command falls through with no effect.
	 */
	public void defaultButtonAction(ActionEvent e)
	{
		String srcCmd = e.getActionCommand();
		if ((srcCmd.equalsIgnoreCase("finished")) || (srcCmd.equalsIgnoreCase("examination")))
		{
			return;
		}
		else if (srcCmd.equalsIgnoreCase("export"))
		{
			Environment.getActions().getExportPostOpAction().actionPerformed(e);
			return;
		}
	}

	private void initComponents() throws Exception
  {
		JPanel postopToolsPanel = new JPanel();
		postopToolsPanel.setLayout(new BorderLayout());
		postopToolsPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("PostOp_Tools")));
		postopToolsPanel.addMouseListener(HelpSystem.getHelpSystem().
			makeHelpListener(8001));

		// The bar model name is keyed by the current X-ray's file name, giving "postopTools_"
		// followed by that name.
		mPostOPToolBar = new BasicViewToolBar(
			new PostopBarModel("postopTools_" + getView().getXRay().getFileName()));
		ToolBarSystem.addToolBar(mPostOPToolBar);
		postopToolsPanel.add(mPostOPToolBar, BorderLayout.NORTH);
		mWizardListPanel = new JPanel(new BorderLayout());
		postopToolsPanel.add(mWizardListPanel, BorderLayout.CENTER);

		mScenarioPanel = new ScenarioPanel();

		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		main.add(postopToolsPanel, BorderLayout.NORTH);
		main.add(mScenarioPanel, BorderLayout.CENTER);

		// Called after mScenarioPanel is assigned so the override below also recolours that panel.
		refreshColors();
		setContents(main, HelpSystem.getHelpSystem().makeHelpListener(8100));
	} // initComponents

	protected void refreshColors()
	{
		if (mScenarioPanel != null)
		{
			mScenarioPanel.refreshColors();
		}

		super.refreshColors();
	}

	/**
	 * Takes the procedure from the first prosthesis set only; opName stays null when there is none
	 * or it is NOT_SET. A read-only series lists the view's existing wizards; otherwise the tools
	 * PostOpTools offers for the procedure and X-ray view are listed. With no current view the
	 * panel comes back empty.
	 */
	private JPanel makeToolsList()
	{
		int id;
		String name;
		JPanel holder = new JPanel();
		holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));

		// Find the name of this Operation (if possible)
		Procedure defaultProcedure = Procedure.NOT_SET;
		Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
		if (prosthesisSetIterator.hasNext())
		{
			defaultProcedure = ((ProsthesisSet)prosthesisSetIterator.next()).getUserSelection().getProcedure();
		}
		String opName = null;
		if (defaultProcedure != Procedure.NOT_SET)
		{
			opName = defaultProcedure.getI18NName();
		}

		TemplatingView currView = Environment.getCurrentView();
		if (currView != null)
		{
			if (Series.getCurrentSeries().getReadOnly())
			{
				Iterator i = mView.getWizardIterator();
				while (i.hasNext())
				{
					ProsthesisWizard wiz = (ProsthesisWizard) i.next();
					id = wiz.getID();
					name = wiz.getDisplayName();

					JCheckBox b = new JCheckBox(name, wiz.getVisible());
					b.setPreferredSize(new HDimension(150, 20));
					b.addActionListener(new ToolSelectionListener(opName, id, this));
					b.addMouseListener(HelpSystem.getHelpSystem().
						makeHelpListener(8100));
					holder.add(b);
				}
			}
			else
			{
				XrayView xrayView = currView.getCurrentXrayView();

				PostOpTools availTools = PostOpTools.getPostOpTools();

				boolean toolVis;
				// getNextToolID takes no previous id, so the iteration position is held by the
				// PostOpTools instance; -1 ends the list.
				for (id = availTools.getFirstToolID(opName, xrayView);
				     id != -1;
				     id = availTools.getNextToolID(opName, xrayView))
				{
					toolVis = false;
					// A tool with no wizard yet starts unchecked; otherwise the first wizard with
					// the same id gives the checked state.
					Iterator i = mView.getWizardIterator();
					while (i.hasNext())
					{
						ProsthesisWizard wiz = (ProsthesisWizard) i.next();
						if (wiz.getID() == id)
						{
							toolVis = wiz.getVisible();
							break;
						}
					}

					JCheckBox b = new JCheckBox(availTools.getDisplayString(id), toolVis);
					b.setPreferredSize(new HDimension(150, 20));
					b.addActionListener(new ToolSelectionListener(opName, id, this));
					b.addMouseListener(HelpSystem.getHelpSystem().
						makeHelpListener(8000));
					holder.add(b);
				}
			}
		}
		return holder;
	}

	/**
	 * Captures the procedure name and tool id when the checkbox is built, so a later click acts on
	 * that tool even after the list is rebuilt.
	 */
	protected static class ToolSelectionListener implements ActionListener
	{
		private String mOpName;
		private int mToolID;
		private PostOpEditor mParentPostOpEditor;

		public ToolSelectionListener(String opName, int toolID, PostOpEditor postOpEditor)
		{
			mOpName = opName;
			mToolID = toolID;
			mParentPostOpEditor = postOpEditor;
		} // Constructor

		public void actionPerformed(ActionEvent e)
		{
			boolean newTool = false;

			ProsthesisWizard selectedTool = null;
			Iterator i = mParentPostOpEditor.getView().getWizardIterator();
			while (i.hasNext())
			{
				ProsthesisWizard wiz = (ProsthesisWizard) i.next();
				if (wiz.getID() == mToolID)
				{
					selectedTool = wiz;
					break;
				}
			}
			ImageDrawPad pad = mParentPostOpEditor.getView().getXRayFrame().getImagePad();

			// With no wizard for this id yet, PostOpTools is asked to create one with laterality
			// NEEDS_FIXED, and it is added to the view only if creation returned one.
			if (selectedTool == null)
			{
				PostOpTools tools = PostOpTools.getPostOpTools();
				selectedTool = tools.getPostOpTool(mParentPostOpEditor.getView(),
					mOpName, mToolID, MeasurementLaterality.NEEDS_FIXED, pad);
				if (selectedTool != null)
				{
					mParentPostOpEditor.getView().addWizard(selectedTool);
				}
				newTool = true;
			}
			else
			{
				// An existing wizard is rebound to the current image pad before being shown or
				// hidden.
				selectedTool.setDrawingEnvironment(pad);
				newTool = false;
			}

			if (selectedTool != null)
			{
				if (((JCheckBox) e.getSource()).isSelected())
				{
					selectedTool.setVisible(true);
					// The overlay is added only on first creation; later toggles just change
					// visibility, so the same wizard is not added to the pad twice.
					if (newTool)
					{
						pad.addOverlay(4, selectedTool);
					}
					ToolBarSystem.resetTool();
				}
				else
				{
					selectedTool.setVisible(false);
				}

				pad.getContentsPanel().repaint();
			}
		} // actionPerformed
	} // inner class ToolSelectionListener
} // class PostOpEditor

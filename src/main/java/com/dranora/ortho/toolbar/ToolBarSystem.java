package com.dranora.ortho.toolbar;

import com.dranora.ortho.toolbar.groups.ToolGroup;
import com.dranora.ortho.toolbar.tools.ToolItem;

import java.util.Iterator;
import java.util.Vector;

/**
 * The ToolBarSystem provides the ability to manage multiple toolbars containing a series of tools. Its main
 * goal is to simply switch between various toolbars.
 * <p>
 * In addition, ToolBarSystem can check all the toolbars for a given ID in order to select a specific tool. This
 * is useful when keyboard shortcuts are used to select a tool.
 */
public class ToolBarSystem {
  /**
   * The main model and toolbar are created at class load, so a current model exists before any
   * toolbar is added.
   */
  public static final ToolBarModel MAIN_TOOL_MODEL   = new MainToolBarModel("mainTools");
  public static final ToolBar      MAIN_TOOLBAR      = new MainToolBar(MAIN_TOOL_MODEL);

  /**
   * Toolbars in registration order. Every search below walks this list from the front, so on
   * duplicate IDs the earlier toolbar wins, except getToolBarModel, where the later one wins.
   */
  private static final Vector      mToolbar          = new Vector();


  /**
   * Never null unless set so from outside. removeToolBar falls back to the main model when the
   * removed toolbar owned the current one.
   */
  private static ToolBarModel      mCurrentModel     = MAIN_TOOL_MODEL;

  /**
   * -1 means no temporary selection is pending. Any other value is the tool ID that revertTool
   * goes back to.
   */
  private static int               mTemporaryTool    = -1;
  /**
   * Holds the model ID that mTemporaryTool belongs to. It is only meaningful while mTemporaryTool
   * is not -1.
   */
  private static String            mTemporaryModel   = MAIN_TOOL_MODEL.getModelID();

  static {
    // The main toolbar is registered first, so it takes priority in every first-match search.
    mToolbar.add(MAIN_TOOLBAR);
  }

  /**
   * Creates a tool bar system, selecting tool 0 of the main tool bar model.
   */
  public ToolBarSystem() {
    // This writes static state, so every new instance resets the selection to tool 0 of the main
    // model.
    setCurrentToolID(MAIN_TOOL_MODEL, 0, false);
  }

  /**
   * Gets the tool item with the specified ID, from the current tool model.
   * 
   * @param toolID
   *          the id of the tool
   * @return a tool or null if not found
   */
  public static ToolItem getTool(int toolID) {
    return getTool( getCurrentToolBarModel().getModelID(), toolID );
  }
  
  /**
   * Gets the tool item with the specified ID, from the toolbar specified with
   * the barID. If not found there, all other toolbars are searched.
   * 
   * @param barID
   *          the id that identifies the toolbar
   * @param toolID
   *          the id that identifies a tool
   * @return a tool or null if not found
   */
  public static ToolItem getTool(String barID, int toolID) {
    // The search has two passes. The first looks only at models whose ID equals barID, ignoring
    // case. The second takes the first model that knows toolID at all. An unknown barID therefore
    // still finds the tool elsewhere.
    ToolItem foundTool = null;
    Iterator it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      ToolBarModel model = toolbar.getModel();
      if ((model != null) && (model.getModelID().equalsIgnoreCase(barID))) {
        ToolItem currentTool = model.getTool(toolID);
        if (currentTool != null) {
          foundTool = currentTool;
          break;
        }
      }
    }
    if (foundTool == null) {
      it = mToolbar.iterator();
      while (it.hasNext()) {
        ToolBar toolbar = (ToolBar) it.next();
        ToolBarModel model = toolbar.getModel();
        if (model != null) {
          ToolItem currentTool = model.getTool(toolID);
          if (currentTool != null) {
            foundTool = currentTool;
            break;
          }
        }
      }
    }
    return foundTool;
  }

  /**
   * Sets the current group of the current tool bar model.
   * 
   * @param groupID
   *          the group to set to.
   * @return true if the group was found and selected, false otherwise.
   */
  public static boolean setCurrentGroup(int groupID) {
    return setCurrentGroup(getCurrentToolBarModel(), groupID, false);
  }

  /**
   * Sets the current group of the given model barID.
   * 
   * @param groupID
   *          the group to set to
   * @param barID
   *          the id of the tool bar model
   * @return true if the group was found and set; false otherwise
   */
  public static boolean setCurrentGroup(String barID, int groupID) {
    boolean found = false;
    ToolBarModel model = getToolBarModel(barID);
    if (model != null) {
      found = setCurrentGroup(model, groupID, false);
    }
    return found;
  }

  /**
   * Sets the current group of the current tool bar model.
   * 
   * @param groupID
   *          the group to set to.
   * @param temporarySet
   *          whether the group is set only temporarily.
   * @return true if the group was found and selected, false otherwise.
   */
  public static boolean setCurrentGroup(int groupID, boolean temporarySet) {
    return setCurrentGroup(getCurrentToolBarModel(), groupID, temporarySet);
  }

  /**
   * Sets the current group in either the given toolbar model, or another
   * toolbar model, if not found in the former.
   * 
   * @param toolbarmodel
   *          the model to set
   * @param groupID
   *          the group to set to
   * @param temporarySet
   *          whether the group is set only temporarily
   * @return true if the group exists in the toolbarmodel or any other
   *         toolbarmodel, false otherwise
   */
  public static boolean setCurrentGroup(ToolBarModel toolbarmodel, int groupID, boolean temporarySet) {
    boolean found = false;
    // When the given model accepts the group, mCurrentModel is left unchanged, even if that model
    // is not current.
    if (toolbarmodel.setCurrentGroup(groupID, temporarySet)) {
      found = true;
    }
    if (!found) {
      // Fallback: the first other model that accepts the group becomes the current model.
      Iterator it = mToolbar.iterator();
      while (it.hasNext()) {
        ToolBar toolbar = (ToolBar) it.next();
        ToolBarModel model = toolbar.getModel();
        if ((model != null) && (model.setCurrentGroup(groupID, temporarySet))) {
          mCurrentModel = model;
          found = true;
          break;
        }
      }
    }
    return found;
  }

  /**
   * Sets the given tool as the selected tool in the current tool bar model.
   * 
   * @param tool
   *          the tool to set
   * @return true if the tool was selected (if it exists in the current tool
   *         model); false otherwise
   */
  public static boolean setCurrentTool(ToolItem tool) {
    return setCurrentTool(getCurrentToolBarModel(), tool, false);
  }

  /**
   * Sets the given tool as the selected tool in the given tool bar model.
   * 
   * @param bar
   *          the tool bar model to select the tool in
   * @param tool
   *          the tool to select
   * @return true if the tool was selected (if it exists in the tool bar model);
   *         false otherwise
   */
  public static boolean setCurrentTool(ToolBarModel bar, ToolItem tool) {
    return setCurrentTool(bar, tool, false);
  }

  /**
   * Sets the given tool as the selected tool in the given tool bar model.
   * 
   * @param barmodel
   *          the tool bar model to select the tool in
   * @param tool
   *          the tool to select
   * @param temporarySet
   *          whether the tool is set only temporarily.
   * @return true if the tool was selected (if it exists in the tool bar model);
   *         false otherwise
   */
  public static boolean setCurrentTool(ToolBarModel barmodel, ToolItem tool, boolean temporarySet) {
    boolean found = false;
    // The previous tool is captured before deselection, so it can be reselected on failure.
    ToolItem currentTool = getCurrentTool();
    if (barmodel != null) {
      // All models are deselected before trying the new tool, so at most one model ends up with a
      // selection.
      Iterator it = mToolbar.iterator();
      while (it.hasNext()) {
        ToolBar toolbar = (ToolBar) it.next();
        ToolBarModel model = toolbar.getModel();
        if (model != null) {
          model.unselectALL();
        }
      }
      // tool must not be null here. Its ID is read without a check.
      if (barmodel.setCurrentToolID(tool.getID(), temporarySet)) {
        mCurrentModel = barmodel;
        found = true;
      }
    } else {
      // Search through all the tool bars.
      Iterator it = mToolbar.iterator();
      while (it.hasNext()) {
        ToolBar toolbar = (ToolBar) it.next();
        ToolBarModel model = toolbar.getModel();
        if (model.setCurrentToolID(tool.getID(), temporarySet)) {
          mCurrentModel = model;
          found = true;
          break;
        }
      }
      return found;
    }
    if (!found && (currentTool != null)) {
      // Reselects the previous tool in whatever model is current, because every model was
      // deselected above.
      setCurrentTool(currentTool);
    }
    return found;
  }

  /**
   * Attempts to shift the current tool in the current tool model to the tool
   * indicated with the toolID.
   * 
   * @param toolID
   *          the tool to find to change
   * @return true if the tool was changed; false otherwise
   */
  public static boolean setCurrentToolID(int toolID) {
    return setCurrentToolID(getCurrentToolBarModel(), toolID, false);
  }

  /**
   * Attempts to shift the current tool in the given model to the tool indicated
   * with the toolID.
   * 
   * @param toolbarModel
   *          the model to set the current tool in
   * @param toolID
   *          the tool to find to change
   * @param temporarySet
   *          if true the previous tool is remembered so it can be reverted to.
   * @return true if the tool was changed; false otherwise
   */
  public static boolean setCurrentToolID(ToolBarModel toolbarModel, int toolID, boolean temporarySet) {
    // If no tool is selected, currentTool is null. The later recovery call is then skipped.
    ToolItem currentTool = getCurrentTool();
    Iterator it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      ToolBarModel model = toolbar.getModel();
      if (model != null) {
        model.unselectALL();
      }
    }
    boolean found = false;
    // Only the first temporary selection in a row is recorded. For example, with tool 5 current,
    // temporary picks of 7 and then 9 still revert to 5. Any non-temporary selection discards the
    // saved tool.
    if (temporarySet && (mTemporaryTool == -1)) {
      // This assumes a tool is currently selected. A null current tool fails here.
      mTemporaryTool = currentTool.getID();
      mTemporaryModel = getCurrentToolBarModel().getModelID();
    } else if (!temporarySet) {
      mTemporaryTool = -1;
    }
    it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      ToolBarModel model = toolbar.getModel();
      // Models are compared by identity, so only the exact instance passed in is tried first.
      if ((model == toolbarModel) && (model.setCurrentToolID(toolID, temporarySet))) {
        mCurrentModel = model;
        found = true;
        break;
      }
    }
    if (!found) {
      // Fallback: any registered model that accepts toolID becomes current.
      it = mToolbar.iterator();
      while (it.hasNext()) {
        ToolBar toolbar = (ToolBar) it.next();
        ToolBarModel model = toolbar.getModel();
        if ((model != null) && (model.setCurrentToolID(toolID, temporarySet))) {
          mCurrentModel = model;
          found = true;
          break;
        }
      }
    }
    if (!found && (currentTool != null)) {
      setCurrentTool(currentTool);
    }
    return found;
  }

  /**
   * @return the currently selected tool
   */
  public static ToolItem getCurrentTool() {
    ToolItem item = null;
    ToolBarModel model = getCurrentToolBarModel();
    if (model != null) {
      item = model.getCurrentTool();
    }
    return item;
  }

  /**
   * @return the id of the currently selected tool.
   */
  public static int getCurrentToolID() {
    // Returns -1 when no tool is selected.
    int toolID = -1;
    ToolItem item = getCurrentTool();
    if (item != null) {
      toolID = item.getID();
    }
    return toolID;
  }

  /**
   * @return the current tool bar associated with the current tool bar model
   */
  public static ToolBar getCurrentToolBar() {
    ToolBar currentToolBar = null;
    ToolBarModel currentModel = getCurrentToolBarModel();
    Iterator it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      ToolBarModel model = toolbar.getModel();
      // Returns null when the current model belongs to no registered toolbar, for example after it
      // was removed.
      if ((model != null) && (model.equals(currentModel))) {
        currentToolBar = toolbar;
        break;
      }
    }
    return currentToolBar;
  }

  /**
   * Returns the current tool back to the saved tool. This is mainly used when
   * in temporary tool mode.
   */
  public static void revertTool() {
    if (mTemporaryTool != -1) {
      ToolBarModel model = getToolBarModel(mTemporaryModel);
      // Reverting is a non-temporary selection, so it also clears mTemporaryTool. A second revert
      // does nothing. The model lookup may return null, in which case the tool is looked up in any
      // model.
      setCurrentToolID(model, mTemporaryTool, false);
    }
  }

  /**
   * Adds the given tool bar.
   * 
   * @param toolBar
   *          the tool bar to add
   */
  public static void addToolBar(ToolBar toolBar) {
    mToolbar.add(toolBar);
  }

  /**
   * Removes the given tool bar.
   * 
   * @param toolBar
   *          the tool bar to remove.
   */
  public static void removeToolBar(ToolBar toolBar) {
    mToolbar.remove(toolBar);
    // Compares by identity. If the removed toolbar owned the current model, the selection falls
    // back to the main model.
    if (mCurrentModel == toolBar.getModel()) {
      mCurrentModel = MAIN_TOOL_MODEL;
    }
  }

  /**
   * Resets the current selected tool
   */
  public static void resetTool() {
    // Selects the selection group in the current model, or in the first other model that has it.
    setCurrentGroup(ToolGroup.SELECTION_GROUP);
  }

  /**
   * Resets all the tool bars
   */
  public static void resetToolbars() {
    Iterator it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      // Each toolbar is tidied before its model is reset.
      toolbar.tidy();
      ToolBarModel model = toolbar.getModel();
      if (model != null) {
        model.reset();
      }
    }
  }

  /**
   * @return the currently selected tool bar model
   */
  private static ToolBarModel getCurrentToolBarModel() {
    return mCurrentModel;
  }

  private static ToolBarModel getToolBarModel(String barID) {
    ToolBarModel foundModel = null;
    Iterator it = mToolbar.iterator();
    while (it.hasNext()) {
      ToolBar toolbar = (ToolBar) it.next();
      ToolBarModel model = toolbar.getModel();
      if (model != null) {
        // There is no break, so if several models share an ID, the last registered one is
        // returned. barID must not be null.
        if (barID.equalsIgnoreCase(model.getModelID())) {
          foundModel = model;
        }
      }
    }
    return foundModel;
  }

}

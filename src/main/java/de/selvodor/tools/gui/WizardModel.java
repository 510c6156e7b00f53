/*
 * Keeps wizard panel descriptors by id, the order in which their ids were registered, and the id
 * of the current panel. The current id only ever changes to a registered id.
 */
package de.selvodor.tools.gui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model for a corresponding wizard.
 */
public class WizardModel {
  private HashMap<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
  private ArrayList<Object> ids = new ArrayList<Object>();
  private Object currentId;

  public void registerPanel(WizardPanelDescriptor pDescriptor) {
    panels.put(pDescriptor.getPanelId(), pDescriptor);
    // Registering an id twice replaces its map entry but adds the id to the list again, so loops
    // over the ids visit it twice.
    ids.add(pDescriptor.getPanelId());
  }

  public WizardPanelDescriptor getPanelDescriptor(Object pKey) {
    return panels.get(pKey);
  }

  public ArrayList<Object> getPanelDescriptorIds() {
    // Returns the model's own list, so changes callers make to it change the model's order.
    return ids;
  }

  public void setCurrentPanelId(Object pKey) {
    // Unknown ids are ignored, keeping the previous current panel.
    if (panels.containsKey(pKey)) {
      currentId = pKey;
    }
  }

  public WizardPanelDescriptor getCurrentPanelDescriptor() {
    // Returns null until setCurrentPanelId has been called with a registered id.
    return (panels.get(currentId));
  }
}

/*
 * Describes one wizard page: its component, its id, the ids of the pages before and after it, and
 * the property elements used for help. Navigation forms a chain of ids, where null means there is
 * no neighbour and FINISH_ID as the next id marks the last page. Wizard calls the empty hook
 * methods around page changes and when fields are read or written. Subclasses override these
 * hooks, and updateNavDescriptors may change the back and next ids before the wizard refreshes its
 * buttons.
 */
package de.selvodor.tools.gui;

import java.awt.Component;

/**
 * Panel for wizard. Use to define a panel and additional behaviour based on
 * enter and left events for the panel.
 */
public class WizardPanelDescriptor {
  /**
   * Wizard checks next ids against this marker with equals before switching, so a page registered
   * under an equal id cannot be reached through Next.
   */
  public static final Object FINISH_ID = "Finish";
  private Component panel;
  private Object panelIdentifier;
  private Object nextPanelIdentifier;
  private Object backPanelIdentifier;
  private final Wizard wizard;
  private PropertyElement[] propertyElements;

  /**
   * Leaves the component and ids null; call set or the setters before registering, because Wizard
   * reads both the component and the id.
   */
  public WizardPanelDescriptor(Wizard pWizard) {
    wizard = pWizard;
  }

  public WizardPanelDescriptor(Wizard pWizard, Component component, Object pPanelIdentifier,
      Object backPanelIdentifier, Object nextPanelIdentifier) {
    wizard = pWizard;
    this.set(component, pPanelIdentifier, backPanelIdentifier, nextPanelIdentifier);
  }

  public final Component getPanelComponent() {
    return (panel);
  }

  public final void setPanelComponent(Component aPanel) {
    this.panel = aPanel;
  }

  public final Object getPanelId() {
    return panelIdentifier;
  }

  public final void setPanelId(Object panelIdentifier) {
    this.panelIdentifier = panelIdentifier;
  }

  public Object getNextPanelId() {
    return (nextPanelIdentifier);
  }

  public void setNextPanelId(Object nextPanelIdentifier) {
    this.nextPanelIdentifier = nextPanelIdentifier;
  }

  public Object getBackPanelId() {
    return (backPanelIdentifier);
  }

  public void setBackPanelId(Object backPanelIdentifier) {
    this.backPanelIdentifier = backPanelIdentifier;
  }

  public void set(Component pPanelComponent, Object pPanelIdentifier, Object pBackPanelIdentifier,
      Object pNextPanelIdentifier) {
    setPanelComponent(pPanelComponent);
    setPanelId(pPanelIdentifier);
    setBackPanelId(pBackPanelIdentifier);
    setNextPanelId(pNextPanelIdentifier);
  }

  public void aboutToHidePanel() {}

  public void aboutToDisplayPanel() {}

  public void displayingPanel() {
    update();
  }

  /**
   * updateNavDescriptors runs first so that the wizard's button states reflect any changed back or
   * next ids.
   */
  public void update() {
    updateNavDescriptors();
    wizard.update();
  }

  protected void updateNavDescriptors() {}

  protected Wizard getWizard() {
    return wizard;
  }

  public void setPropertyElements(PropertyElement[] pPropertyElements) {
    propertyElements = pPropertyElements;
  }

  /**
   * Returns null until setPropertyElements has been called.
   */
  public PropertyElement[] getAllPropertyElements() {
    return propertyElements;
  }

  public String getHelpHeadingKey() {
    // Uses the panel id text as the help heading key, and throws NullPointerException when no id
    // has been set.
    return panelIdentifier.toString();
  }

  public void readUIFieldsIntoProperties() {}

  public void updateUIFieldsBasedOnProperties() {}

}

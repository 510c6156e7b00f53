/*
 * Multi-page Swing dialog that shows registered panel descriptors as cards in a CardLayout and
 * moves between them through Back, Next and Cancel buttons. WizardModel stores the descriptors by
 * id along with the current id, and each descriptor names its back and next ids. A next id equal
 * to FINISH_ID turns Next into Finish, which ends the wizard via onOk. setCurrentPanelId drives
 * every page change: it notifies the old and new descriptors, flips the card and refreshes the
 * buttons. Reading and writing UI fields is delegated to each registered descriptor in
 * registration order.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.CollectionUtil;
import de.selvodor.tools.TextDocumentBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Core wizard for a Swing GUI. You can use the wizard within a JFrame or within
 * a JDialog container.
 */
public class Wizard extends PedJDialog {
  /**
   * FINISH has no button of its own, because Next takes over that role on the last panel.
   */
  public enum NavigationAction {
    BACK, NEXT, FINISH, CANCEL
  }

  private static final long serialVersionUID = 1L;
  private WizardModel wizardModel;
  private WizardController wizardController;
  private JPanel cardPanel;
  private CardLayout cardLayout;
  private JButton backButton;
  private JButton nextButton;

  public Wizard(ApplicationMainWindow pMainWindow, Frame owner, String title, String pHelpKey) {
    super(pMainWindow, owner);
    setTitle(title);
    init(pHelpKey);
  }

  public Wizard(ApplicationMainWindow pMainWindow, Dialog owner, String title, String pHelpKey) {
    super(pMainWindow, owner);
    setTitle(title);
    init(pHelpKey);
  }

  /**
   * Places the cards in the center and, along the bottom, a separator above a right-aligned button
   * row. The controller listens on Back, Next and Cancel, so clicks on those buttons go to it.
   */
  private void init(String pHelpKey) {
    wizardModel = new WizardModel();
    wizardController = new WizardController(this);
    // Create the layouts
    JPanel mainPanel = new JPanel();
    Box navPanel = new Box(BoxLayout.X_AXIS);
    cardPanel = new JPanel();
    cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
    cardLayout = new CardLayout();
    cardPanel.setLayout(cardLayout);

    // Create the navigation panel with the buttons
    backButton = getMainWindow().createButton("Dialog.Back");
    nextButton = getMainWindow().createButton("Dialog.Next");
    backButton.addActionListener(wizardController);
    nextButton.addActionListener(wizardController);
    getButtonCancel().addActionListener(wizardController);

    // Create a separator before the buttons
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(new JSeparator(), BorderLayout.NORTH);

    // Add the buttons
    navPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

    // The help button and its spacing appear only when a help key is given.
    if (!CollectionUtil.isNullOrEmpty(pHelpKey)) {
      navPanel.add(createHelpButton(pHelpKey));
      navPanel.add(Box.createHorizontalStrut(30));
    }
    navPanel.add(backButton);
    navPanel.add(Box.createHorizontalStrut(10));
    navPanel.add(nextButton);
    navPanel.add(Box.createHorizontalStrut(30));
    navPanel.add(getButtonCancel());
    mainPanel.add(navPanel, BorderLayout.EAST);
    setMinimumSizeTo(mainPanel);

    // Add the panels into the wizard frame
    this.getContentPane().add(mainPanel, BorderLayout.SOUTH);
    this.getContentPane().add(cardPanel, BorderLayout.CENTER);
  }

  public void registerWizardPanel(WizardPanelDescriptor descriptor) {
    // CardLayout requires a String constraint, so panel ids must be Strings here;
    // setCurrentPanelId later shows the card by key.toString(), which matches this name.
    cardPanel.add(descriptor.getPanelComponent(), descriptor.getPanelId());
    wizardModel.registerPanel(descriptor);
  }

  public WizardPanelDescriptor getPanelDescriptor(Object pKey) {
    return wizardModel.getPanelDescriptor(pKey);
  }

  void setBackButtonEnabled(boolean b) {
    backButton.setEnabled(b);
  }

  void setNextButtonEnabled(boolean b) {
    nextButton.setEnabled(b);
  }

  public ArrayList<Object> getPanelDescriptorIds() {
    return wizardModel.getPanelDescriptorIds();
  }

  @Override
  public void readUIFieldsIntoProperties() {
    // Visits the descriptors in registration order.
    for (Object key : getPanelDescriptorIds()) {
      wizardModel.getPanelDescriptor(key).readUIFieldsIntoProperties();
    }
  }

  @Override
  public void updateUIFieldsBasedOnProperties() {
    for (Object key : getPanelDescriptorIds()) {
      wizardModel.getPanelDescriptor(key).updateUIFieldsBasedOnProperties();
    }
  }

  public void buildHelpDocumentSections(TextDocumentBuilder pBuilder, int pIndent, boolean pFull) {
    // Iterates over an array copy of the id list, in registration order.
    Object[] ids = getPanelDescriptorIds().toArray(new Object[0]);
    for (Object id : ids) {
      buildHelpDocumentSection(pBuilder, pIndent, id, pFull);
    }
  }

  public void buildHelpDocumentSection(TextDocumentBuilder pBuilder, int pIndent, Object pId,
      boolean pFull) {
    WizardPanelDescriptor descriptor = getPanelDescriptor(pId);
    // An unregistered id leaves descriptor null, and this line then throws NullPointerException.
    getMainWindow().buildPropertyDescriptions(pBuilder, pIndent, descriptor.getHelpHeadingKey(),
        descriptor.getAllPropertyElements(), pFull);

  }

  public Object getCurrentPanelId() {
    WizardPanelDescriptor current = wizardModel.getCurrentPanelDescriptor();
    return null == current ? null : current.getPanelId();
  }

  /**
   * The order matters: the old panel is told it will hide before the model switches, then the new
   * panel is notified before and after its card is shown, and the buttons are refreshed last. An
   * unknown key leaves the model's current id unchanged, so the previous panel stays. With no
   * previous panel, or with a null key, the call throws NullPointerException.
   */
  public void setCurrentPanelId(Object key) {
    WizardPanelDescriptor oldPanel = wizardModel.getCurrentPanelDescriptor();
    if (oldPanel != null) {
      oldPanel.aboutToHidePanel();
    }
    wizardModel.setCurrentPanelId(key);
    wizardModel.getCurrentPanelDescriptor().aboutToDisplayPanel();
    cardLayout.show(cardPanel, key.toString());
    wizardModel.getCurrentPanelDescriptor().displayingPanel();
    // The default displayingPanel already refreshes the buttons through the descriptor; this call
    // keeps them current even when a subclass overrides displayingPanel.
    update();
  }

  public JButton getButton(NavigationAction pNavigationAction) {
    JButton result = null;
    switch (pNavigationAction) {
    case BACK:
      result = backButton;
      break;
    case NEXT:
      result = nextButton;
      break;
    case CANCEL:
      result = getButtonCancel();
      break;
    case FINISH:
      // Returns null because there is no separate Finish button.
      result = null;
      break;
    default:
      result = null;
      break;
    }
    return result;
  }

  protected void onNavigationAction(NavigationAction pAction) {
    switch (pAction) {
    case BACK:
      onBack();
      break;
    case NEXT:
      onNext();
      break;
    case CANCEL:
      onCancel();
      break;
    case FINISH:
      onFinish();
      break;
    default:
      break;
    }
  }

  private void onBack() {
    Object backPanelId = wizardModel.getCurrentPanelDescriptor().getBackPanelId();
    setCurrentPanelId(backPanelId);
  }

  protected void onNext() {
    Object nextId = wizardModel.getCurrentPanelDescriptor().getNextPanelId();
    // On the last panel, where the next id is FINISH_ID, Next completes the wizard instead of
    // switching cards.
    if (WizardPanelDescriptor.FINISH_ID.equals(nextId)) {
      onFinish();
    }
    else {
      setCurrentPanelId(nextId);
    }
  }

  private void onFinish() {
    onOk();
  }

  @Override
  public void enterDialog() {
    // Packing first sizes the dialog to the largest registered card, since CardLayout's preferred
    // size covers all of its components.
    pack();
    super.enterDialog();
  }

  /**
   * Button states come from the current descriptor: Back is enabled only when a back id exists,
   * and Next reads Finish when the next id is FINISH_ID and is disabled when the next id is null.
   * Example: back=null with next="p2" gives a disabled Back and an enabled Next labelled Next.
   */
  public void update() {
    // back button may not be available on some panels
    if (null == wizardModel.getCurrentPanelDescriptor().getBackPanelId()) {
      backButton.setEnabled(false);
    }
    else {
      backButton.setEnabled(true);
    }
    // show the next button as Finish on the last panel
    Object nextId = wizardModel.getCurrentPanelDescriptor().getNextPanelId();
    String nextButtonTextKey;
    if (WizardPanelDescriptor.FINISH_ID.equals(nextId)) {
      nextButtonTextKey = "Dialog.Finish";
      nextButton.setEnabled(true);
    }
    else if (null == nextId) {
      nextButtonTextKey = "Dialog.Next";
      nextButton.setEnabled(false);
    }
    else {
      nextButtonTextKey = "Dialog.Next";
      nextButton.setEnabled(true);
    }
    nextButton.setText(getMessages().getText(nextButtonTextKey));
  }

}

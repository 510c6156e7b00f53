/*
 * Base Swing main window for an application: it builds localized buttons, labels, combo boxes,
 * menus and actions from the environment's Messages, and routes every action event through
 * pedAbstractActionPerformed. Actions placed in menus through createActionItem or
 * createRadioButtonActionItem are recorded in allActions, so switchLocale can first change the
 * Messages locale, then re-read those actions' texts and walk the menu bar to relabel menus by
 * their stored key names. Help output runs through the subclass's buildHelpDocument, which can use
 * the helpers here to turn menus, property elements and keyboard inputs into TextTree sections of
 * a TextDocumentBuilder, shown in a dialog or written to one file per locale. pauseBegin and
 * pauseEnd bracket modal dialogs, while pauseOrResumeRun owns an optional worker thread under the
 * window's lock.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.Assert;
import de.selvodor.tools.CollectionUtil;
import de.selvodor.tools.FinishableThread;
import de.selvodor.tools.I18NStringWithFillIns;
import de.selvodor.tools.LocalizedString;
import de.selvodor.tools.Messages;
import de.selvodor.tools.Messages.I18NedOrNot;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.ResourceFinder.Folder;
import de.selvodor.tools.TextDocumentBuilder;
import de.selvodor.tools.TextDocumentType;
import de.selvodor.tools.TextFormatter;
import de.selvodor.tools.TextFormatter.ColumnInfo;
import de.selvodor.tools.TextFormatter.TableCellInfo;
import de.selvodor.tools.TextFormatter.TableInfo;
import de.selvodor.tools.TextTree;
import de.selvodor.tools.TextTreeNodeType;
import de.selvodor.tools.log.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract because subclasses must supply buildHelpDocument; the three KeyListener handlers are
 * empty here.
 */
public abstract class ApplicationMainWindow extends JFrame implements KeyListener
{ private static final long serialVersionUID = 1L;
  
  /**
   * Static, so every window instance logs through this one logger, and each constructor call sets
   * its level again.
   */
  protected static final Logger logger = Logger.getRootLogger();

  protected Action quitAction;
  protected Action helpAction;
  protected Action aboutAction;
  /**
   * One action per locale reported by Messages; stays null when there are no Messages or no locale
   * list, which createLocalesMenu and switchLocale both check.
   */
  protected SwitchLocaleAction[] switchLocaleActions;
  /**
   * Filled only by createActionItem and createRadioButtonActionItem; switchLocale re-localizes
   * only the PedActions in this list, so an action put into the UI by other means keeps its old
   * texts.
   */
  protected List<Action> allActions = new ArrayList<Action>();
  /**
   * Set by addLAFMenuItems together with lafActions; index i in both arrays refers to the same
   * installed look and feel, which actualizeLAFRadioButtons relies on.
   */
  protected UIManager.LookAndFeelInfo[] lookAndFeelInfos;
  protected Action lafCrossPlatformAction;
  protected LAFAction lafSystemAction;
  protected LAFAction[] lafActions;
  protected StartNewGameAction startNewGameAction;
  protected ExitGameAction exitGameAction;
  /**
   * Both items stay null until createLAFMenu has run, and actualizeLAFRadioButtons dereferences
   * them.
   */
  protected JRadioButtonMenuItem miLAFCrossPlatform;
  protected JRadioButtonMenuItem miLAFSystem;
  private ApplicationEnvironment appEnv;

  /**
   * Empty arrays handed to List.toArray only to get arrays of the right element type back.
   */
  protected static final ColumnInfo[] CI_TEMPLATE = { };
  protected static final TableCellInfo[] TCI_TEMPLATE = { };
  protected static final String[] STR_TEMPLATE = { };

  /**
   * Run state kept by pauseOrResumeRun and read through isRunningRun; isRunning() does not read it
   * and returns true in this class.
   */
  private boolean isRunning = false;
  /**
   * Created lazily on resume and dropped after a pause, so each resume after a pause asks
   * createRunThread for a fresh thread object.
   */
  private FinishableThread finishableThread = null;
  /**
   * Non-null while setWaitingForModal has registered a dialog; isWaitingForModal is derived from
   * this field alone.
   */
  private PedJDialog dialogWaitingFor = null;
  
  /**
   * appEnv must be assigned before anything else runs, because getMessages and isExitable both
   * read it.
   */
  public ApplicationMainWindow(ApplicationEnvironment appEnv)
  { super();
    logger.setLogLevel(4);
    this.appEnv = appEnv;
    Messages messages = getMessages();
    // With no Messages the title is set to null.
    super.setTitle(null == messages ? null : messages.getApplicationTitle());
    boolean exitable = isExitable();
    // JFrame refuses EXIT_ON_CLOSE with a SecurityException when the security manager forbids
    // exiting; the frame then keeps its previous close operation and only a debug line is logged.
    try
    { setDefaultCloseOperation(exitable ? JFrame.EXIT_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE);
    }
    catch (SecurityException e)
    { logger.debug("Could not set the default close operation. Missing some rights?");
    }
    quitAction = new QuitAction(this);
    helpAction = new PedAction("Action.Help", this, ResourceFinder.Folder.COMMON, true);
    aboutAction = new AboutAction();

    // Both look-and-feel actions carry a message key prefix and a fixed class name taken from
    // UIManager at construction time.
    lafCrossPlatformAction = new LAFAction(UIManager.getCrossPlatformLookAndFeelClassName(), "Action.LAFCrossPlatform");
    lafSystemAction = new LAFAction(UIManager.getSystemLookAndFeelClassName(), "Action.LAFSystem");

    // Locale actions are created only when Messages exist and report a locale list; otherwise
    // switchLocaleActions stays null.
    if (null != messages)
    { Locale[] availableLocales = messages.getAvailableLocales();
      if (null != availableLocales)
      { switchLocaleActions = new SwitchLocaleAction[availableLocales.length];
        for (int i = 0 ; i < availableLocales.length ; i++)
        { Locale locale = availableLocales[i];
          switchLocaleActions[i] = new SwitchLocaleAction(locale);
        }
      }
    }
    startNewGameAction = new StartNewGameAction(this);
    exitGameAction = new ExitGameAction(this);
  }

  public ApplicationEnvironment getApplicationEnvironment()
  { return appEnv;
  }

  public boolean isExitable()
  { return appEnv.isExitable();
  }
  
  public Messages getMessages()
  { return getApplicationEnvironment().messages();
  }

  /**
   * Single-instance actions are matched by identity, while locale and look-and-feel actions are
   * matched by type because there is one instance per choice. The type tests come first, so
   * lafCrossPlatformAction and lafSystemAction, both LAFActions, go through the look-and-feel
   * branch. An action matching no branch is ignored.
   */
  public void pedAbstractActionPerformed(PedAction action, ActionEvent e)
  { logger.trace("pedAbstractActionPerformed("+action+","+e+")");
    if (action == quitAction)
    { logger.info("Thank you for playing.");
      ApplicationOrApplet.exit();
    }
    else if (action instanceof SwitchLocaleAction)
    { SwitchLocaleAction sla = (SwitchLocaleAction)action;
      switchLocale(sla.locale);
    }
    else if (action instanceof LAFAction)
    { LAFAction laf = (LAFAction)action;
      setLookAndFeel(laf.getClassName());
    }
    else if (action == helpAction)
    { showHelpBox();
    }
    else if (action == aboutAction)
    { showAboutBox();
    }
    else if (action == startNewGameAction)
    { startNewGame();
    }
    else if (action == exitGameAction)
    { exitGame();
    }
  }
  
  /**
   * Adding the item to the group makes selecting it deselect the others in that group.
   */
  public JRadioButtonMenuItem createRadioButtonMenuItem(ButtonGroup buttonGroup, Action action)
  { JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
    buttonGroup.add(menuItem);
    return menuItem;
  }

  public JIconComboBox<Object> createComboBox(Object[] itemValues)
  { return createComboBox(itemValues, true, null); 
  }
  public JIconComboBox<Object> createComboBox(Object[] itemValues, boolean helpWithElements)
  { return createComboBox(itemValues, helpWithElements, null); 
  }

  /**
   * Values that are not LocalizedStrings are wrapped with their toString() as message key; items
   * are added in array order. An icon is looked up as the entry's image file name plus ".png" only
   * when a resource folder is given and resources exist. The helpWithElements flag and the folder
   * are stored on the box, and buildPropertyDescriptions later reads them to decide whether items
   * are listed in help and with which images.
   */
  public JIconComboBox<Object> createComboBox(Object[] itemValues, boolean helpWithElements, Folder resourceFolder)
  { Messages messages = getMessages();
    JIconComboBox<Object> comboBox = new JIconComboBox<Object>();
    for (int i = 0 ; i < itemValues.length ; i++)
    { LocalizedString entry;
      Object value = itemValues[i];
      if (value instanceof LocalizedString)
      { entry = (LocalizedString)value;
      }
      else
      { entry = new LocalizedString(messages, value.toString());
      }
      if (null != resourceFolder)
      { String imageFilename = entry.getImageFilename();
        logger.trace("Looking for icon "+imageFilename+" for item "+entry.key);
        ResourceFinder resources = getApplicationEnvironment().resources();
        if (null != resources)
        { URL url = resources.getURLToResource(imageFilename+".png", resourceFolder);
          comboBox.addIcon(entry, new ImageIcon(url));
        }
      }
      comboBox.addItem(entry);
    }
    comboBox.setHelpWithElements(helpWithElements);
    comboBox.setFolder(resourceFolder);
    return comboBox; 
  }

  /**
   * Item keys are prefix, a dot and the constant's name, e.g. prefix "Game.Level" and constant
   * EASY give "Game.Level.EASY"; a null longDescriptionPrefix leaves every long description null.
   * Items are always included in help here.
   */
  public JIconComboBox<?> createComboBox(Enum<?>[] enumeration, String prefix, String longDescriptionPrefix, Folder resourceFolder)
  { Messages messages = getMessages();
    LocalizedString[] itemValues = new LocalizedString[enumeration.length];
    for (int i = 0 ; i < enumeration.length ; i++)
    { String longDescription = null == longDescriptionPrefix ? null : longDescriptionPrefix+"."+enumeration[i].name();
      itemValues[i] = new LocalizedString(messages, prefix+"."+enumeration[i].name(), longDescription);
    }
    return createComboBox(itemValues, true, resourceFolder); 
  }

  /**
   * Uses getUnknownString from Messages as the fallback text; unlike putValues, this path has no
   * null check on Messages.
   */
  public JButton createButton(String key)
  { return createButton(new I18NStringWithFillIns(key, getMessages().getUnknownString(key), null));
  }

  /**
   * The button starts with the fallback text, and putValues then replaces the text with the
   * localized name.
   */
  public JButton createButton(I18NStringWithFillIns key)
  { String text = key.getAlternative();
    JButton button = new JButton(text);
    putValues(button, key);
    return button; 
  }

  public JRadioButton createRadioButton(I18NStringWithFillIns key)
  { String text = key.getAlternative();
    JRadioButton button = new JRadioButton(text);
    putValues(button, key);
    return button; 
  }

  /**
   * Text and tooltip both come from Messages by key, so Messages must be present.
   */
  public JLabel createLabel(String key)
  { JLabel jLabel = createLabel(getMessages().getText(key), getMessages().getShortDescription(key));
    return jLabel;
  }

  /**
   * Width 1 makes the label occupy a single grid column; setConstraints stores a copy of opt, but
   * the gridwidth change stays in the caller's opt object.
   */
  public static JLabel createLabel(String text, String longDescription, GridBagLayout gbl, GridBagConstraints opt)
  { JLabel jLabel = createLabel(text, longDescription);
    opt.gridwidth = 1;
    gbl.setConstraints(jLabel, opt);
    return jLabel;
  }
  public static JLabel createLabel(String text, String longDescription)
  { JLabel jLabel = new JLabel(text);
    if (null != longDescription) jLabel.setToolTipText(longDescription);
    return jLabel;
  }

  /**
   * A left-aligned FlowLayout keeps the component at its preferred size inside its grid cell
   * instead of letting the cell stretch it.
   */
  public static JPanel createPanel(Component component)
  { JPanel resultPanel = new JPanel();
    resultPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    resultPanel.add(component);
    return resultPanel;
  }
  /**
   * REMAINDER ends the grid row with this panel, so a label made by the GridBagLayout createLabel
   * followed by this panel forms one label-and-component row.
   */
  public static JPanel createPanel(Component component, GridBagLayout gbl, GridBagConstraints opt)
  { JPanel resultPanel = createPanel(component);
    opt.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(resultPanel, opt);
    return resultPanel;
  }

  public JMenuBar createJMenuBar()
  { JMenuBar jMenuBar = new JMenuBar();
    jMenuBar.setName("Menu");
    return jMenuBar;
  }

  public PedJMenu createJMenu(String key)
  { return createJMenu(key, null);
  }

  /**
   * The folder is set before the lookup because the URL is built from values read back from the
   * menu.
   */
  public PedJMenu createJMenu(String key, Folder resourceFolder)
  { PedJMenu jMenu = new PedJMenu();
    // Resolves to the JMenu overload, which stores the key itself as the menu's name.
    putValues(jMenu, key);
    if (null != resourceFolder)
    { jMenu.setResourceFolder(resourceFolder);
      URL url = getApplicationEnvironment().resources().getURLToResource(jMenu.getResourceFilename(), jMenu.getResourceFolder());
      jMenu.setIcon(new ImageIcon(url));
    }
    return jMenu;
  }

  /**
   * Name and tooltip are set first by the JComponent overload, then the localized name is copied
   * into the visible text. The mnemonic is the key code of the KeyStroke parsed from the mnemonic
   * entry; with no Messages, no entry or an unparseable entry it stays 0, which sets no mnemonic.
   */
  public void putValues(AbstractButton jButton, I18NStringWithFillIns key)
  { // name, text, description, mnemonic
    Messages messages = getMessages();
    // The cast selects the JComponent overload instead of recursing into this method.
    putValues((JComponent)jButton, key);
    int valueForMnemonic = 0;
    if (null != messages)
    { String accelerator = messages.getMnemonic(key.getKey());
      if (!CollectionUtil.isNullOrEmpty(accelerator))
      { KeyStroke keyStroke = KeyStroke.getKeyStroke(accelerator);
        if (null != keyStroke)
        { valueForMnemonic = keyStroke.getKeyCode();
        }
      }
    }
    jButton.setText(jButton.getName());
    jButton.setMnemonic(valueForMnemonic);
  }

  /**
   * Without Messages only the fallback text is used and the tooltip is cleared to null; the
   * component's name receives the display text, not the key.
   */
  public void putValues(JComponent component, I18NStringWithFillIns key)
  { // name, text, description
    Messages messages = getMessages();
    String name = null;
    String shortDescription = null;
    if (null == messages)
    { name = key.getAlternative();
    }
    else
    { name = messages.getText(key.getKey(),key.getAlternative());
      shortDescription = messages.getShortDescription(key.getKey());
    }
    component.setName(name);
    component.setToolTipText(shortDescription);
  }

  /**
   * MESSAGE_KEY records the key on PedActions. PURE_NAME holds the text without decoration, while
   * NAME gets the dialog-indicator suffix when the action starts a dialog. Texts come from
   * getI18NString, and the accelerator, short and long descriptions are set only for non-null
   * lookups.
   */
  public void putValues(Action action, String key)
  { if (action instanceof PedAction)
    { ((PedAction)action).putValue("MESSAGE_KEY",key);
    }

    Messages messages = getMessages();
    String text = getI18NString(action, key, ".Text");
    action.putValue("PURE_NAME",text);
    if (action instanceof PedAction)
    { PedAction pedAction = (PedAction)action;
      // The suffix comes from "Action.DialogIndicator", falling back to "..."; this path uses
      // Messages without a null check.
      if (pedAction.isStartingDialog())
      { text += messages.getString("Action.DialogIndicator","..."); // indicate a dynamic dialog will be shown
      }
    }
    action.putValue(Action.NAME, text);

    String shortDescription = getI18NString(action, key, ".ShortDescription");
    String longDescription = getI18NString(action, key, ".LongDescription");
    // KeyStroke.getKeyStroke returns null for an empty or unparseable string, in which case
    // ACCELERATOR_KEY is set to null.
    String keyStrokeString = getI18NString(action, key, ".KeyStroke");
    if (null != keyStrokeString)
    { action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
    }
    if (null != shortDescription)
    { action.putValue(Action.SHORT_DESCRIPTION, shortDescription);
    }
    if (null != longDescription)
    { action.putValue(Action.LONG_DESCRIPTION, longDescription);
    }
  }

  /**
   * SwitchLocaleAction is tested before PedAction because it is a subclass; its text is the NAME
   * already stored on it, and every other sub-key yields null, so locale items get no tooltip or
   * accelerator. Other PedActions are looked up under their own key prefix, ignoring the key
   * argument, with fallback "" when there are no parameters and "%0" when there are. Any other
   * Action uses key plus sub-key with a null fallback.
   */
  private String getI18NString(Action action, String key, String subKey)
  { String result = null;
    Messages messages = getMessages();
    if (action instanceof SwitchLocaleAction)
    { if (".Text".equals(subKey))
      { result = (String)action.getValue(Action.NAME);
      }
    }
    else 
    if (action instanceof PedAction)
    { PedAction pedAction = (PedAction)action;
      Object[] params = pedAction.getI18NParams();
      if (null == params)
      { result = messages.getStringOr(pedAction.getMessageKeyPrefix()+subKey, "", params);
      }
      else
      { result = messages.getStringOr(pedAction.getMessageKeyPrefix()+subKey, "%0", params);
      }
    }
    else
    { result = messages.getStringOr(key+subKey, null, null);
    }
    return result;
  }

  /**
   * This is the overload switchLocale uses to refresh each registered action.
   */
  public void putValues(PedAction action)
  { putValues(action, action.getMessageKeyPrefix());
  }

  /**
   * The menu's name is set to the message key, not the text; switchLocale passes getName() back in
   * as the key and depends on this. The mnemonic is the first character of the mnemonic entry.
   * Nothing changes when Messages are missing.
   */
  public void putValues(JMenu jMenu, String key)
  { Messages messages = getMessages();
    if (null != messages)
    { String text = messages.getText(key);
      String accelerator = messages.getMnemonic(key);
      String shortDescription = messages.getShortDescription(key);
      jMenu.setName(key);
      jMenu.setText(text);
      if (!CollectionUtil.isNullOrEmpty(accelerator))
      { jMenu.setMnemonic(accelerator.charAt(0));
      }
      if (null != shortDescription)
      { jMenu.setToolTipText(shortDescription);
      }
    }
  }

  /**
   * Each row is sized to the tallest prepared renderer in it, but never below the table's default
   * row height, e.g. default 16 with cells preferring 16 and 40 gives 40. A ClassCastException
   * stops the loop silently, leaving the rows done so far adjusted.
   */
  public static void adjustRowHeightsToRenderers(JTable table)
  { try
    { for (int row = 0 ; row < table.getRowCount() ; row++)
      { int rowHeight = table.getRowHeight();
        for (int column = 0 ; column < table.getColumnCount() ; column++)
        { TableCellRenderer cellRenderer = table.getCellRenderer(row,column);
          Component comp = table.prepareRenderer(cellRenderer, row, column);
          rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
        }
        table.setRowHeight(row, rowHeight);
      }
    } 
    catch (ClassCastException e)
    { 
    }
  }

  /**
   * The panel must use a GridBagLayout because of the cast. An empty key gives empty text, and the
   * tooltip's %0 is filled from getToolTipFillIns. A radio button takes the text itself and fills
   * a full row. A null component becomes a blue-on-white info row spanning the width. Anything
   * else gets a one-column label plus a wrapped component ending the row.
   */
  public void addLabelAndComponentTo(JPanel panel, GridBagConstraints opt, PropertyElement properyElement)
  { GridBagLayout gbl = (GridBagLayout)panel.getLayout();
    Messages messages = getMessages();
    String key = properyElement.getKey();
    Component component = properyElement.getComponent();
    String text = CollectionUtil.isNullOrEmpty(key) ? "" : messages.getText(key);
    String longDescription = messages.getShortDescription(new I18NStringWithFillIns(key,"%0",getToolTipFillIns(component)));
    if (component!=null && component instanceof JRadioButton)
    { JRadioButton jRadioButton = (JRadioButton)component;
      jRadioButton.setText(text);
      jRadioButton.setToolTipText(longDescription);
      panel.add(createPanel(component, gbl, opt));
    }
    else
    { if (null==component)
      { JLabel infoLabel = createLabel(text, longDescription);
        addImageIconTo(infoLabel, properyElement);
        // The preferred width is pinned at 200 while the height stays the content's, so the info
        // text's length does not set the column width; horizontal fill still stretches the panel.
        JPanel infoPanel = new JPanel()
        { private static final long serialVersionUID = 1L;

          @Override public Dimension getPreferredSize()
          { return new Dimension(200, super.getPreferredSize().height);
          }
        };
        infoLabel.setForeground(Color.blue);
        infoPanel.add(infoLabel);
        infoPanel.setBackground(Color.white);
        // These settings stay in the caller's opt, so rows added afterwards with the same object
        // also span to the end and fill horizontally unless reset.
        opt.gridwidth = GridBagConstraints.REMAINDER;
        opt.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(infoPanel, opt);
        panel.add(infoPanel);
      }
      else
      { JLabel label = createLabel(text, longDescription, gbl, opt);
        if (null != properyElement.getResourceFolder())
        { addImageIconTo(label, properyElement);
        }
        panel.add(label);
        // Links the label to the component it describes, for accessibility and the label's
        // mnemonic.
        label.setLabelFor(component);
        panel.add(createPanel(component, gbl, opt));
      }
    }
  }  

  /**
   * The icon file is the element's image key plus ".png" in its resource folder; nothing happens
   * without a folder or without resources.
   */
  public void addImageIconTo(JLabel label, PropertyElement propertyElement)
  { if (null != propertyElement.getResourceFolder())
    { ResourceFinder resources = getApplicationEnvironment().resources();
      if (null != resources)
      { URL url = resources.getURLToResource(propertyElement.getImageKey()+".png", propertyElement.getResourceFolder());
        label.setIcon(new ImageIcon(url));
        logger.trace("Looking for icon "+propertyElement.getKey()+" in "+url);
      }
    }
  }
  
  /**
   * Always returns a one-element array for the %0 fill-in: the verifier's tooltip when the
   * component is a JFormattedTextField with a FormattedTextFieldInputVerifier, otherwise
   * I18NStringWithFillIns.EMPTY.
   */
  protected I18NStringWithFillIns[] getToolTipFillIns(Component component)
  { I18NStringWithFillIns toolTip = I18NStringWithFillIns.EMPTY;
    if (component instanceof JFormattedTextField)
    { JFormattedTextField formattedTextField = (JFormattedTextField)component;
      InputVerifier iv = formattedTextField.getInputVerifier();
      if (null!=iv && iv instanceof FormattedTextFieldInputVerifier)
      { FormattedTextFieldInputVerifier ftfiv = (FormattedTextFieldInputVerifier)iv;
        toolTip = ftfiv.getToolTip();
      }
    }
    return new I18NStringWithFillIns[] { toolTip };
  }

  /**
   * Pre-order walk: the element's own row comes first in both branches, then each child is added
   * recursively into the same panel with the same constraints, so nesting is flattened into
   * consecutive rows.
   */
  public void addPropertyElementTo(JPanel panel, PropertyElement propertyElement, GridBagConstraints opt)
  { PropertyElement[] childs = propertyElement.getChilds();
    if (null != childs)
    { addLabelAndComponentTo(panel, opt, propertyElement);
      for (PropertyElement elem : childs)
      { addPropertyElementTo(panel, elem, opt);
      }
    }
    else
    { addLabelAndComponentTo(panel, opt, propertyElement);
    }
  }

  /**
   * Registering the action here is what lets switchLocale relabel it later; a
   * CheckBoxMenuItemAction builds its own check-box item instead of a plain JMenuItem.
   */
  protected JMenuItem createActionItem(JMenu menu, Action action)
  { allActions.add(action);
    JMenuItem menuItem = null;
    if (action instanceof CheckBoxMenuItemAction)
    { CheckBoxMenuItemAction checkBoxMenuItemAction = (CheckBoxMenuItemAction) action;
      menuItem = checkBoxMenuItemAction.createCheckBoxMenuItem();
    }
    else
    { menuItem = new JMenuItem(action);
    }
    menu.add(menuItem);
    return menuItem;
  }

  /**
   * A null menu still registers the action and groups the item, leaving the caller to place it.
   */
  protected JRadioButtonMenuItem createRadioButtonActionItem(JMenu menu, Action action, ButtonGroup buttonGroup)
  { allActions.add(action);
    JRadioButtonMenuItem menuItem = createRadioButtonMenuItem(buttonGroup, action);
    if (null!=menu) menu.add(menuItem);
    return menuItem;
  }

  /**
   * Each locale action keeps its radio item so that setSelected can tick the active locale during
   * switchLocale; this method itself selects none.
   */
  public JMenu createLocalesMenu()
  { PedJMenu menu = createJMenu("Menu.Locales", ResourceFinder.Folder.COMMON);
    ButtonGroup buttonGroup = new ButtonGroup();
    if (null != switchLocaleActions)
    { for (SwitchLocaleAction action : switchLocaleActions)
      { action.setRadioButtonMenuItem(createRadioButtonActionItem(menu, action, buttonGroup)); 
      }
    }
    return menu;
  }

  public JMenu createLAFMenu()
  { PedJMenu menu = createJMenu("Menu.LookAndFeel", ResourceFinder.Folder.COMMON);
    addLAFMenuItems(menu);
    return menu;
  }

  /**
   * Switching to the cross-platform look and feel first changes the live UI and makes it the
   * current choice; a failure is reported through Assert. Installed look and feels get items in
   * the same group but are not added to allActions, so locale switches leave their labels alone;
   * their text is the look and feel's own name. Menu order is cross-platform, system, separator,
   * then the installed ones.
   */
  private void addLAFMenuItems(JMenu menu)
  { ButtonGroup buttonGroup = new ButtonGroup();
    try
    { UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception e)
    { Assert.assertTrue(false);
    }
    lookAndFeelInfos = UIManager.getInstalledLookAndFeels();
    lafActions = new LAFAction[lookAndFeelInfos.length];
    for (int i=0 ; i < lookAndFeelInfos.length ; i++)
    { lafActions[i] = new LAFAction(lookAndFeelInfos[i]);
      lafActions[i].setRadioButtonMenuItem(createRadioButtonMenuItem(buttonGroup, lafActions[i]));
    }
    miLAFCrossPlatform = createRadioButtonActionItem(menu, lafCrossPlatformAction, buttonGroup);
    miLAFSystem = createRadioButtonActionItem(menu, lafSystemAction, buttonGroup);
    menu.addSeparator();
    for (LAFAction action : lafActions)
    { menu.add(action.getRadioButtonMenuItem());
    }
    // activate radio button of current L&F
    actualizeLAFRadioButtons();
  }

  /**
   * Precedence is system, then cross-platform, then the installed list, so when the system and
   * cross-platform class names are equal the system item is ticked. Requires addLAFMenuItems to
   * have run, since it reads miLAFSystem, miLAFCrossPlatform, lookAndFeelInfos and lafActions.
   */
  protected void actualizeLAFRadioButtons()
  { String className = UIManager.getLookAndFeel().getClass().getName();
    if (null != className)
    { if (className.equals(UIManager.getSystemLookAndFeelClassName()))
      { miLAFSystem.setSelected(true);
      }
      else if (className.equals(UIManager.getCrossPlatformLookAndFeelClassName()))
      { miLAFCrossPlatform.setSelected(true);
      }
      else
      { for (int i=0 ; i < lookAndFeelInfos.length ; i++)
        { if (className.equals(lookAndFeelInfos[i].getClassName()))
          { lafActions[i].getRadioButtonMenuItem().setSelected(true);
          }
        }
      }
    }
  }

  /**
   * The root node is keyed "Help.Menu"; each top-level menu becomes a MENU child keyed by its
   * name, which putValues(JMenu, String) set to the message key, with its current text, and is
   * then expanded recursively.
   */
  public void buildMenuDescriptions(TextDocumentBuilder dest, JMenuBar mainMenu)
  { TextTree tree = new TextTree(TextTreeNodeType.MENU_BAR,"Help.Menu",null, null, null, null, null);
    for (int i=0 ; i < mainMenu.getMenuCount() ; i++)
    { JMenu mainSubMenu = mainMenu.getMenu(i);
      { if (mainSubMenu instanceof JMenu)
        { JMenu jMenu = (JMenu)mainSubMenu;
          TextTree subTree = new TextTree(TextTreeNodeType.MENU,jMenu.getName(),jMenu.getText(), null, null, null, null);
          tree.add(subTree);
          buildMenuDescriptions(subTree, jMenu, 1);
        }
      }
    }
    logger.debug(tree.dumpRecursive(0));
    dest.add(tree, 2, 3, true);
  }

  /**
   * Submenus become MENU nodes, with an image when they are PedJMenus, and are expanded
   * recursively. A JMenu is also a JMenuItem, so submenus reach the second test as well and add
   * the result of buildActionDescription for their action, which is null when the menu has none.
   * Separators match neither test and are skipped.
   */
  private void buildMenuDescriptions(TextTree menuDescription, JMenu jMenu, int level)
  { menuDescription.setHtmlAttribs(TextFormatter.htmlAttribute("class", "actions"));
    for (Component component : jMenu.getMenuComponents())
    { if (component instanceof JMenu)
      { JMenu subMenu = (JMenu)component;
        String imageFilename = null;
        if (component instanceof PedJMenu)
        { PedJMenu ped = (PedJMenu)subMenu;
          imageFilename = TextDocumentBuilder.getCodedImageFilename(ped.getResourceFilename(), ped.getResourceFolder());
        }
        TextTree subTree = new TextTree(TextTreeNodeType.MENU, subMenu.getName(),subMenu.getText(), null, null, imageFilename, null);
        buildMenuDescriptions(subTree,(JMenu)component, level+1);
        menuDescription.add(subTree);
      }
      if (component instanceof JMenuItem)
      { TextTree actionDescription = buildActionDescription(((JMenuItem)component).getAction());
        menuDescription.add(actionDescription);
      }
    }
  }

  /**
   * Returns null for a null action. An image is attached only when both SMALL_ICON and
   * SMALL_ICON_URL are set, named key prefix plus ".png" in the COMMON or APP folder. The text is
   * NAME, so it carries any dialog suffix added by putValues.
   */
  private static TextTree buildActionDescription(Action action)
  { TextTree actionDescription = null;
    if (null != action)
    { actionDescription = new TextTree();
      actionDescription.setType(TextTreeNodeType.ACTION);

      String messageKey = null;
      if (action instanceof PedAction)
      { PedAction pedAction = (PedAction)action;
        messageKey = pedAction.getMessageKeyPrefix();
        actionDescription.setKey(messageKey);
        Object smallIcon = action.getValue(Action.SMALL_ICON);
        Object smallIconUrl = action.getValue("SMALL_ICON_URL");
        if (null!= smallIcon && null!=smallIconUrl)
        { actionDescription.setImageFilename(TextDocumentBuilder.getCodedImageFilename(messageKey+".png", pedAction.isCommonResource()?Folder.COMMON:Folder.APP));
        }
      }
      Object smallIcon = null;
      
      Object name = action.getValue(Action.NAME);
      if (null!=name)
      { String shortDescription = name.toString();
        String longDescription = (String)action.getValue(Action.LONG_DESCRIPTION);
        actionDescription.setText(shortDescription);
        actionDescription.setLongDescription(longDescription);
      }
    }
    return actionDescription;
  }

  /**
   * Each entry becomes a PROPERTY node. A String entry is itself the message key; a
   * PropertyElement adds an image, tooltip fill-ins, children and, for combo boxes, ITEM nodes.
   * Entries of any other type get a null key. Children are described recursively under their
   * parent's node.
   */
  private void buildPropertyDescriptions(TextTree propertyDescription, Object[] properties) 
  { if (null!=properties)
    { Messages messages = getMessages();
      Iterator<Object> it = Arrays.asList(properties).iterator();
      propertyDescription.setHtmlAttribs(TextFormatter.htmlAttribute("class", "properties"));
      while(it.hasNext())
      { TextTree pd = new TextTree();
        pd.setType(TextTreeNodeType.PROPERTY);
        Object property = it.next();
        
        String messageKey = null;
        String shortDescription = null;
        PropertyElement[] childs = null;
        if (property instanceof String)
        { messageKey = (String)property;
          shortDescription = messages.getLongDescription(messageKey);
        }
        else if (property instanceof PropertyElement)
        { PropertyElement pe = (PropertyElement)property;
          Component component = pe.getComponent();
          pd.setImageFilename(TextDocumentBuilder.getCodedImageFilename(pe.getImageKey()+".png",pe.getResourceFolder()));
          messageKey = pe.getKey();
          shortDescription = messages.getLongDescription(new I18NStringWithFillIns(messageKey,"%0",getToolTipFillIns(component)));
          childs = pe.getChilds();
          if (component instanceof JComboBox<?>)
          { JComboBox<?> comboBox = (JComboBox<?>)component;
            JIconComboBox<?> jIconComboBox = null;
            boolean helpWithElements = true;
            Folder resourceFolder = null;
            if (comboBox instanceof JIconComboBox<?>)
            { jIconComboBox = (JIconComboBox<?>)comboBox;
              helpWithElements = jIconComboBox.isHelpWithElements();
              resourceFolder = jIconComboBox.getFolder();
            }
            // A plain JComboBox defaults to listing its items without images, since jIconComboBox
            // stays null; only LocalizedString items, after unwrapping table-cell items to their
            // str, produce ITEM nodes.
            if (helpWithElements)
            { List<LocalizedString> items = new ArrayList<LocalizedString>();
              for (int i = 0 ; i<comboBox.getItemCount() ; i++)
              { Object item = comboBox.getItemAt(i);
                if (item instanceof TableCellComboBoxRenderer.TableCellComboBoxItem)
                { TableCellComboBoxRenderer.TableCellComboBoxItem tc = (TableCellComboBoxRenderer.TableCellComboBoxItem)item;
                  item = tc.str;
                }
                if (item instanceof LocalizedString)
                { items.add((LocalizedString)item);
                  LocalizedString localizedItem = (LocalizedString)item;
                  String xHtmlImageData = null;
                  if (null != jIconComboBox && null != resourceFolder)
                  { String imageFilename = jIconComboBox.getImageFilename(item);
                    xHtmlImageData = TextDocumentBuilder.getCodedImageFilename(imageFilename, resourceFolder);
                  } 
                  TextTree itemDescription = new TextTree(TextTreeNodeType.ITEM, localizedItem.key, localizedItem.getText(), localizedItem.getLongDescription(), null, xHtmlImageData, null);
                  pd.add(itemDescription);
                }
              }
            }
          }
        }
        pd.setKey(messageKey);
        pd.setText(messages.getText(messageKey));
        pd.setLongDescription(shortDescription);
        propertyDescription.add(pd);
        if (null != childs)
        { buildPropertyDescriptions(pd, childs);
        }
      }
    }
  }

  /**
   * Fixed choices for a dialog's properties: section level 2 under "Help.Properties", localized.
   */
  public void buildPropertyDescriptions(TextDocumentBuilder dest, PedJDialog dialog)
  { buildPropertyDescriptions(dest, 2, "Help.Properties", dialog.getAllPropertyElements(), true);
  }

  /** Builds the property descriptions section. */
  public void buildPropertyDescriptions(TextDocumentBuilder dest, int sectionLevel, String path, Object[] properties, boolean localize)
  { Messages messages = dest.messages();
    // The path serves as the message key for the root's title and description, looked up in the
    // builder's Messages rather than getMessages().
    TextTree tree = new TextTree(TextTreeNodeType.PROPERTY_ROOT, path, messages.getText(path), messages.getLongDescription(path), null, null, null);
    buildPropertyDescriptions(tree, properties);
    logger.debug(tree.dumpRecursive(0));
    dest.add(tree, sectionLevel, sectionLevel, localize);
  }

  /**
   * The whole input section is skipped when "Help.Input" has no long description; otherwise it
   * appears only if there are key inputs or a mouse text. The keyboard table comes first at level
   * 3, followed by the mouse part.
   */
  protected void buildInputDescriptions(TextDocumentBuilder dest, UserGameActionInput[] inputs, boolean hasPlayer)
  { Messages messages = getMessages();
    String longDescription = messages.getLongDescription("Help.Input");
    if (!CollectionUtil.isNullOrEmpty(longDescription))
    { boolean hasMouse = !CollectionUtil.isNullOrEmpty(messages.getLongDescription("Help.Input.Mouse"));
      if (null!=inputs || hasMouse)
      { dest.addContentPart(2, "Help.Input");
        buildKeyboardActionsDescription(dest, inputs, hasPlayer);
        if (hasMouse)
        { dest.addContentPart(3, "Help.Input.Mouse");
        } 
      }
    }
  }

  /**
   * Supplies the action column text of the key table; returning null here leaves that cell's text
   * null unless a subclass overrides it.
   */
  protected String getKeyboardActionDescriptionText(UserGameActionInput input)
  { return null;
  }
  
  /**
   * Columns are an optional player column, the action and the key stroke; the ArrayList capacity
   * of 3 matches the widest row. Player indexes are zero-based and shown one-based, e.g. playerIdx
   * 0 prints "1".
   */
  protected void buildKeyboardActionsDescription(TextDocumentBuilder dest, UserGameActionInput[] inputs, boolean hasPlayer)
  { if (null!=inputs)
    { Messages messages = getMessages();
      dest.addContentPart(3, "Help.KeyboardActions");
      ArrayList<ColumnInfo> colInfos = new ArrayList<ColumnInfo>();
      if (hasPlayer) colInfos.add(new ColumnInfo(10, 2, messages, "Game.Player"));
      colInfos.add(new ColumnInfo(40, 0, messages, "Game.PlayerAction"));
      colInfos.add(new ColumnInfo(20, 0, messages, "Game.KeyStroke"));
      dest.beginTable("keys", new TableInfo(dest, true, true, TextFormatter.htmlAttribute("class", "keyboardActions inv"), colInfos.toArray(CI_TEMPLATE)));
      for(UserGameActionInput input : inputs)
      { ArrayList<TableCellInfo> cells = new ArrayList<TableCellInfo>(3);
        if (hasPlayer) cells.add(new TableCellInfo(Integer.toString(input.playerIdx+1)));
        cells.add(new TableCellInfo(getKeyboardActionDescriptionText(input)));
        cells.add(new TableCellInfo(input.keyCodeString));
        dest.addTableRow(cells);
      }
      dest.endTable();
    }
  }

  /**
   * Called from pedAbstractActionPerformed for startNewGameAction; empty here.
   */
  protected void startNewGame()
  { // implement me in extensions
  }

  /**
   * Called from pedAbstractActionPerformed for exitGameAction; empty here.
   */
  protected void exitGame()
  { // implement me in extensions
  }

  /**
   * With this default, pauseBegin always reports running, so pauseEnd always resumes: pauseBegin
   * returns true, pauseEnd(true, false) calls pauseOrResume(true) and RESUME is sent.
   */
  public boolean isRunning() 
  { return true;
  }

  /**
   * Only signals the transition and leaves the worker thread alone; pauseOrResumeRun is the
   * variant that starts and stops it.
   */
  protected void pauseOrResume(boolean start)
  { handleTitleStateTransition(start ? TitleStateTransition.RESUME : TitleStateTransition.PAUSE);
  }

  /**
   * pauseOrResumeRun starts whatever this returns, so a subclass using that method has to return a
   * thread here.
   */
  public FinishableThread createRunThread() 
  { return null;
  }
  
  protected boolean isRunningRun()
  { return isRunning;
  }
  
  /**
   * Synchronized so that a start and a stop cannot interleave. On resume the flag is set before
   * the thread starts, so the thread sees true from its first check. On pause, interrupt and join
   * wait for the thread to end; the reference is then dropped even if join was interrupted,
   * because a finished Thread cannot be started again.
   */
  protected synchronized void pauseOrResumeRun(boolean start)
  { if (start)
    { isRunning = true;
      if (finishableThread == null)
      { finishableThread = createRunThread();
      }
      finishableThread.start();
      handleTitleStateTransition(TitleStateTransition.RESUME);
    }
    else
    { isRunning = false;
      if (finishableThread != null)
      { finishableThread.interrupt();
        try
        { finishableThread.join();
        }
        catch (InterruptedException ex)
        { logger.error(ex.getMessage(), ex);
        }
        finishableThread = null;
      }
      handleTitleStateTransition(TitleStateTransition.PAUSE);
    }
  }
  
  /**
   * pauseOrResume and pauseOrResumeRun send only PAUSE and RESUME.
   */
  public static enum TitleStateTransition
  { START
  , STOP
  , PAUSE
  , RESUME
  }

  /**
   * Returns the state before pausing, which the caller must hand back to pauseEnd so a window that
   * was paused already stays paused.
   */
  protected boolean pauseBegin()
  { boolean wasRunning = isRunning();
    pauseOrResume(false);
    try
    { Thread.sleep(0);
    }
    catch (InterruptedException e)
    { // nothing to do
    }
    return wasRunning;
  }

  /**
   * Resumes when either it was running before or run is set, e.g. wasRunning false and run true
   * still resumes; the non-short-circuit | evaluates both operands, which for booleans gives the
   * same result.
   */
  protected void pauseEnd(boolean wasRunning, boolean run)
  { pauseOrResume(wasRunning | run);
  }

  /**
   * Receives every pause and resume signal; empty here.
   */
  protected void handleTitleStateTransition(TitleStateTransition transition)
  { 
  }

  public void changeZoomLevel(int newZoomLevel)
  { // override me
  }

  /**
   * isToBeEnabled ties the action's enabled state to whether the window may exit the application.
   */
  public static class QuitAction extends PedAction
  { private static final long serialVersionUID = 1L;

    public QuitAction(ApplicationMainWindow parent)
    { super("Action.Quit", parent, ResourceFinder.Folder.COMMON);
      updateEnabled();
    }

    @Override public boolean isToBeEnabled()
    { return getParent().isExitable();
    }
  }

  public static class StartNewGameAction extends PedAction
  { private static final long serialVersionUID = 1L;

    public StartNewGameAction(ApplicationMainWindow parent)
    { super("Action.New", parent, ResourceFinder.Folder.COMMON, true);
    }
  }

  public static class ExitGameAction extends PedAction
  { private static final long serialVersionUID = 1L;

    public ExitGameAction(ApplicationMainWindow parent)
    { super("Action.ExitGame", parent, ResourceFinder.Folder.COMMON);
    }
  }

  /**
   * The wait cursor covers building the document and the dialog, and the finally block restores
   * the default cursor even when building throws, in which case the exception propagates.
   */
  public HtmlPaneDialog createHelpBox()
  { HtmlPaneDialog dialog = null;
    try
    { setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      TextDocumentBuilder buffer = new TextDocumentBuilder(getMessages());
      buffer.setEmbedded(false);
      buildHelpDocument(buffer);
      String htmlCode = buffer.result(getApplicationEnvironment().resources());
      dialog = new HtmlPaneDialog(this,buffer.getTitle(),htmlCode);
    }
    finally
    { setCursor(Cursor.getDefaultCursor());
    }
    return dialog;
  }

  /** Builds the help document, e.g. the html code shown in the help dialog. */
  abstract public void buildHelpDocument(TextDocumentBuilder dest);

  /**
   * Writes one file per available locale and then switches back to the locale that was current
   * before the loop; switching updates the live menus and actions as well. Without a locale list,
   * a single file without a locale part is written.
   */
  public void buildHtmlHelp(TextDocumentType textDocumentType, boolean embedded, String path, String applicationName)
  throws IOException
  { Locale[] locales = getMessages().getAvailableLocales();
    if (null!=locales)
    { Locale currentLocale = getMessages().getCurrentLocale();
      for (Locale locale : locales)
      { buildHtmlHelp(textDocumentType, embedded, path, applicationName, locale);
      }
      switchLocale(currentLocale);
    }
    else
    { buildHtmlHelp(textDocumentType, embedded, path, applicationName, null);
    }
  }

  public void buildHtmlHelpResources()
  { // implement me in derivates if you have to export resources
  }

  /**
   * The builder holds the same Messages object, so a locale switched after its creation still
   * applies to the text it builds. Example: application name "Demo", locale de and a type TYPE
   * whose first extension is "ext" give "Html_Demo_de_TYPE.ext"; a null locale gives
   * "Html_Demo_TYPE.ext", and a null path writes relative to the working directory.
   */
  public void buildHtmlHelp(TextDocumentType textDocumentType, boolean embedded, String path, String applicationName, Locale locale)
  throws IOException
  { TextDocumentBuilder buffer = new TextDocumentBuilder(getMessages());
    buffer.setTextDocumentType(textDocumentType);
    buffer.setEmbedded(embedded);
    if (null != locale)
    { switchLocale(locale);
    }
    buildHelpDocument(buffer);
    String filename = "Html_"+(null == applicationName ? getMessages().getApplicationName(I18NedOrNot.NonI18N) : applicationName)+"_"+(null == locale ? "" : locale.toString()+"_")+textDocumentType.name()+"."+textDocumentType.getTypicalFileExtensions()[0];
    String fullFilename = (path==null ? "" : path+File.separator)+filename;
    String htmlCode = buffer.result(getApplicationEnvironment().resources(), true);
    writeToFile(fullFilename, buffer.getCharset(), htmlCode);
  }

  /**
   * Creates or overwrites the file in the given charset; the writer is closed in finally, which
   * also flushes it, even if writing fails.
   */
  public static void writeToFile(String filename, Charset charset, String fileContents)
  throws IOException
  { Writer writer = null;
    try
    { writer = new OutputStreamWriter(new FileOutputStream(filename), charset);
      writer.write(fileContents);
    }
    finally
    { if (null != writer) writer.close();
    }
  }

  /* ------------------------------------------------------------------ */
  
  public class SwitchLocaleAction extends PedAction
  { private static final long serialVersionUID = 1L;
    public final Locale locale;
    private JRadioButtonMenuItem menuItem;

    /**
     * The key prefix is "Menu.Locales." plus the locale, e.g. "Menu.Locales.de"; NAME is the
     * locale's name in its own language, e.g. "Deutsch", and getI18NString returns that NAME as
     * the text, so the label does not change with the UI locale.
     */
    public SwitchLocaleAction(Locale locale)
    { super("Menu.Locales."+locale.toString(), ApplicationMainWindow.this, ResourceFinder.Folder.COMMON);
      this.locale = locale;
      String display = locale.getDisplayName(locale);
      putValue(NAME,display);
      setLogger(ApplicationMainWindow.logger);
      ApplicationMainWindow.logger.trace("SwitchLocaleAction("+getMessageKeyPrefix()+")");
    }

    public Locale getLocale()
    { return locale;
    }
    
    public JRadioButtonMenuItem getRadioButtonMenuItem()
    { return menuItem;
    }

    public void setRadioButtonMenuItem(JRadioButtonMenuItem menuItem)
    { this.menuItem = menuItem;
    }

    /**
     * Called for every locale action during switchLocale; only the action whose locale equals the
     * new one asks for its item to be ticked.
     */
    public void setSelected(Locale actualLocale)
    { if (null != menuItem)
      { menuItem.setSelected(locale.equals(actualLocale));
      }
      ApplicationMainWindow.logger.trace("SwitchLocaleAction("+locale+").setSelected("+actualLocale+")");
    }
  }

  /**
   * Relabels the menu from its own name, used as the message key, and recurses into submenus; the
   * locale is only logged. Plain items are refreshed separately through allActions.
   */
  protected void switchLocale(Locale locale, JMenu mainMenu)
  { putValues(mainMenu, mainMenu.getName());
    logger.trace("switchLocale("+locale+","+mainMenu+")");
    int nrChilds = mainMenu.getMenuComponentCount();
    for (int i=0 ; i<nrChilds ; i++)
    { Component menuComp = mainMenu.getMenuComponent(i);
      if (menuComp instanceof JMenu)
      { JMenu subMenu = (JMenu)menuComp;
        switchLocale(locale,subMenu);
      }
    }    
  }

  /**
   * Messages must switch first, because every later lookup reads the current locale. After that
   * the locale radio items are updated, the registered actions re-read their texts, and every menu
   * on the bar is relabeled.
   */
  public void switchLocale(Locale locale)
  { Messages messages = getMessages();
    logger.trace("switchLocale("+locale+")");
    messages.setCurrentLocale(locale);
    if (null!=switchLocaleActions)
    { for (SwitchLocaleAction action : switchLocaleActions)
      { action.setSelected(locale);
      }
    }
    // switch all actions
    for (Action action : allActions)
    { if (action instanceof PedAction)
      { putValues((PedAction)action);
      }
    }
    JMenuBar jMenuBar = getJMenuBar();
    if (null != jMenuBar)
    { int menus = jMenuBar.getMenuCount();
      for (int i=0 ; i<menus ; i++)
      { JMenu mainMenu = jMenuBar.getMenu(i);
        switchLocale(locale, mainMenu);
        for (Component component : mainMenu.getMenuComponents())
        { if (component instanceof JMenu)
          { JMenu jMenu = (JMenu)component;
            switchLocale(locale, jMenu);
          }
        }
      }
    }
  }
  
  /**
   * Two forms: a fixed class name with a message key prefix for the cross-platform and system
   * entries, or an installed look-and-feel description with no key prefix; getClassName prefers
   * the description when present.
   */
  public class LAFAction extends PedAction
  { private static final long serialVersionUID = 1L;
    
    UIManager.LookAndFeelInfo lafInfo;
    String className;
    JRadioButtonMenuItem menuItem;

    public LAFAction(String className, String prefix)
    { super(prefix, ApplicationMainWindow.this, null);
      this.className = className;
    }

    public LAFAction(UIManager.LookAndFeelInfo lafInfo)
    { super(null, ApplicationMainWindow.this, null);
      this.lafInfo = lafInfo;
    }

    public String getClassName()
    { if (null != lafInfo)
      { return lafInfo.getClassName();
      }
      else
      { return className;
      }
    }

    public void setClassName(String className)
    { this.className = className;
    }

    public JRadioButtonMenuItem getRadioButtonMenuItem()
    { return menuItem;
    }

    /**
     * The item's text becomes the look and feel's own name, read from lafInfo, so this is only
     * called for actions built from a LookAndFeelInfo, as addLAFMenuItems does.
     */
    public void setRadioButtonMenuItem(JRadioButtonMenuItem menuItem)
    { this.menuItem = menuItem;
      this.menuItem.setText(lafInfo.getName());
    }
  }

  /**
   * Only this window's component tree is refreshed, and pack() resizes it to the new preferred
   * sizes; if the class cannot be loaded or used, a warning is logged and the current look and
   * feel stays.
   */
  public void setLookAndFeel(String classname)
  { try
    { UIManager.setLookAndFeel(classname);
      SwingUtilities.updateComponentTreeUI(ApplicationMainWindow.this);
      pack();
    }
    catch (ClassNotFoundException ex)
    { logger.warn("Could not set look and feel "+classname, ex);
    }
    catch (InstantiationException ex)
    { logger.warn("Could not set look and feel "+classname, ex);
    }
    catch (IllegalAccessException ex)
    { logger.warn("Could not set look and feel "+classname, ex);
    }
    catch (UnsupportedLookAndFeelException ex)
    { logger.warn("Could not set look and feel "+classname, ex);
    }
  }
  
  public void step()
  { // override me
  }

  public long getSleepDelay()
  { return 0;
  }

  public boolean isWaitingForModal() 
  { return null!=dialogWaitingFor;
  }

  public PedJDialog getDialogWaitingFor()
  { return dialogWaitingFor;
  }
  
  /**
   * Clearing ignores which dialog is passed and resets the field unconditionally.
   */
  public void setWaitingForModal(PedJDialog dialog, boolean waiting)
  { if (waiting)
    { dialogWaitingFor = dialog;
    }
    else
    { dialogWaitingFor = null;
      // Regaining focus is needed because this window is the one that reads the keys.
      requestFocus(); // this window reads the keys: take the focus back from the dialog
    }
  }

  class AboutAction extends PedAction
  {
    private static final long serialVersionUID = 1L;

    public AboutAction()
    { super("Action.Info", ApplicationMainWindow.this, ResourceFinder.Folder.COMMON, true);
    }

    /**
     * Returning parameters makes getI18NString use "%0" as the fallback instead of "", with the
     * application's localized name as the only parameter.
     */
    @Override protected Object[] getI18NParams()
    { return new String[] { ApplicationMainWindow.this.getMessages().getApplicationName(I18NedOrNot.I18N) };
    }
  }

  /**
   * Pauses around the help dialog and resumes afterwards only if the window was running before,
   * since run is false.
   */
  public void showHelpBox()
  { boolean wasRunning = pauseBegin();
    createHelpBox().enterDialog();
    pauseEnd(wasRunning, false);
  }

  public void showAboutBox()
  { boolean wasRunning = pauseBegin();
    Messages messages = getMessages();
    PedJDialog dialog = null;
    try
    { setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      dialog = new JInfoDialog(this,messages.getString("AboutWindow.Title"),getTitle()+"\n"+messages.getApplicationCopyrightMessage(),1);
      dialog.setResizable(false);
    }
    finally
    { setCursor(Cursor.getDefaultCursor());
    }
    dialog.enterDialog();
    pauseEnd(wasRunning,false);
  }

  /**
   * All three key handlers are empty here.
   */
  public void keyTyped(KeyEvent e)
  { // not used here
  }

  public void keyPressed(KeyEvent e)
  { // not used here
  }

  public void keyReleased(KeyEvent e)
  { // not used here
  }
  
}

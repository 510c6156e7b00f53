/*
 * Lets the user choose a level set and a level in it for a new game, editing a clone of the
 * GameProperties passed to enterDialog(GameProperties). That clone must exist before the UI is
 * filled, because updateUIFieldsBasedOnProperties and itemStateChanged both read it. Filling first
 * applies any game parameter given to the application, then selects the stored level set and
 * rebuilds the level list from that set's level infos. Picking another level set stores the new
 * index and refills the level list, and readUIFieldsIntoProperties writes both selections back so
 * getProperties returns the edited copy.
 */
package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.GameProperties;
import de.selvodor.kitten.logic.KittenLevelSet;
import de.selvodor.kitten.logic.LevelInfo;
import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.LocalizedString;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.Messages;
import de.selvodor.tools.gui.ApplicationMainWindow;
import de.selvodor.tools.gui.JIconComboBox;
import de.selvodor.tools.gui.PedJDialog;
import de.selvodor.tools.gui.PropertyElement;
import de.selvodor.tools.log.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class NewGameSelectionDialog extends PedJDialog implements ItemListener
{

  private static final long serialVersionUID = 1L;

  private Logger logger = Logger.getLogger(this.getClass());

  /**
   * One item per level set found under consecutive message keys; built once in the constructor.
   */
  private JIconComboBox<LevelSetComboBoxItemModel> choiceLevelSet;
  /**
   * Starts empty and is refilled from the current level set each time
   * updateUIFieldsBasedOnProperties runs.
   */
  private JIconComboBox<LevelComboBoxItemModel> choiceLevel;

  /**
   * Working copy made in enterDialog(GameProperties); null until then.
   */
  private GameProperties gameProperties;

  @SuppressWarnings("unchecked")
  public NewGameSelectionDialog(ApplicationMainWindow mainWindow)
  {
    super(mainWindow, mainWindow);
    Messages msg = getMessages();
    setTitle(msg.getString("GamePropertiesWindow.Title"));
    logger.setLogLevel(4);

    // createLevelSetComboBoxItems casts getParent() to ApplicationMainWindow, so this call relies
    // on the superclass constructor having made mainWindow the parent.
    choiceLevelSet = new JIconComboBox<LevelSetComboBoxItemModel>(
        createLevelSetComboBoxItems(mainWindow.getMessages()));
    choiceLevel = new JIconComboBox<LevelComboBoxItemModel>();

    // Both combo boxes must be registered here before addAllPropertyElementsTo places them in the
    // panel.
    setPropertyElements(new PropertyElement[]{
                                      new PropertyElement("GameProperties.LevelSet", choiceLevelSet),
                                      new PropertyElement("GameProperties.Level", choiceLevel)});

    setResizable(false);
    setTitlePanel(msg.getString("GamePropertiesWindow.Heading"));

    JPanel mainPanel = createMainPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    mainPanel.setLayout(gridBagLayout);
    addAllPropertyElementsTo(mainPanel, gridBagConstraints);
    this.add(mainPanel, BorderLayout.CENTER);
    
    setOptionType(JOptionPane.OK_CANCEL_OPTION);
    addHelpButton("Help.Properties");

    this.setDefaultButton(getButtonOk());

    finishLayout();

    choiceLevelSet.setRenderer(new LevelSetComboBoxItemRenderer());
    // The listener is attached only after construction is done, since itemStateChanged
    // dereferences gameProperties, which stays null until enterDialog(GameProperties).
    choiceLevelSet.addItemListener(this);
    choiceLevel.setRenderer(new LevelComboBoxItemRenderer());
  }

  protected int levelToIndex(int level)
  {
    return MathUtil.bound(level, 0, 1);
  }

  /**
   * Identity mapping: createLevelComboBoxItems numbers the items 0, 1, 2 … in level-info order, so
   * a combo index is the stored level.
   */
  protected int indexToLevel(int index)
  {
    return index;
  }
  
  @Override
  public void updateUIFieldsBasedOnProperties()
  {
    // Runs first so that a level given as a startup parameter overrides the stored selection and
    // can switch the dialog into single-level mode.
    readPredefinedLevelSetParameter();
    
    final int levelSetIndex = gameProperties.getLevelSetIndex();
    // This fires itemStateChanged, but gameProperties already holds the same index, so the
    // handler's guard stops it from calling back into this method.
    choiceLevelSet.setSelectedIndex(levelSetIndex);
    logger.debug("Called updateChoiceLevelOnLevelSet " + levelSetIndex);

    choiceLevelSet.setSelectedIndex(levelSetIndex);
    Vector<LevelComboBoxItemModel> levelComboBoxItems = createLevelComboBoxItems(levelSetIndex);
    // Clears the previous set's levels; no listener is attached to choiceLevel, so this raises no
    // handled events.
    choiceLevel.removeAllItems();
    for (LevelComboBoxItemModel m : levelComboBoxItems)
    {
      choiceLevel.addItem(m);
    }
    // Keeps the stored level inside the new list, e.g. level 12 with 10 entries selects index 9.
    int currentLevel = MathUtil.bound(gameProperties.getLevel(), 0, levelComboBoxItems.size() - 1);
    choiceLevel.setSelectedIndex(currentLevel);
    
    // Set by readPredefinedLevelSetParameter; a level fixed on start-up cannot be changed here.
    if (gameProperties.isSingleLevelGame())
    {
      choiceLevel.setEnabled(false);
      choiceLevelSet.setEnabled(false);
    }
  }

  @Override
  public void readUIFieldsIntoProperties()
  {
    // Stores the raw selected indices; JComboBox reports -1 when nothing is selected.
    gameProperties.setLevelSetIndex(choiceLevelSet.getSelectedIndex());
    gameProperties.setLevel(indexToLevel(choiceLevel.getSelectedIndex()));
  }
  
  private void readPredefinedLevelSetParameter()
  {
    // A null value means the game parameter was not given, and the stored properties are then left
    // unchanged.
    String paramValue = Kitten.getInstance().findParameter(ApplicationEnvironment.PARAM_KEY_GAME).getValue();
    if (null != paramValue)
    {
      try
      {
        // Accepts "levelSet.level" as well as "level" alone
        String[] parts = paramValue.split("\\.");
        // Used when only a level is given: "3" gives set 1, level 3, while "2.5" gives set 2,
        // level 5; parts after the second are ignored.
        int levelSet = 1;
        // Zero length only happens for a value made solely of dots such as "..", because split
        // drops trailing empty strings.
        if (0 < parts.length) 
        {
          int level;
          if (1 == parts.length)
          {
            level = Integer.parseInt(parts[0]);
          }
          else
          {
            levelSet = Integer.parseInt(parts[0]);
            level = Integer.parseInt(parts[1]);
          }
          gameProperties.setLevelSetIndex(levelSet);
          gameProperties.setLevel(level);
          gameProperties.setSingleLevelGame(true);
        }
        else
        {
          logger.debug("Did not understand level parameter " + paramValue);
        }
      }
      catch (Throwable t)
      {
        // All parsing finishes before any setter runs, so a non-numeric value such as "2.x" leaves
        // gameProperties untouched.
        logger.info("Could not read parameter level", t);
      }
    }
  }

  public GameProperties getProperties()
  {
    return gameProperties;
  }

  public void enterDialog(GameProperties properties)
  {
    // Editing a clone keeps the caller's object unchanged while the dialog is open; the result is
    // read through getProperties.
    gameProperties = properties.clone();
    this.enterDialog();
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Reacts only to the SELECTED half of a selection change in the level-set box, and only when
    // the index really differs from the stored one, which prevents re-entry when
    // updateUIFieldsBasedOnProperties sets the same index.
    if ((e.getSource() == choiceLevelSet) && (e.getStateChange() == ItemEvent.SELECTED)
        && (choiceLevelSet.getSelectedIndex() != gameProperties.getLevelSetIndex()))
    {
      logger.debug("Event ItemStateChanged " + e);

      gameProperties.setLevelSetIndex(choiceLevelSet.getSelectedIndex());
      // Keeps the old list's level index; updateUIFieldsBasedOnProperties then clamps it to the
      // size of the new set's list.
      gameProperties.setLevel(choiceLevel.getSelectedIndex());
      updateUIFieldsBasedOnProperties();
      this.repaint();
    }
  }
  
  private Vector<LevelSetComboBoxItemModel> createLevelSetComboBoxItems(Messages messages)
  {
    Vector<LevelSetComboBoxItemModel> result = new Vector<LevelSetComboBoxItemModel>();
    
    int index = 0;
    // Counts sets by probing keys prefix+0, prefix+1, … until a lookup returns null; for example,
    // keys for 0, 1 and 3 yield only two items, because the gap at 2 ends the loop.
    while (null != messages.getText(LevelSetComboBoxItemModel.LEVELSET_KEY_PREFIX + index, null))
    {
      logger.debug("Creating " + LevelSetComboBoxItemModel.class.getSimpleName() + " " + index + " " + 
          messages.getText(LevelSetComboBoxItemModel.LEVELSET_KEY_PREFIX + index, null));
      ApplicationMainWindow mainWindow = (ApplicationMainWindow)this.getParent();
      // The availability flag is stored per item; LevelSetComboBoxItemRenderer uses it to show
      // sets that are not available as disabled.
      result.add(new LevelSetComboBoxItemModel(index, 
          KittenLevelSet.isAvailable(mainWindow.getApplicationEnvironment().resources(), index),
          messages));
      index++;
    }
    
    return result;
  }

  private Vector<LevelComboBoxItemModel> createLevelComboBoxItems(int levelSetIndex)
  {
    Vector<LevelComboBoxItemModel> result = new Vector<LevelComboBoxItemModel>();
    Vector<LevelInfo> levelInfos;
    try
    {
      ApplicationMainWindow mainWindow = (ApplicationMainWindow)this.getParent();
      // Levels are read for the set stored in gameProperties; after an IOException the list stays
      // empty, so choiceLevel shows no entries.
      levelInfos = gameProperties.getLevelSet(mainWindow.getApplicationEnvironment().resources());
    }
    catch (IOException e)
    {
      levelInfos = new Vector<LevelInfo>();
    }
    for (int i = 0; i < levelInfos.size(); i++)
    {
      result.add(new LevelComboBoxItemModel(i, levelInfos.get(i)));
    }
    return result;
  }
  
  /**
   * Combo entry for one level: its 0-based position in the set plus the level title.
   */
  static class LevelComboBoxItemModel
  {
    private final int index;
    public final String title;

    LevelComboBoxItemModel(int index, LevelInfo levelInfo)
    {
      this.index = index;
      this.title = levelInfo.getTitleAsString(); 
    }
    
    public String toString()
    {
      // Shown 1-based, e.g. index 0 with title "Start" displays "1 Start".
      return Integer.toString(index + 1) + " " + title; 
    }
  }

  /**
   * Draws each level entry as a label in the list's normal or selection colours; a null item, as
   * when the box is empty, shows empty text.
   */
  static class LevelComboBoxItemRenderer
      extends JLabel
      implements ListCellRenderer<Object>
  {
    private static final long serialVersionUID = 1L;

    public LevelComboBoxItemRenderer()
    {
      // JLabel is transparent by default; without this, the selection background set below would
      // not be painted.
      setOpaque(true);
      setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) // the list and the cell have the focus
    {
      LevelComboBoxItemModel item = (LevelComboBoxItemModel)value;

      // Set the colors.
      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // Set the text.
      this.setText(null == item ? "" : item.toString());

      return this;
    }
  }
  
  /**
   * Shows each level set by its localized name, with its short description as tooltip, and draws
   * sets that are not available as disabled.
   */
  private static class LevelSetComboBoxItemRenderer
      extends JLabel
      implements ListCellRenderer<Object>
  {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) // the list and the cell have the focus
    {
      this.setText(value.toString());
      LevelSetComboBoxItemModel item = (LevelSetComboBoxItemModel)value;
      this.setToolTipText(item.getToolTipText());
      this.setFocusable(item.isAvailable);
      this.setEnabled(item.isAvailable);
      
      // Set the colors.
      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      
      return this;
    }
  }

  /**
   * Level-set entry whose display text, tooltip and message key all derive from
   * LEVELSET_KEY_PREFIX plus the set index.
   */
  public static class LevelSetComboBoxItemModel extends LocalizedString
  {
    /**
     * Also serves to count the level sets in createLevelSetComboBoxItems.
     */
    public static final String LEVELSET_KEY_PREFIX = "GameProperties.LevelSet.";

    private final int index;
    private final boolean isAvailable;
    private final Messages messages;

    LevelSetComboBoxItemModel(int index, boolean isAvailable, Messages messages)
    {
      super(messages, LEVELSET_KEY_PREFIX + index);
      this.index = index;
      this.isAvailable = isAvailable;
      this.messages = messages;
    }
  
    public String toString()
    {
      return messages.getText(LEVELSET_KEY_PREFIX + index); 
    }

    public String getToolTipText()
    {
      return messages.getShortDescription(LEVELSET_KEY_PREFIX + index);
    }
  }
}

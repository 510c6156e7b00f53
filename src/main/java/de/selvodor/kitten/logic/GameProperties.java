/*
 * Holds the chosen level set index, the starting level, the single-level flag, and a level set
 * loaded on first request. Game reads these at the start of a game and writes the current level
 * index back through setLevel. Cloning copies the fields through Object.clone, so a clone shares
 * the same cached level set.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.Assert;
import de.selvodor.tools.ResourceFinder;

import java.io.IOException;
import java.util.Vector;

/**
 * Container class for the current game properties.
 */
public class GameProperties implements Cloneable {
  private int levelSetIndex;
  private int level;
  private boolean isSingleLevelGame;
  private Vector<LevelInfo> levelSet;
  
  public int getLevelSetIndex() {
    return levelSetIndex;
  }
  public void setLevelSetIndex(int levelSetIndex) {
    // Clearing the cache makes the next getLevelSet load the newly chosen set.
    this.levelSetIndex = levelSetIndex;
    this.levelSet = null;
  }

  public int getLevel() {
    return level;
  }
  public void setLevel(int level) {
    this.level = level;
  }

  public boolean isSingleLevelGame() {
    return isSingleLevelGame;
  }
  public void setSingleLevelGame(boolean isSingleLevelGame) {
    this.isSingleLevelGame = isSingleLevelGame;
  }
  
  /**
   * The set loads once through KittenLevelSet.create; if that throws IOException, the cache stays
   * null and the next call tries again.
   */
  public Vector<LevelInfo> getLevelSet(ResourceFinder finder) throws IOException {
    if (null == levelSet) {
      levelSet = KittenLevelSet.create(finder, levelSetIndex);
    }
    return levelSet;
  }
  
  @Override
  public GameProperties clone() {
    GameProperties clone = null;
    try {
      clone = (GameProperties) super.clone();
    } catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so super.clone is not expected to throw here.
      Assert.assertTrue(false);
    }
    return clone;
  }
}

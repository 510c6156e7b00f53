/*
 * Holds the changing state of one level in play: a copy of the LevelInfo grid and microflicro
 * rows, the Tomcat's current and previous position, and the number of flowers still uneaten.
 * Eating a flower changes only the copy, so the same LevelInfo can start a fresh Level. Position
 * reads, moves and flower checks are synchronized on the instance.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.PlayfieldPosition;

import java.util.Arrays;

public class Level
{
  public enum Symbol
  {
    // basic symbols on screen
    BLANK,
    WALL,
    BLOCK,
    HURDLE,
    SPRING,
    FLOWER,
    TOMCAT,
    CAT,
  }

  private LevelInfo levelInfo;
  /**
   * Indexed [x][y], the same way as LevelInfo.screen.
   */
  private Symbol[][] screen;
  private boolean[] microflicros;

  private PlayfieldPosition position;
  private PlayfieldPosition lastPosition;
  private int remainingFlowers;

  /**
   * Copies each column array so that setAt in eatsFlower never writes into the LevelInfo grid. All
   * columns are assumed to be as long as the first.
   */
  protected Symbol[][] initScreen(LevelInfo levelInfo)
  {
    Symbol[][] screen = levelInfo.screen;
    Symbol[][] copy   = new Symbol[screen.length][screen[0].length];

    for (int i = 0; i < screen.length; i++) {
      copy[i] = Arrays.copyOf(screen[i], screen[i].length);
    }

    return copy;
  }

  private boolean[] initMicroflicros(LevelInfo levelInfo)
  {
    return Arrays.copyOf(levelInfo.microflicros, levelInfo.microflicros.length);
  }

  public Level(LevelInfo levelInfo)
  {
    this.levelInfo = levelInfo;
    this.screen = initScreen(levelInfo);
    this.microflicros = initMicroflicros(levelInfo);
    this.position = new PlayfieldPosition(levelInfo.start);
    this.lastPosition = new PlayfieldPosition(position);
    remainingFlowers = levelInfo.flowers;
  }

  public LevelInfo getLevelInfo()
  {
    return levelInfo;
  }

  public synchronized Symbol getAt(int x, int y)
  {
    return screen[x][y];
  }

  protected void setAt(int x, int y, Symbol s)
  {
    screen[x][y] = s;
  }

  /**
   * Returns the level's own array, so a caller's changes affect this level.
   */
  public boolean[] getMicroflicros()
  {
    return microflicros;
  }

  public synchronized PlayfieldPosition getPosition()
  {
    return position;
  }

  public synchronized PlayfieldPosition getLastPosition()
  {
    return lastPosition;
  }

  public int getRemainingFlowers()
  {
    return remainingFlowers;
  }

  public void confirmPosition()
  {
    lastPosition.setLocation(position.getX(), position.getY());
  }

  /**
   * Saves the old position as the last position, then applies the offset. When facingRight is set,
   * x is lowered by one. Example: at (5,3), move(1,0,true) ends at (5,3) and move(1,0,false) ends
   * at (6,3).
   */
  public synchronized void move(int dx, int dy, boolean facingRight)
  {
    confirmPosition();

    int x = position.getX() + dx;
    int y = position.getY() + dy;

    if (facingRight) x--;

    position.setLocation(x, y);
  }

  public synchronized Symbol symbolAtPositionAfterMove(int dx, int dy)
  {
    return screen[position.getX() + dx][position.getY() + dy];
  }

  /**
   * If the Tomcat stands on a FLOWER, the cell becomes BLANK and the counter drops by one, but
   * never below zero. Calling it again on the same cell returns false, because the flower is gone.
   */
  public synchronized boolean eatsFlower()
  {
    boolean eatsFlower = false;

    if (screen[position.getX()][position.getY()] == Symbol.FLOWER) {
      setAt(position.getX(), position.getY(), Symbol.BLANK);

      if (0 < remainingFlowers) remainingFlowers--;

      eatsFlower = true;
    }

    return eatsFlower;
  }

  public byte[] getTitle()
  {
    return levelInfo.title;
  }
}

package de.selvodor.kitten.gui;

import de.selvodor.tools.log.Logger;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds one glyph in several pixel sizes. get picks the closest size and scales it up by whole
 * factors.
 */
public class TrueTypeMonospaceChar implements Cloneable
{
  private LinkedList<TrueTypeMonospaceSingleSizeChar> singleSizeChars = new LinkedList<TrueTypeMonospaceSingleSizeChar>();
  private Logger logger = Logger.getLogger(this.getClass());

  public void add(TrueTypeMonospaceSingleSizeChar singleSizeChar)
  {
    // Remove perhaps existing single size char with the same index and size
    Iterator<TrueTypeMonospaceSingleSizeChar> i = singleSizeChars.iterator();
    // Entries count as equal when index and size match, so adding one replaces the earlier entry
    // of that size.
    while (i.hasNext())
    {
      TrueTypeMonospaceSingleSizeChar sizeChar = i.next();
      if (singleSizeChar.equals(sizeChar))
      {
        i.remove();
        break;
      }
    }
    singleSizeChars.add(singleSizeChar);
  }
  
  /** This method returns a char pattern for the given dimension. It selects the matching 
   * TrueTypeMonospaceSingleSizeChar with the smallest stretch factors.
   * 
   * @param charSize is the dimension in pixels.
   * @return An array of Strings. Each String represents a line. 
   */
  public String[] get(Dimension charSize)
  {
    // At least one size must have been added, otherwise no entry is found.
    TrueTypeMonospaceSingleSizeChar bestFitChar = findBestFit(charSize);
    String[] result = bestFitChar.getDef();
    if (!bestFitChar.getSize().equals(charSize))
    {
      logger.trace("Resizing from " + bestFitChar.getSize() + " to " + charSize);
      // Integer division gives whole factors, e.g. 16x24 from an 8x8 pattern stretches by 2 and 3.
      // A target not a multiple of the pattern size is truncated, e.g. width 20 from 8 gives 16.
      result = TrueTypeMonospaceSingleSizeChar.stretch(result, charSize.width / bestFitChar.getSize().width, 
                              charSize.height / bestFitChar.getSize().height);
    }
    return result;
  }
  
  /** This method returns a char pattern for the given dimension. It selects the matching 
   * TrueTypeMonospaceSingleSizeChar with the smallest stretch factors.
   * 
   * @param charWidth given in pixels.
   * @param charHeight given in pixels.
   * @return An array of Strings. Each String represents a line. 
   */
  public String[] get(int charWidth, int charHeight)
  {
    return this.get(new Dimension(charWidth, charHeight));
  }
  
  /**
   * Scores one dimension. An exact match scores 1 and an exact multiple scores its factor (24
   * against 8 scores 3). Shrinking or a non-whole factor scores 1000000.
   */
  private int rateDimension(int value, int reference)
  {
    int result = 1000000;
    if (value == reference) 
    {
      result = 1;
    }
    else if (value > reference)
    {
      if (0 == value % reference)
      {
        result = value / reference;
      }
    }
    return result;
  }

  /** Finds the best single size char for the given charSize.
   * The best char is the one with smallest stretch factors in x and y direction. 
   * @param charSize
   * @return The best char. 
   */
  private TrueTypeMonospaceSingleSizeChar findBestFit(Dimension charSize)
  {
    TrueTypeMonospaceSingleSizeChar result = null;
    int bestFactor = Integer.MAX_VALUE;
    for (TrueTypeMonospaceSingleSizeChar sizeChar : singleSizeChars)
    {
      int rateX = rateDimension(charSize.width, sizeChar.getSize().width);
      int rateY = rateDimension(charSize.height, sizeChar.getSize().height);
      // Strict less-than, so on a tie the earliest added entry wins.
      if (rateX + rateY < bestFactor)
      {
        result = sizeChar;
        bestFactor = rateX + rateY;
      }
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public TrueTypeMonospaceChar clone()
  {
    // Deep copy: each size entry is cloned, so the two objects share no row arrays.
    TrueTypeMonospaceChar clone = new TrueTypeMonospaceChar();
    for (TrueTypeMonospaceSingleSizeChar sizeChar : singleSizeChars)
    {
      clone.singleSizeChars.add(sizeChar.clone());
    }
    return clone;
  }
}

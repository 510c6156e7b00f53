/*
 * Holds one glyph at a single pixel size as an array of text rows, in which '*' marks a set pixel
 * for invert. The static helpers stretch, invert and mirror each build a new row array and leave
 * their input unchanged. equals and hashCode compare only index and size, ignoring the pattern, so
 * two glyphs of the same character and size count as equal.
 */
package de.selvodor.kitten.gui;

import de.selvodor.tools.log.Logger;

import java.awt.Dimension;

public class TrueTypeMonospaceSingleSizeChar implements Cloneable
{
  private final int index;
  private final String[] def;
  /**
   * Derived from def: width is the length of the first row and height is the row count, e.g. 8
   * rows of 6 characters give 6x8.
   */
  private final Dimension size;
  
  /** Stretches a char definition. 
   * @param charDef The char definition. 
   * @param stretchX Positive integer, > 1 to stretch.
   * @param stretchY Positive integer, > 1 to stretch.
   * @return The stretched char definition.
   */
  public static String[] stretch(String[] charDef, int stretchX, int stretchY)
  {
    // Each source row is repeated stretchY times and each character stretchX times, e.g. ["*.",
    // ".*"] with 2,1 gives ["**..", "..**"].
    String[] result = new String[charDef.length * stretchY];
    // Width comes from the first row only; a shorter later row makes charAt throw, which is logged
    // and ends the process through System.exit(1).
    int width = charDef[0].length() * stretchX;
    for (int y = 0; y < result.length; y++)
    {
      int sourceY = y / stretchY;
      StringBuffer sb = new StringBuffer();
      for (int x = 0; x < width; x++)
      {
        int sourceX = x / stretchX;
        try
        {
          sb.append(charDef[sourceY].charAt(sourceX));
        }
        catch (StringIndexOutOfBoundsException e)
        {
          Logger.getLogger("TrueTypeMonospaceSingleSizeChar").info(e.toString(), e);
          System.exit(1);
        }
      }
      result[y] = sb.toString();
    }
    return result;
  }

  /** Inverts char definitions. '*' (asterisk) pixels become '.' (point), all others become '*'.
   * @param charDefOrig
   * @return The inverted char definition. 
   */
  public static String[] invert(String[] charDefOrig)
  {
    String[] result = null;
    if (null != charDefOrig)
    {
      result = new String[charDefOrig.length];
      for (int i = 0; i < charDefOrig.length; i++)
      {
        final String origLine = charDefOrig[i];
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < origLine.length(); x++)
        {
          // Any character other than '*' becomes '*', e.g. "*.x" becomes ".**"; a null input
          // returns null.
          char invertThis = '*';
          if (origLine.charAt(x) == invertThis)
          {
            invertThis = '.';
          }
          else
          {
            invertThis = '*';
          }
          sb.append(invertThis);
        }
        result[i] = sb.toString();
      }
    }
    return result;
  }
  
  public static String[] mirror(String[] charDefOrig, boolean mirrorX, boolean mirrorY)
  {
    String[] result = null;
    if (null != charDefOrig)
    {
      result = new String[charDefOrig.length];
      for (int i = 0; i < charDefOrig.length; i++)
      {
        // mirrorY reverses the row order and mirrorX reverses each row, e.g. ["ab","cd"] with both
        // set becomes ["dc","ba"].
        final String origLine = charDefOrig[(mirrorY ? charDefOrig.length - 1 - i : i)];
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < origLine.length(); x++)
        {
          sb.append(origLine.charAt(mirrorX ? origLine.length() - 1 - x : x));
        }
        result[i] = sb.toString();
      }
    }
    return result;
  }
  
  public TrueTypeMonospaceSingleSizeChar(int index, String[] def)
  {
    this.index = index;
    // The array is kept as given, not copied, and def needs at least one row for the size
    // calculation below.
    this.def = def;
    size = new Dimension(def[0].length(), def.length);
  }

  /**
   * @return the index that this char represents.
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * @return the size
   */
  public Dimension getSize()
  {
    return size;
  }
  
  public char get(int x, int y)
  {
    // x selects the column within row y.
    return def[y].charAt(x);
  }
  
  /**
   * @return the def. Don't ever change this array!
   */
  public String[] getDef()
  {
    return def;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + index;
    result = prime * result + ((size == null) ? 0 : size.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final TrueTypeMonospaceSingleSizeChar other = (TrueTypeMonospaceSingleSizeChar)obj;
    if (index != other.index)
      return false;
    if (size == null)
    {
      if (other.size != null)
        return false;
    }
    else if (!size.equals(other.size))
      return false;
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public TrueTypeMonospaceSingleSizeChar clone()
  {
    // Copies the row array so that the clone does not share it with this glyph.
    return new TrueTypeMonospaceSingleSizeChar(index, def.clone());
  }
}

/*
 * Keys the screen's image cache: equal when char, stretch and colour map match and the font is the
 * very same object, so an equal but separate font instance gives a new key.
 */
package de.selvodor.kitten.gui;

import java.util.Arrays;

/**
 * A character as it is drawn: in a font, in colours, stretched; equal representations look the same.
 */
public class CharRepresentation
{
  public final char ch;
  public final TrueTypeMonospaceFont font;
  public final ColorMap colorMap;
  public final int[] stretch;

  public CharRepresentation(char ch, TrueTypeMonospaceFont font, ColorMap colorMap, int stretchX, int stretchY)
  {
    this.ch = ch;
    this.font = font;
    this.colorMap = colorMap;
    this.stretch = new int[] { stretchX, stretchY };
  }

  @Override
  public int hashCode()
  {
    // The font enters by its identity hash, matching the == test in equals; the colour map by its
    // own hash of its three colours.
    return Arrays.hashCode(new Object[] { ch, System.identityHashCode(font), colorMap, stretch[0], stretch[1] });
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof CharRepresentation))
      return false;
    CharRepresentation other = (CharRepresentation) obj;
    return ch == other.ch && font == other.font && colorMap.equals(other.colorMap)
        && Arrays.equals(stretch, other.stretch);
  }
}

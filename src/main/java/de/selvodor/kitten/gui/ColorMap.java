package de.selvodor.kitten.gui;

import java.awt.Color;
import java.util.Arrays;

/**
 * The colours in which the pixels of a character pattern are drawn: '*' (set) pixels in the foreground colour,
 * '.' (unset) pixels in the background colour, or not at all if there is none, any other pixel in the middle colour.
 */
public class ColorMap
{
  public final String name;
  private final Color background;
  private final Color middle;
  private final Color foreground;

  private ColorMap(Color background, Color middle, Color foreground, String name)
  {
    this.background = background;
    this.middle = middle;
    this.foreground = foreground;
    this.name = name;
  }

  /** Set pixels in the colour, unset ones left transparent. */
  public static ColorMap create(Color foreground, String name)
  {
    return new ColorMap(null, null, foreground, name);
  }

  /** Unset pixels in the background colour, set ones in the foreground colour. */
  public static ColorMap create(Color background, Color middle, Color foreground, String name)
  {
    return new ColorMap(background, middle, foreground, name);
  }

  /**
   * @param pixel a pixel of a pattern
   * @return its colour, {@code null} for transparent
   */
  public Color get(char pixel)
  {
    return '*' == pixel ? foreground : ('.' == pixel ? background : middle);
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { background, middle, foreground });
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ColorMap))
      return false;
    ColorMap other = (ColorMap) obj;
    return Arrays.equals(new Object[] { background, middle, foreground },
        new Object[] { other.background, other.middle, other.foreground });
  }

  @Override
  public String toString()
  {
    return name;
  }
}

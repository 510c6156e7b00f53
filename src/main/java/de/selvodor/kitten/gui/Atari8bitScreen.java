package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Atari8bitScreenUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * The character screen of an Atari 8-bit computer: 40 x 24 cells of 8 x 8 pixels inside a border.
 * <p>
 * Positions are given in cells of the current stretch (or of the character representation drawn); the stretch
 * enlarges each pixel, separately for x (axis 0) and y (axis 1).
 */
public class Atari8bitScreen
{
  public static final int COLUMNS = 40;
  public static final int ROWS = 24;
  public static final int CHAR_SIZE = 8;

  public static class Border
  {
    public final int top;
    public final int left;

    public Border(int vertical, int horizontal)
    {
      this.top = vertical;
      this.left = horizontal;
    }
  }

  public static final Border DEFAULT_BORDER = new Border(24, 32);

  private Border border;
  private final boolean isCaching;
  private final int[] stretch = { 1, 1 };
  private ColorMap colorMap = ColorMap.create(Color.white, "white");
  private TrueTypeMonospaceFont font;
  private final HashMap<CharRepresentation, BufferedImage> symbolCache = new HashMap<CharRepresentation, BufferedImage>();

  /**
   * @param border the border around the cells
   * @param isCaching whether {@link #drawAndCacheCharAt} keeps the images it has drawn
   */
  public Atari8bitScreen(Border border, boolean isCaching)
  {
    this.border = border;
    this.isCaching = isCaching;
  }

  public Border getBorder()
  {
    return border;
  }

  public void setBorder(Border border)
  {
    this.border = border;
  }

  /**
   * @return the size of the 40 x 24 cells at the stretch, with or without the border
   */
  public Dimension getDimension(int stretch, boolean withBorder)
  {
    return new Dimension(COLUMNS * CHAR_SIZE * stretch + (withBorder ? 2 * border.left : 0),
        ROWS * CHAR_SIZE * stretch + (withBorder ? 2 * border.top : 0));
  }

  public void setStretch(int both)
  {
    stretch[0] = both;
    stretch[1] = both;
  }

  public void setStretch(int axis, int value)
  {
    stretch[axis] = value;
  }

  public void setColorMap(ColorMap colorMap)
  {
    this.colorMap = colorMap;
  }

  public void setFont(TrueTypeMonospaceFont font)
  {
    this.font = font;
  }

  public void drawStringAt(Graphics g, String s, double x, double y)
  {
    for (int i = 0; i < s.length(); i++)
    {
      drawCharAt(g, s.charAt(i), x + i, y);
    }
  }

  public void drawCharAt(Graphics g, char ch, double x, double y)
  {
    int width = CHAR_SIZE * stretch[0];
    int height = CHAR_SIZE * stretch[1];
    drawPattern(g, font.get(ch, width, height), colorMap, border.left + (int) Math.round(x * width),
        border.top + (int) Math.round(y * height));
  }

  /** Draws a character of the four colour text mode: its two upper bits choose one of the colour maps. */
  public void draw4ColCharAt(Graphics g, byte screenChar, ColorMap[] colorMaps, double x, double y)
  {
    ColorMap previous = colorMap;
    colorMap = colorMaps[Atari8bitScreenUtil.getColorIndexFor4ColChar(screenChar)];
    drawCharAt(g, Atari8bitScreenUtil.getCharIndexFor4ColChar(screenChar), x, y);
    colorMap = previous;
  }

  /** Draws a character representation at a position counted in cells of its own size, keeping its image. */
  public void drawAndCacheCharAt(Graphics g, CharRepresentation rep, double x, double y)
  {
    BufferedImage image = symbolCache.get(rep);
    if (null == image)
    {
      int width = CHAR_SIZE * rep.stretch[0];
      int height = CHAR_SIZE * rep.stretch[1];
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics imageGraphics = image.getGraphics();
      drawPattern(imageGraphics, rep.font.get(rep.ch, width, height), rep.colorMap, 0, 0);
      imageGraphics.dispose();
      if (isCaching)
      {
        symbolCache.put(rep, image);
      }
    }
    g.drawImage(image, border.left + (int) Math.round(x * image.getWidth()),
        border.top + (int) Math.round(y * image.getHeight()), null);
  }

  public void cleanSymbolCache()
  {
    symbolCache.clear();
  }

  /** Fills a rectangle in the current colour of the graphics; the position is counted in pixels inside the border. */
  public void drawPixel(Graphics g, int x, int y, int width, int height)
  {
    g.fillRect(border.left + x, border.top + y, width, height);
  }

  private static void drawPattern(Graphics g, String[] pattern, ColorMap colorMap, int left, int top)
  {
    for (int y = 0; y < pattern.length; y++)
    {
      String line = pattern[y];
      int start = 0;
      for (int x = 1; x <= line.length(); x++)
      {
        if (x == line.length() || line.charAt(x) != line.charAt(start))
        {
          Color color = colorMap.get(line.charAt(start));
          if (null != color)
          {
            g.setColor(color);
            g.fillRect(left + start, top + y, x - start, 1);
          }
          start = x;
        }
      }
    }
  }
}

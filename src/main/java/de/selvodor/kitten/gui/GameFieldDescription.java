/*
 * Keeps a fixed table of help entries, each pairing a message key prefix and a PNG resource name
 * with a game character and a colour map. instances() hands out this table, and createImageFiles()
 * renders every entry to its picture file. It builds a classic font and completes it with
 * KittenFontsInitializer.initFonts. It then draws each character stretched 4 by 2 onto a black
 * image through a borderless Atari8bitScreen and writes it to the path the resource finder gives.
 */
package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Characters;
import de.selvodor.tools.ResourceFinder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Describes one thing that a level shows, for the help: its message key and its picture.
 */
public class GameFieldDescription
{
  public final String messageKeyPrefix;
  public final String imageResourceName;
  private final char ch;
  private final ColorMap colorMap;

  /**
   * Tomcat and Cat share the idle cat character and differ only by colour map, so their pictures
   * differ only in colour.
   */
  private static final GameFieldDescription[] INSTANCES = {
    new GameFieldDescription("Wall", Characters.WALL, KittenMainCanvas.redColorMap),
    new GameFieldDescription("Block", Characters.BLOCK, KittenMainCanvas.blockColorMap),
    new GameFieldDescription("Hurdle", Characters.HURDLE, KittenMainCanvas.orangeColorMap),
    new GameFieldDescription("Spring", Characters.SPRING, KittenMainCanvas.redColorMap),
    new GameFieldDescription("Flower", Characters.FLOWER, KittenMainCanvas.greenColorMap),
    new GameFieldDescription("Tomcat", Characters.CAT_IDLE, KittenMainCanvas.tomcatColorMap),
    new GameFieldDescription("Cat", Characters.CAT_IDLE, KittenMainCanvas.catColorMap),
    new GameFieldDescription("Microflicro", Characters.MICROFLICRO1, KittenMainCanvas.greenColorMap),
  };

  private GameFieldDescription(String name, char ch, ColorMap colorMap)
  {
    // For the name "Wall" this gives the key prefix "Game.Field.Wall" and the resource name
    // "GameFieldWall.png".
    this.messageKeyPrefix = "Game.Field." + name;
    this.imageResourceName = "GameField" + name + ".png";
    this.ch = ch;
    this.colorMap = colorMap;
  }

  public static GameFieldDescription[] instances()
  {
    // The array is copied so callers cannot replace entries of the shared table; the entries
    // themselves are the same objects.
    return INSTANCES.clone();
  }

  /**
   * Writes the picture of each thing, drawn in the classic font and the game's colours, to the relative path
   * that the help pages refer to.
   */
  public static void createImageFiles() throws IOException
  {
    ResourceFinder resources = Kitten.getInstance().resources();
    TrueTypeMonospaceFont font = new TrueTypeMonospaceFont();
    // initFonts completes this classic font in place with the game characters; the alternate font
    // it returns is not used here.
    KittenFontsInitializer.initFonts(font);
    for (GameFieldDescription description : INSTANCES)
    {
      File file = new File(resources.getRelativePathToResource(description.imageResourceName, ResourceFinder.Folder.APP));
      // A bare file name has no parent, so directories are only created when the path has a
      // directory part.
      if (null != file.getParentFile())
      {
        file.getParentFile().mkdirs();
      }
      ImageIO.write(description.createImage(font), "png", file);
    }
  }

  private BufferedImage createImage(TrueTypeMonospaceFont font)
  {
    CharRepresentation rep = new CharRepresentation(ch, font, colorMap, 4, 2);
    // With the stretch of 4 by 2 the picture is 32 pixels wide and 16 high.
    BufferedImage image = new BufferedImage(Atari8bitScreen.CHAR_SIZE * rep.stretch[0], Atari8bitScreen.CHAR_SIZE * rep.stretch[1], BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.black);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    // The zero border puts the cell at the image's top left, and position 0,0 is counted in cells
    // of the representation's own size.
    new Atari8bitScreen(new Atari8bitScreen.Border(0, 0), false).drawAndCacheCharAt(g, rep, 0, 0);
    g.dispose();
    return image;
  }
}

/*
 * Builds the ordered list of LevelInfo objects for a level set chosen by index. Set 0 is made from
 * two levels written inline. The other sets are read from numbered resource files under the
 * directory that PATHS gives for that index. isAvailable does a full load and reports whether it
 * finished without throwing. The shared root logger is set to level 4 once, in the static block.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class KittenLevelSet
{
  private static Logger logger = Logger.getRootLogger();
  static {
    logger.setLogLevel(4);
  }

  public static final int MINIMUM = 0;
  public static final int HTS = 1;
  public static final int ANDREAS_KOCH = 2;

  /**
   * Indexed by the set constants above. Entry 0 is null because set 0 is never loaded from files.
   */
  public static final String[] PATHS = new String[] {
    null,
    "ExampleSoftware",
    "JohnDoe"
  };

  /**
   * File names are this prefix plus a counter that starts at 1, for example path + "/KITTENSC.1",
   * then "/KITTENSC.2".
   */
  public static final String FILENAME_PREFIX = "KITTENSC.";

  /**
   * Any index other than 0, 1 or 2 falls back to the directory at PATHS[HTS], so an unknown index
   * still yields a set.
   */
  public static Vector<LevelInfo> create(ResourceFinder finder, int i) throws IOException
  {
    Vector<LevelInfo> levelSet = null;

    switch (i) {
      case MINIMUM:
        levelSet = createMinimum();
        break;
      case HTS:
      case ANDREAS_KOCH:
        levelSet = create(finder, PATHS[i]);
        break;
      default:
        levelSet = create(finder, PATHS[HTS]);
    }

    return levelSet;
  }

  /**
   * Checks a set by loading all of it. Any Throwable counts as unavailable and is logged,
   * including parse errors from LevelInfo. A directory with no level files gives an empty list
   * without throwing, so it is reported as available.
   */
  public static boolean isAvailable(ResourceFinder finder, int levelSet)
  {
    boolean result = true;

    try {
      create(finder, levelSet);
    } catch (Throwable t) {
      result = false;
      logger.error("Unable to create level set " + levelSet, t);
    }

    return result;
  }

  private static Vector<LevelInfo> createMinimum()
  {
    LevelInfo level2 = new LevelInfo(2, 4, 30, "......M........M..", "GOOD START", new String [] {
      "..................",
      "..................",
      "..................",
      "..................",
      ".....7..........5.",
      "....1111111111.222",
      "...1............22",
      "........1........2",
      "..1....1...3......",
      ".1..11...........5",
      "...1..1.1.....2222",
      ".1.......1.3...222",
      "................22",
      "..5.4.4..........2",
      ".111111111131.....",
      "...............5..",
      "..................",
      "...6....3......4.."
    });
    
    LevelInfo level6 = new LevelInfo(2, 6, 20, "...M...M..........", "FLOWER POWER", new String [] {
      "..7...............",
      ".11...............",
      "...1...4.4.4......",
      "....1111111111111.",
      "5....5.....5...5..",
      "..5....5.5..55....",
      "..............3.3.",
      "..................",
      "...6.......5....5.",
      ".5115.5115.111..1.",
      ".1..1.1..1..1...1.",
      ".1....1..1..1.5.1.",
      ".1....15.1..1...1.",
      "51.5..1111.51...15",
      ".1....1.51..1..51.",
      ".1..1.1..1..1.....",
      "..11..1..1..1...1.",
      ".555555.555555.5.5",
    });
    
    Vector<LevelInfo> levelSet = new Vector<LevelInfo>();

    levelSet.add(level2);
    levelSet.add(level6);

    return levelSet;
  }

  /**
   * Loads KITTENSC.1, KITTENSC.2 and so on, in order, until one cannot be opened. The counter
   * advances before each attempt. Reading stops on a FileNotFoundException or a
   * NullPointerException while resolving or opening the resource. Any other IOException, including
   * a short file, propagates to the caller.
   */
  private static Vector<LevelInfo> create(ResourceFinder finder, String path) throws IOException
  {
    Vector<LevelInfo> levelSet = new Vector<LevelInfo>();
    boolean eof = false;
    int i = 1;
    
    while (!eof) {
      try {
        String filename = path + "/" + FILENAME_PREFIX + i++;

        logger.debug("Loading " + filename);
        
        // The try-with-resources closes each stream even when LevelInfo throws while parsing it.
        try (InputStream is = finder.getURLToResource(filename).openStream()) {
          levelSet.add(new LevelInfo(is));
        }
      } catch (FileNotFoundException fnfe) {
        eof = true;
      } catch (NullPointerException npe) {
        eof = true;
      }
    }
    
    return levelSet;
  }
}

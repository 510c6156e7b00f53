/*
 * Describes one level that does not change once built. It can be built from inline text rows or
 * from a binary level file. Both paths yield a 20x20 grid indexed [x][y] with a wall border, a
 * flag for each row with microflicros, a 20-byte title, the speed, flower count and time values,
 * and the Tomcat start position, whose cell is then cleared. Text characters and file bytes are
 * turned into symbols through two static lookup tables, and a value missing from its table throws
 * IllegalArgumentException. The title is kept as bytes from Atari8bitScreenUtil and turned back
 * into text by getTitleAsString.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.PlayfieldDimension;
import de.selvodor.tools.PlayfieldPosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Provides information about one level.
 * 
 */
public class LevelInfo
{
  /**
   * The size includes the border, so the data fills only the inner 18x18 cells.
   */
  public static final PlayfieldDimension SIZE = new PlayfieldDimension(20, 20);

  private final static HashMap<Byte, Level.Symbol> LEVEL_INFO_BYTE_CONVERTER = new HashMap<Byte, Level.Symbol>();
  private final static HashMap<Character, Level.Symbol> LEVEL_INFO_CHAR_CONVERTER = new HashMap<Character, Level.Symbol>();

  static {
    // Character codes used in the inline level rows of KittenLevelSet.
    LEVEL_INFO_CHAR_CONVERTER.put('.', Level.Symbol.BLANK);
    LEVEL_INFO_CHAR_CONVERTER.put('1', Level.Symbol.BLOCK);
    LEVEL_INFO_CHAR_CONVERTER.put('2', Level.Symbol.WALL);
    LEVEL_INFO_CHAR_CONVERTER.put('3', Level.Symbol.SPRING);
    LEVEL_INFO_CHAR_CONVERTER.put('4', Level.Symbol.HURDLE);
    LEVEL_INFO_CHAR_CONVERTER.put('5', Level.Symbol.FLOWER);
    LEVEL_INFO_CHAR_CONVERTER.put('6', Level.Symbol.TOMCAT);
    LEVEL_INFO_CHAR_CONVERTER.put('7', Level.Symbol.CAT);

    // Byte codes used by the binary level reader.
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0x00), Level.Symbol.BLANK);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0xcb), Level.Symbol.BLOCK);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0x0a), Level.Symbol.WALL);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0x0d), Level.Symbol.SPRING);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0xcc), Level.Symbol.HURDLE);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0x8e), Level.Symbol.FLOWER);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0x44), Level.Symbol.TOMCAT);
    LEVEL_INFO_BYTE_CONVERTER.put(Byte.valueOf((byte) 0xc4), Level.Symbol.CAT);
  }
  
  /**
   * Speed of microflicros.
   */
  public final int microflicroSpeed;

  /**
   * Number of flowers.
   */
  public final int flowers;

  /**
   * Time.
   */
  public final int time;

  /**
   * Starting position of Tomcat for the current level.
   */
  public final PlayfieldPosition start;

  /**
   * Title.
   */
  public final byte[] title;

  /**
   * Microflicros, true for each line with microflicros, false else.
   */
  public final boolean[] microflicros;
  
  /**
   * The actual screendata for current level.
   */
  public final Level.Symbol[][] screen;

  /**
   * Sets the outer ring to WALL and the interior to BLANK. The converters then overwrite only the
   * interior.
   */
  private static Level.Symbol[][] initScreen()
  {
    Level.Symbol[][] levelScreen = new Level.Symbol[SIZE.getWidth()][SIZE.getHeight()];

    // borders are "walls", all other parts are blank,
    // tomcat is added later.
    for (int i = 0; i < levelScreen[0].length; i++) {
      levelScreen[0][i] = Level.Symbol.WALL;
      levelScreen[levelScreen.length - 1][i] = Level.Symbol.WALL;
    }

    for (int i = 0; i < levelScreen.length; i++) {
      levelScreen[i][0] = Level.Symbol.WALL;
      levelScreen[i][levelScreen[0].length - 1] = Level.Symbol.WALL;
    }

    for (int i = 1; i < levelScreen[0].length - 1; i++) {
      for (int j = 1; j < levelScreen.length - 1; j++) {
        levelScreen[j][i] = Level.Symbol.BLANK;
      }
    }

    return levelScreen;
  }
  
  /**
   * Row string i-1 gives grid row y=i, and its character j-1 gives column x=j. So each row needs
   * at least 18 characters and there must be at least 18 rows. Example: '7' at index 5 of row
   * string 4 lands in levelScreen[6][5].
   */
  private static Level.Symbol[][] convertScreen(String[] screenData)
  {
    Level.Symbol[][] levelScreen = initScreen();    

    for (int i = 1; i < levelScreen[0].length - 1; i++) {
      for (int j = 1; j < levelScreen.length - 1; j++) {
        Character symbol = screenData[i - 1].charAt(j - 1);
        Level.Symbol levelSymbol = LEVEL_INFO_CHAR_CONVERTER.get(symbol);
        
        if (null == levelSymbol) throw new IllegalArgumentException("Found symbol " + symbol + " at position (" + j + "," + i + ")");
        
        levelScreen[j][i] = levelSymbol;
      }
    }
    
    return levelScreen;
  }
  
  /**
   * Uses the file's row and column numbers directly as y and x. File row 0, rows 19 and above, and
   * columns 0 and 19 are never read.
   */
  private static Level.Symbol[][] convertScreen(byte[][] screenData)
  {
    Level.Symbol[][] levelScreen = initScreen();    

    for (int i = 1; i < levelScreen[0].length - 1; i++) {
      for (int j = 1; j < levelScreen.length - 1; j++) {
        Byte symbol = screenData[i][j];
        Level.Symbol levelSymbol = LEVEL_INFO_BYTE_CONVERTER.get(symbol);

        // The byte is printed as a signed number, so bytes above 0x7f appear negative.
        if (null == levelSymbol) throw new IllegalArgumentException("Found symbol " + Integer.toString(symbol) + " at position (" + j + "," + i + ")");

        levelScreen[j][i] = levelSymbol;
      }
    }
    
    return levelScreen;
  }

  /**
   * Twenty rows, all false. The converters only set rows 1 to 18, so the border rows stay false.
   */
  private static boolean[] initMicroflicros()
  {
    // leave upper 0-th and lower (last) line empty
    return new boolean[SIZE.getHeight()];
  }

  /**
   * Character i flags row i+1, and any character other than '.' sets the flag. Example:
   * "......M........M.." marks rows 7 and 16. The string may be at most 19 characters long.
   */
  private static boolean[] convertMicroflicros(String microflicrosData)
  {
    boolean[] microflicros = initMicroflicros();

    // leave upper 0-th and lower (last) line empty

    for (int i = 0; i < microflicrosData.length(); i++) {
      if ('.' != microflicrosData.charAt(i)) microflicros[i + 1] = true;
    }

    return microflicros;
  }

  /**
   * Reads one byte every 8 bytes, starting at offset 62. Row 1 comes from byte 62 and row 18 from
   * byte 198, and any non-zero byte sets the flag.
   */
  private static boolean[] convertMicroflicros(byte[] microflicrosData)
  {
    boolean[] microflicros = initMicroflicros();

    // leave upper 0-th and lower (last) line empty (see above)
    for (int i = 0; i < 18; i++) {
      if (0 != microflicrosData[62 + 8 * i]) microflicros[i + 1] = true;
    }

    return microflicros;
  }
  
  /**
   * Centers the title in 20 bytes and zeroes the rest. Example: "GOOD START" has 10 characters, so
   * the offset is (20-10)/2 = 5 and it fills bytes 5 to 14. A title must fit in 20 characters.
   */
  private static void convertTitle(byte[] title, String titleData)
  {
    Arrays.fill(title, (byte) 0);

    // very basic centering
    int titleOffset = (SIZE.getWidth() - titleData.length()) / 2;

    for (int i = 0; i < titleData.length(); i++) {
      title[titleOffset + i] = Atari8bitScreenUtil.get4ColCharForChar(titleData.charAt(i), 1);
    }
  }

  /**
   * The grid must contain a '6' cell; if it does not, find returns null and the next lines throw a
   * NullPointerException.
   */
  public LevelInfo(int microflicroSpeed, int flowers, int time, String microflicroData, String titleData, String[] screenData)
  {
    this.microflicroSpeed = microflicroSpeed;
    this.flowers = flowers;
    this.time = time;
    this.microflicros = convertMicroflicros(microflicroData);
    this.screen = convertScreen(screenData);

    // The Tomcat is stored only as the start position. Its cell is cleared, so the grid holds only
    // the scenery.
    start = find(Level.Symbol.TOMCAT);
    screen[start.getX()][start.getY()] = Level.Symbol.BLANK;
    
    this.title = new byte[SIZE.getWidth()];

    convertTitle(title, titleData);
  }
  
  /*
   * Tries to completely fill the given byte array, throws an
   * IOException if unable to do so (instead of returning the
   * number of read bytes).
   */
  private void read(InputStream in, byte[] b) throws IOException
  {
    int bytesRead = 0;

    while (bytesRead < b.length) {
      int n = in.read(b, bytesRead, b.length - bytesRead);

      // A negative count means end of stream. The check after the loop then turns the shortfall
      // into an IOException.
      if (n < 0) break;

      bytesRead += n;
    }
    
    if (bytesRead < b.length) throw new IOException("Unable to read a full set of " + b.length + " bytes, just found " + bytesRead + " bytes!");
  }

  /**
   * Expects, in order: 23 rows of 20 bytes, 2 position bytes, 2 skipped bytes, 4 value bytes and
   * two 256-byte blocks, 980 bytes in all. A shorter stream throws IOException.
   */
  public LevelInfo(InputStream in) throws IOException
  {
    /*
     * Reading screen data.
     */
    byte[][] screenData = new byte[23][SIZE.getWidth()];
    
    for (int i = 0; i < screenData.length; i++) {
      read(in, screenData[i]);
    }
    
    // Only rows 1 to 18 of the 23 rows read reach the grid.
    screen = convertScreen(screenData);
    
    // Row 21 (height + 1) is taken directly as the title array. Rows 0, 19, 20 and 22 are
    // otherwise unused.
    title = screenData[SIZE.getHeight() + 1];
    
    /*
     * Reading 2 bytes holding the default Tomcat position.
     */
    byte[] dual = new byte[2];
    
    read(in, dual);
    
    // The stored y is reduced by 2. Example: bytes 5 and 10 give (5,8). The bytes are signed, so
    // stored values above 127 become negative.
    PlayfieldPosition defaultTomcatPosition = new PlayfieldPosition(dual[0], dual[1] - 2);
    
    /*
     * Reading 2 unused bytes.
     */
    read(in, dual);
    
    /*
     * Reading 4 additional bytes.
     */
    byte[] extraData = new byte[4];
    
    read(in, extraData);
    
    // Signed bytes widen to int, so any stored value above 127 becomes negative here.
    microflicroSpeed = extraData[0];
    flowers = extraData[1];
    time = extraData[2];
    
    /*
     * Now reading the 256 byte microflicros section,
     * one entry every 8 bytes.
     */
    byte[] microflicrosData = new byte[256];
    
    read(in, microflicrosData);
    
    // After conversion the buffer is reused to read and skip the last 256 bytes.
    microflicros = convertMicroflicros(microflicrosData);
    
    /*
     * Reading another 256 byte section, which is not evaluated.
     */
    read(in, microflicrosData);

    PlayfieldPosition tomcatPosition = find(Level.Symbol.TOMCAT);
    // The position from the file header is used only when the grid holds no TOMCAT byte.
    this.start = (null == tomcatPosition) ? defaultTomcatPosition : tomcatPosition;
    
    try {
      // Clears the start cell. If the header position lies outside the grid, the exception is
      // caught and start still keeps that position.
      screen[start.getX()][start.getY()] = Level.Symbol.BLANK;
    } catch (ArrayIndexOutOfBoundsException ae) {
      // a start position outside the screen is ignored
    }
  }
  
  /**
   * Scans column by column, so the match with the lowest x, then the lowest y, wins. Returns null
   * when the symbol is absent.
   */
  private PlayfieldPosition find(Level.Symbol s)
  {
    for (int i = 0; i < screen.length; i++) {
      for (int j = 0; j < screen[i].length; j++) {
        if (s == screen[i][j]) return new PlayfieldPosition(i, j);
      }
    }
    
    return null;
  }
  
  /**
   * Appends the value mapped back from each of the 20 title bytes, including the zero padding
   * around a centered title.
   */
  public String getTitleAsString()
  {
    StringBuffer title = new StringBuffer();

    for (int i = 0; i < this.title.length; i++) {
      title.append(Atari8bitScreenUtil.getCharIndexFor4ColChar(this.title[i]));
    }

    return title.toString();
  }
}

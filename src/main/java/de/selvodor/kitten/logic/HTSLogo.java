/*
 * Loads a 128 by 65 dot, one bit per dot bitmap from the TITEL.DAT resource and answers per-dot
 * queries on it. Each row takes 16 bytes, and the most significant bit is the leftmost dot. If
 * loading fails, the error is logged and the data stays all zero, with bytesRead left at 0.
 */
package de.selvodor.kitten.logic;

import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Container to read, store and analyze the pre-rendered HTS logo.
 */
public class HTSLogo {

  private Logger logger = Logger.getLogger(getClass());
  
  public static final int DOTS_PER_BYTE = 8;
  public static final int XBYTES = 128 / DOTS_PER_BYTE;
  public static final int XSIZE = XBYTES * DOTS_PER_BYTE;
  public static final int YSIZE = 65;
  
  public final byte[] data;
  public final int bytesRead;

  private static final int[] PATTERNS = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
  
  public HTSLogo(ResourceFinder finder) throws IOException {
    data = new byte[XBYTES * YSIZE];
    URL htsLogoFile = finder.getURLToResource("TITEL.DAT");
    InputStream in = null;
    int read = 0;
    try {
      in = htsLogoFile.openStream();
      // Reads up to 985 bytes starting at offset 40, so bytes before offset 40 and after offset
      // 1024 of the 1040-byte buffer stay zero.
      read = in.readNBytes(data, 40, 985);
    } catch (Throwable t) {
      logger.error("Unable to load HTS logo!", t);
    } finally {
      if (null != in) {
        in.close();
      }
      bytesRead = read;
    }
  }

  /**
   * x must be 0 to 127 and y 0 to 64; for example, x = 10 and y = 2 test byte 33 with mask 0x20.
   */
  public boolean get(int x, int y) {
    int index = y * XBYTES + x / DOTS_PER_BYTE;
    int pattern = PATTERNS[x % DOTS_PER_BYTE];
    return 0 != (data[index] & pattern);
  }
}

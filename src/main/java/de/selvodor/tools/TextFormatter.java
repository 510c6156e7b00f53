package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

/**
 * A class for formatting formatted (and unformatted) text oriented output.
 * 
 * adds support for different formatting partners (e.g., plain text output, or XHTML output) to the {@link TextDocumentBuilder}
 *
 */
public class TextFormatter
  {
  private static Logger logger = Logger.getRootLogger();
  
  public final static int LEFT = 0;

  public final static int CENTER = 1;

  public final static int RIGHT = 2;

  public final static int UNDEFINED = -1;

  /**
   * Indexed by LEFT, CENTER and RIGHT, so the entry order must follow those values; the same holds
   * for ALIGNMENT_CLASS_NAME.
   */
  public final static String ALIGNMENT_NAME[] =
    { "left", "center", "right" };

  public final static String ALIGNMENT_CLASS_NAME[] =
    { "textleft", "textcentered", "textright" };

  public final static String NL =
    "\n";

  public final static String DEFAULT_INDENT =
    "\t";

  private final static String BODY =
    "body";
  
  private final static String DIV =
    "div";


  private final static String PRE =
    "pre";

  

  private final static String TABLE =
    "table";

  private final static String TBODY =
    "tbody";

  private final static String THEAD =
    "thead";

  private final static String TR =
    "tr";

  public final static String DL =
    "dl";

  public final static String DD =
    "dd";

  public final static String DT =
    "dt";



  // pre-defined attributes
  public final static String IMG =
    "img";

  public final static String CLASS =
    "class";

  public final static String TITLE =
    "title";
  
  public final static String FOR =
    "for";
  
  public final static String ID =
    "id";
    
  public final static String NAME =
    "name";  

  public final static String SIZE =
    "size";  

  public final static String MULTIPLE =
      "multiple";

  // A
  public final static String HREF =
    "href"; 

  // TABLE
  public final static String BORDER =
    "border";

  public final static String CELLSPACING =
    "cellspacing"; 

  public final static String CELLPADDING =
    "cellpadding"; 

  public final static String COLSPAN =
    "colspan"; 

  public final static String ROWSPAN =
    "rowspan"; 

  /**
   * A span of this value is not written to HTML.
   */
  public final static int SPAN_DEFAULT =
    1; 

  // IMG
  public final static String SRC =
    "src"; 

  public final static String ALT =
    "alt";

  public final static String ALIGN =
    "align";

  public final static String STYLE =
    "style";

  // HEAD
  public final static String XMLNS =
    "xmlns";

  public final static String LANG =
    "lang";

  public final static String XML_LANG =
    "xml:lang";

  public final static String HTTP_EQUIV =
    "http-equiv";

  public final static String CHARSET =
    "charset";

  public final static String CONTENT =
    "content";

  // LINK
  public final static String REL =
    "rel";

  public final static String TYPE =
    "type";

  // INPUT, CHECKBOX
  public final static String CHECKBOX =
    "checkbox";

  public final static String VALUE =
    "value";

  public final static String SELECTED =
    "selected";

  public final static String CHECKED =
    "checked";

	/** constants for "width" */
	public static final String WIDTH = "width";
	
	/** constants for "height" */
	public static final String HEIGHT = "height";

  // ARIA
  public final static String ROLE =
    "role";

  public final static String CONTENTINFO =
    "contentinfo";

  public final static String SCOPE =
    "scope";

  public final static String COL =
    "col";

  public final static String ROW =
    "row";

  public final static String COLGROUP =
    "colgroup";

  public final static String ROWGROUP =
    "rowgroup";

  public static final String CONTENT_TYPE_PLAINTEXT = "text/plain";
  
  public static final String CONTENT_TYPE_HTML = "text/html; charset=UTF-8";

  /**
   * Decide which of two strings to output based on the doctype. Different doctypes may require
   * different strings to be output; yet most document types require another one.
   * <p>
   * Simple examples: plain text ({@link TextDocumentType}) requires
   * <pre>newLine(docType)</pre>
   * - "{@code \n}" rather than "{@code <br/>}" (which is requried for {@link TextDocumentType}).
   * <p>
   * Another (similar) example: plain text ({@link TextDocumentType}) requires
   * <pre>    beginPreformatted()
   *    beginParagraph()</pre>
   * - use "{@code \n}" rather than "{@code <p>} or {@code <br/>}" (which is requried for {@link TextDocumentType}).
   * @param docType   The document type.
   * @param plainText For "plain text" document type, this string will be returned.
   * @param htmlText  For all other document types, this string will be returned.
   * @return          {@code plainText} if the {@code docType} is based on plain text,
   *                  and {@code htmlText} if htm is used.
   */
  private static String decideOnHtml(TextDocumentType docType, String plainText, String htmlText)
    {
    String        result;
    switch(docType)
      {
      case FIXEDFONT:
      // Only TEXT and FIXEDFONT count as plain text; every other value gets the HTML string.
      case TEXT:      result = plainText;
                      break;
      default:        result = htmlText;
      }
    return result;
    }

  /**
   * @return the text sequence to be used for a new line: '\n' for plain text, a line break element for HTML.
   */
  protected static String newLine(TextDocumentType docType)
    {
    String      result;
    
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:      result = NL;
                      break;
      case XHTML10_STRICT:
      case XHTML10_TRANSITIONAL: 
      // XHTML gets the self-closed form and the other HTML types the plain one; every form ends in
      // NL so the source stays readable.
      case XHTML11:   result = "<br/>" + NL;
                      break;
      default:        result = "<br>" + NL;
      }
    return result;
    }

    
  /**
   * @return style of a new line in plain text documents, space in docType like HTML
   */
  public static String newLineIfPlainText(TextDocumentType docType)
    {
    // Plain text keeps a real line break; in HTML a space separates the same way.
    return decideOnHtml(docType, newLine(docType), " ");
    }


  /**
   * make string HTML compatible
   * <p>
   * This method shall be called for text that goes to the text/html content,
   * NOT for values that are written in tag-attributes!
   * <p>
   * For plain text document types, the text is returned unchanged.
   *
   * @param text the not-yet sgmlified plain text, e.g. {@code A & B}
   * @return the sgmlified text, e.g. {@code A &amp; B}
   *
   * @see HtmlHelper#sgmlify(String)
   */
  public static String sgmlify(TextDocumentType docType, String text)
    { 
    String      result;
    
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:      result = text;
                      break;
      default:        result = HtmlHelper.sgmlify(text);
      }
    return result;
    }

  /**
   * Revert aspects of HTML formatting.
   * <p>
   * Note: This will remove common html elements, remove invisible elements (such as {@code head})
   * together with their content, turn paragraphs and line breaks into new lines,
   * and de-sgmlify the remaining text.
   * <p>
   * Also note that this method does very controversial processing, e.g. it
   * removes all known html elements.
   *
   * @param text the html text, may be translated or perhaps not-yet-translated.
   * @return non-html plain text.
   */
  public static String toPlainText(TextDocumentType docType, String text)
    {
    String      result;
    
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:      result = text;
                      break;
      default:        final String[] tagNames = 
                        {
                        "html", "body"
                        , "article", "aside", "a", "b", "strong", "i", "em", "mark", "small", "del", "ins", "sub", "sup", "q"
                        , "cite", "bdi", "big", "small", "abbr", "dfn", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "pre"
                        , "blockquote", "address", "bdo", "img", "div", "span", "center"
                        };
                      final String[] invisibleNames = 
                        {"head", "map", "audio", "form", "details"
                        };
                      String      reducedText = text;
                      for(String tagName: invisibleNames)
                        {
                        // Invisible elements go first, content and all, so markup inside them
                        // never survives as text. (?s) lets a match run across lines, as a head
                        // block usually does. The lazy .*? stops at the first matching end tag, so
                        // an element nested inside one of the same name leaves its outer remainder
                        // behind.
                        reducedText = reducedText.replaceAll("(?s)<" + tagName + "\\b.*?>.*?</" + tagName + "\\b.*?>", "");
                        }
                      for(String tagName: tagNames)
                        {
                        // \b after the name keeps short names from matching longer ones: "<a\b"
                        // does not match "<abbr" or "<article", and "<b\b" does not match "<br" or
                        // "<body". Only the tags are removed, their text stays. Without (?s), a
                        // tag whose attributes span lines is left in place.
                        reducedText = reducedText.replaceAll("</?" + tagName +  "\\b.*?>", "");
                        }
                      
                      if(docType.isXhtml())
                        {
                        // The empty "<p/>" must be replaced before the general "<p\b.*?>" pattern,
                        // which would otherwise swallow it without leaving a line break. Each
                        // remaining paragraph then ends in the newline from its end tag.
                        reducedText = reducedText.replaceAll("<p\\b.*?/>", "\n").replaceAll("<p\\b.*?>", "").replaceAll("</p\\b.*?>", "\n");
                        }
                      else
                        {
                        // Outside XHTML each paragraph start becomes the newline and end tags
                        // vanish, so unclosed <p> separators work too.
                        reducedText = reducedText.replaceAll("<p\\b.*?>", "\n").replaceAll("</p\\b.*?>", "");
                        }
                      // Both <br> and <br/> match "<br\b.*?>" and become newlines.
                      reducedText = reducedText
                          .replaceAll("<br\\b.*?>", "\n")
                          .replaceAll("</br\\b.*?>", "")
                          .replaceAll("<br\\b.*?>", "\n")
                          .replaceAll("</br\\b.*?>", "")
                          ;
                      // Entities are decoded last, so an escaped "&lt;p&gt;" in the text is not
                      // taken for markup by the patterns above.
                      result = HtmlHelper.deSgmlify(reducedText);
      }
    return result;
    }



  /**
   * generate a local anchor. This is intended for table cross links and similar
   * use cases.
   * <p>
   * The caller should assure that the name starts with an
   * alphabetical character.
   * <p>
   * The content is not sgmlified but used as-is, e.g. if it already contains
   * &amp;nbsp;, this is not expanded further.
   * <p>
   * The string generated by this may be used e.g. to format the first line in a
   * table:<br>
   * <pre>
   *    anchor(&quot;first&quot;, &quot;Eins&quot;)
   * </pre>
   * In order to let another paragraph refer to this, generate a link like
   * <pre>
   *    &lt;a href=&quot;#first&quot;&gt;contents for further explanation&lt;/a&gt;
   * </pre>
   * which may be generated using {@link #href(String, String)}.
   *
   * @param name  of this anchor
   * @param content  of the text, e.g. an end-tag
   * @return the html string representing this anchor.
   * @see #href(String, String)
   */
  public static String anchor(TextDocumentType docType, String name, String content)
    {
    String result = content;
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:
        break;
      case HTML5:
        // fall-through
      case XHTML11:
        // HTML5 and XHTML 1.1 use id alone; the other HTML types write name as well, with the same
        // value. Plain text returns content unchanged, null included.
        result ="<a" + htmlAttribute(ID, name) 
                     + ">" + ((null == content)? "": content)
               +"</a>";
        break;
      default:
        result ="<a" + htmlAttribute(ID, name) 
                     + htmlAttribute(NAME, name)  
                     + ">" + ((null == content)? "": content)
               +"</a>";
      }
    return result;
    }
  
  
  /**
   * Generate a HTML-attribute. This is intended for the use with methods as
   * {@link #openHtmlElement(String, String)}.
   * <p>
   * Note that the value is taken as-is, i.e. it must be prepared before (e.g.
   * might need sgmlification).
   * @param name the attribute name, e.g. {@link #CLASS}
   * @param value the attribute name, e.g. {@code firstColumn}. 
   *              If {@code null} (NOT empty), nothing will be returned.
   * @return a string in the form {@code  &lt;name&gt;="&lt;value&gt;"}  (e.g.
   *         ' class="firstColumn"') or no string if {@code value==null}
   * @see #openHtmlElement(String, String)
   */
  public static String htmlAttribute(String name, String value)
    {
    String result = "";
    if(null != value)
      {
      // The value is written as given, so it must be escaped beforehand; a double quote inside it
      // would end the attribute. An empty value still produces name="".
      result = " " + name + "=\"" + value + "\"";
      }
    return result;
    }

  /**
   * @param target the link target (e.g. "#myAnchor")
   * @param text the text that should be clickable (e.g. value of target).
   * @return the html representation of the link, e.g. "<a href='#xyz'>link to xyz</a>" 
   */
  protected static String href(TextDocumentType docType, String target, String text)
    {
    String      result;
    
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:      result = text;
                      break;
      // Only the target is escaped; the link text must already be HTML.
      default:        result = "<a" + htmlAttribute(HREF, sgmlify(docType, target)) + ">" + text + "</a>";
      }
    return result;
    }



  /**
   * Generate a HTML-img tag.
   *
   * @param src   the URL of the img (e.g. "my.gif")
   * @param alt   the alternative text (e.g. "A very good image :-)");
   *              maybe {@code null}
   * @param dimension dimension of the image or {@code null}
   * @param extra additional attributes (such as javascript etc) or {@code null}
   * @return the tag (e.g. {@code <img src="test.gif" alt="A picture"/>}
   *         {@code <img src="test.gif" alt="A picture" ></img>}), or "" if {@code src} is {@code null}
   */
  public static String img(TextDocumentType docType, String src, String alt, Dimension dimension, String extra)
    {
    // alt is always written, as alt="" when null, and extra is appended as given, so it must begin
    // with a space. For "a.gif", "A" and 10x20 this gives <img src="a.gif" alt="A" width="10"
    // height="20" followed by closingTag.
    return (null == src)? "": 
         "<img" + htmlAttribute(SRC, src) 
                + htmlAttribute(ALT, (null == alt)? "": alt) 
                + ((null == dimension)? "": 
                    (htmlAttribute(WIDTH, Integer.toString(dimension.width)) + htmlAttribute(HEIGHT, Integer.toString(dimension.height)))) 
                + ((null == extra)? "": extra) 
                + closingTag(docType, IMG);
    }



  /**
   * generate closing tag, depending on (X)HTML version used.
   * <dl>
   * <dt>Old HTML (or HTML5):</dt><dd>just {@code >}, the element is not closed.</dd>
   * <dt>XHTML:</dt><dd>self-closing tag {@code />}.</dd>
   * <dt>Otherwise:</dt><dd>{@code >} followed by an explicit closing tag.</dd>
   * </dl>
   *
   * @param tagName the plain HTML tag, which is the tag name itself (e.g. "img")
   * @param docType the html document type, e.g. {@link TextDocumentType#HTML401_TRANSITIONAL}
   * @return the closing tag, e.g. for &lt;img&gt; {@code ></img>}
   */
  public static String closingTag(TextDocumentType docType, String tagName)
    {
    // HTML5 is tested apart from isOldHtml. Both end the element with ">", XHTML ends it with
    // "/>", and any other type gets an explicit end tag, e.g. "></img>".
    return docType.isOldHtml() || (docType == TextDocumentType.HTML5)
             ? ">": 
           (docType.isXhtml())
           ? "/>": ">" + "</" + tagName + ">";
    }



  /**
   * @param cellContent the content of the cell.
   * @return for HTML, {@code &nbsp;} for empty content; otherwise the content as-is
   */
  protected static String tableCellContent(TextDocumentType docType, String cellContent)
    {
    String result = cellContent;
    switch(docType)
      {
      case FIXEDFONT:
      case TEXT:
        // leave as is.
        break;
      default:
        // Empty HTML cells get &nbsp; so the cell still has content.
        if(CollectionUtil.isNullOrEmpty(cellContent))
          {
          result = "&nbsp;";
          }
      }
    return result;
    }

  /**
   * Format text, e.g. to fit a fixed size.
   * @param str text
   * @param width to fit
   * @param alignment  left, center or right
   * @param filler char to use for filling
   * @return formatted text
   */
  public static StringBuffer format(String str, int width, int alignment, char filler)
    {
    // width is also the initial capacity, so a negative width throws NegativeArraySizeException;
    // TableInfo.format checks for UNDEFINED widths before calling this.
    StringBuffer result = new StringBuffer(width);

    switch(alignment)
      {
      case RIGHT: {
                  // When str is longer than width, oldLen is negative, no filler is added and str
                  // comes back whole; this method never truncates.
                  int oldLen = width - str.length();
                  for(int i = 0; i < oldLen; ++i)
                    {
                    result.append(filler);
                    }
                  result.append(str);
                  break;
                  }
      case CENTER:{
                  int oldLen = width - str.length();
                  // Odd padding puts the extra filler on the right: "ab" in width 5 gives oldLen 3
                  // and middle 1, so " ab  ".
                  int middle = oldLen / 2;
                  for(int i = 0; i < middle; ++i)
                    {
                    result.append(filler);
                    }
                  result.append(str);
                  // fill the rest 
                  for(int i = middle; i < oldLen; ++i)
                    {
                    result.append(filler);
                    }
                  break;
                  }
      case LEFT:
      // Any alignment other than RIGHT or CENTER, UNDEFINED included, is treated as left.
      default:    // left
                  result.append(str);
                  while(result.length() < width)
                    {
                    result.append(filler);
                    }
                  break;
      }

    return result;
    }



  /**
   * Format left part of text, e.g. to fit a fixed size, using {@link #format(String, int, int, char)}
   * with {@code ' '} as {@code filler}.
   */
  public static StringBuffer format(String str, int width, int alignment)
    {
    return format(str, width, alignment, ' ');
    }

  
  
  /**
   * default (left aligned) formatting.
   * <p>
   * Example: {@code format("abc", 4, TextDocumentBuilder.LEFT)} returns {@code "abc "} (with blank at end).
   * @see #format(String, int, int)
   */
  public static StringBuffer format(String str, int width)
    {
    return format(str, width, LEFT);
    }



  /**
   * format integer, rf. {@link #format(String, int, int, char)}.
   */
  public static StringBuffer format(int value, int width, int alignment, char filler)
    {
    return format(Integer.toString(value), width, alignment, filler);
    }

  /**
   * format integer, rf. {@link #format(String, int, int, char)}.
   */
  public static StringBuffer format(long value, int width, int alignment, char filler)
    {
    return format(Long.toString(value), width, alignment, filler);
    }



  /**
   * format integer, rf. {@link #format(int, int, int, char)} with <em>filler</em>={@code ' '}.
   */
  public static StringBuffer format(int value, int width, int alignment)
    {
    return format(Integer.toString(value), width, alignment);
    }

  /**
   * format integer, rf. {@link #format(int, int, int, char)} with <em>filler</em>={@code ' '}.
   */
  public static StringBuffer format(long value, int width, int alignment)
    {
    return format(Long.toString(value), width, alignment);
    }


  /**
   * format integer for plain text output, rf. {@link #format(int, int, int, char)}
   * with <em>filler</em>={@code ' '} and <em>alignment</em>={@link #RIGHT}.
   */
  public static StringBuffer format(int value, int width)
    {
    return format(Integer.toString(value), width, RIGHT);
    }

  /**
   * format integer for plain text output, rf. {@link #format(int, int, int, char)}
   * with <em>filler</em>={@code ' '} and <em>alignment</em>={@link #RIGHT}.
   */
  public static StringBuffer format(long value, int width)
    {
    return format(Long.toString(value), width, RIGHT);
    }

  /**
   * format a double value (e.g. "624.6") e.g. to align the numbers right.
   * <p>
   * Examples: with  <em>fraction digits</em>={@code 1}:  {@code 624.64}:{@code 624.6}, {@code 624.66}:{@code 624.7}.
   * @param value the value to format
   * @param width to fit
   * @param fractionDigits number of fraction digits to round to
   * @param alignment left, center or right
   * @return formatted text
   */
  public static StringBuffer format(double value, int width, int fractionDigits, int alignment)
    {
    // Rounds by scaling: 624.66 with one fraction digit becomes 6246.6, Math.round gives 6247, and
    // dividing back gives 624.7. With fractionDigits 0 or less nothing is scaled, so the value is
    // rounded to a whole number, still printed as e.g. "625.0". Trailing zeros are not added: 1.5
    // with two digits prints "1.5".
    for (int i = 0; i < fractionDigits; i++)
      {
      value *= 10;
      }
    // Math.round rounds ties toward positive infinity, so -0.25 with one digit becomes -2.5, then
    // -2, then -0.2.
    double newValue = Math.round(value);
    for (int i = 0; i < fractionDigits; i++)
      {
      newValue = newValue / 10;
      }
    // Double.toString uses exponent notation at 10^7 and above or below 10^-3, e.g. 12345678.0
    // prints as "1.2345678E7", which may exceed the width.
    return format(Double.toString(newValue), width, alignment);
    }

  /**
   * format a double value (e.g. "624.6") right aligned.
   * <p>
   * Examples: with  <em>fraction digits</em>={@code 1}:  {@code 624.64}:{@code 624.6}, {@code 624.66}:{@code 624.7}.
   * @param value the value to format
   * @param width to fit
   * @param fractionDigits number of fraction digits to round to
   * @return formatted text
   * @see #format(double, int, int, int)
   */
  public static StringBuffer format(double value, int width, int fractionDigits)
    {
    return format(value, width, fractionDigits, RIGHT);
    }



  /**
   * The digits for hex dumps. Undetectable errors will happen if {@code #HEXDIGITS.length()} is less than 16.
   */
  public static final String HEXDIGITS =
    "0123456789ABCDEF";



  /**
   * add hexadecimal string representation of a byte to a {@link StringBuffer}.
   * <p>
   * Note that if this method is used to compose long strings (e.g. for hexdumps), the caller should
   * use {@link #hexdump(StringBuffer, byte[], int, int, String)} which will take care of
   * optimized {@link StringBuffer} handling.
   * @param result  where the output is to be written to
   * @param b       byte to format and write to result
   */
  public static void hexdump(StringBuffer result, byte b)
    {
    // The byte is sign-extended to int before the shift: (byte) 0xAF becomes 0xFFFFFFAF, >>> 4
    // gives 0x0FFFFFFA, and the mask keeps only 0xA. The sign bits never reach the index, which is
    // always 0..15.
    result.append(HEXDIGITS.charAt((int) ((b >>> 4) & 0x0F)));
    // The shift by 0 changes nothing; the mask alone picks the low nibble, 0xF for 0xAF, so the
    // byte becomes "AF".
    result.append(HEXDIGITS.charAt((int) ((b >>> 0) & 0x0F)));
    }



  /**
   * @param b the binary value to hedump, e.g. {@code (byte) 0xaf}
   * @return the hexdump of a binary, e.g. {@code "AF"}
   */
  public static String hexdump(byte b)
    {
    StringBuffer result = new StringBuffer();
    hexdump(result, b);
    return result.toString();
    }



  /**
   * Add a hexadecimal string representation of a byte[]-array to a {@link StringBuffer}.
   * <p>
   * This is potentially dangerous as you could have an error in the
   * parameter handling (<em>offset</em> and <em>length</em>!).
   * Therefore, if possible use {@link #hexdump(StringBuffer, byte[])}.
   *
   * @param result    StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes     byte-array to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @param separator Separator, e.g. " ", or "".
   * @param groupSize number of elements in a group.
   * @param groupStart pre-text for a group, e.g. "{@code \"}" to start a Java-string.
   * @param groupEnd   post-text for a group, e.g. "{@code \" +\n}" to end a Java-string and start a new one.
   */
  public static void hexdump(StringBuffer result, byte[] bytes, int offset, int length, String separator, int groupSize, String groupStart, String groupEnd)
    {
    // groupSize must be positive: with 0 the counter never advances and the loop does not end when
    // length > 0. Integer.MAX_VALUE makes one group, because in starts at 0 and in += groupSize
    // reaches MAX_VALUE without wrapping, which is never below an array length. A length of 0
    // writes nothing, not even groupStart and groupEnd.
    for (int in = 0; in < length; in += groupSize)
      {
      result.append(groupStart);
      // The inner bound cuts the last group short: 40 bytes in groups of 32 give a group of 32,
      // then one of 8. offset and length are not checked; reading past the array throws
      // ArrayIndexOutOfBoundsException.
      for (int j = 0; (j < groupSize) && ((in + j) < length); j++)
        {
        hexdump(result, bytes[offset + in + j]);
        // The separator follows every byte, the last of a group included: {0xAF, 0x01} with " "
        // yields "AF 01 ".
        result.append(separator);
        }
      result.append(groupEnd);
      }
    }



  /**
   * Get a hexadecimal string representation of a byte[]-array.
   * <p>
   * This is potentially dangerous as we could have an error in the
   * parameter handling (<em>offset</em> and <em>length</em>!).
   * Therefore, if possible use {@link #hexdump(byte[])}.
   *
   * @param bytes bytes to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @param separator Separator, e.g. " ", or "".
   * @param groupSize number of elements in a group.
   * @param groupStart pre-text for a group, e.g. "{@code \"}" to start a Java-string.
   * @param groupEnd   post-text for a group, e.g. "{@code \" +\n}" to end a Java-string and start a new one.
   * @return hexdump result
   * @see #hexdump(StringBuffer, byte[], int, int, String, int, String, String)
   */
  public static String hexdump(byte[] bytes, int offset, int length, String separator, int groupSize, String groupStart, String groupEnd)
    {
    StringBuffer result = new StringBuffer();
    hexdump(result, bytes, offset, length, separator, groupSize, groupStart, groupEnd);
    return result.toString();
    }



  /**
   * Add a hexadecimal string representation of a byte[]-array to a {@link StringBuffer}.
   * <p>
   * This is potentially dangerous as you could have an error in the
   * parameter handling (<em>offset</em> and <em>length</em>!).
   * Therefore, if possible use {@link #hexdump(StringBuffer, byte[])}.
   *
   * @param result    StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes     byte-array to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @param separator Separator, e.g. " ", or "".
   */
  public static void hexdump(StringBuffer result, byte[] bytes, int offset, int length, String separator)
    {
    hexdump(result, bytes, offset, length, separator, Integer.MAX_VALUE, "", "");
    }



  /**
   * Get a hexadecimal string representation of a byte[]-array.
   * <p>
   * This is potentially dangerous as we could have an error in the
   * parameter handling (<em>offset</em> and <em>length</em>!).
   * Therefore, if possible use {@link #hexdump(byte[])}.
   *
   * @param bytes bytes to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @param separator Separator, e.g. " ", or "".
   * @return hexdump result
   * @see #hexdump(StringBuffer, byte[], int, int, String)
   */
  public static String hexdump(byte[] bytes, int offset, int length, String separator)
    {
    return hexdump(bytes, offset, length, separator, Integer.MAX_VALUE, "", "");
    }



  /**
   * Add a hexadecimal string of a byte[]-array to a {@link StringBuffer}.
   * <p>
   * Simply calls {@link #hexdump(StringBuffer, byte[], int, int, String)} with a space as separator.
   * @param result StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes byte-array to dump as hex,
   * @param offset start-position in the array
   * @param length number of bytes to dump
   */
  public static void hexdump(StringBuffer result, byte[] bytes, int offset, int length)
    {
    hexdump(result, bytes, offset, length, " ");
    }



  /**
   * Get a hexadecimal string representation of a byte[]-array.
   * Simply calls {@link #hexdump(byte[], int, int, String)} with a space as separator.
   * @param bytes bytes to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @return hexdump result
   */
  public static String hexdump(byte[] bytes, int offset, int length)
    {
    return hexdump(bytes, offset, length, " ");
    }




  /**
   * Add a hexdump encoded string as Java code string (groups of 32 bytes) to a {@link StringBuffer}.
   * @param result StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes bytes to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @see #hexdump(StringBuffer, byte[], int, int)
   */
  public static void hexdumpCode(StringBuffer result, byte[] bytes, int offset, int length)
    {
    // Each group of 32 bytes becomes one quoted Java string of 64 hex characters. The last group
    // also ends with a quote, " +" and a newline, so the generated expression still needs a final
    // operand from the caller.
    hexdump(result, bytes, offset, length, "", 32, "\"", "\" +\n");
    }



  /**
   * Get a hexdump encoded string as Java code string (groups of 32 bytes).
   * @param bytes bytes to dump as hex,
   * @param offset    start-position in the array
   * @param length    number of bytes to dump
   * @return hexdump encoded string as Java code string.
   * @see #hexdump(byte[], int, int)
   */
  public static String hexdumpCode(byte[] bytes, int offset, int length)
    {
    return hexdump(bytes, offset, length, "", 32, "\"", "\" +\n");
    }



  /**
   * Add a hexadecimal string of a byte[]-array to a {@link StringBuffer}.
   * <p>
   * Simply calls {@link #hexdump(StringBuffer, byte[], int, int)} (e.g. with a space as separator).
   *
   * @param result   StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes    byte-array to dump as hex,
   */
  public static void hexdump(StringBuffer result, byte[] bytes)
    {
    // A null array throws NullPointerException when its length is read.
    hexdump(result, bytes, 0, bytes.length);
    }



  /**
   * Add a hexdump of a byte[]-array as Java code string to a {@link StringBuffer}.
   *
   * @param result   StringBuffer, e.g. a new {@link StringBuffer}.
   * @param bytes    byte-array to dump as hex,
   */
  public static void hexdumpCode(StringBuffer result, byte[] bytes)
    {
    hexdumpCode(result, bytes, 0, bytes.length);
    }



  /**
   * Get a hexadecimal string representation of a byte[]-array.
   * Simply calls {@link #hexdump(StringBuffer, byte[])} (e.g. with a space as separator).
   * @param bytes    byte-array to dump as hex
   */
  public static String hexdump(byte[] bytes)
    {
    StringBuffer result = new StringBuffer();
    hexdump(result, bytes);
    return result.toString();
    }



  /**
   * Get a hexdump of a byte[]-array as Java code string.
   *
   * @param bytes bytes to dump as hex
   * @return hexdump encoded string as Java code string.
   * @see #hexdump(byte[], int, int)
   */
  public static String hexdumpCode(byte[] bytes)
    {
    StringBuffer result = new StringBuffer();
    hexdumpCode(result, bytes);
    return result.toString();
    }



  /*
   * ============= general Java stuff ===============
   */
  public static String repeat(String s, int times)
    {
    String result = null;
    // A null s yields null; times of 0 or less yields "".
    if (null != s)
      {
      StringBuffer buffer = new StringBuffer();
      for(int n = 0; n < times; n++)
        {
        buffer.append(s);
        }
      result = buffer.toString();
      }
    return result;
    }


  public static String indent(String indent, int indentLevel, String text)
    {
    return repeat(indent, indentLevel) + text;
    }


  /**
   * split a string at all newlines, and make all tabs go away.
   * Instead of the tabs, we insert padding spaces (" ") up to the next multiple of 8.
   * This way, positions such as
   * "start the 3rd token always in column 30" will not be broken.
   *
   * @param text string
   * @return array of strings
   */
  public static String[] wrap(String text)
    {
    String[] result = null;

    if (null != text)
      {
      ArrayList<String> newList = new ArrayList<String>();

      // first: split at all newlines (\n)
      int startPos = 0;
      // A trailing newline adds no empty last line, while "\n\n" does add one: "a\n\nb\n" splits
      // into "a", "", "b". An empty text gives an empty array, and '\r' is kept.
      while(startPos < text.length())
        {
        int caretPos = text.indexOf('\n', startPos);
        if (caretPos < 0)
          {
          caretPos = text.length();
          }
        try
          {
          newList.add(text.substring(startPos, caretPos));
          }
        catch(StringIndexOutOfBoundsException ex)
          {
          TextFormatter.logger.error("Exception while newlines: ", ex);
          }
        startPos = caretPos + 1;
        }



      // second: replace the tabs
      for (int i = 0; i < newList.size(); i++)
        {
        StringBuffer part = new StringBuffer();
        String line = newList.get(i);
        // pos in this string
        int segmentStart = 0;
        boolean lastTab = false;
        while(segmentStart < line.length())
          {
          int segmentEnd = line.indexOf('\t', segmentStart);
          if(segmentEnd < 0)
            {
            segmentEnd = line.length();
            // Once no tab is left, the rest of the line is copied without padding; a tab at the
            // very end of a line is still padded.
            lastTab = true;
            }
          try
            {
            part.append(line.substring(segmentStart, segmentEnd));
            }
          catch(StringIndexOutOfBoundsException ex)
            {
            TextFormatter.logger.error("Exception while tabs: ", ex);
            }

          segmentStart = segmentEnd + 1;

          if(!lastTab)
            {
            // The do-while adds at least one space, then pads to the next multiple of 8 counted
            // from the line start. "ab\tc" becomes "ab", six spaces and "c"; a tab at column 8
            // adds a full 8.
            do
              {
              part.append(' ');
              }
            while((part.length() % 8) != 0);
            }

          }
        newList.set(i, part.toString());
        }

      result = newList.toArray(new String[0]);
      }

    return result;
    }


  /**
   * Append all strings in the provided {@link String}-array to a big string.
   *
   * @param wrapped multi-line text,
   *                each line to be appended will have NL appended
   * @return multi-line string
   * @see #wrap(String)
   */
  public static String unwrap(String[] wrapped)
    {
    String result = null;

    if (null != wrapped)
      {
      StringBuffer buffer = new StringBuffer();
      for (String line: wrapped)
        {
        buffer.append(line);
        // Every line, the last included, gets NL, so unwrap(wrap("a\nb")) is "a\nb\n".
        buffer.append(NL);
        }
      result = buffer.toString();
      }

    return result;
    }


  public static String asButton(String labelStr)
    {
    // Produces HTML whatever the document type; labelStr is inserted as given.
    return " <b>\"<span" + htmlAttribute(CLASS, "button") + ">"
                + labelStr
                + "</span>\"</b> ";
    }

  /**
   * Information about a table. 
   */
  public static class TableInfo
    {
    public final TextDocumentBuilder doc;
    
    public final ColumnInfo[] columns;
    
    public static final String TABLE_COLUMN_SEPARATOR =
      "|";
  
    public static final char TABLE_FILLER =
      '_';

    public static final boolean IS_WITH_BORDER = true;
    
    
    /** whether there's a visible border. */
    public boolean        isWithBorder =
      true;

    public boolean        isWithHeading =
      true;


    public String         tableAttributes =
      null;

    // for flat text
    public String         tableColumnSeparator =
      TABLE_COLUMN_SEPARATOR;

    public char           tableFiller =
      TABLE_FILLER;

    
    /**
     * Create a new table.
     * 
     * @param isWithBorder whether the table has a visible border
     * @param withHeading whether there are table headers
     * @param tableAttributes extra attributes of the table, e.g. style-class
     */
    public TableInfo(TextDocumentBuilder doc, boolean isWithBorder, boolean withHeading, String tableAttributes, ColumnInfo[] columns)
      {
      super();
      this.doc = doc;
      this.isWithBorder = isWithBorder;
      isWithHeading = withHeading;
      this.tableAttributes = tableAttributes;
      this.columns = columns;
      }

    
    public String beginRow()
      {
      // Goes through the builder's formatter, whose local type chooses between a TR and nothing;
      // in plain text the matching endRow gives the newline that ends the row.
      return doc.tf().beginHtmlElement(TR);
      }
    public String endRow()
      {
      return doc.tf().endHtmlElement(TR);
      }

    
    /**
     * @param columnInfo describes default length, and alignment of the column(s).
     * @param text content of the cell.
     * @param alignment overwrite default alignment of column, e.g. for special columns.
     * @return formatted value to fit text length
     */
    private String format(ColumnInfo columnInfo, String text, int alignment)
      {
      String result;

      // A negative width (UNDEFINED) means no padding.
      if(columnInfo.columnDefaultLength < 0)
        {
        result = text;
        }
      else
        {
        final int myAlignment =
          (alignment < 0) ? columnInfo.columnAlignment : alignment;
        // do the formatting
        result = TextFormatter.format(text, columnInfo.columnDefaultLength, myAlignment, tableFiller).toString();
        }

      return result;
      }
    
    
    public String format(ColumnInfo info, TableCellInfo cellInfo) 
      {
      StringBuffer  result = new StringBuffer();
      final TextFormatter        tf = doc.tf();
      final Messages      messages = doc.messages();
      
      final TextDocumentType docType = tf.getLocalDocType();

      final int           rowspan = cellInfo.getRowspan();
      final int           colspan = cellInfo.getColspan();
      final String        htmlElementName = cellInfo.getHtmlElementName();
      final String        headingScopeDefault  = cellInfo.getHeadingScope();
      int                 alignment = cellInfo.getAlignment();
      final Object        content = cellInfo.getContent();
      
      final String        contentStr;
      String              tooltip = null;
      String              headingScope = headingScopeDefault;

      String headingName = null;
      if (null == content)
        {
        contentStr = null;
        }
      else if (content instanceof ColumnInfo)
        {
        ColumnInfo columnInfo = (ColumnInfo) content;
        if (null == headingName)
          {
          final String headingHref = columnInfo.getHeadingHref();

          if (CollectionUtil.isNullOrEmpty(headingHref))
            {
            headingName = columnInfo.getHeadingName();
            }
          else
            {
            headingName = TextFormatter.href(docType, '#' + headingHref, columnInfo.getHeadingName());
            }
          tooltip = columnInfo.getHeadingToolTip();
          }
        if(null != headingName)
          {
          // This widens, in place, the ColumnInfo carried as the cell content, so later body cells
          // sharing that object are padded to at least the heading width. A column of UNDEFINED
          // width (-1) becomes fixed-width here: heading "Name" sets it to 4, and from then on its
          // plain text cells are padded to 4. When the heading is a link, the counted length
          // includes whatever href returned.
          columnInfo.columnDefaultLength = Math.max(columnInfo.columnDefaultLength, headingName.length());
          }
        headingScope = COL;
        // A heading cell always gets column scope and centered alignment, overriding whatever the
        // TableCellInfo carried.
        alignment = TextFormatter.CENTER;
        contentStr = headingName;
        }
      else if (content instanceof I18NStringWithFillIns)
        {
        I18NStringWithFillIns i18nContent = (I18NStringWithFillIns)content;
        // Links the cell text to the anchor named by the message key; in plain text href returns
        // the text alone.
        contentStr = tf.href("#" + i18nContent.getKey(), messages.getText(i18nContent));

        // the short description becomes the tooltip
        tooltip = messages.getShortDescription(i18nContent);
        }
      else
        {
        contentStr = content.toString();
        }

      // Cell alignment falls back to the column's; both may be UNDEFINED, which means left padding
      // in plain text and no alignment in HTML.
      if(-1 == alignment)
        {
        alignment = info.columnAlignment;
        }
      
      switch(docType)
        {
        case TEXT:
        case FIXEDFONT:
            {
            // Plain text cannot span rows, so anything but 1 is rejected. Colspan is not checked,
            // because a spanning cell is rendered here only by a wider ColumnInfo (see
            // formatTableFullTextRow).
            if (1 != rowspan)
              {
              throw new IllegalArgumentException("rowspan " + rowspan + " not supported for doctype " + docType);
              }
            
            final String entryStr;
            final String plainContent = (null == contentStr)? "": contentStr;
            if(info.columnDefaultLength < 0)
              {
              entryStr = plainContent;
              }
            else
              {
              alignment = (alignment < 0)? info.columnAlignment: alignment;
              // Example: width 5, RIGHT, filler '_' and "ab" give "___ab", and with the separator
              // below "___ab|". Content longer than the width is not cut.
              entryStr = TextFormatter.format(plainContent, info.columnDefaultLength, alignment, tableFiller).toString();
              }
            result.append(entryStr);
            // The separator follows every cell, the last included, so a row of n cells carries n
            // separators; the line end of the row comes from endRow.
            result.append(tableColumnSeparator);
            break;
            }
        default:
            {
            result.append("<" + htmlElementName);
            
            String cssClass = "";
            
            // The alignment indexes ALIGNMENT_NAME or ALIGNMENT_CLASS_NAME, so a non-negative
            // value must be LEFT, CENTER or RIGHT (0..2); anything larger throws
            // ArrayIndexOutOfBoundsException. A negative value (UNDEFINED) writes no alignment at
            // all.
            if(0 <= alignment)
              {
              // align text in columns
              if(docType.isOldHtml())
                {
                // Old HTML gets the align attribute; other HTML types get a CSS class of the same
                // meaning.
                result.append(TextFormatter.htmlAttribute(ALIGN, ALIGNMENT_NAME[alignment]));
                }
              else
                {
                cssClass += ALIGNMENT_CLASS_NAME[alignment] + " ";
                }
              }
            // Drops the trailing space added after the class name, so an unaligned cell ends with
            // an empty string and writes no class attribute.
            cssClass = cssClass.trim();
            if(!CollectionUtil.isNullOrEmpty(cssClass))  
              {
              result.append(TextFormatter.htmlAttribute(CLASS, cssClass));
              }
            // Spans equal to SPAN_DEFAULT (1) are the HTML default and are left out.
            if (SPAN_DEFAULT != colspan)
              {
              result.append(htmlAttribute(COLSPAN, String.valueOf(colspan)));
              }
            if (SPAN_DEFAULT != rowspan)
              {
              result.append(htmlAttribute(ROWSPAN, String.valueOf(rowspan)));
              }
            
            // Tooltip, scope and cell content go out unescaped; they must already be valid HTML.
            if (!CollectionUtil.isNullOrEmpty(tooltip))
              {
              result.append(htmlAttribute(TITLE, tooltip));
              }
            
            if(!CollectionUtil.isNullOrEmpty(headingScope))  
              {
              result.append(TextFormatter.htmlAttribute(SCOPE, headingScope));
              }

            result.append(">"); // add value
            result.append(TextFormatter.tableCellContent(docType, contentStr));
            result.append("</" + htmlElementName + ">");
            }
        }

      return result.toString();
      }


    
    }

  
  /**
   * Information about a a special cell of a column.
   * This here is a generic representation - which is guaranteed to be convertable
   * to other types (e.g. HTML, or text). 
   */
  public static class TableCellInfo
    {
    private Object        content;

    /** alignment of the cell; if -1, default of column is used */
    private int           alignment = UNDEFINED;

    /** colspan (default: 1) */
    private int           colspan = SPAN_DEFAULT;

    /** rowspan (default: 1)*/
    private int           rowspan = SPAN_DEFAULT;

    
    /** heading scope, e.g. {@link TextFormatter#COL} for heading */
    private String        headingScope =
      null;
    
    
    /**
     * Describe a special cell present in a table.
     * 
     * @param content content of the cell, either text or object.
     *  Otherwise, the {@link #toString()} will be called on {@code content}.
     * @param headingScope the attribute for {@code <th scope='}{@code <} &lt;headingScope&gt; {@code '>} 
     * @param alignment alignment, e.g. {@link TextFormatter#LEFT}
     */
    public TableCellInfo(Object content, String headingScope, int alignment, int colspan, int rowspan)
      {
      super();
      this.content = content;
      this.alignment = alignment;
      this.headingScope = headingScope;
      this.colspan = colspan;
      this.rowspan = rowspan;
      }

    
    /**
     * Default constructor for content with neither heading scope nor alignment.
     * 
     * @param content content of the cell.
     */
    public TableCellInfo(Object content)
      {
      super();
      this.content = content;
      }

    
    /**
     * Constructor for content with alignment, but no heading scope.
     * 
     * @param content content of the cell.
     */
    public TableCellInfo(Object content, int alignment)
      {
      super();
      this.content = content;
      this.alignment = alignment;
      }


    /**
     * @return the content
     */
    public Object getContent()
      {
      return content;
      }


    /**
     * @return the alignment
     */
    public int getAlignment()
      {
      return alignment;
      }


    /**
     * @return the colspan
     */
    public int getColspan()
      {
      return colspan;
      }


    /**
     * @return the rowspan
     */
    public int getRowspan()
      {
      return rowspan;
      }


    /**
     * @return the headingScope
     */
    public String getHeadingScope()
      {
      return headingScope;
      }


    /**
     * @return whether this cell is a heading for rows or columns,
     *         i.e. is an {@code &lt;th ...&gt;} element.
     */
    public boolean isHeading()
      {
      return (null != headingScope);
      }


    public String getHtmlElementName()
      {
      // Any non-null heading scope, even an empty one, makes a th; only null gives td.
      return isHeading()? "th": "td";
      }
    }

  
  /**
   * Information about a column (represents the part of {@link TableInfo}).
   */
  public static class ColumnInfo implements Cloneable
    {
    /** alignment of the column (values like {@link TextFormatter#LEFT}, {@link TextFormatter#UNDEFINED} */
    public int columnAlignment =
        TextFormatter.UNDEFINED;
  
    /** length of smallest column length, <em>excluding</em> separator, e.g. "a" has length 1;
     * for string or plain text output, length of the string.
     */
    public int columnDefaultLength =
        TextFormatter.UNDEFINED;
    
    /**
     * The default heading, very short (e.g. one or two words, no fill sentences).
     * @noliteral (Must be translated using a key for translation).
     */
    protected String      headingName =
      null;
    
    /**
     * The tool-tip that will be displayed.
     * @noliteral (Must be translated using a key for translation).
     */
    protected String      headingToolTip =
      null;
    
    /** The HREF of the column. */
    protected String      headingHref =
      null;

    public ColumnInfo()
      {
      super();
      }

    
    /**
     * Constructor for simple columns (no multi-language support).
     * @param columnDefaultLength
     * @param columnAlignment
     */
    public ColumnInfo(int columnDefaultLength, int columnAlignment)
      {
      this.columnDefaultLength = columnDefaultLength;
      this.columnAlignment = columnAlignment;
      }

    /**
     * Constructor for simple columns (no multi-language support).
     * @param columnDefaultLength
     * @param columnAlignment
     * @param headingName
     */
    public ColumnInfo(int columnDefaultLength, int columnAlignment, String headingName)
      {
      this.columnDefaultLength = columnDefaultLength;
      this.columnAlignment = columnAlignment;
      this.headingName = headingName;
      }

    /**
     * Constructor for column with heading as multi-language value.
     * @param columnDefaultLength   See {@link #columnDefaultLength}
     * @param columnAlignment       See {@link #columnAlignment}
     * @param messages              where to read the translations from
     * @param headingKey            the key for the heading name (and tooltip)
     */
    public ColumnInfo(int columnDefaultLength, int columnAlignment, Messages messages, String headingKey)
      {
      this(columnDefaultLength, columnAlignment, messages, headingKey, false);
      }


    /**
     * Constructor for column with heading as multi-language value.
     * @param columnDefaultLength   See {@link #columnDefaultLength}
     * @param columnAlignment       See {@link #columnAlignment}
     * @param messages              where to read the translations from
     * @param headingKey            the key for the heading name (and tooltip)
     * @param withHref if the column has an id by which links to that column shall be defined.
     */
    public ColumnInfo(int columnDefaultLength, int columnAlignment, Messages messages, String headingKey, boolean withHref)
      {
      this.columnDefaultLength = columnDefaultLength;
      this.columnAlignment = columnAlignment;
      setHeadingKey(messages, headingKey, withHref);
      }

    @Override
    public Object clone()
      {
      ColumnInfo result;
      try
        {
        // ColumnInfo implements Cloneable, so Object.clone does not throw here. The copy is
        // shallow, which shares only ints and immutable Strings.
        result = (ColumnInfo) super.clone();
        }
      catch (CloneNotSupportedException e)
        {
        logger.error("Cannot clone!", e);
        result = null;
        }
      return result;
      }

    public String getHeadingName()
      {
      return headingName;
      }
    public String getHeadingToolTip()
      {
      return headingToolTip;
      }
    public String getHeadingHref()
      {
      return headingHref;
      }
    protected void setHeadingName(String headingName)
      {
      this.headingName = headingName;
      }
    protected void setHeadingToolTip(String headingToolTip)
      {
      this.headingToolTip = headingToolTip;
      }
    protected void setHeadingHref(String headingHref)
      {
      this.headingHref = headingHref;
      }

    
    /**
     * Initialize heading name and tooltip with a key that will be used
     * for translation.
     * @param messages whwere to get the translations from.
     * @param headingKey the translation key (also the heading href, if requested).
     * @param withHref if the column has an id by which links to that column shall be defined.
     */
    protected void setHeadingKey(Messages messages, String headingKey, boolean withHref)
      {
      // The key is looked up twice, for the text and the short description; with withHref it also
      // names the anchor that links to the heading.
      this.headingName = messages.getText(headingKey);
      this.headingToolTip = messages.getShortDescription(headingKey);
      if(withHref)
        {
        headingHref = headingKey;
        }
      else
        {
        headingHref = null;
        }
      }
    }
  
  
  
  private TextDocumentType        doctype;

  // ------------- these are for the pretty printing (pp) ------------

  /** Locale used for formatting various attributes. May be {@code null}. */
  private Locale        locale =
    null;
  
  /**
   * Level of the open section heading, or SECTION_HEADING_NONE when none is open.
   */
  private int           sectionHeadingOpen = SECTION_HEADING_NONE;

  /** the string to indent one level for pretty printing, e.g. {@value #DEFAULT_INDENT} or a sequence of spaces. */
  private String        indentString =
    DEFAULT_INDENT;

  /**
   * stack of elements, e.g. when handling nested elements
   */
  private Stack<String> elementsOpen =
    new Stack<String>();

  /**
   * Added to the number of open elements for pretty printing; starts at 0.
   */
  private int           minIndent;;



  public TextFormatter(TextDocumentType doctype)
    {
    super();
    setDocType(doctype);
    }



  public Locale getLocale()
    {
    return locale;
    }

  public void setLocale(Locale locale)
    {
    this.locale = locale;
    }

  public TextDocumentType getDocType()
    {
    return doctype;
    }


  public void setDocType(TextDocumentType doctype)
    {
    this.doctype = doctype;
    }

  
  /**
   * @return the doc type considering locally opened doc-type overwriting; i.e. if the formatting
   * is within {@code <pre> .. </pre>} elements, then {@link TextDocumentType#FIXEDFONT}, otherwise the doc type.
   */
  public TextDocumentType getLocalDocType()
    {
    // Any PRE anywhere on the open-element stack switches the local type to FIXEDFONT. Every
    // method that asks for the local type then emits plain text inside preformatted blocks:
    // newLine, sgmlify, href, anchor, tables, paragraphs, headings and beginHtmlElement. In
    // particular sgmlify leaves text unescaped there, so the caller must escape it.
    return elementsOpen.contains(PRE)? TextDocumentType.FIXEDFONT: doctype;
    }


  
  /**
   * @return the indentString
   */
  public String getIndentString()
    {
    return indentString;
    }

  
  /**
   * @param indentString the indentString to set
   */
  public void setIndentString(String indentString)
    {
    this.indentString = indentString;
    }

  
  /**
   * @return the "beginning of a new line:
   * <ul>
   * <li>plain text or plain-text-based output: {@code ""}:</li>
   * <li>HTML: the indentation level (represented by {@link #indentString}) with respect to the number of
   * currently unclosed HTML elements (see {@link #elementsOpen}).</li>
   * </ul>
   */
  public String ppBeginLine()
    {
    String result;
    switch(doctype)
      {
      case TEXT:
      case FIXEDFONT:
        result = "";
        break;
      default:
        // Depth is minIndent plus the open elements: indentString "\t", minIndent 1 and two open
        // elements give three tabs.
        result = repeat(indentString, minIndent + elementsOpen.size());
      }
    return result;
    }

  
  /**
   * @return the end of a line:
   * <ul>
   * <li>plain text or plain-text-based output: {@code ""}:</li>
   * <li>HTML: the new line ({@link #NL}) for pretty printing.</li>
   * </ul>
   */
  public String ppEndLine()
    {
    return decideOnHtml(doctype, "", TextFormatter.NL);
    }


  /**
   * @return indentation of a single line-
   * @see #ppBeginLine()
   */
  public String indent(String text)
   {
   return ppBeginLine() + text;
   }


  /**
   * Generate a HTML element, such as {@code <TD align="center">}, using the
   * attribute string.
   * <p>
   * Note that the attributes are not checked or sanitized!
   *
   * @param elementName the HTML tag brand name, such as {@code td}.
   * @param attributes the list of attributes, such as {@code align="center"}).
   * @return the element, such as {@code <xyz myproperty=2>} (for {@code elementName=='xyz'} and {@code attributes='my.. == 2}.
   * @see #closeHtmlElement(String)
   */
  public String openHtmlElement(String elementName, String attributes)
    {
    final StringBuffer result = new StringBuffer();
    
    result.append(ppBeginLine());
    
    result.append("<");
    result.append(elementName);
    if (!CollectionUtil.isNullOrEmpty(attributes))
      {
      // htmlAttribute output already starts with a space; this check avoids a second one while
      // still accepting a bare attribute string.
      if (!attributes.startsWith(" "))
        {
        result.append(" ");
        }
      result.append(attributes);
      }
    result.append(">");

    // The element is pushed after the indentation is computed, so the start tag sits at its
    // parent's depth and its children one level deeper.
    elementsOpen.push(elementName);
    return result.toString();
    }

  
  
  /**
   * Closes a HTML element by inserting a tag {@code </}{@code <}elementName{@code >} at the current position.
   * <p>
   * {@code elementName} must match the element currently open, this is asserted.
   *
   * @param elementName the HTML name, e.g. {@code xyz} (resulting in {@code </xyz>})
   * @see #openHtmlElement(String, String)
   * @return indented end-tag ({@code </xyz>}).
   */
  public String closeHtmlElement(String elementName)
    {
    return closeHtmlElement(elementName, false);
    }




  /**
   * Closes a HTML element by inserting a tag {@code </}{@code <}elementName{@code >} at the current position.
   * <p>
   * {@code elementName} must match the element currently open, this is asserted.
   *
   * @param elementName the HTML name, e.g. {@code xyz} (resulting in {@code </xyz>})
   * @param isInline whether this closing should not be indented, e.g. {@code </td>}.
   * @see #openHtmlElement(String, String)
   * @return inline: just the end-tag ({@code </xyz>}).
   *         otherwise: the indented end-tag.
   */
  public String closeHtmlElement(String elementName, boolean isInline)
    {
    // Pops before indenting, so the end tag lines up with its start tag. Elements must close in
    // reverse order of opening; closing with an empty stack throws EmptyStackException from
    // Stack.pop.
    Assert.assertEquals(elementsOpen.pop(), elementName);
    String result = "</" + elementName + ">";
    if(!isInline)
      {
      result = indent(result);
      }
    return result;
    }

  

  /**
   * map Java Locale to a language tag, using the two-letter language and country codes.
   * 
   * @param locale which locale to represent
   * @return a languge tag, e.g. "de-DE", or "" (if all parts should be omitted).
   */
  private String toLanguageTag(Locale locale)
    {
    String result = "";
    final String language  = locale.getLanguage();
    final String country   = locale.getCountry();
    final String variant   = locale.getVariant();
    // Parts are joined by '-': language "de" with country "DE" gives "de-DE"; a variant is
    // appended the same way.
    result += (CollectionUtil.isNullOrEmpty(language))? "": language;
    result += (CollectionUtil.isNullOrEmpty(country ))? "": ('-' + country);
    result += (CollectionUtil.isNullOrEmpty(variant ))? "": ('-' + variant);
    return result;
    }
  
  
  
  /**
   * begin a new document (shall be called once per html-document,
   * or e.g. per email with html-content)
   *
   * @return all text (HTML elements) to be written at begin of document
   * @see #endDocument()
   */
  public String beginDocument()
    {
    String result;
    StringBuffer buffer = new StringBuffer();
    // Clearing the stack starts each document at depth 0 and drops any PRE left open earlier,
    // which would otherwise keep getLocalDocType at FIXEDFONT.
    elementsOpen.clear(); // empty

    String htmlAttributes = "";

    // XHTML types get xmlns and xml:lang; the HTML types get lang only.
    String xmlnsAttribute = htmlAttribute(XMLNS, "http://www.w3.org/1999/xhtml");
    if(null != locale)
      {
      String languageTag = toLanguageTag(locale);

      // A locale with empty parts yields an empty tag, and lang="" is still written because
      // htmlAttribute only skips null.
      htmlAttributes += htmlAttribute(LANG, languageTag);

      xmlnsAttribute += htmlAttribute(XML_LANG, languageTag);
      }

    switch(doctype)
      {
      case TEXT:
      case FIXEDFONT: // no document here.
        result = "";
        break;
        
      case HTML401_TRANSITIONAL:
      case HTML401_STRICT:
      case HTML5:
        buffer.append(doctype.doctypeTag + ppEndLine());
        // The html element stays on the stack until endDocument, so everything in between is
        // indented one level deeper.
        buffer.append(openHtmlElement("html", htmlAttributes) + ppEndLine());
        break;
      case XHTML10_TRANSITIONAL:
      case XHTML10_STRICT:
        // intentionally no break! 
      case XHTML11:
        buffer.append(doctype.doctypeTag + ppEndLine());
        buffer.append(openHtmlElement("html", xmlnsAttribute) + ppEndLine());
        break;
      default:
        throw new IllegalStateException("Unknown DocType " + doctype);
      }

    result = buffer.toString();
    return result;
    }



  /**
   * End a <em>HTML document</em> (shall be called once per html-document,
   * or e.g. per email with html-content).
   * <p>
   * In the case of <em>plain text</em>, no value is written.
   *
   * @return written text (HTML elements)
   * @see #beginDocument()
   */
  public String endDocument()
    {
    String result;
    
    switch(doctype)
      {
      case TEXT:
      case FIXEDFONT: // no document here.
        result = "";
        break;
        
      case HTML401_TRANSITIONAL:
      case HTML401_STRICT:
      case HTML5:
      case XHTML10_STRICT:
      case XHTML10_TRANSITIONAL:
      case XHTML11:
        result = closeHtmlElement("html") + ppEndLine();

        // Everything opened after beginDocument must already be closed by the time the html
        // element is.
        Assert.assertEquals((long) 0, elementsOpen.size());
        break;
      default:
        result = "";
      }
    return result;
      }



  /**
   * <em>HTML documents</em>: Contains meta-information, such as title, or scripts.
   * <p>
   * Also, the document's content type and viewport are set with this method.
   *
   * @param title      Title of the document.
   * @param script     Optional input of scripts.
   * @see #beginDocument()
   * @see #endDocument()
   */
  public String addHead(String title, String script)
    {
    final StringBuffer result = new StringBuffer();

    String contentType;
    String stylesheet;
    String viewportResponsive;

    String scriptTemplate;

    switch(doctype)
      {
      case HTML401_TRANSITIONAL:
      case HTML401_STRICT:
      case HTML5:
      case XHTML10_STRICT:
      case XHTML10_TRANSITIONAL:
      case XHTML11:
        result.append(openHtmlElement("head", null) + ppEndLine());
        final String cssPath = null;
        // CONTENT_TYPE_HTML declares UTF-8, so the output has to be written in that encoding.
        contentType = "<meta" + htmlAttribute(HTTP_EQUIV, "Content-Type") 
                            + htmlAttribute(CONTENT, CONTENT_TYPE_HTML);
        stylesheet = (CollectionUtil.isNullOrEmpty(cssPath))
                        ? null
                        : ("<link" + htmlAttribute(REL, "stylesheet") + htmlAttribute(TYPE, "text/css") + htmlAttribute(HREF, cssPath));

        viewportResponsive = "<meta"
                             + htmlAttribute(NAME, "viewport")
                             + htmlAttribute(CONTENT, "width=device-width, initial-scale=1");

        // Old HTML ends void elements with ">", XHTML with " />"; only non-old types write the
        // content type meta element.
        if(doctype.isOldHtml())
          {
          if (!CollectionUtil.isNullOrEmpty(stylesheet))
            {
            result.append(indent(stylesheet + ">") + ppEndLine());
            }
          
          result.append(indent(viewportResponsive + ">") + ppEndLine());
          
          // no content type meta element for old HTML
          }
        else if (doctype.isXhtml())
          {
          if (!CollectionUtil.isNullOrEmpty(stylesheet))
            {
            result.append(indent(stylesheet + " />") + ppEndLine());
            }
          
          result.append(indent(viewportResponsive + " />") + ppEndLine());

          result.append(indent(contentType + " />") + ppEndLine());
          }
        else
          {
            // i.e. HTML5
            if (!CollectionUtil.isNullOrEmpty(stylesheet))
              {
              result.append(indent(stylesheet + "></link>") + ppEndLine());
              }

            result.append(indent(viewportResponsive + ">") + ppEndLine());

            result.append(indent(contentType + ">") + ppEndLine());
          }

        // Title and script go out as given; the script must bring its own line ends and is not
        // indented.
        if (null != title)
          {
          result.append(indent("<title>" + title + "</title>") + ppEndLine());
          }

        if (null != script)
          {
          scriptTemplate = "<script type=\"text/javascript\">" + ppEndLine();
          result.append(scriptTemplate);
          result.append(script);
          scriptTemplate = "</script>" + ppEndLine();
          result.append(scriptTemplate);
          }

        result.append(closeHtmlElement("head") + ppEndLine());
        
        break;
      default:
      }

    return result.toString();
    }
  
  
  

  /** begin the body of the document */
  public String beginBody()
    {
    return beginHtmlElement(BODY);
    }

  
  
  /** end the body of the document */
  public String endBody()
    {
    return endHtmlElement(BODY);
    }

  

  
  /*
   * ------------------ handling of the different text formats --------------------
   */



  /**
   * See {@link #newLine(TextDocumentType)}.
   */
  public String newLine()
    {
    // Inside a PRE this is "\n" rather than a line break element, since the PRE keeps line breaks.
    return newLine(getLocalDocType());
    }



  /**
   * See {@link #newLineIfPlainText(TextDocumentType)}.
   */
  public String newLineIfPlainText()
    {
    final String      result = newLineIfPlainText(getLocalDocType());
    return result;
    }

  

  /**
   * See {@link #sgmlify(TextDocumentType, String)}
   */
  public String sgmlify(String text)
    { 
    final String      result = sgmlify(getLocalDocType(), text);
    return result;
    }


  
  /**
   * See {@link #anchor(TextDocumentType, String, String)}
   */
  public String anchor(String name, String content)
    {
    final String      result = anchor(getLocalDocType(), name, content);
    return result;
    }

  /**
   * See {@link #href(TextDocumentType, String, String)}
   */
  public String href(String target, String text)
    {
    final String      result = href(getLocalDocType(), target, text);
    return result;
    }


  // ----------- section headings ----------------
  
  /**
   * no section heading started
   * @see #sectionHeadingOpen
   */
  private final static int SECTION_HEADING_NONE = -1; 

  public static final boolean INLINE = true;

  public static final boolean OWNLINE = false;
  
  
  /**
   * The markers for section headings
   */
  private final static String[][] HEADING_PRE_POSTFIX =
    {
      { "### ", " ###" }
    , { "*** ", " ***" }
    , { "=== ", " ===" }
    , { "--- ", " ---" }
    , { "- - ", " - -" }
    , { "", "" }
    };


  /**
   * start headings - after this method, the caller shall add the heading.
   * Parallel use of multiple heading levels or nesting it is not allowed.
   * After this method, you shall append the content (e.g. a plain string).
   * To close the heading, run {@link #endSectionHeading(int)}).
   *
   * @param level section level, must be in the interval [1 .. 6]
   * @return the text to be written
   * @see #endSectionHeading(int)
   * @see #addSectionHeading(int, String)
   */
  private String beginSectionHeading(int level)
    {
    String result;

    // Only one heading may be open at a time; sectionHeadingOpen holds its level until
    // endSectionHeading resets it.
    Assert.assertEquals((long)SECTION_HEADING_NONE, (long)sectionHeadingOpen);
    sectionHeadingOpen = level;
    Assert.assertTrue((0 < level) && (level <= 6));
    switch(getLocalDocType())
      {
      case TEXT:
      // Uses row level-1 of HEADING_PRE_POSTFIX; level 6 has empty markers, so a plain text
      // heading of that level is bare.
      case FIXEDFONT: result = HEADING_PRE_POSTFIX[level-1][0];
                      break;
      default:        result = "<h" + level + ">";
      }

    return result;
    }

  
  /**
   * end heading. <em>Parallel use of multiple heading levels or nesting it is not allowed</em>.
   * Note that plain text may require a subsequent call of {@link #ppEndLine()} }, see  {@link #addSectionHeading(int, String)}
   *
   * @param level section level, must be in the interval [1 .. 6]
   * @return the text to be written (HTML: close  element, plain text: post-fix)
   * @see #beginSectionHeading(int)
   * @see #addSectionHeading(int, String)
   */
  private String endSectionHeading(int level)
    {
    String result;

    Assert.assertEquals((long)level, (long)sectionHeadingOpen);
    sectionHeadingOpen = SECTION_HEADING_NONE;
    Assert.assertTrue((0 < level) && (level <= 6));
    switch(getLocalDocType())
      {
      case TEXT: 
      // The two newlines leave a blank line after a plain text heading.
      case FIXEDFONT:   result = HEADING_PRE_POSTFIX[level-1][1] + NL + NL;
                    break;
      default:    result = "</h" + level + ">";
      }
    
    return result;
    }

  

  /**
   * Convenience method, uses {@link #beginSectionHeading(int)} and {@link #endSectionHeading(int)}.
   *
   * @param level level   section level, must be in the interval [1 .. 6]
   * @param text text of the heading (already prepared to be written to HTML)
   * @return the text to be written
   * @see #beginSectionHeading(int)
   * @see #endSectionHeading(int)
   */
  public String addSectionHeading(int level, String text)
    {
    final StringBuffer result = new StringBuffer();
    
    result.append(beginSectionHeading(level));
    result.append(text);
    result.append(endSectionHeading(level));
    result.append(ppEndLine());
    
    return result.toString();
    }



  /**
   * start a paragraph.
   * <p>
   * Plain text: a new line.
   * HTML 4.01 transitional: nothing; paragraphs are separated by a single {@code <p>} written by {@link #endParagraph()}.
   * Other HTML: an opening {@code <p>} element, closed by {@link #endParagraph()}.
   *
   * @return the text to be written to make this paragraph.
   * @see #endParagraph()
   */
  public String beginParagraph(String attributes)
    {
    switch(getLocalDocType())
      {
      case TEXT: 
      case FIXEDFONT:         return NL;
      // HTML 4.01 transitional pushes nothing here, and endParagraph writes a lone <p> that pops
      // nothing. For the other HTML types, endParagraph must close the p pushed here under the
      // same local type. Opening a PRE in between makes endParagraph return plain text and leaves
      // the p open.
      case HTML401_TRANSITIONAL: return "";
      default:        return openHtmlElement("p", attributes) + ppEndLine();
      }
    
    }
  
  
  /**
   * Shortcut, see {@link #beginParagraph(String)}.
   */
  public String beginParagraph()
    {
    return beginParagraph(null);
    }


  /**
   * finish a paragraph.
   *
   * @see #beginParagraph(String)
   * @see #beginParagraph()
   */
  public String endParagraph()
    {
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:        return NL;
      case HTML401_TRANSITIONAL: // a single paragraph separator, nothing to close
                      // A lone separator, not an end tag, so nothing is taken off the stack.
                      return ppBeginLine() + "<p>" + ppEndLine();
      default:        return closeHtmlElement("p") + ppEndLine();
      }
    }

  

  /**
   * begin a part with pre-formatted text.
   * 
   * Examples: HTML-tag &lt;PRE&gt; (inside a scrollable &lt;DIV&gt;), or plain text (a new line).
   * 
   * <p>
   * Note that for the HTML-tag PRE, the insert text must be prepared to contain correct HTML.
   * 
   * @return the HTML string to start pre-formatted text.
   * @see #endPreformatted()
   */
  public String beginPreformatted()
    {
    final String      result;
    
    // This switches on the document type, not the local one, and endPreformatted must do the same.
    // Inside the PRE the local type is FIXEDFONT, so a local check would return a bare newline and
    // leave PRE and DIV on the stack.
    switch(doctype)
      {
      case TEXT:
      case FIXEDFONT:        result = NL;
                      break;
      default:        result = openHtmlElement(DIV, htmlAttribute(CLASS, "scrollable")) + ppEndLine() // scrollable
                                + openHtmlElement(PRE, null) + ppEndLine()
                                ;
      }
    return result;
    }
  
  
  

  /**
   * finish a part with pre-formatted text, started with {@link #beginPreformatted()}.
   *
   * @return the HTML string to finish pre-formatted text.
   * @see #beginPreformatted()
   */
  public String endPreformatted()
    {
    final String      result;
    
    // Uses the document type for the same reason as beginPreformatted: the PRE being closed is
    // still on the stack, so the local type would be FIXEDFONT here. Closing PRE before DIV
    // mirrors the opening order, as the stack requires.
    switch(doctype)
      {
      case TEXT:
      case FIXEDFONT:        result = NL;
                      break;
      default:        result = closeHtmlElement(PRE) + ppEndLine()
                                + closeHtmlElement(DIV) + ppEndLine()
                                ;
      }
    return result;
    }
  
  
  
  /**
   * begin a bold part.
   * 
   * Examples: HTML-tag &lt;b&gt;, or plain text ({@code ""}).
   * 
   * @return the (X)HTML string to start bold text.
   * @see #endBold()
   */
  public String beginBold()
    {
    // Uses the document type, so inside a PRE of an HTML document bold still produces <b>.
    return decideOnHtml(doctype, "", "<b>");
    }
  
  
  
  /**
   * end the bold part.
   * 
   * @return the &lt;/b&gt; or "".
   * @see #beginBold()
   */
  public String endBold()
    {
    return decideOnHtml(doctype, "", "</b>");
    }

  

  /**
   * Create a table, i.e. the tags &lt;table border=\"..\" ..&gt;
   * 
   * Suggestion: use {@link TableInfo#IS_WITH_BORDER} as default.
   * 
   * @param id id of the table; may be {@code null}
   * @param tableInfo the table to be generated by the sub-classes
   * @return the &lt;table ...&gt; tag.
   * @see #endTable()
   */
  public String beginTable(String id, TableInfo tableInfo)
    {
    // tableInfo is stored even for plain text, because the row and cell methods all read it.
    // Calling them before beginTable or after endTable throws NullPointerException.
    this.tableInfo = tableInfo;
    
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:        return "";
      case HTML5:
        return openHtmlElement(DIV, htmlAttribute(CLASS, "scrollable")) + ppEndLine() // scrollable
             + openHtmlElement(TABLE
                       , ((null == id)? "": htmlAttribute(ID, id))
                       + ((null == tableInfo.tableAttributes)? "": tableInfo.tableAttributes)) + ppEndLine()
               ;
      // Non-HTML5 types get border, cellspacing and cellpadding attributes; HTML5 gets only the id
      // and the caller's attributes. tableAttributes is appended as given, so it must start with a
      // space.
      default:        
        return openHtmlElement(DIV, htmlAttribute(CLASS, "scrollable")) + ppEndLine() // scrollable
             + openHtmlElement(TABLE
                       , ((null == id)? "": htmlAttribute(ID, id))
                       + htmlAttribute(BORDER, tableInfo.isWithBorder? "1": "0")
                       + htmlAttribute(CELLSPACING, "0")
                       + htmlAttribute(CELLPADDING, "3")
                       + ((null == tableInfo.tableAttributes)? "": tableInfo.tableAttributes)) + ppEndLine()
               ;
      }
  }



  /**
   * Contains info about the current table (overwritten by {@link #beginTable(String, TableInfo)}
   * and set to {@code null} by {@link #endTable()}.
   */
  public TableInfo        tableInfo =
    null;

  
  
  
  /**
   * finish the table (i.e. the tag &lt;/table&gt;)
   * @return the closing &lt;/table&gt; tag.
   * @see #beginTable(String, TableInfo)
   */
  public String endTable()
    {
    tableInfo = null;
    switch(getLocalDocType())
      {
      case TEXT:      
      case FIXEDFONT:        return "";
      // DIV and TABLE are closed in reverse of the order beginTable opened them.
      default:        return closeHtmlElement(TABLE) + ppEndLine()
                               + closeHtmlElement(DIV) + ppEndLine()
                               ;
      }
    }


  /**
   * Starts the table heading ("THEAD"). After this call, begin the head row (see {@link #beginTableRow()}).
   *
   * @return plain text: empty, HTML: start of tag &lt;THEAD&gt;.
   * @see #endTableHead()
   */
  public String beginTableHead()
    {
    return beginHtmlElement(THEAD);
    }

  
  
  /**
   * Close the table heading ("THEAD"). Before this call, end the head row (see {@link #endTableRow()}).
   *
   * @return plain text: empty, HTML: closing tag &lt;/THEAD&gt;.
   * @see #beginTableHead()
   */
  public String endTableHead()
    {
    return endHtmlElement(THEAD);
    }

  
  
  /**
   * Starts the table-body part ("TBODY"). After that call, add the table rows.
   *
   * @return plain text: empty, HTML: start of tag &lt;TBODY&gt;.
   * @see #endTableBody()
   */
  public String beginTableBody()
    {
    return beginHtmlElement(TBODY);
    }
  
  
  
  /**
   * Finish the table-body part ("TBODY").
   *
   * @return plain text: empty, HTML: closing tag &lt;/TBODY&gt;.
   * @see #beginTableBody()
   */
  public String endTableBody()
    {
    return endHtmlElement(TBODY);
    }

  

  /**
   * Begin a table row (can be body or heading).
   * 
   * @return the text to be written (HTML: &lt;TR&gt;)
   * @see #endTableRow()
   */
  public String beginTableRow()
    {
    return tableInfo.beginRow();
    }
  
  
  
  /**
   * Finish a table row (can be body or heading).
   * 
   * @return the text to be written (HTML: &lt;/TR&gt;)
   * @see #beginTableRow()
   */
  public String endTableRow()
    {
    return tableInfo.endRow();
    }

  

  /**
   * Begin a significant HTML, this covers
   * <ul>
   * <li>table and part: &lt;THEAD&gt;,
   * &lt;TBODY&gt;, &lt;TFOOT&gt;</li>
   * <li>body, {@code <body>}</li>
   * <li>special catch-all: plain text</li>
   * </ul>.
   * 
   * Note: 
   * <ul>
   * <li>For plain text, nothing is written.
   * </li>
   * <li>For document semantics (e.g. {@code <b>} or  {@code <i>} use different other methods. </li>
   * </ul>
   *
   * @param elementname the HTML name, e.g. {@code xyz} (resulting in &lt;xyz&gt;)
   * @see #endHtmlElement(String)
   * @return start-tag with a newline added  (e.g. {@code <xyz>\n}).
   */
  public String beginHtmlElement(String elementname)
    {
    String result;
    
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:        result = "";
                      break;
      // Only the HTML branch pushes, so endHtmlElement must be reached under the same local type
      // to keep the stack in step.
      default:        result = openHtmlElement(elementname, null) + ppEndLine();
      }
    
    return result;
    }
  
  
  /**
   * The counterpart to {@link #beginHtmlElement(String)}.
   * <ul>
   * <li>For plain text, a new line is appended, except for thead, tbody and body.</li>
   * <li>For document semantics (e.g. {@code <b>} or  {@code <i>} different other methods are needed. </li>
   * </ul>
   *
   * @param elementname the HTML name, e.g. {@code xyz} (resulting in &lt;xyz&gt;)
   * @see #beginHtmlElement(String)
   * @return (possibly empty) HTML element, example: {@code </xyz>\n}.
   */
  public String endHtmlElement(String elementname)
    {
    String result;
    
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:
            {
            // In plain text these elements leave no mark, while any other, such as a TR, ends with
            // a newline; that newline is what ends a plain text table row.
            if ( THEAD.equals(elementname)
                || TBODY.equals(elementname)
                || BODY.equals(elementname)
                 )
              {
              result = "";
              }
            else
              {
              result = NL;
              }
            }
            break;
      default:
            {
            result =  closeHtmlElement(elementname) + ppEndLine();
            }
            break;
      }
   return result;
   }

  
  
  /**
   * Format the heading row of the table; takes care of the columns.
   * @param cols   array of columns.
   * @return the text to be written
   */
  public String formatTableHeading(ColumnInfo[] cols)
    {
    final StringBuffer  result = new StringBuffer();
    
    result.append(beginTableHead());
    result.append(beginTableRow());

    for (int i = 0; i < cols.length; i++)
      {
      // A null colName makes each ColumnInfo its own heading content, so its width may be widened
      // in place to fit the heading.
      result.append(formatTableHeadingCell(cols[i], null));
      }
    
    result.append(endTableRow());
    result.append(endTableHead());
    
    return result.toString();
    }


  /**
   * Format a single heading cell.
   * @param columnInfo describes default length, and alignment of the column(s).
   * @param colName name of column to use; if {@code null}, then name of columnInfo is used.
   *
   * @return the text to be written
   */
  public String formatTableHeadingCell(ColumnInfo columnInfo, String colName)
    {
    final StringBuffer result = new StringBuffer();
    
    result.append(ppBeginLine());

    final ColumnInfo columnInfo2;
    if(null != colName)
      {
      // The clone keeps the new name out of the shared ColumnInfo, and the tooltip is cleared
      // because it describes the original heading. Any widening in TableInfo.format then lands on
      // the clone, while padding still uses columnInfo.
      columnInfo2 = (ColumnInfo) columnInfo.clone();
      columnInfo2.setHeadingName(colName);
      columnInfo2.setHeadingToolTip(null);
      }
    else
      {
      columnInfo2 = columnInfo;
      }
    result.append(tableInfo.format(columnInfo, new TableCellInfo(columnInfo2, COL, CENTER, 1, 1)));
    
    result.append(ppEndLine());

    return result.toString();
    }

  

  /**
   * Format a table cell; in contrast to {@link #formatTableHeadingCell(ColumnInfo, String)},
   * only the value is written - e.g. not using {@code <th>} elements.
   *
   * @param columnInfo describes default length, and alignment of the column(s).
   * @param colName name of column to use
   * @param alignment describes column alignment explicitly, e.g. {@link TextFormatter#LEFT}.
   *        If -1, default of column is used.
   * @return he text to be written (&lt;TD&gt;element_text&lt;/TD&gt; line).
   */
  public String formatTableCell(ColumnInfo columnInfo, String colName, int alignment)
    {
    final String      result;
    
    
    // colName is the cell content here.
    result = tableInfo.format(columnInfo, new TableCellInfo(colName, alignment));

    return result;
    }

  /**
   * Format a table cell; in contrast to {@link #formatTableHeadingCell(ColumnInfo, String)},
   * only the value is written - e.g. not using {@code <th>} elements.
   *
   * @param columnInfo describes default length, and alignment of the column(s).
   * @param valueStr value of the value in the cell
   * @return he text to be written (&lt;TD&gt;element_text&lt;/TD&gt; line).
   * @see #formatTableCell(ColumnInfo, String, int)
   */
  public String formatTableCell(ColumnInfo columnInfo, String valueStr)
    {
    final String      result;
    
    
    result = tableInfo.format(columnInfo, new TableCellInfo(valueStr));

    return result;
    }



  /**
   * Format a table cell; in contrast to {@link #formatTableHeadingCell(ColumnInfo, String)},
   * only the value is written - e.g. not using {@code <th>} elements.
   *
   * @param columnInfo describes default length, and alignment of the column(s).
   * @param cellInfo info about this cell.
   * @return he text to be written (&lt;TD&gt;element_text&lt;/TD&gt; line).
   */
  public String formatTableCell(ColumnInfo columnInfo, TableCellInfo cellInfo)
    {
    final String      result;
    
    
    result = tableInfo.format(columnInfo, cellInfo);

    return result;
    }




  /**
   * Formats a full text in a single table-cell; in contrast to {@link #formatTableHeadingCell(ColumnInfo, String)},
   * the cell spans all columns of the table
   * - sensibly, provide the table with a border, otherwise the borders for the spanning are lost.
   *
   * @param headingName content (really big)
   * @param text  text, must be sgmlified
   * @return    the text to be written (&lt;TD&gt;element_text&lt;/TD&gt; line).
   */
  public String formatTableFullTextRow(String headingName, String text)
    {
    final StringBuffer  result = new StringBuffer();
    String              strTemp;

    strTemp = headingName;
    if(null != text)
      {
      strTemp += ": " + text;
      }
    
    result.append(beginTableRow());
    int           maxLength = -1;
    for(int i = 0; i < tableInfo.columns.length; i++)
      {
      // Total width for a row spanning every column. Starting at -1 and adding each width plus one
      // separator gives the summed widths plus the n-1 inner separators. Widths 5, 3 and 4 give -1
      // + 6 + 4 + 5 = 14 = 12 + 2, so with the separator TableInfo.format appends, the row lines
      // up with normal rows. If the sum ends up negative, the text is written unpadded.
      maxLength += tableInfo.columns[i].columnDefaultLength + 1 /* 1==sepCharWidth */;
      }
    ColumnInfo      columnInfo = new ColumnInfo(maxLength, LEFT);
    
    // In HTML the cell spans all columns via colspan; in plain text colspan is ignored and the
    // width computed above does the spanning.
    result.append(tableInfo.format(columnInfo, new TableCellInfo(
                                                              strTemp
                                                            , null   // headingScope
                                                            , LEFT   // alignment
                                                            , tableInfo.columns.length // colspan
                                                            , 1      // rowspan
                                                            ))
                );
    result.append(endTableRow());
    
    return result.toString();
    }

  
  
  
  /**
   * format a natively unformatted string in case of result is plain text document;
   * complement of {@link #format(String, int, int, char)}.
   * 
   * @param str text
   * @param width to fit
   * @param alignment  left, center or right
   * @param filler char to use for filling
   * @return formatted text
   */
  public String formatIfPlainText(String str, int width, int alignment, char filler)
    {
    String  result;
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:
                      // For HTML the string comes back unpadded; widths matter only in plain text.
                      result = format(str, width, alignment, filler).toString();
                      break;
      default:        result = str;
      }
    
    return result; 
    }  
    

  
  /**
   * format a natively unformatted string in case of result is plain text doc;
   * complement of {@link #format(String, int, int, char)}.
   * 
   * @see #formatIfPlainText(String, int, int, char)
   */
  public String formatIfPlainText(String str, int width, int alignment)
    {
    return formatIfPlainText(str, width, alignment, ' ');
    }
  

  /**
   * default (left aligned) formatting.
   * <p>
   * Example: {@code format("abc", 4, TextDocumentBuilder.LEFT)} returns {@code "abc "} (with blank at end), see {@link #formatIfPlainText(String, int, int)}.
   * @see #formatIfPlainText(String, int, int)
   */
  public String formatIfPlainText(String str, int width)
    {
    return formatIfPlainText(str, width, LEFT);
    }
  
  
  

  /**
   * format integer.
   * 
   * @see #formatIfPlainText(String, int, int)
   */
  public String formatIfPlainText(int value, int width, int alignment)
    {
    return formatIfPlainText(Integer.toString(value), width, alignment);
    }
  
  /**
   * format integer for plain text output.
   * 
   * @see #formatIfPlainText(int, int, int)
   * @see #formatIfPlainText(String, int)
   */
  public String formatIfPlainText(int value, int width)
    {
    return formatIfPlainText(value, width, RIGHT);
    }
  
  
  

  /**
   * format a double value (e.g. "624.6") e.g. to align the numbers right.
   * 
   * @see #format(double, int, int, int)
   * @return plain text (only if plain-text doc): format output, if HTML (and other text-doc): just {@link Double#toString()}.
   */
  public String formatIfPlainText(double value, int width, int fractionDigits, int alignment)
    {
    String  result;
    
    // Same rounding as format(double, int, int, int), and it applies to HTML output too; only the
    // padding is restricted to plain text.
    for (int i = 0; i < fractionDigits; i++)
      {
      value *= 10;
      }
    double newValue = Math.round(value);
    for (int i = 0; i < fractionDigits; i++)
      {
      newValue = newValue / 10;
      }
    switch(getLocalDocType())
      {
      case TEXT:
      case FIXEDFONT:
                result = format(Double.toString(newValue), width, alignment).toString();
                break;
      default:
                result = Double.toString(newValue);
      }
    
    return result;
    }
  
  
  /**
   * format a double value (e.g. "624.6") e.g. to align the numbers right.
   * <p>
   * Examples: with  <em>fraction digits</em>={@code 1}:  {@code 624.64}:{@code 624.6}, {@code 624.66}:{@code 624.7}.
   * @see #formatIfPlainText(double, int, int, int)
   */
  public String formatIfPlainText(double value, int width, int fractionDigits)
    {
    return formatIfPlainText(value, width, fractionDigits, RIGHT);
    }

  
  
  /**
   * minimal indent, will be added to the current pretty-print indent
   */
  public int getMinIndent()
    {
    return minIndent;
    }


  
  /**
   * minimal indent; this can be added to allow minimal pretty printing.
   * This number is added to the number of open elements
   * to determine how much to indent the code.
   */
  public void setMinIndent(int minIndent)
    {
    this.minIndent = minIndent;
    }

  }

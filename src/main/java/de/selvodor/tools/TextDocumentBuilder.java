package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Building block to add text contents to an output document.<br/>
 * Contents are all added sequentially in the order of the calls of the <code>add...</code> methods.
 * In addition a table of contents ("inventory") can be generated and added to the document automatically
 * as an initial part.
 */
public class TextDocumentBuilder {


	/**
	 * Written by beginDocument where the table of contents belongs. endDocument replaces it with
	 * the built inventory.
	 */
	private static final String INVENTORY_MARKER = "<inventory/>";

	/**
	 * Only headings of level 2 up to inventoryMaxDepth are listed, so the level 1 document heading
	 * never is.
	 */
	private static final int INVENTORY_MIN_DEPTH = 2;

	/**
	 * Stands for the last closing paragraph of converted text. It is deleted later if only closing
	 * tags follow it, so no trailing empty paragraph is produced. Otherwise it stays in the
	 * output.
	 */
	private static final String P_CLASS_HACK = "<p class=\"hack\">";


	/**
	 * Depth parameter passed to methods of this class to indicate that the depth should be the same as
	 * the previous entry written to the inventory (default).
	 */
	public static final int DEPTH_SAME = -1;

	/**
	 * Depth parameter passed to methods of this class to indicate that the depth should be that of the next level in
	 * the inventory, i.e. the depth of the previous inventory entry plus 1.
	 */
	public static final int DEPTH_NEXT = -2;


	/**
	 * Object for formatting text.
	 */
	protected TextFormatter tf = null;

	/**
	 * Object to access internationalized objects.
	 */
	protected final Messages messages;

	/**
	 * Table information field for active table.
	 */
	private TextFormatter.TableInfo tableInfo = null;

	/**
	 * When true, beginDocument and endDocument skip the document, head and body wrappers.
	 */
	private boolean isEmbedded = false;


	/**
	 * Prefix to indicate images in "common" resource folder.
	 */
	private static String COMMON_IMAGE_PREFIX = "Â§";


	/**
	 * Deepest heading level listed. A value of 0 or less also suppresses the table-of-contents
	 * heading and marker.
	 */
	private int inventoryMaxDepth = 3;

	private String title;

	private String headingId;

	private String headingText;

	private StringBuffer mainBody = new StringBuffer();

	/**
	 * Set when converted text contained P_CLASS_HACK. It is always cleared by
	 * removePreviousHtmlTransitionalParagraphTag.
	 */
	private boolean isParagraphTagHackApplicable = false;

	private ArrayList<InventoryEntry> inventory = new ArrayList<InventoryEntry>();
	/**
	 * Source of generated anchor ids "chapter0", "chapter1", ..., unique within this builder.
	 */
	private int generatedIds = 0;

	private TextDocumentType textDocumentType = TextDocumentType.HTML401_TRANSITIONAL;


	/**
	 * Internal class to keep the inventory.
	 */
	private static class InventoryEntry {
		public final int depth;
		public final String href;
		public final String text;
		public InventoryEntry(int depth, String href, String text) {
			this.depth = depth;
			this.href = href;
			this.text = text;
		}
	}


	public TextDocumentBuilder(Messages messages) {
		this.messages = messages;
		tf();
	}


	public TextDocumentType getTextDocumentType() {
		return this.textDocumentType;
	}


	/**
	 * Drops the formatter so that a new one for this type is created. Settings made on the old
	 * formatter, such as min indent, are lost.
	 */
	public void setTextDocumentType(TextDocumentType textDocumentType) {
		this.textDocumentType = textDocumentType;
		this.tf = null;
		tf();
	}


	public boolean isEmbedded() {
		return this.isEmbedded;
	}


	/**
	 * Occasionally documents will not be built standalone but be embedded into other documents.<br/>
	 * If this is the case this flag ensures that only the body parts of this document are build.
	 * <br/>
	 * This method should be called immediately after creation of a TextDocumentBuilder and before
	 * {@link #beginDocument} has been called.
	 */
	public void setEmbedded(boolean isEmbedded) {
		this.isEmbedded = isEmbedded;
	}


	public TextFormatter tf() {
		if (null == this.tf) {
			this.tf = new TextFormatter(this.textDocumentType);
		}
		return this.tf;
	}


	public Messages messages() {
		return this.messages;
	}


	/**
	 * Return the character set used for the result of this document.
	 *
	 * @return
	 */
	public Charset getCharset() {
		return this.tf.getDocType().getCharset();
	}


	public int getInventoryMaxDepth() {
		return this.inventoryMaxDepth;
	}


	public void setInventoryMaxDepth(int inventoryMaxDepth) {
		this.inventoryMaxDepth = inventoryMaxDepth;
	}


	public String getHeadingText() {
		return this.headingText;
	}


	public String getHeadingId() {
		return this.headingId;
	}


	/**
	 * Set the heading of the document if it can be takenfrom the internationalization map - if not, use {@link #setTitle}.
	 * @param headingId Key for message in internationalization map.
	 */
	public void setHeading(String headingId) {
		setHeading(headingId, this.messages.getText(headingId));
	}


	public void setHeading(String headingId, String headingText) {
		this.headingId = headingId;
		this.headingText = headingText;
	}


	public String getTitle() {
		return this.title;
	}


	/**
	 * The title doubles as the heading only if no heading text was set. The id is cleared so that
	 * beginDocument writes no long description for it.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (null == this.headingText) {
			this.headingId = null;
			this.headingText = title;
		}
	}


	/**
	 * Add the exactly that text to the document body.<br/>
	 * See {@link #addContentPart(int, String, boolean, String, String)} and
	 * {@link #addSectionHeading(int, String, String, String)} for a higher-level building block for documents, that
	 * generate information on sections of the document for the inventory and add appropriate anchor definitions.
	 *
	 * @param text
	 */
	public void add(String text) {

		String convertedText;

		// HTML 4.01 does not define the &apos; entity, so it becomes a plain apostrophe.
		if (this.tf.getDocType() == TextDocumentType.HTML401_TRANSITIONAL) {
			convertedText = text.replace("&apos;", "'");
		} else {
			convertedText = text;
		}

		this.mainBody.append(convertedText);
	}


	/**
	 * Add a new part of the content to the document.<br/>
	 * This method adds an automatic anchor id and adds the new section to the inventory. It
	 * retrieves the heading from the internationalization map and writes the long description
	 * using the internationalization key to find them.
	 *
	 * @param depth Depth in the table oc contents.
	 * @param key Key in the internationalization map to find the text using the key.
	 */
	public void addContentPart(int depth, String key) {
		addContentPart(depth, key, true, this.messages.getText(key), null);
	}


	/**
	 * Add a new part of the content to the document.
	 *
	 * @param depth Depth in the table oc contents.
	 * @param key Key to generate automatic anchor and as a prefix for internationalization call to retrieve long description.
	 * @param withId Flag whether to use the key as anchor or generate an anchor automatically (default).
	 * @param text Heading text to write before the section description.
	 */
	public void addContentPart(int depth, String key, boolean withId, String text, String imageFilename) {

		// With withId false, the heading gets a generated anchor, but the key still selects the
		// long description.
		addSectionHeading(depth, withId ? key : null, text, imageFilename);

		if (null != key) {
			addDescription(convertToTextDocumentType(this.messages.getLongDescription(key)));
		}
	}


	/**
	 * Write a section's description, already converted to this document's format, below its heading.
	 *
	 * @param description The description, nothing is written if it is null.
	 */
	private void addDescription(String description) {
		if (null != description) {
			add(this.tf.indent(description));
			add(this.tf.ppEndLine());
			add("\n");
		}
	}


	/**
	 * Convert HTML text or other content from {@link TextTree} elements or I18N objects into text for this document format.
	 *
	 * @param text Text to be converted. It may be <code>null</code> - in this case, the method retunrs <code>null</code>.
	 * @return Converted text, or <code>null</code>, if <code>text==null</code>.
	 */
	public String convertToTextDocumentType(String text) {
		String result = text;

		if (null != text) {

			// Contents are HTML with such tags as <br/>, <p> and <img>, though depending on the contents,
			// the might appear in different forms. For the different output formats these HTML tags need
			// to be transformed into similar forms that this file can deal with:-

			switch (this.textDocumentType) {
				case TEXT:
				case FIXEDFONT:
					// Plain text: drop images and translate breaks and paragraphs into line breaks.

					// Drop all image tags (because they don't make sense in plain text).
					result = result.replaceAll("<img.*?</img>", "")

							// Translate break tag into line breaks.
							.replace("<br/>", "\n")

							// Drop opening paragraph tags.
							.replace("<p>", "");

					// Keep the last closing paragraph tag as a special "p class=hack" paragraph tag that may be
					// removed later. All other closing paragraph tags are translated to plain line breaks ('\n').
					result = CollectionUtil.replaceLast(result, "</p>", P_CLASS_HACK).replace("</p>", "\n")

							// Drop paragraph tags immediately before lists:
							.replace("<p><ul>", "").replace("<p><ol>", "").replace("<p><dl>", "");

					if (result.contains(P_CLASS_HACK)) {
						// an earlier entry's marker is dealt with before this one's is added
						removePreviousHtmlTransitionalParagraphTag();
						this.isParagraphTagHackApplicable = true;
					}

					break;

				case HTML401_TRANSITIONAL:
					// The last "</p>" is turned into the marker after "<p>" is dropped and before
					// the remaining "</p>" become "<p>". For example, "a</p>b</p>" becomes
					// "a<p>b<p class=\"hack\">".
					result = CollectionUtil.replaceLast(result

							// Drop unbalanced tag:
							.replace("</img>", "")

							// Forcibly promote breaks (to avoid upcoming faulty tag.
							.replace("<br/>", "<br>")

							// Drop opening paragraph tags, then replace the last closing paragraph tag with the special
							// "p class=hack" paragraph tag so that, if it is the very last tag of the HTML, we can
							// ultimately drop it, thus avoiding to produce a spurious trailing paragraph break.
							// All other closing paragraph tags ("</p>") become "<p>".
							.replace("<p>", ""), "</p>", P_CLASS_HACK)

							.replace("</p>", "<p>")

							// Drop paragraph tags immediately before lists:
							.replace("<p><ul>", "<ul>").replace("<p><ol>", "<ol>").replace("<p><dl>", "<dl>")

							// Remove just added special paragraph before list, because what follows is a paragraph on its own:
							.replace(P_CLASS_HACK + "<ul>", "<ul>")
							.replace(P_CLASS_HACK + "<ol>", "<ol>")
							.replace(P_CLASS_HACK + "<dl>", "<dl>");

					;

					if (result.contains(P_CLASS_HACK)) {
						this.isParagraphTagHackApplicable = true;
					}

					break;

				case XHTML10_TRANSITIONAL:
				case XHTML10_STRICT:
				case XHTML11:

					// XHTML needs self-closed empty elements and xml:lang instead of lang.
					result = result
							// Make self-standing break tags self-closing:
							.replace("<br>", "<br/>")
							// Remove spurious misuse of breaks-tag:
							.replace("</br>", "")
							// Make image tags self-closing:
							.replace("></img>", "/>")
							// HTML language xml:lang, i.e. "en_US" etc.
							.replace(" lang=", " xml:lang=");

					break;

				default:
					break;
			}
		}

		return result;
	}


	/**
	 * Reads the previous paragraph start tag and removes it, if it is not followed by an opening tag.
	 */
	private void removePreviousHtmlTransitionalParagraphTag() {
		if (null != this.mainBody) {
			switch (this.textDocumentType) {
				case TEXT:
				case FIXEDFONT:
				case HTML401_TRANSITIONAL:
					if (this.isParagraphTagHackApplicable) {
						String body = this.mainBody.toString();
						int lastIndexOfParaTag = body.lastIndexOf(P_CLASS_HACK);
						if (0 <= lastIndexOfParaTag) {
							// We may assume that the only other kind of tag that may follow
							// is a closing tag like </dl> or </ol> or we must assume an invalid
							// (e.g.: causing problems in most browsers) nesting:-
							boolean isParagraphRemovable = true;
							String afterTag = body.substring(lastIndexOfParaTag + P_CLASS_HACK.length());
							int ltPos = -1;
							do {
								// An opening tag (starting with a letter) other than the inventory marker prevents removal:
								ltPos = afterTag.indexOf("<", ltPos + 1);
								if (0 <= ltPos) {
									// A letter after "<" marks an opening tag. Closing tags
									// ("</...") do not block removal.
									int type = Character.getType(afterTag.charAt(ltPos + 1));
									if ((type == Character.UPPERCASE_LETTER || type == Character.LOWERCASE_LETTER)
											&& !afterTag.substring(ltPos).startsWith(INVENTORY_MARKER)) {
										isParagraphRemovable = false;
									}
								}
							} while (0 <= ltPos);
							if (isParagraphRemovable) {
								int tagEnd = lastIndexOfParaTag + P_CLASS_HACK.length();
								// Deletes only the marker; the text after it is kept.
								this.mainBody.delete(lastIndexOfParaTag, tagEnd);
							}
						}
					}
					break;
				default:
					break;
			}
		}
		this.isParagraphTagHackApplicable = false;
	}


	/**
	 * Add a heading to divide sections in the document automatically generating an id for the anchor.
	 *
	 * @param depth Depth in inventory <i>table of content</i>.
	 * @param id
	 */
	public void addSectionHeading(int depth, String id) {
		addSectionHeading(depth, id, this.messages.getText(id));
	}


	/**
	 * Add a heading to divide sections in the document.
	 *
	 * @param depth Depth in inventory <i>table of content</i>.
	 * @param id Key to use as anchor id.
	 * @param text Section heading text.
	 */
	public void addSectionHeading(int depth, String id, String text) {
		addSectionHeading(depth, id, text, null);
	}


	/**
	 * Add a heading to divide sections in the document.
	 *
	 * @param depth Depth in inventory <i>table of content</i>.
	 * @param id Key to use as anchor id.
	 * @param text Section heading text.
	 */
	public void addSectionHeading(int depth, String id, String text, String imageFilename) {

		if (null == id) {
			id = "chapter" + Integer.toString(this.generatedIds++);
		}

		String headingHtml = htmlTextWithImg(text, imageFilename);

		// Must run before the heading is appended, because the heading's opening tags would
		// otherwise block removal of the pending marker.
		removePreviousHtmlTransitionalParagraphTag();

		// Resolve depth indicator:
		int level;
		// DEPTH_SAME and DEPTH_NEXT derive from the last inventory entry. For example, a last
		// entry at depth 2 gives DEPTH_NEXT = 3. Headings outside the inventory range do not move
		// this depth.
		if (depth == DEPTH_NEXT || depth == DEPTH_SAME) {

			final int inventoryCurrentDepth = this.getInventoryCurrentDepth();

			if (depth == DEPTH_SAME) {

				level = inventoryCurrentDepth;

			} else { // depth == DEPTH_NEXT

				level = inventoryCurrentDepth + 1;
			}

		} else {

			level = depth;
		}

		this.mainBody.append("\n");
		this.mainBody.append(this.tf.ppBeginLine());
		this.mainBody.append(this.tf.addSectionHeading(level, this.tf.anchor(id, headingHtml)));
		this.mainBody.append(this.tf.ppEndLine());

		// Stores the plain text, not the heading HTML with its image.
		if (INVENTORY_MIN_DEPTH <= level && level <= this.inventoryMaxDepth) {
			this.inventory.add(new InventoryEntry(level, id, text));
		}
	}

	/**
	 * Prefix the text with an image tag, if an image filename is given.
	 * @param text
	 * @param imageFilename
	 * @return
	 */
	public String htmlTextWithImg(String text, String imageFilename) {
		String result;

		if (null != imageFilename) {
			// Produces the image tag, then two non-breaking spaces and the text. With null or
			// empty text, only the image is produced.
			result = TextFormatter.img(this.tf.getDocType(), imageFilename, "", null, null) + (CollectionUtil.isNullOrEmpty(text) ? "" : "&nbsp;&nbsp;" + text);
		} else {
			result = text;
		}

		return result;
	}


	/**
	 * Get the current effective inventory depth.<br>
	 * Effective means, it is the depth that applies for
	 * a depth indicator {@link #DEPTH_SAME} or {@link #DEPTH_NEXT}.
	 * @return The current inventory depth or 1 as a dummy number if the inventory is empty.
	 */
	public int getInventoryCurrentDepth() {
		// An empty inventory gives 1, so DEPTH_NEXT yields 2, the first listed level.
		final int size = this.inventory.size();
		final int result;
		if (0 < size) {
			result = this.inventory.get(size - 1).depth;
		} else {
			result = 1;
		}
		return result;
	}


	/**
	 * Write document beginnings.<br/>
	 * This is body part of HTML document including the title and optionally an automatically generated table of contents.<br/>
	 * If the document is embedded into another document, then no enclosing document and <code>body</code> tags
	 * are written.
	 */
	public void beginDocument() {
		// Order matters: the head and body come first, then the level 1 heading, then the
		// table-of-contents heading and marker.
		if (!this.isEmbedded) {
			this.tf.setLocale(this.messages.getCurrentLocale());
			this.mainBody.append(this.tf.beginDocument());
			this.mainBody.append(this.tf.addHead(getTitle(), null));
			this.mainBody.append(this.tf.beginBody());
		}

		if (null != this.headingText) {
			this.mainBody.append("\n");
			this.mainBody.append(this.tf.ppBeginLine());
			addContentPart(1, this.headingId, true, this.headingText, null);
			this.mainBody.append(this.tf.ppEndLine());
		}

		if (0 < this.inventoryMaxDepth) {
			this.mainBody.append("\n");
			this.mainBody.append(this.tf.ppBeginLine());
			// Written through the formatter directly, so this heading gets no anchor and no
			// inventory entry.
			this.mainBody.append(this.tf.addSectionHeading(2, this.messages.getText("Help.TableOfContent")));
			this.mainBody.append(this.tf.ppEndLine());
			this.mainBody.append(INVENTORY_MARKER);
		}

	}


	/**
	 * Write document endings.<br/>
	 * This is closing body and document unless the document is embedded into another document, and
	 * replacing the table of contents marker by the inventory.
	 */
	public void endDocument() {
		// The inventory is built before the closing tags are appended. Without a marker
		// (inventoryMaxDepth of 0 or less), the replace changes nothing.
		final String inventoryHtml = buildInventory(this.tf.indent(""));
		if (!this.isEmbedded) {
			this.mainBody.append(this.tf.endBody());
			this.mainBody.append(this.tf.endDocument());
		}
		final String inventoryId = INVENTORY_MARKER;
		this.mainBody = new StringBuffer(this.mainBody.toString().replace(inventoryId, inventoryHtml));
	}


	/**
	 * Starts at depth 1, opens lists to reach each entry's depth, and closes back to 1 after the
	 * last entry. Depths 2, 3, 2: open ul/li, entry, open ul/li, entry, close li/ul then swap li,
	 * entry, close li/ul.
	 */
	private String buildInventory(String indent) {
		StringBuffer sb = new StringBuffer();
		int depth = 1;
		boolean hasEntries = false;
		for (int i = 0; i < this.inventory.size(); i++) {
			InventoryEntry entry = this.inventory.get(i);
			adjustInventoryDepth(sb, depth, entry.depth);
			sb.append(this.tf.ppBeginLine());
			sb.append(this.tf.href("#" + entry.href, entry.text));
			sb.append(this.tf.ppEndLine());
			depth = entry.depth;
			hasEntries = true;
		}
		if (hasEntries) {
			adjustInventoryDepth(sb, depth, 1);
		}
		return sb.toString();
	}


	private void adjustInventoryDepth(StringBuffer result, int oldDepth, int newDepth) {
		int diff = newDepth - oldDepth;
		if (0 < diff) {
			for (int i = oldDepth; i < newDepth; ++i) {
				String cssClass;
				// Lists opened from depth 1 get class "toc". In a jump such as 1→3, both lists
				// opened get it, since the test uses oldDepth.
				if (oldDepth < 2) {
					cssClass = TextFormatter.htmlAttribute("class", "toc");
				} else {
					cssClass = null;
				}
				result.append(this.tf.openHtmlElement("ul", cssClass));
				result.append(this.tf.ppEndLine());
				result.append(this.tf.openHtmlElement("li", null));
				result.append(this.tf.ppEndLine());
			}
		} else if (0 == diff) {
			result.append(this.tf.closeHtmlElement("li"));
			result.append(this.tf.ppEndLine());
			result.append(this.tf.openHtmlElement("li", null));
			result.append(this.tf.ppEndLine());
		} else {
			for (int i = oldDepth; i > newDepth; --i) {
				result.append(this.tf.closeHtmlElement("li"));
				result.append(this.tf.ppEndLine());
				result.append(this.tf.closeHtmlElement("ul"));
				result.append(this.tf.ppEndLine());
			}
			// Returning to a listed level closes the current item and opens a sibling. Level 1 has
			// no enclosing item.
			if (INVENTORY_MIN_DEPTH <= newDepth) {
				result.append(this.tf.closeHtmlElement("li"));
				result.append(this.tf.ppEndLine());
				result.append(this.tf.openHtmlElement("li", null));
				result.append(this.tf.ppEndLine());
			}
		}
	}


	/**
	 * Get the HTML of the document built.
	 *
	 * @return "Result" HTML.
	 */
	public String result() {
		return result(null);
	}


	/**
	 * Get the HTML of the document built.<br/>
	 * This method uses an optionally given {@link ResourceFinder} object to resolve the image filenames in <code>img</code> tags
	 * into full-blown URLs.
	 *
	 * @param resourceFinder Object used to resolve the URLs to images. If <code>null</code>, nothing is done here.
	 * @return "Result" HTML.
	 */
	public String result(final ResourceFinder resourceFinder) {
		return result(resourceFinder, false);
	}


	/**
	 * Get the HTML of the document built.<br/>
	 * This method uses an optionally given {@link ResourceFinder} object to resolve the image filenames in <code>img</code>
	 * tags into full-blown URLs or relative paths.
	 *
	 * @param resourceFinder Object used to resolve the URLs to images. If <code>null</code>, nothing is done here.
	 * @param isUseRelativePaths Flag to indicate, that the image filenames should be resolved into relative paths
	 * 		instead of full-blown URLs.
	 * @return "Result" HTML.
	 */
	public String result(final ResourceFinder resourceFinder, boolean isUseRelativePaths) {

		final Logger logger = Logger.getLogger(getClass());

		// For HTML transitional we still have to do something with the last <p class="hack"> tag
		// to get rid of opening paragraph tags at the end of the document. Similar for text:
		this.removePreviousHtmlTransitionalParagraphTag();

		// Built only after the pending marker has been settled above.
		String result = this.mainBody.toString();

		if (null != resourceFinder) {
			final String SRC = "src=\"";
			int searchStart = 0;
			// Visits every src=" attribute in order. Names starting with COMMON_IMAGE_PREFIX
			// resolve in COMMON with the prefix stripped; all others resolve in APP.
			while (0 <= searchStart) {
				searchStart = result.indexOf(SRC, searchStart);
				if (0 <= searchStart) {

					int filenameStart = searchStart + SRC.length();
					int endIndex = result.indexOf("\"", filenameStart);
					String filename = result.substring(filenameStart, endIndex);

					ResourceFinder.Folder folder;
					String resourceName;
					if (filename.startsWith(COMMON_IMAGE_PREFIX)) {
						folder = ResourceFinder.Folder.COMMON;
						resourceName = filename.substring(COMMON_IMAGE_PREFIX.length());
					} else {
						folder = ResourceFinder.Folder.APP;
						resourceName = filename;
					}

					String imageSrc;
					if (isUseRelativePaths) {
						imageSrc = resourceFinder.getRelativePathToResource(resourceName, folder);
					} else {
						imageSrc = resourceFinder.getURLToResource(resourceName, folder).toString();
					}

					logger.trace("filename=" + filename + " --> ImageURL=" + imageSrc);

					result = result.substring(0, filenameStart) + imageSrc + result.substring(endIndex);
					searchStart = endIndex + imageSrc.length() - resourceName.length();
				}
			}
		}

		return result;
	}


	/**
	 * Get a filename that <em>may</em> be coded with a prefix to indicate, it is meant to be in the "common" image folder of the resources.<br/>
	 * If the resulting image filename is used as a parameter to {@link #addSectionHeading(int, String, String, String)}
	 * this filename is resolved when generating the HTML code from the internal {@link StringBuffer} using {@link ResourceFinder#getURLToResource},
	 * An image filename without the prefix is resolved to an URL in the current application's resources, a filename with the prefix
	 * is resolved without the prefix to an URL directed to the "common" resources.
	 *
	 * @param fileName Name of the file to be coded.
	 * @param folder Indication of folder in which the image for the <code>fileName</code> resides. If <code>null</code>,
	 * 		<code>null</code> is returned.
	 * @return Coded filename or <code>null</code> or <code>fileName</code>.
	 */
	public static String getCodedImageFilename(String fileName, final ResourceFinder.Folder folder) {
		String prefix;
		if (null == folder) {
			prefix = null;
		} else if (ResourceFinder.Folder.COMMON == folder) {
			prefix = COMMON_IMAGE_PREFIX;
		} else {
			prefix = "";
		}

		final String big;
		if (null != prefix && null != fileName) {
			big = prefix + fileName;
		} else {
			big = null;
		}
		return big;
	}


	/**
	 * Begin a table.
	 * Include a heading if columns info is available and heading information contained in parameter.
	 *
	 * @param tableAttributes
	 * @param tableInfo
	 */
	public void beginTable(String tableAttributes, final TextFormatter.TableInfo tableInfo) {

		// Verify - if necessary, repair invalid sequence of close and openP tags:
		this.removePreviousHtmlTransitionalParagraphTag();

		// Kept for addTableRow's column lookup. It is null outside beginTable/endTable.
		this.tableInfo = tableInfo;

		add(this.tf.beginTable(tableAttributes, tableInfo));

		if (null != tableInfo && null != tableInfo.columns && tableInfo.isWithHeading) {
			add(this.tf.formatTableHeading(tableInfo.columns));
		}

		add(this.tf.beginTableBody());
	}


	/**
	 * Marks end of a table element.
	 */
	public void endTable() {
		add(this.tf.endTableBody());
		add(this.tf.endTable());
		this.tableInfo = null;
	}


	public void addTableRow(ArrayList<TextFormatter.TableCellInfo> data) {
		add(this.tf.beginTableRow());
		// colIndex advances by each cell's colspan, so a cell uses the column where it starts. For
		// example, colspans 2 and 1 use columns 0 and 2.
		for (int i = 0, colIndex = 0; i < data.size(); ++i) {
			add(this.tf.ppBeginLine());
			TextFormatter.TableCellInfo cellInfo = data.get(i);
			add(this.tf.formatTableCell(this.tableInfo.columns[colIndex], cellInfo));
			add(this.tf.ppEndLine());
			colIndex += cellInfo.getColspan();
		}
		add(this.tf.endTableRow());
	}


	/**
	 * Marks begin of a paragraph - depending on document builder's text output format this may be e.g. the tag <code>&lt;p&gt;</code>.
	 *
	 * @param attr Paragraph HTML attributes - if not used, use <code>null</code>.
	 */
	public void beginParagraph(String attr) {
		add(this.tf.beginParagraph(attr));
	}


	/**
	 * Marks end of a paragraph - depending on document builder's text output format this may be e.g. the tag
	 * <code>&lt;/p&gt;</code>.
	 */
	public void endParagraph() {
		add(this.tf.endParagraph());
	}


	/**
	 * Start a definition list with checks for this to be an HTML document builder.<br/>
	 * If this builder produces non HTML output, then this method has no effect.
	 *
	 * @param attributes Optional HTML attributes string, if used - see for example {@link TextFormatter#htmlAttribute}
	 */
	public void beginDL(String attributes) {

		// Verify - if necessary, repair invalid sequence of close and openP tags:
		this.removePreviousHtmlTransitionalParagraphTag();

		if (!this.textDocumentType.isPlain()) {
			add(this.tf.openHtmlElement("dl", attributes));
			add(this.tf.ppEndLine());
		}
	}


	/**
	 * End a definition list with checks for this to be an HTML document builder.<br/>
	 * If this builder produces non HTML output, then this method has no effect.
	 */
	public void endDL() {
		if (!this.textDocumentType.isPlain()) {
			add(this.tf.closeHtmlElement("dl"));
			add(this.tf.ppEndLine());
		}
	}


	/**
	 * Start definition list entry.<br/>
	 * No verification is done that a definition list
	 * tag was actually started before calling this method.
	 * <br/>
	 * Produces the HTML tag &lt;dt&gt;, or a plain text equivalent depending on the type
	 * of builder.
	 *
	 * @param text Text for the entry - may not be <code>null</code>.
	 */
	public void addDT(String text) {
		if (this.textDocumentType.isPlain()) {
			add(text);
			add("\n");
		} else {
			add(this.tf.openHtmlElement("dt", null));
			add(this.tf.ppEndLine());
			add(this.tf.ppBeginLine());
			add(text);
			add(this.tf.ppEndLine());
			add(this.tf.closeHtmlElement("dt"));
			add(this.tf.ppEndLine());
		}
	}


	/**
	 * See {@link #addDT(String)}.<br/>
	 * Add an HTML &lt;dd&gt; tag or plain text equivalent depending on the builder's document type.
	 */
	public void beginDD() {
		if (!this.textDocumentType.isPlain()) {
			add(this.tf.openHtmlElement("dd", null));
			add(this.tf.ppEndLine());
		}
	}


	/**
	 * See {@link #addDT(String)}.<br/>
	 * Terminate an HTML &lt;dd&gt; tag opened before and add a line break in plain text.
	 */
	public void endDD() {
		if (this.textDocumentType.isPlain()) {
			add("\n");
		} else {
			add(this.tf.closeHtmlElement("dd"));
			add(this.tf.ppEndLine());
		}
	}


	/**
	 * Add an internationalized item from a {@link TextTree} including its children as (formatted) text or HTML sections.<br/>
	 * For node types <code>ITEM</code> and <code>PROPERTY_ROOT</code> anchor ids are always generated.
	 * <br/>
	 * If the indentation boundary is exceeded, the items are put into a definition list.
	 *
	 * @param textTreeInfo Object describing the item to add. If <code>null</code>, nothing is added.
	 * @param depth Depth in content tree.
	 * @param indentationBoundary Depth level that exceeded will trigger using a definition list.
	 * @param defaultWithId Flag whether per default elements should be tagged with ids or not.
	 */
	public void add(TextTree textTreeInfo, int depth, final int indentationBoundary, final boolean defaultWithId) {
		if (null != textTreeInfo) {

			String text = null;
			String longDescription = null;

			final I18NStringWithFillIns labelRow = textTreeInfo.getNode();

			if (null != labelRow) {

				final String id = labelRow.getKey();
				text = labelRow.getAlternative();
				if (null == text) {
					text = this.messages.getText(id);
				}

				String longDescriptionAsHtml = textTreeInfo.getLongDescription();

				if (null == longDescriptionAsHtml) {
					longDescriptionAsHtml = this.messages.getLongDescription(id);
				}

				// An empty description becomes "<p></p>". For HTML 4.01 this converts to just the
				// marker and sets the flag.
				if (CollectionUtil.isNullOrEmpty(longDescriptionAsHtml)) {
					longDescriptionAsHtml = "<p></p>";
				}

				longDescription = /* -> text */ convertToTextDocumentType(longDescriptionAsHtml);

				// With no text from the alternative or the messages, the node itself is not
				// written, but its children still are.
				if (null != text) {

					final boolean withId;
					switch (textTreeInfo.getType()) {
						case ITEM:
						case PROPERTY_ROOT:
							withId = true;
							break;
						default:
							withId = defaultWithId;
					}

					final String imageFilename = textTreeInfo.getImageFilename();

					// Deeper than the boundary, the node becomes a dt/dd entry. Otherwise it
					// becomes a section heading. A node's own long description is written
					// directly, while without one addContentPart reads it from the messages.
					if (indentationBoundary < depth) {
						beginHtmlDlEntry(withId ? id : null, text, longDescription, imageFilename);
					} else if (null == textTreeInfo.getLongDescription()) {
						addContentPart(depth, id, withId, text, imageFilename);
					} else {
						addSectionHeading(depth, withId ? id : null, text, imageFilename);
						addDescription(convertToTextDocumentType(textTreeInfo.getLongDescription()));
					}
				}

			}

			final List<TextTree> children = textTreeInfo.getChildren();

			if (!CollectionUtil.isNullOrEmpty(children)) {

				// This node's depth is at least the boundary, so its children exceed it and become
				// dl entries. With boundary 2, a node at depth 2 wraps its depth 3 children in a
				// dl.
				if (indentationBoundary <= depth) {
					beginDL(textTreeInfo.getHtmlAttribs());
				}

				for (final TextTree sub : children) {
					add(sub, depth + 1, indentationBoundary, defaultWithId);
				}

				if (indentationBoundary <= depth) {
					endDL();
				}
			}

			// The dd is closed after the children so that their nested list stays inside it.
			if (null != text && indentationBoundary < depth) {
				endHtmlDlEntry(longDescription);
			}
		}
	}


	private void beginHtmlDlEntry(String id, String text, String longDescription, String imageFilename) {

		final TextFormatter tf = tf();
		// The text goes through sgmlify before the image tag is prefixed; the image tag itself
		// does not.
		String imageHtml = htmlTextWithImg(tf.sgmlify(text), imageFilename);

		final String title;
		if (null != id) {
			title = tf.anchor(id, imageHtml);
		} else {
			title = imageHtml;
		}

		addDT(title);
		beginDD();
		if (null != longDescription) {
			add(tf.ppBeginLine());
			add(longDescription);
			add(tf.ppEndLine());
		}
	}


	@SuppressWarnings("unused")
	private void endHtmlDlEntry(String longDescription) {
		endDD();
	}


	public int getMinIndent() {
		return this.tf.getMinIndent();
	}


	public void setMinIndent(int minIndent) {
		this.tf.setMinIndent(minIndent);
	}


} // TextDocumentBuilder

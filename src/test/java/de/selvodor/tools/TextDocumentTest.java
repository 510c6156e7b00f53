/*
 * Checks that one document comes out correctly as plain text, XHTML 1.0 Strict and HTML5, each
 * with its own doctype, anchors, line breaks and escaping. The write helper builds the same
 * content through TextDocumentBuilder's call order: set the type and options, call beginDocument,
 * add parts, call endDocument, then read result. Further tests cover the plain-text rendering of
 * trees and tables and TextFormatter's per-type fragments. HtmlHelper's escaping and its parameter
 * readers are tested against a proxy request backed by a map.
 */
package de.selvodor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Text documents in each type, and HtmlHelper's escaping and request parameters.
 */
public class TextDocumentTest {

    /**
     * English messages, so keys such as Help.Properties appear as English words like "Properties".
     */
    private final Messages messages = new Messages(Messages.DEFAULT_RESOURCE_BUNDLE_NAME, "Test", "0.1", "(c) Test",
            null, null, Messages.DEFAULT_LOCALES, "en_US", Messages.DEFAULT_LOCALE_INDEX);

    /**
     * Builds the same document for any type: a content part for Help.Properties, then raw "A & B"
     * joined to an escaped "C < D". The join is a newline only for plain text; the XHTML output
     * shows a space.
     */
    private String write(TextDocumentType type) {
        TextDocumentBuilder builder = new TextDocumentBuilder(messages);
        builder.setTextDocumentType(type);
        // Not embedded: a full document is written, so the XHTML output starts with its doctype.
        builder.setEmbedded(false);
        builder.setTitle("Doc");
        builder.setHeading("Help");
        builder.beginDocument();
        builder.addContentPart(2, "Help.Properties");
        builder.add("A & B" + TextFormatter.newLineIfPlainText(type) + TextFormatter.sgmlify(type, "C < D"));
        builder.endDocument();
        return builder.result();
    }

    @Test
    public void oneDocumentIsWrittenAsTextXhtmlAndHtml5WithItsOwnDoctype() {
        String text = write(TextDocumentType.TEXT);
        // Plain text has no doctype, keeps the characters unescaped and includes the English
        // description of the properties part.
        assertFalse(text.contains("<!DOCTYPE"));
        assertTrue(text.contains("A & B\nC < D"));
        assertTrue(text.contains("The properties of a game"));

        String xhtml = write(TextDocumentType.XHTML10_STRICT);
        assertTrue(xhtml.startsWith(TextDocumentType.XHTML10_STRICT.doctypeTag));
        assertTrue(xhtml.contains("-//W3C//DTD XHTML 1.0 Strict//EN"));
        assertTrue(xhtml.contains("xmlns=\"http://www.w3.org/1999/xhtml\""));
        assertTrue(xhtml.contains("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"));
        assertTrue(xhtml.contains("A & B C &lt; D"));
        // XHTML 1.0 puts the anchor in both id and name, while HTML5 uses only id, and the page
        // links to it by "#Help.Properties".
        assertTrue(xhtml.contains("<a id=\"Help.Properties\" name=\"Help.Properties\">Properties</a>"));

        String html5 = write(TextDocumentType.HTML5);
        assertTrue(html5.startsWith("<!DOCTYPE html>\n<html"));
        assertTrue(html5.contains("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"));
        assertTrue(html5.contains("<a id=\"Help.Properties\">Properties</a>"));
        assertTrue(html5.contains("<a href=\"#Help.Properties\">"));
        assertTrue(html5.trim().endsWith("</html>"));
        // Converting the HTML5 page back to plain text drops the head, so the meta content type is
        // not left over.
        assertFalse(TextFormatter.toPlainText(TextDocumentType.HTML5, html5).contains("Content-Type"));

        TextDocumentBuilder builder = new TextDocumentBuilder(messages);
        builder.setTextDocumentType(TextDocumentType.HTML5);
        builder.beginDocument();
        // Headings with a null anchor get a generated id; the first level-2 heading here gets
        // chapter1. The given anchor "prices" is used as written, and the "$" in the heading stays
        // as it is.
        builder.addSectionHeading(1, null, "Top");
        builder.addSectionHeading(2, null, "Cats");
        builder.addSectionHeading(2, "prices", "Prices in $ (US)");
        builder.endDocument();
        assertTrue(builder.result().contains("<a href=\"#prices\">Prices in $ (US)</a>"));
        assertTrue(builder.result().contains("<a href=\"#chapter1\">Cats</a>"));
    }

    @Test
    public void plainTextKeepsATreesOwnDescriptionsAndEmptyCellsWithoutTags() {
        TextDocumentBuilder builder = new TextDocumentBuilder(messages);
        builder.setTextDocumentType(TextDocumentType.TEXT);
        builder.beginDocument();
        // Each node carries its own HTML description, which the plain-text output must show as
        // words without the <p> tags.
        TextTree root = new TextTree(TextTreeNodeType.PROPERTY_ROOT, "Own", "Own", "<p>own words</p>", null, null, null);
        root.add(new TextTree(TextTreeNodeType.ITEM, "First", "First", "<p>one</p>", null, null, null));
        root.add(new TextTree(TextTreeNodeType.ITEM, "Second", "Second", "<p>two</p>", null, null, null));
        builder.add(root, 2, 2, true);
        builder.beginTable("t", new TextFormatter.TableInfo(builder, true, false, null,
                new TextFormatter.ColumnInfo[] { new TextFormatter.ColumnInfo(5, TextFormatter.RIGHT) }));
        // A single cell whose content is null must leave an empty cell, never the word "null".
        builder.addTableRow(new ArrayList<TextFormatter.TableCellInfo>(Arrays.asList(new TextFormatter.TableCellInfo(null))));
        builder.endTable();
        builder.endDocument();
        String text = builder.result();
        assertTrue(text.contains("own words"));
        assertTrue(text.contains("two"));
        assertFalse(text, text.contains("<p"));
        assertFalse(text.contains("null"));
    }

    @Test
    public void lineBreaksAndClosingTagsFollowTheType() {
        // Line breaks follow the type: a bare newline for text, a self-closed <br/> for XHTML and
        // <br> for HTML5.
        assertEquals("\n", TextFormatter.newLine(TextDocumentType.TEXT));
        assertEquals("<br/>\n", TextFormatter.newLine(TextDocumentType.XHTML11));
        assertEquals("<br>\n", TextFormatter.newLine(TextDocumentType.HTML5));
        // An empty element such as img closes with "/>" in XHTML and with a plain ">" in HTML
        // 4.01.
        assertEquals("/>", TextFormatter.closingTag(TextDocumentType.XHTML10_TRANSITIONAL, "img"));
        assertEquals(">", TextFormatter.closingTag(TextDocumentType.HTML401_STRICT, "img"));
        assertEquals("html", TextDocumentType.HTML5.getTypicalFileExtensions()[0]);
    }

    @Test
    public void htmlHelperEscapesAndReadsRadioAndCheckListParameters() {
        // sgmlify escapes <, >, & and double quotes, and deSgmlify reverses that and also knows
        // named entities such as auml, szlig and sect.
        assertEquals("a &lt;b&gt; &amp; &quot;c&quot;", HtmlHelper.sgmlify("a <b> & \"c\""));
        assertEquals("a <b> & \"c\"", HtmlHelper.deSgmlify(HtmlHelper.sgmlify("a <b> & \"c\"")));
        assertEquals("a b", HtmlHelper.deUrlify(HtmlHelper.urlify("a b")));
        assertEquals("äß§", HtmlHelper.deSgmlify("&auml;&szlig;&sect;"));

        // Raw request parameters: a radio value, an invalid radio value, a multi-valued list and
        // numbered check boxes.
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("color", new String[] { "Green" });
        params.put("size", new String[] { "huge" });
        params.put("multi", new String[] { "0", "2" });
        params.put("box1", new String[] { "on" });
        params.put("box3", new String[] { "on" });
        HttpServletRequest request = request(params);

        String[] allowed = { "red", "green", "blue" };
        StringBuffer errors = new StringBuffer();
        // "Green" matches "green" despite the case and gives index 1, and no error text is
        // appended.
        assertEquals(1, HtmlHelper.readRadioParameter(request, "color", allowed, errors));
        assertEquals("", errors.toString());
        // A value outside the allowed list gives -1 and appends one line naming the parameter, the
        // value and the accepted choices.
        assertEquals(-1, HtmlHelper.readRadioParameter(request, "size", allowed, errors));
        assertEquals("Unexpected value (huge) for parameter size - I only accept one of red, green, blue.\n",
                errors.toString());

        // The values "0" and "2" of one multi-valued parameter are returned as indices.
        assertEquals("[0, 2]", java.util.Arrays.toString(HtmlHelper.readCheckListParams(request, "multi", 3)));
        // Numbered parameters box1 and box3 set to "on" give the indices [1, 3], and the unset
        // ones are left out.
        assertEquals("[1, 3]", java.util.Arrays.toString(HtmlHelper.readCheckListParams(request, "box", 4)));
    }

    private static HttpServletRequest request(final Map<String, String[]> params) {
        // Every call looks up its first argument as a parameter name, so only methods taking a
        // name as their first argument are supported.
        return (HttpServletRequest) Proxy.newProxyInstance(TextDocumentTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    String[] values = params.get(args[0]);
                    // getParameterValues returns the array only when there are two or more values
                    // and null otherwise; every other method returns the first value or null.
                    if ("getParameterValues".equals(method.getName())) {
                        return null == values || 1 == values.length ? null : values;
                    }
                    return null == values ? null : values[0];
                });
    }
}

/*
 * Lists the text document types with their doctype declaration and usual file extensions; the
 * predicates group them into plain text, HTML 4.01 and XHTML, and HTML5 falls in none of these
 * groups.
 */
package de.selvodor.tools;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The types of text documents that {@link TextFormatter} and {@link TextDocumentBuilder} write.
 */
public enum TextDocumentType {
	TEXT(null, "txt"),
	FIXEDFONT(null, "txt"),
	HTML401_STRICT("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">", "html", "htm"),
	HTML401_TRANSITIONAL("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", "html", "htm"),
	XHTML10_STRICT("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">", "xhtml", "html"),
	XHTML10_TRANSITIONAL("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">", "xhtml", "html"),
	XHTML11("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">", "xhtml", "html"),
	HTML5("<!DOCTYPE html>", "html", "htm");

	/** The document type declaration, {@code null} for plain text. */
	public final String doctypeTag;
	private final String[] typicalFileExtensions;

	/**
	 * The varargs keep their order: XHTML10_STRICT, for example, gets {"xhtml", "html"}.
	 */
	TextDocumentType(String doctypeTag, String... typicalFileExtensions) {
		this.doctypeTag = doctypeTag;
		this.typicalFileExtensions = typicalFileExtensions;
	}

	/**
	 * Every type writes UTF-8, whatever its kind.
	 */
	public Charset getCharset() {
		return StandardCharsets.UTF_8;
	}

	public String[] getTypicalFileExtensions() {
		// Returns a copy, so callers can't change the array that the constant shares.
		return typicalFileExtensions.clone();
	}

	/**
	 * TEXT and FIXEDFONT are the only types with a null doctypeTag.
	 */
	public boolean isPlain() {
		return this == TEXT || this == FIXEDFONT;
	}

	public boolean isOldHtml() {
		return this == HTML401_STRICT || this == HTML401_TRANSITIONAL;
	}

	public boolean isXhtml() {
		return this == XHTML10_STRICT || this == XHTML10_TRANSITIONAL || this == XHTML11;
	}
}

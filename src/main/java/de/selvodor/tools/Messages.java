/*
 * Serves localized strings from two resource bundles: the program-specific bundle named by the
 * caller is searched first, then the default bundle. Both are loaded through the inner
 * CharsetControl, which reads properties files in a configurable encoding. The bundles are
 * reloaded whenever the bundle name or current locale changes, so the charset must be set before
 * those calls to take effect. Key lookups fall back across related postfixes such as .Text and
 * .ShortDescription. The found text is then expanded: %n takes parameter n, %name is replaced by a
 * recursive lookup, and %% becomes %. Static helpers parse locale strings and pick a locale from a
 * list.
 */
package de.selvodor.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Klasse zum Anbieten von Textnachrichten, die das Internationalisierungs-Kit
 * von Java zur Bereitstellung in verschiedenen Sprachen nutzt. Diese Klasse
 * sucht nach folgenden Postfix nach Bundle-Keys: Text Mnemonic
 * ShortDescription LongDescription
 *
 */
public class Messages {

	/** Eine einzelne Textzeile, die den gelesenen Text zurückliefert. */
	public final static String TEXT_POSTFIX = ".Text";

	/** Eine einzelne Zeile, die das Tastenkürzel zurückliefert. */
	public final static String KEYSTROKE_POSTFIX = ".KeyStroke";

	/** Eine einzelne Zeile, die den Description-Text (Kurz/Lang dynamisch) zurückliefert. */
	public final static String DESCRIPTION_POSTFIX = ".Description";

	/** Eine einzelne Zeile, die den Description-Text zurückliefert. */
	public final static String SHORT_DESCRIPTION_POSTFIX = ".ShortDescription";

	/** Eine oder mehrere Zeilen, die den Description-Text zurückliefern. */
	public final static String LONG_DESCRIPTION_POSTFIX = ".LongDescription";

	/** Eine einzelne Zeile, die den Mnemonic (oft gleich dem Keyboard-Shortcut) zurückliefert. */
	public final static String MNEMONIC_POSTFIX = ".Mnemonic";

	/**
	 * Resolves to "Application.Text"; getApplicationName with I18N looks this key up and falls
	 * back to the stored applicationName field.
	 */
	public final static String APPLICATION_NAME_KEY = "Application" + Messages.TEXT_POSTFIX;

	/** Key für die Version-Nachricht. */
	public final static String APPLICATION_VERSION_KEY = "Application.Version";

	/** Key für die Copyright-Nachricht. */
	public final static String APPLICATION_COPYRIGHT_KEY = "Application.Copyright";

	/** Key für die Kurzbeschreibung des Programms. */
	public final static String APPLICATION_SHORTDESC_KEY = "Application.ShortDescription";

	/** Key für die Langbeschreibung des Programms. */
	public final static String APPLICATION_DESCRIPTION_KEY = "Application.Description";

	/** Standard-Locales. */
	public final static Locale[] DEFAULT_LOCALES = {new Locale("de", "DE"), new Locale("en", "US")};

	/**
	 * One-element array holding the same German locale object as DEFAULT_LOCALES[0].
	 */
	public final static Locale[] DE_LOCALES = { DEFAULT_LOCALES[0] };

	/**
	 * Selects en_US in DEFAULT_LOCALES; suitable as the defaultIndex argument of findLocaleIndex.
	 */
	public final static int DEFAULT_LOCALE_INDEX = 1;

	/** Name des Bundles mit den Default-Sprache ressourcen. */
	public final static String DEFAULT_RESOURCE_BUNDLE_NAME = "de.selvodor.tools.messages";

	public static final String SEPARATOR = "=====================================================================";

	/*
	 * ======================================== Statische Methoden/Funktionen
	 * ========================================
	 */
	
	
	/**
	 * Sucht in locales den Index der Locale, die am besten zur angegebenen passt.
	 * Passt keine besser als die am defaultIndex, wird defaultIndex geliefert.
	 */
	public final static int findLocaleIndex(Locale[] locales, String locale, final int defaultIndex) {
		// Starting from defaultIndex means a null request, or one no entry beats, returns
		// defaultIndex unchanged.
		int index = defaultIndex;
		Locale requested = createLocale(locale);
		if (null != requested) {
			for (int i = 0; i < locales.length; i++) {
				// An entry takes over when it matches the request more closely than it matches the
				// locale at the current index. Example with DEFAULT_LOCALES, "de" and defaultIndex
				// 1: de_DE scores 1 against "de" and 0 against en_US, so index becomes 0. en_US
				// then scores 0 against both, so index stays 0.
				if (localeEqualityLevel(locales[i], requested) > localeEqualityLevel(locales[i], locales[index])) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Scores 0 to 3 by comparing language, then country, then variant, ignoring case. A later part
	 * only counts if all earlier ones matched, so de_DE vs de gives 1 and de_DE vs de_DE gives 3,
	 * since empty variants are equal. Two nulls score 1 and a single null scores 0.
	 */
	public static int localeEqualityLevel(Locale a, Locale b) {
		int equality = 0;
		if (null == a) {
			if (null == b) {
				equality += 1;
			}
		} else {
			if (null != b) {
				if (a.getLanguage().equalsIgnoreCase(b.getLanguage())) {
					equality += 1;
					if (a.getCountry().equalsIgnoreCase(b.getCountry())) {
						equality += 1;
						if (a.getVariant().equalsIgnoreCase(b.getVariant())) {
							equality += 1;
						}
					}
				}
			}
		}
		return equality;
	}

	public static Locale createLocale(String str) {
		Locale res = null;
		if (null != str) {
			// Splits on underscores: "de" gives a language only and "en_US" a language and
			// country. Three or more parts use the first three and drop the rest. An empty string
			// yields one empty part, so the locale has an empty language.
			String[] substrs = str.split("_");
			switch (substrs.length) {
				case 1:
					res = new Locale(substrs[0]);
					break;

				case 2:
					res = new Locale(substrs[0], substrs[1]);
					break;

				default:
					res = new Locale(substrs[0], substrs[1], substrs[2]);
					break;

			}
		}
		return res;
	}


	/*
	 * ======================================== Klassenstruktur und Verwaltung
	 * ========================================
	 */

	private String resourceBundleName;

	/** Das Dialog-Textbundle. */
	private ResourceBundle resourceBundle;

	/** Das Default-Textbundle als Backup für nicht vorhandene Texte in der Program-Specific-Datei. */
	private ResourceBundle defaultResourceBundle;

	/** Die momentan aktive Locale. */
	private Locale currentLocale;

	/**
	 * Only stored and returned; lookups go by currentLocale, not by this list.
	 */
	private Locale[] availableLocales;

	/**
	 * Fallback when no bundle provides APPLICATION_NAME_KEY, and the plain value returned for
	 * NonI18N requests.
	 */
	private String applicationName;

	private String applicationVersion;

	private String applicationCopyrightMessage;

	private String applicationShortDescription;

	private String applicationDescription;

	/**
	 * Created once per instance and passed to every getBundle call, so a changed charset applies
	 * to each later loadBundles.
	 */
	private CharsetControl charsetControl;

	/*
	 * ======================================== I18NedOrNot
	 * ========================================
	 */

	/** Anzeigen, ob eine Eigenschaft zwefks Internationalisierung benutzt wird oder nicht. */
	public enum I18NedOrNot {
		/**
		 * Look the value up in the bundles first.
		 */
		I18N,
		/**
		 * Return the stored field as is.
		 */
		NonI18N,
	}

	/*
	 * ======================================== CharsetControl
	 * ========================================
	 */

	/**
	 * Subclass of {@link ResourceBundle.Control} to load resource bundles with
	 * a certain encoding which is not the default "ISO-8859-1" any more.
	 */
	public class CharsetControl extends ResourceBundle.Control {

		/**
		 * Encoding name for reading properties files; null means the platform default of
		 * InputStreamReader.
		 */
		private String charset;

		public CharsetControl() {
		}

		public CharsetControl(String charset) {
			this.charset = charset;
		}

		/**
		 * @return the charset
		 */
		public String getCharset() {
			return charset;
		}

		/**
		 * @param charset the charset to set
		 */
		public void setCharset(String charset) {
			this.charset = charset;
		}

		/**
		 * Reads a .properties resource without consulting format. For example, base
		 * de.selvodor.tools.messages with de_DE maps to
		 * de/selvodor/tools/messages_de_DE.properties. Returns null when the resource is absent,
		 * which lets getBundle move on to its next candidate locale.
		 */
		@Override
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
				boolean reload) throws IllegalAccessException, InstantiationException, IOException {
			String bundleName = toBundleName(baseName, locale);
			String resourceName = toResourceName(bundleName, "properties");
			PropertyResourceBundle bundle = null;
			InputStream stream = null;
			// A reload goes through the URL and its connection rather than getResourceAsStream, so
			// the connection's caching can be switched off.
			if (reload) {
				URL url = loader.getResource(resourceName);
				if (url != null) {
					URLConnection connection = url.openConnection();
					if (connection != null) {
						// disable caches to get fresh data for reloading
						connection.setUseCaches(false);
						stream = connection.getInputStream();
					}
				}
			} else {
				stream = loader.getResourceAsStream(resourceName);
			}
			if (stream != null) {
				try {
					// An unknown charset name makes InputStreamReader throw
					// UnsupportedEncodingException, which is an IOException.
					if (null == charset) {
						bundle = new PropertyResourceBundle(new InputStreamReader(stream));
					} else {
						bundle = new PropertyResourceBundle(new InputStreamReader(stream, charset));
					}
				} finally {
					// Closed in finally so the stream is released even when parsing throws.
					stream.close();
				}
			}
			return bundle;
		}

	}

	/*
	 * ======================================== Messages ========================================
	 */

	public Messages() {
		// Placeholders such as "!Application.Text!" stay until setApplicationStrings replaces
		// them. No bundles are loaded here, so getString returns its fallback argument until a
		// bundle name is set.
		this.applicationName = this.getUnknownString(APPLICATION_NAME_KEY);
		this.applicationVersion = this.getUnknownString(APPLICATION_VERSION_KEY);
		this.applicationCopyrightMessage = this.getUnknownString(APPLICATION_COPYRIGHT_KEY);
		this.applicationShortDescription = this.getUnknownString(APPLICATION_SHORTDESC_KEY);
		this.applicationDescription = this.getUnknownString(APPLICATION_DESCRIPTION_KEY);
		// The charset starts as null, which means the platform default.
		this.charsetControl = new CharsetControl();
	}

	public Messages(String resourceBundleName) {
		// Loads the bundles immediately with the default locale and a null charset.
		this();
		this.setResourceBundleName(resourceBundleName);
	}
	
	public Messages(String resourceBundleName, String applicationName, String applicationVersion,
		String applicationCopyright, String applicationShortDescription, String applicationDescription) {
		this(resourceBundleName);
		this.setApplicationStrings(applicationName,
				applicationVersion, applicationCopyright, applicationShortDescription, applicationDescription);
	}

	public Messages(final String resourceBundleName, final String charset, String applicationName, String applicationVersion,
		String applicationCopyright, String applicationShortDescription, String applicationDescription) {
		this();
		// The charset is set before the bundle name because setResourceBundleName loads the
		// bundles at once, and the charset only affects later loads.
		this.setCharset(charset);
		this.setResourceBundleName(resourceBundleName);
		this.setApplicationStrings(applicationName,
			applicationVersion, applicationCopyright, applicationShortDescription, applicationDescription);
	}

	private Messages(String resourceBundleName,
		String applicationName, String applicationVersion, String applicationCopyright,
		String applicationShortDescription, String applicationDescription, 
		Locale[] availableLocales, Locale currentLocale) {
		this();
		// Fields are assigned directly so loadBundles runs once with both name and locale in
		// place.
		this.resourceBundleName = resourceBundleName;
		this.currentLocale = currentLocale;
		this.availableLocales = availableLocales;
		this.loadBundles();
		this.setApplicationStrings(applicationName,
				applicationVersion, applicationCopyright, applicationShortDescription, applicationDescription);
	}

	public Messages(final String resourceBundleName,
		String applicationName, String applicationVersion, String applicationCopyright,
		String applicationShortDescription, String applicationDescription, 
		Locale[] availableLocales, String defaultLocale, int defaultLocaleIndex) {
		// The current locale is picked from availableLocales by findLocaleIndex. The array must be
		// non-empty and defaultLocaleIndex within its bounds, otherwise the array access throws.
		this(resourceBundleName, applicationName, applicationVersion, applicationCopyright,
			applicationShortDescription, applicationDescription, 
			availableLocales, availableLocales[
			findLocaleIndex(availableLocales, defaultLocale, defaultLocaleIndex)]);
	}

	/**
	 * @return the resourceBundleName
	 */
	public String getResourceBundleName() {
		return resourceBundleName;
	}

	/**
	 * @param resourceBundleName the resourceBundleName to set
	 */
	public void setResourceBundleName(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
		// Reloads both bundles at once; getBundle throws NullPointerException for a null name.
		this.loadBundles();
	}

	/**
	 * @return the currentLocale
	 */
	public Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * @param currentLocale the currentLocale to set
	 */
	public void setCurrentLocale(Locale currentLocale) {
		this.currentLocale = currentLocale;
		// Reloads immediately, so resourceBundleName must already be set.
		this.loadBundles();
	}

	/**
	 * @return the availableLocales
	 */
	public Locale[] getAvailableLocales() {
		return availableLocales;
	}

	/**
	 * @param availableLocales the availableLocales to set
	 */
	public void setAvailableLocales(Locale[] availableLocales) {
		// Does not reload the bundles or change currentLocale.
		this.availableLocales = availableLocales;
	}

	public String getCharset() {
		return this.charsetControl.getCharset();
	}

	public void setCharset(String charset) {
		// Takes effect at the next loadBundles, not on bundles already loaded.
		this.charsetControl.setCharset(charset);
	}

	protected void loadBundles() {
		// Without a current locale, getBundle resolves against the JVM's default locale.
		if (null == this.currentLocale) {
			this.defaultResourceBundle = ResourceBundle.getBundle(Messages.DEFAULT_RESOURCE_BUNDLE_NAME, this.charsetControl);
			this.resourceBundle = ResourceBundle.getBundle(this.resourceBundleName, this.charsetControl);
		} else {
			this.defaultResourceBundle = ResourceBundle.getBundle(Messages.DEFAULT_RESOURCE_BUNDLE_NAME,
				this.currentLocale, this.charsetControl);
			this.resourceBundle = ResourceBundle.getBundle(this.resourceBundleName,
				this.currentLocale, this.charsetControl);
		}
	}

	public String getUnknownString(String key) {
		// A char plus a String concatenates, e.g. "Save.Text" becomes "!Save.Text!".
		return '!' + key + '!';
	}

	public String getString(final String key) {
		return this.getString(key, this.getUnknownString(key));
	}

	public String getString(String key, String nls) {
		String s = null;
		// The program-specific bundle comes first, so its entries override those of the default
		// bundle.
		ResourceBundle[] allBundles = {
				this.resourceBundle, this.defaultResourceBundle // Specific, Default
		};
		boolean isFound = false;
		s = nls;
		for (ResourceBundle curBundle: allBundles) {
			try {
				// A missing key (MissingResourceException) or a non-string value
				// (ClassCastException) moves on to the next bundle.
				s = curBundle.getString(key);
				isFound = true;
			} catch (MissingResourceException e) {
				//
			} catch (NullPointerException e) {
				// A null bundle, as before any bundles are loaded, ends the search at once and
				// returns nls without trying the other bundle.
				isFound = true;
			} catch (ClassCastException e) {
				//
			}
			if (isFound) {
				break;
			}
		}
		return s;
	}
	
	public String getString(String key, String alternative, Object[] parameters) {
		// Resolves the text and then substitutes %n and %name fill-ins; a null text passes through
		// parseString as null.
		return this.parseString(this.getString(key, alternative), parameters);
	}

	public String getString(I18NStringWithFillIns i18nString) {
		return this.getString(i18nString.getKey(), i18nString.getAlternative(), i18nString.getFillIns());
	}

	
	public String getStringOr(String key, String nls, Object[] parameters) {
		// Fehlt der Schlüssel, wird je nach Postfix auf einen verwandten Schlüssel ausgewichen.
		String baseKey = null, lookupKey = null, result = null;
		// Splits at the last dot: "File.Save.Text" gives base "File.Save" and postfix ".Text". A
		// key without a dot keeps the whole key as base and an empty postfix, which matches no
		// branch below.
		int indexOfNamePostfix = key.lastIndexOf(".");
		String postfix = null;
		if (0 <= indexOfNamePostfix) {
			baseKey = key.substring(0, indexOfNamePostfix); // das ".Text" fällt also weg
			postfix = key.substring(indexOfNamePostfix);
		} else {
			baseKey = key;
			postfix = "";
		}
		lookupKey = key;
		// This probe has a null fallback, so null means the key was found in no bundle.
		String found = this.getString(lookupKey, null, null);
		if (Messages.TEXT_POSTFIX.equals(postfix)) {
			// A missing "X.Text" falls back to plain "X".
			if (null == found) {
				// Ohne Postfix
				lookupKey = baseKey;
			}
		} else if (Messages.SHORT_DESCRIPTION_POSTFIX.equals(postfix)) {
			// A missing .ShortDescription tries .Description, then .LongDescription. Only that
			// last fallback is converted from XHTML to plain text, and a non-null nls used in its
			// place is converted too.
			if (null == found) {
				// baseKey+DESCRIPTION als Beschreibungstext suchen
				lookupKey = baseKey + DESCRIPTION_POSTFIX;
				if (null == this.getString(lookupKey, null, null)) {
					// baseKey+LONG_DESCRIPTION als Beschreibungstext suchen
					lookupKey = baseKey + LONG_DESCRIPTION_POSTFIX;
					result = this.getString(lookupKey, nls, parameters);
					if (null != result) {
						// Ggf. HTML, also evtl. entities wandeln:
						result = TextFormatter.toPlainText(TextDocumentType.XHTML10_STRICT, result);
					}
				}
			}
		} else if (Messages.LONG_DESCRIPTION_POSTFIX.equals(postfix)) {
			// A missing .LongDescription tries .Description, then .ShortDescription. Whichever
			// text is used, or nls, is escaped and wrapped in a <p> element.
			if (null == found) {
				// baseKey+DESCRIPTION als Beschreibungstext suchen
				lookupKey = baseKey + DESCRIPTION_POSTFIX;
				if (null == this.getString(lookupKey, null, null)) {
					// baseKey+SHORT_DESCRIPTION als Beschreibungstext suchen
					lookupKey = baseKey + SHORT_DESCRIPTION_POSTFIX;
				}
				result = this.getString(lookupKey, nls, parameters);
				if (null != result) {
					// Ggf. Text, also entities wandeln:
					result = "<p>" + TextFormatter.sgmlify(TextDocumentType.XHTML10_STRICT, result) + "</p>";
				}
			}
		}
		// Handles a direct hit, the .Text fallback, other postfixes and a found .Description in
		// the short case; lookupKey already names the chosen key.
		if (null == result) {
			result = this.getString(lookupKey, nls, parameters);
		}
		return result;
	}
	
	public String getStringOr(I18NStringWithFillIns i18nString) {
		return this.getStringOr(i18nString.getKey(), i18nString.getAlternative(), i18nString.getFillIns());
	}

	public String getText(String key) {
		// Passes a null fallback, so when neither "key.Text" nor "key" exists the result is null
		// rather than "!key!".
		return this.getStringOr(key + Messages.TEXT_POSTFIX, null, null);
	}

	public String getText(String key, String alternative) {
		return this.getStringOr(key + Messages.TEXT_POSTFIX, alternative, null);
	}

	public String getText(String key, String alternative, Object[] parameters) {
		return this.getStringOr(key + Messages.TEXT_POSTFIX, alternative, parameters);
	}

	public String getText(I18NStringWithFillIns i18nString) {
		return this.getText(i18nString.getKey(), i18nString.getAlternative(), i18nString.getFillIns());
	}

	public String getKeyStroke(String key) {
		// No branch in getStringOr matches .KeyStroke, so only the exact key is tried; the same
		// holds for getMnemonic.
		return this.getStringOr(key + Messages.KEYSTROKE_POSTFIX, null, null);
	}

	public String getShortDescription(String key) {
		return this.getStringOr(key + Messages.SHORT_DESCRIPTION_POSTFIX, null, null);
	}

	public String getShortDescription(final I18NStringWithFillIns i18nString) {
		return this.getStringOr(i18nString.getKey() + Messages.SHORT_DESCRIPTION_POSTFIX,
			i18nString.getAlternative(), i18nString.getFillIns());
	}

	public String getLongDescription(String key) {
		return this.getStringOr(key + Messages.LONG_DESCRIPTION_POSTFIX, null, null);
	}

	public String getLongDescription(final I18NStringWithFillIns i18nString) {
		return this.getStringOr(i18nString.getKey() + Messages.LONG_DESCRIPTION_POSTFIX,
			i18nString.getAlternative(), i18nString.getFillIns());
	}
	
	public String getMnemonic(String key) {
		return this.getStringOr(key + Messages.MNEMONIC_POSTFIX, null, null);
	}

	public String getApplicationName(I18NedOrNot i18n) {
		String result = null;
		switch (i18n) {
			case I18N:
				// The bundle entry wins and the stored name is only the fallback.
				result = this.getString(APPLICATION_NAME_KEY, this.applicationName);
				break;

			default:
				result = this.applicationName;
				break;
		}
		return result;
	}

	public void setApplicationName(String string) {
		this.applicationName = string;
	}

	public String getApplicationVersion() {
		return this.getString(Messages.APPLICATION_VERSION_KEY, this.applicationVersion);
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getApplicationCopyrightMessage() {
		return this.getString(Messages.APPLICATION_COPYRIGHT_KEY, this.applicationCopyrightMessage);
	}

	public void setApplicationCopyrightMessage(String applicationCopyrightMessage) {
		this.applicationCopyrightMessage = applicationCopyrightMessage;
	}

	public String getApplicationShortDescription() {
		return this.getString(Messages.APPLICATION_SHORTDESC_KEY, this.applicationShortDescription);
	}

	public void setApplicationShortDescription(String applicationShortDescription) {
		this.applicationShortDescription = applicationShortDescription;
	}

	public String getApplicationDescription() {
		return this.getString(Messages.APPLICATION_DESCRIPTION_KEY, this.applicationDescription);
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}
	
	public void setApplicationStrings(final String applicationName,
		final String applicationVersion, final String applicationCopyright,
		final String applicationShortDescription, final String applicationDescription) {
		// No reload is needed because these values are read only when the getters are called.
		this.setApplicationName(applicationName);
		this.setApplicationVersion(applicationVersion);
		this.setApplicationCopyrightMessage(applicationCopyright);
		this.setApplicationShortDescription(applicationShortDescription);
		this.setApplicationDescription(applicationDescription);
	}
	
	public String getApplicationTitle() {
		// Joins the localized name and the version with a space, e.g. "Demo 1.0".
		return this.getApplicationName(Messages.I18NedOrNot.I18N) + " " + this.getApplicationVersion();
	}

	public String getApplicationTitleLong() {
		String shortDescription = this.getApplicationShortDescription();
		// The " - " suffix is appended only when CollectionUtil.isNullOrEmpty returns false for
		// the short description.
		return this.getApplicationTitle() + (CollectionUtil.isNullOrEmpty(shortDescription) ? "" : " - " + shortDescription);
	}

	public String parseString(final String unparsed, final Object[] parameters) {
		// Zunächst alle Fragmente der Art %n durch den Text von parameters[n] ersetzen
		String result = unparsed;
		// Null input is returned as null.
		if (null != unparsed) {
			if (null != parameters) {
				// Replacing from the highest index down substitutes "%10" before "%1". In the
				// other order, "%10" would become the text of parameter 1 followed by "0".
				for (int n = parameters.length-1; 0 <= n; n--) {
					Object parameter = parameters[n];
					// A null parameter is skipped and its %n stays; the second phase leaves it
					// too, because a digit cannot start a name.
					if (null != parameter) {
						String parameterString = null;
						// Nested fill-in strings are resolved through getText, so the .Text
						// postfix and its fallbacks apply.
						if (parameter instanceof I18NStringWithFillIns) {
							parameterString = this.getText((I18NStringWithFillIns)parameter);
						} else {
							parameterString = parameter.toString();
						}
						if (null == parameterString) {
							throw new IllegalArgumentException("fillin " + n + " resulted in null: " + parameter);
						} else {
							result = result.replace("%" + n, parameterString);
						}
					}
				}
			}
			
			// Suche nach weiteren Fragmenten der Art %Schlüssel_schlüssel in result und ersetze sie durch den zugehörigen Text
			{
				// In jedem Rutsch von hinten nach vorne ans Ende des nächsten suchen:
				for (int i = result.length(); 0 <=  (i = result.lastIndexOf(
					"%", i));) {
					// Scans right to left. "%%" is an escaped percent sign, so both characters are
					// skipped. The 0 < i check keeps charAt in range when % is the first
					// character.
					if (0 < i) {
						if ('%' == result.charAt(i-1)) {
							// Das ist nur ein Masken-%, das davorsteht, also gleich weiter wandern:
							i -= 2;
							continue;
						}
					}
					// In jedem Rutsch vom "%" bis zum nächsten Erster-Buchstabe:
					int j = i + 1;
					// Collects the name after %: '.' and '_' are accepted at any position,
					// including the first, and any other first character must be a letter. Letters
					// or digits may follow, so a trailing full stop joins the name, e.g. "%Foo."
					// looks up "Foo.".
					for (; j < result.length(); j++) {
						char charAtJ = result.charAt(j);
						if ('.' != charAtJ /* Chains allowed to pick up sub-interfaces with postfixes */
								&& '_' != charAtJ /* Chains allowed */) {
							if (j == i + 1) {
								if (!Character.isLetter(charAtJ)) {
									// Erstes darf nur Buchstabe sein
									break;
								}
							} else {
								if (!Character.isLetterOrDigit(charAtJ)) {
									// Keine Satz zeichen außer den _ und . (oben)
									break;
								}
							}
						}
					}
					String name = result.substring(i+1, j);
					// The entry is looked up through getString with "!name!" as fallback and the
					// same parameters, so references nest; e.g. "Hi %User.Name!" with
					// User.Name=Bob becomes "Hi Bob!". A lone % with no name is stepped over by
					// decrementing i.
					if (!name.isEmpty()) {
						// recursively parse it
						result = result.substring(0, i) + this.getString(name, this.getUnknownString(name),
							parameters) + result.substring(j);
					} else {
						// j bleibt i+1:
						i--;
					}
				}
				// "%%" becomes "%" only after all references are expanded, e.g. "50%% off" becomes
				// "50% off".
				result = result.replace("%%", "%");
			}
		}
		return result;
	}

}

/*
 * Static helpers for servlet pages: escaping and unescaping HTML/SGML entities, encoding spaces in
 * URLs, building HTML fragments (links, a parameter table, checkbox lists, labels) and reading
 * checkbox and radio values back from a request. sgmlify escapes text with SGML_CONVERSIONS.
 * deSgmlify decodes in three passes: numeric references become names through
 * SGML_UNICODE_REPRESENTATIONS, then EXTENDED_SGML_CONVERSIONS and SGML_CONVERSIONS turn names
 * back into plain text. toHtmlCheckList names each box with a prefix plus its index, so
 * readCheckListParams, called with the same prefix and item count, recovers the checked indexes.
 * There is no instance state; the fragment builders share the private line() helper, and parseInt
 * and readRadioParameter report problems by appending text to a StringBuffer the caller supplies.
 */
package de.selvodor.tools;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * HTML Helper Class.
 * <p/>
 * Handles some often needed functions.
 */
public abstract class HtmlHelper
{

    /**
     * Pairs a numeric code point with the named entity that deSgmlify writes in place of any
     * numeric character reference to that code.
     */
    public static final class SgmlUnicodeRepresentation
    {

        /**
         * Full entity text, ampersand and semicolon included, e.g. "&lt;"; deSgmlify uses it as
         * the replacement string for every numeric spelling of the code.
         */
        public final String name;
        /**
         * Stored as a plain decimal number; deSgmlify renders it in base 10 and in base 16 to
         * build the reference texts it searches for.
         */
        public final int    unicode;

        /**
         * Takes the code first and the name second, the reverse of the field order; the int and
         * String types keep the two from being swapped by accident at a call site.
         */
        public SgmlUnicodeRepresentation(int unicode, String name)
        {
            this.name = name;
            this.unicode = unicode;
        }

    }


    /**
     * Each row is {plain text, entity}. sgmlify applies the rows top to bottom, and deSgmlify
     * undoes them bottom to top. The plain side is passed to replaceAll as a regex, which matches
     * literally only because none of these four characters is a regex metacharacter; a new row
     * holding a character such as + or ( would be read as a pattern.
     */
    public static final String[][]                   SGML_CONVERSIONS                = { { "&", "&amp;" },   // !!! & has to be first to avoid entities from the following conversions to spoil the output
                                                                                      { "<", "&lt;" },
                                                                                      { ">", "&gt;" },
                                                                                      { "\"", "&quot;" }, };

    /**
     * Only deSgmlify reads this table, and only from entity to plain text: the entity side is the
     * regex and the plain side the replacement. Several entities fold onto the same text:
     * "&ndash;", "&mdash;" and "&minus;" all become "-", and "&laquo;", "&raquo;", "&bdquo;",
     * "&ldquo;" and "&rdquo;" all become a straight double quote. Decoding therefore loses which
     * entity was there. Multi-character plain sides such as "(c)", "..." and "<->" come out as
     * several characters, and sgmlify never maps them back.
     */
    public static final String[][]                   EXTENDED_SGML_CONVERSIONS       = {
                                                                                               { "!", "&exclamation;" }, { "%", "&percent;" },
                                                                                               { "+", "&add;" }, { "=", "&equal;" }, { " ", "&nbsp;" },
                                                                                               { "§", "&sect;" }, { "(c)", "&copy;" }, { "\"", "&laquo;" },
                                                                                               { "(R)", "&reg;" }, { "°", "&deg;" }, { "\"", "&raquo;" },
                                                                                               { "Ä", "&Auml;" }, { "ä", "&auml;" }, { "Ö", "&Ouml;" },
                                                                                               { "ö", "&ouml;" }, { "Ü", "&Uuml;" }, { "ü", "&uuml;" },
                                                                                               { "ß", "&szlig;" }, { "-", "&ndash;" }, { "-", "&mdash;" },
                                                                                               { "-", "&minus;" }, { "\"", "&bdquo;" }, { "\"", "&ldquo;" },
                                                                                               { "\"", "&rdquo;" }, { "'", "&lsquo;" }, { "'", "&rsquo;" },
                                                                                               { "'", "&sbquo;" }, { "'", "&rsaquo;" }, { "'", "&lsaquo;" },
                                                                                               { "...", "&hellip;" }, { "<-", "&larr;" }, { "->", "&rarr;" },
                                                                                               { "<->", "&harr;" }, { "<=", "&lArr;" }, { "=>", "&rArr;" },
                                                                                               { "<=>", "&hArr;" } };

    /**
     * Lists entity names by ascending code point; deSgmlify walks it from the last entry down and
     * turns each numeric reference it finds into the name, which the later passes may reduce
     * further. A code absent from the list, such as 65, leaves "&#65;" unchanged in the output.
     */
    public static final SgmlUnicodeRepresentation[]  SGML_UNICODE_REPRESENTATIONS    = { 
                                                                                       new SgmlUnicodeRepresentation(33, "&exclamation;"), 
                                                                                       new SgmlUnicodeRepresentation(34, "&quot;"), 
                                                                                       new SgmlUnicodeRepresentation(37, "&percent;"),
                                                                                       new SgmlUnicodeRepresentation(38, "&amp;"), 
                                                                                       new SgmlUnicodeRepresentation(39, "&apos;"), 
                                                                                       new SgmlUnicodeRepresentation(43, "&add;"),
                                                                                       new SgmlUnicodeRepresentation(60, "&lt;"), 
                                                                                       new SgmlUnicodeRepresentation(61, "&equal;"), 
                                                                                       new SgmlUnicodeRepresentation(62, "&gt;"),
                                                                                       new SgmlUnicodeRepresentation(160, "&nbsp;"), 
                                                                                       new SgmlUnicodeRepresentation(161, "&iexcl;"),
                                                                                       new SgmlUnicodeRepresentation(162, "&cent;"), 
                                                                                       new SgmlUnicodeRepresentation(163, "&pound;"),
                                                                                       new SgmlUnicodeRepresentation(164, "&curren;"), 
                                                                                       new SgmlUnicodeRepresentation(165, "&yen;"),
                                                                                       new SgmlUnicodeRepresentation(166, "&brvbar;"), 
                                                                                       new SgmlUnicodeRepresentation(167, "&sect;"),
                                                                                       new SgmlUnicodeRepresentation(168, "&uml;"), 
                                                                                       new SgmlUnicodeRepresentation(169, "&copy;"),
                                                                                       new SgmlUnicodeRepresentation(170, "&ordf;"), 
                                                                                       new SgmlUnicodeRepresentation(171, "&laquo;"),
                                                                                       new SgmlUnicodeRepresentation(172, "&not;"), 
                                                                                       new SgmlUnicodeRepresentation(173, "&shy;"), 
                                                                                       new SgmlUnicodeRepresentation(174, "&reg;"),
                                                                                       new SgmlUnicodeRepresentation(175, "&macr;"), 
                                                                                       new SgmlUnicodeRepresentation(176, "&deg;"),
                                                                                       new SgmlUnicodeRepresentation(177, "&plusmn;"), 
                                                                                       new SgmlUnicodeRepresentation(178, "&sup2;"),
                                                                                       new SgmlUnicodeRepresentation(179, "&sup3;"), 
                                                                                       new SgmlUnicodeRepresentation(180, "&acute;"),
                                                                                       new SgmlUnicodeRepresentation(181, "&micro;"), 
                                                                                       new SgmlUnicodeRepresentation(182, "&para;"),
                                                                                       new SgmlUnicodeRepresentation(183, "&middot;"), 
                                                                                       new SgmlUnicodeRepresentation(184, "&cedil;"),
                                                                                       new SgmlUnicodeRepresentation(185, "&sup1;"), 
                                                                                       new SgmlUnicodeRepresentation(186, "&ordm;"),
                                                                                       new SgmlUnicodeRepresentation(187, "&raquo;"), 
                                                                                       new SgmlUnicodeRepresentation(188, "&frac14;"),
                                                                                       new SgmlUnicodeRepresentation(189, "&frac12;"),
                                                                                       new SgmlUnicodeRepresentation(190, "&frac34;"),
                                                                                       new SgmlUnicodeRepresentation(191, "&iquest;"), 
                                                                                       new SgmlUnicodeRepresentation(192, "&Agrave;"),
                                                                                       new SgmlUnicodeRepresentation(193, "&Aacute;"), 
                                                                                       new SgmlUnicodeRepresentation(194, "&Acirc;"),
                                                                                       new SgmlUnicodeRepresentation(195, "&Atilde;"), 
                                                                                       new SgmlUnicodeRepresentation(196, "&Auml;"),
                                                                                       new SgmlUnicodeRepresentation(197, "&Aring;"), 
                                                                                       new SgmlUnicodeRepresentation(198, "&AElig;"),
                                                                                       new SgmlUnicodeRepresentation(199, "&Ccedil;"), 
                                                                                       new SgmlUnicodeRepresentation(200, "&Egrave;"),
                                                                                       new SgmlUnicodeRepresentation(201, "&Eacute;"), 
                                                                                       new SgmlUnicodeRepresentation(202, "&Ecirc;"),
                                                                                       new SgmlUnicodeRepresentation(203, "&Euml;"), 
                                                                                       new SgmlUnicodeRepresentation(204, "&Igrave;"),
                                                                                       new SgmlUnicodeRepresentation(205, "&Iacute;"), 
                                                                                       new SgmlUnicodeRepresentation(206, "&Icirc;"),
                                                                                       new SgmlUnicodeRepresentation(207, "&Iuml;"), 
                                                                                       new SgmlUnicodeRepresentation(208, "&ETH;"),
                                                                                       new SgmlUnicodeRepresentation(209, "&Ntilde;"), 
                                                                                       new SgmlUnicodeRepresentation(210, "&Ograve;"),
                                                                                       new SgmlUnicodeRepresentation(211, "&Oacute;"), 
                                                                                       new SgmlUnicodeRepresentation(212, "&Ocirc;"),
                                                                                       new SgmlUnicodeRepresentation(213, "&Otilde;"), 
                                                                                       new SgmlUnicodeRepresentation(214, "&Ouml;"),
                                                                                       new SgmlUnicodeRepresentation(215, "&times;"), 
                                                                                       new SgmlUnicodeRepresentation(216, "&Oslash;"),
                                                                                       new SgmlUnicodeRepresentation(217, "&Ugrave;"), 
                                                                                       new SgmlUnicodeRepresentation(218, "&Uacute;"),
                                                                                       new SgmlUnicodeRepresentation(219, "&Ucirc;"), 
                                                                                       new SgmlUnicodeRepresentation(220, "&Uuml;"),
                                                                                       new SgmlUnicodeRepresentation(221, "&Yacute;"), 
                                                                                       new SgmlUnicodeRepresentation(222, "&THORN;"),
                                                                                       new SgmlUnicodeRepresentation(223, "&szlig;"), 
                                                                                       new SgmlUnicodeRepresentation(224, "&agrave;"),
                                                                                       new SgmlUnicodeRepresentation(225, "&aacute;"), 
                                                                                       new SgmlUnicodeRepresentation(226, "&acirc;"),
                                                                                       new SgmlUnicodeRepresentation(227, "&atilde;"), 
                                                                                       new SgmlUnicodeRepresentation(228, "&auml;"),
                                                                                       new SgmlUnicodeRepresentation(229, "&aring;"), 
                                                                                       new SgmlUnicodeRepresentation(230, "&aelig;"),
                                                                                       new SgmlUnicodeRepresentation(231, "&ccedil;"), 
                                                                                       new SgmlUnicodeRepresentation(232, "&egrave;"),
                                                                                       new SgmlUnicodeRepresentation(233, "&eacute;"), 
                                                                                       new SgmlUnicodeRepresentation(234, "&ecirc;"),
                                                                                       new SgmlUnicodeRepresentation(235, "&euml;"), 
                                                                                       new SgmlUnicodeRepresentation(236, "&igrave;"),
                                                                                       new SgmlUnicodeRepresentation(237, "&iacute;"), 
                                                                                       new SgmlUnicodeRepresentation(238, "&icirc;"),
                                                                                       new SgmlUnicodeRepresentation(239, "&iuml;"), 
                                                                                       new SgmlUnicodeRepresentation(240, "&eth;"),
                                                                                       new SgmlUnicodeRepresentation(241, "&ntilde;"), 
                                                                                       new SgmlUnicodeRepresentation(242, "&ograve;"),
                                                                                       new SgmlUnicodeRepresentation(243, "&oacute;"), 
                                                                                       new SgmlUnicodeRepresentation(244, "&ocirc;"),
                                                                                       new SgmlUnicodeRepresentation(245, "&otilde;"), 
                                                                                       new SgmlUnicodeRepresentation(246, "&ouml;"),
                                                                                       new SgmlUnicodeRepresentation(247, "&divide;"), 
                                                                                       new SgmlUnicodeRepresentation(248, "&oslash;"),
                                                                                       new SgmlUnicodeRepresentation(249, "&ugrave;"), 
                                                                                       new SgmlUnicodeRepresentation(250, "&uacute;"),
                                                                                       new SgmlUnicodeRepresentation(251, "&ucirc;"), 
                                                                                       new SgmlUnicodeRepresentation(252, "&uuml;"),
                                                                                       new SgmlUnicodeRepresentation(253, "&yacute;"), 
                                                                                       new SgmlUnicodeRepresentation(254, "&thorn;"),
                                                                                       new SgmlUnicodeRepresentation(255, "&yuml;"), 
                                                                                       // mathematical & various symbols 
                                                                                       new SgmlUnicodeRepresentation(338, "&OElig;"),
                                                                                       new SgmlUnicodeRepresentation(339, "&oelig;"), 
                                                                                       new SgmlUnicodeRepresentation(352, "&Scaron;"),
                                                                                       new SgmlUnicodeRepresentation(353, "&scaron;"), 
                                                                                       new SgmlUnicodeRepresentation(376, "&Yuml;"),
                                                                                       new SgmlUnicodeRepresentation(402, "&fnof;"), 
                                                                                       new SgmlUnicodeRepresentation(710, "&circ;"),
                                                                                       new SgmlUnicodeRepresentation(732, "&tilde;"), 
                                                                                       new SgmlUnicodeRepresentation(913, "&Alpha;"),
                                                                                       new SgmlUnicodeRepresentation(914, "&Beta;"), 
                                                                                       new SgmlUnicodeRepresentation(915, "&Gamma;"),
                                                                                       new SgmlUnicodeRepresentation(916, "&Delta;"), 
                                                                                       new SgmlUnicodeRepresentation(917, "&Epsilon;"),
                                                                                       new SgmlUnicodeRepresentation(918, "&Zeta;"), 
                                                                                       new SgmlUnicodeRepresentation(919, "&Eta;"),
                                                                                       new SgmlUnicodeRepresentation(920, "&Theta;"), 
                                                                                       new SgmlUnicodeRepresentation(921, "&Iota;"),
                                                                                       new SgmlUnicodeRepresentation(922, "&Kappa;"), 
                                                                                       new SgmlUnicodeRepresentation(923, "&Lambda;"),
                                                                                       new SgmlUnicodeRepresentation(924, "&Mu;"), 
                                                                                       new SgmlUnicodeRepresentation(925, "&Nu;"),
                                                                                       new SgmlUnicodeRepresentation(926, "&Xi;"), 
                                                                                       new SgmlUnicodeRepresentation(927, "&Omicron;"),
                                                                                       new SgmlUnicodeRepresentation(928, "&Pi;"), 
                                                                                       new SgmlUnicodeRepresentation(929, "&Rho;"),
                                                                                       // no &Sigmaf;?
                                                                                       new SgmlUnicodeRepresentation(931, "&Sigma;"), 
                                                                                       new SgmlUnicodeRepresentation(932, "&Tau;"),
                                                                                       new SgmlUnicodeRepresentation(933, "&Upsilon;"), 
                                                                                       new SgmlUnicodeRepresentation(934, "&Phi;"),
                                                                                       new SgmlUnicodeRepresentation(935, "&Chi;"), 
                                                                                       new SgmlUnicodeRepresentation(936, "&Psi;"),
                                                                                       new SgmlUnicodeRepresentation(937, "&Omega;"), 
                                                                                       new SgmlUnicodeRepresentation(945, "&alpha;"),
                                                                                       new SgmlUnicodeRepresentation(946, "&beta;"), 
                                                                                       new SgmlUnicodeRepresentation(947, "&gamma;"),
                                                                                       new SgmlUnicodeRepresentation(948, "&delta;"), 
                                                                                       new SgmlUnicodeRepresentation(949, "&epsilon;"),
                                                                                       new SgmlUnicodeRepresentation(950, "&zeta;"), 
                                                                                       new SgmlUnicodeRepresentation(951, "&eta;"),
                                                                                       new SgmlUnicodeRepresentation(952, "&theta;"), 
                                                                                       new SgmlUnicodeRepresentation(953, "&iota;"),
                                                                                       new SgmlUnicodeRepresentation(954, "&kappa;"), 
                                                                                       new SgmlUnicodeRepresentation(955, "&lambda;"),
                                                                                       new SgmlUnicodeRepresentation(956, "&mu;"), 
                                                                                       new SgmlUnicodeRepresentation(957, "&nu;"),
                                                                                       new SgmlUnicodeRepresentation(958, "&xi;"), 
                                                                                       new SgmlUnicodeRepresentation(959, "&omicron;"),
                                                                                       new SgmlUnicodeRepresentation(960, "&pi;"), 
                                                                                       new SgmlUnicodeRepresentation(961, "&rho;"),
                                                                                       new SgmlUnicodeRepresentation(962, "&sigmaf;"), 
                                                                                       new SgmlUnicodeRepresentation(963, "&sigma;"),
                                                                                       new SgmlUnicodeRepresentation(964, "&tau;"), 
                                                                                       new SgmlUnicodeRepresentation(965, "&upsilon;"),
                                                                                       new SgmlUnicodeRepresentation(966, "&phi;"), 
                                                                                       new SgmlUnicodeRepresentation(967, "&chi;"),
                                                                                       new SgmlUnicodeRepresentation(968, "&psi;"), 
                                                                                       new SgmlUnicodeRepresentation(969, "&omega;"),
                                                                                       new SgmlUnicodeRepresentation(977, "&thetasym;"), 
                                                                                       new SgmlUnicodeRepresentation(978, "&upsih;"),
                                                                                       new SgmlUnicodeRepresentation(982, "&piv;"), 
                                                                                       new SgmlUnicodeRepresentation(8194, "&ensp;"),
                                                                                       new SgmlUnicodeRepresentation(8195, "&emsp;"), 
                                                                                       new SgmlUnicodeRepresentation(8201, "&thinsp;"),
                                                                                       new SgmlUnicodeRepresentation(8204, "&zwnj;"), 
                                                                                       new SgmlUnicodeRepresentation(8205, "&zwj;"),
                                                                                       new SgmlUnicodeRepresentation(8206, "&lrm;" ), 
                                                                                       new SgmlUnicodeRepresentation(8207, "&rlm;" ),
                                                                                       new SgmlUnicodeRepresentation(8211, "&ndash;"), 
                                                                                       new SgmlUnicodeRepresentation(8212, "&mdash;"),
                                                                                       new SgmlUnicodeRepresentation(8213, "&horbar;"), 
                                                                                       new SgmlUnicodeRepresentation(8216, "&lsquo;"),
                                                                                       new SgmlUnicodeRepresentation(8217, "&rsquo;"), 
                                                                                       new SgmlUnicodeRepresentation(8218, "&sbquo;"),
                                                                                       new SgmlUnicodeRepresentation(8220, "&ldquo;"), 
                                                                                       new SgmlUnicodeRepresentation(8221, "&rdquo;"),
                                                                                       new SgmlUnicodeRepresentation(8222, "&bdquo;"), 
                                                                                       new SgmlUnicodeRepresentation(8224, "&dagger;"),
                                                                                       new SgmlUnicodeRepresentation(8225, "&Dagger;"), 
                                                                                       new SgmlUnicodeRepresentation(8226, "&bull;"),
                                                                                       new SgmlUnicodeRepresentation(8230, "&hellip;"), 
                                                                                       new SgmlUnicodeRepresentation(8240, "&permil;"),
                                                                                       new SgmlUnicodeRepresentation(8242, "&prime;"), 
                                                                                       new SgmlUnicodeRepresentation(8243, "&Prime;"),
                                                                                       new SgmlUnicodeRepresentation(8249, "&lsaquo;"), 
                                                                                       new SgmlUnicodeRepresentation(8250, "&rsaquo;"),
                                                                                       new SgmlUnicodeRepresentation(8254, "&oline;"), 
                                                                                       new SgmlUnicodeRepresentation(8260, "&frasl;"),
                                                                                       new SgmlUnicodeRepresentation(8364, "&euro;"), 
                                                                                       new SgmlUnicodeRepresentation(8465, "&image;"),
                                                                                       new SgmlUnicodeRepresentation(8472, "&weierp;"), 
                                                                                       new SgmlUnicodeRepresentation(8476, "&real;"),
                                                                                       new SgmlUnicodeRepresentation(8482, "&trade;"), 
                                                                                       new SgmlUnicodeRepresentation(8501, "&alefsym;"),
                                                                                       new SgmlUnicodeRepresentation(8592, "&larr;"), 
                                                                                       new SgmlUnicodeRepresentation(8593, "&uarr;"),
                                                                                       new SgmlUnicodeRepresentation(8594, "&rarr;"), 
                                                                                       new SgmlUnicodeRepresentation(8595, "&darr;"),
                                                                                       new SgmlUnicodeRepresentation(8596, "&harr;"), 
                                                                                       new SgmlUnicodeRepresentation(8629, "&crarr;"),
                                                                                       new SgmlUnicodeRepresentation(8656, "&lArr;"), 
                                                                                       new SgmlUnicodeRepresentation(8657, "&uArr;"),
                                                                                       new SgmlUnicodeRepresentation(8658, "&rArr;"), 
                                                                                       new SgmlUnicodeRepresentation(8659, "&dArr;"),
                                                                                       new SgmlUnicodeRepresentation(8660, "&hArr;"), 
                                                                                       new SgmlUnicodeRepresentation(8704, "&forall;"),
                                                                                       new SgmlUnicodeRepresentation(8706, "&part;"), 
                                                                                       new SgmlUnicodeRepresentation(8707, "&exist;"),
                                                                                       new SgmlUnicodeRepresentation(8709, "&empty;"), 
                                                                                       new SgmlUnicodeRepresentation(8711, "&nabla;"),
                                                                                       new SgmlUnicodeRepresentation(8712, "&isin;"), 
                                                                                       new SgmlUnicodeRepresentation(8713, "&notin;"),
                                                                                       new SgmlUnicodeRepresentation(8715, "&ni;"), 
                                                                                       new SgmlUnicodeRepresentation(8719, "&prod;"),
                                                                                       new SgmlUnicodeRepresentation(8721, "&sum;"), 
                                                                                       new SgmlUnicodeRepresentation(8722, "&minus;"),
                                                                                       new SgmlUnicodeRepresentation(8727, "&lowast;"), 
                                                                                       new SgmlUnicodeRepresentation(8730, "&radic;"),
                                                                                       new SgmlUnicodeRepresentation(8733, "&prop;"), 
                                                                                       new SgmlUnicodeRepresentation(8734, "&infin;"),
                                                                                       new SgmlUnicodeRepresentation(8736, "&ang;"), 
                                                                                       new SgmlUnicodeRepresentation(8743, "&and;"),
                                                                                       new SgmlUnicodeRepresentation(8744, "&or;"), 
                                                                                       new SgmlUnicodeRepresentation(8745, "&cap;"),
                                                                                       new SgmlUnicodeRepresentation(8746, "&cup;"), 
                                                                                       new SgmlUnicodeRepresentation(8747, "&int;"),
                                                                                       new SgmlUnicodeRepresentation(8756, "&there4;"), 
                                                                                       new SgmlUnicodeRepresentation(8764, "&sim;"),
                                                                                       new SgmlUnicodeRepresentation(8773, "&cong;"), 
                                                                                       new SgmlUnicodeRepresentation(8776, "&asymp;"),
                                                                                       new SgmlUnicodeRepresentation(8800, "&ne;"), 
                                                                                       new SgmlUnicodeRepresentation(8801, "&equiv;"),
                                                                                       new SgmlUnicodeRepresentation(8804, "&le;"), 
                                                                                       new SgmlUnicodeRepresentation(8805, "&ge;"),
                                                                                       new SgmlUnicodeRepresentation(8834, "&sub;"), 
                                                                                       new SgmlUnicodeRepresentation(8835, "&sup;"),
                                                                                       new SgmlUnicodeRepresentation(8836, "&nsub;"), 
                                                                                       new SgmlUnicodeRepresentation(8838, "&sube;"),
                                                                                       new SgmlUnicodeRepresentation(8839, "&supe;"), 
                                                                                       new SgmlUnicodeRepresentation(8853, "&oplus;"),
                                                                                       new SgmlUnicodeRepresentation(8855, "&otimes;"), 
                                                                                       new SgmlUnicodeRepresentation(8869, "&perp;"),
                                                                                       new SgmlUnicodeRepresentation(8901, "&sdot;"), 
                                                                                       new SgmlUnicodeRepresentation(8968, "&lceil;"),
                                                                                       new SgmlUnicodeRepresentation(8969, "&rceil;"), 
                                                                                       new SgmlUnicodeRepresentation(8970, "&lfloor;"),
                                                                                       new SgmlUnicodeRepresentation(8971, "&rfloor;"), 
                                                                                       new SgmlUnicodeRepresentation(9001, "&lang;"),
                                                                                       new SgmlUnicodeRepresentation(9002, "&rang;"), 
                                                                                       new SgmlUnicodeRepresentation(9674, "&loz;"),
                                                                                       new SgmlUnicodeRepresentation(9824, "&spades;"), 
                                                                                       new SgmlUnicodeRepresentation(9827, "&clubs;"),
                                                                                       new SgmlUnicodeRepresentation(9829, "&hearts;"), 
                                                                                       new SgmlUnicodeRepresentation(9830, "&diams;") };

    public static final boolean    IS_USING_MULTI_SELECTION = false;


    /**
     * Escapes only the four characters of SGML_CONVERSIONS, e.g. a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;; apostrophes and every other character pass through unchanged.
     */
    public static String sgmlify(String input)
    {
        // A null input throws NullPointerException at the first replaceAll call; an empty string
        // comes back empty.
        String result = input;
        for (int i = 0; i < SGML_CONVERSIONS.length; i++) {
            String[] conversion = SGML_CONVERSIONS[i];
            // replaceAll replaces every occurrence; the replacement strings contain no "$" or
            // backslash, so they are inserted literally.
            result = result.replaceAll(conversion[0], conversion[1]);
        }
        return result;
    }


    /**
     * The three passes run in a fixed order. Numeric references become named entities first, so
     * the named passes can then reduce them, e.g. "&#60;" to "&lt;" to "<", and "&#160;" to
     * "&nbsp;" to a space. Names with no plain form in either conversion table stay named:
     * "&#8364;" ends as "&euro;" and "&#39;" as "&apos;". Null input throws NullPointerException.
     */
    public static String deSgmlify(String input)
    {
        String result = input;
        // Walks from the highest code point down, and tries each entry in five spellings: one
        // decimal and four hexadecimal.
        for (int i = SGML_UNICODE_REPRESENTATIONS.length - 1; i >= 0; i--) {
            SgmlUnicodeRepresentation representation = SGML_UNICODE_REPRESENTATIONS[i];
            // Decimal form, e.g. "&#8364;" for code 8364; leading zeros in a decimal reference are
            // not matched.
            result = result.replaceAll("&#"+Integer.toString(representation.unicode, 10)+";", representation.name);
            // Integer.toString(code, 16) yields lowercase digits with no padding. For code 60 the
            // four hex patterns are therefore "&#x3c;", "&#x03c;", "&#x003c;" and "&#x0003c;". An
            // uppercase X, uppercase digits as in "&#x3C;", or more than three leading zeros are
            // left as they are.
            result = result.replaceAll("&#x"+Integer.toString(representation.unicode, 16)+";", representation.name);
            result = result.replaceAll("&#x0"+Integer.toString(representation.unicode, 16)+";", representation.name);
            result = result.replaceAll("&#x00"+Integer.toString(representation.unicode, 16)+";", representation.name);
            result = result.replaceAll("&#x000"+Integer.toString(representation.unicode, 16)+";", representation.name);
        }
        // Runs after the numeric pass, so names produced there are included, and before the basic
        // pass, so an escaped ampersand is not decoded twice: "&amp;nbsp;" has no "&nbsp;"
        // substring at this point and survives here.
        for (int i = EXTENDED_SGML_CONVERSIONS.length - 1; i >= 0; i--) {
            String[] conversion = EXTENDED_SGML_CONVERSIONS[i];
            // Entity side used as the regex and plain side as the replacement, the reverse of how
            // sgmlify reads its table.
            result = result.replaceAll(conversion[1], conversion[0]);
        }
        // Runs last, so an ampersand produced here is never re-read by another pass; "&amp;nbsp;"
        // ends as the literal text "&nbsp;" rather than a space, and "&amp;#60;" ends as "&#60;".
        for (int i = SGML_CONVERSIONS.length - 1; i >= 0; i--) {
            String[] conversion = SGML_CONVERSIONS[i];
            result = result.replaceAll(conversion[1], conversion[0]);
        }
        return result;
    }


    /**
     * Encodes spaces only, e.g. "my file.txt" becomes "my%20file.txt"; "%", "&", "?", "#" and
     * non-ASCII letters pass through as they are, so the result is not a full percent-encoding.
     * Null input throws NullPointerException.
     */
    public static String urlify(String input)
    {
        // String.replace matches literally, not as a regex, and replaces every occurrence.
        return input.replace(" ", "%20");
    }


    /**
     * Reverses urlify for "%20" alone; other escapes such as "%2F" stay encoded. Because urlify
     * leaves "%" untouched, a value that already held "%20" does not survive a round trip: "a%20b"
     * passes urlify unchanged and deUrlify returns "a b".
     */
    public static String deUrlify(String input)
    {
        return input.replace("%20", " ");
    }


    /**
     * Helper function to show a link (&lt;a href="url"&gt;text&lt;/a&gt;) if isLink=true or just show text.
     * 
     * @param text
     *            Text showed if isLink=false, text of link otherwise.
     * @param url
     *            url of link to generate.
     * @param isLink
     *            If true a full link will be created, text will otherwise just be inserted without any HTML annotations (very special case!).
     * @return String
     */
    public static String linkOrShow(String text, String url, boolean isLink)
    {
        // Only the url is escaped with sgmlify before it goes into the href attribute; text is
        // appended exactly as given, so it must already be valid HTML. For url "a?x=1&y=2" the
        // value handed to TextFormatter.htmlAttribute is "a?x=1&amp;y=2". With isLink false the
        // result equals text.
        StringBuffer buffer = new StringBuffer();
        if (isLink) {
            buffer.append("<a" + TextFormatter.htmlAttribute("href", sgmlify(url)));
            buffer.append(">");
            buffer.append(text);
            buffer.append("</a>");
        } else {
            buffer.append(text);
        }
        return buffer.toString();
    }


    /**
     * Returns the selected attribute for an option, or "" when false, so callers can concatenate
     * the result into a tag without an if; the empty string adds nothing to the markup.
     */
    public static String selectedIf(boolean isSelected)
    {
        return isSelected ? TextFormatter.htmlAttribute("selected", "selected") : "";
    }


    /**
     * Same pattern for the checked attribute; toHtmlCheckList uses it to pre-tick each box whose
     * index appears in checkedIndexes.
     */
    public static String checkedIf(boolean isChecked)
    {
        return isChecked ? TextFormatter.htmlAttribute("checked", "checked") : "";
    }


    /**
     * Produces a two-column table with one row per map key, in the map's own key iteration order;
     * the Map<String,String[]> shape is that of a servlet request's parameter map. An empty map
     * still yields the caption, header and an empty tbody.
     */
    public static String listParameters(Map<String, String[]> parameters)
    {
        // example:
        // <div class="scrollable">
        // <table>
        // <caption>Sample table data</caption>
        // <thead>
        // <tr><th>Col 1</th><th>Col 2</th><th>Col 3</th><th>Col 4</th><th>Col 5</th></tr>
        // </thead>
        // <tbody>
        // <tr>
        // <td>Some data</td>
        // etc.
        // </tr>
        // </tbody>
        // </table>
        // </div>
        StringBuffer buffer = new StringBuffer();
        // Each tag goes through line() with its nesting depth, from 0 for the outer div to 4 for
        // the cells, giving one indented tag per output line.
        buffer.append(line(0, "<div"+TextFormatter.htmlAttribute("class", "scrollable")+">"));
        buffer.append(line(1, "<table>"));
        buffer.append(line(2, "<caption>Parameters</caption>"));
        buffer.append(line(2, "<thead>"));
        buffer.append(line(3, "<tr>"));
        buffer.append(line(4, "<th>Parameter</th><th>Values</th>"));
        buffer.append(line(3, "</tr>"));
        buffer.append(line(2, "</thead>"));
        buffer.append(line(2, "<tbody>"));
        // The values of each key are joined with "|": {"a": ["1","2"]} gives a row with cells a
        // and 1|2. An empty array gives an empty cell, and a null array throws
        // NullPointerException at values.length. A value that itself contains "|" cannot be told
        // apart from the separator.
        for (String name : parameters.keySet()) {
            String[] values = (String[])parameters.get(name);
            String concat = "";
            for (int i=0; i<values.length; i++) {
                concat += values[i];
                if (i<values.length-1) {
                    concat += "|";
                }
            }
            buffer.append(line(3, "<tr>"));
            // Both the name and the joined values pass through TextFormatter.tableCellContent for
            // the XHTML 1.0 Strict document type instead of being written raw into the cell.
            buffer.append(line(4, "<td>"+TextFormatter.tableCellContent(TextDocumentType.XHTML10_STRICT, name)+"</td>"));
            buffer.append(line(4, "<td>"+TextFormatter.tableCellContent(TextDocumentType.XHTML10_STRICT, concat)+"</td>"));
            buffer.append(line(3, "</tr>"));
        }
        buffer.append(line(2, "</tbody>"));
        buffer.append(line(1, "</table>"));
        buffer.append(line(0, "</div>"));
        return buffer.toString();
    }
    
    
    /**
     * Emits one checkbox with its label per item, wrapped in a div with class cssClass and an
     * inner div with class "multicolumn". Null items returns "" with no wrapper at all; an empty
     * array returns just the two wrapper divs.
     */
    public static String toHtmlCheckList(String cssClass, String[] items, int[] checkedIndexes)
    {
        StringBuffer buffer = new StringBuffer();
        if (null != items) {
            int length = items.length;
            buffer.append(line(0, "<div"+TextFormatter.htmlAttribute("class", cssClass)+">"));
            buffer.append(line(1, "<div"+TextFormatter.htmlAttribute("class", "multicolumn")+">"));
            for (int i=0; i<length; i++) {
                // Id and name are the class plus the index: cssClass "opts" with i=2 gives
                // "opts2", with value "2". readCheckListParams(request, "opts", items.length)
                // depends on this naming, because each ticked box arrives as its own parameter
                // opts0, opts1 and so on. Using the same cssClass twice on one page repeats the
                // ids.
                String id = cssClass+i;
                // The label's for attribute names the same id as the checkbox, which ties the
                // label to its box in HTML; items[i] is inserted into the label without escaping.
                buffer.append(
                        line(2, "<input"
                                    +TextFormatter.htmlAttribute("type", "checkbox")
                                    +TextFormatter.htmlAttribute("id", id)
                                    +TextFormatter.htmlAttribute("name", id)
                                    +TextFormatter.htmlAttribute("value", Integer.toString(i))
                                    +checkedIf(CollectionUtil.contains(checkedIndexes, i))
                                    +"/>&nbsp;<label"+TextFormatter.htmlAttribute("for", id)+">"+items[i]+"</label>")
                    );
                // A line break after each entry puts each checkbox on its own line inside the
                // multicolumn div.
                buffer.append(line(2, "<br/>"));
            }
            buffer.append(line(1, "</div>"));
            buffer.append(line(0, "</div>"));
        }
        return buffer.toString();
    }


    /**
     * Returns the parsed int, or 0 on failure, so a parsed "0" and a failure look the same unless
     * the caller checks whether buffer grew. For "42" the result is 42. For "4x", " 42"
     * (Integer.parseInt rejects whitespace) or "2147483648" (beyond int range) the result is 0,
     * and "Expected a number " plus the exception message and a newline are appended. If buffer is
     * null, failures are silent.
     */
    public static int parseInt(StringBuffer buffer, String text)
    {
        // This initial 0 is what every caught failure returns, since value is assigned only when
        // parsing succeeds.
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            if (null != buffer) {
                buffer.append("Expected a number ");
                buffer.append(nfe.getLocalizedMessage());
                buffer.append("\n");
            }
        } catch (NullPointerException npe) {
            if (null != buffer) {
                buffer.append(npe.getLocalizedMessage());
                buffer.append("\n");
            }
        }
        return value;
    }
    
    
    /**
     * Returns the checked indexes for a checkbox group, never null, since both branches assign an
     * array. count matters only in the fallback branch, where it bounds the suffixes that are
     * probed.
     */
    public static int[] readCheckListParams(HttpServletRequest request, String name, int count)
    {
        int[] values = null;
        // The servlet API returns null here when the request has no parameter with exactly this
        // name, which is the case for boxes built by toHtmlCheckList, since they are named with an
        // index suffix.
        String[] paramValues = request.getParameterValues(name);
        if (null != paramValues) {
            // multi-valued parameter: each value is a checked index
            values = new int[paramValues.length];
            for (int i=0; i<paramValues.length; i++) {
                // Uses Integer.parseInt directly, so a non-numeric value throws
                // NumberFormatException to the caller instead of being reported like
                // HtmlHelper.parseInt does. Indexes keep the order the request delivers them, and
                // duplicates stay.
                values[i] = Integer.parseInt(paramValues[i]);
            }
        } else {
            // single parameters "name0", "name1" etc.: each present one marks its index as checked
            int counter = 0;
            // The first pass only counts, so the array can be sized exactly; the second fills it,
            // and both must test the same condition over the same range or the writes would
            // overrun or leave zeros. With count=3 and only name0 and name2 present, counter
            // reaches 2 and the result is {0, 2}, always ascending. Any value, even an empty
            // string, counts, since only presence is tested; count of zero or less yields an empty
            // array.
            for (int i=0; i<count; i++) {
                if (null != request.getParameter(name+i)) {
                    counter++;
                }
            }
            values = new int[counter];
            // Reset so the counter now serves as the next write position in the sized array.
            counter = 0;
            for (int i=0; i<count; i++) {
                if (null != request.getParameter(name+i)) {
                    values[counter] = i;
                    counter++;
                }
            }
        }
        return values;
    }


    /**
     * Adds "?" if the url has none yet, otherwise "&": ("list", "p", "2") gives "list?p=2", and
     * ("list?p=2", "s", "a") gives "list?p=2&s=a". Name and value go in unencoded, so spaces need
     * urlify first, and the joined "&" needs sgmlify before the url is placed in an HTML
     * attribute, which linkOrShow does. A null url throws NullPointerException in the StringBuffer
     * constructor.
     */
    public static String addParameter(String url, String name, String value)
    {
        StringBuffer buffer = new StringBuffer(url);
        if (url.indexOf("?")<0) {
            buffer.append("?");
        } else {
            buffer.append("&");
        }
        buffer.append(name);
        buffer.append("=");
        buffer.append(value);
        return buffer.toString();
    }
    

    public static String buildErrorMsgUnexpectedParameterValue(String name, String value, String[] allowedValues)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Unexpected value (");
        buffer.append(value);
        buffer.append(") for parameter ");
        buffer.append(name);
        buffer.append(" - I only accept one of ");
        for (int i=0; i<allowedValues.length; i++) {
            buffer.append(allowedValues[i]);
            if ( i < allowedValues.length-1) {
                buffer.append(", ");
            }
        }
        buffer.append(".");
        buffer.append("\n");
        return buffer.toString();
    }
    
    
    /**
     * Reads a value of a radio button value from a request.
     * 
     * @param request
     * @param name
     * @param allowedValues
     * @param errors
     * @return int
     */
    public static int readRadioParameter(HttpServletRequest request, String name, String[] allowedValues, StringBuffer errors) {
        // Returns the index of the first allowed value that matches the request parameter ignoring
        // case, or -1: with allowed {"on","off"}, a request value "OFF" gives 1. A missing
        // parameter also gives -1, with "(null)" in the appended message. errors must be non-null
        // whenever the lookup fails; on success it is not touched.
        String requestValue = request.getParameter(name);
        int index = -1;
        if (null != requestValue) {
            // The index<0 condition stops the loop at the first match, so if allowedValues holds
            // duplicates the earliest one wins.
            for (int i=0; i<allowedValues.length && index<0; i++) {
                // The index refers to allowedValues, not to the request's spelling, so callers get
                // the same result for "on", "On" and "ON".
                if (requestValue.equalsIgnoreCase(allowedValues[i])) {
                    index = i;
                }
            }
        }
        // One check covers both a missing parameter and an unrecognised value, since both leave
        // index at -1.
        if (index < 0) {
            errors.append(buildErrorMsgUnexpectedParameterValue(name, requestValue, allowedValues));
        }
        return index;
    }

    
    /**
     * Builds a label whose for attribute is fieldName, so it attaches to the input with that id.
     * Its title attribute holds messages.getShortDescription(messageKey), and its visible text is
     * messages.getText(messageKey) inserted as returned. The result ends with a newline like the
     * output of line().
     */
    public static String createLabel(String fieldName, Messages messages, String messageKey)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<label "
            +TextFormatter.htmlAttribute("for", fieldName)
            +TextFormatter.htmlAttribute("title", messages.getShortDescription(messageKey))
            +">");
        buffer.append(messages.getText(messageKey));
        buffer.append("</label>\n");
        return buffer.toString();
    }
    
    
    /**
     * Shared by every fragment builder here: it hands "\t", the depth and the text to
     * TextFormatter.indent and ends each result with "\n", so the generated markup has one element
     * per line at the depth its caller passes.
     */
    private static String line(int tabs, String s)
    {
        return TextFormatter.indent("\t", tabs, s)+"\n";
    }



}

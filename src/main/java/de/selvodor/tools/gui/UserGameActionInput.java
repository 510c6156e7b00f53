/*
 * Binds a player index and action to a key code read from localized messages. When the text is not
 * a valid KeyStroke description, a default code is used instead, and find looks up the entry for a
 * player and action in an array.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.Messages;
import de.selvodor.tools.log.Logger;

import javax.swing.KeyStroke;

public class UserGameActionInput {
    private static Logger logger = Logger.getRootLogger();

    /**
     * Linear scan that returns the first match, or null when none matches, so a later duplicate is
     * never returned.
     */
    public static UserGameActionInput find(UserGameActionInput[] inputs,
	    int pPlayerIdx, int pPlayerAction) {
	for (UserGameActionInput input : inputs) {
	    if ((pPlayerIdx == input.playerIdx)
		    && (pPlayerAction == input.playerAction)) {
		return input;
	    }
	}
	return null;
    }

    public final int keyCode;
    public final int playerIdx;
    public final int playerAction;
    public final String keyCodeString;

    public UserGameActionInput(Messages pMessages, String pMessageKey,
	    int pDefaultKeyCode, int pPlayerIdx, int pPlayerAction) {
	keyCodeString = pMessages.getString(pMessageKey);
	// KeyStroke.getKeyStroke returns null for text it cannot parse; keyCodeString keeps that raw
	// text even when the default code is used.
	KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCodeString);
	if (null == keyStroke) {
	    keyCode = pDefaultKeyCode;
	    logger.info("Using default key code instead of " + keyCodeString + " for " + pMessageKey);
	}
	else {
	    keyCode = keyStroke.getKeyCode();
	}
	playerIdx = pPlayerIdx;
	playerAction = pPlayerAction;
    }

}

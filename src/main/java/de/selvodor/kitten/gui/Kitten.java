/*
 * Starts the game as an application or applet: the constructor registers the Christmas and level
 * parameters, and main runs the superclass's pre- and post-create steps around the construction;
 * the overridden methods supply the messages, the resource path and the main window.
 */
package de.selvodor.kitten.gui;

import de.selvodor.tools.ApplicationParameter;
import de.selvodor.tools.Messages;
import de.selvodor.tools.gui.ApplicationOrApplet;
import de.selvodor.tools.log.Logger;

import java.awt.Frame;
import java.io.IOException;

/**
 * Kitten, the application (or applet): the start class of the game.
 */
public class Kitten extends ApplicationOrApplet {

	private static final long serialVersionUID = 1L;

	public static final String RESOURCE_BUNDLE_NAME = "de.selvodor.kitten.resources.messages";

	/**
	 * The key is PARAM_KEY_GAME and there is no default, so getValue stays null unless a value is
	 * set.
	 */
	private ApplicationParameter paramLevel = new ApplicationParameter(
			PARAM_KEY_GAME, null,
			"If set as \"SET.LEVEL\" or \"LEVEL\" (of set 1), only this level is played");

	public Kitten() {
		addParameter(getParamChristmas());
		addParameter(paramLevel);
	}

	public static void main(String[] args) {
		applicationPreCreate();
		Kitten kitten = new Kitten();
		applicationPostCreate(kitten, args);
	}

	@Override
	protected Messages createMessages() {
		// The language is read from the language parameter at the moment the messages are created.
		return new Messages(RESOURCE_BUNDLE_NAME, "Kitten", "1.0",
				"Copyright (c) Example Games Studio", null, null,
				Messages.DEFAULT_LOCALES, findParameter(PARAM_KEY_LANGUAGE).getValue(),
				Messages.DEFAULT_LOCALE_INDEX);
	}

	@Override
	protected String getPathToResources() {
		return "de/selvodor/kitten/resources";
	}

	@Override
	protected Frame createFrame() {
		KittenMainWindow window = null;
		try {
			// If the window can't be built, the error is logged and null is returned instead of a
			// frame.
			window = new KittenMainWindow(this);
		} catch (IOException ex) {
			Logger.getRootLogger().error("Unable to create the main window", ex);
		}
		return window;
	}
}

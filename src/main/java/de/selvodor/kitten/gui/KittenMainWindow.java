/*
 * Builds the game model, sound set and canvas, wires menu actions to game operations, and drives
 * play through a run thread that works with step() and getSleepDelay(). Each step and each handled
 * key press yields a list of game events from the model. handleGameEvents turns them into sounds,
 * menu enabling and either a full canvas repaint or a step repaint. switchLocale rebuilds the
 * keyboard bindings and drops the cached new-game dialog. The constructor calls it before
 * registering the key listener, so keyPressed and help building always find bindings.
 */
package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Duration;
import de.selvodor.kitten.logic.Game;
import de.selvodor.kitten.logic.GameProperties;
import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.DigitalJoystickDirection;
import de.selvodor.tools.FinishableThread;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.TextDocumentBuilder;
import de.selvodor.tools.gui.ApplicationMainWindow;
import de.selvodor.tools.gui.CheckBoxMenuItemAction;
import de.selvodor.tools.gui.GameThread;
import de.selvodor.tools.gui.PedAction;
import de.selvodor.tools.gui.PedJMenu;
import de.selvodor.tools.gui.UserGameActionInput;
import de.selvodor.tools.log.Logger;
import de.selvodor.tools.sound.SoundClip;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

/**
 * KittenMainWindow is the main window and the main class of the GUI.
 */
public class KittenMainWindow extends ApplicationMainWindow {

    private static final long serialVersionUID = 1L;

	/**
	 * handleGameEvent enables this action on START_GAME and disables it on START_TITLE, together
	 * with exitGameAction.
	 */
	private PedAction dieAction =
		new PedAction("Action.Die", this, ResourceFinder.Folder.APP, false);
	
	/**
	 * Selecting this action runs togglePause through pedAbstractActionPerformed.
	 */
	private CheckBoxMenuItemAction pauseAction =
		new CheckBoxMenuItemAction(false, "Action.Pause",
				this, ResourceFinder.Folder.COMMON);

	/**
	 * Read in playSound for every non-background event; the constructor switches it off in silent
	 * mode.
	 */
	private CheckBoxMenuItemAction eventSoundOnOffAction =
		new CheckBoxMenuItemAction(true, "Action.SoundOnOff",
				this, ResourceFinder.Folder.COMMON);

	/**
	 * Read only for BACKGROUND events; the constructor also switches it off in silent mode.
	 */
	private CheckBoxMenuItemAction backgroundSoundOnOffAction =
		new CheckBoxMenuItemAction(true, "Action.BackgroundSoundOnOff",
				this, ResourceFinder.Folder.APP);

	private CheckBoxMenuItemAction alternateGraphicsOnOffAction =
		new CheckBoxMenuItemAction(true, "Action.AlternateGraphicsOnOff",
				this, ResourceFinder.Folder.APP);

    /**
     * Counts BACKGROUND events since the last START_LEVEL and keeps counting while background
     * sound is off. After three background events the next clip is looked up with
     * beatToSoundKey(3).
     */
    private int backgroundSoundIndex = 0;
    private Logger logger = Logger.getLogger(getClass());

    private final KittenSounds sounds;
    /**
     * Every clip played from this window goes through this buffer, tagged "background<n>" or with
     * the event's name.
     */
    final private SoundClip.RingBuffer currentClips = new SoundClip.RingBuffer(5);
    final private Game model;

    private KittenMainCanvas worldCanvas;

    /**
     * Null until the constructor's switchLocale call and replaced on every later locale switch.
     */
    private UserGameActionInput[] userGameActionInputs;
    private NewGameSelectionDialog newGameSelectionDialog;


    public KittenMainWindow(ApplicationEnvironment applicationEnvironmentArg) throws IOException {
        super(applicationEnvironmentArg);
        // Sound and model are built from the application resources before the canvas, which
        // receives this window.
        logger.setLogLevel(4);

        sounds = new KittenSounds(getApplicationEnvironment().resources());

        model = new Game(getApplicationEnvironment().resources());
        worldCanvas = new KittenMainCanvas(this);
        JScrollPane scrollPane = new JScrollPane(worldCanvas);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        if (getApplicationEnvironment().isSilent()) {
            eventSoundOnOffAction.setOn(false);
            backgroundSoundOnOffAction.setOn(false);
        }
        // Must follow the creation of worldCanvas, because setUsingAlternateGraphics notifies the
        // canvas.
        setUsingAlternateGraphics(alternateGraphicsOnOffAction.isOn());
        setJMenuBar(createMenuBar());

        pack();
		// When the christmas parameter has any value, the first available locale is forced instead
		// of the current one.
		if(null != Kitten.getInstance().findParameter(ApplicationEnvironment.PARAM_KEY_CHRISTMAS).getValue()) {
			switchLocale(getMessages().getAvailableLocales()[0]);
		} else {
        	switchLocale(getMessages().getCurrentLocale());
		}

		// The window is its own key listener, so key presses reach keyPressed below.
		addKeyListener(this);

        // True means running, matching togglePause, which passes the negation of isRunning().
        pauseOrResumeRun(true);
    }

    
    @Override
	public void pedAbstractActionPerformed(PedAction action, ActionEvent e) {
    	// The superclass handles the inherited actions first. The two sound toggles need nothing
    	// here because their state is read each time an event arrives.
    	super.pedAbstractActionPerformed(action, e);
		if (action == dieAction) {
			die();
		} else if (action == pauseAction) {
			togglePause();
		} else if (action == eventSoundOnOffAction) {
    		// NOP
    	} else if (action == backgroundSoundOnOffAction) {
    		// NOP
    	} else if (action == alternateGraphicsOnOffAction) {
    		// Shadows the field of the same name but refers to the same action object.
    		CheckBoxMenuItemAction alternateGraphicsOnOffAction =
    				(CheckBoxMenuItemAction) action;
    		setUsingAlternateGraphics(
    				alternateGraphicsOnOffAction.isOn());
    	}
	}

   
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = createJMenuBar();

        JMenu fileMenu = createJMenu("Menu.File");
		createActionItem(fileMenu, startNewGameAction);
		createActionItem(fileMenu, exitGameAction);
        createActionItem(fileMenu, dieAction);
        fileMenu.addSeparator();
        fileMenu.add(createLocalesMenu());
        fileMenu.addSeparator();
        createActionItem(fileMenu, quitAction);
        menuBar.add(fileMenu);
        
        PedJMenu runMenu = createJMenu("Menu.Run");
		createActionItem(runMenu, alternateGraphicsOnOffAction);
		createActionItem(runMenu, eventSoundOnOffAction);
        createActionItem(runMenu, backgroundSoundOnOffAction);
		menuBar.add(runMenu);
        
        PedJMenu helpMenu = createJMenu("Menu.Help");
		createActionItem(helpMenu, helpAction);
		createActionItem(helpMenu, aboutAction);
		menuBar.add(helpMenu);

    	// Catching Throwable also covers Errors, which Swing's JMenuBar.setHelpMenu is known to
    	// throw.
    	try {
    		menuBar.setHelpMenu(helpMenu);
    	} catch(Throwable t) {
			// Ignored: the help menu is then just a normal menu
    	}
        
        return menuBar;
    }

    Game getModel() {
        return model;
    }


    /**
     * Created lazily; switchLocale resets it to null so the next use rebuilds it with texts for
     * the new locale.
     */
    private NewGameSelectionDialog getOrCreateNewGameSelectionDialog () {
        if (null == newGameSelectionDialog) {
            newGameSelectionDialog = new NewGameSelectionDialog(this);
        }
        return newGameSelectionDialog;
    }

    /**
     * Return a UserGameActionInput object with the given input data configured.
     */
    public UserGameActionInput findUserGameActionInput(int playerIdx, int playerAction) {
        // Searches the bindings built by the last switchLocale call.
        return UserGameActionInput.find(userGameActionInputs, playerIdx,
                playerAction);
    }



    //
    // Interaction with run querying service classes
    //

    @Override
    public boolean isRunning() {
        return isRunningRun();
    }

    @Override
    public FinishableThread createRunThread() {
        FinishableThread thread = new GameThread(this);
        // The thread gets a logger named after its own class rather than after this window.
        thread.setLogger(Logger.getLogger(thread.getClass()));
        return thread;
    }

    @Override
    public void pauseOrResume(boolean busy) {
    	pauseOrResumeRun(busy);
    }


    //
    // Toplevel Action request methods
    //

    public void togglePause() {
        // A running game pauses and a paused one resumes; the canvas is repainted afterwards in
        // either case.
        pauseOrResume(!isRunning());
        worldCanvas.repaint();
    }


    @Override
    public void startNewGame() {

        // Get dialog entries from the user
        boolean running = isRunning();
        // The running state is captured before pausing so that cancelling the dialog can restore
        // it.
        pauseOrResume(false);
        try { Thread.sleep(0); } catch (InterruptedException e) { /* NOP */ }
        NewGameSelectionDialog newGameSelectionDialog =
                getOrCreateNewGameSelectionDialog();
        // The dialog's outcome is read as soon as enterDialog returns.
        newGameSelectionDialog.enterDialog(model.getProperties());
        logger.debug("New game selection dialog "
                + (newGameSelectionDialog.wasAcceptedDialogChanges() ? "OK" : "Cancel"));

        // On acceptance the model is reinitialised from the edited properties and the run always
        // resumes, even after a read error, which is only logged. On cancel the earlier state
        // returns.
        if (newGameSelectionDialog.wasAcceptedDialogChanges()) {
            newGameSelectionDialog.readUIFieldsIntoProperties();
            try {
            	setModel(newGameSelectionDialog.getProperties());
            } catch (IOException ex) {
            	logger.error("Unable to read game data!", ex);
            }
            repaint();
            pauseOrResume(true);
        } else
            pauseOrResume(running);
    }

	private void setModel(GameProperties properties) throws IOException {
		// Passes true as the second argument, while exitGame passes false with the current
		// properties.
		model.initGame(properties, true);
	}


    @Override
    public void exitGame() {
        try {
        	// Reinitialises with the same properties but false as the second argument, which
        	// startNewGame sets to true.
        	model.initGame(model.getProperties(), false);
        } catch(IOException ex) {
        	logger.error("Unable to read game data!", ex);
        }
    }


    //
    // Action request methods
    //

    public void die() {
    	model.die();
    }


    private void repaintStep() {
    	worldCanvas.repaintStep();
    }


    //
    // Interaction with run querying service classes
    //

    @Override
    public void step() {
        // A full repaint requested by any event replaces the step repaint. A list holding only
        // BACKGROUND returns false, so repaintStep runs; a START_LEVEL already repainted the
        // canvas and returns true.
        if (!handleGameEvents(model.step())) {
            repaintStep();
        }
    }

    @Override
    public long getSleepDelay() {
        // A fixed delay, the same for every step.
        return Duration.GAME_STEP_DELAY;
    }


    //
    // Interaction with ApplicationMainWindow
    //

	@Override
	public void switchLocale(Locale loc) {
		// The superclass switches first, so getMessages() below already serves the new locale.
		super.switchLocale(loc);

		// Binds the arrow keys and numeric keypad 7, 9, 1 and 3 to direction masks for player 0;
		// each message key holds the key stroke text shown to the user.
		userGameActionInputs = 
			new UserGameActionInput[] {
				// Arrow keys
				new UserGameActionInput(getMessages(),
					"Game.Player0L.KeyStroke",
					KeyEvent.VK_LEFT, 0, DigitalJoystickDirection.MASK_LEFT),
				new UserGameActionInput(getMessages(),
					"Game.Player0R.KeyStroke",
					KeyEvent.VK_RIGHT, 0, DigitalJoystickDirection.MASK_RIGHT),
				new UserGameActionInput(getMessages(),
					"Game.Player0U.KeyStroke",
					KeyEvent.VK_UP, 0, DigitalJoystickDirection.MASK_UP),
				new UserGameActionInput(getMessages(),
					"Game.Player0D.KeyStroke",
					KeyEvent.VK_DOWN, 0, DigitalJoystickDirection.MASK_DOWN),
				// Numeric keypad diagonals
				new UserGameActionInput(getMessages(),
					"Game.Player0UL.KeyStroke",
					KeyEvent.VK_NUMPAD7, 0, DigitalJoystickDirection.MASK_UP_LEFT),
				new UserGameActionInput(getMessages(),
					"Game.Player0UR.KeyStroke",
					KeyEvent.VK_NUMPAD9, 0, DigitalJoystickDirection.MASK_UP_RIGHT),
				new UserGameActionInput(getMessages(),
					"Game.Player0DL.KeyStroke",
					KeyEvent.VK_NUMPAD1, 0, DigitalJoystickDirection.MASK_DOWN_LEFT),
				new UserGameActionInput(getMessages(),
					"Game.Player0DR.KeyStroke",
					KeyEvent.VK_NUMPAD3, 0, DigitalJoystickDirection.MASK_DOWN_RIGHT),

			}; // userGameActionInputs
        // Dropped so getOrCreateNewGameSelectionDialog rebuilds it with the new locale's texts.
        newGameSelectionDialog = null;
        repaint();
	}


    @Override
    public void keyPressed(KeyEvent e) {
        // This local shadows the field but holds the same Game.
        Game model = getModel();

        boolean handled = false;
        // The loop does not stop at the first match: each binding with the pressed key code sends
        // its action, and a single repaintStep follows. Pressing NUMPAD7 sends MASK_UP_LEFT for
        // player 0.
        for (UserGameActionInput input : userGameActionInputs) {
            if (e.getKeyCode() == input.keyCode) {
                handleGameEvents(model.suggestUserGameAction(
                        input.playerIdx, input.playerAction));
                handled = true;
            }
        }

        if (handled) {
        	repaintStep();
        }
    }


    //
    // Help related methods
    //

    @Override
    public void buildHelpDocument(TextDocumentBuilder documentBuilder) {
        // Sections are added in this order: introduction, menus, new-game properties, key inputs,
        // then screen content at heading levels 3 and 4.
        Messages messages = getMessages();
        documentBuilder.setTitle(messages.getString("HelpWindow.Title"));
        documentBuilder.setHeading("Help");
        documentBuilder.beginDocument();

        documentBuilder.addContentPart(2, "Help.Introduction");

        buildMenuDescriptions(documentBuilder, getJMenuBar());
        buildPropertyDescriptions(documentBuilder,
                getOrCreateNewGameSelectionDialog());
        buildInputDescriptions(documentBuilder, userGameActionInputs, false);

        documentBuilder.addContentPart(2, "Help.ScreenContent");

        buildPropertyDescriptions(documentBuilder, 3,
                "Help.ScreenContent.AboveLevel",
                new String[] {
                        "Game.Screen.Points",
                        "Game.Screen.Lifes",
                        "Game.Screen.Flowers",
                        "Game.Screen.Time"
                },
                false);
        buildPropertyDescriptions(documentBuilder, 3,
                "Help.ScreenContent.BelowLevel",
                new String[] {
                        "Game.Screen.Screen"
                },
                false);

        documentBuilder.addContentPart(3, "Help.ScreenContent.WithinLevel");
        // Each game field description contributes a level-4 part with its message text and image
        // resource.
        for (GameFieldDescription gameFieldDescription : GameFieldDescription.instances()) {
            documentBuilder.addContentPart(4, gameFieldDescription.messageKeyPrefix,
                    true,
                    messages.getText(gameFieldDescription.messageKeyPrefix),
                    gameFieldDescription.imageResourceName);
        }

        documentBuilder.endDocument();
    }


    @Override
    public void buildHtmlHelpResources() {
        try {
            // Builds the help document, scans its output for src="..." attributes and copies the
            // class path resource of each one to that relative file path. For src="a/b.png",
            // resource "/a/b.png" is copied to file a/b.png.
            GameFieldDescription.createImageFiles();
            // the other pictures of the help pages (the menus' icons) are copied from the resources
            TextDocumentBuilder buffer = new TextDocumentBuilder(getMessages());
            buildHelpDocument(buffer);
            Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(
                    buffer.result(getApplicationEnvironment().resources(), true));
            while (src.find()) {
                File file = new File(src.group(1));
                try (InputStream in = getClass().getResourceAsStream("/" + src.group(1))) {
                    // Existing files are never overwritten, and a source with no matching resource
                    // is skipped.
                    if (!file.exists() && null != in) {
                        file.getParentFile().mkdirs();
                        Files.copy(in, file.toPath());
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException ends the remaining copies and is only logged.
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    protected String getKeyboardActionDescriptionText(UserGameActionInput input) {
        // The text comes from the direction whose mask equals the binding's player action.
        return getMessages().getString(
                DigitalJoystickDirection.getDirection(input.playerAction).key);
    }


    //
    // Private service methods
    //

    /**
     * Handle several Events.
     */
    private boolean handleGameEvents(List<Game.Event> events) {
        // The results are combined with OR, so every event is still handled after one has asked
        // for a full repaint; a null list counts as no events.
        boolean repaintAll = false;
        if (null != events) {
            for (Game.Event event : events)
                repaintAll |= handleGameEvent(event);
        }

        return repaintAll;
    }

    /**
     * Handle one Event.
     */
    private boolean handleGameEvent(Game.Event event) {
        boolean repaintAll = false;

        // BACKGROUND events never play an event sound and never request a full repaint; every
        // other event reaches playSound, including the START events.
        if (event == Game.Event.BACKGROUND) {
        	if (backgroundSoundOnOffAction.isOn()) {
	            SoundClip backgroundClip =
	                    sounds.findSound(sounds.beatToSoundKey(backgroundSoundIndex));
		        currentClips.play(backgroundClip, "background" + backgroundSoundIndex);
        	}
            // The index advances even when background sound is off, so the beat stays aligned if
            // it is turned back on.
            ++backgroundSoundIndex;
        } else {
	        if (event == Game.Event.START_LEVEL) {
	            // Each level's background sequence starts again at beat 0.
	            backgroundSoundIndex = 0;
		        worldCanvas.repaint();
	            repaintAll = true;
	        } else if (event == Game.Event.START_GAME) {
	        	exitGameAction.setEnabled(true);
	            dieAction.setEnabled(true);
		        worldCanvas.repaint();
	            repaintAll = true;
	        } else if (event == Game.Event.START_TITLE) {
	        	exitGameAction.setEnabled(false);
	            dieAction.setEnabled(false);
		        worldCanvas.repaint();
	            repaintAll = true;
	        }

	        playSound(event);
        }

        return repaintAll;
    }


    private void playSound(Game.Event event) {
		if (eventSoundOnOffAction.isOn()) {
			// With no level loaded, the sound is chosen as if the level's vertical position were
			// 0.
			int levelY = 0;
			if (null != model.getLevel()) {
				levelY = model.getLevel().getPosition().getY();
			}
			SoundClip eventClip =
                sounds.findSound(new KittenSounds.SoundKey(event, levelY));
			logger.debug("findSound " + event + " " + levelY);
			currentClips.play(eventClip, event.toString());
		}
    }



    /**
     * The menu toggle itself holds the state; no separate field is kept.
     */
    public boolean isUsingAlternateGraphics() {
        return alternateGraphicsOnOffAction.isOn();
    }


    private void setUsingAlternateGraphics(boolean usingAlternatePrimaryGraphics) {
        // The toggle is set first so the canvas reads the new value when notified; the menu
        // handler sets it to the value it already has.
        alternateGraphicsOnOffAction.setOn(usingAlternatePrimaryGraphics);
        worldCanvas.onUsingAlternateGraphicsChange();
    }


}

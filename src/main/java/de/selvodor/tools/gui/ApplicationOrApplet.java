/*
 * Base for programs that run either as a standalone application or as an applet, with one static
 * instance and a list of named start parameters. An application calls applicationPreCreate before
 * constructing the window and applicationPostCreate afterwards, which parses key=value arguments
 * and then runs init and start. An applet instead reads its values from the applet parameters
 * inside init. init applies colors and label text from the parameters and creates the frame; start
 * may then write HTML help or resources and exit, or else show the frame unless silent. stop hides
 * the frame, and destroy disposes it and clears the static instance.
 */
package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.ApplicationParameter;
import de.selvodor.tools.CollectionUtil;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.TextDocumentType;
import de.selvodor.tools.log.Logger;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A base class for my applications and applets.
 * <p/>
 * Implements some standard starter methods and handles the start parameters.
 */
public abstract class ApplicationOrApplet extends Applet implements ApplicationEnvironment {

	private static final long serialVersionUID = 1L;
	/**
	 * Set in init and cleared in destroy, so it is null before init and after destroy.
	 */
	private static ApplicationOrApplet instance = null;
	/**
	 * Only applicationPreCreate sets this, so it must run before init for init to skip the applet
	 * parameters and for exit to end the JVM.
	 */
	private static boolean isApplication = false;

	/**
	 * A static method to retrieve the window environment.
	 * (during runtime, only a single application/applet will exist) 
	 * @return the one and only ApplicationOrApplet
	 */
	public static ApplicationOrApplet getInstance() {
		return instance;
	}
	
	public static boolean isApplication() {
		return isApplication;
	}
		
	private Messages messages;
	// my file access...
	private ResourceFinder resources;
	// my application window
	private Frame frame = null;
	// parameters
	private ApplicationParameter paramLabel = new ApplicationParameter(
			"label", "Default label", "Label string to be displayed");
	private ApplicationParameter paramBG = new ApplicationParameter(
			"background", "C0C0C0",
			"Label background color, format \"rrggbb\" in hex notation");
	private ApplicationParameter paramFG = new ApplicationParameter(
			"foreground", "000000",
			"Label foreground color, format \"rrggbb\" in hex notation");
	private ApplicationParameter paramLanguage = new ApplicationParameter(
			"language", "",
			"Currently most of my apps support \"de_DE\" or \"en_US\"");
	private ApplicationParameter paramSilent = new ApplicationParameter(
			"silent", "no",
			"If not \"no\", will start without opening a visible window - used for testing purposes");
	private ApplicationParameter paramHtmlHelp = new ApplicationParameter(
			"htmlhelp", "",
			"If not empty, will write help web page to this path (use \".\" for current directory)");
	private ApplicationParameter paramResource = new ApplicationParameter(
			"resources", "no",
			"If not \"no\", will create some resource files");
	private ApplicationParameter paramDebug = new ApplicationParameter(
			"debug", null,
			"If set, will enable game specific testing views");
	private ApplicationParameter paramChristmas = new ApplicationParameter(
			"christmas", null,
			"if set, defines that this is a christmas edition");
	// parameter display part
	private java.awt.Label label = new Label();
	/**
	 * Searched by findParameter, getParameterInfo and init; the constructor registers seven
	 * entries and subclasses add more through addParameter.
	 */
	private ArrayList<ApplicationParameter> params = new ArrayList<ApplicationParameter>();

	public ApplicationOrApplet() {
		this.params.add(paramLabel);
		this.params.add(paramBG);
		this.params.add(paramFG);
		this.params.add(paramLanguage);
		this.params.add(paramSilent);
		this.params.add(paramHtmlHelp);
		this.params.add(paramResource);
	}

	@Override
	public Messages messages() {
		// Built on first use by the subclass factory and then cached.
		if (null == this.messages) {
			this.messages = createMessages();
		}
		return this.messages;
	}

	protected abstract Messages createMessages();

	@Override
	public ResourceFinder resources() {
		if (null == this.resources) {
			// Built lazily from getPathToResources, which is null unless a subclass overrides it.
			this.resources = new ResourceFinder(getPathToResources());
		}
		return this.resources;
	}

	/**
	 * @return the local path within the directories (!) to the resources. null if no resources are used.
	 */
	protected String getPathToResources() {
		return null;
	}

	@Override
	public boolean isExitable() {
		return isApplication;
	}
	
	public Frame getFrame() {
		return this.frame;
	}
	
	protected Frame createFrame() {
		return null;
	}
	
	protected boolean isFrameToDeleteOnStop() {
		return false;
	}
	
	public static void applicationPreCreate() {
		isApplication = true;
	}
	
	/**
	 * Arguments are parsed before init, so evaluateParameters and createFrame see the command-line
	 * values and start acts on them; a null window is ignored.
	 */
	protected static void applicationPostCreate(ApplicationOrApplet window, String[] args) {
		if (null != window) {
			window.parseCommandLineParameters(args);
			window.init();
			window.start();
		}
	}
	
	public static void exit() {
		if (ApplicationOrApplet.isApplication()) {
			// For an applet this does nothing and its host keeps running.
			System.exit(0);
		}
	}

	public List<ApplicationParameter> getParameters() {
		return this.params;
	}
	protected void addParameter(ApplicationParameter parameter) {
		this.params.add(parameter);
	}
	protected ApplicationParameter getParamChristmas() { return this.paramChristmas; }
	protected ApplicationParameter getParamDebug() { return this.paramDebug; }

	@Override
	public ApplicationParameter findParameter(String key) {
		// Linear search on the exact, case-sensitive key; the first match wins, and a key that is
		// null or unknown yields null.
		List<ApplicationParameter> params = getParameters();
		ApplicationParameter result = null;
		for (ApplicationParameter param : params)
			if (param.key.equals(key)) {
				result = param;
				break;
			}
		return result;
	}
	
	/**
	 * Will change the window to the new parameter values.
	 */
	protected void evaluateParameters() {
		// Colors are six hex digits, so "C0C0C0" becomes 0xC0C0C0; a value Color.decode cannot
		// parse throws NumberFormatException, which the catch below does not cover.
		Color bg = Color.decode("0x" + paramBG.getValue());
		Color fg = Color.decode("0x" + paramFG.getValue());
		this.label.setText(paramLabel.getValue());
		try {
			this.label.setBackground(bg);
			this.label.setForeground(fg);
			setBackground(bg);
			setForeground(fg);
		} catch (java.lang.IllegalAccessError ex) {
			Logger.getLogger(getClass()).info(ex + "Ah, using an old browser, eh? Ok, I'm ignoring the color settings of the small applet frame...");
		}
	}

	@Override
	public String[][] getParameterInfo() {
		// One row per registered parameter, in registration order, in the form the applet API uses
		// for parameter descriptions.
		String result[][] = new String[params.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = params.get(i).toParameterInfo();
		}
		return result;
	}

	protected void parseCommandLineParameters(String[] args) {
		for (String each : args) {
			// Only arguments with exactly one '=' count: "language=de_DE" sets language, while
			// "a=b=c" splits into three parts and "debug" or "debug=" into one, so these are
			// ignored, as are unknown keys.
			String[] parts = each.split("=");
			if (2 == parts.length) {
				ApplicationParameter param = findParameter(parts[0]);
				if (null != param)
					param.setValue(parts[1]);
			}
		}
	}

	@Override
	public String getAppletInfo() {
		String s;
		Messages messages = messages();
		// Falls back to the default applet info when the factory returns null; an empty
		// description adds no line.
		if (null != messages) {
			final String appDesc = messages.getApplicationDescription();
			s = messages.getApplicationName(Messages.I18NedOrNot.I18N) + " "
					+ messages.getApplicationVersion() + "\n"
					+ (CollectionUtil.isNullOrEmpty(appDesc) 
							? "" 
							: (appDesc + "\n"))
					+ messages.getApplicationCopyrightMessage();
		} else {
			s = super.getAppletInfo();
		}
		return s;
	}

	@Override
	public void init() {
		// Set first, so getInstance returns this object for the rest of init.
		ApplicationOrApplet.instance = this;
		//
		setBackground(Color.lightGray);
		setForeground(Color.black);
		this.label.setText("label");
		//
		setLayout(new BorderLayout()); 
		add(this.label, BorderLayout.NORTH);
		//
		List<ApplicationParameter> params = getParameters();
		// Applet parameters are read only when not started as an application, so values parsed
		// from the command line are not overwritten.
		if (! isApplication) {
			try {
				for (ApplicationParameter param: params) {
					if (null != param.key)
						param.setValue( getParameter(param.key) );
				}
			} catch (NullPointerException ex) {
				// Without an applet stub getParameter fails with NullPointerException; catching it
				// ends the loop early, so later parameters keep their earlier values.
				Logger.getRootLogger().info("Seems like I have been started as neither applet nor application. I give up reading applet parameters. ");
			}
		}
		evaluateParameters(); 
		//
		System.out.println("=====================================================================\n" 
				+ getAppletInfo() 
				+ "\n[Started at: " + new Date() + "]\n"
				+ "=====================================================================");

		// The frame is created after the parameters are evaluated; start creates it again only if
		// this returned null.
		this.frame = createFrame();
	}

	@Override
	public boolean isSilent() {
		// Silent when the silent value differs from "no", ignoring case, or when HTML help or
		// resource creation is requested; start shows the frame only when not silent.
		return ! paramSilent.defaultValue.equalsIgnoreCase(paramSilent.getValue())
				|| isHtmlHelp()
				|| isCreatingResources();
	}
	
	private boolean isHtmlHelp() {
		return ! paramHtmlHelp.defaultValue.equalsIgnoreCase(paramHtmlHelp.getValue());
	}
	
	private boolean isCreatingResources() {
		return ! paramResource.defaultValue.equalsIgnoreCase(paramResource.getValue());
	}

	@Override
	public void start() {
		super.start();
		// Covers a createFrame that returned null during init and a frame discarded by stop.
		if (null == this.frame) {
			this.frame = createFrame();
		}
		if (null != this.frame) {
			// Help and resource generation need an ApplicationMainWindow frame; any other frame
			// goes straight to the visibility check.
			if (this.frame instanceof ApplicationMainWindow) {
				ApplicationMainWindow amw = (ApplicationMainWindow) this.frame;
				boolean stop = false;
				if (isHtmlHelp()) {
					String filepath = paramHtmlHelp.getValue();
					Logger.getRootLogger().debug("Building HTML help files to " + filepath);
					try {
						// A failed write is logged and still counts as done, so the program exits
						// anyway.
						amw.buildHtmlHelp(TextDocumentType.HTML5, false, filepath, null);
					} catch (IOException ex) {
						Logger.getRootLogger().error("Unable to build HTML help file", ex);
					}
					stop = true;
				}
				if (isCreatingResources()) {
					Logger.getRootLogger().info("Building HTML help resources");
					amw.buildHtmlHelpResources();
					stop = true;
				}
				// Both tasks may run in one start; exit ends the process only for applications, so
				// an applet continues to the visibility check.
				if (stop) {
					ApplicationOrApplet.exit();
				}
			}
			if (! isSilent()) {
				this.frame.setVisible(true);
			}
		}
	}

	@Override
	public void stop() {
		if (null != this.frame) {
			this.frame.setVisible(false);
			// When a subclass opts in, the next start gets a fresh frame from createFrame.
			if (isFrameToDeleteOnStop()) {
				this.frame.dispose();
				this.frame = null;
			}
		}
		super.stop();
	}

	@Override
	public void destroy() {
		if (null != this.frame) {
			this.frame.dispose();
			this.frame = null;
		}
		// Cleared so getInstance no longer returns a destroyed window.
		instance = null;
		super.destroy();
	}

}

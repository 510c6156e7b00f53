/*
 * Renders the game in a Swing panel through an Atari8bitScreen, drawing either the title screen or
 * the level screen depending on the game state. paintComponent picks the classic or modern font
 * and fits the largest whole-number magnification to the panel size. It rebuilds every cached
 * symbol representation when that magnification changes, then centers the scaled screen with a
 * border before dispatching to the painter for the current state. The screen's stretch, color map
 * and font are shared mutable state, so each painter sets them before drawing text or symbols.
 * repaintStep asks Swing to redraw only the regions that change between game steps.
 */
package de.selvodor.kitten.gui;

import de.selvodor.kitten.logic.Characters;
import de.selvodor.kitten.logic.Duration;
import de.selvodor.kitten.logic.Game;
import de.selvodor.kitten.logic.HTSLogo;
import de.selvodor.kitten.logic.Level;
import de.selvodor.kitten.logic.LevelInfo;
import de.selvodor.kitten.logic.TomcatState;
import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.MathUtil;
import de.selvodor.tools.PlayfieldPosition;
import de.selvodor.tools.log.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Main canvas of the application; used to render the game's screen.
 * 
 */
public class KittenMainCanvas extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Two status rows (points at row 0, flowers and time at row 1) sit above the playfield, so
	 * every playfield row y is drawn at screen row y + 2.
	 */
	private static final int ROWS_OFFSET = 2;
	
	private final Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Color maps are static and shared, and several symbol kinds below reuse the same map object.
	 */
	static final ColorMap orangeColorMap = ColorMap.create(Color.orange, "orange");
	static final ColorMap redColorMap = ColorMap.create(Color.red, "red");
	static final ColorMap greenColorMap = ColorMap.create(Color.green, "green");
	static final ColorMap whiteColorMap = ColorMap.create(Color.white, "white");
	static final ColorMap titleColorMap = ColorMap.create(Color.red.brighter(), "bright red");
	
	/**
	 * Three-color variants used where text or hearts need explicit colors besides the foreground.
	 */
	static final ColorMap gameOverColorMap = ColorMap.create(Color.black, Color.black, Color.green, "game over");
	static final ColorMap successHeartsColorMap = ColorMap.create(Color.black, Color.black, Color.red, "success");

	static final ColorMap tomcatColorMap = whiteColorMap;
	static final ColorMap catColorMap = orangeColorMap;
	static final ColorMap blockColorMap = orangeColorMap;

	/**
	 * The whole array goes to every draw4ColCharAt call for the level title, in this fixed order.
	 */
	private final ColorMap[] fourColCharColorMaps = new ColorMap[] { redColorMap, whiteColorMap, greenColorMap, orangeColorMap };
	
	/**
	 * Filled by recreateSymbolImages and looked up once per playfield cell. A symbol missing from
	 * the map would give a null representation.
	 */
	private final HashMap<Level.Symbol, CharRepresentation> paintChars = new HashMap<Level.Symbol, CharRepresentation>();

	/**
	 * The representations below are not keyed by symbol. The painters pick them from tomcat state,
	 * animation or game state.
	 */
	private CharRepresentation springLoadedRep;
	
	private CharRepresentation tomcatMeowRep;

	private CharRepresentation tomcatLooksLeftRep;

	private CharRepresentation tomcatLooksRightRep;

	private CharRepresentation tomcatDownLeftRep, tomcatDownRightRep;

	private CharRepresentation tomcatUpLeftRep, tomcatUpRightRep;

	private CharRepresentation microflicro1, microflicro2;

	private CharRepresentation heart;
	
	private final KittenMainWindow parent;

	private final TrueTypeMonospaceFont classicFont = new TrueTypeMonospaceFont();
	private final TrueTypeMonospaceFont modernFont;
	private final Atari8bitScreen screen = new Atari8bitScreen(Atari8bitScreen.DEFAULT_BORDER,true);
	/**
	 * Set once in the constructor to the unscaled (stretch 1) screen size. Preferred and minimum
	 * size return this same object.
	 */
	private Dimension minimumSize = new Dimension();

	/**
	 * Global stretch is used to scale the whole screen.
	 */
	private int globalStretch = 2;

	private HTSLogo htslogo;

	private Color[] RANDOM_COLORS = new Color[] { Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.lightGray, Color.green, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow };

	public int getMagnification() {
		return globalStretch;
	}

	/**
	 * Representations bake in globalStretch when they are created, so every one must be rebuilt
	 * after the value changes.
	 */
	public void setMagnification(int newStretch) {
		this.globalStretch = newStretch;
		recreateSymbolImages();
	}

	public void onUsingAlternateGraphicsChange() {
		recreateSymbolImages();
	}

	private TrueTypeMonospaceFont getCurrentFont() {
		return parent.isUsingAlternateGraphics() ? modernFont : classicFont;
	}

	/**
	 * Synchronized like drawSymbol, so a paint cannot draw symbols while the fields and map are
	 * being replaced.
	 */
	private synchronized void recreateSymbolImages() {
		paintChars.put(Level.Symbol.BLANK, createSymbolRep(' ', redColorMap, 2, 1));
		paintChars.put(Level.Symbol.WALL, createSymbolRep(Characters.WALL, redColorMap, 2, 1));
		paintChars.put(Level.Symbol.BLOCK, createSymbolRep(Characters.BLOCK, blockColorMap, 2, 1));
		paintChars.put(Level.Symbol.HURDLE, createSymbolRep(Characters.HURDLE, orangeColorMap, 2, 1));
		paintChars.put(Level.Symbol.SPRING, createSymbolRep(Characters.SPRING, redColorMap, 2, 1));
		paintChars.put(Level.Symbol.FLOWER, createSymbolRep(Characters.FLOWER, greenColorMap, 2, 1));
		paintChars.put(Level.Symbol.TOMCAT, createSymbolRep(Characters.CAT_IDLE, tomcatColorMap, 2, 1));
		paintChars.put(Level.Symbol.CAT, createSymbolRep(Characters.CAT_IDLE, catColorMap, 2, 1));

		springLoadedRep = createSymbolRep(Characters.SPRING_LOADED, redColorMap, 2, 1);

		tomcatMeowRep = createSymbolRep(Characters.CAT_MEAOW, tomcatColorMap, 2, 1);

		tomcatLooksLeftRep = createSymbolRep(Characters.CAT_LOOKS_LEFT, tomcatColorMap, 2, 1);
		tomcatLooksRightRep = createSymbolRep(Characters.CAT_LOOKS_RIGHT, tomcatColorMap, 2, 1);

		tomcatDownLeftRep = createSymbolRep(Characters.CAT_DOWN_LEFT, tomcatColorMap, 2, 1);
		tomcatDownRightRep = createSymbolRep(Characters.CAT_DOWN_RIGHT, tomcatColorMap, 2, 1);
		tomcatUpLeftRep = createSymbolRep(Characters.CAT_UP_LEFT, tomcatColorMap, 2, 1);
		tomcatUpRightRep = createSymbolRep(Characters.CAT_UP_RIGHT, tomcatColorMap, 2, 1);

		microflicro1 = createSymbolRep(Characters.MICROFLICRO1, greenColorMap, 2, 1);
		microflicro2 = createSymbolRep(Characters.MICROFLICRO2, greenColorMap, 2, 1);

		heart = createSymbolRep(Characters.HEART, successHeartsColorMap, 2, 1);

		// Drops renderings the screen cached from the old representations, which no longer match
		// the new stretch or font.
		this.screen.cleanSymbolCache();
	}

	public KittenMainCanvas(KittenMainWindow parent) {
		this.parent = parent;
		this.setBackground(Color.black);
		
		minimumSize.setSize(screen.getDimension(1, false));

		// Assigned before recreateSymbolImages runs, because getCurrentFont may already return
		// modernFont there.
		modernFont = KittenFontsInitializer.initFonts(classicFont);
		this.screen.setColorMap(ColorMap.create(Color.green, Color.blue, Color.white, "test"));
		this.screen.setFont(classicFont);

		recreateSymbolImages();
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return minimumSize;
	}

	/**
	 * x is measured in character columns. For example, "SCREEN 3" (8 chars) on width 20 gives x =
	 * 6.0, and an 11-char string gives 4.5, a half-column offset.
	 */
	protected void drawCenteredString(Graphics g, String s, int width, double y) {
		double x = (width - s.length()) / 2.0;
		screen.drawStringAt(g, s, x, y);
	}


	/**
	 * Byte i of the title is drawn in column i of row y.
	 */
	private void drawTextLine4Col(Graphics g, byte[] s, int y) {
		for (int i = 0; i < s.length; i++) {
			screen.draw4ColCharAt(g, s[i], fourColCharColorMaps, i, y);
		}
	}

	private void paintTitleScreen(Graphics g, Game game) {
		
		try {
			// background for Kitten
			g.setColor(Color.blue.darker().darker());
			// A dark blue band 320 by 40 unscaled pixels, starting 120 pixels down, drawn behind
			// the big title text.
			g.fillRect(screen.getBorder().left, 120 * globalStretch + screen.getBorder().top, 320 * globalStretch, 40 * globalStretch);
	
			// Title Kitten
			screen.setStretch(4 * globalStretch);
			screen.setColorMap(titleColorMap);
			screen.drawStringAt(g, "Kitten", 2.0, .75);
	
			// switch font/mode for tile cats
			screen.setStretch(0 , 2*globalStretch );
			screen.setStretch(1, 1 * globalStretch);
			
			// various cats around title
			TitleCat[] cats = new TitleCat[] 
			       { new TitleCat(paintChars.get(Level.Symbol.TOMCAT), 9, 12),
					new TitleCat(tomcatLooksLeftRep, 12, 10), 
					new TitleCat(tomcatLooksRightRep, 6, 10),
					new TitleCat(tomcatUpLeftRep, 15, 13), 
					new TitleCat(tomcatDownLeftRep, 16, 9), 
					new TitleCat(tomcatUpRightRep, 3, 12),
					new TitleCat(tomcatDownRightRep, 2, 8) 
				};
			// Number of whole animation periods spent in the current game state, shared by all
			// title cats.
			long steps = game.getStepsElapsedInGameState()/Duration.ANIMATION.steps;
			for (int i = 0; i < cats.length; i++) {
				TitleCat cat = cats[i];
				CharRepresentation rep = cat.rep;
				// Only the first cat, the plain tomcat, switches to the meow image while the game
				// is in meow.
				if (0 == i) {
					if (null != game && game.isInMeow() ) {
						rep = tomcatMeowRep;
					}
				}
				
				drawSymbol(g, animate(rep, steps), cat.x, cat.y);
			}
	
			screen.setStretch(1 * globalStretch);
	
			screen.setColorMap(whiteColorMap);
	
			String copyRightText = parent.getMessages().getText("Game.Title.Copyright", "by Example Games Studio");
			String copyRightTextDedicated = parent.getMessages().getText("Game.Title.Dedication", "dedicated to our two cats");
	
			drawCenteredString(g, copyRightText, Atari8bitScreen.COLUMNS, 16);
			drawCenteredString(g, copyRightTextDedicated, Atari8bitScreen.COLUMNS, 18);
	
			// logo
			drawHtsLogo(g, globalStretch);
	
			// The tree is drawn only when the christmas parameter has a non-null value.
			if (null != parent.getApplicationEnvironment().findParameter(ApplicationEnvironment.PARAM_KEY_CHRISTMAS).getValue()) {
				drawChristmasTree(g);
			}
		} catch (NullPointerException npe) {
			logger.warn("Not fully initialized?", npe);
		}
	}

	/**
	 * The y argument is the bottom of the light: a 2x2 yellow tip at y-8 above a 2x6 red body.
	 * Coordinates are raw pixels, neither scaled nor shifted by the border.
	 */
	protected void drawChristmasLight(Graphics g, int x, int y) {
		g.setColor(Color.yellow);
		g.fillRect(x, y - 8, 2, 2);
		g.setColor(Color.red);
		g.fillRect(x, y - 6, 2, 6);
	}

	protected void drawChristmasTree(Graphics g) {

		// Three stacked tiers outlined clockwise from the apex at (50,0) and closed back on it.
		// Drawn in raw top-left pixels regardless of stretch.
		Polygon p = new Polygon();
		p.addPoint(50, 0);
		p.addPoint(30, 20);
		p.addPoint(40, 21);
		p.addPoint(20, 40);
		p.addPoint(40, 41);
		p.addPoint(10, 60);
		p.addPoint(30, 63);
		p.addPoint(70, 63);
		p.addPoint(90, 60);
		p.addPoint(60, 41);
		p.addPoint(80, 40);
		p.addPoint(60, 21);
		p.addPoint(70, 20);
		p.addPoint(50, 0);
		g.setColor(Color.green.darker());
		g.fillPolygon(p);
		// trunk
		g.setColor(Color.getColor(null, 0x808000));
		// The trunk spans x 45..55 and y 61..81, so its top is hidden under the polygon's base at
		// y 63.
		g.fillRect(45, 61, 10, 20);

		drawChristmasLight(g, 35, 18);
		drawChristmasLight(g, 73, 35);
		drawChristmasLight(g, 47, 55);
	}

	private Color getRandomColor() {
		// Index comes from MathUtil.random bounded by the palette length.
		return RANDOM_COLORS[MathUtil.random(RANDOM_COLORS.length)];
	}

	/**
	 * The logo is loaded once and kept. If loading throws, htslogo stays null, the get call below
	 * throws, the title painter's handler catches it, and the next paint retries the load.
	 */
	private void drawHtsLogo(Graphics g, int stretch) {
		if (null == htslogo) {
			try {
				htslogo = new HTSLogo(parent.getApplicationEnvironment().resources());
			} catch (IOException e) {
				logger.warn("", e);
			}
		}

		// Unscaled x where the logo starts; each bit's position is then shifted 12 pixels right
		// and multiplied by stretch.
		int logoX = screen.getDimension(1, false).width - HTSLogo.XSIZE;
		for (int y = 0; y < HTSLogo.YSIZE; y++) {
			for (int x = 0; x < HTSLogo.XSIZE; x++) {
				// When MathUtil.random(300) returns 0, the Graphics color switches to a random
				// palette color, so highlights differ between paints.
				if (0 == MathUtil.random(300)) {
					//highlight
					g.setColor(getRandomColor());
				}
				if (htslogo.get(x, y)) {
					screen.drawPixel(g, (logoX + x + 12) * stretch, y * stretch, stretch, stretch);
				}
			}
		}
	}

	/**
	 * Draws all 256 codes as a 16x16 grid: column ch % 16, row ch / 16, so code 65 lands at column
	 * 1, row 4.
	 */
	public void paintFont(Graphics g) {
		for (int ch = 0; ch < 256; ch++) {
			screen.drawCharAt(g, (char) ch, ch % 16, ch / 16);
		}
	}

	/**
	 * Uses the font and globalStretch current at call time, so a representation goes stale after
	 * either changes until recreateSymbolImages runs.
	 */
	private CharRepresentation createSymbolRep(char ch, ColorMap colorMap, int stretchX, int stretchY) {
		return new CharRepresentation(ch, getCurrentFont(), colorMap, 2 * globalStretch, 1 * globalStretch);
	}

	/**
	 * Builds a new representation from the tomcat state's character on every call unless the game
	 * is in meow.
	 */
	private CharRepresentation getTomcatChar(Game game) {
		CharRepresentation tomcatCharacter = null;
		char tomcatChar = game.getTomcatState().character;

		if (game.isInMeow()) {
			tomcatCharacter = this.tomcatMeowRep;
		} else {
			tomcatCharacter = createSymbolRep(tomcatChar, tomcatColorMap, 2, 1);
		}

		return tomcatCharacter;
	}

	/**
	 * One flag per playfield row. All active rows are drawn at the same fractional column, and
	 * loop state 0 selects the first frame, any other value the second.
	 */
	private void drawMicroflicros(Graphics g, Game game, Level level) {
		boolean[] mf = level.getMicroflicros();
		double mfx = game.getMicroflicrosXPosition();
		CharRepresentation rep = (game.getMicroflicrosLoopState() == 0) ? microflicro1 : microflicro2;
		for (int y = 0; y < mf.length; y++) {
			if (mf[y]) {
				drawSymbol(g, rep, mfx, ROWS_OFFSET + y);
			}
		}
	}

	private void paintLevelScreen(Graphics g, Game game) {
		Level level = game.getLevel();

		screen.setStretch(0, 2 * globalStretch);
		screen.setStretch(1, 1 * globalStretch);

		drawMicroflicros(g, game, level);
		String pointsText = parent.getMessages().getText("Game.Screen.Points.Text", "POINTS");
		String flowersText = parent.getMessages().getText("Game.Screen.Flowers.Text", "FLOWERS");
		String timeText = parent.getMessages().getText("Game.Screen.Time.Text", "TIME");

		screen.setColorMap(redColorMap);
		screen.drawStringAt(g, pointsText, 0.0, 0.0);
		screen.setColorMap(greenColorMap);
		screen.drawStringAt(g, flowersText, 0.0, 1.0);

		// lives
		CharRepresentation tomcatChar = paintChars.get(Level.Symbol.TOMCAT);
		// Starts at 1, so the life in play is not shown. With 3 lives, icons go at columns 19 and
		// 18.
		for (int lives = 1; lives < game.getLives(); lives++) {
			drawSymbol(g, tomcatChar, 20 - lives, 0);
		}

		screen.setColorMap(orangeColorMap);
		// Right-aligns the label to end at column 16; for example "TIME" starts at column 12, and
		// the value follows at column 17.
		screen.drawStringAt(g, timeText, 16 - timeText.length(), 1.0);

		screen.setColorMap(redColorMap);
		screen.drawStringAt(g, "" + game.getRemainingLevelTime(), 17.0, 1.0);

		// Each value starts one column after its label's text.
		screen.drawStringAt(g, "" + game.getPoints(), pointsText.length() + 1, 0.0);
		screen.drawStringAt(g, "" + level.getRemainingFlowers(), flowersText.length() + 1, 1.0);

		screen.setColorMap(redColorMap);
		String screenText = parent.getMessages().getText("Game.Screen.Screen.Text", "SCREEN");
		// The level index is zero-based, so the first level shows as 1.
		drawCenteredString(g, screenText + " " + (game.getLevelIndex() + 1), 20, 22);

		screen.setColorMap(whiteColorMap);
		// The title line goes at screen row 23, below the 21-row area the status rows and
		// playfield offset lead to.
		drawTextLine4Col(g, level.getTitle(), 21 + ROWS_OFFSET);

		PlayfieldPosition pos = level.getPosition();
		TomcatState tomcatState = game.getTomcatState();

		for (int y = 0; y < LevelInfo.SIZE.getHeight(); y++) {
			for (int x = 0; x < LevelInfo.SIZE.getWidth(); x++) {
				Level.Symbol currentSymbol = level.getAt(x, y);
				CharRepresentation symbolRep = paintChars.get(currentSymbol);

				// Only the spring under the tomcat shows as loaded, and only in the SPRING_LEFT0
				// or SPRING_RIGHT0 state.
				if (currentSymbol == Level.Symbol.SPRING) {
					if (y == pos.getY() && x == pos.getX()) {
						if (tomcatState == TomcatState.SPRING_LEFT0 || tomcatState == TomcatState.SPRING_RIGHT0) {
							symbolRep = springLoadedRep;
						}
					}
				}

				drawSymbol(g, animate(symbolRep, game.getStepsElapsedInLevel()/Duration.ANIMATION.steps), x, ROWS_OFFSET + y);
			}
		}
		
		// The tomcat is drawn after the playfield, so it covers the cell beneath it.
		CharRepresentation tomcatCharRep = animate(getTomcatChar(game), game.getStepsElapsedInTomcatState()/Duration.ANIMATION.steps);
		double dx = 0d;
		double dy = 0d;
		// With alternate graphics the tomcat slides from its last position toward its current one
		// over smoothSteps steps.
		if (parent.isUsingAlternateGraphics()) {
			PlayfieldPosition lastPosition = level.getLastPosition();
		    long smoothSteps = game.getTomcatState().getSmoothSteps();
			
			// revert-and-count-down (inverse) to have values good for interpolation
			long remainingSteps = ((smoothSteps-1) - game.getStepsElapsedInTomcatState());
			// For example, with smoothSteps 4, elapsed 0 gives 3 and an offset of 3/4 of the move;
			// elapsed 3 or more clamps to 0, so the tomcat sits on its cell.
			double boundedRemainingSteps = MathUtil.bound(remainingSteps, 0L, smoothSteps-1);
			dx = (lastPosition.getX() - pos.getX())*boundedRemainingSteps/smoothSteps;
			dy = (lastPosition.getY() - pos.getY())*boundedRemainingSteps/smoothSteps;
		}
		drawSymbol(g, tomcatCharRep, pos.getX()+dx, ROWS_OFFSET + pos.getY()+dy);

		// extras
		if (tomcatState == TomcatState.SUCCEEDED) {
			screen.setColorMap(successHeartsColorMap);
			// draw two hearts above Tomcat
			drawSymbol(g, heart, pos.getX(), ROWS_OFFSET + pos.getY() - 1);
			drawSymbol(g, heart, pos.getX() + 1, ROWS_OFFSET + pos.getY() - 1);
		}

		if (game.getState() == Game.State.GAME_OVER) {
			// TODO: i18n
			screen.setColorMap(gameOverColorMap);
			// Three 11-character rows centered at column 4.5 of a 20-column width around the
			// banner text.
			drawCenteredString(g, "           ", 20, 10);
			drawCenteredString(g, " GAME OVER ", 20, 11);
			drawCenteredString(g, "           ", 20, 12);
		}
	}

	/**
	 * In classic mode the given representation is returned as is. In alternate mode a new one is
	 * always built, with the frame chosen as step modulo the sequence length; for example length 4
	 * and step 6 give frame 2.
	 */
	private CharRepresentation animate(CharRepresentation rep, long step) { 
		CharRepresentation result = rep;
		if (parent.isUsingAlternateGraphics()) {
			char newChar = rep.ch;
			char[] sequence = getAnimationSequence(rep.ch);
			if (null != sequence) {
				int idx = (int) MathUtil.modulo(step, sequence.length);
				newChar = sequence[idx];
			}
			
			result = new CharRepresentation(newChar, rep.font, rep.colorMap, rep.stretch[0], rep.stretch[1]);
		}
		return result;
	}
	
	/**
	 * Only the three characters below have frame sequences. Every other character gets null and
	 * keeps its own glyph.
	 */
	private char[] getAnimationSequence(char ch) {
		char[] result = null;
		switch (ch) {
		case Characters.CAT_LOOKS_LEFT:
			result = Characters.CAT_LOOKS_LEFT_SEQUENCE;
			break;
		case Characters.CAT_IDLE:
			result = Characters.CAT_IDLE_SEQUENCE;
			break;
		case Characters.CAT_LOOKS_RIGHT:
			result = Characters.CAT_LOOKS_RIGHT_SEQUENCE;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Synchronized with recreateSymbolImages. The screen both draws the representation and caches
	 * its rendering.
	 */
	private synchronized void drawSymbol(Graphics g, CharRepresentation rep, double x, double y) {
		screen.drawAndCacheCharAt(g, rep, x, y);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (parent.isUsingAlternateGraphics()) {
			this.screen.setFont(modernFont);
		} else {
			this.screen.setFont(classicFont);
		}
		
		Game model = parent.getModel();
		Dimension size = getSize();
		Dimension normalDim = this.screen.getDimension(1, false);
		// This is the largest whole stretch that fits both axes, never below 1. For example, if
		// the normal size were 400 by 300, a 1000 by 700 panel would give min(2, 2) = 2.
		int stretch = Math.max(1, Math.min(size.width / normalDim.width, size.height / normalDim.height));
		logger.trace("Stretch=" + stretch);
		// The representations are rebuilt only when the fitted stretch differs from the current
		// one.
		if (globalStretch != stretch) {
			setMagnification(stretch);
		}

		Dimension scaledDim = this.screen.getDimension(globalStretch, false);

		// Centers the scaled screen using half of the leftover height (top) and width (left),
		// clamped at 0 when the panel is smaller.
		Atari8bitScreen.Border b = new Atari8bitScreen.Border(Math.max(0, (size.height - scaledDim.height) / 2), Math.max(0, (size.width - scaledDim.width) / 2));
		this.screen.setBorder(b);

		// Any other state leaves only the black background painted by super.paintComponent.
		switch (model.getState()) {
		case IN_TITLE:
			paintTitleScreen(g, model);
			break;
		case IN_GAME:
		case GAME_OVER:
			paintLevelScreen(g, model);
			break;
		default:
			break;
		}
	}

	public void repaintStep() {
		final Game model = parent.getModel();
		// area of the microflicros
		double x = model.getMicroflicrosXPosition(); 
		// A band around the microflicros, converting their column at 16 pixels per column per
		// stretch unit and starting one column to their left. It is 6 characters wide and 18 rows
		// tall, starting below the status rows.
		repaint((int) (16 * globalStretch * (x - 1)) + screen.getBorder().left, (ROWS_OFFSET + 1) * Atari8bitScreen.CHAR_SIZE * globalStretch + screen.getBorder().top, Atari8bitScreen.CHAR_SIZE * globalStretch * 6, Atari8bitScreen.CHAR_SIZE * globalStretch * 18);
		// status lines at the top
		repaint(screen.getBorder().left, screen.getBorder().top, Atari8bitScreen.CHAR_SIZE * globalStretch * Atari8bitScreen.COLUMNS, ROWS_OFFSET * Atari8bitScreen.CHAR_SIZE * globalStretch);
	}

	
	/**
	 * A title-screen decoration: a fixed representation and the character cell it is drawn in.
	 */
	private static class TitleCat {

		public final CharRepresentation rep;
		public final int x;
		public final int y;

		public TitleCat(CharRepresentation rep, int x, int y) {
			this.rep = rep;
			this.x = x;
			this.y = y;
		}
	}
}

package de.selvodor.tools.gui;

import de.selvodor.tools.FinishableThread;

/**
 * The thread that runs a game: each tick it lets the main window do one step, then sleeps the window's delay.
 * No step is done while the window waits for a modal dialog.
 */
public class GameThread extends FinishableThread {

    private final ApplicationMainWindow window;

    public GameThread( ApplicationMainWindow window ) {
        super( "GameThread" );
        this.window = window;
    }

    @Override
    public void threadStep() {
        if ( !window.isWaitingForModal() ) {
            window.step();
        }
    }

    @Override
    public long getSleepDelay() {
        return window.getSleepDelay();
    }
}

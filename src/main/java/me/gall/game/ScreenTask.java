/*
 * Base for background jobs run on a thread started by LoadingScreen. run() calls execute(). On any
 * Throwable it records the error in the shared lastError, asks the optional ErrorCondition whether
 * to show it, opens an error scene on the UiWindow, and sets TaskStatus.failed. It then ends the
 * screen, so setScreen must have been called before run().
 */
package me.gall.game;

import com.mobile.compat.status.TaskStatus;
import me.gall.sgp.node.exception.AlreadyInvitedException;

public abstract class ScreenTask implements Runnable, Updatable {

    protected LoadingScreen screen;
    protected UiWindow errorHandler;
    protected ErrorCondition errorFilter;
    public static Throwable lastError;

    public ScreenTask(UiWindow errorHandler){
        this.errorHandler = errorHandler;
    }

    public ScreenTask(UiWindow errorHandler, ErrorCondition cond) {
        this.errorHandler = errorHandler;
        this.errorFilter = cond;
    }

    public void setScreen(LoadingScreen s) {
        this.screen = s;
    }

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try{
            execute();
        }
        catch(Throwable e) {
            // an already sent invitation gets its own message
            if (null != e.getCause() && e.getCause() instanceof AlreadyInvitedException) {
                lastError = e;

                boolean showErrorMessage = true;
                // With no filter, the scene is shown whenever a handler exists.
                if(null != errorFilter) {
                    showErrorMessage = errorFilter.shouldShowError();
                }

                if (null != errorHandler && showErrorMessage) {
                    errorHandler.beginScene(118, 5888);
                    errorHandler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                }
            } else {
                e.printStackTrace();
                lastError = e;

                boolean showErrorMessage = true;
                if(null != errorFilter) {
                    showErrorMessage = errorFilter.shouldShowError();
                }

                if (null != errorHandler && showErrorMessage) {
                    errorHandler.beginScene(118, 5862);
                    errorHandler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                }
            }
            TaskStatus.failed = true;
        }
        // Reached on success and failure alike, so the spinner stops either way.
        screen.end();
    }
}

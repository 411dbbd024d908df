/*
 * Shows an animated spinner while a ScreenTask runs off the drawing thread. start() arms a task
 * and links it back to this screen. The next draw() hands the task to a new Thread, and
 * ScreenTask.run() calls end() when it finishes, which clears running.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;

import java.io.IOException;

public class LoadingScreen implements Updatable {

    private boolean running;
    private ScreenTask pendingTask;
    private GameImage loadingImage;
    private Sprite spinner;
    
    public LoadingScreen() {
      
        try {
            loadingImage = GameImage.loadImage("/loading");
            spinner = new Sprite(18, 18, 0, loadingImage, true);
            spinner.setPosition(160, 240);
        } catch (IOException ex) {
            
        }
    }

    public void draw(GameGraphics g) {
        spinner.advance();
        spinner.draw(g, 0, 0);

        // The task is cleared before the thread starts, so later frames never launch it a second
        // time.
        if(null != pendingTask) {
            ScreenTask t = pendingTask;
            pendingTask = null;
            new Thread(t).start();
        }
    }

    public void start(int spriteAnimId, ScreenTask task) {
        spinner.setAnimation(spriteAnimId);
        pendingTask = task;
        task.setScreen(this);
        running = true;
    }

    public void start(ScreenTask task) {
        start(0, task);
    }

    public void end() {
        // Only a task that has not been launched yet is unlinked; a running one keeps its screen
        // reference.
        if(null != pendingTask) {
            pendingTask.setScreen(null);
            pendingTask = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Also called as runTask. */
    public void runTask(ScreenTask task) { start(task); }
}

/*
 * MIDlet entry point that shares itself, the display, a log and the game canvas through static
 * fields. The first start builds the canvas and runs it on its own thread. Later starts past game
 * state 4 check the local clock against the server time, then restore or stop music.
 */
package me.gall.game;

import com.game.sgp.service.SgpManager;
import com.game.data.storage.RmsFiles;
import engine.util.Log;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IMARPGAndroid extends MIDlet {

    public static IMARPGAndroid instance;
    public static Log log;
    static Display platform = null;
    static BattleScreen gameThread = null;
    /**
     * Last server time seen, -1 until a positive reading arrives.
     */
    public static long lastSgpTime = -1;

    public IMARPGAndroid() {
        super();
        instance = this;
        platform = Display.getDisplay(this);
        log = new Log();
    }

    @Override
    public void destroyApp(boolean flag) {
        SgpManager.sgpApi.destroy();
        try {
            log.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startApp() {
        log.info("startApp");
        // The first call creates the canvas; later calls are resumes after pauseApp.
        if (gameThread == null) {
            gameThread = new BattleScreen();
            platform.setCurrent(gameThread);
            new Thread(gameThread).start();
        } else {
            if (BattleScreen.gameState > 4) {
                long sgpTime = SgpManager.getServerTime();
                log.info("sgpTime:" + sgpTime);
                // Only a positive reading replaces the stored time. With -1 still stored,
                // currentTime minus -1 exceeds three days, so the alert always shows.
                if (sgpTime > 0) {
                    lastSgpTime = sgpTime;
                    RmsFiles.saveFiles(RmsFiles.commonFile);
                }
                long currentTime = System.currentTimeMillis();
                log.info("currentTime:" + currentTime);
                // Local clock more than 3 days ahead of or 1 day behind the last server time
                if (currentTime - lastSgpTime > 259200000 ||
                        lastSgpTime - currentTime > 86400000) {
                    // The alert's callback opens screen 18, and the return skips the loading and
                    // music steps below.
                    Dialogs.showAlert(BattleScreen.texts[5972], BattleScreen.texts[5883],
                            new ShowMenuTask(this));
                    return;
                }
            }
        }
        // Key values 3 and 4 mark loading as finished on resume.
        if (BattleScreen.currentKey == 4 ||
                BattleScreen.currentKey == 3) {
            BattleScreen.loadingDone = true;
        }
        // Music restarts only when choice slot 0 is 1 and the game state is above 4; otherwise it
        // is stopped.
        if (BattleScreen.choiceState[0] != 1 ||
                BattleScreen.gameState <= 4) {
            GameUtil.stopMidi();
            return;
        }
        GameUtil.playMidiDefaultVolume(GameUtil.midiIndex);
    }

    @Override
    public void pauseApp() {
        GameUtil.stopMidi();
    }

    /** Ends the application: the same clean-up as the host's destroyApp, then tells the host. */
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /** Tells the host the application has paused itself. */
    public void pause() {
        notifyPaused();
    }

    /** Asks the host to open a URL (a browser). */
    public void openUrl(String url) throws ConnectionNotFoundException {
        platformRequest(url);
    }
}

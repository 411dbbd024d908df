/*
 * Owns the current SGP player and moves role data and saves to and from the server. The UI-facing
 * methods queue screen tasks after isSgpReady; cleanupPlayers and updatePlayerAsync check
 * availability silently; uploadSave and downloadAllSaves run inline and let failures propagate to
 * the caller.
 */
package com.game.sgp.service;

import java.util.ArrayList;

import com.game.data.storage.BackupRecord;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import me.gall.sgp.sdk.entity.app.Save;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.Updatable;
import me.gall.game.UiWindow;

public class PlayerManager implements Updatable {
    public static SgpPlayer currentPlayer;
    public static ArrayList saveList;
    public static boolean saveFlag;

    /**
     * Called by the last step of loading a role. Nothing held here was needed only by the
     * loading, so nothing is freed.
     */
    public static void release() {
    }

    public PlayerManager() {
        super();
    }

    public static void savePlayerField(UiWindow window, String playerName, int option, int resultDispatch) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new CreatePlayerTask(window, playerName, option, resultDispatch));
        }
    }

    /**
     * Queues a DeletePlayerTask; the window is also the one that shows the offline notice.
     */
    public static void loadPlayer(UiWindow errorHandler) {
        if(SgpManager.isSgpReady(errorHandler)) {
            BattleScreen.mainScreen.runTask(new DeletePlayerTask(errorHandler));
        }
    }

    public static void cleanupPlayers() {
        if(SgpManager.isSgpAvailable()) {
            // Passes a null window to the cleanup task, matching the silent availability check.
            BattleScreen.mainScreen.runTask(new PlayerCleanupTask(null));
        }
    }

    public static void updatePlayerAsync() {
        if(SgpManager.isSgpAvailable()) {
            // Runs on its own thread rather than through mainScreen.runTask, so this returns
            // before the update finishes.
            new Thread(new PlayerUploadTask()).start();
        }
    }

    public static void uploadSave() throws Exception {
        if(!SgpManager.isSgpAvailable()) {
            return;
        }

        BackupRecord record = new BackupRecord();
        record.setName(PlayerManager.currentPlayer.getName());
        // The player type must be a decimal string that fits a byte, as PlayerUploadTask writes
        // it; otherwise parseByte throws out of this method.
        record.setProfession(Byte.parseByte(PlayerManager.currentPlayer.getType()));
        record.setLevel(PlayerManager.currentPlayer.getLevel().shortValue());
        // Runs before SaveManager.toString, so the old content is read after this sync.
        SaveManager.syncSection(true, 0);
        record.setOldContent(SaveManager.toString(SaveManager.recordName));
        record.setNewContent(RmsFiles.readFilesToString(RmsFiles.saveGameDir));
        SgpManager.sgpApi.upload(PlayerManager.currentPlayer, record.toSave());
    }

    public static ArrayList downloadAllSaves() throws Exception {
        SgpPlayer[] players = SgpManager.sgpApi.getAllPlayers();
        ArrayList records = new ArrayList();
        // No server players yields an empty list, never null; players without a save are skipped.
        if(players == null) {
            return records;
        }
        for(SgpPlayer player : players) {
            Save save = SgpManager.sgpApi.download(player);
            if(save != null) {
                BackupRecord record = new BackupRecord();
                record.restoreFrom(save);
                records.add(record);
            }
        }

        return records;
    }
}

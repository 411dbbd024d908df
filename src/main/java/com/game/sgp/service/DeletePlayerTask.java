/*
 * Deletes the role in the selected team slot on the server and clears the slot, then removes its
 * local record stores and slot files.
 */
package com.game.sgp.service;

import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.game.ui.select.PlayerSaveData;
import com.game.ui.select.TeamSelect;

final class DeletePlayerTask extends ScreenTask {
    DeletePlayerTask(UiWindow window) {
        super(window);
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.deleteSgpPlayerByPlayerId(PlayerSaveData.roleSlots[TeamSelect.selectedIndex].getId());
        PlayerSaveData.roleSlots[TeamSelect.selectedIndex] = null;
        try {
            // A failure on any delete skips the later ones and is only printed. The not-found case
            // is caught first because it is a subclass of RecordStoreException.
            RecordStore.deleteRecordStore(SaveManager.recordName);
            RecordStore.deleteRecordStore(SaveManager.recordName + "_SERVER");
            RmsFiles.deleteSlot(TeamSelect.selectedIndex);
        }
        catch(RecordStoreNotFoundException e) {
            e.printStackTrace();
        }
        catch(RecordStoreException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds the summary of one cloud backup (character name, profession, level, upload time and two
 * content strings) and converts it to and from the SDK's Save entity. Both directions go through a
 * pooled HashStore keyed by "name", "prof", "lv", "oldContent" and "newContent", so the keys in
 * restoreFrom and toSave must stay matched. Setting the time or the profession also refreshes the
 * derived display strings.
 */
package com.game.data.storage;

import engine.util.pool.Pools;
import engine.util.rms.HashStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.game.ui.select.PlayerSaveData;
import com.game.sgp.service.SgpManager;

import me.gall.sgp.sdk.entity.app.Save;

public class BackupRecord {

    /**
     * Shared formatter that renders a timestamp as a year-month-day date followed by a backup
     * label; setTime uses it to fill formattedTime.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日备份");
    private short level;
    private String name;
    private String professionName;
    private byte profession;
    private long time;
    private String formattedTime;
    private String oldContent;
    private String newContent;

    public void restoreFrom(Save save) {
        try {
            // The save content is decoded to raw bytes and loaded into a pooled store; a failure
            // anywhere is only printed, so fields set before it keep their new values and the rest
            // keep their old ones.
            byte[] datas = SgpManager.sgpApi.convertSaveToBytes(save.getContent());
            HashStore store = (HashStore) Pools.obtain(HashStore.class);
            store.load(datas);
            // Values go through the setters rather than straight into the fields, so formattedTime
            // and professionName are recomputed; a missing "prof" gives 0.
            this.setTime(save.getLastUploadTime());
            this.setName(store.getString("name", null));
            this.setProfession(store.getByte("prof", (byte) 0));
            this.setLevel(store.getShort("lv", (short) 0));
            this.setOldContent(store.getString("oldContent", null));
            this.setNewContent(store.getString("newContent", null));
            Pools.free(store);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public long getTime() {
        return time;
    }

    public void setProfession(byte profession) {
        this.profession = profession;
        // The profession byte is used directly as an index into typeNames, so it must be a valid
        // non-negative index for that table.
        this.professionName = PlayerSaveData.typeNames[profession];
    }

    public void setTime(long time) {
        this.time = time;
        this.formattedTime = dateFormat.format(new Date(time));
    }

    public Save toSave() {
        byte[] bytes;
        HashStore store = (HashStore) Pools.obtain(HashStore.class);
        store.putString("name", name);
        store.putByte("prof", profession);
        store.putShort("lv", level);
        store.putString("oldContent", oldContent);
        store.putString("newContent", newContent);
        Save save = new Save();
        try {
            // If encoding fails, the returned Save has no content set; the store is returned to
            // the pool either way.
            bytes = store.save();
            save.setContent(SgpManager.sgpApi.convertBytesToSave(bytes));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        Pools.free(store);
        return save;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public String getName() {
        return name;
    }

    public byte getProfession() {
        return profession;
    }

    public String getProfessionName() {
        return professionName;
    }

    public short getLevel() {
        return level;
    }

    public String getOldContent() {
        return oldContent;
    }

    public String getNewContent() {
        return newContent;
    }
}

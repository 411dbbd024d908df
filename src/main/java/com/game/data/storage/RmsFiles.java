/*
 * Manages the save files under the app storage's rms directory through one shared RMS instance.
 * registerCommonFiles binds rms/common/0 and the file 0 of slots 0 to 2, and registerSlotFiles
 * binds files 1 to 4 of one slot. One of these must run before saveFiles or loadFiles, which use
 * the rms field. readFilesToString packs a directory tree into one HashStore string, and
 * restoreSlot unpacks such a string into a slot directory. Both map bytes and chars one to one
 * through ISO-8859-1. The static File fields are reassigned on each registration.
 */
package com.game.data.storage;

import com.game.app.AppStorage;

import engine.util.IOUtils;
import engine.util.pool.Pools;
import engine.util.rms.HashStore;
import engine.util.rms.RMS;
import engine.util.rms.RMSValidateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import me.gall.game.BattleScreen;
import me.gall.game.Updatable;

public class RmsFiles implements Updatable {
    public static File CommonDir;
    public static File saveGameDir;
    public static File commonFile;
    public static File slot1File;
    public static File slot2File;
    public static File slot3File;
    public static File slot4File;
    /**
     * Whichever register method runs first creates this instance, and both pass the same
     * arguments.
     */
    private static RMS rms;

    /**
     * Reads a file into store under its path below the directory read ("/1"), a char a byte, so the
     * compressed bytes come back whole. A read failure is logged and that file is skipped, and the
     * stream is always closed.
     */
    private static void readFilesInto(HashStore store, File dir, String relPath) {
        if(!dir.isDirectory()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(dir);
                byte[] bytes = IOUtils.toByteArray(is);
                // ISO-8859-1 maps each of the 256 byte values to exactly one char, so restoreSlot
                // gets back identical bytes. UTF-8 decoding would alter bytes above 0x7F.
                String str = new String(bytes,"ISO-8859-1");
                store.putString(relPath, str);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(is != null){
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        File[] fileList = dir.listFiles();
        // Each child extends the key with its own name, so a file at dir/a/b is stored under
        // "/a/b".
        for(File tmp:fileList){
            readFilesInto(store, tmp, relPath+"/"+tmp.getName());
        }
    }

    public static void saveFiles(File... files) {
        for (File file : files) {
            // Each file must already be registered with rms.
            rms.save(file);
        }
    }

    public static void loadFiles(File... files) {
        try {
            // A null argument or an empty argument list loads every registered file.
            if (files != null && files.length != 0) {
                for (File file : files) {
                    rms.load(file);
                }

            } else {
                rms.loadAll();
            }
        } catch (RMSValidateException e) {
            // A validation failure ends the loop at that file and opens screen 18 instead of
            // throwing.
            BattleScreen.openScreen((byte) 18);
        }
    }

    /** Registers the save files of the given slot. **/
    public static void registerSlotFiles(int slotNumber) {
        if(rms == null){
            rms = new RMS(true , "pjh");
        }
        // Files 1 to 4 of slot N live in rms/N. For example, slot 2 gives rms/2/1 through rms/2/4,
        // and the fields now point there.
        saveGameDir = new File(AppStorage.getStorageDir(), "rms/"+slotNumber);
        slot1File = new File(saveGameDir, "1");
        rms.register(slot1File, new NameFlagSavable());
        slot2File = new File(saveGameDir, "2");
        rms.register(slot2File, new CounterSavable());
        slot3File = new File(saveGameDir, "3");
        rms.register(slot3File, new ItemListSavable());
        slot4File = new File(saveGameDir, "4");
        rms.register(slot4File, new SettingsSavable());
    }


    public static void deleteSlot(int slotNumber) {
        // This removes the whole directory, including the file 0 that registerCommonFiles binds
        // for slots 0 to 2.
        IOUtils.deleteDir(new File(AppStorage.getStorageDir(), "rms/"+slotNumber));
    }

    /**
     * Each key of content is a path relative to the slot directory, and its value is written there
     * a byte a char, replacing the file. The first I/O error ends the loop, leaving the remaining
     * entries unwritten.
     */
    public static void restoreSlot(String content, int slotNumber) {
        // The pooled store goes back to the pool in finally, even when parsing or writing fails.
        HashStore rmss = (HashStore)Pools.obtain(HashStore.class);
        try {
            // The string is encoded as UTF-8 only for parsing. Each value is turned back into
            // bytes with ISO-8859-1, matching how readFilesInto built it.
            rmss.load(content.getBytes("UTF-8"));
            File dir = new File(AppStorage.getStorageDir(), "rms/"+slotNumber);
            Set<Map.Entry> entrys = (Set<Map.Entry>) rmss.entrySet();
            for(Map.Entry tmp:entrys){
                File target = new File(dir,(String) tmp.getKey());
                // Keys that resolve outside the slot directory are skipped. For example,
                // "/../common/0" under rms/1 resolves to rms/common/0.
                if(!isInsideDir(dir, target)){
                    continue;
                }
                // FileOutputStream does not create missing parent directories. Its
                // FileNotFoundException ends the loop, so the remaining entries are not written.
                FileOutputStream os = new FileOutputStream(target);
                os.write(((String) tmp.getValue()).getBytes("ISO-8859-1"));
                os.flush();
                os.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Pools.free(rmss);
        }
    }
    private static boolean isInsideDir(File base, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix test.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as rms/10 from matching a base of rms/1.
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    public static String readFilesToString(File dir){
        HashStore rmss = (HashStore)Pools.obtain(HashStore.class);
        // The empty starting path makes every key begin with "/".
        readFilesInto(rmss,dir,"");
        String res = rmss.saveToString();
        Pools.free(rmss);
        return res;
    }

    /**
     * Holds one entry for each of slots 0 to 2, filled by registerCommonFiles.
     */
    public static File[] levelFiles = new File[3];

    // Registers the common file and the first file of every slot
    public static void registerCommonFiles() {
        if(rms == null){
            rms = new RMS(true, "pjh" );
        }
        CommonDir = new File(AppStorage.getStorageDir(), "rms/common");
        commonFile = new File(CommonDir, "0");
        for (int i = 0; i < levelFiles.length; i++) {
            // Each slot's file 0 is bound to an ActorSlotSavable that carries the slot number.
            levelFiles[i] = new File(AppStorage.getStorageDir(), "rms/"+i+"/0");
            rms.register(levelFiles[i], new ActorSlotSavable(i));
        }
        rms.register(commonFile, new SessionIdSavable());
    }
}

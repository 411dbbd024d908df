// Stand-in for the Android MIDP-compat layer's record stores: the device keeps each MIDP record store as the file
// rms_<name>.dat in the app's storage folder, which the cloud save reads and writes as UTF-8 text
// (SaveManager.toString / writeRecord). MicroEmulator takes it as its record-store manager (its config's
// recordStoreManager class). A file holds the store in MicroEmulator's own form, Base64-encoded; each open reads it again.
package javax.microedition.enhance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.util.ExtendedRecordListener;
import org.microemu.util.RecordStoreImpl;

import com.game.app.AppStorage;

public class RecordStoreFiles implements RecordStoreManager {
    private static File file(String name) {
        return new File(AppStorage.getStorageDir(), "rms_" + name + ".dat");
    }

    public String getName() {
        return "Record stores as the device's files";
    }

    public void init(MicroEmulator emulator) {
    }

    /** The store as its file holds it now; a missing one is created, empty, when create is set. */
    public RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        File f = file(name);
        RecordStoreImpl store;
        if (f.exists()) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(Files.readAllBytes(f.toPath()));
                store = new RecordStoreImpl(this, new DataInputStream(new ByteArrayInputStream(bytes)));
            } catch (IOException | IllegalArgumentException e) {
                throw new RecordStoreException(f + ": " + e);
            }
        } else if (create) {
            store = new RecordStoreImpl(this, name);
        } else {
            throw new RecordStoreNotFoundException(name);
        }
        store.setOpen(true);
        if (!f.exists()) {
            saveChanges(store);
        }
        return store;
    }

    public void saveChanges(RecordStoreImpl store) throws RecordStoreException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            store.write(new DataOutputStream(bytes));
            Files.write(file(store.getName()).toPath(), Base64.getEncoder().encode(bytes.toByteArray()));
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    public void deleteRecordStore(String name) throws RecordStoreException {
        if (!file(name).delete()) {
            throw new RecordStoreNotFoundException(name);
        }
    }

    /** The names of the stores in the storage folder, or null when there is none (as MIDP lists them). */
    public String[] listRecordStores() {
        String[] names = AppStorage.getStorageDir().list((dir, f) -> f.startsWith("rms_") && f.endsWith(".dat"));
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].substring(4, names[i].length() - 4);
        }
        return names.length == 0 ? null : names;
    }

    public void deleteStores() {
        String[] names = listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            file(names[i]).delete();
        }
    }

    public int getSizeAvailable(RecordStoreImpl store) {
        return (int) Math.min(Integer.MAX_VALUE, AppStorage.getStorageDir().getUsableSpace());
    }

    /** The host's record-store window is not told of changes. */
    public void setRecordListener(ExtendedRecordListener listener) {
    }

    public void fireRecordStoreListener(int type, String name) {
    }
}

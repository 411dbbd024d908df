/*
 * Reads and writes the game flags through GameStateIo under save id COMMAND (1). loadSlot and
 * saveSlot pass a force value to the base Repository. The overridden load and save handle only id
 * 1, and any other id does nothing. Every exception on either path is printed and not rethrown, so
 * callers never see a failure.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.RMSValidateException;
import engine.util.rms.Repository;

import java.io.IOException;

import me.gall.game.Updatable;

public class CommandRepository extends Repository implements Updatable {
    public static final int COMMAND = 1;


    public CommandRepository(String name) {
        super(name, COMMAND);
    }

    /**
     * A validation failure from the base load is printed here instead of reaching the caller.
     */
    public void loadSlot(int force) {
        try {
            super.load(force);
        } catch (RMSValidateException e) {
            e.printStackTrace();
        }
    }

    public void saveSlot(int force) {
        super.save(force);
    }


    @Override
    protected void load(int saveId, HashStore store) {
        // Only id 1 (COMMAND) maps to the flags. Any other id falls through the switch and nothing
        // is read.
        switch (saveId) {
            case 1:
                try {
                    GameStateIo.loadFlags(store);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @Override
    public void save(int saveId, HashStore store) {
        // This mirrors load: only id 1 writes the flags, and each of the three checked exceptions
        // is printed and swallowed.
        switch (saveId) {
            case 1:
                try {
                    GameStateIo.saveFlags(store);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}

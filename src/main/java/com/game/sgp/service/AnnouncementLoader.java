/*
 * Fetches a server announcement of a given type. When a window is given it starts an
 * AnnouncementTask on the main battle screen; otherwise it makes a blocking call and stores the
 * result in the static announcement field.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.Announcement;
import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class AnnouncementLoader {
    public static Announcement announcement;

    public static void loadAnnouncement(final int type, final UiWindow window) {
        if(SgpManager.isSgpReady(window)) {
            if(window != null) {
                BattleScreen.mainScreen.start(new AnnouncementTask(window, type, window));
                return;
            }

            // Runs only when no window is passed.
            try {
                AnnouncementLoader.announcement = SgpManager.sgpApi.getAnnouncementByType(type);
            }
            catch(Throwable e) {
                // the announcement simply stays unset on failure
            }
        }
    }
}

/*
 * Tracks how many reports remain and queues a SendTicketTask for a target id when a server was
 * routed; the count starts at 3, the same as REPORT_MAX_TIMES, and SendTicketTask lowers it.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class ReportManager {
    public final static int REPORT_MAX_TIMES = 3;
    public static int reportCount;

    static {
        ReportManager.reportCount = 3;
    }

    public ReportManager() {
        super();
    }

    public static void reportPlayer(UiWindow window, String targetId) {
        if(SgpManager.sgpServer != null) {
            BattleScreen.mainScreen.runTask(new SendTicketTask(window, targetId, window));
        }
    }
}

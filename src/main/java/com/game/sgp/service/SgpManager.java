/*
 * Connects to the SGP service and answers whether it can be used. initSgp has to succeed first: it
 * sets sgpApi, registers UserHolder.currentUser, routes to sgpServer and then calls
 * BattleServices.init; isSgpReady and isSgpAvailable treat a null sgpServer, or no network, as
 * unavailable.
 */
package com.game.sgp.service;

import com.game.app.util.TextRenderer;
import me.gall.sgp.sdk.entity.Server;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISGP;
import me.gall.game.BattleScreen;
import me.gall.game.IMARPGAndroid;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class SgpManager implements Updatable {
    public static ISGP sgpApi;
    public static Server sgpServer;

    public SgpManager() {
        super();
    }

    // When not ready and a window is given, that window shows the offline message.
    public static boolean isSgpReady(UiWindow window) {
        boolean result = false;
        boolean ready;
        // Both network and a routed server are required; sgpServer stays null until initSgp routes
        // successfully.
        if(BattleScreen.isNetworkAvailable() && SgpManager.sgpServer != null) {
            ready = true;
        }
        else {
            ready = false;
        }

        // With a window, a not-ready state shows the notice and returns false; with null, it
        // returns false quietly.
        if(!ready && window != null) {
            window.beginScene(118, 5416 + 35);
            window.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
        else {
            result = ready;
        }

        return result;
    }

    public static void initSgp() {
        if(BattleScreen.checkConnection()) {
            try {
                SgpManager.sgpApi = APIBridge.getSGPUtil();
                SgpManager.sgpApi.init("SGP_APP_ID", false, false);
                IMARPGAndroid.log.info("sgp初始化");
                UserHolder.currentUser = SgpManager.sgpApi.register();
                String[] resourceFields = TextRenderer.readResourceFields("res");
                // Routing uses the registered user's id and creation time and a channel made of a
                // fixed prefix plus the second field read from resource "res".
                SgpManager.sgpServer = SgpManager.sgpApi.route(UserHolder.currentUser.getUserid(), UserHolder.currentUser.getCreateTime(), null, "gtzs" + resourceFields[1]);
                IMARPGAndroid.log.info("uid:" + UserHolder.currentUser.getUserid() + ", creatTime:" + UserHolder.currentUser.getCreateTime() + ", channel:gtzs" + resourceFields[1]);
                StringBuilder message = new StringBuilder("sgp分服地址：");
                message.append(SgpManager.sgpServer.getAddress());
                IMARPGAndroid.log.info(message.toString());
                BattleServices.init();
            }
            catch(Throwable e) {
                // A failure at any step leaves sgpServer as it was, so with no earlier success the
                // service stays unavailable.
                e.printStackTrace();
            }
        }
    }

    public static boolean isSgpAvailable() {
        return SgpManager.isSgpReady(null);
    }

    public static long getServerTime() {
        // -1 is returned when there is no network or the timestamp call throws; sgpServer is not
        // checked.
        long time = -1;
        if(BattleScreen.isNetworkAvailable()) {
            try {
                time = SgpManager.sgpApi.getCurrentTimestamp();
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
        }

        return time;
    }
}

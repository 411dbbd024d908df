/*
 * Holds the campaigns fetched from the SGP service and routes a chapter's campaign dialog.
 * loadCampaigns fills the static fields that showCampaignDialog later reads, so with no dialog
 * campaign loaded the window falls back to a local layout instead of queuing a server task.
 */
package com.game.sgp.service;

import com.a.a.dialog.DialogScene;
import com.game.stage.ExpeditionController;
import com.game.stage.StageSelectScreen;
import me.gall.sgp.sdk.entity.app.Campaign;
import me.gall.game.BattleScreen;
import me.gall.game.Updatable;
import me.gall.game.UiWindow;

public class CampaignManager implements Updatable {
    /**
     * Null until loadCampaigns succeeds, and reset to null when that load throws.
     */
    public static Campaign[] campaigns;
    public static Campaign keyAwardCampaign;
    public static Campaign dialogCampaign;
    public static final String TYPE_KEY_AWARD = "keyAward";
    public static final String TYPE_DIALOG = "dialog";

    public CampaignManager() {
        super();
    }

    public static void showCampaignDialog(UiWindow window, int chapter) {
        DialogScene.dialogLines = null;
        // No dialog campaign loaded, including after a failed load: show the local layout and
        // record the chapter's last slot as this window's event type.
        if(dialogCampaign == null) {
            window.setupLayout(122, StageSelectScreen.screenRect[0], StageSelectScreen.screenRect[1], StageSelectScreen.screenRect[2], StageSelectScreen.screenRect[3], false);
            window.stopScene();

            BattleScreen.eventTypes[window.windowIndex] = ExpeditionController.lastSlotByChapter[chapter];
        }
        else if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new CampaignStageTask(window, chapter, window));
        }
    }

    public static void loadCampaigns() {
        if(SgpManager.isSgpAvailable()) {
            try {
                CampaignManager.campaigns = SgpManager.sgpApi.getAvailableCampaigns();
                // Each campaign of a matching type overwrites its field, so the last keyAward and
                // the last dialog campaign in the array win; other types are ignored.
                for(Campaign campaign : CampaignManager.campaigns) {
                    String type = campaign.getType();
                    if(type.equals("keyAward")) {
                        CampaignManager.keyAwardCampaign = campaign;
                    }
                    else if(type.equals("dialog")) {
                        CampaignManager.dialogCampaign = campaign;
                    }
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
                campaigns = null;
            }
        }
    }
}

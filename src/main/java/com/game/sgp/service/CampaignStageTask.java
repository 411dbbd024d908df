/*
 * Loads the dialog for one stage of the current dialog campaign from its server-side JSON script
 * into DialogScene.dialogLines, then opens the stage layout in the handler window. The script is
 * an array of entries that each hold "stage" and "content". The first entry whose stage matches
 * supplies the content, which is itself a JSON array of dialog lines.
 */
package com.game.sgp.service;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.a.a.dialog.DialogLine;
import com.a.a.dialog.DialogScene;
import com.game.stage.ExpeditionController;
import com.game.stage.StageSelectScreen;

final class CampaignStageTask extends ScreenTask {
    final int stage;
    final UiWindow handler;

    CampaignStageTask(UiWindow window, int stage, UiWindow handler) {
        super(window);
        this.stage = stage;
        this.handler = handler;
    }

    @Override
    public void execute() {
        String content;
        String script = SgpManager.sgpApi.getCampaignDetail(CampaignManager.dialogCampaign.getId()).getScript();
        // With a null or empty script, dialogLines is left as it was and only the layout is set
        // up.
        if(script != null && script.length() > 0) {
            JSONArray array = new JSONArray(script);
            int length = array.length();
            int i;
            for(i = 0; true; ++i) {
                // Reset on every pass, so running off the end without a match leaves content null.
                content = null;
                if(i >= length) {
                    break;
                }

                JSONObject entry = array.getJSONObject(i);
                if(entry.getInt("stage") != this.stage) {
                    continue;
                }

                content = entry.get("content").toString();
                break;
            }

            if(content != null && content.length() > 0) {
                array = new JSONArray(content);
                length = array.length();
                // The list is replaced only when matching content exists. Each line is followed by
                // the parts its split returns, so a line that splits into two parts yields three
                // entries.
                DialogScene.dialogLines = new ArrayList(length);
                for(i = 0; i < length; ++i) {
                    JSONObject lineJson = array.getJSONObject(i);
                    DialogLine line = new DialogLine(lineJson);
                    DialogScene.dialogLines.add(line);
                    DialogLine[] parts = line.split();
                    if(parts != null) {
                        int partCount = parts.length;
                        int j;
                        for(j = 0; j < partCount; ++j) {
                            DialogScene.dialogLines.add(parts[j]);
                        }
                    }
                }
            }
        }

        this.handler.setupLayout(122, StageSelectScreen.screenRect[0], StageSelectScreen.screenRect[1], StageSelectScreen.screenRect[2], StageSelectScreen.screenRect[3], false);
        this.handler.stopScene();
        // Records the last slot of this stage's chapter under the handler's window index.
        BattleScreen.eventTypes[this.handler.windowIndex] = ExpeditionController.lastSlotByChapter[this.stage];
    }
}

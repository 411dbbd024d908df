/*
 * Holds one spoken line of a dialog: a head frame index, which box shows it (pos) and the text,
 * read from JSON or set directly. split breaks text too long for one box into pages, so that each
 * page fits MAX_LINES wrapped rows.
 */
package com.a.a.dialog;

import com.game.app.util.TextRenderer;

import org.json.JSONObject;

import java.util.LinkedList;

import me.gall.game.BattleScreen;
import me.gall.game.Updatable;

public class DialogLine implements Updatable {

	public static final int POS_UP = 1;
	public static final int POS_DOWN = 0;

	int head;
	int pos;
	String talk;

	public DialogLine() {
	}

	public DialogLine(JSONObject o) {
		head = o.getInt("head");
		if (head < 0) {
			// A negative head in the data is replaced by the first player's attribute 71 plus 11.
			head = BattleScreen.players[0].attributes[71] + 11;
		}
		pos = o.getInt("pos");
		talk = o.getString("talk");
	}

	public void setTalk(String s) {
		talk = s;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	public int getHead() {
		return head;
	}

	public String getTalk() {
		return talk;
	}

	public DialogLine[] split() {
		int i;
		LinkedList<String> result = TextRenderer.splitLines(talk, DialogScene.TEXT_WIDTH);
		int totalLines = result.size();
		// This is ceiling division: 7 wrapped lines with MAX_LINES 2 give 4 pages, so 3 new lines
		// are returned and this one keeps the first page. A result of null means the text already
		// fits.
		int pages = totalLines % DialogScene.MAX_LINES == 0 ? totalLines
				/ DialogScene.MAX_LINES : totalLines / DialogScene.MAX_LINES + 1;
		if (pages == 1) {
			return null;
		}

		DialogLine[] lines = new DialogLine[pages - 1];

		for (int j = 1; j < pages; j++) {
			lines[j - 1] = new DialogLine();
			lines[j - 1].head = head;
			lines[j - 1].pos = pos;
                        String s = "";
			int l = j * DialogScene.MAX_LINES;
			// The loop stops at totalLines, so the last page may hold fewer rows.
			for (i = 0; i < DialogScene.MAX_LINES && l < totalLines; i++) {
				s += result.get(l++);
			}
			lines[j - 1].talk = s;
		}

		// The first page stays on this line
		StringBuilder sBuilder = new StringBuilder();
		for (i = 0; i < DialogScene.MAX_LINES; i++) {
			sBuilder.append(result.get(i));
		}
		talk = sBuilder.toString();
		return lines;
	}
}

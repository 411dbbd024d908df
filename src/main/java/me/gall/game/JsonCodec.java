/*
 * Converts battle data between BattleScreen's static fields and text. The encoders build
 * brace-and-bracket text by string concatenation, with unquoted keys and single-quoted strings,
 * and the decoders walk org.json trees and write into BattleScreen's tables. serializeItem emits
 * one action, and encodeUnits and encodeUnitsEntry emit a leader block or a list of unit rows;
 * each is assembled from small wrap helpers and from linked ItemNode chains whose head node is
 * skipped. parseJson starts decoding: parseObject and loadNestedJson recurse, lowering a depth
 * counter by one per level, and hand each container to dispatchObject or dispatchArray, which pick
 * a loader from the key and the depth. A container is dispatched before its children are walked,
 * so allocators reached at depth 0 under "b" and "c" size the tables that loaders at depth -1 and
 * below then fill by index.
 */
package me.gall.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Every member is static and the class keeps no fields, so all state it reads or writes lives in
 * BattleScreen.
 */
public class JsonCodec {

	/**
	 * -------------------------------------------------------------------
	 * 分割线--按功能进行分类----------------------------------------------
	 * -------------------------------------------------------------------
	 */

	private static String wrapBraces(String value) {
		return "{" + value + "}";
	}

	private static String wrapBrackets(String value) {
		return "[" + value + "]";
	}

	/**
	 * Strings are wrapped in single quotes, so the encoded text is not strict JSON.
	 */
	private static String wrapQuotes(String value) {
		return "'" + value + "'";
	}

	private static String withColon(String item) {
		return item + ":";
	}

	/**
	 * Writes one pair of empty brackets for each non-negative entry and skips negative ones; for
	 * {3, -1, 5} the result is "[],[]", because the comma is tied to the index and not to earlier
	 * output.
	 */
	private static String encodeIntArray(int[] nums) {
		String rtn = "";
		for (int ii = 0; ii < nums.length; ii++) {
			if (nums[ii] >= 0) {
				if (ii > 0)
					rtn += ",";
				rtn += wrapBrackets(emptySlot(nums[ii]));
			}
		}
		return rtn;
	}

	private static String emptyIntArray(int[] nums) {
		return "";
	}

	/**
	 * Ignores its argument and returns the empty string, so each slot that encodeIntArray writes
	 * comes out as "[]".
	 */
	private static String emptySlot(int t) {
		return "";
	}

	/**
	 * Ignores the node and returns the empty string, so encodeMcChain writes "[]" for every node.
	 */
	private static String emptyString(ItemNode t) {
		return "";
	}

	/**
	 * The first node is a head holding no value and is skipped; the remaining ids are joined with
	 * commas, so head→7→9 gives "7,9" and a lone head gives "".
	 */
	private static String joinValues(ItemNode tees) {
		String rtn = "";
		tees = tees.next;
		while (tees != null) {
			rtn += tees.id;
			tees = tees.next;
			if (tees != null) {
				rtn += ",";
			}
		}
		return rtn;
	}

	/**
	 * Walks the list the same way as joinValues and is the join that nestedChain uses.
	 */
	private static String joinVo(ItemNode tees) {
		String rtn = "";
		tees = tees.next;
		while (tees != null) {
			rtn += tees.id;
			tees = tees.next;
			if (tees != null) {
				rtn += ",";
			}
		}
		return rtn;
	}

	/*
	 * 一次行动: {key:value,...}，多人模式下各行动之间以逗号分隔
	 */
	public static String serializeItem(BattleAction item) {
		// Each action is wrapped in braces. In multi-unit battles every slot except the last gets
		// a trailing comma, so the caller can concatenate actions into one list: with battleType
		// 3, slots 0 and 1 end in "," and slot 2 does not; with battleType 1 or less no comma is
		// ever added.
		String rtn = "" + wrapBraces(buildItemFields(item));
		if (BattleScreen.battleType > 1
				&& item.slot < BattleScreen.battleType - 1) {
			rtn += ",";
		}
		return rtn;
	}

	private static String buildItemFields(BattleAction item) {
		String rtn = "";
		// stageIndex2 is one-based here, so it must be at least 1; the ac and sk fields come from
		// columns 0 and 4 of row 0 of that stage entry.
		int ac = BattleScreen.stageTable[BattleScreen.stageIndex2 - 1][0][0];
		rtn += withColon("ac") + ac + ",";

		rtn += withColon("am") + BattleScreen.battleType + ",";

		// 行动者: (stats[65] + 1) * 10 + stats[80]
		int actorCode = (BattleScreen.units[item.actorIndex].stats[65] + 1) * 10
				+ BattleScreen.units[item.actorIndex].stats[80];
		// For example, stats[65] = 2 and stats[80] = 3 give actor code (2 + 1) * 10 + 3 = 33.
		rtn += withColon("ak") + actorCode + ",";

		// 第一个目标，算法同上
		int targetCode = (BattleScreen.units[item.targets[0]].stats[65] + 1) * 10
				+ BattleScreen.units[item.targets[0]].stats[80];
		// Only targets[0] is encoded, so targets must hold at least one index.
		rtn += withColon("tg") + targetCode + ",";

		int sk = BattleScreen.stageTable[BattleScreen.stageIndex2 - 1][0][4];
		rtn += withColon("sk") + sk + ",";

		// The per-slot arrays are cast to int so each field is written as a number.
		rtn += withColon("ht") + (int) BattleScreen.isAlive[item.slot] + ",";

		rtn += withColon("dm") + BattleScreen.baseValues[item.slot] + ",";

		rtn += withColon("gd") + (int) BattleScreen.isCritical[item.slot] + ",";

		rtn += withColon("ct") + (int) BattleScreen.isCounter[item.slot] + ",";

		rtn += withColon("cn") + (int) BattleScreen.slotFlagsD[item.slot] + ",";

		rtn += withColon("ab") + BattleScreen.defenseBonus[item.slot] + ",";

		rtn += withColon("rf") + BattleScreen.attackBonus[item.slot] + ",";

		rtn += withColon("co") + (int) BattleScreen.slotFlagsE[item.slot] + ",";

		// The last field has no trailing comma, so wrapBraces closes the object without an empty
		// member.
		rtn += withColon("cb") + (int) BattleScreen.slotFlagsF[item.slot];

		return rtn;
	}

	/*
	 * 取出 text 中紧跟 prefix + key 之后、terminator 之前的内容；找不到时返回 null
	 */
	public static String extractValue(String text, String prefix, String key,
			String terminator) {
		// Only the first occurrence of prefix + key is used, and a missing terminator takes the
		// rest of the text. For example, text "a=1;b=2" with prefix "", key "b=" and terminator
		// ";" finds the marker at 4, starts at 6, finds no ";" after that and returns "2".
		String marker = prefix + key;
		int start = text.indexOf(marker);
		if (start < 0) {
			return null;
		}
		start += marker.length();
		int end = text.indexOf(terminator, start);
		return text.substring(start, end < 0 ? text.length() : end);
	}

	/**
	 * Produces {a:[row,row,...],b:[msg]}; msg is placed between the brackets as given, so it must
	 * already be valid list content.
	 */
	public static String encodeUnitsEntry(String msg, Sprite[] units) {
		String rtn = "";
		// 冒号前面
		rtn += withColon("a");
		// 加中括号
		rtn += wrapBrackets(encodeUnitRows(units)) + ",";
		// 冒号后面
		rtn += withColon("b") + wrapBrackets(msg) + "";
		// 加大括号
		rtn = "{" + rtn + "}";
		return rtn;
	}

	/**
	 * Encodes units[0] as a leader object, with the other units summarised under its pt key.
	 */
	public static String encodeUnits(Sprite[] units) {
		return "" + wrapBraces(encodeUnitBlock(units));
	}

	/**
	 * Units whose stats are null are left out; each remaining unit's array index is passed on and
	 * becomes part of its td field.
	 */
	private static String encodeUnitRows(Sprite[] units) {
		String rtn = "";
		for (int ii = 0; ii < units.length; ii++) {
			if (units[ii].stats == null)
				continue;

			if (ii > 0)
				rtn += ",";
			rtn += wrapBraces(encodeUnitFields(units[ii], ii));
		}
		return rtn;
	}

	/**
	 * Keys 0 and 1 carry the quoted player id and name. Keys from 2 up to length-5 are looked up
	 * in stats through unitStatIndices, and the last four keys are filled by the dedicated steps
	 * below, so unitFieldKeys must have at least six entries.
	 */
	private static String encodeUnitFields(Sprite unit, int sdiv) {
		String rtn = withColon(BattleScreen.unitFieldKeys[0]) + wrapQuotes(unit.playerId) + ",";
		rtn += withColon(BattleScreen.unitFieldKeys[1]) + wrapQuotes(unit.name) + ",";
		for (int ii = 2; ii < BattleScreen.unitFieldKeys.length - 4; ii++) {
			if (BattleScreen.unitFieldKeys[ii] == "td") {
				continue;
			} else {

				int vali = unit.stats[BattleScreen.unitStatIndices[ii]];
				rtn += withColon(BattleScreen.unitFieldKeys[ii]) + vali;
				rtn += ",";
			}
		}
		// td: stats[65] 后接单位序号
		rtn += withColon("td") + unit.stats[65] + sdiv;
		rtn += ",";

		// These four trailing fields reuse the same global flags for every unit: counters2[13]
		// above zero gives 1, and hasBonus gives 1 or 0.
		int exi = BattleScreen.counters2[13] > 0 ? 1 : 0;
		rtn += withColon(BattleScreen.unitFieldKeys[BattleScreen.unitFieldKeys.length - 4]) + exi;
		rtn += ",";

		int emi = BattleScreen.hasBonus ? 1 : 0;
		rtn += withColon(BattleScreen.unitFieldKeys[BattleScreen.unitFieldKeys.length - 3]) + emi;
		rtn += ",";

		rtn += withColon(BattleScreen.unitFieldKeys[BattleScreen.unitFieldKeys.length - 2])
				+ BattleScreen.countItems(unit.tags[0]);
		rtn += ",";

		rtn += withColon(BattleScreen.unitFieldKeys[BattleScreen.unitFieldKeys.length - 1])
				+ BattleScreen.countItems(unit.tags[1]);
		// as and ps appear only when their chain has entries after the head, so a row can omit
		// them entirely.
		if (unit.asChain.next != null) {
			rtn += ",";
			rtn += nestedChain("as", unit.asChain);
		}

		if (unit.psChain.next != null) {
			rtn += ",";
			rtn += nestedChain("ps", unit.psChain);
		}
		// eq is tested on the head itself rather than on its next node, so any unit with an
		// eqChain head gets an eq key, even an empty one.
		if (unit.eqChain != null) {
			rtn += ",";
			rtn += nestedChain("eq", unit.eqChain);
		}

		return rtn;
	}

	/**
	 * Only units[0] supplies the named fields; the other units contribute only through
	 * encodeSkillBlock.
	 */
	private static String encodeUnitBlock(Sprite[] units) {
		Sprite unit = units[0];
		String rtn = withColon(BattleScreen.leaderFieldKeys[0]) + wrapQuotes(unit.playerId) + ",";
		rtn += withColon(BattleScreen.leaderFieldKeys[1]) + wrapQuotes(unit.name) + ",";
		for (int ii = 2; ii < BattleScreen.leaderFieldKeys.length - 4; ii++) {
			int vali = unit.stats[BattleScreen.leaderStatIndices[ii]];
			// wx is sent one higher, hc always as 0, and hp as toInt of tags[6].
			if (BattleScreen.leaderFieldKeys[ii].equals("wx")) {
				vali = vali + 1;
			} else if (BattleScreen.leaderFieldKeys[ii].equals("hc")) {
				vali = 0;
			} else if (BattleScreen.leaderFieldKeys[ii].equals("hp")) {
				vali = BattleScreen.countItems(unit.tags[6]);
			}

			rtn += withColon(BattleScreen.leaderFieldKeys[ii]) + vali;
			if (ii < BattleScreen.leaderFieldKeys.length - 1) {
				rtn += ",";
			}
		}

		// ---------------
		int exi = BattleScreen.counters2[13] > 0 ? 1 : 0;
		rtn += withColon(BattleScreen.leaderFieldKeys[BattleScreen.leaderFieldKeys.length - 4]) + exi;
		rtn += ",";

		int emi = BattleScreen.hasBonus ? 1 : 0;
		rtn += withColon(BattleScreen.leaderFieldKeys[BattleScreen.leaderFieldKeys.length - 3]) + emi;
		rtn += ",";

		rtn += withColon(BattleScreen.leaderFieldKeys[BattleScreen.leaderFieldKeys.length - 2])
				+ BattleScreen.countItems(unit.tags[0]);
		rtn += ",";

		rtn += withColon(BattleScreen.leaderFieldKeys[BattleScreen.leaderFieldKeys.length - 1])
				+ BattleScreen.countItems(unit.tags[1]);

		rtn += ",";
		rtn += withColon("tj") + BattleScreen.score;

		// as/ps/eq 为空时输出空的中括号
		if (unit.asChain.next != null) {
			rtn += ",";
			rtn += keyedChain("as", unit.asChain);
		} else {
			rtn += ",";
			rtn += withColon("as") + wrapBrackets("");
		}
		if (unit.psChain.next != null) {
			rtn += ",";
			rtn += keyedChain("ps", unit.psChain);
		} else {
			rtn += ",";
			rtn += withColon("ps") + wrapBrackets("");
		}
		if (unit.eqChain.next != null) {
			rtn += ",";
			rtn += keyedChainGroup("eq", unit.eqChain);
		} else {
			rtn += ",";
			rtn += withColon("eq") + wrapBrackets("");
		}

		// ----------------------
		rtn += encodeSkillBlock(units);

		rtn += encodeMc(unit);

		return rtn;
	}

	/**
	 * eq entries are written as nested lists, one [id,...] per node, built by encodeChain.
	 */
	private static String keyedChainGroup(String dstr, ItemNode xyz) {
		String rtn = "";
		String xyzf = encodeChain(xyz);
		// 冒号前面
		rtn += withColon(dstr);
		// 加中括号
		rtn += wrapBrackets(xyzf);
		return rtn;
	}

	/**
	 * Yields ",pt:[[a,b],[c,d],...]" with one inner pair per non-leader unit.
	 */
	private static String encodeSkillBlock(Sprite[] units) {
		String rtn = "";
		rtn += "" + ",";
		// 冒号前面
		rtn += withColon("pt");
		rtn += wrapBrackets(encodeSkills(units));
		return rtn;
	}

	/**
	 * Starts at index 1 to skip the leader. With three units the content is "[s71,s41],[s71,s41]"
	 * for units 1 and 2, and a null unit gives "[]".
	 */
	private static String encodeSkills(Sprite[] units) {
		String rtn = "";
		for (int ii = 1; ii < units.length; ii++) {
			rtn += wrapBrackets(encodeSpan(units[ii]));
			if (ii < units.length - 1) {
				rtn += ",";
			}
		}

		return rtn;
	}

	/**
	 * Writes stats[71] then stats[41], comma-separated; a null sprite yields an empty string.
	 */
	private static String encodeSpan(Sprite sprite) {
		String rtn = "";
		if (sprite != null) {
			rtn += sprite.stats[71];
			rtn += ",";
			rtn += sprite.stats[41];
		}
		return rtn;

	}

	/**
	 * Writes key:[id,id,...] from the chain, skipping the head node.
	 */
	private static String keyedChain(String dstr, ItemNode xyz) {
		String rtn = "";
		String xyzf = joinValues(xyz);
		// 冒号前面
		rtn += withColon(dstr);
		// 加中括号
		rtn += wrapBrackets(xyzf);
		return rtn;
	}

	/**
	 * Writes key:[[],[],...] with one empty pair per node after the head.
	 */
	private static String keyedChainCalc(String dstr, ItemNode xyz) {
		String rtn = "";
		String xyzf = encodeMcChain(xyz);
		// 冒号前面
		rtn += withColon(dstr);
		// 加中括号
		rtn += wrapBrackets(xyzf);
		return rtn;
	}

	private static String nestedChain(String dstr, ItemNode xyz) {
		// 冒号前面，加中括号
		return withColon(dstr) + wrapBrackets(joinVo(xyz));
	}

	/**
	 * This overload wraps the bracket pairs of encodeIntArray in braces, giving key:{[],[]}.
	 */
	private static String nestedChain(String dstr, int[] nums) {
		// 冒号前面，加大括号
		return withColon(dstr) + wrapBraces(encodeIntArray(nums));
	}

	private static String encodeMc(Sprite unit) {
		String rtn = "";
		// 加逗号
		rtn += "" + ",";
		// 冒号前面
		rtn += withColon("mc");
		// mc is always present on the leader block; it holds a list that can be empty.
		rtn += wrapBrackets(encodeFlags(unit));
		return rtn;
	}

	private static String encodeFlags(Sprite unit) {
		String rtn = "";
		// Units whose id starts with "mh-" get an empty list. Otherwise, flagTable rows 2 to 6
		// inclusive that have a positive column 0 add their column 2.
		if (!unit.playerId.startsWith("mh-")) {
			// count tracks values already written, so commas fall only between values. For
			// example, rows 2–6 with column 0 = 1,0,3,0,0 and column 2 = 10,20,30,40,50 give
			// "10,30".
			int count = 0;
			for (int ii = 2; ii <= 6; ii++) {
				if (BattleScreen.flagTable[ii][0] > 0) {
					if (count > 0) {
						rtn += ",";
					}
					rtn += BattleScreen.flagTable[ii][2];
					count++;
				}
			}
		}
		return rtn;
	}

	/**
	 * A head with no next node yields ""; otherwise one "[]" is written per following node,
	 * comma-separated.
	 */
	private static String encodeMcChain(ItemNode xyz) {
		String rtn = "";
		if (xyz.next != null) {
			xyz = xyz.next;
			while (xyz != null) {
				rtn += wrapBrackets(emptyString(xyz));
				xyz = xyz.next;
				if (xyz != null) {
					rtn += ",";
				}
			}
		}
		return rtn;
	}

	/**
	 * Starts from the head and advances before encoding, so the head node itself is never written.
	 */
	private static String encodeChain(ItemNode xyz) {
		String rtn = "";

		while (xyz.next != null) {
			xyz = xyz.next;
			rtn += wrapBrackets(encodeStatChain(xyz));
			if (xyz.next != null) {
				rtn += ",";
			}
		}

		return rtn;
	}

	/**
	 * Writes the node id, then one pair of numbers for each 4-int group (a, b, c, d) in effects.
	 * Groups are read only when effects[0] is positive, and the length must be a multiple of 4 or
	 * reading index ii + 3 runs past the end.
	 */
	private static String encodeStatChain(ItemNode rg) {
		String rtn = "";

		rtn += "" + rg.id;
		// effects 每 4 个为一组
		if ((rg.effects != null) && (rg.effects.length > 0) && rg.effects[0] > 0) {
			rtn += ",";
			int kf = 0;
			for (int ii = 0; ii < rg.effects.length; ii += 4) {
				int ti = BattleScreen.findIndexInTable(rg.effects[ii],
						BattleScreen.skillTable2, 0);
				// The first number of a group is column 4 of the skillTable2 row whose column 0
				// matches the group's first value.
				rtn += BattleScreen.skillTable2[ti][4];
				rtn += ",";
				int bi = BattleScreen.findIndexInTable(rg.id,
						BattleScreen.skillTable, 19);
				int mf = BattleScreen.skillTable[bi][0];
				int md = rg.effects[ii + 3] + Calc.levelBonus(rg.effects[ii + 3], rg.effects[ii + 2]);
				// For example, mf = 4, b = 50 and md = 200 give (40 / 2 + 10) * 50 * 200 / 1000 =
				// 300; all steps use integer division.
				rtn += ((mf * 10 / 2 + 10) * rg.effects[ii + 1] * md / 1000);
				kf++;
				// kf counts the groups written, so with eight effects the comma follows only the
				// first group.
				if (kf < rg.effects.length / 4) {
					rtn += ",";
				}
			}
		}

		return rtn;
	}

	/**
	 * -------------------------------------------------------------------
	 * 分割线--解析---------------------------------------------------------
	 * -------------------------------------------------------------------
	 */

	/*
	 * 解析 json
	 */
	public static void parseJson(String jsonNested, int recurseDepth) {
		// A null argument is ignored. The first character decides the route: '{' goes to
		// parseObject, '[' to loadNestedJson with no key, and anything else does nothing. An empty
		// string makes charAt throw StringIndexOutOfBoundsException, which is not caught here. A
		// JSONException is printed and swallowed, so tables filled before the failure keep their
		// new values.
		if (jsonNested != null) {
			try {
				char c0 = jsonNested.charAt(0);
				if (c0 == "{".charAt(0)) {
					parseObject(jsonNested, recurseDepth);
				} else if (c0 == "[".charAt(0)) {
					loadNestedJson(null, jsonNested, recurseDepth);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}
		}
	}

	private static void parseObject(String json, int recurseDepth) {
		// With recurseDepth 0, keys of this outermost object reach the dispatchers at depth 0,
		// their children at -1, and so on.
		JSONObject jsonObject = new JSONObject(json);
		Iterator it = jsonObject.keys();
		int arrayCount = 0;
		int objectCount = 0;
		int valueCount = 0;
		while (it.hasNext()) {
			String subKey = (String) it.next();
			// Each nested value is turned back into text and parsed again one level down.
			String subNestedJson = jsonObject.get(subKey).toString();
			// The dispatcher runs before the recursion, so an allocation done for a key at this
			// level is in place before its children are loaded.
			if (jsonObject.optJSONObject(subKey) != null) {
				dispatchObject(subKey, jsonObject.optJSONObject(subKey),
						recurseDepth, objectCount);
				parseObject(subNestedJson, recurseDepth - 1);
				objectCount++;
			} else if (jsonObject.optJSONArray(subKey) != null) {
				dispatchArray(subKey, "", jsonObject.optJSONArray(subKey),
						recurseDepth, arrayCount);
				loadNestedJson(subKey, subNestedJson, recurseDepth - 1);
				arrayCount++;
			} else {
				// Scalars at any nesting depth go to loadSettingField, so a nested key such as "h"
				// or "d" also overwrites those globals.
				loadSettingField(jsonObject, subKey);
				valueCount++;
			}

		}

	}

	/**
	 * Array elements inherit the parent key, so each element of "b" is dispatched as "b" with its
	 * position as prNo; scalar elements are skipped.
	 */
	private static void loadNestedJson(String subKey, String subNestedJson,
			int recurseDepth) {
		JSONArray jsonArray = new JSONArray(subNestedJson);
		for (int ii = 0; ii < jsonArray.length(); ii++) {
			if (jsonArray.optJSONObject(ii) != null) {
				dispatchObject(subKey, jsonArray.optJSONObject(ii),
						recurseDepth, ii);
				parseObject(jsonArray.getJSONObject(ii).toString(),
						recurseDepth - 1);
			} else if (jsonArray.optJSONArray(ii) != null) {
				dispatchArray(subKey, "", jsonArray.optJSONArray(ii),
						recurseDepth, ii);
				loadNestedJson(subKey, jsonArray.getJSONArray(ii).toString(),
						recurseDepth - 1);
			}
		}
	}

	/**
	 * Routing depends on both key and depth, and any pair not listed does nothing. fKey matters
	 * only for "a", where it selects the as, ps or eq table.
	 */
	private static void dispatchArray(String subKey, String fKey,
			JSONArray subJsonArray, int recurseDepth, int prNo) {
		if (subKey.equals("obj")) {
			switch (recurseDepth) {
			case 0:
				loadIndexedItems(subJsonArray, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("h")) {
			switch (recurseDepth) {
			case 0:
				loadIndexedItems(subJsonArray, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("b")) {
			switch (recurseDepth) {
			case 0:
				// At depth 0 the array length sizes the per-stage tables. Each inner array then
				// comes back at depth -1 and fills its own stage row.
				allocateUnitTables(subJsonArray);
				break;
			case -1:
				loadSkillRows(subKey, subJsonArray, prNo, recurseDepth);
				break;
			}

		} else if (subKey.equals("c")) {
			switch (recurseDepth) {
			case 0:
				// An empty "c" array leaves the previous group tables as they were.
				if (subJsonArray.length() > 0) {
					allocateTables(subJsonArray);
				}
				break;
			}

		} else if (subKey.equals("a")) {
			switch (recurseDepth) {
			case -1:
			case -2:
			case -3:
				// From parseObject fKey is "", which loadLinkArray ignores, so these arrays load
				// only when loadPairFields or loadFlagRows forward them with their own key.
				loadLinkArray(fKey, subJsonArray, prNo);
				break;

			}

		} else if (subKey.equals("o")) {
			switch (recurseDepth) {
			case -1:
				loadVersionEntry(subJsonArray, prNo);
				break;
			}
		} else if (subKey.equals("s")) {
			switch (recurseDepth) {
			case 0:
				loadMessageEntries(subJsonArray, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("k")) {
			switch (recurseDepth) {
			case 0:
				loadNodeList(subJsonArray, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("im")) {
			switch (recurseDepth) {
			case -2:
				loadOffsetTable(subJsonArray);
				break;
			}
		}
	}

	private static void loadSkillRows(String subKey, JSONArray subJsonArray,
			int prNo, int recurseDepth) {
		Object value = null;
		// Each call writes this marker at the current layerCount position and then advances it, so
		// layerCount must stay below byteCache's length of unit count + 1.
		BattleScreen.byteCache[BattleScreen.layerCount] = 42;

		// 固定 10 行，缺少的行清零
		for (int ii = 0; ii < 10; ii++) {
			if (ii < subJsonArray.length()) {
				JSONObject prop = subJsonArray.getJSONObject(ii);
				Iterator it = prop.keys();
				while (it.hasNext()) {
					String pk = (String) it.next();
					// ba, nf and bf have their own tables. Any other key is stored in the
					// stageFieldKeys column with the same name, and unknown keys are dropped.
					if (pk.equals("ba")) {
						loadHitTable(prNo, ii, prop, pk);
						continue;
					} else if (pk.equals("nf")) {
						loadArrayRow(prNo, prop, pk);
						continue;
					} else if (pk.equals("bf")) {
						loadHitRows(prNo, prop, pk);
						continue;
					}
					value = prop.get(pk);
					for (int pi = 0; pi < BattleScreen.stageFieldKeys.length; pi++) {
						if (pk.equals(BattleScreen.stageFieldKeys[pi])) {
							// For an Integer value, hashCode is the number itself; for a string it
							// is the string's hash.
							int pi2 = value.hashCode();
							BattleScreen.stageTable[prNo][ii][pi] = pi2;
							break;
						}
					}
				}
			} else {
				for (int pi = 0; pi < BattleScreen.stageFieldKeys.length; pi++) {
					BattleScreen.stageTable[prNo][ii][pi] = 0;
				}
			}
		}

		BattleScreen.layerCount = BattleScreen.layerCount + 1;
	}

	private static void loadMessageEntries(JSONArray subJsonArray,
			int recurseDepth, int prNo) {
		int arraySize = subJsonArray.length();
		if (arraySize > 0) {
			int[] eids = new int[arraySize];
			String[] contents = new String[arraySize];
			for (int ii = 0; ii < arraySize; ii++) {
				JSONObject prop = subJsonArray.getJSONObject(ii);
				Iterator it = prop.keys();
				while (it.hasNext()) {
					String pk = (String) it.next();
					if (pk.equals("eid")) {
						eids[ii] = BattleScreen.countItems(prop.get(pk).toString());
					} else if (pk.equals("con")) {
						contents[ii] = prop.get(pk).toString();
					}
				}
				// An entry without eid keeps 0 and is queued as pending; 2000 goes to the notice
				// queue.
				if (eids[ii] == 2000) {
					BattleScreen.noticeQueue.addElement(contents[ii]);
				} else if (eids[ii] >= 1000 && eids[ii] < 1010) {
					// 仅当最后一个 '-' 之后的数值不小于 8 时收录
					int dash = contents[ii].lastIndexOf(45);
					// The number is taken between the last '-' and the last occurrence of
					// character code 32423, so both must be present in an entry with eid
					// 1000–1009.
					int mark = contents[ii].lastIndexOf(32423);
					if (BattleScreen.countItems(contents[ii].substring(dash + 1, mark)) >= 8) {
						BattleScreen.pendingQueue.addElement(contents[ii]);
					}
				} else {
					BattleScreen.pendingQueue.addElement(contents[ii]);
				}
			}
		}
	}

	private static void dispatchObject(String subKey, JSONObject subJsonObject,
			int recurseDepth, int prNo) {
		// Each key is handled at one depth only. An object under "b" at depth -1 is accepted and
		// nothing is loaded, though parseObject still walks into it.
		if (subKey.equals("i")) {
			switch (recurseDepth) {

			case -1:
				loadFlagRows(subKey, subJsonObject, recurseDepth, prNo);
			}
		} else if (subKey.equals("j")) {
			switch (recurseDepth) {
			case -1:
				loadLevelObject(subJsonObject, prNo, recurseDepth);
			}
		} else if (subKey.equals("t")) {
			switch (recurseDepth) {
			case 0:
				loadTimingFields(subJsonObject, prNo, recurseDepth);
			}
		} else if (subKey.equals("e")) {
			switch (recurseDepth) {
			case -1:
				loadUnitRow(subKey, subJsonObject, prNo);
			}
		} else if (subKey.equals("c")) {
			switch (recurseDepth) {
			case -1:
				loadGroupFields(subKey, subJsonObject, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("a")) {
			switch (recurseDepth) {
			case -1:
				loadPairFields(subKey, subJsonObject, recurseDepth, prNo);
				break;
			}
		} else if (subKey.equals("b")) {
			switch (recurseDepth) {
			case -1:
				break;
			}
		}
	}

	private static void loadTimingFields(JSONObject subJsonObject, int prNo,
			int recurseDepth) {
		Object value = null;
		Iterator it = subJsonObject.keys();
		while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			if (pk.equals("ta")) {
				// For an Integer, tipFlag is false only for 1 and true for every other value.
				BattleScreen.tipFlag = value.hashCode() != 1;
			} else if (pk.equals("tt")) {
				BattleScreen.tipTitle = value.toString();
			} else if (pk.equals("te")) {
				BattleScreen.tipText = value.toString();
			}
		}
	}

	private static void loadLevelObject(JSONObject subJsonObject, int prNo,
			int recurseDepth) {
		Object value = null;
		Iterator it = subJsonObject.keys();
		int[] vlvl = new int[5];
		while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			if (pk.equals(BattleScreen.levelFieldKeys[0])) {
				JSONObject ji = new JSONObject(value.toString());
				// The object under the first level key is parsed from its text and handled as a
				// flag row for the same prNo, two levels below this object.
				loadFlagRows(pk, ji, recurseDepth - 1, prNo);
				continue;
			}

			for (int pi = 0; pi < BattleScreen.levelFieldKeys.length; pi++) {
				if (pk.equals(BattleScreen.levelFieldKeys[pi])) {
					// vlvl has 5 slots, so levelFieldKeys must not have more than 5 entries. Keys
					// that are absent leave 0 in levelValues.
					vlvl[pi] = value.hashCode();
				}
			}
		}
		for (int ii = 0; ii < vlvl.length; ii++) {
			BattleScreen.levelValues[prNo][ii] = vlvl[ii];
		}

	}

	private static void loadNodeList(JSONArray subJsonArray, int recurseDepth,
			int prNo) {
		int arraySize = subJsonArray.length();
		// Every quest array is replaced with one sized to this list, and the cursor is reset.
		// Progress and state rows start as zeros, and a missing qs, ts or tf leaves a null text.
		BattleScreen.questTexts = new String[arraySize];
		BattleScreen.taskTexts = new String[arraySize];
		BattleScreen.finishTexts = new String[arraySize];
		BattleScreen.questIds = new int[arraySize];
		BattleScreen.questCursor = 0;
		BattleScreen.questProgress = new int[arraySize][5];
		BattleScreen.questStates = new int[arraySize][5];
		for (int ii = 0; ii < arraySize; ii++) {
			JSONObject prop = subJsonArray.getJSONObject(ii);
			Iterator it = prop.keys();
			while (it.hasNext()) {
				String pk = (String) it.next();
				if (pk.equals("qd")) {
					BattleScreen.questIds[ii] = prop.get(pk).hashCode();
				} else if (pk.equals("qs")) {
					BattleScreen.questTexts[ii] = prop.get(pk).toString();
				} else if (pk.equals("ts")) {
					BattleScreen.taskTexts[ii] = prop.get(pk).toString();
				} else if (pk.equals("tf")) {
					BattleScreen.finishTexts[ii] = prop.get(pk).toString();
				}
			}

		}

	}

	private static void loadOffsetTable(JSONArray subJsonArray) {
		for (int ii = 0; ii < subJsonArray.length()
				&& ii < BattleScreen.dataBlocks[BattleScreen.curFrameIndex].length; ii++) {
			if (subJsonArray.optJSONArray(ii) != null) {
				for (int ti = 0; ti < subJsonArray.optJSONArray(ii).length()
						&& ti < BattleScreen.dataBlocks[BattleScreen.curFrameIndex][ii].length; ti++) {
					BattleScreen.dataBlocks[BattleScreen.curFrameIndex][ii][ti] = subJsonArray
							.optJSONArray(ii).get(ti).hashCode();
				}
			} else {
				// A non-array entry only marks column 1 with -1 and leaves column 0 as it was.
				BattleScreen.dataBlocks[BattleScreen.curFrameIndex][ii][1] = -1;
			}
		}

	}

	/**
	 * Each field is stored in the dropTable column whose index matches the key's position in
	 * unitFieldKeys; id and na go to the two text tables instead.
	 */
	private static void loadUnitRow(String subKey, JSONObject subJsonObject,
			int prNo) {
		Object value = null;
		Iterator it = subJsonObject.keys();
		while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			if (pk.equals("as") || pk.equals("ps") || pk.equals("eq")) {
				continue;
			}

			for (int pi = 0; pi < BattleScreen.unitFieldKeys.length; pi++) {
				if (pk.equals(BattleScreen.unitFieldKeys[pi])) {
					if (pk.equals("id")) {
						BattleScreen.hintTable[prNo] = value.toString();
					} else if (pk.equals("na")) {
						BattleScreen.hintTableB[prNo] = value.toString();
					} else {
						BattleScreen.dropTable[prNo][pi] = value.hashCode();
					}

					break;
				}

			}
		}
	}

	private static void loadVersionEntry(JSONArray subJsonArray, int prNo) {
		// The first element read through hashCode must be non-negative, otherwise neither table is
		// changed; element 1 is kept as text.
		if (subJsonArray.get(0).hashCode() >= 0) {
			BattleScreen.aliasIds[prNo] = subJsonArray.get(0).hashCode();
			BattleScreen.aliasStrings[prNo] = subJsonArray.get(1).toString();
		}
	}

	private static void loadFlagRows(String subKey, JSONObject subJsonObject,
			int recurseDepth, int prNo) {
		Object value = null;
		Iterator it = subJsonObject.keys();
		// Where rows go depends on lastSelectedSlot: slot 1 writes the partner tables, slot 4 the
		// rival tables, and any other value stores nothing.
		keys: while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			if (!pk.equals("as") && !pk.equals("ps") && !pk.equals("eq")) {
				// The last two leaderFieldKeys are never matched. Every scan that reaches the "yp"
				// position sets that column to 1 before any key match is checked. Only lastSelectedSlot
				// 1 (the championship's entrants) and 4 (the arena's) store anything.
				for (int pi = 0; pi < BattleScreen.leaderFieldKeys.length - 2; pi++) {
					if (BattleScreen.leaderFieldKeys[pi].equals("yp")) {
						switch (BattleScreen.lastSelectedSlot) {
						case 1:
							BattleScreen.partnerStats[prNo][pi] = 1;
							break;
						case 4:
							BattleScreen.rivalStats[prNo][pi] = 1;
							break;
						}
					}
					if (pk.equals(BattleScreen.leaderFieldKeys[pi])) {
						if (pk.equals("id")) {
							switch (BattleScreen.lastSelectedSlot) {
							case 1:
								BattleScreen.partnerIds[prNo] = value.toString();
								break;
							case 4:
								BattleScreen.rivalIds[prNo] = value.toString();
								break;
							}
							// After a match, continue keys moves to the next JSON key, so the scan
							// of leaderFieldKeys stops at the first matching name.
							continue keys;
						}
						if (pk.equals("na")) {
							switch (BattleScreen.lastSelectedSlot) {
							case 1:
								BattleScreen.partnerNames[prNo] = value.toString();
								break;
							case 4:
								BattleScreen.rivalNames[prNo] = value.toString();
								break;
							}
							continue keys;
						}
						switch (BattleScreen.lastSelectedSlot) {
						case 1:
							BattleScreen.partnerStats[prNo][pi] = value.hashCode();
							break;
						case 4:
							BattleScreen.rivalStats[prNo][pi] = value.hashCode();
							break;
						}
						continue keys;
					}
				}
				continue;
			}
			// as, ps and eq arrays are forwarded under the caller's subKey with the array key as
			// fKey; they load only when that subKey routes to loadLinkArray.
			dispatchArray(subKey, pk, subJsonObject.getJSONArray(pk),
					recurseDepth - 1, prNo);
		}
	}

	/**
	 * Each element must be an object, or getJSONObject throws. The element's own position becomes
	 * prNo, and the incoming prNo is not used.
	 */
	private static void loadIndexedItems(JSONArray subJsonArray,
			int recurseDepth, int prNo) {
		for (int ii = 0; ii < subJsonArray.length(); ii++) {
			loadFlagRows("i", subJsonArray.getJSONObject(ii), recurseDepth - 1,
					ii);
		}
	}

	/**
	 * Besides reading id, na and numeric fields, this is the path that loads as, ps and eq. They
	 * come back through dispatchArray as key "a" at depth -2, while the recursion in parseObject
	 * sees them under their own keys, which match nothing.
	 */
	private static void loadPairFields(String subKey, JSONObject subJsonObject,
			int recurseDepth, int prNo) {
		Object value = null;
		Iterator it = subJsonObject.keys();
		while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			if (pk.equals("as") || pk.equals("ps") || pk.equals("eq")) {
				JSONArray as = subJsonObject.getJSONArray(pk);
				dispatchArray(subKey, pk, as, recurseDepth - 1, prNo);
			} else {

				// The last two unitFieldKeys are left out of the match, so those keys are not
				// stored here.
				for (int pi = 0; pi < BattleScreen.unitFieldKeys.length - 2; pi++) {
					if (pk.equals(BattleScreen.unitFieldKeys[pi])) {
						if (pk.equals("id")) {
							BattleScreen.pairIds[prNo] = value.toString();
						} else if (pk.equals("na")) {
							BattleScreen.pairNames[prNo] = value.toString();
						} else {
							BattleScreen.pairStats[prNo][pi] = value.hashCode();
						}

						break;
					}

				}
			}
		}

	}

	private static void loadGroupFields(String subKey,
			JSONObject subJsonObject, int recurseDepth, int prNo) {
		Object value = null;

		Iterator it = subJsonObject.keys();
		while (it.hasNext()) {
			String pk = (String) it.next();
			value = subJsonObject.get(pk);
			Object v0 = null;
			// Each group field lives in column 0 of its own table; a key that is absent leaves the
			// value already there.
			if (pk.equals("md")) {
				v0 = value;
				BattleScreen.dataCodes[prNo][0] = v0.hashCode();
			} else if (pk.equals("gp")) {
				v0 = value;
				BattleScreen.dataIndexes[prNo][0] = v0.hashCode();
			} else if (pk.equals("tp")) {
				v0 = value;
				BattleScreen.dataOffsets[prNo][0] = v0.hashCode();
			} else if (pk.equals("ep")) {
				v0 = value;
				BattleScreen.bonusTable[prNo][0] = v0.hashCode();
			} else if (pk.equals("te")) {
				BattleScreen.dataNames[prNo][0] = value.toString();
			} else if (pk.equals("cc")) {
				BattleScreen.dataKeys[prNo][0] = value.toString();
			}
		}
		// Marks this group as current for the offset rows that follow, and raises paused2 once the
		// last group allocated by allocateTables has been read.
		BattleScreen.curFrameIndex = prNo;
		if (BattleScreen.curFrameIndex == BattleScreen.itemCount2 - 1) {
			BattleScreen.paused2 = true;
		}
	}

	private static void loadHitTable(int prNo, int row, JSONObject subJsonObject,
			String pk) {
		JSONArray vxx = subJsonObject.getJSONArray(pk);
		// Fills the 10 slots of this row. A slot missing from the array, or holding a non-array,
		// becomes a pair of -1s, and extra values beyond the table are ignored.
		for (int ii = 0; ii < BattleScreen.intTable4[prNo][row].length; ii++) {
			if (vxx.optJSONArray(ii) != null) {
				JSONArray vyy = vxx.getJSONArray(ii);
				for (int ti = 0; ti < vyy.length()
						&& ti < BattleScreen.intTable4[prNo][row][ii].length; ti++) {
					BattleScreen.intTable4[prNo][row][ii][ti] = vyy.get(ti)
							.hashCode();
				}
			} else {
				for (int ti = 0; ti < BattleScreen.intTable4[prNo][row][ii].length; ti++) {
					BattleScreen.intTable4[prNo][row][ii][ti] = -1;
				}
			}
		}
	}

	private static void loadHitRows(int prNo, JSONObject subJsonObject,
			String pk) {
		JSONArray vxx = subJsonObject.getJSONArray(pk);
		// The target is levelExtras[prNo] rather than a per-row table, so each row carrying "bf"
		// overwrites it and the last such row wins.
		for (int ii = 0; ii < BattleScreen.levelExtras[prNo].length; ii++) {
			if (vxx.optJSONArray(ii) != null) {
				JSONArray vyy = vxx.getJSONArray(ii);
				for (int ti = 0; ti < vyy.length()
						&& ti < BattleScreen.levelExtras[prNo][ii].length; ti++) {
					BattleScreen.levelExtras[prNo][ii][ti] = vyy.get(ti)
							.hashCode();
				}
			} else {
				for (int ti = 0; ti < BattleScreen.levelExtras[prNo][ii].length; ti++) {
					BattleScreen.levelExtras[prNo][ii][ti] = -1;
				}
			}
		}
	}

	private static void loadArrayRow(int prNo, JSONObject subJsonObject,
			String pk) {
		JSONArray vxx;
		vxx = subJsonObject.getJSONArray(pk);
		// The same per-prNo rule applies to levelKeys. Positions past the array's end, or every
		// position for an empty array, are set to -1.
		if (vxx.length() > 0) {
			for (int ti = 0; ti < BattleScreen.levelKeys[prNo].length; ti++) {
				if (ti < vxx.length()) {
					BattleScreen.levelKeys[prNo][ti] = vxx.get(ti).hashCode();
				} else {
					BattleScreen.levelKeys[prNo][ti] = -1;
				}
			}
		} else {
			for (int ti = 0; ti < BattleScreen.levelKeys[prNo].length; ti++) {
				BattleScreen.levelKeys[prNo][ti] = -1;
			}
		}
	}

	private static void loadSettingField(JSONObject jsonObject, String subKey) {
		if (subKey.equals("d")) {
			// compact is false only when the value's hash is 0, which for an Integer means the
			// number 0.
			BattleScreen.compact = jsonObject.get(subKey).hashCode() != 0;
		} else if (subKey.equals("v")) {
			BattleScreen.playerTitle = jsonObject.get(subKey).toString();
		} else if (subKey.equals("p")) {
			BattleScreen.userId = jsonObject.get(subKey).toString();
		} else if (subKey.equals("rs")) {
			BattleScreen.contestState = jsonObject.get(subKey).hashCode();
		} else if (subKey.equals("h")) {
			BattleScreen.menuState = jsonObject.get(subKey).hashCode();
		} else if (subKey.equals("l")) {
			BattleScreen.selectedMenuItem = jsonObject.get(subKey).hashCode();
		} else if (subKey.equals("cs")) {
			BattleScreen.classIndex = jsonObject.get(subKey).hashCode();
		} else if (subKey.equals("g")) {
			BattleScreen.currentMapName = jsonObject.get(subKey).toString();
		} else if (subKey.equals("ver")) {
			BattleScreen.versionCode = BattleScreen.countItems(jsonObject.get(subKey)
					.toString());

		}
	}

	private static void allocateTables(JSONArray items) {
		// Each group table gets one row per element of the "c" array, and group reading restarts
		// at index 0, unpaused.
		BattleScreen.itemCount2 = items.length();
		BattleScreen.dataCodes = new int[items.length()][1];
		BattleScreen.dataIndexes = new int[items.length()][1];
		BattleScreen.dataOffsets = new int[items.length()][1];
		BattleScreen.bonusTable = new int[items.length()][1];
		BattleScreen.dataBlocks = new int[items.length()][10][2];
		BattleScreen.dataNames = new String[items.length()][1];
		BattleScreen.dataKeys = new String[items.length()][1];

		BattleScreen.paused2 = false;
		BattleScreen.curFrameIndex = 0;
	}

	private static void allocateUnitTables(JSONArray unitImgs) {
		// n images give tables of n + 1, and scriptWaits counts down from n: n = 3 gives {3, 2, 1,
		// 0}, with the extra slot left at 0.
		BattleScreen.scriptWaits = new short[unitImgs.length() + 1];
		BattleScreen.byteCache = new byte[unitImgs.length() + 1];
		BattleScreen.activeCount = unitImgs.length() + 1;

		for (int ii = 0; ii < unitImgs.length(); ii++) {
			BattleScreen.scriptWaits[ii] = (short) (unitImgs.length() - ii);
		}
		// Each stage gets 10 rows, matching the fixed loop in loadSkillRows.
		BattleScreen.stageTable = new int[BattleScreen.scriptWaits.length][10][BattleScreen.stageFieldKeys.length];
		BattleScreen.intTable4 = new int[BattleScreen.scriptWaits.length][10][10][2];
		BattleScreen.levelKeys = new int[BattleScreen.scriptWaits.length][10];
		BattleScreen.levelExtras = new int[BattleScreen.scriptWaits.length][10][2];
	}

	private static void loadLinkArray(String subKey, JSONArray subJsonArray,
			int prNo) {
		// 先全部置 -1，再按数组内容填入
		if (subKey.equals("as")) {

			for (int ti = 0; ti < BattleScreen.costTable[prNo].length; ti++) {
				BattleScreen.costTable[prNo][ti] = -1;
			}

			for (int ti = 0; ti < subJsonArray.length()
					&& ti < BattleScreen.costTable[prNo].length; ti++) {
				BattleScreen.costTable[prNo][ti] = subJsonArray.get(ti)
						.hashCode();
			}

		} else if (subKey.equals("ps")) {
			for (int ti = 0; ti < BattleScreen.itemPrices[prNo].length; ti++) {
				BattleScreen.itemPrices[prNo][ti] = -1;
			}

			for (int ti = 0; ti < subJsonArray.length()
					&& ti < BattleScreen.itemPrices[prNo].length; ti++) {
				BattleScreen.itemPrices[prNo][ti] = subJsonArray.get(ti)
						.hashCode();
			}

		} else if (subKey.equals("eq")) {
			// Only the first value of each nested eq array is kept: [[5,2],7,[]] gives 5, then -1,
			// -1 for the non-array and the empty entry.
			for (int ti = 0; ti < BattleScreen.itemLevels[prNo].length; ti++) {
				BattleScreen.itemLevels[prNo][ti] = -1;
			}

			for (int ti = 0; ti < subJsonArray.length()
					&& ti < BattleScreen.itemLevels[prNo].length; ti++) {
				if (subJsonArray.optJSONArray(ti) != null) {

					JSONArray vxx = subJsonArray.getJSONArray(ti);
					if (vxx.length() > 0) {
						BattleScreen.itemLevels[prNo][ti] = vxx.get(0)
								.hashCode();
					}

				}
			}

		}

	}

}

/*
 * Plays sound from three packs held in memory: sound effects and UI sounds go through two rings of
 * Players, and music through a single player. init or the load methods must fill the byte arrays
 * first. Each play call wraps one array in a stream, creates and starts a JSR-135 Player, and
 * records the index and value it used. Playback is gated by BattleScreen.choiceState, index 0 for
 * music and 1 for sound. The lookup methods map item ids to rows of BattleScreen's sound tables by
 * a linear scan.
 */
package me.gall.game;

import engine.util.MathUtils;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameUtil implements Updatable {
	/**
	 * Music chunks, one per pak entry, filled by loadMidiData; clearMidi nulls single entries.
	 */
	static byte[][] midiData;
	static Player midiPlayer;
	static int midiIndex;
	static int midiVolume;
	/**
	 * Effect chunks, wav_part1.pak entries first, then wav_part2.pak entries.
	 */
	static byte[][] wavData;
	static int wavIndex;
	static int wavVolume;
	static byte[][] uiWavData;
	static int uiWavIndex;
	static int uiWavVolume;
	/**
	 * Music ranges handed to MathUtils.getRandom: 0 to 3 for battle, 3 to 6 for the center screen.
	 */
	public static final int SOUND_BATTLE_MAX = 3;
	public static final int SOUND_BATTLE_MIN = 0;
	public static final int SOUND_CENTER_MAX = 6;
	public static final int SOUND_CENTER_MIN = 3;
	public static final int SOUND_ICETEA_LOGO = 7;
	public static final int SOUND_LOSE = 7;
	public static final int SOUND_MAINMENU = 6;
	public static final int SOUND_MENU = 0;
	public static final int SOUND_SELECT_PLAYER = 5;
	public static final int SOUND_WIN = 6;
	public static final int WAV_PLAYER_LEN = 20;
	public static final int WAV_UI_PLAYER_LEN = 10;
	static byte[] reserved = new byte[2];
	/**
	 * Next slot of the 20-player effect ring. A play in slot 0 releases slots 1 and 2, and slot 0
	 * itself is released only by the play in slot 18, eighteen plays later.
	 */
	public static int wavSlot = 0;
	public static Player[] wavPlayers = new Player[20];
	/**
	 * Same ring scheme over 10 UI players, so a UI sound is released by the eighth play after it.
	 */
	public static int uiWavSlot = 0;
	public static Player[] uiWavPlayers = new Player[10];

	static final String[] soundNames = { "UI_Press", "UI_Release", "UI_Talk", "UI_Window", "UI_Success", "UI_Fail",
			"UI_Use", "UI_Equip", "Icetea" };

	static void playWav(int index, int volume) {
		// Does nothing for a null pack, for an index outside the pack, or when the sound setting
		// is 0.
		if (wavData != null && index < wavData.length && index >= 0) {

			// Check sound setting
			if (BattleScreen.choiceState[1] == 0) {
				return;
			}

			// The volume argument is what reaches setLoopCount; a negative value becomes 100.
			if (volume < 0)
				volume = 100;

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(wavData[index]);
				// Any failure is swallowed before wavSlot advances, so the same slot is used again
				// next time.
				wavPlayers[wavSlot] = Manager.createPlayer(stream, "audio/x-wav");
				wavPlayers[wavSlot].realize();
				wavPlayers[wavSlot].setLoopCount(volume);
				wavPlayers[wavSlot].start();
				wavIndex = index;
				wavVolume = volume;
				stream.close();
				// Advance, then free the new current slot and the one after it; playing in slot 19
				// wraps wavSlot to 0 and releases slots 0 and 1.
				wavSlot = nextWavSlot(wavSlot);
				releaseWavPlayer(wavSlot);
				releaseWavPlayer(nextWavSlot(wavSlot));
			} catch (Exception e) {
			}
		}
	}

	static void playUiWav(int index, int volume) {

		if (uiWavData != null && index < uiWavData.length && index >= 0) {

			// Check sound setting
			if (BattleScreen.choiceState[1] == 0) {
				return;
			}

			if (volume < 0)
				volume = 100;

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(uiWavData[index]);
				uiWavPlayers[uiWavSlot] = Manager.createPlayer(stream, "audio/x-wav");
				uiWavPlayers[uiWavSlot].realize();
				uiWavPlayers[uiWavSlot].setLoopCount(volume);
				uiWavPlayers[uiWavSlot].start();
				uiWavIndex = index;
				uiWavVolume = volume;
				stream.close();
				// Same ring advance as playWav, over the 10 UI players.
				uiWavSlot = nextUiSlot(uiWavSlot);
				releaseUiPlayer(uiWavSlot);
				releaseUiPlayer(nextUiSlot(uiWavSlot));
			} catch (Exception e) {
			}
		}
	}

	static void playMidi(int index, int volume) {
		// Needs the music setting, choiceState[0], to be nonzero and the index to be below the
		// pack size.
		if (midiData != null && BattleScreen.choiceState[0] != 0 && index < midiData.length) {
			if (volume < 0)
				volume = 100;

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(midiData[index]);
				// midiPlayer is replaced here without being stopped; playCenterMidi and
				// playBattleMidi call stopMidi first.
				midiPlayer = Manager.createPlayer(stream, "audio/midi");
				midiPlayer.realize();
				midiPlayer.setLoopCount(volume);
				midiPlayer.start();
				midiIndex = index;
				midiVolume = volume;
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Walks a player down the JSR-135 states: STARTED (400) is stopped, PREFETCHED (300)
	 * deallocated, and REALIZED (200) or UNREALIZED (100) closed. Each check rereads the state, so
	 * one call can run all three steps.
	 */
	static void releaseWavPlayer(int index) {
		try {

			if (wavPlayers[index] != null) {

				if (wavPlayers[index] != null && wavPlayers[index].getState() == 400) {
					wavPlayers[index].stop();
				}

				if (wavPlayers[index].getState() == 300) {
					wavPlayers[index].deallocate();
				}

				if (wavPlayers[index].getState() == 200 || wavPlayers[index].getState() == 100) {
					wavPlayers[index].close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first uiSoundTable row whose column 0 equals itemId, or -1 when there is no
	 * table or no match.
	 */
	public static int findIndexById(int itemId) {
		if (BattleScreen.uiSoundTable != null) {

			for (int i = 0; i < BattleScreen.uiSoundTable.length; i++) {

				if (BattleScreen.uiSoundTable[i][0] == itemId) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns slot + 1, wrapping at the ring size; 9 becomes 0.
	 */
	private static int nextUiSlot(int slot) {
		int next = slot + 1;
		if (next >= uiWavPlayers.length) {
			next = 0;
		}

		slot = next;
		return slot;
	}

	/**
	 * Plays only when the sound setting is exactly 1 and gameState is above 4; the 1 passed on
	 * reaches setLoopCount.
	 */
	public static void playUiSound(int index) {
		if (BattleScreen.choiceState[1] != 1) {
			return;
		}

		if (BattleScreen.gameState > 4) {
			playUiWav(index, 1);
		}
	}

	static void clearUiWav(int slot) {
		uiWavData[slot] = null;
	}

	static void releaseUiPlayer(int slot) {
		try {
			if (uiWavPlayers[slot] != null) {
				if (uiWavPlayers[slot] != null && uiWavPlayers[slot].getState() == 400) {
					uiWavPlayers[slot].stop();
				}

				if (uiWavPlayers[slot].getState() == 300) {
					uiWavPlayers[slot].deallocate();
				}

				if (uiWavPlayers[slot].getState() == 200 || uiWavPlayers[slot].getState() == 100) {
					uiWavPlayers[slot].close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void clearMidi(int index) {
		midiData[index] = null;
	}

	/**
	 * midiIndex is set again here, so it holds the requested track even when playMidi returned
	 * early.
	 */
	public static void playMidiDefaultVolume(int index) {
		playMidi(index, -1);
		midiIndex = index;
	}

	/**
	 * Returns -1 when index is past the end of soundIds, otherwise the soundTable row for that id.
	 */
	public static int resolveSoundIndex(int index) {
		if (soundIds.length <= index) {
			return -1;
		}

		return findSoundSlot(soundIds[index]);
	}

	public static int resolveRandomSoundIndex(int index) {
		if (randomSoundIds.length <= index) {
			return -1;
		}

		// One id of the row is picked by MathUtils.getRandom(0, 2).
		return findSoundSlot(randomSoundIds[index][MathUtils.getRandom(0, 2)]);
	}

	static int findSoundSlot(int itemId) {
		if (BattleScreen.soundTable == null) {
			return -1;
		} else {
			int index = 0;
			while (index < BattleScreen.soundTable.length) {
				if (BattleScreen.soundTable[index][0] == itemId) {
					return index;
				}
				index++;
			}
		}

		return -1;
	}

	private static int nextWavSlot(int index) {
		index++;
		if (index >= wavPlayers.length) {
			index = 0;
		}
		return index;
	}

	/**
	 * Effect counterpart of playUiSound, with no gameState check.
	 */
	static void playSfx(int index) {
		if (BattleScreen.choiceState[1] != 1) {
			return;
		}

		playWav(index, 1);
	}

	static void clearWav(int index) {
		wavData[index] = null;
	}

	/**
	 * Loads the sound effect, UI sound and music packs; the loaders skip data already loaded.
	 */
	public static void init() {
		loadWavData();
		loadUiWavData();
		loadMidiData();
	}

	/**
	 * loadResourceFile sets resourceCount, so the count is read again after each pak. Nothing
	 * happens when wavData already exists.
	 */
	public static void loadWavData() {
		int i;

		if (wavData == null) {

			// Load and read the first part of sound effects.
			BattleScreen.loadResourceFile("/wav_part1.pak");
			byte[][] part1Data = new byte[BattleScreen.resourceCount][];

			for (i = 0; i < BattleScreen.resourceCount; i++) {
				part1Data[i] = BattleScreen.readPackChunk(i);
			}

			// Load and read the second part of sound effects
			BattleScreen.loadResourceFile("/wav_part2.pak");
			byte[][] part2Data = new byte[BattleScreen.resourceCount][];

			for (i = 0; i < BattleScreen.resourceCount; i++) {
				part2Data[i] = BattleScreen.readPackChunk(i);
			}

			// Merge the first and second parts into a combined array.
			wavData = new byte[part2Data.length + part1Data.length][];

			// Part 2 indices follow part 1: with 5 and 3 chunks, wavData has 8 entries and index 6
			// is part 2 chunk 1.
			for (i = 0; i < wavData.length; i++) {
				if (i < part1Data.length) {
					wavData[i] = part1Data[i];
				} else {
					wavData[i] = part2Data[i - part1Data.length];
				}
			}

			BattleScreen.closeResourceStream();
		}
	}

	static void loadUiWavData() {
		if (uiWavData == null) {
			int i;

			BattleScreen.loadResourceFile("/wav_UI.pak");
			uiWavData = new byte[BattleScreen.resourceCount][];

			for (i = 0; i < BattleScreen.resourceCount; i++) {
				uiWavData[i] = BattleScreen.readPackChunk(i);
			}

			BattleScreen.closeResourceStream();
		}
	}

	public static void loadMidiData() {
		int i;

		if (midiData == null) {
			BattleScreen.loadResourceFile("/sound.pak");
			midiData = new byte[BattleScreen.resourceCount][];

			for (i = 0; i < BattleScreen.resourceCount; i++) {
				midiData[i] = BattleScreen.readPackChunk(i);
			}

			BattleScreen.closeResourceStream();
		}
	}

	/**
	 * Same state walk as releaseWavPlayer, then the reference is dropped so a second call does
	 * nothing.
	 */
	public static void stopMidi() {
		try {
			if (midiPlayer != null) {
				if (midiPlayer.getState() == 400) {
					midiPlayer.stop();
				}

				if (midiPlayer.getState() == 300) {
					midiPlayer.deallocate();
				}

				if (midiPlayer.getState() == 200 || midiPlayer.getState() == 100) {
					midiPlayer.close();
				}

				midiPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With music setting 1, swaps in a random track from 3 to 6; otherwise stops the music and
	 * resets midiIndex to 0.
	 */
	public static void playCenterMidi() {
		if (BattleScreen.choiceState[0] != 1) {
			midiIndex = 0;
			stopMidi();
		} else {
			stopMidi();
			playMidiDefaultVolume(MathUtils.getRandom(3, 6));
		}
	}

	/**
	 * Same as playCenterMidi, drawing from the battle range 0 to 3.
	 */
	public static void playBattleMidi() {
		if (BattleScreen.choiceState[0] != 1) {
			midiIndex = 0;
			stopMidi();
		} else {
			stopMidi();
			playMidiDefaultVolume(MathUtils.getRandom(0, 3));
		}
	}

	/** Also called as getMessage. */
	public static int getMessage(int itemId) { return findIndexById(itemId); }

	/** Also called as getString. */
	public static int getString(int itemId) { return findIndexById(itemId); }

	/** Also called as getText. */
	public static int getText(int itemId) { return findIndexById(itemId); }

	/** Also called as onLoadStart. */
	public static void onLoadStart() { stopMidi(); }

	/** Also called as playMenuMusic. */
	public static void playMenuMusic() { playCenterMidi(); }

	/** Also called as playSound. */
	public static void playSound(int index) { playUiSound(index); }

	/** Also called as showMessage. */
	public static void showMessage(int index) { playUiSound(index); }

	/** Also called as showToast. */
	public static void showToast(int index) { playUiSound(index); }

	/** Also called as stopMusic. */
	public static void stopMusic() { stopMidi(); }

	/** Also called as refreshState. */
	public static void refreshState() { playCenterMidi(); }
}

/*
 * Leaves through the main menu's last entry. UP from entry 0 wraps the cursor to 5, and OK ends
 * the MIDlet. The test then reads record 1 of "CF06Record" for its size, the music byte and the
 * four bytes after it.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit saves the record store and ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        GameScreen gs = Emu.toMainMenu(false);
        Emu.key(Emu.UP);
        assertEquals(5, gs._curs);
        Emu.key(Emu.OK);
        // Done once the emulator's current MIDlet is no longer game_2.
        Emu.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof game_2), 5000);
        assertEquals(GameScreen.S_EXIT, gs._mainState);
        // The menu sound player is let go.
        assertNull(gs._snd._sp[GameScreen.SND_MENU]);

        RecordStore store = RecordStore.openRecordStore("CF06Record", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(GameScreen.RECORD_SIZE, record.length);
        assertEquals(GameScreen.MUSIC_OFF, record[0]);
        assertEquals(2, record[1]);
        assertArrayEquals(new byte[]{1, 1, 1}, new byte[]{record[2], record[3], record[4]});
    }
}

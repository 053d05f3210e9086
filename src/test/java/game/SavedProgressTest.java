package game;

import static org.junit.Assert.*;

import org.junit.Test;

/** Music, language, trophies and the tournament kept in CF06Record from one start to the next. */
public class SavedProgressTest {
    @Test
    public void progressComesBackAtTheNextStart() {
        GameScreen gs = Emu.toMainMenu(true);
        // options : musique coupee, langue italienne
        Emu.keys(Emu.DOWN, 2);
        Emu.key(Emu.OK);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.MUSIC_OFF, gs._isMusic);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
        Emu.keys(Emu.DOWN, 2);
        Emu.key(Emu.OK);
        Emu.key(Emu.SOFT2);
        // une coupe gagnee et un tournoi en cours
        gs._trophy[2] = 0;
        gs._stats[0][GameScreen.POINTS] = 4;
        gs._stats[3][2] = 1;
        gs._teams[0] = 3;
        gs._nbMatch = 2;
        gs._tLength = 6;
        gs._tDiff = GameScreen.AMATEUR;
        Emu.key(Emu.UP);
        Emu.key(Emu.OK);

        GameScreen later = Emu.restart();
        assertEquals(4, later._lang);
        assertEquals("Gioca", later._mu0.sTrad[0]);
        assertEquals(GameScreen.MUSIC_OFF, later._isMusic);
        assertArrayEquals(new byte[]{1, 1, 0}, later._trophy);
        assertEquals(4, later._stats[0][GameScreen.POINTS]);
        assertEquals(1, later._stats[3][2]);
        assertEquals(3, later._teams[0]);
        assertEquals(2, later._nbMatch);
        assertEquals(6, later._tLength);
    }
}

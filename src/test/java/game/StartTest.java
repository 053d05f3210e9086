/*
 * Drives a first start from splash through loading to the language and sound questions, then
 * restarts and checks that only the sound question comes back. The chosen language and the music
 * setting are both checked after the restart.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

/** Splash, loading, language and sound at the first start; only the sound question later. */
public class StartTest {
    @Test
    public void firstStartAsksLanguageThenSoundAndLaterStartsOnlySound() {
        GameScreen gs = Emu.start();
        Emu.waitUntil(() -> gs._media != null, 3000);
        assertEquals(GameScreen.S_INTRO, gs._mainState);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_LOAD_BEGIN, 5000);
        Emu.waitUntil(() -> gs._menuState == GameScreen.M_CHOOSE_LANG, 5000);
        assertNotNull(gs._img[GameScreen.FLAGS]);
        assertNull(gs._mu0);

        Emu.key(Emu.DOWN);
        // le drapeau choisi (allemand) se distingue des cinq autres
        int lit = Emu.pixel(120, 175);
        // Flags sit 25 pixels apart from y 150, so y 175 is index 1. Only that flag may share the
        // highlighted pixel colour.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 1, Emu.pixel(120, 150 + 25 * i) == lit);
        }
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_SOUND_START, gs._menuState);
        assertEquals("Spielen", gs._mu0.sTrad[0]);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
        assertEquals(GameScreen.MUSIC_ON, gs._isMusic);

        Emu.key(Emu.UP);
        Emu.key(Emu.OK);
        GameScreen later = Emu.restart();
        assertEquals(1, later._lang);
        assertEquals("Spielen", later._mu0.sTrad[0]);
        // On the later start the sound question is the first menu, and DOWN selects the music-off
        // answer.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, later._menuState);
        assertEquals(GameScreen.MUSIC_OFF, later._isMusic);
    }
}

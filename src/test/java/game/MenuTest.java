/*
 * Drives the main menu with keys: cursor wrapping and soft keys, the two help pages, music and
 * language in the options, the trophy room and the credits. Checks are made on the menu state, on
 * GameScreen fields and on screen pixels read back from the emulator after two frames have been
 * drawn.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The main menu, help, options, trophies and credits. */
public class MenuTest {
    /**
     * Screen colours: white titles and yellow names in the credits, gold or grey cups in the
     * trophy room.
     */
    static final int WHITE = 0xFFFFFF, YELLOW = 0xFFDC00, GOLD = 0xFFD700, GREY = 0x5A5A5A;
    GameScreen gs;

    @Before
    public void mainMenu() {
        gs = Emu.toMainMenu(false);
    }

    /** Moves the ball cursor to an entry of the main menu and chooses it. */
    void choose(int entry) {
        // Entries are reached by DOWN presses from entry 0.
        Emu.keys(Emu.DOWN, entry);
        Emu.key(Emu.OK);
    }

    @Test
    public void cursorMovesOverSixEntriesAndSoftKeysChooseAndGoBack() {
        assertEquals(0, gs._curs);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.NUM8);
        // DOWN and NUM8 both move down: 0 to 2.
        assertEquals(2, gs._curs);
        Emu.key(Emu.NUM2);
        Emu.keys(Emu.UP, 2);
        // NUM2 and UP move up and wrap: 2, 1, 0, then 5.
        assertEquals(5, gs._curs);
        Emu.key(Emu.DOWN);
        // DOWN wraps back from 5 to 0.
        assertEquals(0, gs._curs);
        Emu.key(Emu.SOFT1);
        // SOFT1 chooses like OK; SOFT2 goes back.
        assertEquals(GameScreen.M_CHOOSE_MODE, gs._menuState);
        Emu.key(Emu.SOFT2);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }

    @Test
    public void helpHasTwoPages() {
        choose(1);
        assertEquals(GameScreen.M_HELP, gs._menuState);
        assertEquals(0, gs._help);
        Emu.key(Emu.OK);
        assertEquals(1, gs._help);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }

    @Test
    public void optionsSwitchMusicAndReloadTheMenusInTheChosenLanguage() {
        choose(2);
        assertEquals(GameScreen.M_OPTIONS, gs._menuState);
        Emu.musicOnThenOff(gs);

        // DOWN then OK opens the language list; one more DOWN there gives language 3 with its menu
        // texts.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_CHOOSE_LANG, gs._menuState);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_OPTIONS, gs._menuState);
        assertEquals(3, gs._lang);
        assertEquals("Opciones", gs._mu0.sTrad[2]);
        Emu.key(Emu.SOFT2);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }

    @Test
    public void trophiesAreLitWhenWon() {
        // _trophy[2] is cleared before the room is drawn.
        gs._trophy[2] = 0;
        choose(3);
        assertEquals(GameScreen.M_SCORES, gs._menuState);
        Emu.frames(2);
        // coupes amateur, pro, expert : centre bas de chaque image en TROPHY
        assertEquals(GOLD, Emu.pixel(GameScreen.TROPHY[4], GameScreen.TROPHY[5] - 35));
        assertEquals(GREY, Emu.pixel(GameScreen.TROPHY[2], GameScreen.TROPHY[3] - 35));
        assertEquals(GREY, Emu.pixel(GameScreen.TROPHY[0], GameScreen.TROPHY[1] - 35));
        Emu.key(Emu.SOFT2);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }

    @Test
    public void creditsShowFourTitleNamePairs() {
        choose(4);
        assertEquals(GameScreen.M_CREDITS, gs._menuState);
        Emu.frames(2);
        for (int i = 0; i < 4; i++) {
            // Four pairs 55 pixels apart: the title at 85 and the name at 105.
            assertEquals(WHITE, Emu.pixel(5, 85 + 55 * i));
            assertEquals(YELLOW, Emu.pixel(5, 105 + 55 * i));
        }
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }
}

/*
 * Runs a small football game on a 240 by 320 full-screen MIDP canvas. A thread started from
 * showNotify loops repaint and serviceRepaints, and paint dispatches each frame on _mainState: an
 * intro splash, staged loaders that create one image per frame, the menus in Update_Menu, and play
 * in Update_Game. Play switches on _gameState among kickoff, open play, pause, goal replay, end
 * screen and a penalty shoot-out, and Draw_Game renders the active phase after each update. All
 * screens share the _img slot table indexed by the image constants, the _keyMap key ages fed by
 * keyPressed and keyReleased, and the settings, trophies and tournament table that Load_Records
 * and Save_Records keep in one 36-byte record. Text goes through _mu0, which exists only once a
 * language is known, so printing screens must come after M_CHOOSE_LANG or a saved language.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * run() supplies the frame loop thread. Update and drawing both happen inside paint, which
 * serviceRepaints waits on, so game state is changed from that call; the key callbacks only write
 * _keyMap.
 */
class GameScreen extends GameCanvas implements Runnable {

    public GameScreen(game_2 midlet) {
        // Passing false keeps game-action keys delivered as key events. This matters because
        // keyPressed and keyReleased are the only input this class reads; it never polls
        // getKeyStates.
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        // GameInit allocates every array and reads the saved record, so it has to finish before
        // the first paint touches _keyMap, _img or the player arrays.
        GameInit();
    }
    /**
     * Host MIDlet, kept so that run and hideNotify can call destroyApp when the game stops.
     */
    game_2 midlet;
    /**
     * World size of the pitch in pixels. Player, ball and scroll coordinates use this space, and
     * the radar in Draw_Game shows it at one tenth scale, 120 by 60.
     */
    final static short GR_W = 1200;
    final static short GR_H = 600;
    /**
     * Screen size, used for clipping, centring and the menu layout; the sprite and text
     * coordinates throughout assume exactly this size.
     */
    final static int SCR_W = 240;
    final static int SCR_H = 320;
    /**
     * Baseline y for the captions printed at the bottom of menus and play, and for the FPS
     * readout.
     */
    final static short BACK_Y = 305;
    final static byte Z_MAX = 4;
    /**
     * Caption x per language, indexed by _lang 0 to 5; every language uses the same 170 here.
     */
    final static short[] BACK_X = new short[]{170, 170, 170, 170, 170, 170};
    /** Game states */
    final static byte G_INIT = 0;
    final static byte G_MAIN = 1;
    final static byte G_PAUSE = 2;
    final static byte G_END = 3;
    final static byte G_GOAL = 4;
    final static byte G_PENO = 5;
    /** Direction */
    final static byte DIR_LEFT = 0;
    final static byte DIR_RIGHT = 1;
    /** Music */
    final static byte MUSIC_ON = 0;
    final static byte MUSIC_OFF = 1;
    /** Match */
    final static byte MATCH = 0;
    final static byte TOURNOI = 1;
    final static byte PENALTY = 2;
    /** Difficulty */
    static final byte AMATEUR = 0;
    static final byte PRO = 1;
    static final byte EXPERT = 2;
    /** Side */
    static final byte HUMAN = 0;
    static final byte CPU = 1;
    /** Tournament */
    static final byte POULE = 0;
    static final byte FINALE = 1;
    static final byte POINTS = 0;
    /** Results */
    static final byte VICTORY = 1;
    static final byte LOOSE = 2;
    static final byte DRAW = 3;
    /** Images */
    static final byte NONE = -1;
    /**
     * Slots in _img. Some constants share a value because they live in different number spaces:
     * FOOT to VAMP are team ids, not slots, and reach sprites only as offsets such as MENU_FOOT +
     * team, while END, FONT_1 and PUNK all equal 2.
     */
    static final byte INTRO = 0;
    static final byte MENU = 1;
    static final byte END = 2;
    static final byte FONT_1 = 2;
    static final byte FLAGS = 3;
    /**
     * Team ids 0 to 4, stored in _teamH, _teamC and _teams. They select the sprite files in
     * Load_Team and Load_Peno, a row of STATS, and a menu runner at MENU_FOOT + id.
     */
    static final byte FOOT = 0;
    static final byte MONK = 1;
    static final byte PUNK = 2;
    static final byte OLD = 3;
    static final byte VAMP = 4;
    /**
     * Slots 4 to 17 hold the human side's animation sheets, and slots 18 to 31 hold the same
     * sheets for the CPU side; each A_ constant equals its T_ twin plus 14. Load_Team fills a
     * block with T_x + 14 * side, and Draw_Game picks a sheet with T_STOP or A_STOP plus the
     * player's _anim.
     */
    static final byte T_STOP = 4;
    static final byte T_RUN_DOWN = 5;
    static final byte T_RUN_DLEFT = 6;
    static final byte T_RUN_LEFT = 7;
    static final byte T_RUN_ULEFT = 8;
    static final byte T_RUN_UP = 9;
    static final byte T_RUN_URIGHT = 10;
    static final byte T_RUN_RIGHT = 11;
    static final byte T_RUN_DRIGHT = 12;
    static final byte T_JUMP = 13;
    static final byte T_TACKLE = 14;
    static final byte T_FALL = 15;
    static final byte T_PASS = 16;
    static final byte T_SHOOT = 17;
    static final byte A_STOP = 18;
    static final byte A_RUN_DOWN = 19;
    static final byte A_RUN_DLEFT = 20;
    static final byte A_RUN_LEFT = 21;
    static final byte A_RUN_ULEFT = 22;
    static final byte A_RUN_UP = 23;
    static final byte A_RUN_URIGHT = 24;
    static final byte A_RUN_RIGHT = 25;
    static final byte A_RUN_DRIGHT = 26;
    static final byte A_JUMP = 27;
    static final byte A_TACKLE = 28;
    static final byte A_FALL = 29;
    static final byte A_PASS = 30;
    static final byte A_SHOOT = 31;
    /**
     * The ball sheet has five frames. Menus spin it with (_cptMain % 8) / 2, which cycles 0 to 3
     * and changes every second frame.
     */
    static final byte BALL = 32;
    static final byte SHADOW_BALL = 33;
    static final byte SHADOW_PLAYER = 34;
    static final byte ARROW = 35;
    static final byte MENU_BARRE = 36;
    static final byte MENU_LOGO = 37;
    static final byte MENU_PLAYER = 38;
    static final byte MENU_FOOT = 39;
    static final byte MENU_MONK = 40;
    static final byte MENU_PUNK = 41;
    static final byte MENU_OLD = 42;
    static final byte MENU_VAMP = 43;
    static final byte PUB = 44;
    /**
     * Two crowd slots, filled as CROWD_1 + side so that each side's supporters match its team;
     * Draw_Game alternates them along the stand.
     */
    static final byte CROWD_1 = 45;
    static final byte CROWD_2 = 46;
    /**
     * Goalkeeper sheets. The left keeper uses slots 47, 48 and 49 and the right keeper 50, 51 and
     * 52, so Draw_Game reaches them as GOAL_RUN_L or GOAL_RUN_R plus a keeper _anim of 0 to 2.
     */
    static final byte GOAL_RUN_L = 47;
    static final byte GOAL_RUN_R = 50;
    static final byte GOAL_DIVE_L = 48;
    static final byte GOAL_DIVE_R = 51;
    static final byte GOAL_MISC_L = 49;
    static final byte GOAL_MISC_R = 52;
    /**
     * CUPS_SHADOW is CUPS + 1, so the scores screen draws CUPS + _trophy[i]. A cup that has been
     * won (stored 0) shows the full sheet, and one still to win (stored 1) shows its shadow.
     */
    static final byte CUPS = 53;
    static final byte CUPS_SHADOW = 54;
    static final byte POTEAU_L = 55;
    static final byte POTEAU_R = 56;
    static final byte FILET_L = 57;
    static final byte FILET_R = 58;
    static final byte PENO_BG = 59;
    static final byte PENO_BALL = 60;
    static final byte PENO_GOAL = 61;
    /**
     * PENO_P2 is PENO_P1 + 1, so the shoot-out draws the current taker as PENO_P1 + _shooter.
     */
    static final byte PENO_P1 = 62;
    static final byte PENO_P2 = 63;
    static final byte VISEUR = 64;
    static final byte TABLEAU = 65;
    static final byte SIGNES = 66;
    static final byte GOAAAL = 67;
    /**
     * Size of _img, one past the highest slot, GOAAAL.
     */
    static final byte NB_IMG = 68;
    /** Sound */
    static final byte SND_MENU = 0;
    static final byte SND_WHISTLE = 1;
    static final byte SND_BALL = 2;
    static final byte SND_END = 3;
    /**
     * Sound slot numbers given to Load_Sound and later passed to Start_Music through _curMusic.
     */
    static final byte SND_VICTORY = 4;
    /** Record */
    static final short RECORD_SIZE = 36;
    /** Game */
    static final short SCROLL_X_INIT = 464;
    /**
     * Camera top-left at kickoff, together with SCROLL_X_INIT; the goal replay eases the camera
     * back to this point.
     */
    static final short SCROLL_Y_INIT = 92;
    /**
     * Camera clamps applied by Scroll_Limits. An x range of -30 to 990 lets the 240-wide view
     * reach 30 px past either end of the 1200 pitch. A y range of -100 to 280 shows the stands
     * above the top line, and 280 + 320 lands exactly on the 600 bottom edge.
     */
    static final short SCROLL_X_MIN = -30;
    static final short SCROLL_Y_MIN = -100;
    static final short SCROLL_X_MAX = 990;
    static final short SCROLL_Y_MAX = 280;
    /**
     * Starting x offset for the menu slide-in. Update_Menu adds 10 per frame, so the rows settle
     * at 0 after 12 frames.
     */
    static final int DX = -120;
    static final int SHOOT_X = 200;
    static final int SHOOT_Y_MIN = 170;
    static final int SHOOT_Y_MAX = 430;
    /**
     * Shot strength range. Draw_Game draws the gauge as _shootPower - SHOOT_POWER_MIN pixels, so
     * it spans 0 to 30 px across this range.
     */
    static final byte SHOOT_POWER_MIN = 10;
    static final byte SHOOT_POWER_MAX = 40;
    /** Pass */
    static final byte POWER_MAX = 40;
    /**
     * Caps on CPU pass power in Cpu_Pass: POWER_MAX for passes shorter than 350 and LONG_POWER_MAX
     * for longer ones.
     */
    static final byte LONG_POWER_MAX = 55;
    /** Menu states */
    static final byte M_MAIN = 0;
    static final byte M_HELP = 1;
    static final byte M_SCORES = 2;
    static final byte M_OPTIONS = 3;
    static final byte M_CREDITS = 4;
    static final byte M_CHOOSE_LANG = 5;
    static final byte M_SOUND_START = 6;
    static final byte M_CHOOSE_MODE = 7;
    static final byte M_SETTINGS = 8;
    static final byte M_CHOOSE_TEAM = 9;
    static final byte M_TOURNOI = 10;
    static final byte M_RESTART = 11;
    /** Main states */
    static final byte S_INTRO = 0;
    static final byte S_LOAD_BEGIN = 1;
    static final byte S_LOAD_GAME = 2;
    static final byte S_LOAD_MENU = 3;
    static final byte S_LOAD_PENO = 4;
    static final byte S_MENU = 5;
    static final byte S_GAME = 6;
    static final byte S_EXIT = 7;
    /** Keys */
    static final byte KEY_SOFT1 = 0;
    /**
     * Indices into _keyMap, not device key codes; keyPressed and keyReleased translate device
     * codes into these.
     */
    static final byte KEY_SOFT2 = 1;
    static final byte KEY_UP = 2;
    static final byte KEY_DOWN = 3;
    static final byte KEY_LEFT = 4;
    static final byte KEY_RIGHT = 5;
    static final byte KEY_NUM0 = 6;
    static final byte KEY_NUM1 = 7;
    static final byte KEY_NUM2 = 8;
    static final byte KEY_NUM3 = 9;
    static final byte KEY_NUM4 = 10;
    static final byte KEY_NUM5 = 11;
    static final byte KEY_NUM6 = 12;
    static final byte KEY_NUM7 = 13;
    static final byte KEY_NUM8 = 14;
    static final byte KEY_NUM9 = 15;
    static final byte KEY_STAR = 16;
    static final byte KEY_POUND = 17;
    static final byte KEY_OK = 18;
    static final byte NB_KEY = 19;
    /**
     * Players per side. Slot 0 is the goalkeeper, drawn with the keeper sheets and skipped by the
     * searches in Var_AI and Choose_passID, which start at 1; slots 1 to 5 are outfield.
     */
    static final byte NB_P = 6;
    /** Penalty states */
    static final byte P_TARGET = 0;
    /**
     * Shoot-out phases held in _penoState: aim, ball flight, a short pause, and the final score
     * screen.
     */
    static final byte P_SHOOT = 1;
    static final byte P_TRANSIT = 2;
    static final byte P_RESULT = 3;
    /**
     * Human side players; Sort_Objects and Draw_Game refer to them as ids 0 to 5 in _disp.
     */
    cPlayer[] _team;
    /**
     * CPU side players, ids 6 to 11 in _disp.
     */
    cPlayer[] _cpu;
    /** Match */
    byte _length;
    /**
     * Game mode MATCH, TOURNOI or PENALTY. M_CHOOSE_MODE copies the cursor row straight into it,
     * so these constants must stay 0, 1 and 2 in menu order.
     */
    byte _mode;
    /**
     * Tournament stage: POULE for the group table, FINALE once the final is set, and 2 after the
     * final has been played.
     */
    byte _phase;
    /**
     * Difficulty 0 to 2. It is also used as text id 41 + _diff, and in a tournament it picks which
     * cup, 2 - _tDiff, is awarded.
     */
    byte _diff;
    /**
     * Tournament match length and difficulty. The settings screen sets them and the record stores
     * them, so later tournament matches reuse them through Init_Match.
     */
    byte _tLength;
    byte _tDiff;
    /**
     * Team ids of the human and CPU sides for the next match or shoot-out.
     */
    byte _teamH;
    byte _teamC;
    /**
     * True from kickoff until play starts; while it is set, the match clock in Update_Game does
     * not run.
     */
    boolean _engage;
    /**
     * Result flags recomputed every frame of open play from the scores. Update_Tournoi, the
     * shoot-out decision and the tournament screen read them.
     */
    boolean _draw;
    /**
     * Either goal flag moves play to the goal replay. Reset_Match clears both, and at the end of
     * the replay _cpuGoal decides which side restarts.
     */
    boolean _teamGoal;
    boolean _cpuGoal;
    boolean _teamWin;
    /**
     * _menuState picks the menu page, _mainState the top-level screen, and _gameState the play
     * phase.
     */
    int _menuState;
    int _mainState = 0;
    int _gameState;
    /**
     * Play phase to resume when the pause menu's first item is chosen.
     */
    int _returnState;
    /**
     * Where the shoot-out was entered from: S_GAME for a drawn tournament final, or S_MENU for a
     * standalone shoot-out. Only the first case turns the shoot-out score into _teamWin.
     */
    int _fromState;
    /**
     * Cursor row on the current menu page; each page wraps it within its own number of rows.
     */
    byte _curs;
    byte _help;
    byte _credits;
    byte _menuDir;
    /**
     * Horizontal slide offset of the menu rows; it climbs from DX back to 0.
     */
    int _dx = DX;
    /**
     * Who kicks in the shoot-out: 0 for the human side, 1 for the CPU side. It is also the row of
     * _results that the kick is written to.
     */
    byte _shooter;
    /**
     * Tournament slot to team id. Init_Tournoi puts the human team in slot 0, and the _stats rows
     * use the same slot numbers.
     */
    byte[] _teams;
    int _teamVar = 20;
    /**
     * Shot angle spread in degrees; Cpu_Shoot adds or subtracts Random(_cpuVar) to the facing
     * angle.
     */
    int _cpuVar = 20;
    /**
     * Slot in _team that the player currently steers. Its _human flag is set, and Change_humanID
     * moves that flag from the old player to the new one.
     */
    byte _humanID;
    /**
     * Slot chosen as pass receiver, or -1 when there is none. Choose_passID and Cpu_Pass set it,
     * and Update_Game hands human control to it during a pass while _cpuBall is false.
     */
    byte _passID;
    int _passAngle;
    /**
     * Distance to the chosen receiver. It starts at 1000 as a not-yet-found bound, and pass power
     * is this value divided by 5.
     */
    int _passLength;
    int _passPower;
    boolean _passSuccess;
    int _shootAngle;
    int _shootPower;
    /**
     * True while the human shot gauge and aim marker are drawn above the controlled player.
     */
    boolean _shoot;
    /**
     * Possession flag for zones and restarts. Var_AI swaps attack and defence zones on it, and the
     * goal replay gives it to the side that conceded.
     */
    boolean _cpuBall = false;
    /**
     * Time stamp from which the CPU taker waits 3000 ms before shooting while the human side keeps
     * goal.
     */
    long _shootCpu;
    /**
     * Ball object. This class also uses it as the source of Random, Distance, angles and the Cos
     * and Sin helpers.
     */
    Ball _ball;
    int _targetY;
    /** Penalty */
    int _goalDir;
    /**
     * Keeper sprite frame. During the flight it equals _goalDir, so the dive sheet has one frame
     * per direction 0 to 5.
     */
    byte _goalFrame;
    /**
     * Keeper position on the shoot-out screen, moved 8 px per flight frame.
     */
    int _goalX;
    int _goalY;
    /**
     * Shoot-out ball position and size frame, read from BALL_XY and BALL_Z.
     */
    int _ballX;
    int _ballY;
    int _ballZ;
    /**
     * Shoot-out target cell 0 to 5: cells 0 to 2 are the top row from left to right and 3 to 5 the
     * bottom row, matching the (x, y) pairs in TARGET.
     */
    byte _target;
    /**
     * Flight frame 0 to 6 of the current kick; frame 5 decides a save and frame 6 a goal.
     */
    byte _nbFrame;
    /**
     * Current shoot-out phase, one of P_TARGET to P_RESULT.
     */
    int _penoState;
    /**
     * Kicks taken so far by both sides together; an even value means both sides have kicked
     * equally often.
     */
    byte _nbShoot;
    /**
     * Shoot-out board as [side][column]. A cell is 0 when empty, VICTORY for a goal or LOOSE for a
     * save, and Draw_Game shows a sign only for non-zero cells.
     */
    byte[][] _results;
    /** Tournament */
    byte _fin1;
    /**
     * Finalists chosen by Finalistes, held as row indices of _stats together with _fin1.
     */
    byte _fin2;
    /**
     * Slot of the current group opponent; Update_Tournoi reads it to credit the result.
     */
    byte _opp;
    /**
     * Tournament rounds done, including the bye round. It drives both the fixture picked in
     * M_TOURNOI and the simulated match in Update_Tournoi.
     */
    byte _nbMatch;
    /**
     * Group table as [slot][column]. Column 0 is POINTS, 1 wins, 2 losses and 3 draws, as
     * Update_Tournoi increments them.
     */
    byte[][] _stats;
    /**
     * Cup flags for the expert, pro and amateur tournaments, at index 2 - difficulty. A value of 1
     * means not yet won and 0 means won; the flags unlock teams and difficulties and are saved.
     */
    byte[] _trophy = new byte[]{1, 1, 1};
    /**
     * Camera top-left in pitch coordinates; every world draw subtracts it.
     */
    int _scrollX;
    int _scrollY;
    /**
     * Remaining match time in seconds.
     */
    int _time;
    /**
     * Goals in the current match, or goals scored in the shoot-out.
     */
    byte _teamScore;
    byte _cpuScore;
    /**
     * Time of the last clock tick, reset at each kickoff.
     */
    long _seconds;
    /** Loading */
    int _loadX;
    /**
     * Loading ball position; _loadR tells Load_Anim which way the ball is moving.
     */
    int _loadY;
    boolean _loadR;
    /**
     * Set by a loader once its step counter passes the last asset.
     */
    boolean _loadEnd;
    /**
     * One-frame flags from Update_Menu: _ok for SOFT1 or OK, and _back for SOFT2.
     */
    boolean _back;
    boolean _ok;
    /**
     * Frames the same-team warning has been shown, or 0 when it is hidden.
     */
    int _cptMessage;
    /**
     * x position of the scrolling help line on the team screen.
     */
    int _mesHelp;
    /**
     * Pause frames counted between shoot-out kicks.
     */
    int _cptWait;
    /**
     * Frame-derived value 0 to 5 that changes every second frame.
     */
    int _cptCurs;
    /**
     * Paints counted in the current second; _fps keeps the count of the last full window.
     */
    int _cptFps;
    int _fps;
    /**
     * Frame counter bumped by run after each paint; every animated menu sprite derives its frame
     * from it.
     */
    int _cptMain;
    /**
     * Music requested during this paint. paint clears it to -1 first and starts it after the state
     * update only if some state set it, so a request lasts one frame.
     */
    byte _curMusic;
    /**
     * Loader step: 0 is the setup frame, and each step from 1 up loads one asset.
     */
    int _cptLoad;
    /**
     * Language index 0 to 5, or -1 until one is chosen. It selects BACK_X and is passed to
     * MultiOutPut.
     */
    byte _lang;
    int _cptGoal;
    /**
     * Start of the current FPS counting window.
     */
    long _t;
    /**
     * Start of the intro splash timing; it is reset when the title load screen begins.
     */
    long _begin;
    /** Tool */
    Image2 _media;
    /**
     * MUSIC_ON or MUSIC_OFF. It is also used as the text offset 9 + _isMusic for the on/off label.
     */
    byte _isMusic;
    /** Key */
    byte[] _keyMap;
    /**
     * Text printer built for the chosen language; it stays null until a language is known.
     */
    MultiOutPut _mu0 = null;
    /**
     * Image slots indexed by the image constants. The loaders fill and clear ranges of them so
     * that only one screen's images are held at a time.
     */
    Image2[] _img;
    /**
     * Sound player, created at the end of the first menu load.
     */
    Sound _snd;
    String[] _records;
    /** Game */
    int[][] _disp;
    /**
     * Re-entrancy guard: a paint that arrives while one is running returns at once.
     */
    boolean _paint;
    /**
     * Time the current frame began. run sets it before repaint, and paint uses it to pad the frame
     * to 30 ms.
     */
    long last_paint = 0L;
    /** Other */
    boolean _showFPS = false;
    /** Zones d'attaque */
    final static int[] ZONES_ATT = new int[]{
        0, 130, 200, 400,
        0, 600, 0, 320,
        450, 880, 0, 600,
        0, 600, 280, 600,
        720, 1200, 0, 320,
        720, 1200, 280, 600
    };
    /** Zones de défense */
    final static int[] ZONES_DEF = new int[]{
        0, 130, 200, 400,
        0, 390, 0, 320,
        115, 480, 180, 420,
        0, 390, 280, 600,
        350, 1200, 0, 320,
        350, 1200, 280, 600
    };
    /** Record */
    final static int[] TROPHY = new int[]{
        120, 190,
        180, 275,
        36, 290
    };
    /** Team stats */
    final static byte[] STATS = new byte[]{
        2, 3, 3, 2,
        3, 1, 2, 4,
        2, 4, 2, 1,
        2, 2, 1, 5,
        4, 2, 1, 3
    };
    /** Penalty */
    final static int[] TARGET = {
        66, 92, 124, 92, 180, 92,
        66, 146, 124, 146, 180, 146
    };
    /** Penalty */
    final static int[] BALL_Z = {
        0, 1, 1, 2, 3, 3, 4
    };
    /** Penalty */
    final static int[] BALL_XY = {
        113, 255, 106, 224, 96, 194, 86, 166, 77, 140, 67, 117, 57, 92,
        124, 255, 124, 224, 124, 194, 124, 166, 124, 140, 124, 117, 124, 92,
        135, 255, 142, 224, 152, 194, 162, 166, 171, 140, 181, 117, 191, 92,
        114, 260, 105, 236, 93, 215, 83, 194, 73, 176, 65, 159, 58, 140,
        124, 260, 124, 124, 124, 215, 124, 194, 124, 176, 124, 159, 124, 140,
        134, 260, 143, 124, 155, 215, 165, 194, 175, 176, 183, 159, 190, 140
    };
    /** Angle of each direction */
    final static short[] ANGLE = {
        270, 225, 180, 135, 90, 45, 0, 315
    };

    /**
     * Allocates the per-session arrays and the players, then reads the saved settings. _disp gets
     * 13 rows for 12 players and the ball, and _results holds five kick columns per side. _begin
     * starts the 2-second splash timer that paint reads in S_INTRO.
     */
    void GameInit() {
        _keyMap = new byte[NB_KEY];
        _img = new Image2[NB_IMG];
        _ball = new Ball(this);
        _team = new cPlayer[NB_P];
        _cpu = new cPlayer[NB_P];
        for (byte i = 0; i < NB_P; i++) {
            _team[i] = new cPlayer(this, i, HUMAN);
            _cpu[i] = new cPlayer(this, i, CPU);
        }
        _disp = new int[13][2];
        _teams = new byte[5];
        _stats = new byte[5][4];
        _results = new byte[2][5];
        // Must stay after the allocations above, since the record bytes are copied into _teams and
        // _stats.
        Load_Records();
        _begin = System.currentTimeMillis();
    }

    /**
     * Prepares a fresh match: scores go to zero and the clock is set from minutes, so _length 2
     * gives _time 120 seconds. In a tournament the saved _tLength and _tDiff take precedence over
     * whatever the settings page last left in _length and _diff. _draw starts true because 0-0 is
     * a draw.
     */
    void Init_Match() {
        _cpuScore = 0;
        _teamScore = 0;
        _time = _length * 60;
        if (_mode == TOURNOI) {
            _time = _tLength * 60;
            _diff = _tDiff;
        }
        _teamWin = false;
        _draw = true;
        // The human side has possession at the first kickoff; Reset_Match then places the players.
        _cpuBall = false;
        Reset_Match();
    }

    /**
     * Clears a shoot-out. _shooter 0 makes the human side kick first, which also means P_TRANSIT
     * stamps _shootCpu before the CPU's first kick. Both boards are emptied, and Reset_Peno puts
     * the keeper and ball in place.
     */
    void Init_Peno() {
        _shooter = 0;
        _cpuScore = 0;
        _teamScore = 0;
        _nbShoot = 0;
        for (byte i = 0; i < 5; i++) {
            _results[0][i] = 0;
            _results[1][i] = 0;
        }
        Reset_Peno();
    }

    /**
     * Builds a new group. Slot 0 holds the human team and slots 1 to 4 the other four ids: slot i
     * gets team i, except that the slot equal to the human team takes team 0. For example _teamH 3
     * gives _teams {3, 1, 2, 0, 4}, and _teamH 0 gives {0, 1, 2, 3, 4}. All _stats are zeroed, and
     * nothing is saved until the tournament page next saves.
     */
    void Init_Tournoi() {
        _phase = POULE;
        _nbMatch = 0;
        _teams[0] = _teamH;
        for (byte i = 1; i < 5; i++) {
            _teams[i] = i;
            if (i == _teamH) {
                _teams[i] = 0;
            }
        }
        for (byte i = 0; i < 5; i++) {
            for (byte j = 0; j < 4; j++) {
                _stats[i][j] = 0;
            }
        }
    }

    /**
     * Bounces the loading ball between x 50 and 190 in 20 px steps (50, 70 and so on up to 190)
     * and back. The turn checks use ==, so _loadX must start on that grid; every loader sets it to
     * 50 with _loadR true.
     */
    void Load_Anim() {
        if (_loadR) {
            _loadX += 20;
            if (_loadX == 190) {
                _loadR = false;
            }
        } else {
            _loadX -= 20;
            if (_loadX == 50) {
                _loadR = true;
            }
        }
    }

    /**
     * With load true, this creates one gameplay image per call, chosen by _cptLoad 1 to 17, so
     * paint spreads the work over many frames and keeps the loading ball moving; any other step
     * sets _loadEnd. Step 0 is never passed here, because the caller uses it for setup. With load
     * false, it drops the team sheets, shadows, crowds, keeper sheets, boards, goal banner and
     * arrow; the post and net slots are not cleared.
     */
    void Load_Game(boolean load) {
        if (load) {
            // Each side's whole sheet set is built in a single step through Load_Team, so steps 1
            // and 2 are the heaviest frames of the load.
            if (_cptLoad == 1) {
                Load_Team(HUMAN);
            } else if (_cptLoad == 2) {
                Load_Team(CPU);
            } else if (_cptLoad == 3) {
                _img[SHADOW_BALL] = new Image2("/gfx/shadow_ball.png", 1, 1);
            } else if (_cptLoad == 4) {
                _img[SHADOW_PLAYER] = new Image2("/gfx/shadow_player.png", 1, 1);
            } else if (_cptLoad == 5) {
                _img[ARROW] = new Image2("/gfx/arrow.png", 4, 1);
            } else if (_cptLoad == 6) {
                _img[PUB] = new Image2("/gfx/foule_wall.png", 1, 1);
            } else if (_cptLoad == 7) {
                _img[GOAL_RUN_L] = new Image2("/gfx/player_goal6.png", 1, 2);
            } else if (_cptLoad == 8) {
                _img[GOAL_RUN_R] = new Image2("/gfx/player_goal1.png", 1, 2);
            } else if (_cptLoad == 9) {
                _img[GOAL_DIVE_L] = new Image2("/gfx/player_goal5.png", 1, 5);
            } else if (_cptLoad == 10) {
                _img[GOAL_DIVE_R] = new Image2("/gfx/player_goal2.png", 1, 5);
            } else if (_cptLoad == 11) {
                _img[GOAL_MISC_L] = new Image2("/gfx/player_goal4.png", 3, 2);
            } else if (_cptLoad == 12) {
                _img[GOAL_MISC_R] = new Image2("/gfx/player_goal3.png", 3, 2);
            } else if (_cptLoad == 13) {
                _img[POTEAU_L] = new Image2("/gfx/goal_03.png", 1, 1);
            } else if (_cptLoad == 14) {
                _img[POTEAU_R] = new Image2("/gfx/goal_01.png", 1, 1);
            } else if (_cptLoad == 15) {
                _img[FILET_L] = new Image2("/gfx/goal_04.png", 1, 1);
            } else if (_cptLoad == 16) {
                _img[FILET_R] = new Image2("/gfx/goal_02.png", 1, 1);
            } else if (_cptLoad == 17) {
                _img[GOAAAL] = new Image2("/gfx/goal.png", 1, 1);
            } else {
                _loadEnd = true;
            }
        } else {
            // Release path: nulling these slots drops this class's references, so the System.gc
            // the caller runs next can reclaim them.
            _img[T_STOP] = null;
            _img[T_RUN_DOWN] = null;
            _img[T_RUN_DRIGHT] = null;
            _img[T_RUN_RIGHT] = null;
            _img[T_RUN_URIGHT] = null;
            _img[T_RUN_UP] = null;
            _img[T_RUN_ULEFT] = null;
            _img[T_RUN_LEFT] = null;
            _img[T_RUN_DLEFT] = null;
            _img[T_JUMP] = null;
            _img[T_TACKLE] = null;
            _img[T_PASS] = null;
            _img[T_SHOOT] = null;
            _img[T_FALL] = null;
            _img[A_STOP] = null;
            _img[A_RUN_DOWN] = null;
            _img[A_RUN_DRIGHT] = null;
            _img[A_RUN_RIGHT] = null;
            _img[A_RUN_URIGHT] = null;
            _img[A_RUN_UP] = null;
            _img[A_RUN_ULEFT] = null;
            _img[A_RUN_LEFT] = null;
            _img[A_RUN_DLEFT] = null;
            _img[A_JUMP] = null;
            _img[A_TACKLE] = null;
            _img[A_PASS] = null;
            _img[A_SHOOT] = null;
            _img[A_FALL] = null;
            _img[SHADOW_BALL] = null;
            _img[SHADOW_PLAYER] = null;
            _img[CROWD_1] = null;
            _img[CROWD_2] = null;
            _img[GOAL_RUN_L] = null;
            _img[GOAL_RUN_R] = null;
            _img[GOAL_DIVE_L] = null;
            _img[GOAL_DIVE_R] = null;
            _img[GOAL_MISC_L] = null;
            _img[GOAL_MISC_R] = null;
            _img[PUB] = null;
            _img[GOAAAL] = null;
            _img[ARROW] = null;
        }
    }

    /**
     * Same staged pattern for the menus. Steps 1 to 11 load the background, bar, player, logo, the
     * five team runners and both cup sheets, then set _loadEnd. The free path leaves the cup
     * sheets and the ball, which paint created during the intro and every screen uses.
     */
    void Load_Menu(boolean load) {
        if (load) {
            if (_cptLoad == 1) {
                _img[MENU] = new Image2("/gfx/menu_bg.png", 1, 1);
            } else if (_cptLoad == 2) {
                _img[MENU_BARRE] = new Image2("/gfx/menu_barre.png", 1, 1);
            } else if (_cptLoad == 3) {
                _img[MENU_PLAYER] = new Image2("/gfx/menu_player.png", 1, 1);
            } else if (_cptLoad == 4) {
                _img[MENU_LOGO] = new Image2("/gfx/menu_logo.png", 1, 1);
            } else if (_cptLoad == 5) {
                _img[MENU_FOOT] = new Image2("/gfx/player_guy_run_6.png", 4, 1);
            } else if (_cptLoad == 6) {
                _img[MENU_MONK] = new Image2("/gfx/player_monk_run_6.png", 4, 1);
            } else if (_cptLoad == 7) {
                _img[MENU_PUNK] = new Image2("/gfx/player_punk_run_6.png", 4, 1);
            } else if (_cptLoad == 8) {
                _img[MENU_OLD] = new Image2("/gfx/player_old_run_6.png", 4, 1);
            } else if (_cptLoad == 9) {
                _img[MENU_VAMP] = new Image2("/gfx/player_vampyr_run_6.png", 4, 1);
            } else if (_cptLoad == 10) {
                _img[CUPS] = new Image2("/gfx/cups1.png", 1, 3);
            } else if (_cptLoad == 11) {
                _img[CUPS_SHADOW] = new Image2("/gfx/cups2.png", 1, 3);
            } else {
                _loadEnd = true;
            }
        } else {
            _img[MENU] = null;
            _img[MENU_VAMP] = null;
            _img[MENU_PLAYER] = null;
            _img[MENU_LOGO] = null;
            _img[MENU_FOOT] = null;
            _img[MENU_MONK] = null;
            _img[MENU_PUNK] = null;
            _img[MENU_OLD] = null;
            _img[MENU_BARRE] = null;
        }
    }

    /**
     * Staged loader for the shoot-out. Steps 1 to 6 load the scene, and steps 7 and 8 load the
     * standing sheets of the human and CPU teams into PENO_P1 and PENO_P2. A team id outside 0 to
     * 4 leaves that slot as it was.
     */
    void Load_Peno(boolean load) {
        if (load) {
            if (_cptLoad == 1) {
                _img[PENO_BG] = new Image2("/gfx/peno_bg.png", 1, 1);
            } else if (_cptLoad == 2) {
                _img[PENO_BALL] = new Image2("/gfx/peno_ball.png", 5, 1);
            } else if (_cptLoad == 3) {
                _img[PENO_GOAL] = new Image2("/gfx/peno_goal.png", 3, 2);
            } else if (_cptLoad == 4) {
                _img[VISEUR] = new Image2("/gfx/viseur.png", 1, 1);
            } else if (_cptLoad == 5) {
                _img[TABLEAU] = new Image2("/gfx/peno_tableau.png", 1, 1);
            } else if (_cptLoad == 6) {
                _img[SIGNES] = new Image2("/gfx/peno_signes.png", 2, 1);
            } else if (_cptLoad == 7) {
                // This stop sheet serves both as the taker and as the result-box portrait:
                // Draw_Game reads frame 5 during a kick, and frames 7 and 1 in the result box.
                if (_teamH == FOOT) {
                    _img[PENO_P1] = new Image2("/gfx/player_guy_stop.png", 4, 2);
                } else if (_teamH == MONK) {
                    _img[PENO_P1] = new Image2("/gfx/player_monk_stop.png", 4, 2);
                } else if (_teamH == PUNK) {
                    _img[PENO_P1] = new Image2("/gfx/player_punk_stop.png", 4, 2);
                } else if (_teamH == OLD) {
                    _img[PENO_P1] = new Image2("/gfx/player_old_stop.png", 4, 2);
                } else if (_teamH == VAMP) {
                    _img[PENO_P1] = new Image2("/gfx/player_vampyr_stop.png", 4, 2);
                }
            } else if (_cptLoad == 8) {
                if (_teamC == FOOT) {
                    _img[PENO_P2] = new Image2("/gfx/player_guy_stop.png", 4, 2);
                } else if (_teamC == MONK) {
                    _img[PENO_P2] = new Image2("/gfx/player_monk_stop.png", 4, 2);
                } else if (_teamC == PUNK) {
                    _img[PENO_P2] = new Image2("/gfx/player_punk_stop.png", 4, 2);
                } else if (_teamC == OLD) {
                    _img[PENO_P2] = new Image2("/gfx/player_old_stop.png", 4, 2);
                } else if (_teamC == VAMP) {
                    _img[PENO_P2] = new Image2("/gfx/player_vampyr_stop.png", 4, 2);
                }
            } else {
                _loadEnd = true;
            }
        } else {
            _img[PENO_BG] = null;
            _img[PENO_BALL] = null;
            _img[PENO_GOAL] = null;
            _img[PENO_P1] = null;
            _img[PENO_P2] = null;
            _img[VISEUR] = null;
            _img[TABLEAU] = null;
            _img[SIGNES] = null;
        }
    }

    /**
     * Reads settings and tournament progress from record 1, creating the store if needed. The
     * layout is 36 bytes: 0 music, 1 language, 2 to 4 trophies, 5 to 24 the 5 by 4 table row by
     * row, 25 _nbMatch, 26 and 27 finalists, 28 opponent, 29 to 33 slots, 34 length, 35
     * difficulty. For example _stats[2][1] sits at 5 + 2 * 4 + 1 = 14. Save_Records writes the
     * same layout, so the two must change together.
     */
    void Load_Records() {
        try {
            byte[] record = new byte[RECORD_SIZE];
            // Defaults kept when nothing is stored or reading fails; -1 makes paint open the
            // language chooser after the first load.
            _lang = -1;
            _isMusic = MUSIC_ON;
            // Opening with create true makes the store on first launch, and the else branch below
            // then adds the single record.
            RecordStore cf06Record = RecordStore.openRecordStore("CF06Record", true);
            if (cf06Record.getNumRecords() > 0) {
                // The first record added to a new record store gets id 1, so both load and save
                // address record 1.
                cf06Record.getRecord(1, record, 0);
                _isMusic = record[0];
                _lang = record[1];
                for (byte i = 0; i < 3; i++) {
                    _trophy[i] = record[2 + i];
                }
                for (byte i = 0; i < 5; i++) {
                    for (byte j = 0; j < 4; j++) {
                        _stats[i][j] = record[5 + (i * 4) + j];
                    }
                }
                _nbMatch = record[25];
                _fin1 = record[26];
                _fin2 = record[27];
                _opp = record[28];
                for (byte i = 0; i < 5; i++) {
                    _teams[i] = record[29 + i];
                }
                _tLength = record[34];
                _tDiff = record[35];
            } else {
                cf06Record.addRecord(record, 0, RECORD_SIZE);
                // premier lancement : on enregistre les valeurs initiales, pas des zéros
                Save_Records();
            }
            cf06Record.closeRecordStore();
        } catch (Exception e) {
            // Erreur si Record Store ne peut être ouvert
            // Pas d'accès à la sauvegarde
        }
        System.gc();
    }

    /**
     * Registers the three music tracks and two effects under the SND_ slot numbers that _curMusic
     * later passes to Start_Music. It is called once, right after paint builds _snd.
     */
    void Load_Sound() {
        _snd.Load("/level/titre.mid", true, true, SND_MENU);
        _snd.Load("/level/victoire.mid", true, false, SND_VICTORY);
        _snd.Load("/level/defaite.mid", true, false, SND_END);
        _snd.Load("/level/sifflet.wav", false, false, SND_WHISTLE);
        _snd.Load("/level/shoot.wav", false, false, SND_BALL);
    }

    /**
     * Loads one side's animation sheets and its crowd picture. Side 0 writes slots 4 to 17 and
     * CROWD_1, and side 1 writes slots 18 to 31 and CROWD_2, via T_x + 14 * side. Each team block
     * tests the side's team id separately, so exactly one block runs for ids 0 to 4. The run files
     * are numbered by direction; for example run_6 feeds the down-right slot and also serves as
     * the menu runner.
     */
    void Load_Team(byte side) {
        if ((side == HUMAN && _teamH == FOOT) || (side == CPU && _teamC == FOOT)) {
            _img[T_STOP + (14 * side)] = new Image2("/gfx/player_guy_stop.png", 4, 2);
            _img[T_RUN_DOWN + (14 * side)] = new Image2("/gfx/player_guy_run_1.png", 4, 1);
            _img[T_RUN_DRIGHT + (14 * side)] = new Image2("/gfx/player_guy_run_6.png", 4, 1);
            _img[T_RUN_RIGHT + (14 * side)] = new Image2("/gfx/player_guy_run_3.png", 4, 1);
            _img[T_RUN_URIGHT + (14 * side)] = new Image2("/gfx/player_guy_run_7.png", 4, 1);
            _img[T_RUN_UP + (14 * side)] = new Image2("/gfx/player_guy_run_2.png", 4, 1);
            _img[T_RUN_ULEFT + (14 * side)] = new Image2("/gfx/player_guy_run_8.png", 4, 1);
            _img[T_RUN_LEFT + (14 * side)] = new Image2("/gfx/player_guy_run_4.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_guy_run_5.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_guy_run_5.png", 4, 1);
            _img[T_PASS + (14 * side)] = new Image2("/gfx/player_guy_pass.png", 4, 2);
            _img[T_JUMP + (14 * side)] = new Image2("/gfx/player_guy_jump.png", 4, 2);
            _img[T_TACKLE + (14 * side)] = new Image2("/gfx/player_guy_tacle.png", 4, 2);
            _img[T_SHOOT + (14 * side)] = new Image2("/gfx/player_guy_shoot.png", 4, 2);
            _img[T_FALL + (14 * side)] = new Image2("/gfx/player_guy_fall.png", 4, 4);
            _img[CROWD_1 + side] = new Image2("/gfx/foule_down_standard.png", 1, 1);
        }
        if ((side == HUMAN && _teamH == MONK) || (side == CPU && _teamC == MONK)) {
            _img[T_STOP + (14 * side)] = new Image2("/gfx/player_monk_stop.png", 4, 2);
            _img[T_RUN_DOWN + (14 * side)] = new Image2("/gfx/player_monk_run_1.png", 4, 1);
            _img[T_RUN_DRIGHT + (14 * side)] = new Image2("/gfx/player_monk_run_6.png", 4, 1);
            _img[T_RUN_RIGHT + (14 * side)] = new Image2("/gfx/player_monk_run_3.png", 4, 1);
            _img[T_RUN_URIGHT + (14 * side)] = new Image2("/gfx/player_monk_run_7.png", 4, 1);
            _img[T_RUN_UP + (14 * side)] = new Image2("/gfx/player_monk_run_2.png", 4, 1);
            _img[T_RUN_ULEFT + (14 * side)] = new Image2("/gfx/player_monk_run_8.png", 4, 1);
            _img[T_RUN_LEFT + (14 * side)] = new Image2("/gfx/player_monk_run_4.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_monk_run_5.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_monk_run_5.png", 4, 1);
            _img[T_PASS + (14 * side)] = new Image2("/gfx/player_monk_pass.png", 4, 2);
            _img[T_JUMP + (14 * side)] = new Image2("/gfx/player_monk_jump.png", 4, 2);
            _img[T_TACKLE + (14 * side)] = new Image2("/gfx/player_monk_tacle.png", 4, 2);
            _img[T_SHOOT + (14 * side)] = new Image2("/gfx/player_monk_shoot.png", 4, 2);
            _img[T_FALL + (14 * side)] = new Image2("/gfx/player_monk_fall.png", 4, 4);
            _img[CROWD_1 + side] = new Image2("/gfx/foule_down_shaolin.png", 1, 1);
        }
        if ((side == HUMAN && _teamH == PUNK) || (side == CPU && _teamC == PUNK)) {
            _img[T_STOP + (14 * side)] = new Image2("/gfx/player_punk_stop.png", 4, 2);
            _img[T_RUN_DOWN + (14 * side)] = new Image2("/gfx/player_punk_run_1.png", 4, 1);
            _img[T_RUN_DRIGHT + (14 * side)] = new Image2("/gfx/player_punk_run_6.png", 4, 1);
            _img[T_RUN_RIGHT + (14 * side)] = new Image2("/gfx/player_punk_run_3.png", 4, 1);
            _img[T_RUN_URIGHT + (14 * side)] = new Image2("/gfx/player_punk_run_7.png", 4, 1);
            _img[T_RUN_UP + (14 * side)] = new Image2("/gfx/player_punk_run_2.png", 4, 1);
            _img[T_RUN_ULEFT + (14 * side)] = new Image2("/gfx/player_punk_run_8.png", 4, 1);
            _img[T_RUN_LEFT + (14 * side)] = new Image2("/gfx/player_punk_run_4.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_punk_run_5.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_punk_run_5.png", 4, 1);
            _img[T_PASS + (14 * side)] = new Image2("/gfx/player_punk_pass.png", 4, 2);
            _img[T_JUMP + (14 * side)] = new Image2("/gfx/player_punk_jump.png", 4, 2);
            _img[T_TACKLE + (14 * side)] = new Image2("/gfx/player_punk_tacle.png", 4, 2);
            _img[T_SHOOT + (14 * side)] = new Image2("/gfx/player_punk_shoot.png", 4, 2);
            _img[T_FALL + (14 * side)] = new Image2("/gfx/player_punk_fall.png", 4, 4);
            _img[CROWD_1 + side] = new Image2("/gfx/foule_down_punks.png", 1, 1);
        }
        if ((side == HUMAN && _teamH == OLD) || (side == CPU && _teamC == OLD)) {
            _img[T_STOP + (14 * side)] = new Image2("/gfx/player_old_stop.png", 4, 2);
            _img[T_RUN_DOWN + (14 * side)] = new Image2("/gfx/player_old_run_1.png", 4, 1);
            _img[T_RUN_DRIGHT + (14 * side)] = new Image2("/gfx/player_old_run_6.png", 4, 1);
            _img[T_RUN_RIGHT + (14 * side)] = new Image2("/gfx/player_old_run_3.png", 4, 1);
            _img[T_RUN_URIGHT + (14 * side)] = new Image2("/gfx/player_old_run_7.png", 4, 1);
            _img[T_RUN_UP + (14 * side)] = new Image2("/gfx/player_old_run_2.png", 4, 1);
            _img[T_RUN_ULEFT + (14 * side)] = new Image2("/gfx/player_old_run_8.png", 4, 1);
            _img[T_RUN_LEFT + (14 * side)] = new Image2("/gfx/player_old_run_4.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_old_run_5.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_old_run_5.png", 4, 1);
            _img[T_PASS + (14 * side)] = new Image2("/gfx/player_old_pass.png", 4, 2);
            _img[T_JUMP + (14 * side)] = new Image2("/gfx/player_old_jump.png", 4, 2);
            _img[T_TACKLE + (14 * side)] = new Image2("/gfx/player_old_tacle.png", 4, 2);
            _img[T_SHOOT + (14 * side)] = new Image2("/gfx/player_old_shoot.png", 4, 2);
            _img[T_FALL + (14 * side)] = new Image2("/gfx/player_old_fall.png", 4, 4);
            _img[CROWD_1 + side] = new Image2("/gfx/foule_down_papy.png", 1, 1);
        }
        if ((side == HUMAN && _teamH == VAMP) || (side == CPU && _teamC == VAMP)) {
            _img[T_STOP + (14 * side)] = new Image2("/gfx/player_vampyr_stop.png", 4, 2);
            _img[T_RUN_DOWN + (14 * side)] = new Image2("/gfx/player_vampyr_run_1.png", 4, 1);
            _img[T_RUN_DRIGHT + (14 * side)] = new Image2("/gfx/player_vampyr_run_6.png", 4, 1);
            _img[T_RUN_RIGHT + (14 * side)] = new Image2("/gfx/player_vampyr_run_3.png", 4, 1);
            _img[T_RUN_URIGHT + (14 * side)] = new Image2("/gfx/player_vampyr_run_7.png", 4, 1);
            _img[T_RUN_UP + (14 * side)] = new Image2("/gfx/player_vampyr_run_2.png", 4, 1);
            _img[T_RUN_ULEFT + (14 * side)] = new Image2("/gfx/player_vampyr_run_8.png", 4, 1);
            _img[T_RUN_LEFT + (14 * side)] = new Image2("/gfx/player_vampyr_run_4.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_vampyr_run_5.png", 4, 1);
            _img[T_RUN_DLEFT + (14 * side)] = new Image2("/gfx/player_vampyr_run_5.png", 4, 1);
            _img[T_PASS + (14 * side)] = new Image2("/gfx/player_vampyr_pass.png", 4, 2);
            _img[T_JUMP + (14 * side)] = new Image2("/gfx/player_vampyr_jump.png", 4, 2);
            _img[T_TACKLE + (14 * side)] = new Image2("/gfx/player_vampyr_tacle.png", 4, 2);
            _img[T_SHOOT + (14 * side)] = new Image2("/gfx/player_vampyr_shoot.png", 4, 2);
            _img[T_FALL + (14 * side)] = new Image2("/gfx/player_vampyr_fall.png", 4, 4);
            _img[CROWD_1 + side] = new Image2("/gfx/foule_down_vampyr.png", 1, 1);
        }
    }

    /**
     * Marks all eight direction keys, the arrows and their 2, 8, 4 and 6 twins, as just released,
     * so that a held key acts once per press. The next keyUpdate ages -1 to -2 and then to 0, and
     * only a new keyPressed makes the key positive again.
     */
    void Reset_Direction_Keys() {
        _keyMap[KEY_UP] = -1;
        _keyMap[KEY_DOWN] = -1;
        _keyMap[KEY_LEFT] = -1;
        _keyMap[KEY_RIGHT] = -1;
        _keyMap[KEY_NUM2] = -1;
        _keyMap[KEY_NUM8] = -1;
        _keyMap[KEY_NUM4] = -1;
        _keyMap[KEY_NUM6] = -1;
    }

    /**
     * Puts both sides in kickoff position, at the start of a match or after a goal: the players
     * reinitialise, the camera returns to the start view, and both goal flags are cleared. _engage
     * stops the clock until play restarts, and _seconds restarts the one-second tick, so time
     * spent on the goal replay is not counted.
     */
    void Reset_Match() {
        for (byte i = 0; i < NB_P; i++) {
            _team[i].Init();
            _cpu[i].Init();
        }
        _shoot = false;
        _scrollX = SCROLL_X_INIT;
        _scrollY = SCROLL_Y_INIT;
        _engage = true;
        _cpuGoal = false;
        _teamGoal = false;
        _seconds = System.currentTimeMillis();
    }

    /**
     * Places the keeper and ball for the next kick. The keeper stands at 124, 169 with direction
     * 4, which the flight switch leaves unmoved, and the ball sits on the spot at 124, 291 with
     * size frame 0. _target 4 starts the aim on the bottom middle cell.
     */
    void Reset_Peno() {
        _goalX = 124;
        _goalY = 169;
        _goalDir = 4;
        _goalFrame = 4;
        _ballX = 124;
        _ballY = 291;
        _ballZ = 0;
        _target = 4;
        _nbFrame = 0;
        _cptWait = 0;
    }

    /**
     * Consumes every confirm key (5, OK and both soft keys), so the press that closed one screen
     * does not also act on the next.
     */
    void Reset_Valid_Keys() {
        _keyMap[KEY_NUM5] = -1;
        _keyMap[KEY_OK] = -1;
        _keyMap[KEY_SOFT1] = -1;
        _keyMap[KEY_SOFT2] = -1;
    }

    /**
     * Writes the current state into record 1 in the layout Load_Records reads. The store is opened
     * without create and written only if it already holds a record, so this relies on Load_Records
     * having made it. Failures are swallowed and the game continues unsaved.
     */
    void Save_Records() {
        byte[] record = new byte[RECORD_SIZE];
        try {
            RecordStore cf06Record = RecordStore.openRecordStore("CF06Record", false);
            if (cf06Record.getNumRecords() > 0) {
                record[0] = _isMusic;
                record[1] = _lang;
                for (byte i = 0; i < 3; i++) {
                    record[2 + i] = _trophy[i];
                }
                for (byte i = 0; i < 5; i++) {
                    for (byte j = 0; j < 4; j++) {
                        record[5 + (i * 4) + j] = _stats[i][j];
                    }
                }
                record[25] = _nbMatch;
                record[26] = _fin1;
                record[27] = _fin2;
                record[28] = _opp;
                for (byte i = 0; i < 5; i++) {
                    record[29 + i] = _teams[i];
                }
                record[34] = _tLength;
                record[35] = _tDiff;
                cf06Record.setRecord(1, record, 0, RECORD_SIZE);
            }
            cf06Record.closeRecordStore();
        } catch (Exception e) {
            // Erreur si Record Store ne peut être ouvert
            // Pas d'accès à la sauvegarde
        }
        System.gc();
    }

    /**
     * Clamps the camera to the SCROLL_ limits each frame. For example _scrollX 1010 becomes 990,
     * which puts the view's right edge at 1230.
     */
    void Scroll_Limits() {
        if (_scrollY < SCROLL_Y_MIN) {
            _scrollY = SCROLL_Y_MIN;
        }
        if (_scrollX > SCROLL_X_MAX) {
            _scrollX = SCROLL_X_MAX;
        }
        if (_scrollX < SCROLL_X_MIN) {
            _scrollX = SCROLL_X_MIN;
        }
        if (_scrollY > SCROLL_Y_MAX) {
            _scrollY = SCROLL_Y_MAX;
        }
    }

    /**
     * Builds the draw order in _disp as rows of [id, y] sorted by ascending ground y, so objects
     * lower on screen are drawn later and overlap those behind them. Ids are 0 to 5 for _team, 6
     * to 11 for _cpu and 20 for the ball. It is an insertion sort: each object goes before the
     * first row whose y is at least its own, shifting later rows down from row 12, which pushes
     * out whatever row 12 held.
     */
    void Sort_Objects() {
        for (byte i = 0; i < 13; i++) {
            // Sentinel rows with id -1 and y 1000, which is larger than any pitch y of at most
            // 600, so the first empty row always accepts an insert.
            _disp[i][0] = -1;
            _disp[i][1] = 1000;
        }
        // The human keeper fills row 0 directly, and the remaining eleven players and the ball
        // sort against it.
        _disp[0][0] = 0;
        _disp[0][1] = _team[0]._posY;
        for (byte i = 1; i < NB_P; i++) {
            for (byte j = 0; j < 12; j++) {
                // Using <= places a later object before an earlier one with the same y, so of two
                // players on one line the later-inserted one is drawn first, behind the other.
                if (_team[i]._posY <= _disp[j][1]) {
                    for (byte k = 12; k > j; k--) {
                        _disp[k][0] = _disp[k - 1][0];
                        _disp[k][1] = _disp[k - 1][1];
                    }
                    _disp[j][0] = i;
                    _disp[j][1] = _team[i]._posY;
                    break;
                }
            }
        }
        for (byte i = 0; i < NB_P; i++) {
            for (byte j = 0; j < 12; j++) {
                if (_cpu[i]._posY <= _disp[j][1]) {
                    for (byte k = 12; k > j; k--) {
                        _disp[k][0] = _disp[k - 1][0];
                        _disp[k][1] = _disp[k - 1][1];
                    }
                    _disp[j][0] = i + NB_P;
                    _disp[j][1] = _cpu[i]._posY;
                    break;
                }
            }
        }
        // By now rows 0 to 11 hold the twelve players and row 12 is still the sentinel; the ball
        // is compared only with rows 0 to 11.
        for (byte i = 0; i < 12; i++) {
            if (_ball._realY <= _disp[i][1]) {
                for (byte j = 12; j > i; j--) {
                    _disp[j][0] = _disp[j - 1][0];
                    _disp[j][1] = _disp[j - 1][1];
                }
                _disp[i][0] = 20;
                _disp[i][1] = _ball._realY;
                break;
            }
        }
        // If the ball lies below every player it was not inserted above, so row 12, still -1,
        // takes it and the ball is drawn last.
        if (_disp[12][0] == -1) {
            _disp[12][0] = 20;
            _disp[12][1] = _ball._realY;
        }
    }

    /**
     * Runs one frame of play and draws it. It ages the key states, opens the pause menu on the
     * left soft key, then updates and renders the current _gameState. It is called from paint in
     * S_GAME, so input, logic and drawing for a frame all happen in this one call, and any music a
     * state requests through _curMusic starts after it returns.
     */
    void Update_Game(Graphics graphics) {
        keyUpdate();
        // l'ecran de fin et le resultat des tirs au but prennent la touche gauche pour continuer
        if (_keyMap[KEY_SOFT1] > 0 && _gameState != G_PAUSE && _gameState != G_END
                && (_gameState != G_PENO || _penoState != P_RESULT)) {
            // Consuming the confirm keys keeps the same SOFT1 press from also choosing a pause
            // item on the next frame. The current phase is saved in _returnState, and menu music
            // is requested for the pause screen.
            Reset_Valid_Keys();
            _returnState = _gameState;
            _gameState = G_PAUSE;
            _curs = 0;
            _snd.Stop_Music();
            _curMusic = SND_MENU;
            // Returning skips this frame's play update and drawing; the pause box appears from the
            // next frame.
            return;
        }
        switch (_gameState) {
            // G_INIT falls through into G_MAIN, so the frame that sets up the match also runs its
            // first update.
            case G_INIT:
                _gameState = G_MAIN;
                Init_Match();
            case G_MAIN:
                _ball.Update();
                // States 2 and 3 are the short and long pass states set in Cpu_Pass. While the
                // ball is in one of these or in state 6 and _cpuBall is false, control jumps to
                // the receiver _passID once _ball._t is 2.
                if (_ball._state == 2 || _ball._state == 3 || _ball._state == 6) {
                    if (_ball._t == 2 && !_cpuBall) {
                        if (_passID >= 0) {
                            Change_humanID(_passID);
                        }
                    }
                }
                // Var_AI refreshes the closest-to-ball, zone and spacing flags before any player
                // updates, so every player reads the same values this frame.
                Var_AI();
                for (byte i = 0; i < NB_P; i++) {
                    _team[i].Update();
                    _cpu[i].Update();
                }
                // Clamped after all player updates, so this frame draws from a camera position
                // within the limits.
                Scroll_Limits();
                // A goal switches play to the replay on the next frame and requests the whistle.
                if (_cpuGoal || _teamGoal) {
                    _gameState = G_GOAL;
                    _cptGoal = 0;
                    _curMusic = SND_WHISTLE;
                }
                // The result flags are kept current every frame, so whichever frame ends the match
                // leaves them correct for Update_Tournoi.
                if (_teamScore == _cpuScore) {
                    _draw = true;
                    _teamWin = false;
                } else if (_teamScore > _cpuScore) {
                    _draw = false;
                    _teamWin = true;
                } else {
                    _draw = false;
                    _teamWin = false;
                }
                // The clock ticks at most once per frame and only after 1000 ms have passed since
                // the last tick, so a slow frame never counts more than one second.
                if (!_engage) {
                    if (System.currentTimeMillis() - _seconds >= 1000) {
                        _time--;
                        _seconds = System.currentTimeMillis();
                        if (_time <= 0) {
                            _time = 0;
                            // At 0:00 the match ends only when the ball is away from the danger
                            // end: with the CPU in possession it must be at x 200 or more, and
                            // with the human side in possession at x 1000 or less. Otherwise play
                            // goes on and the check repeats on each later one-second tick; for
                            // example a human attack at x 1050 keeps the match alive until the
                            // ball comes back.
                            if ((_cpuBall && _ball._realX >= 200) || (!_cpuBall && _ball._realX <= 1000)) {
                                // Every player returns to animation 0 for the end screen, and the
                                // SND_END music is requested.
                                for (byte i = 0; i < NB_P; i++) {
                                    _team[i]._anim = 0;
                                    _cpu[i]._anim = 0;
                                }
                                _curMusic = SND_END;
                                _gameState = G_END;
                            }
                        }
                    }
                }
                Draw_Game(graphics);
                break;
            // Pause menu with resume, music toggle and quit. The play update does not run while
            // paused, so the clock, ball and players stand still.
            case G_PAUSE:
                graphics.setColor(0x000000);
                graphics.fillRect(15, 80, 210, 160);
                graphics.setColor(0xDBF967);
                graphics.fillRect(20, 85, 200, 150);
                for (byte i = 0; i < 3; i++) {
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    if (i == 0) {
                        _mu0.print(graphics, 60, 105 + (45 * i), 21, Graphics.TOP | Graphics.LEFT, sel);
                    } else if (i == 1) {
                        _mu0.print(graphics, 60, 105 + (45 * i), 7, Graphics.TOP | Graphics.LEFT, sel);
                        // Label 9 + _isMusic shows the on text while music is on (0) and the off
                        // text while it is off (1).
                        _mu0.print(graphics, 140, 105 + (45 * i), 9 + _isMusic, Graphics.TOP | Graphics.LEFT, sel);
                    } else {
                        _mu0.print(graphics, 60, 105 + (45 * i), 22, Graphics.TOP | Graphics.LEFT, sel);
                    }
                }
                // The ball sits beside the selected row, 45 px per row like the labels, and spins
                // with _cptMain.
                _img[BALL].drawFrame(graphics,
                        35, 102 + (45 * _curs),
                        ((_cptMain % 8) / 2),
                        Graphics.TOP | Graphics.LEFT);
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0) {
                    Reset_Direction_Keys();
                    _curs--;
                    if (_curs < 0) {
                        _curs = 2;
                    }
                } else if (_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    Reset_Direction_Keys();
                    _curs++;
                    if (_curs > 2) {
                        _curs = 0;
                    }
                }
                // SOFT1 also confirms here, because the pause check at the top of the method skips
                // G_PAUSE.
                if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0) {
                    _keyMap[KEY_NUM5] = -1;
                    _keyMap[KEY_OK] = -1;
                    _keyMap[KEY_SOFT1] = -1;
                    if (_curs == 0) {
                        // Stops the menu music that pause started before returning to the saved
                        // phase.
                        _snd.Stop_Music();
                        _gameState = _returnState;
                    } else if (_curs == 1) {
                        if (_isMusic == MUSIC_ON) {
                            _isMusic = MUSIC_OFF;
                            _snd.Stop_Music();
                        } else {
                            _isMusic = MUSIC_ON;
                            _curMusic = SND_MENU;
                        }
                    } else {
                        // Quitting goes through S_LOAD_MENU. Forcing _mode to MATCH makes that
                        // loader land on M_MAIN instead of the tournament table.
                        _mainState = S_LOAD_MENU;
                        _mode = MATCH;
                        _cptLoad = 0;
                    }
                }
                break;
            // End screen: confirming returns to the menu, and in a tournament the result is first
            // credited.
            case G_END:
                if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0) {
                    _keyMap[KEY_NUM5] = -1;
                    _keyMap[KEY_OK] = -1;
                    _keyMap[KEY_SOFT1] = -1;
                    _mainState = S_LOAD_MENU;
                    _cptLoad = 0;
                    if (_mode == TOURNOI) {
                        Update_Tournoi();
                        // _nbMatch of 6 after Update_Tournoi means the final was just played. A
                        // drawn final goes to a shoot-out instead of the menu, marked with S_GAME
                        // so that the shoot-out result sets _teamWin.
                        if (_draw && _nbMatch == 6) {
                            _mainState = S_LOAD_PENO;
                            _fromState = S_GAME;
                        }
                    }
                }
                Draw_Game(graphics);
                break;
            // Goal replay. For 75 frames the camera eases toward the kickoff view: 8 px a frame
            // horizontally until within 10 px, and 4 px vertically until within 4 px, while the
            // ball keeps updating. At the 30 ms frame floor this lasts at least 2.25 seconds.
            case G_GOAL:
                if (_scrollX < SCROLL_X_INIT - 10) {
                    _scrollX += 8;
                } else {
                    if (_scrollX > SCROLL_X_INIT + 10) {
                        _scrollX -= 8;
                    }
                }
                if (_scrollY < SCROLL_Y_INIT - 4) {
                    _scrollY += 4;
                } else if (_scrollY > SCROLL_Y_INIT + 4) {
                    _scrollY -= 4;
                }
                _cptGoal++;
                if (_cptGoal >= 75) {
                    // The side that conceded gets the ball for the restart, so a CPU goal gives
                    // possession to the human side.
                    if (_cpuGoal) {
                        _cpuBall = false;
                    } else {
                        _cpuBall = true;
                    }
                    Reset_Match();
                    _gameState = G_MAIN;
                }
                _ball.Update();
                Draw_Game(graphics);
                break;
            case G_PENO:
                // Aiming phase. When the human side kicks, the arrows move the target over the 3
                // by 2 grid without wrapping: left is allowed from columns 1 and 2, right from
                // columns 0 and 1, up subtracts 3 from the bottom row and down adds 3 to the top
                // row. For example target 4 with up becomes 1.
                if (_penoState == P_TARGET) {
                    if (_shooter == 0) {
                        // le joueur choisit où tirer
                        if (_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0) {
                            if (_target == 4 || _target == 5 || _target == 1 || _target == 2) {
                                _target -= 1;
                            }
                        } else if (_keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0) {
                            if (_target == 3 || _target == 4 || _target == 0 || _target == 1) {
                                _target += 1;
                            }
                        } else if (_keyMap[KEY_NUM2] > 0 || _keyMap[KEY_UP] > 0) {
                            if (_target == 3 || _target == 4 || _target == 5) {
                                _target -= 3;
                            }
                        } else if (_keyMap[KEY_NUM8] > 0 || _keyMap[KEY_DOWN] > 0) {
                            if (_target == 0 || _target == 1 || _target == 2) {
                                _target += 3;
                            }
                        } else if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM0] > 0) {
                            _penoState = P_SHOOT;
                            // The CPU keeper picks its dive at the moment of the kick, using
                            // Random(6).
                            _goalDir = _ball.Random(6);
                            _keyMap[KEY_NUM5] = -1;
                            _keyMap[KEY_NUM0] = -1;
                        }
                        // Consuming the direction keys every frame makes one press move the cell
                        // only once.
                        Reset_Direction_Keys();
                    } else {
                        // le joueur est gardien : il choisit où plonger
                        if (_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0) {
                            // As keeper, the human side moves its dive choice over the same grid
                            // under the same edge rules.
                            if (_goalDir == 4 || _goalDir == 5 || _goalDir == 1 || _goalDir == 2) {
                                _goalDir -= 1;
                            }
                        } else if (_keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0) {
                            if (_goalDir == 3 || _goalDir == 4 || _goalDir == 0 || _goalDir == 1) {
                                _goalDir += 1;
                            }
                        } else if (_keyMap[KEY_NUM2] > 0 || _keyMap[KEY_UP] > 0) {
                            if (_goalDir == 3 || _goalDir == 4 || _goalDir == 5) {
                                _goalDir -= 3;
                            }
                        } else if (_keyMap[KEY_NUM8] > 0 || _keyMap[KEY_DOWN] > 0) {
                            if (_goalDir == 0 || _goalDir == 1 || _goalDir == 2) {
                                _goalDir += 3;
                            }
                        }
                        // The CPU kicks at a random cell once 3000 ms have passed since _shootCpu,
                        // so the dive must be set within that time.
                        if (System.currentTimeMillis() - _shootCpu >= 3000) {
                            _target = (byte) _ball.Random(6);
                            _penoState = P_SHOOT;
                            _nbFrame = 0;
                        }
                    }
                } else if (_penoState == P_SHOOT) {
                    // Flight frame lookup. BALL_XY holds 7 (x, y) pairs per target, so the pair
                    // for target t and frame f starts at t * 14 + f * 2; target 2 at frame 6 reads
                    // indices 40 and 41, giving 191, 92. BALL_Z gives the ball's size frame for
                    // each of the 7 steps.
                    _ballX = BALL_XY[(_target * 14) + (_nbFrame * 2)];
                    _ballY = BALL_XY[(_target * 14) + (_nbFrame * 2) + 1];
                    _ballZ = BALL_Z[_nbFrame];
                    // The keeper moves 8 px per frame toward its dive: 0 up-left, 1 up, 2
                    // up-right, 3 left and 5 right, while 4 has no case and stays. Starting from
                    // 124, 169, direction 0 reaches 76, 121 after the six moves up to and
                    // including frame 5.
                    switch (_goalDir) {
                        case 0:
                            _goalX -= 8;
                            _goalY -= 8;
                            break;
                        case 1:
                            _goalY -= 8;
                            break;
                        case 2:
                            _goalX += 8;
                            _goalY -= 8;
                            break;
                        case 3:
                            _goalX -= 8;
                            break;
                        case 5:
                            _goalX += 8;
                            break;
                    }
                    _goalFrame = (byte) (_goalDir);
                    // Frame 5 is the save check: a dive to the exact target cell stops the ball,
                    // and the kick is marked LOOSE for the taker. Any other dive lets the flight
                    // reach frame 6, which scores.
                    if (_nbFrame == 5) {
                        // arrêt du gardien
                        if (_target == _goalDir) {
                            _penoState = P_TRANSIT;
                            _cptWait = 0;
                            // Kicks alternate, so the first ten fill columns 0 to 4 through
                            // _nbShoot / 2; for example kick 7 goes to column 3. In sudden death
                            // every kick reuses column 0 of a freshly cleared board.
                            if (_nbShoot < 10) {
                                _results[_shooter][_nbShoot / 2] = LOOSE;
                            } else {
                                _results[_shooter][0] = LOOSE;
                            }
                            _nbShoot++;
                        }
                    } else if (_nbFrame == 6) {
                        // but
                        _penoState = P_TRANSIT;
                        _cptWait = 0;
                        if (_nbShoot < 10) {
                            _results[_shooter][_nbShoot / 2] = VICTORY;
                        } else {
                            _results[_shooter][0] = VICTORY;
                        }
                        _nbShoot++;
                        if (_shooter == 0) {
                            _teamScore++;
                        } else {
                            _cpuScore++;
                        }
                    }
                    // The counter also advances after a save has switched to P_TRANSIT; P_TRANSIT
                    // ignores it, and Reset_Peno zeroes it.
                    _nbFrame++;
                } else if (_penoState == P_TRANSIT) {
                    // After 11 pause frames the next kick is set up. The score is compared only
                    // after ten kicks and then after each even count: a tie clears the board for
                    // another sudden-death pair, and a difference ends the shoot-out. Before ten
                    // kicks, no lead ends it early.
                    _cptWait++;
                    if (_cptWait > 10) {
                        if (_nbShoot >= 10 && _nbShoot % 2 == 0) {
                            if (_cpuScore == _teamScore) {
                                for (byte i = 0; i < 5; i++) {
                                    _results[0][i] = 0;
                                    _results[1][i] = 0;
                                }
                            } else {
                                _penoState = P_RESULT;
                            }
                        }
                        if (_penoState == P_TRANSIT) {
                            _penoState = P_TARGET;
                            _cptWait = 0;
                            // Stamping here starts the CPU taker's 3-second wait whenever the turn
                            // passes to it.
                            _shootCpu = System.currentTimeMillis();
                            if (_shooter == 0) {
                                _shooter = 1;
                            } else {
                                _shooter = 0;
                            }
                            Reset_Peno();
                        }
                    }
                } else if (_penoState == P_RESULT) {
                    // Score box stays until confirmed; the pause check at the top is skipped in
                    // this state, so SOFT1 confirms. A shoot-out entered from a tournament final
                    // sets _teamWin from the kicks, and S_LOAD_MENU then opens the tournament
                    // table because _mode is still TOURNOI.
                    if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0) {
                        _keyMap[KEY_NUM5] = -1;
                        _keyMap[KEY_OK] = -1;
                        _keyMap[KEY_SOFT1] = -1;
                        _mainState = S_LOAD_MENU;
                        _cptLoad = 0;
                        if (_fromState == S_GAME) {
                            if (_teamScore > _cpuScore) {
                                _teamWin = true;
                            } else {
                                _teamWin = false;
                            }
                        }
                    }
                }
                Draw_Game(graphics);
                break;
        }
    }

    /**
     * Draws and handles the current menu page for one frame. Confirm and back are read once at the
     * top into _ok and _back and those keys are consumed, so each page only tests the flags.
     * Direction keys are read straight from _keyMap and consumed per page. Most pages slide in
     * from the left through _dx and stagger their rows 20 px further left per row, with the
     * spinning ball beside the selected one.
     */
    void Update_Menu(Graphics graphics) {
        keyUpdate();
        // The intro splash image is no longer needed once the menus run.
        if (_media != null) {
            _media = null;
        }
        _ok = false;
        _back = false;
        // Key 5 is left out of confirm because the settings and team pages use it to change
        // values.
        if (_keyMap[KEY_SOFT1] > 0 || _keyMap[KEY_OK] > 0) {
            _keyMap[KEY_SOFT1] = -1;
            _keyMap[KEY_OK] = -1;
            _ok = true;
        } else if (_keyMap[KEY_SOFT2] > 0) {
            _keyMap[KEY_SOFT2] = -1;
            _back = true;
        }
        _img[MENU].draw(graphics, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The group table fills the top of the screen, so the logo is left out there.
        if (_menuState != M_TOURNOI || _phase != POULE) {
            _img[MENU_LOGO].draw(graphics, SCR_W / 2, 7, Graphics.TOP | Graphics.VCENTER);
        }
        // Slide-in: _dx climbs 10 per frame from -120 to 0 and is clamped so that it never
        // overshoots.
        if (_dx < 0) {
            _dx += 10;
            if (_dx > 0) {
                _dx = 0;
            }
        }
        switch (_menuState) {
            // Main menu with six items, text ids 0 to 5. The cursor wraps, so up on the first row
            // goes to the last.
            case M_MAIN:
                _img[MENU_PLAYER].draw(graphics,
                        SCR_W, 310,
                        Graphics.BOTTOM | Graphics.RIGHT);
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0) {
                    _curs--;
                    if (_curs < 0) {
                        _curs = 5;
                    }
                } else if (_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    _curs++;
                    if (_curs > 5) {
                        _curs = 0;
                    }
                }
                Reset_Direction_Keys();
                for (byte i = 0; i < 6; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * i), 74 + (38 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 115 - (20 * i), 81 + (38 * i), i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 95 - (20 * _curs), 79 + (38 * _curs),
                        (_cptMain % 8) / 2,
                        Graphics.TOP | Graphics.LEFT);
                // Each row acts only on confirm; moving to another page resets _curs and, where
                // that page slides in, _dx.
                switch (_curs) {
                    case 0:
                        if (_ok) {
                            _menuState = M_CHOOSE_MODE;
                            _mode = MATCH;
                            _dx = DX;
                        }
                        break;
                    case 1:
                        if (_ok) {
                            _menuState = M_HELP;
                            _help = 0;
                            _curs = 0;
                        }
                        break;
                    case 2:
                        if (_ok) {
                            _menuState = M_OPTIONS;
                            _curs = 0;
                            _dx = DX;
                        }
                        break;
                    case 3:
                        if (_ok) {
                            _menuState = M_SCORES;
                        }
                        break;
                    case 4:
                        if (_ok) {
                            _menuState = M_CREDITS;
                            _credits = 0;
                        }
                        break;
                    case 5:
                        if (_ok) {
                            // S_EXIT ends the run loop, which then saves and closes the MIDlet.
                            _mainState = S_EXIT;
                        }
                        break;
                }
                break;
            case M_HELP:
                if (_help == 0) {
                    for (byte i = 0; i < 8; i++) {
                        _mu0.print(graphics, 1, 90 + (17 * i), 58 + i, Graphics.TOP | Graphics.LEFT, 0);
                    }
                } else {
                    _mu0.print(graphics, 1, 70, 66, Graphics.TOP | Graphics.LEFT, 0);
                    for (byte i = 0; i < 3; i++) {
                        _mu0.print(graphics, 1, 95 + (15 * i), 67 + i, Graphics.TOP | Graphics.LEFT, 0);
                    }
                    for (byte i = 0; i < 3; i++) {
                        _mu0.print(graphics, 1, 150 + (15 * i), 70 + i, Graphics.TOP | Graphics.LEFT, 0);
                    }
                    for (byte i = 0; i < 3; i++) {
                        _mu0.print(graphics, 1, 205 + (15 * i), 73 + i, Graphics.TOP | Graphics.LEFT, 0);
                    }
                }
                if (_ok) {
                    if (_help == 0) {
                        _help = 1;
                    } else {
                        _dx = DX;
                        _menuState = M_MAIN;
                        _curs = 0;
                    }
                } else if (_back) {
                    _dx = DX;
                    _menuState = M_MAIN;
                    _curs = 0;
                }
                break;
            case M_SCORES:
                _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                // Cup case: TROPHY holds an (x, y) anchor per cup, frame i picks cup i from the
                // sheet, and CUPS + _trophy[i] chooses the won or the shadow sheet.
                for (byte i = 0; i < 3; i++) {
                    _img[CUPS + _trophy[i]].drawFrame(graphics, TROPHY[i * 2], TROPHY[(i * 2) + 1], i, Graphics.BOTTOM | Graphics.VCENTER);
                }
                if (_back) {
                    _dx = DX;
                    _menuState = M_MAIN;
                    _curs = 0;
                }
                break;
            // Two rows, music and language; up or down simply toggles between them.
            case M_OPTIONS:
                _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0
                        || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    Reset_Direction_Keys();
                    if (_curs == 1) {
                        _curs = 0;
                    } else {
                        _curs = 1;
                    }
                }
                for (byte i = 0; i < 2; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * i), 80 + (38 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    if (i == 0) {
                        _mu0.print(graphics, _dx + 60, 87, 7, Graphics.TOP | Graphics.LEFT, sel);
                        _mu0.print(graphics, _dx + 140, 87, 9 + _isMusic, Graphics.TOP | Graphics.LEFT, sel);
                    } else {
                        _mu0.print(graphics, _dx + 40, 125, 11, Graphics.TOP | Graphics.LEFT, sel);
                    }
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 40 - (20 * _curs), 85 + (38 * _curs),
                        (_cptMain % 8) / 2,
                        Graphics.TOP | Graphics.LEFT);
                if (_ok) {
                    if (_curs == 0) {
                        if (_isMusic == MUSIC_ON) {
                            _isMusic = MUSIC_OFF;
                            _snd.Stop_Music();
                        } else {
                            _isMusic = MUSIC_ON;
                            _curMusic = SND_MENU;
                        }
                    } else {
                        // Flags are loaded only for the chooser and freed when it closes.
                        _img[FLAGS] = new Image2("/gfx/flags.png", 2, 6);
                        _menuState = M_CHOOSE_LANG;
                    }
                } else if (_back) {
                    _dx = DX;
                    _menuState = M_MAIN;
                    _curs = 0;
                }
                break;
            // Four pairs of lines from texts 12 to 19, 55 px apart; either confirm or back returns
            // to the main menu.
            case M_CREDITS:
                if (_credits == 1) {
                    _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                }
                for (byte i = 0; i < 4; i++) {
                    _mu0.print(graphics, 1, 80 + (55 * i), 12 + (i * 2), Graphics.LEFT, 0);
                    _mu0.print(graphics, 1, 100 + (55 * i), 13 + (i * 2), Graphics.LEFT, 1);
                }
                if (_ok || _back) {
                    _menuState = M_MAIN;
                    _curs = 0;
                    _dx = DX;
                }
                break;
            // Six languages with wrapping selection. Each flag has two frames, i * 2 when selected
            // and 1 + i * 2 otherwise. This page prints no text, which lets it run on first launch
            // before _mu0 exists.
            case M_CHOOSE_LANG:
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0) {
                    _lang--;
                    if (_lang < 0) {
                        _lang = 5;
                    }
                } else if (_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    _lang++;
                    if (_lang > 5) {
                        _lang = 0;
                    }
                }
                Reset_Direction_Keys();
                for (byte i = 0; i < 6; i++) {
                    if (_lang == i) {
                        _img[FLAGS].drawFrame(graphics, SCR_W / 2, 140 + (i * 25), i * 2, Graphics.VCENTER);
                    } else {
                        _img[FLAGS].drawFrame(graphics, SCR_W / 2, 140 + (i * 25), 1 + (i * 2), Graphics.VCENTER);
                    }
                }
                if (_ok || _back) {
                    // langue déjà choisie : retour aux options, sinon choix du son
                    if (_mu0 != null) {
                        _mu0 = null;
                        _menuState = M_OPTIONS;
                        _dx = DX;
                    } else {
                        _menuState = M_SOUND_START;
                    }
                    // In both cases the printer is rebuilt for the chosen language and the flag
                    // sheet is released.
                    _mu0 = new MultiOutPut(SCR_W, SCR_H, -4, _lang);
                    _img[FLAGS] = null;
                    System.gc();
                }
                break;
            // First-launch sound question: title text 27 above two answers that reuse the on/off
            // labels 9 and 10. The answers sit one row lower than usual, so the ball position uses
            // _curs + 1.
            case M_SOUND_START:
                _img[MENU_BARRE].draw(graphics, _dx, 74, Graphics.TOP | Graphics.LEFT);
                _mu0.print(graphics, 10 + _dx, 81, 27,
                        Graphics.TOP | Graphics.LEFT, 1);
                for (byte i = 0; i < 2; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * (i + 1)), 74 + (38 * (i + 1)), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 115 - (20 * (i + 1)), 81 + (38 * (i + 1)), 9 + i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 95 - (20 * (_curs + 1)), 79 + (38 * (_curs + 1)),
                        (_cptMain % 8) / 2,
                        Graphics.TOP | Graphics.LEFT);
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0
                        || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    Reset_Direction_Keys();
                    if (_curs == 1) {
                        _curs = 0;
                    } else {
                        _curs = 1;
                    }
                }
                if (_ok || _back) {
                    // The confirm keys are consumed so the confirm does not carry into M_MAIN.
                    Reset_Valid_Keys();
                    _menuState = M_MAIN;
                    _dx = DX;
                    if (_curs == 0) {
                        _isMusic = MUSIC_ON;
                        _curMusic = SND_MENU;
                    } else {
                        _isMusic = MUSIC_OFF;
                    }
                    _curs = 0;
                }
                break;
            // Three modes, texts 28 to 30; the cursor row becomes _mode directly.
            case M_CHOOSE_MODE:
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0) {
                    _curs--;
                    if (_curs < 0) {
                        _curs = 2;
                    }
                } else if (_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    _curs++;
                    if (_curs > 2) {
                        _curs = 0;
                    }
                }
                Reset_Direction_Keys();
                for (byte i = 0; i < 3; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * i), 74 + (38 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 70 - (20 * i), 81 + (38 * i), 28 + i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 50 - (20 * _curs), 79 + (38 * _curs),
                        (_cptMain % 8) / 2,
                        Graphics.TOP | Graphics.LEFT);
                if (_ok) {
                    _mode = _curs;
                    if (_mode == MATCH) {
                        _menuState = M_SETTINGS;
                        _diff = AMATEUR;
                        _length = 2;
                        _curs = 0;
                        _dx = DX;
                    } else if (_mode == TOURNOI) {
                        // un tournoi est déjà en cours ?
                        boolean started = false;
                        for (byte i = 0; i < 5; i++) {
                            // Any team with points means a saved tournament is in progress, so the
                            // player is asked whether to resume or restart.
                            if (_stats[i][POINTS] > 0) {
                                started = true;
                                break;
                            }
                        }
                        if (started) {
                            _menuState = M_RESTART;
                            _curs = 0;
                            _dx = DX;
                        } else {
                            _menuState = M_SETTINGS;
                            _diff = AMATEUR;
                            _length = 2;
                            _curs = 0;
                            _dx = DX;
                        }
                    } else {
                        // A shoot-out skips the settings page; the team page opens with teams 0
                        // and 2 preselected.
                        _menuState = M_CHOOSE_TEAM;
                        _teamH = 0;
                        _teamC = 2;
                        _curs = 0;
                        _dx = DX;
                        _cptMessage = 0;
                        _mesHelp = 30;
                    }
                } else if (_back) {
                    _menuState = M_MAIN;
                    _curs = 0;
                    _dx = DX;
                }
                break;
            // Difficulty and length page. In a tournament the highest difficulty depends on the
            // cups: the pro cup (_trophy[1] at 0) opens expert, otherwise the amateur cup opens
            // pro, and otherwise only amateur is offered. Right, 6 or 5 raises the selected value
            // and left or 4 lowers it, both wrapping: difficulty within 0 to the cap, and length
            // through 2, 4 and 6 minutes.
            case M_SETTINGS:
                _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                _mu0.print(graphics, 2, BACK_Y, 33, Graphics.TOP | Graphics.LEFT, 1);
                int maxDiff = EXPERT;
                if (_mode == TOURNOI) {
                    if (_trophy[1] == 0) {
                        maxDiff = EXPERT;
                    } else if (_trophy[2] == 0) {
                        maxDiff = PRO;
                    } else {
                        maxDiff = AMATEUR;
                    }
                }
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0
                        || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    if (_curs == 0) {
                        _curs = 1;
                    } else {
                        _curs = 0;
                    }
                } else if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM6] > 0
                        || _keyMap[KEY_RIGHT] > 0) {
                    if (_curs == 0) {
                        _diff++;
                        if (_diff > maxDiff) {
                            _diff = AMATEUR;
                        }
                    } else {
                        _length += 2;
                        if (_length > 6) {
                            _length = 2;
                        }
                    }
                } else if (_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0) {
                    if (_curs == 0) {
                        _diff--;
                        if (_diff < 0) {
                            _diff = (byte) maxDiff;
                        }
                    } else {
                        _length -= 2;
                        if (_length < 2) {
                            _length = 6;
                        }
                    }
                }
                // Copied every frame, so leaving the page keeps the tournament values; they are
                // saved with the tournament later.
                if (_mode == TOURNOI) {
                    _tLength = _length;
                    _tDiff = _diff;
                }
                Reset_Direction_Keys();
                // Key 5 is consumed here because it acts as a raise key on this page.
                _keyMap[KEY_NUM5] = -1;
                for (byte i = 0; i < 2; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * i), 74 + (80 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 90 - (20 * i), 81 + (80 * i), 38 + i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 70 - (20 * _curs), 79 + (80 * _curs),
                        (_cptMain % 8) / 2, Graphics.TOP | Graphics.LEFT);

                // Value rows: the difficulty name from text 41 + _diff, then the length number
                // followed by text 40.
                _mu0.print(graphics, _dx + 50, 120, 41 + _diff, Graphics.TOP | Graphics.LEFT, 1);
                _mu0.printValue(graphics, _dx + 50, 200, _length, Graphics.TOP | Graphics.LEFT, 1);
                _mu0.print(graphics, _dx + 65, 200, 40, Graphics.TOP | Graphics.LEFT, 1);
                if (_ok) {
                    _menuState = M_CHOOSE_TEAM;
                    _teamH = 0;
                    _teamC = 2;
                    _curs = 0;
                    _dx = DX;
                    _cptMessage = 0;
                    _mesHelp = 30;
                } else if (_back) {
                    _menuState = M_CHOOSE_MODE;
                    _mode = MATCH;
                    _curs = 0;
                    _dx = DX;
                }
                break;
            // Team page. The human team choice is limited by cups: teams 0 to 2 always, 3 once the
            // pro cup is won and 4 once the expert cup is won, while the CPU team cycles through
            // all five. In a tournament only the human row exists, and up or down is ignored.
            case M_CHOOSE_TEAM:
                _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                _mu0.print(graphics, 2, BACK_Y, 33, Graphics.TOP | Graphics.LEFT, 1);
                // les équipes disponibles dépendent des trophées gagnés
                int maxTeam = 2;
                if (_trophy[1] == 0) {
                    maxTeam = 3;
                }
                if (_trophy[0] == 0) {
                    maxTeam = 4;
                }
                if (_mode != TOURNOI && (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0
                        || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)) {
                    // choix de l'équipe joueur ou cpu
                    if (_curs == 0) {
                        _curs = 1;
                    } else {
                        _curs = 0;
                    }
                } else if (_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM6] > 0
                        || _keyMap[KEY_RIGHT] > 0) {
                    if (_curs == 0) {
                        _teamH++;
                        if (_teamH > maxTeam) {
                            _teamH = 0;
                        }
                    } else {
                        _teamC++;
                        if (_teamC > 4) {
                            _teamC = 0;
                        }
                    }
                } else if (_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0) {
                    if (_curs == 0) {
                        _teamH--;
                        if (_teamH < 0) {
                            _teamH = (byte) maxTeam;
                        }
                    } else {
                        _teamC--;
                        if (_teamC < 0) {
                            _teamC = 4;
                        }
                    }
                }
                Reset_Direction_Keys();
                _keyMap[KEY_NUM5] = -1;
                // A tournament shows a single row, since the opponents come from the group.
                int rows = 2;
                if (_mode == TOURNOI) {
                    rows = 1;
                }
                for (byte i = 0; i < rows; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx, 74 + (100 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 80, 81 + (100 * i), 31 + i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 55, 79 + (100 * _curs),
                        (_cptMain % 8) / 2, Graphics.TOP | Graphics.LEFT);
                _img[MENU_FOOT + _teamH].drawFrame(graphics, _dx + 40, 165,
                        (_cptMain % 8) / 2, Graphics.BOTTOM | Graphics.VCENTER);
                if (_mode != TOURNOI) {
                    _img[MENU_FOOT + _teamC].drawFrame(graphics, _dx + 40, 265,
                            (_cptMain % 8) / 2, Graphics.BOTTOM | Graphics.VCENTER);
                }
                // Stat bars: a 52 by 12 black frame with a yellow bar of 10 px per point from
                // STATS, which holds 4 values per team. Team 1 reads STATS[4] to STATS[7], which
                // are 3, 1, 2 and 4, giving bars of 30, 10, 20 and 40 px.
                for (byte i = 0; i < 4; i++) {
                    _mu0.print(graphics, _dx + 80, 110 + (i * 14), 34 + i, Graphics.TOP | Graphics.LEFT, 1);
                    graphics.setColor(0x000000);
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    graphics.fillRect(_dx + 170, 111 + (i * 14), 52, 12);
                    graphics.setColor(0xFFFF00);
                    graphics.fillRect(_dx + 171, 112 + (i * 14), 10 * STATS[_teamH * 4 + i], 10);
                    if (_mode != TOURNOI) {
                        _mu0.print(graphics, _dx + 80, 210 + (i * 14), 34 + i, Graphics.TOP | Graphics.LEFT, 1);
                        graphics.setColor(0x000000);
                        graphics.setClip(0, 0, SCR_W, SCR_H);
                        graphics.fillRect(_dx + 170, 211 + (i * 14), 52, 12);
                        graphics.setColor(0xFFFF00);
                        graphics.fillRect(_dx + 171, 212 + (i * 14), 10 * STATS[_teamC * 4 + i], 10);
                    }
                }

                // The help line scrolls left 2 px per frame from x 30 and restarts at the right
                // edge after passing -400.
                _mu0.print(graphics, _mesHelp, 280, 76, Graphics.TOP | Graphics.LEFT, 0);
                _mesHelp -= 2;
                if (_mesHelp < -400) {
                    _mesHelp = SCR_W;
                }

                // The same-team warning stays up for 20 frames after a rejected confirm.
                if (_cptMessage > 0) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    graphics.setColor(0x000000);
                    graphics.fillRect(20, 120, 200, 80);
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(25, 125, 190, 70);
                    for (byte i = 0; i < 2; i++) {
                        _mu0.print(graphics, 10, 150 + (12 * i), 56 + i, Graphics.TOP | Graphics.VCENTER, 0);
                    }
                    _cptMessage++;
                    if (_cptMessage > 20) {
                        _cptMessage = 0;
                    }
                }
                // Match and shoot-out refuse identical teams and raise the warning; a tournament
                // builds its group from the chosen team.
                if (_ok) {
                    if (_mode == MATCH) {
                        if (_teamC == _teamH) {
                            _cptMessage = 1;
                        } else {
                            _mainState = S_LOAD_GAME;
                            _cptLoad = 0;
                        }
                    } else if (_mode == PENALTY) {
                        if (_teamC == _teamH) {
                            _cptMessage = 1;
                        } else {
                            _mainState = S_LOAD_PENO;
                            _cptLoad = 0;
                            _fromState = S_MENU;
                        }
                    } else {
                        _menuState = M_TOURNOI;
                        _curs = 0;
                        _dx = DX;
                        Init_Tournoi();
                    }
                } else if (_back) {
                    if (_mode == PENALTY) {
                        _menuState = M_CHOOSE_MODE;
                        _mode = MATCH;
                        _curs = 0;
                        _dx = DX;
                    } else {
                        // Back returns to the settings page with a 4-minute length.
                        _menuState = M_SETTINGS;
                        _diff = AMATEUR;
                        _length = 4;
                        _curs = 0;
                        _dx = DX;
                    }
                }
                break;
            // Tournament hub. The group phase shows each slot's runner, points and three result
            // counts, the final phase shows the two finalists, and after the final it shows a cup
            // or a losing message. Confirm advances the fixtures according to _nbMatch, and both
            // confirm and back save progress.
            case M_TOURNOI:
                if (_phase == POULE) {
                    _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                    _mu0.print(graphics, 2, BACK_Y, 33, Graphics.TOP | Graphics.LEFT, 1);
                    for (byte i = 0; i < 5; i++) {
                        _img[MENU_FOOT + _teams[i]].drawFrame(graphics, 30, 90 + (53 * i),
                                (_cptMain % 8) / 2, Graphics.BOTTOM | Graphics.VCENTER);
                    }
                    for (byte i = 0; i < 5; i++) {
                        graphics.setClip(0, 0, SCR_W, SCR_H);
                        if (i == 0) {
                            graphics.setColor(0xEDFF53);
                        } else {
                            graphics.setColor(0xC4FD86);
                        }
                        graphics.fillRect(64, 43 + (53 * i), 160, 49);
                        // Column 0 is the points; columns 1 to 3 are printed beside texts 47 to
                        // 49.
                        _mu0.printValue(graphics, 68, 62 + (53 * i), _stats[i][POINTS], 0);
                        _mu0.print(graphics, 90, 62 + (53 * i), 46, 0);
                        for (byte j = 0; j < 3; j++) {
                            _mu0.printValue(graphics, 140, (47 + 12 * j) + (53 * i), _stats[i][j + 1], 1);
                            _mu0.print(graphics, 160, (47 + 12 * j) + (53 * i), 47 + j, 1);
                        }
                    }
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    graphics.setColor(0x000000);
                    graphics.fillRect(60, 39, 4, 265);
                    graphics.fillRect(220, 39, 4, 265);
                    for (byte i = 0; i < 7; i++) {
                        graphics.fillRect(60, 39 + (53 * i), 164, 4);
                    }
                } else if (_phase == FINALE) {
                    _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                    _mu0.print(graphics, 2, BACK_Y, 33, Graphics.TOP | Graphics.LEFT, 1);
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    graphics.setColor(0x000000);
                    graphics.fillRect(20, 100, 200, 100);
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(25, 105, 190, 90);
                    _img[MENU_FOOT + _fin1].drawFrame(graphics, 60, 180,
                            (_cptMain % 8) / 2, Graphics.BOTTOM | Graphics.VCENTER);
                    _img[MENU_FOOT + _fin2].drawFrame(graphics, 180, 180,
                            (_cptMain % 8) / 2, Graphics.BOTTOM | Graphics.VCENTER);
                    _mu0.print(graphics, 105, 160, "VS", 1);
                    for (byte i = 0; i < 2; i++) {
                        _mu0.print(graphics, 15, 220 + (12 * i), 50 + i, Graphics.TOP | Graphics.LEFT, 0);
                    }
                } else if (_phase == 2) {
                    // après la finale
                    if (_teamWin) {
                        // The cup frame and the trophy index are both 2 - _tDiff, so an amateur
                        // win marks _trophy[2] and an expert win marks _trophy[0]; the next
                        // confirm or back saves the change.
                        _img[CUPS].drawFrame(graphics, 120, 190, 2 - _tDiff, Graphics.BOTTOM | Graphics.VCENTER);
                        for (byte i = 0; i < 2; i++) {
                            _mu0.print(graphics, 15, 210 + (12 * i), 53 + i, Graphics.TOP | Graphics.LEFT, 0);
                        }
                        _mu0.print(graphics, 15, 234, 41 + _tDiff, Graphics.TOP | Graphics.LEFT, 0);
                        if (_trophy[2 - _tDiff] == 1) {
                            _trophy[2 - _tDiff] = 0;
                        }
                    } else {
                        _mu0.print(graphics, 15, 160, 55, Graphics.TOP | Graphics.LEFT, 0);
                    }
                }
                if (_ok) {
                    // Fixture order: after 0, 1 and 2 rounds the human side meets slots 1, 2 and
                    // 3, and after 4 rounds it meets slot 4; round 3 is a bye. So _opp is _nbMatch
                    // + 1 except at 4.
                    if (_nbMatch != 3 && _nbMatch < 5) {
                        _teamH = _teams[0];
                        _mainState = S_LOAD_GAME;
                        _cptLoad = 0;
                        _opp = (byte) (_nbMatch + 1);
                        if (_nbMatch == 4) {
                            _opp = _nbMatch;
                        }
                        _teamC = _teams[_opp];
                    } else if (_nbMatch == 3) {
                        // Bye round: no match is played, only the simulated result between two
                        // other slots.
                        Update_Tournoi();
                    } else {
                        if (_nbMatch == 5) {
                            // After five rounds the group ends. If neither finalist is slot 0 the
                            // human side is out and the tournament resets; otherwise the final
                            // screen is shown.
                            if (_phase == POULE) {
                                Finalistes();
                                if (_fin1 != 0 && _fin2 != 0) {
                                    Init_Tournoi();
                                    _menuState = M_MAIN;
                                } else {
                                    _phase = FINALE;
                                }
                            } else if (_phase == FINALE) {
                                // The final is played against whichever finalist is not 0, and
                                // _phase 2 marks it as played for the return screen.
                                _teamH = _teams[0];
                                _mainState = S_LOAD_GAME;
                                _cptLoad = 0;
                                if (_fin1 == 0) {
                                    _teamC = _fin2;
                                } else {
                                    _teamC = _fin1;
                                }
                                _phase = 2;
                            }
                        } else {
                            // _nbMatch 6 means the tournament is over, so it resets and replaces
                            // any victory music request with the menu theme.
                            Init_Tournoi();
                            _menuState = M_MAIN;
                            if (_curMusic == SND_VICTORY) {
                                _curMusic = SND_MENU;
                            }
                        }
                    }
                    Save_Records();
                } else if (_back) {
                    _menuState = M_CHOOSE_MODE;
                    _mode = MATCH;
                    _curs = 0;
                    _dx = DX;
                    Save_Records();
                }
                break;
            // Resume or restart prompt, shown when saved points exist. Row 0 returns to the table,
            // and row 1 goes to settings, after which the team page calls Init_Tournoi and clears
            // the table.
            case M_RESTART:
                _mu0.print(graphics, BACK_X[_lang], BACK_Y, 6, Graphics.TOP | Graphics.LEFT, 1);
                _mu0.print(graphics, 2, BACK_Y, 33, Graphics.TOP | Graphics.LEFT, 1);
                if (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0
                        || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0) {
                    if (_curs == 1) {
                        _curs = 0;
                    } else {
                        _curs = 1;
                    }
                }
                Reset_Direction_Keys();
                for (byte i = 0; i < 2; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[MENU_BARRE].draw(graphics, _dx - (20 * i), 74 + (80 * i), Graphics.TOP | Graphics.LEFT);
                    int sel = 1;
                    if (_curs == i) {
                        sel = 0;
                    }
                    _mu0.print(graphics, _dx + 90 - (40 * i), 81 + (80 * i), 44 + i, Graphics.TOP | Graphics.LEFT, sel);
                }
                _img[BALL].drawFrame(graphics,
                        _dx + 70 - (40 * _curs), 79 + (80 * _curs),
                        (_cptMain % 8) / 2,
                        Graphics.TOP | Graphics.LEFT);
                if (_ok) {
                    if (_curs == 1) {
                        _menuState = M_SETTINGS;
                        _diff = AMATEUR;
                        _length = 2;
                        _curs = 0;
                        _dx = DX;
                    } else if (_curs == 0) {
                        _menuState = M_TOURNOI;
                        _curs = 0;
                        _dx = DX;
                    }
                } else if (_back) {
                    _menuState = M_CHOOSE_MODE;
                    _mode = MATCH;
                    _curs = 0;
                    _dx = DX;
                }
                break;
        }
    }

    /**
     * Records one round and simulates one match between two other slots. The human result is
     * credited to slot 0 and slot _opp: 3 points for a win and 1 each for a draw, with wins
     * counted in column 1, losses in 2 and draws in 3. Round 4 is the bye, so nothing is credited
     * to the human side then. It ends by saving.
     */
    void Update_Tournoi() {
        _nbMatch++;
        if (_nbMatch != 4) {
            if (_teamWin) {
                _stats[0][0] += 3;
                _stats[0][1]++;
                _stats[_opp][2]++;
            } else if (_draw) {
                _stats[0][0]++;
                _stats[_opp][0]++;
                _stats[0][3]++;
                _stats[_opp][3]++;
            } else {
                _stats[_opp][0] += 3;
                _stats[0][2]++;
                _stats[_opp][1]++;
            }
        }

        // resultat d'un match entre 2 autres
        int alea = _ball.Random(3);
        // The simulated pair depends on the new round number: round 1 gives slots 2 and 3, round 2
        // gives 3 and 4, round 3 gives 1 and 4, round 4 gives 1 and 3, and later rounds give 1 and
        // 2. alea 0 is a win for team1, 1 is a draw, and anything else is a win for team2.
        int team1, team2;
        if (_nbMatch == 1) {
            team1 = 2;
            team2 = 3;
        } else if (_nbMatch == 2) {
            team1 = 3;
            team2 = 4;
        } else if (_nbMatch == 3) {
            team1 = 1;
            team2 = 4;
        } else if (_nbMatch == 4) {
            team1 = 1;
            team2 = 3;
        } else {
            team1 = 1;
            team2 = 2;
        }

        if (alea == 0) {
            _stats[team1][0] += 3;
            _stats[team1][1]++;
            _stats[team2][2]++;
        } else if (alea == 1) {
            _stats[team1][0]++;
            _stats[team1][3]++;
            _stats[team2][0]++;
            _stats[team2][3]++;
        } else {
            _stats[team1][2]++;
            _stats[team2][0] += 3;
            _stats[team2][1]++;
        }

        Save_Records();
    }

    /**
     * Refreshes the shared AI flags before the players update: which outfield player on each side
     * is nearest the ball, whether each CPU outfield player has a teammate further left, a
     * distance to opponents, and whether the ball lies in each player's zone.
     */
    void Var_AI() {
        byte closestCpu = -1;
        byte closestTeam = -1;
        int var_cpu = 1000;
        int var_team = 1000;
        for (byte i = 1; i < NB_P; i++) {
            _cpu[i]._closestToBall = false;
            _team[i]._closestToBall = false;
            // Using <= lets a later player win ties; slot 0, the keeper, is never a candidate.
            if (_cpu[i]._distToBall <= var_cpu) {
                closestCpu = i;
                var_cpu = _cpu[i]._distToBall;
            }
            if (_team[i]._distToBall <= var_team) {
                closestTeam = i;
                var_team = _team[i]._distToBall;
            }
            _cpu[i]._frontTeamate = false;
            // _frontTeamate is set when any other CPU outfield player has a smaller x.
            for (byte j = 1; j < NB_P; j++) {
                if (j != i) {
                    if (_cpu[j]._posX < _cpu[i]._posX) {
                        _cpu[i]._frontTeamate = true;
                    }
                }
            }
        }
        _cpu[closestCpu]._closestToBall = true;
        _team[closestTeam]._closestToBall = true;

        // distance minimale entre un cpu et l'adversaire de même indice, cumulée sur les cpu
        int distFoe = 1000;
        for (byte i = 1; i < NB_P; i++) {
            for (byte j = 1; j < NB_P; j++) {
                int distance = _ball.Distance(_cpu[i]._posX, _cpu[i]._posY,
                        _team[i]._posX, _team[i]._posY);
                if (distance <= distFoe) {
                    distFoe = distance;
                }
            }
            _cpu[i]._distToFoe = distFoe;
        }

        // Zones come from ZONES_ATT and ZONES_DEF, four values per slot: x min, x max, y min and y
        // max. The human side uses them as they are, and the CPU side mirrors x as GR_W - value.
        // With the human side in possession, the human side uses attack zones and the CPU side
        // defence zones; with the CPU in possession this is reversed. For example, with the ball
        // at (500, 300) and the human side in possession, slot 2's attack zone 450 to 880 contains
        // it, but CPU slot 2's mirrored defence zone 720 to 1085 does not.
        for (byte i = 0; i < NB_P; i++) {
            _team[i]._zoneBall = false;
            _cpu[i]._zoneBall = false;
            if (_cpuBall) {
                if (_ball._realX >= ZONES_DEF[i * 4]
                        && _ball._realX <= ZONES_DEF[i * 4 + 1]
                        && _ball._realY >= ZONES_DEF[i * 4 + 2]
                        && _ball._realY <= ZONES_DEF[i * 4 + 3]) {
                    _team[i]._zoneBall = true;
                }
                if (_ball._realX <= GR_W - ZONES_ATT[i * 4]
                        && _ball._realX >= GR_W - ZONES_ATT[i * 4 + 1]
                        && _ball._realY >= ZONES_ATT[i * 4 + 2]
                        && _ball._realY <= ZONES_ATT[i * 4 + 3]) {
                    _cpu[i]._zoneBall = true;
                }
            } else {
                if (_ball._realX >= ZONES_ATT[i * 4]
                        && _ball._realX <= ZONES_ATT[i * 4 + 1]
                        && _ball._realY >= ZONES_ATT[i * 4 + 2]
                        && _ball._realY <= ZONES_ATT[i * 4 + 3]) {
                    _team[i]._zoneBall = true;
                }
                if (_ball._realX <= GR_W - ZONES_DEF[i * 4]
                        && _ball._realX >= GR_W - ZONES_DEF[i * 4 + 1]
                        && _ball._realY >= ZONES_DEF[i * 4 + 2]
                        && _ball._realY <= ZONES_DEF[i * 4 + 3]) {
                    _cpu[i]._zoneBall = true;
                }
            }
        }

    }

    /**
     * Hands player control to passTo or, when passTo is -1, to the nearest outfield teammate not
     * already controlled. The old player loses its human flag and animation. The new one starts in
     * state 0, facing the ball along the direction Get_Dir derives from the angle to the ball.
     */
    void Change_humanID(int passTo) {
        int who_passe_to = passTo;

        int var_human = 1000;

        // si j'ai pas donné à qui, on donne à qui est le + proche de la balle
        if (who_passe_to == -1) {
            for (byte i = 1; i < NB_P; i++) {
                if (!_team[i]._human && _team[i]._distToBall <= var_human) {
                    who_passe_to = i;
                    var_human = _team[i]._distToBall;
                }
            }
        }
        _team[_humanID]._human = false;
        _team[_humanID]._anim = 0;
        _humanID = (byte) who_passe_to;
        _team[_humanID]._human = true;
        _team[_humanID]._state = 0;
        _team[_humanID]._anim = 0;
        _team[_humanID]._dir = _team[_humanID].Get_Dir(_ball.Get_Absolute_Angle(_team[_humanID]._posX, _team[_humanID]._posY, _ball._realX, _ball._realY));

    }

    /**
     * Picks a receiver for the controlled player. With passTo -1 it takes the nearest outfield
     * teammate whose bearing lies within 45 degrees of the aim ANGLE[_dir]; otherwise it takes
     * passTo whatever the angle. Power is distance / 5, so a 200 px pass gets 40. When nobody
     * qualifies, _passID stays -1 and _passLength stays 1000.
     */
    void Choose_passID(int passTo) {

        // choisit vers qui je devrais passer
        // paramètre : passTo = -1 : calculé ici, sinon c'est donné par le jeu

        _passLength = 1000;
        _passID = -1;

        int[] passAngle = new int[NB_P];
        int[] varAngle = new int[NB_P];
        byte humanDir = _team[_humanID]._dir;
        int gap = 0;
        int distance = 0;

        // calcul l'angle qu'il y a entre moi et le joueur de destination
        // et l'écart avec ma visée : si l'écart est de + ou - 45, OK !

        for (byte p = 1; p < NB_P; p++) {
            passAngle[p] = 0; // angle entre moi et ce joueur
            varAngle[p] = 0; // écart entre ma visée et ce joueur

            // Slot 0, the keeper, is never offered because the loop starts at 1.
            if (p != _humanID) {
                distance = _ball.Distance(_team[p]._posX, _team[p]._posY,
                        _team[_humanID]._posX, _team[_humanID]._posY);
                passAngle[p] = _ball.Get_Absolute_Angle(_team[_humanID]._posX,
                        _team[_humanID]._posY, _team[p]._posX, _team[p]._posY);
                // ANGLE maps the eight direction indices to 270, 225, 180, 135, 90, 45, 0 and 315
                // degrees.
                gap = passAngle[p] - ANGLE[humanDir];

                // Wrapping the difference into the range -180 to 180 makes headings across 0
                // compare correctly. For example aim 0 and bearing 350 give a gap of 350, which
                // wraps to -10, so that player is inside the cone.
                if (gap > 180) {
                    gap -= 360;
                } else if (gap < -180) {
                    gap += 360;
                }

                varAngle[p] = _ball.Abs(gap);

                if (passTo == -1) {
                    if ((varAngle[p] <= 45 || varAngle[p] >= 315)
                            && distance < _passLength) {
                        _passLength = distance;
                        _passAngle = passAngle[p];
                        _passPower = _passLength / 5;
                        _passID = p;
                    }
                } else {
                    if (p == passTo) {
                        _passLength = distance;
                        _passAngle = passAngle[p];
                        _passPower = _passLength / 5;
                        _passID = p;
                        return;
                    }
                }

            }
        }

    }

    /**
     * Starts a CPU pass from slot who toward the nearest teammate at or left of its x when
     * direction is DIR_LEFT, or at or right of it otherwise; keeper slot 0 can be chosen. Power is
     * distance / 5, capped per pass type: under 350 px it is a short pass, state 2, capped at 40;
     * otherwise a long pass, state 3, capped at 55. For example 300 px gives 60, capped to 40, and
     * 400 px gives 80, capped to 55.
     */
    void Cpu_Pass(byte who, byte direction) {
        int distance = 0;

        _passLength = 1000;
        _passID = -1;

        // The passer gives up the ball and restarts its pass animation from frame 0 before the
        // ball moves.
        _cpu[who]._run = false;
        _cpu[who]._pass = true;
        _cpu[who]._state = 0;
        _cpu[who]._ball = false;
        _cpu[who]._cptAnim = 0;

        for (byte i = 0; i < NB_P; i++) {
            if (i != who) {
                distance = _ball.Distance(_cpu[who]._posX, _cpu[who]._posY,
                        _cpu[i]._posX, _cpu[i]._posY);

                if (direction == DIR_LEFT) { // si l'ordi joue à gauche, je
                    // passe au plus proche à gauche
                    if (_cpu[i]._posX <= _cpu[who]._posX && distance <= _passLength) {
                        _passLength = distance;
                        _passID = i;
                    }
                } else {
                    if (_cpu[i]._posX >= _cpu[who]._posX
                            && distance <= _passLength) {
                        _passLength = distance;
                        _passID = i;
                    }
                }
            }
        }

        if (_passID >= 0) {
            _passAngle = _ball.Get_Absolute_Angle(_cpu[who]._posX,
                    _cpu[who]._posY, _cpu[_passID]._posX, _cpu[_passID]._posY);
            _passPower = _passLength / 5;

            if (_passLength < 350) {
                if (_passPower >= POWER_MAX) {
                    _passPower = POWER_MAX;
                }
                _ball._state = 2;
            } else {
                if (_passPower >= LONG_POWER_MAX) {
                    _passPower = LONG_POWER_MAX;
                }
                _ball._state = 3;
            }
            _ball.Begin_Move(_passPower, _passAngle);
        } else { // il n'a pas trouvé à qui passer : il
            // balance tout dans la direction qu'il regarde
            _ball._state = 2;
            _ball.Begin_Move(25, ANGLE[_cpu[who]._dir]);
        }
    }

    /**
     * CPU shot from slot who. Power is 20 + Random(30), and the angle is its facing ANGLE plus or
     * minus Random(_cpuVar), with the sign drawn from Random(2).
     */
    void Cpu_Shoot(byte who) {
        _cpu[who]._run = false;
        _cpu[who]._ball = false;
        _cpu[who]._shoot = true;
        _cpu[who]._state = 0;
        _cpu[who]._cptAnim = 1;

        // Ball state 4 is the shot state, as opposed to 2 and 3 for passes.
        _ball._state = 4;

        _shootPower = 20 + _ball.Random(30);
        int sign = _ball.Random(2);
        if (sign == 0) {
            sign = -1;
        }
        _shootAngle = ANGLE[_cpu[who]._dir] + (sign * _ball.Random(_cpuVar));
        _ball.Begin_Move(_shootPower, _shootAngle);
    }

    protected void showNotify() {
        // la boucle de jeu démarre une fois l'écran affiché : l'hôte l'affiche après le constructeur
        new Thread(this).start();
    }

    /**
     * Losing visibility saves progress, releases the music and closes the MIDlet instead of
     * pausing the game.
     */
    protected void hideNotify() {
        Save_Records();
        GameExit();
        System.gc();
        midlet.destroyApp(false);
    }

    /**
     * Single entry point for every frame. It runs the update and drawing for _mainState, starts
     * any requested music, updates the FPS count and sleeps to pad the frame to 30 ms. run calls
     * serviceRepaints, so the loop thread waits through this sleep too.
     */
    public void paint(Graphics graphics) {
        if (_paint) {
            return;
        }
        _paint = true;
        // Each frame starts with no music request. Only the frame that sets _curMusic triggers
        // Start_Music, which keeps a track from restarting every frame.
        _curMusic = -1;
        switch (_mainState) {
            case S_INTRO:
                graphics.setClip(0, 0, SCR_W, SCR_H);
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, SCR_W, SCR_H);
                // The first intro frame loads the splash, the title picture and the ball used by
                // every loading screen.
                if (_media == null) {
                    _media = new Image2("/gfx/mediaplazza.png", 1, 1);
                    _img[INTRO] = new Image2("/gfx/introscreen.png", 1, 1);
                    _img[BALL] = new Image2("/gfx/ballon.png", 5, 1);
                }
                // The splash stays up for 2 seconds from _begin, which GameInit set.
                if (System.currentTimeMillis() - _begin < 2000) {
                    _media.draw(graphics, SCR_W / 2, SCR_H / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    _mainState = S_LOAD_BEGIN;
                    _cptLoad = 0;
                }
                break;

            case S_LOAD_BEGIN:
                // The setup frame draws the title picture once; later frames each load one menu
                // asset and draw nothing.
                if (_cptLoad == 0) {
                    _img[INTRO].draw(graphics, 0, 0, Graphics.TOP | Graphics.LEFT);
                    _cptLoad++;
                    _begin = System.currentTimeMillis();
                    _loadEnd = false;
                } else {
                    if (!_loadEnd) {
                        Load_Menu(true);
                        _cptLoad++;
                    } else {
                        // With menus loaded, the sound player is created and registered. On first
                        // run (_lang -1) the language chooser opens with _lang set to 0 as its
                        // starting row; otherwise the text printer is built and the sound prompt
                        // opens.
                        System.gc();
                        _mainState = S_MENU;

                        _snd = new Sound(this);
                        Load_Sound();

                        if (_lang == -1) {
                            _img[FLAGS] = new Image2("/gfx/flags.png", 2, 6);
                            _lang = 0;
                            _menuState = M_CHOOSE_LANG;
                        } else {
                            _mu0 = new MultiOutPut(SCR_W, SCR_H, -4, _lang);
                            _menuState = M_SOUND_START;
                        }
                    }
                }
                break;

            case S_LOAD_GAME:

                // Setup frame for a match: it frees the intro and menu images before any game
                // image is created.
                if (_cptLoad == 0) {
                    if (_img[INTRO] != null) {
                        _img[INTRO] = null;
                    }
                    _snd.Stop_Music();
                    _loadX = 50;
                    _loadY = 200;
                    _loadR = true;
                    _loadEnd = false;
                    _cptLoad = 1;
                    Load_Menu(false);
                    System.gc();
                } else {
                    // _cptLoad runs from 1 upward; step 18 makes Load_Game set _loadEnd, and the
                    // next frame starts the match in G_INIT.
                    if (_loadEnd) {
                        for (byte i = 0; i < NB_P; i++) {
                            _team[i].Init();
                            _cpu[i].Init();
                        }
                        _mainState = S_GAME;
                        _gameState = G_INIT;
                    } else {
                        Load_Game(true);
                        _cptLoad++;
                    }
                }

                // Loading screen: two pitch-green halves, text 26 and the ball bouncing through
                // Load_Anim.
                Load_Anim();

                graphics.setClip(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x2AD657);
                graphics.fillRect(10, 10, 110, 300);
                graphics.setColor(0x0BC23B);
                graphics.fillRect(120, 10, 110, 300);
                _mu0.print(graphics, 5, 155, 26, Graphics.VCENTER, 0);

                _img[BALL].drawFrame(graphics,
                        _loadX, _loadY,
                        ((_cptMain % 8) / 2),
                        Graphics.TOP | Graphics.VCENTER);
                break;

            case S_LOAD_MENU:

                // Setup frees both the game and the shoot-out images, whichever set was in use.
                if (_cptLoad == 0) {
                    _cptLoad = 1;
                    _loadX = 50;
                    _loadY = 200;
                    _loadR = true;
                    _loadEnd = false;
                    _snd.Stop_Music();
                    Load_Game(false);
                    Load_Peno(false);
                    System.gc();
                } else {
                    if (!_loadEnd) {
                        Load_Menu(true);
                        _cptLoad++;
                    } else {
                        _mainState = S_MENU;
                        _menuState = M_MAIN;
                        // A tournament returns to its table, and a won final (_phase 2 with
                        // _teamWin) plays the victory music instead of the menu theme.
                        if (_mode == TOURNOI) {
                            _menuState = M_TOURNOI;
                        }
                        _curs = 0;
                        if (_mode == TOURNOI && _phase == 2 && _teamWin) {
                            _curMusic = SND_VICTORY;
                        } else {
                            _curMusic = SND_MENU;
                        }
                    }
                }

                Load_Anim();

                graphics.setClip(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x2AD657);
                graphics.fillRect(10, 10, 110, 300);
                graphics.setColor(0x0BC23B);
                graphics.fillRect(120, 10, 110, 300);
                _mu0.print(graphics, 5, 155, 26, Graphics.VCENTER, 0);

                _img[BALL].drawFrame(graphics,
                        _loadX, _loadY,
                        ((_cptMain % 8) / 2),
                        Graphics.TOP | Graphics.VCENTER);

                break;

            case S_LOAD_PENO:

                // Setup frees the menu and game images, since a shoot-out can start from either
                // screen.
                if (_cptLoad == 0) {
                    _snd.Stop_Music();
                    _loadX = 50;
                    _loadY = 200;
                    _loadR = true;
                    _loadEnd = false;
                    _cptLoad = 1;
                    Load_Menu(false);
                    Load_Game(false);
                    System.gc();
                } else {
                    if (!_loadEnd) {
                        Load_Peno(true);
                        _cptLoad++;
                    } else {
                        // The shoot-out opens in aim mode with the human side kicking.
                        _mainState = S_GAME;
                        _gameState = G_PENO;
                        _penoState = P_TARGET;
                        Init_Peno();
                    }
                }

                Load_Anim();

                graphics.setClip(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, SCR_W, SCR_H);
                graphics.setColor(0x2AD657);
                graphics.fillRect(10, 10, 110, 300);
                graphics.setColor(0x0BC23B);
                graphics.fillRect(120, 10, 110, 300);
                _mu0.print(graphics, 5, 155, 26, Graphics.VCENTER, 0);

                _img[BALL].drawFrame(graphics,
                        _loadX, _loadY,
                        ((_cptMain % 8) / 2),
                        Graphics.TOP | Graphics.VCENTER);
                break;

            case S_MENU:
                Update_Menu(graphics);
                break;

            case S_GAME:
                Update_Game(graphics);
                break;
        }

        if (_curMusic != -1) {
            _snd.Start_Music(_curMusic);
        }

        // Frame rate counting starts once text can be printed; _fps takes the number of paints in
        // each window of at least one second.
        if (_mu0 != null) {
            _cptFps++;
            if (_showFPS) {
                graphics.setColor(0x000000);
                graphics.setClip(0, 0, SCR_W, SCR_H);
                _mu0.printValue(graphics, 1, BACK_Y, _fps, Graphics.TOP | Graphics.LEFT, 0);
            }
            if (System.currentTimeMillis() - _t >= 1000) {
                _fps = _cptFps;
                _cptFps = 0;
                _t = System.currentTimeMillis();
            }
        }

        // environ 30 ms par image
        if (System.currentTimeMillis() - last_paint < 30) {
            // Sleeps only the remainder: if 12 ms have passed since last_paint it sleeps 18, and
            // frames slower than 30 ms do not sleep.
            try {
                Thread.sleep(30 - (System.currentTimeMillis() - last_paint));
            } catch (Exception e) {
            }
        }
        _paint = false;
    }

    /**
     * Frame loop: it stamps the frame start, requests a repaint, waits for it with
     * serviceRepaints, then advances the frame counter. It stops when a menu sets S_EXIT, then
     * saves, frees the sound and closes the MIDlet.
     */
    public void run() {
        while (_mainState != S_EXIT) {
            last_paint = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            _cptMain++;
            // _cptCurs cycles 0 to 5, stepping every second frame over a 12-frame period.
            _cptCurs = ((_cptMain % 12) / 2);
        }
        Save_Records();
        GameExit();
        System.gc();
        midlet.destroyApp(false);
    }

    /**
     * Renders the current play phase: the pitch, sorted players and ball, goals, radar and scores
     * for open play and the goal replay; a score box for the end screen; and the whole shoot-out
     * scene. Every world coordinate is drawn minus _scrollX and _scrollY. The bottom caption, text
     * 20, is printed for all phases.
     */
    void Draw_Game(Graphics graphics) {

        graphics.setClip(0, 0, SCR_W, SCR_H);
        switch (_gameState) {

            case G_MAIN:
            case G_GOAL:

                graphics.setClip(0, 0, SCR_W, SCR_H);
                // Fourteen 100 px stripes from x -100 to 1300 cover the view even at the scroll
                // limits. Stripes 0, 2, 4, 6, 8 and 10 use the darker green, and the rest,
                // including the two outer ones, use the lighter green.
                for (byte i = -1; i < 13; i++) {
                    if (i % 2 == 0 && i < 12 && i >= 0) {
                        graphics.setColor(0x0BC23B);
                    } else {
                        graphics.setColor(0x2AD657);
                    }
                    graphics.fillRect((100 * i) - _scrollX, 0 - _scrollY, 100, GR_H);
                }

                // Lignes

                graphics.setColor(0xFFFFFF);
                // Halfway line, 4 px wide and centred on x 600.
                graphics.fillRect(598 - _scrollX, 0 - _scrollY, 4, GR_H);
                for (byte i = 0; i < 5; i++) {
                    // Advertising boards every 287 px and, below, seven crowd pictures every 184
                    // px are anchored above y 0, in the area that negative y scrolling reveals;
                    // the crowds alternate CROWD_1 and CROWD_2.
                    _img[PUB].draw(graphics, (287 * i) - _scrollX, 0 - _scrollY, Graphics.BOTTOM | Graphics.LEFT);
                }
                for (byte i = 0; i < 7; i++) {
                    _img[CROWD_1 + (i % 2)].draw(graphics, -50 + (184 * i) - _scrollX, -43 - _scrollY, Graphics.BOTTOM | Graphics.LEFT);
                }
                for (byte i = 0; i < 4; i++) {
                    // Centre circle drawn as four nested ellipses about 150 px wide, spanning
                    // roughly 525 to 675 by 225 to 375 and so centred on the pitch centre 600,
                    // 300.
                    graphics.drawArc(525 - i - _scrollX, 225 - i - _scrollY, 150 + (i * 2), 150, 0, 360); // rond central
                }
                // The bottom line is at y 596 and the top line runs from x 40 to 1160. The side
                // lines slope from x 40 at the top to 0 at the bottom, mirrored on the right,
                // giving the pitch its perspective.
                graphics.fillRect(0 - _scrollX, 596 - _scrollY, GR_W, 4);
                graphics.fillRect(40 - _scrollX, 0 - _scrollY, GR_W - 80, 4);
                for (byte i = 0; i < 4; i++) {
                    graphics.drawLine(40 + i - _scrollX, 4 - _scrollY, i - _scrollX, GR_H - 4 - _scrollY);
                    graphics.drawLine(GR_W - 40 - i - _scrollX, 4 - _scrollY, GR_W - i - _scrollX, GR_H - 4 - _scrollY);
                }
                // Penalty boxes: lines at y 200 and 400 joined by a sloping front edge from x 161
                // to 153, mirrored at the right end.
                graphics.fillRect(26 - _scrollX, 200 - _scrollY, 135, 4);
                graphics.fillRect(13 - _scrollX, 400 - _scrollY, 140, 4);
                graphics.fillRect(GR_W - 161 - _scrollX, 200 - _scrollY, 135, 4);
                graphics.fillRect(GR_W - 153 - _scrollX, 400 - _scrollY, 140, 4);
                for (byte i = 0; i < 4; i++) { // surface
                    graphics.drawLine(161 + i - _scrollX, 200 - _scrollY, 153 + i - _scrollX, 404 - _scrollY);
                    graphics.drawLine(GR_W - 161 - i - _scrollX, 200 - _scrollY, GR_W - 153 - i - _scrollX, 404 - _scrollY);
                }


                // Objets de jeu triés par profondeur
                Sort_Objects();
                // Draws in _disp order, so lower objects overlap higher ones; each entry is a
                // player id or the ball id 20.
                for (byte i = 0; i < 13; i++) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    int who = _disp[i][0];
                    if (who == 20) {
                        // The ball shadow sits at the ground point _realX, _realY + 3, while the
                        // ball sprite itself uses _posX, _posY.
                        _img[SHADOW_BALL].draw(graphics, _ball._realX - _scrollX, _ball._realY - _scrollY + 3, Graphics.BOTTOM | Graphics.VCENTER);
                        _img[BALL].drawFrame(graphics, _ball._posX - _scrollX, _ball._posY - _scrollY, _ball._frame, Graphics.BOTTOM | Graphics.VCENTER);
                    } else if (who < NB_P) {
                        int sx = _team[who]._posX - _scrollX;
                        int sy = _team[who]._posY - _scrollY;
                        // _posZ lifts the sprite above its shadow.
                        int sz = _team[who]._posZ;
                        _img[SHADOW_PLAYER].draw(graphics,
                                sx, sy + 6, Graphics.BOTTOM | Graphics.VCENTER);
                        if (who == 0) { // le gardien
                            _img[GOAL_RUN_L + _team[who]._anim].drawFrame(graphics,
                                    sx, sy - sz, _team[who]._frame, Graphics.BOTTOM | Graphics.VCENTER);
                        } else {
                            _img[T_STOP + _team[who]._anim].drawFrame(graphics,
                                    sx, sy - sz, _team[who]._frame, Graphics.BOTTOM | Graphics.VCENTER);
                        }
                        if (_team[who]._human) {
                            // An off-screen controlled outfield player is marked by an edge arrow
                            // at _arrowX, _arrowY with frame _arrow; otherwise arrow frame 3
                            // floats 60 px above the player's head.
                            if (!_team[who]._onScreen && who != 0) {
                                _img[ARROW].drawFrame(graphics,
                                        _team[who]._arrowX, _team[who]._arrowY, _team[who]._arrow, Graphics.TOP | Graphics.LEFT);
                            } else {
                                _img[ARROW].drawFrame(graphics,
                                        sx, sy - 60 - sz, 3, Graphics.BOTTOM | Graphics.VCENTER);
                            }
                            // Shot gauge: the bar grows to _shootPower - SHOOT_POWER_MIN pixels, 0
                            // to 30, inside a 44 px frame. A small square marks the aim at one
                            // fifth of Cos and Sin of _shootAngle from the player, subtracting Sin
                            // because screen y grows downward.
                            if (_shoot) {
                                graphics.setClip(0, 0, SCR_W, SCR_H);
                                graphics.setColor(0x000000);
                                graphics.fillRect(sx - 22, sy + 2, 44, 10);
                                graphics.setColor(0xFFFF00);
                                graphics.fillRect(sx - 20, sy + 4, _shootPower - SHOOT_POWER_MIN, 6);
                                graphics.setColor(0x000000);
                                graphics.fillRect(sx + _ball.Cos(_shootAngle) / 5 - 1, sy - _ball.Sin(_shootAngle) / 5 - 1, 8, 8);
                                graphics.setColor(0xFFFF00);
                                graphics.fillRect(sx + _ball.Cos(_shootAngle) / 5, sy - _ball.Sin(_shootAngle) / 5, 6, 6);
                            }
                        }
                    } else {
                        _img[SHADOW_PLAYER].draw(graphics,
                                _cpu[who - NB_P]._posX - _scrollX, _cpu[who - NB_P]._posY - _scrollY + 6, Graphics.BOTTOM | Graphics.VCENTER);
                        if (who == NB_P) { // le gardien
                            _img[GOAL_RUN_R + _cpu[who - NB_P]._anim].drawFrame(graphics,
                                    _cpu[who - NB_P]._posX - _scrollX, _cpu[who - NB_P]._posY - _scrollY - _cpu[who - NB_P]._posZ, _cpu[who - NB_P]._frame, Graphics.BOTTOM | Graphics.VCENTER);
                        } else {
                            _img[A_STOP + _cpu[who - NB_P]._anim].drawFrame(graphics,
                                    _cpu[who - NB_P]._posX - _scrollX, _cpu[who - NB_P]._posY - _scrollY - _cpu[who - NB_P]._posZ, _cpu[who - NB_P]._frame, Graphics.BOTTOM | Graphics.VCENTER);
                        }
                    }
                }

                // Buts
                graphics.setClip(0, 0, SCR_W, SCR_H);
                // Goal posts and nets are drawn after all players, so they overlap them.
                _img[POTEAU_L].draw(graphics, 33 - _scrollX, 234 - _scrollY, Graphics.BOTTOM | Graphics.RIGHT);
                _img[FILET_L].draw(graphics, 17 - _scrollX, 149 - _scrollY, Graphics.TOP | Graphics.RIGHT);
                _img[POTEAU_L].draw(graphics, 20 - _scrollX, 400 - _scrollY, Graphics.BOTTOM | Graphics.RIGHT);
                _img[POTEAU_R].draw(graphics, GR_W - 33 - _scrollX, 234 - _scrollY, Graphics.BOTTOM | Graphics.LEFT);
                _img[FILET_R].draw(graphics, GR_W - 17 - _scrollX, 149 - _scrollY, Graphics.TOP | Graphics.LEFT);
                _img[POTEAU_R].draw(graphics, GR_W - 20 - _scrollX, 400 - _scrollY, Graphics.BOTTOM | Graphics.LEFT);

                // Radar
                graphics.setColor(0xFFFFFF);
                // Radar: the 1200 by 600 pitch at one tenth scale inside the box at 118, 258, with
                // the halfway line at x 178. A player at 600, 300 gets its dot at 178, 288. Yellow
                // marks the controlled player, blue the rest of the human side and red the CPU
                // side.
                graphics.drawRect(117, 257, 122, 62);
                graphics.drawRect(118, 258, 120, 60);
                graphics.drawLine(178, 258, 178, 318);
                graphics.drawLine(179, 258, 179, 318);

                for (byte i = 0; i < NB_P; i++) {
                    graphics.setColor(0x0000FF);
                    if (_team[i]._human) {
                        graphics.setColor(0xFFFF00);
                    }
                    graphics.fillRect(118 + _team[i]._posX / 10, 258 + _team[i]._posY / 10, 4, 4);
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(118 + _cpu[i]._posX / 10, 258 + _cpu[i]._posY / 10, 4, 4);
                }

                // Temps de jeu
                Draw_Time(graphics, _time, 3, 2);

                // Scores
                // decalage de chiffre
                if (_teamScore < 10) {
                    _mu0.printValue(graphics, 195, 2, _teamScore, 0);
                } else {
                    _mu0.printValue(graphics, 185, 2, _teamScore, 0);
                }
                _mu0.print(graphics, 204, 2, "-", 0);
                _mu0.printValue(graphics, 215, 2, _cpuScore, 0);

                // Goal
                if (_gameState == G_GOAL) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[GOAAAL].draw(graphics, SCR_W / 2, SCR_H / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;

            // End box: the human standing sprite at frame 7 and the CPU sprite at frame 1 on
            // mirrored sides, with the final score below.
            case G_END: {
                graphics.setColor(0x000000);
                graphics.fillRect(40, 100, 160, 120);
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(45, 105, 150, 110);

                // joueur
                int x = 90;
                int y = 175;

                _img[SHADOW_PLAYER].draw(graphics,
                        x, y + 6, Graphics.BOTTOM | Graphics.VCENTER);
                _img[T_STOP].drawFrame(graphics,
                        x, y, 7, Graphics.BOTTOM | Graphics.VCENTER);

                // bot
                graphics.setClip(0, 0, SCR_W, SCR_H);
                _img[SHADOW_PLAYER].draw(graphics,
                        SCR_W - x, y + 6, Graphics.BOTTOM | Graphics.VCENTER);
                _img[A_STOP].drawFrame(graphics,
                        SCR_W - x, y, 1, Graphics.BOTTOM | Graphics.VCENTER);

                // scores
                _mu0.printValue(graphics, x - 5, y + 10, _teamScore, 1);
                _mu0.print(graphics, 115, y + 10, "-", 1);
                _mu0.printValue(graphics, SCR_W - x - 5, y + 10, _cpuScore, 1);

                break;
            }

            case G_PENO:

                // Shoot-out scene: background, keeper, ball and the current taker, PENO_P1 +
                // _shooter.
                _img[PENO_BG].draw(graphics, 0, 0, Graphics.TOP | Graphics.LEFT);
                _img[PENO_GOAL].drawFrame(graphics, _goalX, _goalY, _goalFrame, Graphics.BOTTOM | Graphics.VCENTER);
                _img[PENO_BALL].drawFrame(graphics, _ballX, _ballY, _ballZ, Graphics.BOTTOM | Graphics.VCENTER);
                _img[PENO_P1 + _shooter].drawFrame(graphics, 105, 297, 5, Graphics.BOTTOM | Graphics.VCENTER);

                graphics.setClip(0, 0, SCR_W, SCR_H);
                if (_penoState == P_TARGET) {
                    if (_shooter == 0) {
                        // When the human side kicks, the sight marks TARGET's (x, y) for the
                        // chosen cell; when it keeps goal, a yellow dot marks the chosen dive at
                        // the same grid points. For example cell 4 sits at 124, 146.
                        _img[VISEUR].draw(graphics, TARGET[_target * 2], TARGET[_target * 2 + 1], Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        graphics.setColor(0x000000);
                        graphics.fillArc(TARGET[_goalDir * 2] - 7, TARGET[_goalDir * 2 + 1] - 7, 14, 14, 0, 360);
                        graphics.setColor(0xFFFF00);
                        graphics.fillArc(TARGET[_goalDir * 2] - 5, TARGET[_goalDir * 2 + 1] - 5, 10, 10, 0, 360);
                    }
                }
                _img[TABLEAU].draw(graphics, 0, 0, Graphics.TOP | Graphics.LEFT);
                for (byte i = 0; i < 5; i++) {
                    // Board signs use frame result - 1, so a goal (1) shows frame 0 and a save (2)
                    // shows frame 1, in 25 px columns; the human row is at y 14 and the CPU row at
                    // y 39.
                    if (_results[0][i] > 0) {
                        _img[SIGNES].drawFrame(graphics, 14 + (25 * i), 14, _results[0][i] - 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (_results[1][i] > 0) {
                        _img[SIGNES].drawFrame(graphics, 14 + (25 * i), 39, _results[1][i] - 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }

                // Final shoot-out box, with the same layout as the match end box but using the
                // shoot-out sheets.
                if (_penoState == P_RESULT) {
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    graphics.setColor(0x000000);
                    graphics.fillRect(40, 100, 160, 120);
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(45, 105, 150, 110);

                    // joueur
                    int x = 90;
                    int y = 175;
                    _img[PENO_P1].drawFrame(graphics,
                            x, y, 7, Graphics.BOTTOM | Graphics.VCENTER);

                    // bot
                    graphics.setClip(0, 0, SCR_W, SCR_H);
                    _img[PENO_P2].drawFrame(graphics,
                            SCR_W - x, y, 1, Graphics.BOTTOM | Graphics.VCENTER);

                    // scores
                    _mu0.printValue(graphics, x - 5, y + 10, _teamScore, 1);
                    _mu0.print(graphics, 115, y + 10, "-", 1);
                    _mu0.printValue(graphics, SCR_W - x - 5, y + 10, _cpuScore, 1);

                }
                break;
        }
        _mu0.print(graphics, 2, BACK_Y, 20, Graphics.TOP | Graphics.LEFT, 0);
    }

    /**
     * Prints a seconds count as minutes:seconds at xg, yh, padding seconds under 10 with a drawn
     * 0. For example 65 prints 1:05, with the 0 and the 5 placed separately.
     */
    void Draw_Time(Graphics graphics, int time, int xg, int yh) {
        int min = time / 60;
        int sec = time % 60;

        _mu0.print(graphics, xg + 5, yh, ":", 0);
        _mu0.printValue(graphics, xg, yh, min, 0);
        if (sec >= 10) {
            _mu0.printValue(graphics, xg + 15, yh, sec, 0);
        } else {
            // decalage si 0
            _mu0.printValue(graphics, (xg + 15) + 1, yh, 0, 0);
            _mu0.printValue(graphics, (xg + 15) + 9, yh, sec, 0);
        }
    }

    /**
     * Ages every key state once per frame. Values 1 to 20 count up while a key is held and stop at
     * 21. A -1, written on release or when code consumes a key, becomes -2 and then 0 over two
     * frames. Code treats any positive value as pressed, so a held key acts every frame unless the
     * handler writes -1.
     */
    void keyUpdate() {
        for (byte i = 0; i < NB_KEY; i++) {
            if (_keyMap[i] > 0 && _keyMap[i] < 21) {
                _keyMap[i]++;
            } else if (_keyMap[i] == -1) {
                _keyMap[i] = -2;
            } else if (_keyMap[i] == -2) {
                _keyMap[i] = 0;
            }
        }
    }

    // codes des touches du téléphone
    protected void keyPressed(int keyCode) {
        // Maps device codes to _keyMap slots and marks them pressed with 1, but only while a menu
        // or play is running, so presses during the intro and loading are dropped. The negative
        // codes are handled as the soft keys, select and arrows, while digits, star and pound use
        // the Canvas constants.
        if (_mainState == S_MENU || _mainState == S_GAME) {
            switch (keyCode) {
                case -7:
                    _keyMap[KEY_SOFT2] = 1;
                    break;
                case -6:
                    _keyMap[KEY_SOFT1] = 1;
                    break;
                case -5:
                    _keyMap[KEY_OK] = 1;
                    break;
                case -4:
                    _keyMap[KEY_RIGHT] = 1;
                    break;
                case -3:
                    _keyMap[KEY_LEFT] = 1;
                    break;
                case -2:
                    _keyMap[KEY_DOWN] = 1;
                    break;
                case -1:
                    _keyMap[KEY_UP] = 1;
                    break;
                case Canvas.KEY_POUND:
                    _keyMap[KEY_POUND] = 1;
                    break;
                case Canvas.KEY_STAR:
                    _keyMap[KEY_STAR] = 1;
                    break;
                case Canvas.KEY_NUM0:
                    _keyMap[KEY_NUM0] = 1;
                    break;
                case Canvas.KEY_NUM1:
                    _keyMap[KEY_NUM1] = 1;
                    break;
                case Canvas.KEY_NUM2:
                    _keyMap[KEY_NUM2] = 1;
                    break;
                case Canvas.KEY_NUM3:
                    _keyMap[KEY_NUM3] = 1;
                    break;
                case Canvas.KEY_NUM4:
                    _keyMap[KEY_NUM4] = 1;
                    break;
                case Canvas.KEY_NUM5:
                    _keyMap[KEY_NUM5] = 1;
                    break;
                case Canvas.KEY_NUM6:
                    _keyMap[KEY_NUM6] = 1;
                    break;
                case Canvas.KEY_NUM7:
                    _keyMap[KEY_NUM7] = 1;
                    break;
                case Canvas.KEY_NUM8:
                    _keyMap[KEY_NUM8] = 1;
                    break;
                case Canvas.KEY_NUM9:
                    _keyMap[KEY_NUM9] = 1;
                    break;
            }
        }
    }

    /**
     * Mirror of keyPressed that writes -1, which keyUpdate clears over the next two frames; it
     * also acts only in menus and play.
     */
    protected void keyReleased(int keyCode) {
        if (_mainState == S_MENU || _mainState == S_GAME) {
            switch (keyCode) {
                case -7:
                    _keyMap[KEY_SOFT2] = -1;
                    break;
                case -6:
                    _keyMap[KEY_SOFT1] = -1;
                    break;
                case -5:
                    _keyMap[KEY_OK] = -1;
                    break;
                case -4:
                    _keyMap[KEY_RIGHT] = -1;
                    break;
                case -3:
                    _keyMap[KEY_LEFT] = -1;
                    break;
                case -2:
                    _keyMap[KEY_DOWN] = -1;
                    break;
                case -1:
                    _keyMap[KEY_UP] = -1;
                    break;
                case Canvas.KEY_POUND:
                    _keyMap[KEY_POUND] = -1;
                    break;
                case Canvas.KEY_STAR:
                    _keyMap[KEY_STAR] = -1;
                    break;
                case Canvas.KEY_NUM0:
                    _keyMap[KEY_NUM0] = -1;
                    break;
                case Canvas.KEY_NUM1:
                    _keyMap[KEY_NUM1] = -1;
                    break;
                case Canvas.KEY_NUM2:
                    _keyMap[KEY_NUM2] = -1;
                    break;
                case Canvas.KEY_NUM3:
                    _keyMap[KEY_NUM3] = -1;
                    break;
                case Canvas.KEY_NUM4:
                    _keyMap[KEY_NUM4] = -1;
                    break;
                case Canvas.KEY_NUM5:
                    _keyMap[KEY_NUM5] = -1;
                    break;
                case Canvas.KEY_NUM6:
                    _keyMap[KEY_NUM6] = -1;
                    break;
                case Canvas.KEY_NUM7:
                    _keyMap[KEY_NUM7] = -1;
                    break;
                case Canvas.KEY_NUM8:
                    _keyMap[KEY_NUM8] = -1;
                    break;
                case Canvas.KEY_NUM9:
                    _keyMap[KEY_NUM9] = -1;
                    break;
            }
        }
    }

    // Comptage de points et classement
    void Finalistes() {

        // Ranks the five slots by points with an insertion sort into ranking, highest first, and
        // keeps the top two slots as finalists. Rows start with id -1 and 0 points, and the sixth
        // row gives room for the shift. With >=, a later slot passes earlier ones on equal points:
        // for points {6, 4, 6, 1, 3} the order is slots 2, 0, 1, 4, 3, so _fin1 is 2, _fin2 is 0,
        // and the human side reaches the final.
        byte[][] ranking = new byte[6][2];

        for (byte i = 0; i < 6; i++) {
            ranking[i][0] = -1;
            ranking[i][1] = 0;
        }

        for (byte i = 0; i < 5; i++) {

            for (byte j = 0; j < 5; j++) {

                if (_stats[i][POINTS] >= ranking[j][1]) {

                    for (byte k = 5; k > j; k--) {
                        ranking[k][0] = ranking[k - 1][0];
                        ranking[k][1] = ranking[k - 1][1];
                    }
                    ranking[j][0] = i;
                    ranking[j][1] = _stats[i][POINTS];
                    break;
                }
            }
        }
        _fin1 = ranking[0][0];
        _fin2 = ranking[1][0];
    }

    /**
     * Stops and frees the music; both run and hideNotify call this before destroyApp.
     */
    void GameExit() {
        // ecran cache pendant l'intro : les sons ne sont pas encore charges
        if (_snd == null) {
            return;
        }
        _snd.Stop_Music();
        _snd.Free_Music();
    }
}

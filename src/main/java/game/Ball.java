/*
 * Moves the ball across the pitch. Begin_Move launches it from its current ground position with a
 * power and an angle. Each Update call then advances it one step: it brakes, bounces off the top
 * and bottom edges and off the slanted goal lines, and scores when it crosses a line between
 * GOAL_Y_MIN and GOAL_Y_MAX. Position is kept in hundredths of a pixel so that integer steps times
 * Cos and Sin (both scaled by 100) add up. It shares state with GameScreen: it reads the players'
 * _ball flags and the goal flags, and writes the keeper target, the goal flags, the scores and
 * _curMusic.
 */
package game;

import java.util.Random;

//**************************************************************************************************
public class Ball
//**************************************************************************************************
{
  /* bords du terrain et buts */
  final static int   Y_TOP = 4, Y_BOTTOM = 596, GOAL_Y_MIN = 234, GOAL_Y_MAX = 400, LINE_X = 40;
  /* hauteur au-dessus de laquelle personne ne prend la balle */
  final static int   Z_HEAD = 24;

  /**
   * One generator shared by every Ball; MatchTest swaps it for one returning 0 to fix the outcome.
   */
  static Random _rnd = new Random();

  /* redirection */
  GameScreen _gs;

  /**
   * Ground position in pixels, derived from _x100 and _y100 by Update.
   */
  int     _realX;
  int     _realY;
  /**
   * Height above the ground; _posY is _realY minus this.
   */
  int     _realZ;
  int     _posX;
  int     _posY;
  /**
   * Degrees from 0 to 359: 0 is right, 90 is up the screen.
   */
  int     _angle;
  /**
   * Begin_Move treats 3 and 7 as lofted kicks; Update sets 0 when the ball stops.
   */
  int     _state;
  /**
   * Update calls since the last Begin_Move.
   */
  int     _t;
  /**
   * 0 to 3 while rolling, 4 at rest.
   */
  byte    _frame;
  boolean _free;
  boolean _interceptable;

  /* vol de la balle */
  int     _x100;
  /**
   * With _x100, the position in hundredths of a pixel.
   */
  int     _y100;
  /**
   * Pixels left to travel; _total is the length at the kick.
   */
  int     _dist;
  int     _total;
  /**
   * Peak height of a lofted kick, reached halfway.
   */
  int     _height;
  boolean _lofted;

  //***********************************************************************************************
  public Ball(GameScreen gs)
  //***********************************************************************************************
  {
    _gs = gs;
    // Starts on the resting frame, as after a stop in Update.
    _frame = 4;
  }

  //***********************************************************************************************
  void Begin_Move(int power, int angle)
  //***********************************************************************************************
  {
    // la balle part d'ou elle est, environ 5 pixels par point de puissance
    _angle = ((angle % 360) + 360) % 360;
    // The angle above is brought into 0..359 even when negative, e.g. -90 gives 270. At 5 pixels
    // per point, power 40 travels 200 pixels and lofts to a peak of 40.
    _total = power * 5;
    _dist = _total;
    _height = _total / 5;
    // _state must be set before the call, since it alone picks a lofted flight.
    _lofted = (_state == 3 || _state == 7);
    // _realX and _realY must already hold the kick spot.
    _x100 = _realX * 100;
    _y100 = _realY * 100;
    _t = 0;
    _free = true;
    // Update only makes it interceptable after two calls, so a ball that has just left the foot is
    // not caught at once.
    _interceptable = false;

    // ou la balle croisera la ligne de but vers laquelle elle va : le gardien plonge la
    int c = Cos(_angle);
    // Kept when Cos is 0 (angle 90 or 270), where the path never meets a line.
    _gs._targetY = _realY;
    if (c != 0)
      _gs._targetY = _realY - ((c < 0 ? LINE_X / 2 : GameScreen.GR_W - LINE_X / 2) - _realX) * Sin(_angle) / c;

    _gs._curMusic = GameScreen.SND_BALL;
  }

  //***********************************************************************************************
  void Update()
  //***********************************************************************************************
  {
    // Counted even while the ball is held or at rest.
    _t++;

    // balle tenue par un joueur ?
    _free = true;
    // Held if any of the NB_P players on either side carries it.
    for (byte i = 0; i < GameScreen.NB_P; i++)
      if (_gs._team[i]._ball || _gs._cpu[i]._ball)
        _free = false;
    // Set before the early returns, so a held ball leaves here not interceptable.
    _interceptable = _free && _t > 2 && _realZ < Z_HEAD;

    // tenue ou dans les filets jusqu'au Reset_Match
    if (!_free || _gs._cpuGoal || _gs._teamGoal)
      {
        // Stops the ball, so further calls after a goal neither move it nor score again.
        _dist = 0;
        return;
      }
    // At rest only the frame is reset; the position, height and _state are left alone.
    if (_dist <= 0)
      {
        _frame = 4;
        return;
      }

    // freinage : le pas diminue avec la distance restante
    int step = (_dist >> 3) + 1;
    // Each step is an eighth of what is left plus one, so the ball slows down: 200 moves 26, then
    // 174 moves 22.
    if (step > _dist)
      step = _dist;
    _dist -= step;
    // Cos and Sin are in hundredths, so step*Cos moves step pixels scaled by the cosine; y is
    // subtracted because the screen's y grows downwards.
    _x100 += step * Cos(_angle);
    _y100 -= step * Sin(_angle);

    // bords haut et bas : rebond
    if (_y100 < Y_TOP * 100 || _y100 > Y_BOTTOM * 100)
      {
        // Clamped to the edge, the angle mirrors vertically: 90 becomes 270 and 315 becomes 45.
        _y100 = _y100 < Y_TOP * 100 ? Y_TOP * 100 : Y_BOTTOM * 100;
        _angle = (360 - _angle) % 360;
      }
    // Integer division truncates toward zero.
    _realX = _x100 / 100;
    _realY = _y100 / 100;

    // hauteur : parabole pour les balles levees, sinon retombe au sol
    if (_lofted)
      _realZ = 4 * _height * (_total - _dist) / _total * _dist / _total;
    else if (_realZ > 0)
      _realZ = _realZ > 3 ? _realZ - 3 : 0;
    // Computed after the height: a lofted flight follows 4*h*s*(1-s), with s the share travelled,
    // and a ground ball sinks 3 pixels per call. A ball at Z_HEAD or above passes over players.
    _interceptable = _t > 2 && _realZ < Z_HEAD;

    // lignes de but (obliques comme dans Draw_Game)
    int left = LINE_X - _realY / 15;
    // The lines slant with y: at y = 300 the left line is at 20 and the right line is 20 pixels
    // past GR_W - LINE_X.
    int right = GameScreen.GR_W - LINE_X + _realY / 15;
    if (_realX < left || _realX > right)
      {
        // Between the posts: crossing the left line counts for the CPU, crossing the right line
        // counts for the team.
        if (_realY >= GOAL_Y_MIN && _realY <= GOAL_Y_MAX)
          {
            // but !
            if (_realX < left)
              {
                _gs._cpuGoal = true;
                _gs._cpuScore++;
              }
            else
              {
                _gs._teamGoal = true;
                _gs._teamScore++;
              }
            // The goal flags stay set, so later calls stop at the held-or-goal test.
            _dist = 0;
            _interceptable = false;
          }
        else
          {
            // Beside the posts the ball is put back on the line and mirrored horizontally by (540
            // - a) % 360, so 180 becomes 0 and 0 becomes 180.
            _realX = _realX < left ? left : right;
            _x100 = _realX * 100;
            _angle = (540 - _angle) % 360;
          }
      }

    _frame = (byte) (_t % 4);
    // Clearing _state ends the lofted marker, so the next kick is lofted only if _state is set
    // again.
    if (_dist == 0)
      {
        _frame = 4;
        _state = 0;
      }
    // The drawn position is raised by the height.
    _posX = _realX;
    _posY = _realY - _realZ;
  }

  //***********************************************************************************************
  int Random(int n)
  //***********************************************************************************************
  {
    // Uniform from 0 to n-1; nextInt rejects n <= 0.
    return _rnd.nextInt(n);
  }

  //***********************************************************************************************
  int Distance(int x1, int y1, int x2, int y2)
  //***********************************************************************************************
  {
    // Euclidean distance truncated to an int: (0,0) to (-30,40) gives 50.
    return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
  }

  //***********************************************************************************************
  int Get_Absolute_Angle(int x1, int y1, int x2, int y2)
  //***********************************************************************************************
  {
    // 0 a droite, 90 en haut (y de l'ecran vers le bas)
    int dx = x2 - x1;
    // Reversed so that up the screen is positive.
    int dy = y1 - y2;
    int ax = Abs(dx);
    int ay = Abs(dy);
    // A zero vector has no direction and gives 0.
    if (ax == 0 && ay == 0)
      return 0;

    // arc tangente approchee sur un huitieme de tour
    double r = ax >= ay ? (double) ay / ax : (double) ax / ay;
    // Arctangent in degrees of r from 0 to 1, rounded: r = 500/866 gives 25.98 + 3.82, so 30. The
    // lines below fold it into the right octant.
    int a = (int) Math.floor(45 * r + 15.64 * r * (1 - r) + 0.5);
    if (ay > ax)
      a = 90 - a;
    if (dx < 0)
      a = 180 - a;
    if (dy < 0)
      a = 360 - a;
    // Maps 360 to 0, e.g. ax = 1000 with ay = 1 and dy < 0 gives 360 - 0.
    return a % 360;
  }

  //***********************************************************************************************
  int Abs(int v)
  //***********************************************************************************************
  {
    return v < 0 ? -v : v;
  }

  //***********************************************************************************************
  int Cos(int deg)
  //***********************************************************************************************
  {
    // Rounded hundredths: Cos(0) = 100, Cos(10) = 98, Sin(270) = -100.
    return (int) Math.floor(Math.cos(Math.toRadians(deg)) * 100 + 0.5);
  }

  //***********************************************************************************************
  int Sin(int deg)
  //***********************************************************************************************
  {
    return (int) Math.floor(Math.sin(Math.toRadians(deg)) * 100 + 0.5);
  }
}

/*
 * MIDlet entry point that shows one GameScreen and lets destroyApp end the application at most
 * once.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//**************************************************************************************************
public class game_2 extends MIDlet
//**************************************************************************************************
{
  /**
   * Kept across pause and resume, so startApp reuses the same screen rather than building a new
   * one.
   */
  GameScreen _gs;
  boolean    _destroyed;

  //***********************************************************************************************
  protected void startApp()
  //***********************************************************************************************
  {
    // un seul ecran de jeu, cree au premier lancement
    if (_gs == null)
      _gs = new GameScreen(this);
    // Runs on every start, including a resume, so the game screen becomes current again.
    Display.getDisplay(this).setCurrent(_gs);
  }

  //***********************************************************************************************
  protected void pauseApp()
  //***********************************************************************************************
  {
  }

  //***********************************************************************************************
  protected void destroyApp(boolean unconditional)
  //***********************************************************************************************
  {
    // l'hote rappelle hideNotify, donc destroyApp, pendant notifyDestroyed : une seule fois
    if (_destroyed)
      return;
    // Set before notifyDestroyed, so a call to destroyApp that arrives during notifyDestroyed
    // stops at the check above.
    _destroyed = true;
    notifyDestroyed();
  }
}

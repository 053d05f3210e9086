/*
 * Keeps up to five audio players in numbered slots, loaded from resources, and plays at most one
 * at a time. Load fills a slot with a realized, prefetched player. Start_Music plays a slot only
 * if the game screen's _isMusic is not 1 and no slot is already playing. Stop_Music stops every
 * slot, and Free_Music closes them, after which slots must be loaded again.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//**************************************************************************************************
public class Sound
//**************************************************************************************************
{
  int _curMusic;
  GameScreen _gs;

  /**
   * Streams kept at the same slot index as their players so Free_Music can close them.
   */
  InputStream _in []; 
  static final byte _nbFiles = 5;
  Player     _sp []  ;

  //***********************************************************************************************
  public Sound(GameScreen gs)
  //***********************************************************************************************
  {
    _curMusic = 0;
    _gs = gs;
    _sp = new Player[_nbFiles];
    _in = new InputStream [_nbFiles];
  }

  //***********************************************************************************************
  void Free_Music()
  //***********************************************************************************************
  {
    for (byte i = 0; i < _nbFiles; i++)

      {
        // liberer le lecteur et son flux
        if (_sp[i] != null)
          _sp[i].close();
        // The stream is closed after its player, and the player entry is cleared so Start_Music
        // treats the slot as empty.
        try { if (_in[i] != null) _in[i].close(); } catch (IOException ioe) {}
        _sp[i] = null ;
      }
    System.gc();
  }


  //***********************************************************************************************
  void Load(String soundPath, boolean isMidi, boolean loop, int slot)
  //***********************************************************************************************
  {

    try 
      {
        // slot must be from 0 to 4. Media and I/O errors are swallowed, so a failed load can leave
        // the slot without a usable player.
        _in[slot] =  getClass().getResourceAsStream(soundPath);

        if (isMidi)
          _sp[slot] = Manager.createPlayer(_in[slot],"audio/midi"); //midi ou wav
        else _sp[slot] = Manager.createPlayer(_in[slot],"audio/x-wav"); //midi ou wav

        // Realizing and then prefetching acquires media resources ahead of time so start begins
        // with less delay; a loop count of -1 repeats without end.
        _sp[slot].realize();

        if (loop) 
          _sp[slot].setLoopCount(-1);
        else _sp[slot].setLoopCount(1);

        _sp[slot].prefetch();

      } 
    catch (MediaException me) {} 
    catch (IOException ioe) {} 
  } 

  //***********************************************************************************************
  void Start_Music(int NewMusic)  
  //***********************************************************************************************
  {
    // Returns without playing when _isMusic equals 1 or the slot is empty. The loop below also
    // returns if any slot is STARTED, so a request made while another sound plays is dropped, not
    // queued.
    if (_gs._isMusic == 1 || _sp[NewMusic] == null)
      return;

    // ne rien lancer si un son est deja en cours
    for (byte i = 0; i < _nbFiles; i++)
      if (_sp[i] != null)
        if (_sp[i].getState()== Player.STARTED)
          return;

    try {
      _sp[NewMusic].start();
    }
    catch (MediaException me) {}   
    catch (IllegalStateException ise) {}   // lecteur ferme par l'hote a la fin du son
  }


  //***********************************************************************************************
  void Stop_Music()  
  //***********************************************************************************************
  {
    for (byte i = 0; i < _nbFiles; i++)
      if (_sp[i] != null)
        try {
          // Stopping keeps each player loaded, so Start_Music can replay it without another Load.
          _sp[i].stop();
        }
        catch (MediaException me) {}  
        catch (IllegalStateException ise) {}  // lecteur ferme par l'hote a la fin du son
  }
}

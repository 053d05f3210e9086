/*
 * Loads an image sheet from a resource path and draws either the whole image or one cell of a grid
 * of equal frames. The constructor fixes the frame size once. drawFrame turns a frame index into a
 * pixel offset, and both it and draw hand off to Draw_Part, which shifts the position by the
 * anchor bits and draws through a clip set to the destination area.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//**************************************************************************************************
public class Image2
//**************************************************************************************************
{
  Image _img;
  /**
   * Frames per row, used to split a frame index into a column and a row.
   */
  int   _cols;
  int   _frameW;
  int   _frameH;

  //***********************************************************************************************
  public Image2(String path, int cols, int rows)
  //***********************************************************************************************
  {
    try
      {
        _img = Image.createImage(path);
      }
    catch (IOException ioe){;}

    // planche decoupee en cols x rows images de meme taille
    _cols = cols;
    // Integer division drops leftover pixels: a 100-pixel-wide sheet with 3 columns gives 33-pixel
    // frames and leaves the last pixel column unused.
    _frameW = _img.getWidth() / cols;
    _frameH = _img.getHeight() / rows;
  }

  //***********************************************************************************************
  void draw(Graphics g, int x, int y, int anchor)
  //***********************************************************************************************
  {
    Draw_Part(g, x, y, 0, 0, _img.getWidth(), _img.getHeight(), anchor);
  }

  //***********************************************************************************************
  void drawFrame(Graphics g, int x, int y, int frame, int anchor)
  //***********************************************************************************************
  {
    // images numerotees ligne par ligne
    Draw_Part(g, x, y, (frame % _cols) * _frameW, (frame / _cols) * _frameH, _frameW, _frameH, anchor);
  }

  //***********************************************************************************************
  void Draw_Part(Graphics g, int x, int y, int partX, int partY, int w, int h, int anchor)
  //***********************************************************************************************
  {
    // ancrage lu comme MultiOutPut : VCENTER centre en x, HCENTER centre en y
    if ((anchor & Graphics.VCENTER) != 0)
      x -= w >> 1;
    else if ((anchor & Graphics.RIGHT) != 0)
      x -= w;
    // Halving uses a shift, so odd sizes round down: a 33-pixel frame moves up 16 pixels.
    if ((anchor & Graphics.HCENTER) != 0)
      y -= h >> 1;
    else if ((anchor & Graphics.BOTTOM) != 0)
      y -= h;

    // decoupe par le clip, puis on rend le clip de l'appelant
    int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    g.setClip(x, y, w, h);
    // The whole sheet is drawn shifted back by the part's offset, so only the wanted area falls
    // inside the clip set just above.
    g.drawImage(_img, x - partX, y - partY, Graphics.TOP | Graphics.LEFT);
    g.setClip(clipX, clipY, clipW, clipH);
  }
}

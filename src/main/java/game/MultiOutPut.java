/*
 * Draws text and numbers from bitmap glyph sheets and loads the strings of one language section
 * from a resource file. The constructor picks a language code, loads two 13-column by 6-row glyph
 * sheets and derives the cell size and pen advance from them. It then fills sTrad through loadTrad
 * and precomputes each string's pixel width in iTradSize for centering. Every public print variant
 * ends in the String print. That method maps each char to a cell index, clips to one cell and
 * draws the sheet shifted so only that glyph shows.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//**************************************************************************************************
public class MultiOutPut
//**************************************************************************************************
{
  /**
   * Screen size, used only to compute bottom and centered offsets in print and printValue.
   */
  int	    SCREENWIDTH;
  int       SCREENHEIGHT;

  /**
   * Two sheets with the same grid layout; iSpecial 0 draws from _font1, 1 from _font2.
   */
  Image    _font1 ;          
  Image 	 _font2 ;

  /**
   * Capacity of sTrad and iTradSize; the loaded language section must not have more lines than
   * this.
   */
  static final int	MAXNOFTRADS       = 77;

  int       iCharSizeX;
  int       iCharSizeY;
  int       iCharSpacingX;
  int       iCharSpacingY;
  /**
   * Extra pixels added to the cell size to get the pen advance; the constructor sets the X value,
   * and the Y value stays 0.
   */
  int       iDrawCharDeltaSizeX = 0;
  int       iDrawCharDeltaSizeY = 0;
  int       iIndex;	
  /**
   * Number of lines loadTrad stored, and so the count of valid entries in sTrad and iTradSize.
   */
  int       iNofTrads = 0;
  int 			iSpaceSize = 0;

  /**
   * Pixel width of each loaded string, indexed like sTrad, used by the justified print for
   * horizontal centering.
   */
  int       iTradSize[]; 
  
  static final String sGfx  = "/gfx/";
  
  /**
   * Static, so loadTrad searches for the code chosen by the most recently constructed instance.
   */
  static String sLanguage = null;

  String sName;
  public String []  sTrad;


//**************************************************************************************************
// Constructors ************************************************************************************
//**************************************************************************************************

public MultiOutPut(int iScreenWidth, int iScreenHeight, int iDrawCharDeltaSizeX, int iLanguageIndex)
{
	_font1 = null;
	_font2 = null;
	
  SCREENWIDTH = iScreenWidth;
  SCREENHEIGHT = iScreenHeight;

  this.iDrawCharDeltaSizeX = iDrawCharDeltaSizeX;

  sTrad = new String[MAXNOFTRADS];
  iTradSize = new int[MAXNOFTRADS];

  // Indexes 0 to 5 select a two-letter code matched against the bracketed section headers of the
  // translation file; any other index falls back to "en".
  if (iLanguageIndex == 0)
    sLanguage = "fr";
  else if (iLanguageIndex == 1)
    sLanguage = "de";
  else if (iLanguageIndex == 2)
    sLanguage = "en";
  else if (iLanguageIndex == 3)
    sLanguage = "es";
  else if (iLanguageIndex == 4)
    sLanguage = "it";
  else if (iLanguageIndex == 5)
    sLanguage = "pt";
  else sLanguage = "en";      

  try 
  {
    _font1 = Image.createImage(sGfx + "RegularFont1.png");
    _font2 = Image.createImage(sGfx + "RegularFont2.png");
  } 
  catch (IOException ioe){;}

  // The sheet is split into 13 columns and 6 rows; for example a 130 by 60 sheet gives 10 by 10
  // cells, a spacing of 11 with iDrawCharDeltaSizeX 1, and a space advance of 11/2+2 = 7.
  iCharSizeX = _font1.getWidth() / 13;
  iCharSizeY = _font1.getHeight() / 6;
  iCharSpacingX = iCharSizeX + iDrawCharDeltaSizeX;
  iCharSpacingY = iCharSizeY + iDrawCharDeltaSizeY;
  iSpaceSize = (iCharSpacingX / 2) + 2;

  // Runs after the sizes are set, because the width loop below depends on them, and before any
  // print that takes a translation index.
  loadTrad();

  boolean bNonLetter = false;

  // Width adds iCharSpacingX per non-space and iSpaceSize per space. bNonLetter is reset on every
  // char, so it reflects only the last one, and the trailing gap is removed only when the string
  // ends in a non-space. With the sizes above, "AB C" gives 11+11+7+11-1 = 39.
  for (int i = 0; i < iNofTrads; i++)
    {
      iTradSize[i] = 0;
      for (int j = 0; j < sTrad[i].length(); j++)
        {
          bNonLetter = false;
          if (sTrad[i].charAt(j) == ' ')
            iTradSize[i] += iSpaceSize;
          else
            {
              bNonLetter = true;
              iTradSize[i] += iCharSpacingX;
            }
        }
      if (bNonLetter)
        iTradSize[i] -= iDrawCharDeltaSizeX;
    }	

  System.gc();
}

//**************************************************************************************************
void cheatPrint ( Graphics g, int iPositionX, int iPositionY, String sToPrint, int iSpecial)
//**************************************************************************************************
{
  print( g, iPositionX, iPositionY, sToPrint, iSpecial);
}

//**************************************************************************************************
boolean loadTrad()
//**************************************************************************************************
{
  // The resource is read one byte at a time through a one-byte buffer, and each byte read becomes
  // one char of a stored line.
  int sIdentLength = sLanguage.length();
  byte [] buf = new byte [1];
  byte [] sIdent = sLanguage.getBytes();

  iNofTrads = 0;

  InputStream in = getClass().getResourceAsStream("/level/trad.txt");
  boolean bIdentFound = false;

  try
    {
      // Scans for '[' followed by the bytes of the language code. On the first mismatching byte, i
      // is pushed past the end to leave the inner loop and the scan resumes. In both cases the
      // rest of the header up to ']' is skipped.
      while (!bIdentFound)
        {
          in.read(buf);

          if (buf[0] == '[')
            {
              bIdentFound = true;
              for (int i = 0; i < sIdentLength; i++)
                {
                  in.read(buf);
                  if (buf[0] != sIdent[i])
                    { 
                      i = sIdentLength;
                      bIdentFound = false;
                    }
                }

              while (buf[0] != ']')
                in.read(buf);		//on vide le reste de ligne...
            }
        } 

      String sReadLine = "";
      StringBuffer sbReadLine = new StringBuffer();

      // on vire le 0xfffe et le 0x00fe
      in.read(buf);	
      in.read(buf);

      
      // Only the matched section is loaded, since reading stops at the next '['.
      while (buf[0] != '[')		// on charge le fichier traduction dans le tableau des chaines
        {
          in.read(buf);
          // A carriage return ends a line. Of the two bytes read after it, the first is dropped
          // and the second stays in buf, so the code below appends it as the first char of the
          // next line, or the loop ends if it is '['.
          if (buf[0] == 0x000D)			// fin de ligne : la chaine est complete
            {
              in.read(buf);	// et on enleve le /n
              in.read(buf);

              sTrad[iNofTrads] = sReadLine;
              sReadLine = "";
              sbReadLine = new StringBuffer();
              iNofTrads++;
            }

          // Keeps the '[' that opens the next section out of the last line; a carriage return
          // never reaches here because buf was already overwritten.
          if(buf[0] != '[')
          {
          sbReadLine.append((char)buf[0]);
          sReadLine = sbReadLine.toString() ; 
          }        
          
        }
      
      return true ;
    }
  catch (IOException ioe)
    {
      System.out.println("ERROR: chargement trad.txt");
      return false;
    }
  finally
    {
      // The stream is closed after a successful load and after an IOException alike.
      try { in.close(); } catch (IOException ioe) {}
    }
}

//**************************************************************************************************
public void print ( Graphics g, int iPositionX, int iPositionY, int iTradIndex, int iJustifyment, int iSpecial)
//**************************************************************************************************
{
  int iPosX = 0, iPosY = 0;
  if ((iJustifyment & Graphics.RIGHT) != 0)
    System.out.println("a  " + iPosX);

  // Checks run in order, so the centering bits override BOTTOM.
  if ((iJustifyment & Graphics.BOTTOM) != 0)
    iPosY = SCREENHEIGHT - iCharSizeY ;
  // Centering uses the width precomputed in the constructor; with a 176-pixel screen and a
  // 39-pixel string, iPosX = (176-39)>>1 = 68, added to the caller's position.
  if ((iJustifyment & 2) != 0)		// centrage horizontal
    iPosX = (SCREENWIDTH - iTradSize[iTradIndex]) >> 1;
  if ((iJustifyment & 1) != 0)		// centrage vertical
    iPosY = (SCREENHEIGHT - iCharSizeY) >> 1;

  print( g, iPositionX + iPosX, iPositionY + iPosY, iTradIndex, iSpecial);
}
//**************************************************************************************************
public void print ( Graphics g, int iPositionX, int iPositionY, int iTradIndex, int iSpecial)
//**************************************************************************************************
{
  // iTradIndex must be below iNofTrads; slots past the loaded lines hold null.
  print( g, iPositionX, iPositionY, sTrad[iTradIndex], iSpecial);

}

//**************************************************************************************************
void print ( Graphics g, int iPositionX, int iPositionY, String sToPrint, int iSpecial)
//**************************************************************************************************
{
  // Draws left to right from the given top-left corner, using iPositionX as the pen and advancing
  // it after each char.
  int iPosX = 0, iPosY = 0;
  boolean bSpace = false;

  int stringSize = sToPrint.length();
  for(int i = 0 ; i < stringSize ; i++)
    {
      bSpace = sToPrint.charAt(i) == ' ';
      int iCharIndex = sToPrint.charAt(i);
      int iCharDeltaSizeX = 0;

      // conversion du caractere en index dans la planche de la fonte
      if (sToPrint.charAt(i) >= 97 && sToPrint.charAt(i) <= 122)
        {
          iCharIndex = sToPrint.charAt(i) - 97;
          iCharDeltaSizeX = 1;

          if (sToPrint.charAt(i) == 105)
            iCharDeltaSizeX = 2;
        }
      else if (sToPrint.charAt(i) >= 65 && sToPrint.charAt(i) <= 90)
        iCharIndex = sToPrint.charAt(i) - 39;
      else if (sToPrint.charAt(i) >= 48 && sToPrint.charAt(i) <= 57)
        iCharIndex = sToPrint.charAt(i) + 4;
      else if (sToPrint.charAt(i) == 33)
        iCharIndex = 62;
      else if (sToPrint.charAt(i) == 63)
        iCharIndex = 63;
      else if (sToPrint.charAt(i) == 44)
        iCharIndex = 64;
      else if (sToPrint.charAt(i) == 46)
        iCharIndex = 65;
      else if (sToPrint.charAt(i) == 58)
        iCharIndex = 66;
      else if (sToPrint.charAt(i) == 34)
        iCharIndex = 67;
      else if (sToPrint.charAt(i) == 163)
        iCharIndex = 68;
      else if (sToPrint.charAt(i) == 47)
        iCharIndex = 70;
      else if (sToPrint.charAt(i) == 43)
        iCharIndex = 71;
      else if (sToPrint.charAt(i) == 45)
        iCharIndex = 72;
      else if (sToPrint.charAt(i) == 38)
        iCharIndex = 73;
      else if (sToPrint.charAt(i) == 40)
        iCharIndex = 74;
      else if (sToPrint.charAt(i) == 41)
        iCharIndex = 75;
      else if (sToPrint.charAt(i) == 61)
        iCharIndex = 76;
      else if (sToPrint.charAt(i) == 35)
        iCharIndex = 77;
      else
        bSpace = true;	// caractere absent de la planche : un blanc

      // Offset of the cell inside the sheet; it is computed for spaces too but used only when
      // drawing.
      iPosX = (iCharIndex % 13) * iCharSizeX;
      iPosY = (iCharIndex / 13) * iCharSizeY;

      if (!bSpace)
        {


          // Cells 2, 14 and 18 are drawn three pixels left of the pen, with the clip and the image
          // moved together.
          if (iCharIndex == 0x0002 || iCharIndex == 0x000E || iCharIndex == 0x0012)
            {
		// The clip limits drawing to one cell at the target, and the whole sheet is drawn shifted
		// back by the cell offset. The clip is still set to the last cell on return, so callers
		// must reset it before other drawing.
		g.setClip(iPositionX - 3, iPositionY, iCharSizeX, iCharSizeY);

		if (iSpecial == 0)
			g.drawImage(_font1, iPositionX - iPosX - 3, iPositionY - iPosY, 0);
		else if (iSpecial == 1)
			g.drawImage(_font2, iPositionX - iPosX - 3, iPositionY - iPosY, 0);
           }
          else
         {
		g.setClip(iPositionX, iPositionY, iCharSizeX, iCharSizeY);

		// An iSpecial other than 0 or 1 draws nothing but still advances the pen.
		if (iSpecial == 0)
			g.drawImage(_font1, iPositionX - iPosX, iPositionY - iPosY, 0);
		else if (iSpecial == 1)
			g.drawImage(_font2, iPositionX - iPosX, iPositionY - iPosY, 0);
         }

          // With the sizes above, the advance is 11 for 'A', 10 for 'a' and 9 for 'i'.
          iPositionX += iCharSpacingX - iCharDeltaSizeX;
        }
      
      else
        iPositionX += iSpaceSize;
    }
}

//**************************************************************************************************
public void printChar ( Graphics g, int iPositionX, int iPositionY, char cCharToPrint, int iSpecial)
//**************************************************************************************************
{
  print( g, iPositionX, iPositionY, "" + cCharToPrint, iSpecial);
}

//**************************************************************************************************
public void printValue ( Graphics g, int _PositionX, int _PositionY, int iValueToPrint, int iJustifyment, int iSpecial)
//**************************************************************************************************
{
  int iPosX = 0, iPosY = 0;
  int iValue = iValueToPrint;
  int iCharSpace = iCharSizeX;

  // Width is one cell for the first digit plus one spacing per further digit, so 345 with 10 and
  // 11 pixel sizes gives 10+11+11 = 32. A negative value skips the loop and is sized as one digit.
  while (iValue > 9)
    {
      iValue /= 10;
      iCharSpace += iCharSpacingX;
    }

  // RIGHT sets a right-aligned offset here; later checks override earlier ones, so the centering
  // bits win.
  if ((iJustifyment & Graphics.RIGHT) != 0)
    iPosX = SCREENWIDTH - iCharSpace;
  if ((iJustifyment & Graphics.BOTTOM) != 0)
    iPosY = SCREENHEIGHT - iCharSizeY;
  if ((iJustifyment & 2) != 0)		// centrage horizontal
    iPosX = (SCREENWIDTH - iCharSpace) >> 1;
  if ((iJustifyment & 1) != 0)		// centrage vertical
    iPosY = (SCREENHEIGHT - iCharSizeY)>> 1;
  
  cheatPrint( g, iPosX + _PositionX, iPosY + _PositionY, "" + iValueToPrint, iSpecial);
}

//**************************************************************************************************
public void printValue ( Graphics g, int iPositionX, int iPositionY, int iValueToPrint, int iSpecial)
//**************************************************************************************************
{
  print( g, iPositionX, iPositionY, "" + iValueToPrint, iSpecial);
}
}

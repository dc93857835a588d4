/*
 * Decodes one drawable resource without density scaling and cuts it into square frames whose side
 * is the image height. The frame count is width / height, so a 256×32 sheet gives 8 frames. When
 * animacional is true, it instead stores one full-size copy as the only frame. rajzol draws frame
 * 0, and animaciosfazis picks a frame by the phase modulo the count.
 */
package prinonor.org;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class ImageLoader  {

    ArrayList<Bitmap> fazisok= new ArrayList<>();
    public int kepkockak = 0;
    public int xpoz = 0;

    Bitmap figura;
    Bitmap tempfigura;
    Rect sr , dr;
    Paint p;

    public ImageLoader (Context context , int idfigura , Boolean animacional){
        BitmapFactory.Options opcio = new BitmapFactory.Options();
        opcio.inScaled = false;
        figura = BitmapFactory.decodeResource(context.getResources(),idfigura, opcio);
      //anim kockák számát el kell osztani a kép magasságával
        kepkockak = figura.getWidth() / figura.getHeight();
        sr = new Rect();
        dr = new Rect();
        fazisok.clear();
        p = new Paint();
        if(animacional.equals(true)){
            tempfigura=  Bitmap.createBitmap(figura.getWidth(),figura.getHeight(),Bitmap.Config.ARGB_8888);
            fazisok.add(0,tempfigura);
            Canvas c0 = new Canvas(fazisok.get(0));
            sr.set(0,0,figura.getWidth(),figura.getHeight());
           dr.set(0,0,figura.getWidth(),figura.getHeight());
           c0.drawBitmap(figura,sr,dr,p);
   }
    else {
            for (int i = 0; i < kepkockak; i++) {
                tempfigura = Bitmap.createBitmap(figura.getHeight(), figura.getHeight(), Bitmap.Config.ARGB_8888);
                fazisok.add(i, tempfigura);
                // Since i stays below kepkockak, the modulo leaves i unchanged, so frame i starts
                // at i × height pixels.
                xpoz = (i % kepkockak) * figura.getHeight();
                Canvas c = new Canvas(fazisok.get(i));
                sr.set(xpoz, 0, xpoz + figura.getHeight(), figura.getHeight());
                dr.set(0, 0, figura.getHeight(), figura.getHeight());
                c.drawBitmap(figura, sr, dr, p);
            }
            // animaciosfazis reads xpoz as a frame index, so it starts at the first frame.
            xpoz = 0;
        }
    }

    /**
     * A phase of 0 or below keeps the previous frame; with 8 frames, phase 10 selects frame 2.
     */
    public void animaciosfazis (Canvas c , int x , int y , int fazis){
        if(fazis > 0)
            xpoz = fazis % kepkockak;
        c.drawBitmap(fazisok.get(xpoz),x,y,p);
    }

    public void rajzol(Canvas c , int x , int y){
        c.drawBitmap(fazisok.get(0),x,y,p);
    }
}

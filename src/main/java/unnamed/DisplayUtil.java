/*
 * Static drawing helpers: nearest-neighbour scaling in two passes through a blank intermediate
 * image, vertical tiling, Rect-based clip access, and a shared timer that keeps the backlight on.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drawing helpers and backlight control
 */
public class DisplayUtil {

 public static ImageBuffer tileScale(ImageBuffer small, int width, int height){

  int w0 = small.getWidth();
  int h0 = small.getHeight();

  ImageBuffer temp = ServiceLocator2.getInstance().getImage().createBlank(width, h0);

  // scale x here into temp
  Graphics2 tempGraphics = temp.getGraphics();
  // Step is source width per output column in 16.16 fixed point, and sampling starts half a step
  // in; scaling 10 pixels to 20 gives step 32768, so output columns 0, 1 and 2 read source columns
  // 0, 0 and 1.
  int xStep = (w0 << 16) / width;
  int xSpace = xStep / 2;

  for (int iStep = 0; iStep < width; iStep++){
   tempGraphics.clipRect(iStep, 0, 1, h0);
   // Clipping to one column and shifting the image left by the sampled index puts that source
   // column into the output column.
   tempGraphics.drawImage(small, iStep - (xSpace >> 16), 0, 144);
   xSpace += xStep;
  }

  // then do a y scale here from temp into crop
  ImageBuffer crop = ServiceLocator2.getInstance().getImage().createBlank(width, height);
  Graphics2 cropGraphics = crop.getGraphics();
  int yStep = (h0 << 16) / height;
  int ySpace = yStep / 2;

  for (int iStep = 0; iStep < height; iStep++){
   cropGraphics.clipRect(0, iStep, width, 1);
   cropGraphics.drawImage(temp, 0, iStep - (ySpace >> 16), 144);
   ySpace += yStep;
  }

  return crop;

 }

 public static void drawTiled(Graphics2 graphics, Rect bounds, ImageBuffer tile){
  drawTiledWithOffset(graphics, bounds, tile, Point.ORIGIN);
 }

 public static void drawTiledWithOffset(Graphics2 canvas, Rect bounds, ImageBuffer tile, Point offset){

   Graphics2 graphics = canvas;

   // Integer division counts only whole tiles, e.g. height 50 with a 16-pixel tile draws three
   // copies at offsets 0, 16 and 32.
   int iMax = bounds.height / tile.getHeight();

   for (int i = 0; i < iMax; i++){
     graphics.drawImage(tile, offset.posX + bounds.x, offset.posY + bounds.y + i * tile.getHeight(), 144);
   }

   graphics.drawImage(tile, offset.posX + bounds.x, offset.posY + bounds.y + 1 + bounds.height, 18);

 }

 public static Rect getClip(Graphics2 graphics){
  return new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
 }

 public static void setClip(Rect bounds, Graphics2 graphics){
  graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
 }

 private static TimerTask lightsTask;
 private static Timer timer = new Timer();

 /**
  * Keep the backlight on while enabled, refreshing it every 5 seconds.
  */
 public static synchronized void setLights(boolean state){

  // Cancelling the previous task first keeps at most one refresh running; passing false just
  // leaves none scheduled.
  if (lightsTask != null){
   lightsTask.cancel();
   lightsTask = null;
  }

  if (state){
   lightsTask = new TimerTask(){
    public void run(){
     try{
      DeviceControl.setLights(0, 100);
     } catch (Exception exception){
      // ignore                         
     }
    }
   };

   timer.scheduleAtFixedRate(lightsTask, 0, 5000);

  }

 }
}

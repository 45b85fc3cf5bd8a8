package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static suite.Phone.pixel;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class ScreenPaintTest {
    private final Image frame = Image.createImage(240, 320);
    private final Graphics2 g = GraphicsWrapper.of(frame.getGraphics());

    /** MicroEmulator's headless device (its launcher) gives the images and fonts; the layout values are GameLoop's. */
    @BeforeClass
    public static void device() {
        Headless.main(new String[] {"--resizableDevice", "240", "320"});
        Screen.screenWidth = 240;
        Screen.screenHeight = 320;
        Screen.centerX = 120;
        Screen.centerY = 160;
        Screen.smallFont = Screen.mediumFont = Screen.smallBoldFont = Screen.mediumBoldFont = new MidpFont();
    }

    private static ImageBuffer square(int color) {
        int[] rgb = new int[100];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = color;
        }
        return new ImageHolder().setPixels(rgb, 10, 10, false);
    }

    @Test
    public void aScreensChildrenArePaintedIntoTheFrameAtTheirPlace() {
        Screen screen = new Screen() {
            public void onStart() {
                Sprite3 left = new Sprite3(square(0xFFFF0000));
                left.setPos(-100 << 8, 0);
                addChild(left);
                Sprite3 bottom = new Sprite3(square(0xFF0000FF));
                bottom.setPos(0, 150 << 8);
                addChild(bottom);
            }

            public void onEnter() {
            }

            public void onLeave() {
            }

            public void onStop() {
            }

            public void handleEvent(KeyHandler keys) {
            }

            public void render() {
            }
        };
        screen.show();

        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        screen.draw(g);

        // 8.8 positions from the centre of the screen, sprites centred on them
        assertEquals(0xFFFF0000, pixel(frame, 20, 160));
        assertEquals(0xFF0000FF, pixel(frame, 120, 310));
        assertEquals(0xFF000000, pixel(frame, 120, 160));
        assertEquals(0xFF000000, pixel(frame, 239, 319));
    }

    @Test
    public void widgetsFillTheirAreaAndGiveTheClipBack() {
        Widget page = new Widget();
        page.setBounds(new Rect(0, 0, 240, 320));
        ArcDrawable dot = new ArcDrawable();
        dot.setFillColor(0x00FF00);
        dot.setBounds(new Rect(10, 10, 20, 20));
        page.addChild(dot);
        Widget box = new Widget();
        box.setBounds(new Rect(100, 100, 20, 20));
        box.setFocused(true);
        box.backgroundColor = 0x0000FF;
        page.addChild(box);

        page.paint(g, page.getBounds());

        assertEquals(0xFF00FF00, pixel(frame, 20, 20));
        assertEquals(0xFF0000FF, pixel(frame, 101, 101));
        assertEquals(0xFF0000FF, pixel(frame, 118, 118));
        assertEquals(0xFFFFFFFF, pixel(frame, 125, 125));
    }

    /** The soft-key bar's and the menu's texts: a text area in its own font stacks its bottom texts, in the text colour. */
    @Test
    public void aTextAreaStacksItsBottomTextsAndDrawsThemInTheTextColour() {
        ServiceLocator2.getInstance().setDelegate(new ComponentFactory());
        TextArea area = new TextArea(240, 100);
        area.setOutlineColor(0x0000FF); // the shadow's colour: no shadow here
        area.setTextColor(0xFF0000);
        area.appendText("HHHH", 18); // left, bottom
        area.appendText("HHHH", 18);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        area.paint(g, 0, 0);

        int line = area.font.getLineHeight(); // the line height (MidpFont)
        int lower = 0, upper = 0;
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < line; y++) {
                lower += pixel(frame, x, 99 - line + y) == 0xFFFF0000 ? 1 : 0;
                upper += pixel(frame, x, 99 - 2 * line + y) == 0xFFFF0000 ? 1 : 0;
            }
        }
        assertTrue("the first text, at the bottom", lower > 0);
        assertEquals("the second text, one line above it", lower, upper);
    }
}

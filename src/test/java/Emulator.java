import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GMIDlet in MicroEmulator inside the test's JVM, and sends it keys and commands through the
 * emulator's own event queue, as a player's device does.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GMIDlet"});
        waitFor(() -> GMIDlet.gameCanvas != null, "the MIDlet started");
        return GMIDlet.gameCanvas;
    }

    // starts the MIDlet and presses a key until the splash lets it through to the menu
    static GameCanvas startAtMenu() {
        GameCanvas canvas = start();
        waitFor(() -> {
            press('0');
            return canvas.state == 0;
        }, "the menu");
        return canvas;
    }

    // moves the menu selection to the item
    static void select(GameCanvas canvas, int item) {
        for (int i = 0; i < 7 && canvas.state != item; i++) {
            press(DOWN);
        }
    }

    // a new table, after the game there is has been quit and its score saved
    static BaccaratCanvas newGame(GameCanvas canvas) {
        if (canvas.inGame) {
            press(RIGHT_SOFT);
        }
        waitFor(() -> canvas.state <= 6, "the menu");
        if (canvas.hasGame) {
            select(canvas, 5);
            press(FIRE, FIRE, RIGHT_SOFT);
        }
        select(canvas, 0);
        press(FIRE);
        waitFor(() -> canvas.state == 10 && canvas.game != null && canvas.inGame, "a new game");
        return canvas.game;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // presses the keys one by one, each after the previous one's handling has ended
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            sync();
        }
    }

    static void command(Displayable screen, Command command) {
        display().commandAction(command, screen);
        sync();
    }

    // waits until the event queue has handled everything sent before, and what that sent in turn
    static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        GMIDlet.display.callSerially(() -> GMIDlet.display.callSerially(done::countDown));
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("the event queue is stuck");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // the canvas as it paints now, 0xRRGGBB a pixel
    static int[] screen(GameCanvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    // how many pixels of the row differ from its first pixel: the width of a text in a flat font
    static int inkWidth(int[] screen, int y) {
        int width = 0;
        for (int x = 0; x < 176; x++) {
            if (screen[y * 176 + x] != screen[y * 176]) {
                width++;
            }
        }
        return width;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // sends the MIDlet's HTTP requests to a server on this machine
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    // the stand-in score server, as the README starts it; its printed lines are gathered in lines
    static final class ScoreServer {
        final Process process;
        final List<String> lines = new CopyOnWriteArrayList<>();

        ScoreServer(int port) throws Exception {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            waitFor(() -> lines.stream().anyMatch(l -> l.contains("listening")), "the score server");
        }

        void stop() {
            process.destroy();
        }
    }
}

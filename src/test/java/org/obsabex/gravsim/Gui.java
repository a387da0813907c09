package org.obsabex.gravsim;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows in tests: runs code on the event thread, finds showing components, clicks
 * and waits.
 */
public final class Gui {

    static {
        // Loads MouseEvent before a window exists: made first on the event thread while the
        // toolkit thread handles a pointer crossing, its class initialization deadlocks.
        MouseEvent.getMouseModifiersText(0);
    }

    private Gui() {
    }

    /** Runs the code on the event thread and waits for it. */
    public static void onEdt(Runnable r) {
        get(() -> {
            r.run();
            return null;
        });
    }

    /** Runs the code on the event thread, waits for it and returns its value. */
    public static <T> T get(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        Runnable call = () -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                // Callable may throw checked exceptions, which a Runnable cannot pass on.
                throw new RuntimeException(e);
            }
        };
        try {
            // invokeAndWait throws an Error when called on the event thread itself, so code
            // already there runs directly.
            if (SwingUtilities.isEventDispatchThread()) {
                call.run();
            } else {
                SwingUtilities.invokeAndWait(call);
            }
        } catch (Exception e) {
            // Failures from the code, its wrapping or an interrupt become an AssertionError so the
            // test fails instead of going on.
            throw new AssertionError(e);
        }
        return result.get();
    }

    /** Runs the code on the event thread later, for actions that open a modal dialog. */
    public static void later(Runnable r) {
        // invokeAndWait would not return while a modal dialog opened by the code stays shown, so
        // the test thread could never reach the dialog to close it.
        SwingUtilities.invokeLater(r);
    }

    /** Waits up to ten seconds for the condition, checked on the event thread. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition reads Swing state, so it is checked on the event thread, every 20 ms.
        while (!get(condition::getAsBoolean)) {
            // The deadline is tested only after a false check, so a condition that holds at the
            // last check still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Finds a showing component of the type in any window, or null. */
    public static <T extends Component> T find(Class<T> type, Predicate<T> p) {
        return get(() -> {
            for (Window w : Window.getWindows()) {
                // Windows that were hidden or disposed can still be listed and are skipped.
                T found = w.isShowing() ? find(w, type, p) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        });
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
        // A matching container is returned before its children; the search is depth-first, in
        // window order.
        if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing component of the type in any window. */
    public static <T extends Component> T waitFor(Class<T> type, Predicate<T> p) {
        waitFor("a " + type.getSimpleName(), () -> find(type, p) != null);
        return find(type, p);
    }

    /** Waits for a message dialog, closes it and returns its message. */
    public static String closeMessage() {
        JOptionPane pane = waitFor(JOptionPane.class, x -> true);
        String message = String.valueOf(pane.getMessage());
        // Setting the value is what makes the option pane's dialog close.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor("the message to close", () -> !pane.isShowing());
        return message;
    }

    /** Presses, releases and clicks a mouse button at a point of the component. */
    public static void click(Component c, int x, int y, int button, int count) {
        int mask = InputEvent.getMaskForButton(button);
        onEdt(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, count, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, mask, x, y, count, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, mask, x, y, count, false, button));
        });
    }
}

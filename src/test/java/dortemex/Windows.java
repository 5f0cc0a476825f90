package dortemex;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/** Drives the program's windows on the event queue, as a player's clicks would. */
final class Windows {

    private Windows() {
    }

    /** Runs the action on the event queue, then what it queued in turn (the windows it opens). */
    static void onEdt(Runnable action) throws Exception {
        EventQueue.invokeAndWait(action);
        EventQueue.invokeAndWait(() -> { });
    }

    static <T extends Frame> List<T> open(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            if (type.isInstance(frame) && frame.isDisplayable()) {
                found.add(type.cast(frame));
            }
        }
        return found;
    }

    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    static JButton button(Container container, String text) {
        for (JButton button : find(container, JButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Whether a label of the window shows exactly this text. */
    static boolean shows(Container container, String text) {
        for (JLabel label : find(container, JLabel.class)) {
            if (text.equals(label.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Closes every window and removes the Leaderboard.txt of the working directory (target/). */
    static void reset() throws Exception {
        onEdt(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
        new File("Leaderboard.txt").delete();
    }
}

package cp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Answers the modal dialogs that the code under test opens, as a user would, and keeps their
 * messages.
 */
public class Dialogs {

    public interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action. Each option pane it opens takes the next answer (OK when none is left): an
     * Integer is the button, anything else the value chosen. A file chooser approves the file.
     */
    public static List<String> answer(Action action, File file, Object... answers) throws Exception {
        List<String> messages = new Vector<>();
        Deque<Object> queue = new ArrayDeque<>(Arrays.asList(answers));
        // A timer runs on the event dispatch thread, also while a modal dialog waits there.
        Timer timer = new Timer(50, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing())
                    answer((JDialog) window, messages, queue, file);
            }
        });
        // A modal dialog shown from another thread waits for ever when it is answered before it
        // begins to wait, so the action runs on the event dispatch thread, as the program's do.
        Exception[] failure = new Exception[1];
        Runnable run = () -> {
            try {
                action.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        };
        timer.start();
        try {
            if (SwingUtilities.isEventDispatchThread())
                run.run();
            else
                SwingUtilities.invokeAndWait(run);
        } finally {
            timer.stop();
        }
        if (failure[0] != null)
            throw failure[0];
        return messages;
    }

    private static void answer(JDialog dialog, List<String> messages, Deque<Object> answers, File file) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        JFileChooser chooser = find(dialog, JFileChooser.class);
        if (pane != null) {
            messages.add(String.valueOf(pane.getMessage()));
            Object answer = answers.isEmpty() ? JOptionPane.OK_OPTION : answers.poll();
            if (!(answer instanceof Integer))
                pane.setInputValue(answer);
            pane.setValue(answer instanceof Integer ? answer : JOptionPane.OK_OPTION);
        } else if (chooser != null) {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        } else {
            dialog.setVisible(false);
        }
    }

    public static <T> T find(Container container, Class<T> type) {
        return find(container, type, null);
    }

    /**
     * The first component of the type, with the text when it is not null
     */
    public static <T> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
                return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

/*
 * Shows each result stored in Leaderboard.txt on a line of its own. A line is marked when its
 * board key equals the four settings this window was built with. The file is read once, during
 * construction, so results saved later appear only in a newly opened window. Closing the window
 * disposes only itself.
 */
package dortemex;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Lists the results that Grid.UpdateLeaderboard keeps in Leaderboard.txt, the board it was opened
 * from marked.
 */
public class ScoresWindow extends JFrame {

    /**
     * These are the board's settings, fixed at construction and used only to build the key and the
     * closing note.
     */
    private final int x;
    private final int y;
    private final int bombCount;
    private final int lives;

    private JTextArea scores = new JTextArea();

    public ScoresWindow(int x, int y, int bombCount, int lives) {
        this.x = x;
        this.y = y;
        this.bombCount = bombCount;
        this.lives = lives;
        this.initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("High scores");
        scores.setEditable(false);
        scores.setFont(new Font("Monospaced", Font.PLAIN, 14));
        scores.setText(readScores());
        getContentPane().add(scores);
        pack();
    }

    /**
     * Tokens are "x:y:bombs:lives-time" for a win and "x:y:bombs:lives-Died@-time" for a loss.
     */
    private String readScores() {
        // the key that UpdateLeaderboard makes: Minefield.toString() plus ":lives"
        String current = x + ":" + y + ":" + bombCount + ":" + lives;
        // text and currentFound are filled by the loop below.
        String text = "";
        boolean currentFound = false;
        // Scanner.next splits on whitespace, so tokens are separated by spaces. A missing file is
        // caught below and leaves text empty.
        try (Scanner in = new Scanner(new File("Leaderboard.txt"))) {
            while (in.hasNext()) {
                // "6:6:5:1-Died@-7" splits on "-" into three words, so it reads as "only lost,
                // after 7 s". "9:9:10:3-55" gives two words and reads as "won in 55 s".
                String[] words = in.next().split("-");
                String[] board = words[0].split(":");
                text += board[0] + " x " + board[1] + ", " + board[2] + " bombs, " + board[3] + " lives: "
                        + (words.length >= 3 ? "only lost, after " + words[2] + " s" : "won in " + words[1] + " s");
                if (words[0].equals(current)) {
                    currentFound = true;
                    text += "   <- this board";
                }
                text += "\n";
            }
        } catch (FileNotFoundException ex) {
        }
        // Empty text means there was no file or it held no tokens. In that case no note about the
        // current board is added.
        if (text.isEmpty()) {
            return "No scores yet.";
        }
        // Every listed line ends in "\n", so the note starts on a line of its own.
        return text + (currentFound ? "" : "This board (" + x + " x " + y + ", " + bombCount + " bombs, "
                + lives + " lives) has no result yet.");
    }
}

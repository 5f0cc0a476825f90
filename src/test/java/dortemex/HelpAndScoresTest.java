/*
 * Opens a 5 x 4 board with 3 bombs and 2 lives before each test, then checks its "?" and "HiSc"
 * buttons. reset before the board opens and after each test closes every window and deletes
 * Leaderboard.txt. As a result, the test without a leaderboard sees no file.
 */
package dortemex;

import static dortemex.Windows.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.FileWriter;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HelpAndScoresTest {

    private Grid grid;

    @Before
    public void openBoard() throws Exception {
        reset();
        onEdt(() -> {
            grid = new Grid(5, 4, 3, 2);
            grid.setVisible(true);
        });
    }

    @After
    public void closeWindows() throws Exception {
        reset();
    }

    /**
     * The click runs on the event queue. Exactly one ScoresWindow is expected because reset closed
     * every earlier one, and the method returns its text.
     */
    private String scoresShown() throws Exception {
        onEdt(() -> button(grid, "HiSc").doClick());
        assertEquals(1, open(ScoresWindow.class).size());
        return find(open(ScoresWindow.class).get(0), JTextArea.class).get(0).getText();
    }

    @Test
    public void questionMarkOpensInstructionsThatCloseWithoutTheBoard() throws Exception {
        onEdt(() -> button(grid, "?").doClick());
        assertEquals(1, open(instructionsWindow.class).size());

        instructionsWindow instructions = open(instructionsWindow.class).get(0);
        // WINDOW_CLOSING is dispatched as a window manager's close would be, so the help window's
        // DISPOSE_ON_CLOSE applies.
        onEdt(() -> instructions.dispatchEvent(new WindowEvent(instructions, WindowEvent.WINDOW_CLOSING)));
        assertTrue(open(instructionsWindow.class).isEmpty());
        assertTrue(grid.isDisplayable());
    }

    @Test
    public void hiScListsEveryStoredResultAndMarksThisBoard() throws Exception {
        try (FileWriter out = new FileWriter("Leaderboard.txt")) {
            // The file holds three space-separated tokens. Only "5:4:3:2" matches this board, and
            // the third token is a loss.
            out.write("9:9:10:3-55 5:4:3:2-42 6:6:5:1-Died@-7 ");
        }
        assertEquals("9 x 9, 10 bombs, 3 lives: won in 55 s\n"
                + "5 x 4, 3 bombs, 2 lives: won in 42 s   <- this board\n"
                + "6 x 6, 5 bombs, 1 lives: only lost, after 7 s\n", scoresShown());

        // This window is built directly, reading the same file. No token matches "2:2:1:1", so the
        // closing note is appended.
        ScoresWindow other = new ScoresWindow(2, 2, 1, 1);
        assertTrue(find(other, JTextArea.class).get(0).getText()
                .endsWith("This board (2 x 2, 1 bombs, 1 lives) has no result yet."));
    }

    @Test
    public void hiScWithoutLeaderboardSaysThereAreNoScores() throws Exception {
        // No file exists after reset, so the window reports no scores.
        assertEquals("No scores yet.", scoresShown());
    }
}

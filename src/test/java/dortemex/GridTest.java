/*
 * Plays Grid through its own buttons on the event queue, as a player would. It reads the hidden
 * layout through reflection so it can pick bomb cells and safe cells on purpose. Each test begins
 * and ends with reset(), which closes every window and deletes Leaderboard.txt, so leaderboard
 * checks start from no file. The tests cover the first reveal, counts and zero areas, marking,
 * lives, winning, Reset, New Game and UpdateLeaderboard's return codes.
 */
package dortemex;

import static dortemex.Windows.*;
import static org.junit.Assert.*;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GridTest {

    /**
     * These three are set by play and replaced each time it is called, so play must run before
     * click or rightClick.
     */
    private Grid grid;
    private JButton[][] cells;
    private Minefield answers;

    @Before
    @After
    public void closeWindows() throws Exception {
        reset();
    }

    /** Opens a board, and reads the layout from the Minefield that its cell listener holds. */
    private void play(int x, int y, int bombCount, int lives) throws Exception {
        onEdt(() -> {
            grid = new Grid(x, y, bombCount, lives);
            grid.setVisible(true);
        });
        // The cell array is taken from the "Cell" client property of a button whose text is empty,
        // meaning a cell still hidden.
        cells = (JButton[][]) button(grid, "").getClientProperty("Cell");
        ActionListener cellListener = cells[0][0].getActionListeners()[0];
        // The cell listener's class holds the layout in a field named "answers". setAccessible
        // lets the test read it without a getter.
        Field field = cellListener.getClass().getDeclaredField("answers");
        field.setAccessible(true);
        answers = (Minefield) field.get(cellListener);
    }

    private void click(int col, int row) throws Exception {
        onEdt(() -> cells[col][row].doClick());
    }

    private void rightClick(int col, int row) throws Exception {
        // This builds a MOUSE_CLICKED event with button 3 and one click, and dispatches it
        // straight to the cell, as a right click.
        onEdt(() -> cells[col][row].dispatchEvent(new MouseEvent(cells[col][row], MouseEvent.MOUSE_CLICKED,
                0, InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3)));
    }

    private static String leaderboard() throws Exception {
        return new String(Files.readAllBytes(new File("Leaderboard.txt").toPath()));
    }

    @Test
    public void revealMissesBombsFirstShowsCountsAndOpensZeroAreas() throws Exception {
        // A 4 x 4 board with 14 bombs has two safe cells, so a first reveal that misses the bombs
        // is not down to luck.
        play(4, 4, 14, 3);
        click(0, 0);
        assertFalse(answers.isBomb(0, 0));
        assertEquals(String.valueOf(answers.AdjCount(0, 0)), cells[0][0].getText());

        // one bomb, which Reset(2, 2) puts on the border: the centre's 0 opens every other 0
        play(5, 5, 1, 1);
        click(2, 2);
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 5; row++) {
                // Only safe cells with a count of 0 are checked. Each of them must have opened and
                // show "0".
                if (!answers.isBomb(col, row) && answers.AdjCount(col, row) == 0) {
                    assertEquals("0", cells[col][row].getText());
                }
            }
        }
    }

    @Test
    public void markTogglesAnXAfterTheFirstReveal() throws Exception {
        play(4, 4, 14, 3);
        JToggleButton markToggle = find(grid, JToggleButton.class).get(0);
        // With marking switched on before any reveal, the cell is expected to stay blank.
        markToggle.setSelected(true);
        click(3, 3);
        assertEquals("", cells[3][3].getText());

        markToggle.setSelected(false);
        click(0, 0);
        markToggle.setSelected(true);
        click(3, 3);
        assertEquals("X", cells[3][3].getText());
        assertTrue(shows(grid, "Marked/Total: 1/14"));
        click(3, 3);
        assertEquals("", cells[3][3].getText());
        assertTrue(shows(grid, "Marked/Total: 0/14"));

        markToggle.setSelected(false);
        rightClick(3, 3);
        assertEquals("X", cells[3][3].getText());
        assertTrue(shows(grid, "Marked/Total: 1/14"));
        // A right click marks the cell without switching the toggle on.
        assertFalse(markToggle.isSelected());
    }

    @Test
    public void bombsCostLivesAndTheLastEndsTheGame() throws Exception {
        // With 14 bombs and 2 lives, the loop collects bombs in column order. safe ends as the
        // safe cell other than the revealed (0,0).
        play(4, 4, 14, 2);
        click(0, 0);
        List<int[]> bombs = new ArrayList<>();
        int[] safe = null;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                if (answers.isBomb(col, row)) {
                    bombs.add(new int[] {col, row});
                } else if (col + row > 0) {
                    safe = new int[] {col, row};
                }
            }
        }
        click(bombs.get(0)[0], bombs.get(0)[1]);
        // The first bomb shows "1" life lost. The second ends the game with "!", each other bomb
        // shows "*", and a reveal after the end leaves a safe cell blank.
        assertEquals("1", cells[bombs.get(0)[0]][bombs.get(0)[1]].getText());
        assertTrue(shows(grid, "Lives/Total: 1/2"));

        click(bombs.get(1)[0], bombs.get(1)[1]);
        assertEquals("!", cells[bombs.get(1)[0]][bombs.get(1)[1]].getText());
        assertTrue(shows(grid, "Lives/Total: 0/2"));
        assertTrue(shows(grid, "New Board Config"));
        for (int[] bomb : bombs.subList(2, bombs.size())) {
            assertEquals("*", cells[bomb[0]][bomb[1]].getText());
        }
        click(safe[0], safe[1]);
        assertEquals("", cells[safe[0]][safe[1]].getText());
    }

    @Test
    public void revealingEverySafeCellWins() throws Exception {
        // A 3 x 3 board with 8 bombs leaves only the centre safe once it is clicked. One reveal
        // then wins, with the centre showing 8 and every other cell "@".
        play(3, 3, 8, 1);
        click(1, 1);
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                assertEquals(col == 1 && row == 1 ? "8" : "@", cells[col][row].getText());
            }
        }
        assertTrue(shows(grid, "New Board Config"));
        // The stored line is the key "3:3:8:1", a "-", any run of digits for the time, and a
        // trailing space.
        assertTrue(leaderboard().matches("3:3:8:1-\\d* "));
    }

    @Test
    public void resetOpensANewBoardOfTheSameSettings() throws Exception {
        play(5, 4, 3, 2);
        // Reset is expected to dispose this Grid and open exactly one new Grid with the same size
        // and totals.
        onEdt(() -> button(grid, "Reset").doClick());
        assertFalse(grid.isDisplayable());
        assertEquals(1, open(Grid.class).size());
        Grid next = open(Grid.class).get(0);
        assertTrue(shows(next, "Marked/Total: 0/3"));
        assertTrue(shows(next, "Lives/Total: 2/2"));
        JButton[][] nextCells = (JButton[][]) button(next, "").getClientProperty("Cell");
        assertEquals(5, nextCells.length);
        assertEquals(4, nextCells[0].length);
    }

    @Test
    public void newGameGoesBackToTheSettings() throws Exception {
        play(5, 4, 3, 2);
        onEdt(() -> button(grid, "New Game").doClick());
        assertFalse(grid.isDisplayable());
        assertEquals(1, open(OpeningWindow.class).size());
    }

    @Test
    public void updateLeaderboardKeepsTheBestResultOfEachBoard() throws Exception {
        // The board opened here has 2 lives, which become the key's last part: "3:3:1:2". A return
        // of 1 means a new entry, 0 means the stored result stands, and 2 means it was replaced.
        // Tracing the small board: 30 gives 1, 30 again gives 0, 20 gives 2, and a later loss
        // gives 0. Tracing the large board: a loss gives 1, then a win of 50 replaces it and gives
        // 2.
        play(3, 3, 1, 2);
        Minefield small = new Minefield(3, 3, 1);
        Minefield large = new Minefield(4, 4, 2);

        assertEquals(1, grid.UpdateLeaderboard(small, true, "30"));
        assertEquals("3:3:1:2-30 ", leaderboard());
        assertEquals(0, grid.UpdateLeaderboard(small, true, "30"));
        assertEquals(2, grid.UpdateLeaderboard(small, true, "20"));
        assertEquals(0, grid.UpdateLeaderboard(small, false, "Died@-5"));
        assertEquals("3:3:1:2-20 ", leaderboard());

        assertEquals(1, grid.UpdateLeaderboard(large, false, "Died@-5"));
        assertEquals("3:3:1:2-20 4:4:2:2-Died@-5 ", leaderboard());
        assertEquals(2, grid.UpdateLeaderboard(large, true, "50"));
        assertEquals("3:3:1:2-20 4:4:2:2-50 ", leaderboard());
    }
}

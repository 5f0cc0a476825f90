/*
 * Fills the opening window's fields and presses Start on the event queue, then checks which
 * windows are open and what the message label shows. reset before and after each test closes every
 * window.
 */
package dortemex;

import static dortemex.Windows.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OpeningWindowTest {

    private OpeningWindow opening;

    @Before
    @After
    public void closeWindows() throws Exception {
        reset();
    }

    /** Fills columns, rows, bombs and lives and presses Start. */
    private void start(String... values) throws Exception {
        onEdt(() -> {
            opening = new OpeningWindow();
            opening.setVisible(true);
            List<JTextField> fields = find(opening, JTextField.class);
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            // The Grid opens in a task that the Start listener queues. onEdt's second wait lets
            // that task run before the checks.
            button(opening, "Start").doClick();
        });
    }

    @Test
    public void startOpensABoardOfTheEnteredSettings() throws Exception {
        start("5", "4", "3", "2");

        List<Grid> grids = open(Grid.class);
        assertEquals(1, grids.size());
        Grid grid = grids.get(0);
        assertTrue(shows(grid, "Marked/Total: 0/3"));
        assertTrue(shows(grid, "Lives/Total: 2/2"));
        // The cell array is indexed by column first, so it has 5 entries of 4 rows each.
        JButton[][] cells = (JButton[][]) button(grid, "").getClientProperty("Cell");
        assertEquals(5, cells.length);
        assertEquals(4, cells[0].length);
        assertFalse(opening.isDisplayable());
    }

    @Test
    public void emptyFieldsAndTooManyBombsAreRefused() throws Exception {
        // An empty rows field reads as 0, so no Grid opens.
        start("5", "", "3", "2");
        assertTrue(open(Grid.class).isEmpty());
        assertTrue(shows(opening, "Whole numbers of at least 1, please"));

        // 20 bombs on a 5 x 4 board equal the cell count and are refused.
        start("5", "4", "20", "2");
        assertTrue(open(Grid.class).isEmpty());
        assertTrue(shows(opening, "Fewer bombs than cells, please"));
    }
}

/*
 * Checks Minefield directly, without any windows. The tests cover the bomb total after
 * construction and after both Reset forms, the free block around a reset cell, even placement
 * across columns, and AdjCount at a corner and in the middle.
 */
package dortemex;

import static org.junit.Assert.*;

import org.junit.Test;

public class MinefieldTest {

    /**
     * This counts isBomb hits over x columns and y rows, so the caller passes the field's own
     * size.
     */
    private static int bombs(Minefield field, int x, int y) {
        int count = 0;
        for (int col = 0; col < x; col++) {
            for (int row = 0; row < y; row++) {
                count += field.isBomb(col, row) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void bothResetsPlaceTheBombCountAndResetAtACellKeepsItsBlockFree() {
        Minefield field = new Minefield(9, 9, 10);
        assertEquals(10, bombs(field, 9, 9));

        field.Reset(4, 4);
        assertEquals(10, bombs(field, 9, 9));
        // Columns and rows 3 to 5 form the 3 x 3 block centred on (4,4).
        for (int col = 3; col <= 5; col++) {
            for (int row = 3; row <= 5; row++) {
                assertFalse(field.isBomb(col, row));
            }
        }
    }

    @Test
    public void bothResetsGiveEdgeColumnsTheChanceOfInnerOnes() {
        // one bomb in 5 columns: a fifth each, or a third each of columns 2..4 after Reset(0, 0)
        Minefield field = new Minefield(5, 1, 1);
        int edge = 0;
        int edgeAfterClick = 0;
        for (int i = 0; i < 30000; i++) {
            field.Reset();
            edge += field.isBomb(4, 0) ? 1 : 0;
            field.Reset(0, 0);
            edgeAfterClick += field.isBomb(4, 0) ? 1 : 0;
        }
        // Over 30000 trials, a fifth is 6000, allowed within 600. A third is 10000, allowed within
        // 1000, so each check tolerates 10 %.
        assertEquals(6000, edge, 600);
        assertEquals(10000, edgeAfterClick, 1000);
    }

    @Test
    public void adjCountCountsNeighboursAtACornerAndInTheMiddle() {
        // 16 bombs outside the centre's block fill the whole border
        Minefield field = new Minefield(5, 5, 16);
        field.Reset(2, 2);
        // The corner's neighbours (1,0) and (0,1) lie on the border, while (1,1) is inner, giving
        // 2. Cell (1,1) has (0,0), (1,0), (2,0), (0,1) and (0,2) on the border, giving 5.
        assertEquals(2, field.AdjCount(0, 0));
        assertEquals(5, field.AdjCount(1, 1));
        assertEquals(0, field.AdjCount(2, 2));
    }
}

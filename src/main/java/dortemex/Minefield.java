/*
 * Holds a random bomb layout for an x-by-y board as a boolean grid, regenerates it on request, and
 * answers whether a cell is a bomb and how many neighbours are bombs.
 */
package dortemex;

class Minefield {

    /**
     * cell[column][row] is true where a bomb lies.
     */
    private boolean[][] cell;
    private int x;
    private int y;
    private int bombCount;

    Minefield(int length, int height, int mineCount) {
        this.x = length;
        this.y = height;
        this.bombCount = mineCount;
        cell = new boolean[x][y];
        Reset();

    }

    /**
     * Picks random cells, rejecting repeats, until bombCount distinct bombs are placed; it
     * finishes only when bombCount is at most x*y.
     */
    void Reset() {
        for (int column = 0; column < x; column++) {
            for (int row = 0; row < y; row++) {
                cell[column][row] = false;
            }
        }

        int count = 0;
        while (count < bombCount) {
            int xr = (int) (Math.random() * x);
            int yr = (int) (Math.random() * y);

            if (!cell[xr][yr]) {
                count++;
                cell[xr][yr] = true;
            }

        }

    }
    
    /**
     * Also rejects cells within one step of (xval, yval) on both axes, keeping that cell and its
     * neighbours clear.
     */
    void Reset(int xval, int yval) {
        for (int column = 0; column < x; column++) {
            for (int row = 0; row < y; row++) {
                cell[column][row] = false;
            }
        }

        int count = 0;
        while (count < bombCount) {
            int xr = (int) (Math.random() * x);
            int yr = (int) (Math.random() * y);

            if (!cell[xr][yr] 
                    && ((xr < xval - 1 || xr > xval + 1) 
                    || (yr < yval - 1 || yr > yval + 1))) {
                count++;
                cell[xr][yr] = true;
            }

        }

    }

    boolean isBomb(int xval, int yval) {
        return cell[xval][yval];
    }

    /**
     * Counts bombs in in-bounds neighbours, excluding the cell itself: 0..8, at most 3 in a
     * corner.
     */
    int AdjCount(int xval, int yval) {
        int count = 0;

        for (int i = xval - 1; i <= xval + 1; i++) {
            for (int j = yval - 1; j <= yval + 1; j++) {
                if (i >= 0 && j >= 0 && i < x && j < y && !(i == xval && j == yval) && cell[i][j]) {
                    count++;
                }
            }
        }
        return count;
    }
    
    @Override
    public String toString()
    {
        // Grid uses this as the leading part of a leaderboard key, e.g. 9:9:10.
        return x + ":" + y + ":" + bombCount;
    }
     
}

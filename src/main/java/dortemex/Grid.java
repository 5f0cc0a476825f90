/*
 * Builds the game window for a minesweeper-style game: a header of controls (mark toggle, marked
 * and lives counters, result message, elapsed-seconds label, scores, help, new game and reset)
 * above an x-by-y board of buttons. Each board button carries its coordinates, state flags and the
 * whole button array as client properties, and one shared cell listener reads them, asks a
 * Minefield about bombs and adjacency counts, and updates the buttons. The first reveal may
 * regenerate the minefield so the clicked cell starts free. When lives run out or every safe cell
 * is checked, GameOver stops the timer, reveals bombs and records the result through
 * UpdateLeaderboard.
 */
package dortemex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * One window is one game; New Game and Reset dispose it and open a fresh window rather than
 * clearing this one.
 */
public class Grid extends JFrame {

    /**
     * Board width in columns; cell x coordinates run 0..x-1, left to right.
     */
    private final int x;
    /**
     * Board height in rows; y coordinates run 0..y-1, with row 0 laid out at the bottom at the end
     * of initComponents.
     */
    private final int y;
    private final int bombCount;
    /**
     * Bomb hits allowed; the game is lost on the hit that makes livesLost equal this value, so 3
     * means the third hit ends it.
     */
    private final int lives;

    private final Color BLACK = Color.BLACK;
    private final Color GREEN=new Color(31,133,28);
    private final Color MAGENTA=Color.MAGENTA;
    private final Color RED=Color.RED;
    private final Color YELLOW=Color.YELLOW;
    private final Color BLUE=Color.BLUE;
    private final Color CYAN=new Color(0,255,200);
    private final Color buttonBackGrey=new Color(170,170,170);

    public Grid(int x, int y, int bombCount, int lives) {
        this.x = x;
        this.y = y;
        this.lives = lives;
        this.bombCount = bombCount;
        // Field initializers such as time and timeTask have already run when the constructor body
        // starts, so scheduling here is possible; the first tick fires at once and then every 1000
        // ms.
        currentTimeTimer.scheduleAtFixedRate(timeTask, 0, 1000);
        this.initComponents();
    }
    private JLabel time = new JLabel();
    final long startTime = System.currentTimeMillis();
    final Timer currentTimeTimer = new Timer();
    /**
     * Runs on the java.util.Timer thread, so the label change is posted to the Swing event thread;
     * the value is whole seconds since startTime, e.g. 2500 ms elapsed shows 2.
     */
    private TimerTask timeTask = new TimerTask() {

        @Override
        public void run() {
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    time.setText(String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                }
            });
        }

    };

    private JLabel WinorLoseMessage = new JLabel();
    /**
     * When selected, a cell click marks or unmarks instead of revealing; the right-click handler
     * also switches it on briefly.
     */
    private JToggleButton markToggle = new JToggleButton();
    /**
     * Shows marks plus bombs hit, against bombCount.
     */
    private JLabel BombsFound = new JLabel();
    private JLabel livesDivTotal = new JLabel();

    private void initComponents() {
        JPanel panel = new JPanel();

        JButton newGameButton = new JButton();
        JButton resetButton = new JButton();
        JButton instructionsButton = new JButton();
        JButton scoresButton = new JButton();
        JButton[][] buttons = new JButton[x][y];
        JLabel spacerLabel1 = new JLabel("");
        JLabel spacerLabel2 = new JLabel("");

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        getContentPane().setPreferredSize(new Dimension(830, 900));
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gblConstraints = new GridBagConstraints();

        //add the mark toggle, spanning both rows
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(markToggle, gblConstraints);

          //add Bombs/found
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 1;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(BombsFound, gblConstraints);

        //add lives/total directly below Bombs/found
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 1;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 1;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(livesDivTotal, gblConstraints);

        //add Win Lose Message
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(WinorLoseMessage, gblConstraints);

        // add empty spacer label
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 0;
        gblConstraints.gridheight = 2;
        gblConstraints.weightx = 1;
        getContentPane().add(spacerLabel1, gblConstraints);
        gblConstraints.weightx = 0;

        //add time
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(time, gblConstraints);

        // add empty spacer label
        gblConstraints.gridx = 5;
        gblConstraints.gridy = 0;
        gblConstraints.gridheight = 2;
        gblConstraints.weightx = 1;
        getContentPane().add(spacerLabel2, gblConstraints);
        gblConstraints.weightx = 0;

        //column 7, spanning rows 1-2 HiSC
        gblConstraints.gridx = 6;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(scoresButton, gblConstraints);

        //column 8, spanning rows 1-2 ?

        gblConstraints.gridx = 7;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(instructionsButton, gblConstraints);

        //column 9, row 1 New Game
        gblConstraints.gridx = 8;
        gblConstraints.gridy = 0;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 1;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(newGameButton, gblConstraints);
        //column 9, row 2 reset
        gblConstraints.gridx = 8;
        gblConstraints.gridy = 1;
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 1;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(resetButton, gblConstraints);

        //add the main panel below, taking the remaining width and height
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 2;
        // A width and height of 0 equal GridBagConstraints.REMAINDER, so the board panel runs to
        // the last column and row beneath the header.
        gblConstraints.gridwidth = 0;
        gblConstraints.gridheight = 0;
        gblConstraints.weightx = 1.0;
        gblConstraints.weighty = 1.0;
        gblConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(panel, gblConstraints);

        gblConstraints.weightx = 0;
        gblConstraints.weighty = 0;

        // The content pane's preferred size is fixed above, so pack sizes the frame from 830 by
        // 900 even though the board buttons are added to the panel later.
        pack();

        //listeners for the control buttons and the board cells
        ActionListener newGameListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new OpeningWindow().setVisible(true);
                    }
                });
                // Cancelling stops the timer thread and its label updates before this window is
                // disposed; the next window is opened later on the event queue.
                currentTimeTimer.cancel();
                SwingUtilities.getWindowAncestor((JButton) evt.getSource()).dispose();
            }
        };

        ActionListener resetListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Same dimensions, bombs and lives, but a new Grid builds a new Minefield,
                        // so the layout is rerolled and the clock restarts.
                        new Grid(x, y, bombCount, lives).setVisible(true);
                    }
                });
                currentTimeTimer.cancel();
                SwingUtilities.getWindowAncestor((JButton) evt.getSource()).dispose();
            }
        };

        //a right click marks the cell by clicking it with the mark toggle switched on
        MouseAdapter boardMouseListener = new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                JButton selected = (JButton) evt.getSource();
                // A right press does not fire the button's action, so the click is replayed with
                // doClick while the toggle is on, which runs cellListener synchronously in mark
                // mode; if the toggle is already on, nothing extra happens.
                if (SwingUtilities.isRightMouseButton(evt) && !markToggle.isSelected()) {
                    markToggle.setSelected(true);
                    selected.doClick();
                    markToggle.setSelected(false);
                }
            }
        };

        ActionListener instructListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new instructionsWindow().setVisible(true);
                    }
                });

            }
        };
        ActionListener scoresListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new ScoresWindow(x, y, bombCount, lives).setVisible(true);

                    }
                });

            }
        };

        // One instance serves every cell, so its fields are the per-game state: marks plus hits,
        // whether a reveal has happened, the bomb layout, lives lost and the end flag.
        ActionListener cellListener = new ActionListener() {
            // Counts marked cells plus bombs hit without ending the game.
            private int markedTotal = 0;
            private boolean firstClick = true;
            Minefield answers = new Minefield(x, y, bombCount);
            private int livesLost = 0;

            private boolean isGameOver=false;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JButton selected = (JButton) evt.getSource();
                // These properties are put on every cell in the setup loop below, so the casts
                // find values for any cell.
                int xValue = (int) selected.getClientProperty("xValue");
                int yValue = (int) selected.getClientProperty("yValue");
                boolean isChecked = (boolean) selected.getClientProperty("checked");
                boolean isMarked = (boolean) selected.getClientProperty("marked");
                boolean isExploded = (boolean) selected.getClientProperty("exploded");
                JButton[][] cells = (JButton[][]) selected.getClientProperty("Cell");
                //on the first reveal, regenerate the board if the clicked cell is a bomb or touches one
                if (firstClick && !markToggle.isSelected()) {
                    firstClick = false;
                    if (answers.isBomb(xValue, yValue) || answers.AdjCount(xValue, yValue) > 0) {
                        //enough free cells: keep the clicked cell and its neighbours free of bombs
                        if ((x * y - bombCount) > 8) {
                            answers.Reset(xValue, yValue);
                        } //fewer free cells: clear the neighbourhood only for a click on an edge
                        else if ((5 < x * y - bombCount) && (xValue == 0 || xValue == x - 1 || yValue == 0 || yValue == y - 1)) {
                            answers.Reset(xValue, yValue);
                        } //fewer still: clear the neighbourhood only for a click in a corner
                        else if ((3 < x * y - bombCount) && ((xValue == 0) && (yValue == y - 1)
                                || (yValue == 0) && (xValue == x - 1)
                                || (xValue == 0) && (yValue == 0)
                                || (yValue == y - 1) && (xValue == x - 1))) {
                            answers.Reset(xValue, yValue);
                        } else {
                            // Too few free cells to clear a block: reroll until the clicked cell
                            // alone is free of a bomb; its neighbours may still hold bombs.
                            while (answers.isBomb(xValue, yValue)) {
                                answers.Reset();
                            }
                        }
                    }
                }

                // Marking applies only to unrevealed, unexploded, unmarked cells after the first
                // reveal, while unmarking works on any marked cell as long as the game runs.
                if (markToggle.isSelected() && !isGameOver) {
                    if (isExploded == false && isChecked == false && isMarked == false && firstClick == false) {
                        selected.putClientProperty("marked", true);
                        selected.setForeground(RED);
                        selected.setText("X");
                        markedTotal++;
                    } else if (isMarked) {
                        selected.putClientProperty("marked", false);
                        selected.setForeground(BLACK);
                        selected.setText("");
                        markedTotal--;
                    }
                    BombsFound.setText("Marked/Total: "
                            + String.valueOf(markedTotal) + "/" + String.valueOf(bombCount));

                } else if (isExploded == false && isChecked == false && isMarked == false && !isGameOver) {
                    // Each hit costs a life; the last one shows ! and ends the game as a loss,
                    // earlier ones show the hit number (1, 2, ...) and count toward the marked
                    // total as found bombs.
                    if (answers.isBomb(xValue, yValue)) {
                        livesLost++;
                        livesDivTotal.setText("Lives/Total: "
                                + String.valueOf(lives - livesLost) + "/" + String.valueOf(lives));
                        if (livesLost == lives) {
                            selected.setText("!");
                            selected.putClientProperty("exploded", true);
                            selected.setBackground(RED);
                            selected.setForeground(CYAN);
                            isGameOver = true;
                            GameOver(cells, answers, false);
                        }
                        // False after the losing hit, since livesLost then equals lives.
                        if (livesLost < lives) {
                            selected.setText(Integer.toString(livesLost));
                            selected.putClientProperty("exploded", true);
                            markedTotal++;
                            BombsFound.setText("Marked/Total: "
                                    + String.valueOf(markedTotal) + "/" + String.valueOf(bombCount));
                            selected.setBackground(RED);
                            selected.setForeground(CYAN);
                        }
                    } else if (answers.AdjCount(xValue, yValue) != 0) {
                        selected.setText(String.valueOf(answers.AdjCount(xValue, yValue)));
                        selected.putClientProperty("checked", true);
                    } else {
                        // A cell with no adjacent bombs opens its whole zero region and the
                        // numbered cells bordering it.
                        FillZeroes(xValue, yValue, answers, cells);
                    }
                }
                //count the checked items to determine if all non mined buttons have been checked off
                int count = 0;
                // The scan runs after every click, marks included; checked is set only on non-bomb
                // cells and exploded bombs are never checked, so hits cost lives but never block a
                // win.
                for (int i = 0; i < x; i++) {
                    for (int j = 0; j < y; j++) {
                        if ((boolean) cells[i][j].getClientProperty("checked") && !answers.isBomb(i, j)) {
                            count++;
                        }
                    }
                }
                //all safe cells revealed: show the bombs and update the leaderboard
                if (count == (x * y - bombCount) && !isGameOver) {
                    // Setting the flag first stops any later click from revealing or marking after
                    // the win.
                    isGameOver=true;
                    GameOver(cells, answers, true);
                }
            }

        };

        //place the coords in each button, store an array of buttons in each button
        //positive x is to the right (variable col in the loops)
        //positive y is towards the top (same variable, now it denotes row)
        for (int col = 0; col < x; col++) {
            for (int row = 0; row < y; row++) {
                buttons[col][row] = new JButton();
                buttons[col][row].setMargin(new Insets(0, 0, 0, 0));
                buttons[col][row].setBackground(buttonBackGrey);
                buttons[col][row].setFont(new Font("Tahoma", Font.PLAIN, 11));
                buttons[col][row].setText("");
                buttons[col][row].putClientProperty("xValue", col);
                buttons[col][row].putClientProperty("yValue", row);
                // Every cell holds the shared array so the listener can reach any cell from the
                // event source alone.
                buttons[col][row].putClientProperty("Cell", buttons);
                buttons[col][row].putClientProperty("checked", false);
                buttons[col][row].putClientProperty("marked", false);
                buttons[col][row].putClientProperty("exploded", false);
                // The same two listener instances are attached to every cell.
                buttons[col][row].addActionListener(cellListener);
                buttons[col][row].addMouseListener(boardMouseListener);
            }
        }

        markToggle.setText("Mark Bombs");
        BombsFound.setText("Marked/Total: " + String.valueOf(0) + "/" + String.valueOf(bombCount));
        livesDivTotal.setText("Lives/Total: " + String.valueOf(lives) + "/" + String.valueOf(lives));

        WinorLoseMessage.setFont(new Font("Tahoma", Font.PLAIN, 30));
        WinorLoseMessage.setText("");

        time.setFont(new Font("Tahoma", Font.PLAIN, 30));

        scoresButton.setFont(new Font("Tahoma", Font.PLAIN, 20));
        scoresButton.setText("HiSc");
        scoresButton.addActionListener(scoresListener);

        instructionsButton.setFont(new Font("Tahoma", Font.PLAIN, 40));
        instructionsButton.setText("?");
        instructionsButton.addActionListener(instructListener);

        newGameButton.setText("New Game");
        newGameButton.addActionListener(newGameListener);

        resetButton.setText("Reset");
        resetButton.addActionListener(resetListener);

        //set the grid, top row first
        panel.setLayout(new GridLayout(y, x));

        // GridLayout(y, x) fills rows from the top left, so adding row y-1 first puts it on top
        // and row 0 at the bottom, matching y growing upward.
        for (int row = y - 1; row >= 0; row--) {
            for (int col = 0; col < x; col++) {
                panel.add(buttons[col][row]);
            }
        }

    }

    /**
     * Recursive flood fill from a zero cell: it marks the cell checked with a magenta 0 on green,
     * then visits in-bounds neighbours that are neither checked nor marked; a numbered neighbour
     * is revealed with its count in black, a zero neighbour recurses. Checked is set before
     * recursing, so no cell is entered twice and the fill ends. Neighbours of a zero cell are
     * never bombs, and a marked safe cell stops the fill there.
     */
    void FillZeroes(int xValue, int yValue, Minefield answers, JButton[][] buttons) {
        buttons[xValue][yValue].putClientProperty("checked", true);
        buttons[xValue][yValue].setBackground(GREEN);
        buttons[xValue][yValue].setText("0");
        buttons[xValue][yValue].setForeground(MAGENTA);
        for (int i = xValue - 1; i <= xValue + 1; i++) {
            for (int j = yValue - 1; j <= yValue + 1; j++) {
                if ((!(i == xValue && j == yValue))
                        && i >= 0 && j >= 0 && i < x && j < y
                        && !((boolean) buttons[i][j].getClientProperty("checked"))
                        && !((boolean) buttons[i][j].getClientProperty("marked"))) {
                    if (answers.AdjCount(i, j) != 0) {
                        buttons[i][j].putClientProperty("checked", true);
                        buttons[i][j].setText(String.valueOf(answers.AdjCount(i, j)));
                        buttons[i][j].setForeground(BLACK);
                    } else {
                        FillZeroes(i, j, answers, buttons);
                    }
                }
            }
        }
    }

    /**
     * Stopping the timer freezes the time label; unexploded bombs, marked ones included, are shown
     * as yellow * on a loss or blue @ on a win, then the leaderboard result picks the message.
     */
    void GameOver(JButton[][] buttons, Minefield answers, Boolean Won) {
        currentTimeTimer.cancel();
        for (int col = 0; col < x; col++) {
            for (int row = 0; row < y; row++) {
                if (answers.isBomb(col, row)
                        && (((boolean) buttons[col][row].getClientProperty("exploded")) == false)) {
                    buttons[col][row].setForeground(!Won ? YELLOW : BLUE);
                    buttons[col][row].setText(!Won ? "*" : "@");
                }
            }
        }
        int count = 0;
        // A loss is stored as Died@- plus the seconds, e.g. Died@-42, a win as the seconds alone,
        // e.g. 42; the result is 2 for a new best time, 1 for a configuration with no earlier
        // entry, 0 otherwise.
        int ChangeResults = UpdateLeaderboard(answers, Won, (Won==false? "Died@-" :"")+time.getText());
        // A loss never gets 2, so it only gets a different message when it is the first entry for
        // its board.
        if(!Won)WinorLoseMessage.setText(ChangeResults==1 ? "New Board Config" : "Exploded...");
        if(Won)WinorLoseMessage.setText(ChangeResults==2 ? "Record time!" : ChangeResults==1 ? "New Board Config" : "Cleared!");
    }

    /**
     * Keeps one entry per board configuration in Leaderboard.txt in the working directory, entries
     * separated by whitespace, each as width:height:bombs:lives-detail; a 9x9 board with 10 bombs
     * and 3 lives won in 42 s gives 9:9:10:3-42, lost gives 9:9:10:3-Died@-42. Returns 2 when an
     * entry was replaced, 1 when one was added or the file was created, 0 when nothing changed.
     */
    int UpdateLeaderboard(Minefield answers, boolean Won, String scoreDetails) {
        String filename = "Leaderboard.txt";
        boolean replacing = false;
        boolean appending = false;
        boolean scoreListFileFound = true;
        String line = answers.toString()+":"+String.valueOf(lives);
        String lineScoreDetail = line+"-"+scoreDetails;
        String[] vals = null;
        // Tokens are joined with single spaces and split again on whitespace, so an entry can hold
        // no whitespace.
        try (Scanner in = new Scanner(new File(filename))) {
            String contents = "";
            while (in.hasNext()) {
                contents += in.next() + " ";
            }
            vals = contents.split("\\s+");
        } catch (FileNotFoundException ex) {
            // A missing file is created holding only this entry, and the result is 1.
            scoreListFileFound = false;
            try (FileWriter out = new FileWriter(filename)) {
                out.write(lineScoreDetail + " ");
            } catch (IOException ex1) {
            }
        }
        if (scoreListFileFound) {
            if (0 != vals.length) {
                int i = 0;
                while (i < vals.length) {
                    // Splitting on - gives 2 parts for a stored win and 3 for a stored loss, e.g.
                    // 9:9:10:3-Died@-42 gives 9:9:10:3, Died@ and 42.
                    String[] words = vals[i].split("-");
                    if (!words[0].equals(line)) {
                        i++;
                    } else if (Won && (words.length >= 3 || (Integer.parseInt(words[1]) > Integer.parseInt(scoreDetails)))) {
                        vals[i] = lineScoreDetail;
                        replacing = true;
                        break;
                    } else {
                        break;
                    }
                }
                if (i == vals.length) { //no entry for this board configuration yet
                    appending  = true;
                    // The array is copied one slot larger and the new entry placed last.
                    String[] vals2 = new String[vals.length + 1];
                    int j;
                    for (j = 0; j < vals.length; j++) {
                        vals2[j] = vals[j];
                    }
                    vals2[j] = lineScoreDetail;
                    vals = vals2;
                }
            } else {
                try (FileWriter out = new FileWriter(filename)) {
                    out.write(lineScoreDetail + " ");
                } catch (IOException ex) {
                }
            }
            // The whole file is rewritten from vals only when an entry was replaced or added.
            if (replacing|| appending) {
                try (FileWriter out = new FileWriter(filename)) {
                    for (int i = 0; i < vals.length; i++) {
                        out.write(vals[i] + " ");
                    }
                } catch (IOException ex) {
                }
            }
        }
    return (replacing ? 2 : (!appending && scoreListFileFound) ? 0 : 1);
    }

}

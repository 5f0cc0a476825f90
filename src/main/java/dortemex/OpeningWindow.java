/*
 * Collects the columns, rows, bombs and lives for a board and, if they pass its checks, opens a
 * Grid with them and closes itself. The Start listener reads each field through wholeNumber, which
 * turns text that is not a number into 0, so the same lower-bound check refuses it. A refused
 * entry shows its reason in the message label and keeps the window open. An accepted one queues
 * the Grid's creation for a later event-queue task and then disposes this window.
 */
package dortemex;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The start window: takes the board's columns, rows, bombs and lives and opens a Grid with them.
 */
public class OpeningWindow extends JFrame {

    /**
     * The defaults give a 9 x 9 board with 10 bombs and 3 lives. The fields are added in the order
     * columns, rows, bombs, lives, and OpeningWindowTest fills them by that order.
     */
    private JTextField columnsField = new JTextField("9");
    private JTextField rowsField = new JTextField("9");
    private JTextField bombsField = new JTextField("10");
    private JTextField livesField = new JTextField("3");
    private JLabel message = new JLabel(" ");

    public OpeningWindow() {
        this.initComponents();
    }

    private void initComponents() {
        JButton startButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("dortemex");
        // Zero rows and two columns lets the rows grow as components are added. Each label sits
        // left of its field, and the message shares the last row with Start.
        getContentPane().setLayout(new GridLayout(0, 2));
        getContentPane().add(new JLabel("Columns"));
        getContentPane().add(columnsField);
        getContentPane().add(new JLabel("Rows"));
        getContentPane().add(rowsField);
        getContentPane().add(new JLabel("Bombs"));
        getContentPane().add(bombsField);
        getContentPane().add(new JLabel("Lives"));
        getContentPane().add(livesField);
        getContentPane().add(message);
        getContentPane().add(startButton);

        ActionListener startListener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // x and y are the column and row counts, passed to Grid in that order.
                final int x = wholeNumber(columnsField);
                final int y = wholeNumber(rowsField);
                final int bombCount = wholeNumber(bombsField);
                final int lives = wholeNumber(livesField);
                // Minefield.Reset never ends without a safe cell, so the bombs must leave one.
                String problem = (x < 1 || y < 1 || bombCount < 1 || lives < 1) ? "Whole numbers of at least 1, please"
                        : (bombCount >= x * y) ? "Fewer bombs than cells, please" : null;
                // An empty rows field gives 0 and the first message. Columns 5, rows 4 and bombs
                // 20 give 20 >= 20 and the second. pack resizes the window to fit the longer label
                // text.
                if (problem != null) {
                    message.setText(problem);
                    pack();
                    return;
                }
                // The final locals let the Runnable capture the values. The Grid is built after
                // this listener returns, by which time dispose has run.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new Grid(x, y, bombCount, lives).setVisible(true);
                    }
                });
                // Once disposed, this window is no longer displayable, which OpeningWindowTest
                // checks after the Grid opens.
                dispose();
            }
        };

        startButton.setText("Start");
        startButton.addActionListener(startListener);
        pack();
    }

    /** The field's whole number, or 0 for one that is empty or holds none. */
    private int wholeNumber(JTextField field) {
        try {
            // trim lets surrounding spaces pass. parseInt accepts a sign, so "-3" returns -3,
            // which the listener refuses just as it refuses 0.
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static void main(String[] args) {
        // The first window is built on the event queue, where Swing components belong.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new OpeningWindow().setVisible(true);
            }
        });
    }
}

/*
 * Shows fixed help text in a read-only text area sized by pack. Closing it disposes only this
 * window, so the board it was opened from stays open, as HelpAndScoresTest checks.
 */
package dortemex;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Shows how to play, as Grid and Minefield work.
 */
public class instructionsWindow extends JFrame {

    private JTextArea instructions = new JTextArea();

    public instructionsWindow() {
        this.initComponents();
    }

    private void initComponents() {
        // This is DISPOSE_ON_CLOSE rather than the opening window's EXIT_ON_CLOSE, so closing the
        // help leaves the game running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("How to play");
        instructions.setEditable(false);
        instructions.setFont(new Font("Tahoma", Font.PLAIN, 14));
        // The lines are joined with newlines, and each empty string makes a blank line between
        // topics. pack then sizes the area to the longest line and the line count.
        instructions.setText(String.join("\n",
                "Find every safe cell without running out of lives.",
                "",
                "Left click a cell to reveal it. Your first reveal never hits a bomb.",
                "A number counts the bombs among the cell's eight neighbours.",
                "A 0 has no bombs round it, so its neighbours open by themselves.",
                "",
                "With \"Mark Bombs\" switched on, or with a right click, a hidden cell gets an X;",
                "mark it again to take the X off. Marking starts after your first reveal.",
                "",
                "Revealing a bomb costs one life; its cell shows how many lives are lost so far.",
                "Losing your last life ends the game and shows the other bombs as *.",
                "Revealing every safe cell wins the game and shows the bombs as @.",
                "",
                "The timer counts the seconds since the board opened.",
                "\"HiSc\" shows the best result kept for each board (columns, rows, bombs, lives).",
                "\"New Game\" goes back to the settings; \"Reset\" plays the same settings on a new layout."));
        getContentPane().add(instructions);
        pack();
    }
}

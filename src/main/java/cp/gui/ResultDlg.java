/*
 * Modal dialog for entering the white and black scores of one game. set(game) fills the name
 * labels and score fields from the game's current result, and it must come before Save, because
 * the save handler reads game without a null check. Saving parses both fields as doubles and
 * rejects a total above the result's points per game. It then resets the result type, adds the
 * scores and updates the game. The dialog closes only if every step succeeds; otherwise it shows a
 * message box and stays open.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Result;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResultDlg extends JDialog
{
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel jPanel1 = new JPanel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel jLabelWhite = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabelBlack = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextFieldWhite = new JTextField();
  private JTextField jTextFieldBlack = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JButton jButtonSave = new JButton();
  private JButton jButtonClose = new JButton();
  /**
   * The game being edited, replaced by each call to set; Save writes into this game's Result.
   */
  private Game game;

  /**Default constructor*/
  public ResultDlg() 
  {
    jbInit();
  }
  
  public void set(Game game)
  {
      this.game = game;
          
      // With a null game, the field is cleared but the labels and text fields keep their previous
      // text.
      if(game != null)
      {
          Player p = game.getWhitePlayer();
          if(p != null)
          {
              jLabelWhite.setText(p.toString());
              // The score appears as a double string, for example 1.0 or 0.5.
              jTextFieldWhite.setText(Double.toString(game.getResult().getWhiteScore()));
          }
          else
          {
              jLabelWhite.setText("");
              jTextFieldWhite.setText("");
          }
          p = game.getBlackPlayer();
          if(p != null)
          {
              jLabelBlack.setText(p.toString());
              jTextFieldBlack.setText(Double.toString(game.getResult().getBlackScore()));
          }
          else
          {
              jLabelBlack.setText("");
              jTextFieldBlack.setText("");
          }
      }
      
      // Repacks so the dialog fits the new name widths.
      pack();
  }   
        
  /**jbInit main method*/
  public void jbInit()
  {
    this.setTitle("S\u00e4tt po\u00e4ngresultat");
    this.setResizable(false);
    // Being modal, setVisible(true) blocks the caller until Save or Avbryt hides the dialog.
    this.setModal(true);
    this.getContentPane().setLayout(gridBagLayout1);
    jPanel1.setLayout(gridBagLayout2);
    jLabelWhite.setText("Vit");
    jLabelWhite.setFont(new Font("Tahoma", Font.BOLD, 11));
    jLabel2.setText("-");
    jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11));
    jLabelBlack.setText("Svart");
    jLabelBlack.setFont(new Font("Tahoma", Font.BOLD, 11));
    jPanel2.setLayout(gridBagLayout3);
    jLabel4.setText("Resultat:");
    jTextFieldWhite.setColumns(3);
    jTextFieldBlack.setColumns(3);
    jLabel5.setText("-");
    jButtonSave.setText("Spara");
    jButtonSave.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonSave_actionPerformed();
        }
      });
      jButtonClose.setText("Avbryt");
      jButtonClose.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonClose_actionPerformed();
          }
      });
    // The name row shows white, a dash, then black, in columns 0 to 2.
    jPanel1.add(jLabelWhite, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    jPanel1.add(jLabelBlack, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
    // The label spans all three columns above the score fields. The fields sit in columns 0 and 2
    // with a dash between them, matching the name row above.
    jPanel2.add(jLabel4, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jTextFieldWhite, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jTextFieldBlack, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jLabel5, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));        
    this.getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    jPanel3.add(jButtonSave, null);
    jPanel3.add(jButtonClose, null);
    this.getContentPane().add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    pack();
  }

    /**
     * Only hides the dialog, so the same instance can be reused after another call to set.
     */
    private void jButtonClose_actionPerformed()
    {        
        setVisible(false);
    }

    private void jButtonSave_actionPerformed()
    {
        // Store result in Result
        Result r = game.getResult();
        
        try
        {
           // Both fields are parsed before any check. Text that is not a number goes to the
           // NumberFormatException handler below, and no part of the result changes.
           double whiteScore = Double.parseDouble(jTextFieldWhite.getText());
           double blackScore = Double.parseDouble(jTextFieldBlack.getText());

           // Check that result does not exceed max
           double max = r.getPointsPerGame();
           // Only the sum is compared with the maximum. For example, with 2 points per game, 1.5
           // and 1 give 2.5 and are rejected, while 1 and 0.5 pass.
           if(whiteScore+blackScore > max) {
             JOptionPane.showMessageDialog(this, "Vits och svarts resultat f\u00E5r ej \u00f6verstiga maxpo\u00e4ngen!"
                ,"Fel", JOptionPane.INFORMATION_MESSAGE);
             return;
           }

           // The type is reset before the scores are added. The game is then updated through its
           // result, and a ChessPairerException or SQLException from these calls is shown below.
           r.setResultType(Result.ResultType.NO_RESULT);
           r.addWhiteScore(whiteScore);
           r.addBlackScore(blackScore);
           r.getGame().update();
           
           // Reached only if parsing, the limit check and the update all succeeded.
           jButtonClose_actionPerformed(); // Close dialog
        }
        catch(ChessPairerException e)
        {
          JOptionPane.showMessageDialog(this, e.getMessage(),"Fel", JOptionPane.INFORMATION_MESSAGE);
        }
        catch(SQLException e)
        {
            JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(),"Fel", JOptionPane.ERROR_MESSAGE);
        }
        catch(NumberFormatException e)
        {
          JOptionPane.showMessageDialog(this, "Vits och svarts resultat m\u00e5ste vara tal!", "Fel", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
}

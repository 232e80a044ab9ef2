/*
 * Shows one round's pairings in a single-selection table and lets the user enter results by typing
 * keys, from a right-click menu, through ResultDlg, or by double-clicking to edit the pair. Every
 * result change goes the same way: the Result of the selected row is changed, its Game's update()
 * is called, and the shared EditResultsTableModel fires a data change. Two JTables share that one
 * model: jTable is on screen and jPrintTable is used only by print(). update() rebuilds the
 * model's columns and then reapplies column widths, and it runs each time the panel is shown.
 * save() writes the same rows and columns into a DOM table.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Result;
import cp.Result.ResultType;
import cp.Round;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTable.PrintMode;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class EditResultsPanel extends JScrollPane
{
    /**
     * Shared by jTable and jPrintTable, so one fireTableDataChanged refreshes both tables.
     */
    private EditResultsTableModel editResultsTableModel;
    private JTable jTable;
    /**
     * Built from the same model but with its own column model, so the widening done in
     * optimizeTableWidth never changes the on-screen column widths.
     */
    private JTable jPrintTable;
    /**
     * Its items map one to one onto ResultType values. It is shown only while a row is selected.
     */
    private JPopupMenu jPopupMenu = new JPopupMenu();
    private JMenuItem jMenuItemNotPlayed = new JMenuItem();
    private JMenuItem jMenuItemWhiteWin = new JMenuItem();
    private JMenuItem jMenuItemDraw = new JMenuItem();
    private JMenuItem jMenuItemBlackWin = new JMenuItem();
    /**
     * Submenu that groups the three walkover results.
     */
    private JMenu jMenu = new JMenu();
    private JMenuItem jMenuItemWhiteWinWO = new JMenuItem();
    private JMenuItem jMenuItemBlackWinWO = new JMenuItem();
    private JMenuItem jMenuItemDoubleWO = new JMenuItem();
    private JMenuItem jMenuItemPostponed = new JMenuItem();
    private JMenuItem jMenuItemCanceled = new JMenuItem();
    private JMenuItem jMenuItemEditResult = new JMenuItem();
    
    /**
     * Supplies the settings read during key entry and the edit-pair action used on double-click.
     */
    private MainFrame mainFrame;

    /**
     * Created once in jbInit and reused for every "Editera poäng" request.
     */
    private ResultDlg resultDlg;

    /**
     * Any exception during setup is printed and swallowed, so construction never throws; fields
     * after the failing step keep their initial values.
     */
    public EditResultsPanel(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        try
        {
            editResultsTableModel = new EditResultsTableModel();
            jTable = new JTable(editResultsTableModel);
            jPrintTable = new JTable(editResultsTableModel);
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The model's setRound rebuilds the column set from the tournament's Rating/ELO flags and
     * refreshes the rows.
     */
    public void setRound(Round round)
    {
        editResultsTableModel.setRound(round);
    }
    
    public Round getRound()
    {
        return editResultsTableModel.getRound();
    }

    /**
     * Sets up the scroll behaviour, the popup structure, the key and mouse listeners and the
     * result dialog. The constructor must create both tables before this runs.
     */
    private void jbInit() throws Exception
    {
        setViewportView(jTable);
        // Stretches the table over the empty viewport area below the last row, so that area
        // belongs to the table rather than the scroll pane.
        jTable.setFillsViewportHeight(true);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Reshowing the panel re-runs update(), so the columns and widths follow any change to the
        // tournament settings.
        this.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                this_componentShown();
            }
        });

        jPopupMenu.add(jMenuItemNotPlayed);
        jPopupMenu.add(jMenuItemWhiteWin);
        jPopupMenu.add(jMenuItemDraw);
        jPopupMenu.add(jMenuItemBlackWin);
        jMenu.add(jMenuItemWhiteWinWO);
        jMenu.add(jMenuItemBlackWinWO);
        jMenu.add(jMenuItemDoubleWO);
        jPopupMenu.add(jMenu);
        jPopupMenu.add(jMenuItemPostponed);
        jPopupMenu.add(jMenuItemCanceled);
        jPopupMenu.add(jMenuItemEditResult);

        // Single selection matters because every action here works on getSelectedRow alone.
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setRowSelectionAllowed(true);
        jTable.setColumnSelectionAllowed(false);
        // Result characters are handled on keyTyped, while Delete is matched by key code on
        // keyPressed.
        jTable.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                jTable_keyTyped(e);
            }

            @Override
            public void keyPressed(KeyEvent e)
            {
                jTable_keyPressed(e);
            }
        });

        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);

        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);
        
        jPopupMenu.setLabel("jPopupMenu1");

        jMenuItemNotPlayed.setText("Ej spelad");
        jMenuItemNotPlayed.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemNotPlayed_actionPerformed();
            }
        });

        jMenuItemWhiteWin.setText("Vit vinst");
        jMenuItemWhiteWin.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemWhiteWin_actionPerformed();
            }
        });

        jMenuItemDraw.setText("Remi");
        jMenuItemDraw.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemDraw_actionPerformed();
            }
        });

        jMenuItemBlackWin.setText("Svart vinst");
        jMenuItemBlackWin.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemBlackWin_actionPerformed();
            }
        });

        jMenu.setText("Walk over");

        jMenuItemWhiteWinWO.setText("Vit vinst");
        jMenuItemWhiteWinWO.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemWhiteWinWO_actionPerformed();
            }
        });

        jMenuItemBlackWinWO.setText("Svart vinst");
        jMenuItemBlackWinWO.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemBlackWinWO_actionPerformed();
            }
        });

        jMenuItemDoubleWO.setText("Dubbel wo");
        jMenuItemDoubleWO.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemDoubleWO_actionPerformed();
            }
        });

        jMenuItemPostponed.setText("Uppskjuten");
        jMenuItemPostponed.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemPostponed_actionPerformed();
            }
        });

        jMenuItemCanceled.setText("Inställd");
        jMenuItemCanceled.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemCanceled_actionPerformed();
            }
        });

        jMenuItemEditResult.setText("Editera poäng");
        jMenuItemEditResult.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemEditResult_actionPerformed();
            }
        });

        // Metod för att hantera högerklicksmeny
        MouseListener popupListener = new PopupListener();
        jTable.addMouseListener(popupListener);

        // Metod för att hantera dubbelklick
        jTable.addMouseListener(new EditResultsPanel_jTable_mouseAdapter(this));

        resultDlg = new ResultDlg();
        resultDlg.setLocationRelativeTo(this);
    }

    // Metod för att hantera vad som händer när man skriver i tabellen
    private void jTable_keyTyped(KeyEvent e)
    {
        int row = jTable.getSelectedRow();
        if(row > -1)
        {
            try
            {
                // The cell in the result column holds the game's Result object itself, so changing
                // it changes the game directly.
                Result result = (Result) editResultsTableModel.getValueAt(row, editResultsTableModel.getResultColumn());
                int pointsPerGame;
                
                // Defaults to 1, so black receives nothing extra for a white win. With the
                // max-points setting on, black instead gets the rest of the game's points: with 2
                // points per game, '1' adds 1 to white and 2-1 = 1 to black. With the default, 'r'
                // adds 0.5 to each side.
                pointsPerGame = 1;
                if (mainFrame.getSettings().getMaxPointsImmediately())
                {
                    pointsPerGame = result.getPointsPerGame();                    
                }
                // '0' or 'f' gives black the whole pointsPerGame, and white gets no call.
                if(e.getKeyChar() == '0' || e.getKeyChar() == 'f' || e.getKeyChar() == 'F')
                {
                    // Svart vinst
                    result.addBlackScore(pointsPerGame);
                }
                else if(e.getKeyChar() == '\u00bd' || e.getKeyChar() == 'r' || e.getKeyChar() == 'R')
                {
                    // Remi
                    result.addWhiteScore(0.5);
                    result.addBlackScore(pointsPerGame - 0.5);
                }
                else if(e.getKeyChar() == '1' || e.getKeyChar() == 'v' || e.getKeyChar() == 'V')
                {
                    // Vit vinst               
                    result.addWhiteScore(1);
                    result.addBlackScore(pointsPerGame - 1);
                }
                else if(e.getKeyChar() == '2')
                {
                    result.addWhiteScore(2);
                    result.addBlackScore(pointsPerGame - 2);
                }
                else if(e.getKeyChar() == '3')
                {
                    result.addWhiteScore(3);
                    result.addBlackScore(pointsPerGame - 3);
                }
                else if(e.getKeyChar() == '4')
                {
                    result.addWhiteScore(4);
                    result.addBlackScore(pointsPerGame - 4);
                }
                else if(e.getKeyChar() == '5')
                {
                    result.addWhiteScore(5);
                    result.addBlackScore(pointsPerGame - 5);
                }
                else if(e.getKeyChar() == ' ')
                {
                    // Ej spelad
                    result.setResultType(ResultType.NO_RESULT);
                }
                // Runs for every typed key, including keys that match no branch and leave the
                // result unchanged.
                result.getGame().update();

                // A full data change clears the JTable selection, so the row must be selected
                // again below.
                editResultsTableModel.fireTableDataChanged();

                // Moves down only when the result is finished and a next row exists. After the
                // last table, or with an unfinished result, the same row stays selected.
                if(row + 1 < jTable.getRowCount() && result.isFinished())
                {
                    jTable.setRowSelectionInterval(row + 1, row + 1);
                    jTable.scrollRectToVisible(jTable.getCellRect(row + 1, 0, true));
                }
                else
                {
                    jTable.setRowSelectionInterval(row, row);
                }
            }
            catch(ChessPairerException ex)
            {
                // Rule violations from the result logic are shown as information, and the program
                // keeps running.
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Kan ej sätta resultat", JOptionPane.INFORMATION_MESSAGE);
            }
            catch(SQLException ex)
            {
                // A database error during result entry shows the message and then ends the whole
                // program with exit status 0.
                JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    /**
     * Delete is the only key handled by code rather than by character.
     */
    private void jTable_keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            deleteSelectedPair();
        }
    }

    /**
     * The prompt shows the 1-based table number: selecting row 0 asks about table 1. After
     * deletion the previous row is selected, so deleting the first row leaves nothing selected.
     * Unlike result entry, a database error here only shows a message.
     */
    public void deleteSelectedPair()
    {
        int row = jTable.getSelectedRow();
        if(row > -1)
        {
            if(JOptionPane.showConfirmDialog(this, String.format("Är du säker på att du vill ta bort bord %d?", row + 1), "Radera bord",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
            {
                try
                {
                    editResultsTableModel.delete(row);
                    editResultsTableModel.fireTableDataChanged();
                    if(row > 0)
                    {
                        jTable.setRowSelectionInterval(row - 1, row - 1);
                    }
                }
                catch(SQLException ex)
                {
                    JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void jMenuItemNotPlayed_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.NO_RESULT);
    }
    
    private void jMenuItemWhiteWin_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.WHITE_WIN);
    }

    /**
     * Shared by every popup result item. It follows the same update-and-refresh path as typed
     * entry, but adds no points and always reselects the same row.
     */
    private void setResultTypeToMarkedGame(ResultType resultType)
    {
        int row = jTable.getSelectedRow();
        if(row > -1)
        {
            try
            {
                Result result = (Result) editResultsTableModel.getValueAt(row, editResultsTableModel.getResultColumn());
                result.setResultType(resultType);
                result.getGame().update();
                editResultsTableModel.fireTableDataChanged();
                // Reselects the row because the data change above cleared the selection.
                jTable.setRowSelectionInterval(row, row);
            }
            catch(ChessPairerException e)
            {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
            }
            catch(SQLException ex)
            {
                JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    private void jMenuItemDraw_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.DRAW);
    }

    private void jMenuItemBlackWin_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.BLACK_WIN);
    }
    
    private void jMenuItemPostponed_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.POSTPONED);
    }

    private void jMenuItemCanceled_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.CANCELLED);
    }

    private void jMenuItemWhiteWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.WHITE_WIN_WO);
    }

    private void jMenuItemBlackWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.BLACK_WIN_WO);
    }
    
    private void jMenuItemDoubleWO_actionPerformed()
    {
        setResultTypeToMarkedGame(ResultType.DOUBLE_WO);
    }

    /**
     * The refresh runs after setVisible returns, so it picks up whatever the dialog changed in the
     * game.
     */
    private void jMenuItemEditResult_actionPerformed()
    {
        resultDlg.set(getGame());
        resultDlg.setVisible(true);
        editResultsTableModel.fireTableDataChanged();
    }

    /**
     * Returns null when no round is set, because the model creates nothing then.
     */
    public Game appendPair() throws SQLException, ChessPairerException
    {
        Game game = editResultsTableModel.appendPair();
        editResultsTableModel.fireTableDataChanged();
        return game;
    }

    /**
     * Returns null when no row is selected or no round is set.
     */
    public Game getGame()
    {
        int row = jTable.getSelectedRow();
        if(row > -1)
        {
            return editResultsTableModel.getGame(row);
        }
        return null;
    }

    /**
     * Any click count above one counts as a double-click. The pair itself is edited by the main
     * frame's action, and repaint shows the result.
     */
    void jTable_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() > 1)
        {
            mainFrame.jMenuItemEditPair_actionPerformed();
            this.repaint();
        }
    }

    /**
     * Opens the result popup on a platform popup trigger.
     */
    class PopupListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            // The menu acts on the row already selected, not on a row worked out from the click
            // position, so with no selection it stays hidden.
            if(e.isPopupTrigger())
            {
                int row = jTable.getSelectedRow();
                if(row > -1)
                {
                    jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Calls update() first so the columns and widths are current. With no round nothing is
     * printed.
     */
    public void print() throws PrinterException
    {
        update();
    
        Round round = editResultsTableModel.getRound();
        if(round != null)
        {
            MessageFormat headerFormat = new MessageFormat(String.format("Lottning för rond %d", round.getRoundNr()));
            // MessageFormat treats text in single quotes as literal, so the tournament and group
            // names are wrapped in quotes and each apostrophe in them is doubled. For example,
            // Kid's becomes Kid''s. {0} is outside the quotes and is replaced by the page number.
            MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",
                    round.getTournament().toString().replace("'", "''"), round.getTournament().getGroup().replace("'", "''")));

            // Vi gör detta för att känna till hur bred tabellen ska vara
            optimizeTableWidth(jPrintTable);

            // FIT_WIDTH scales the table down when it is wider than the printable page.
            jPrintTable.print(PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    /**
     * Widens each column to the widest rendered cell, but never below its current preferred width,
     * plus 2 pixels. Cells of 80 and 120 with a preferred width of 150 give 152; a 200-pixel cell
     * gives 202. Since the current width is kept, repeated calls add 2 each time unless
     * setColumnWidths resets it first, which print() does through update().
     */
    public static void optimizeTableWidth(JTable table)
    {
        for(int i = 0; i < table.getColumnCount(); i++)
        {
            // The cast relies on JTable's default column model, which is a
            // DefaultTableColumnModel.
            DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
            TableColumn col = colModel.getColumn(i);
            int width = 0;

            TableCellRenderer renderer = col.getHeaderRenderer();

            // Get maximum width of column data
            for(int r = 0; r < table.getRowCount(); r++)
            {
                // Asks the table for each cell's own renderer, so each value type is measured with
                // the component that would draw it.
                renderer = table.getCellRenderer(r, i);
                Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, i), false, false, r, i);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            
            width = Math.max(width, col.getPreferredWidth());

            // Set the width
            col.setPreferredWidth(width + 2);
            col.setWidth(width + 2);
        }

        // The print table sits in no viewport that would size it, so it and its header are set to
        // their preferred sizes before printing.
        table.setSize(table.getPreferredSize());
        JTableHeader header = table.getTableHeader();
        header.setSize(header.getPreferredSize());        
    }

    /**
     * Appends one header row of column names and then one row per model row. Data cells are th
     * elements as well. Class names are built from the column name with spaces removed, so "Vit
     * spelare" gives CP_TableResultsCVitspelare, and the two "Nr" columns share one class. Null
     * values give empty cells, so with no round the model's two placeholder rows come out blank.
     */
    public void save(Document document, Element body)
    {
        Element table, tr, th;
        Text text;

        table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TableResults");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");
        
        tr = document.createElement("tr");
        table.appendChild(tr);
        tr.setAttribute("class", "CP_TableResultsHeader");
        for(int i = 0; i < editResultsTableModel.getColumnCount(); i++)
        {
            th = document.createElement("th");
            tr.appendChild(th);
            String colName = editResultsTableModel.getColumnName(i);
            th.setAttribute("class", String.format("CP_TableResultsHeaderC%s", colName.replace(" ", "")));
            text = document.createTextNode(editResultsTableModel.getColumnName(i));
            th.appendChild(text);
        }

        for(int i = 0; i < editResultsTableModel.getRowCount(); i++)
        {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TableResultsRow");
            for(int j = 0; j < editResultsTableModel.getColumnCount(); j++)
            {
                th = document.createElement("th");
                tr.appendChild(th);
                String colName = editResultsTableModel.getColumnName(j);
                th.setAttribute("class", String.format("CP_TableResultsC%s", colName.replace(" ", "")));
                Object obj = editResultsTableModel.getValueAt(i, j);
                if (obj != null)
                {                    
                    text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }        
    }

    /**
     * Forwards clicks to the panel's package-private handler.
     */
    private class EditResultsPanel_jTable_mouseAdapter extends MouseAdapter
    {
        private EditResultsPanel adaptee;

        EditResultsPanel_jTable_mouseAdapter(EditResultsPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            adaptee.jTable_mouseClicked(e);
        }
    }

    /**
     * The model's update fires a structure change, and JTable rebuilds its columns from that with
     * default widths. For this reason setColumnWidths must run after it, not before.
     */
    public void update()
    {
        // Denna metod kan bli anropad innan EditResultsTableModel finns
        if (editResultsTableModel != null)
        {
            editResultsTableModel.update();
            setColumnWidths();            
        }

        jTable.doLayout();
        jTable.repaint();
    }
    
    /**
     * Both tables get the same starting widths, and print() then widens only the print table.
     */
    private void setColumnWidths()
    {
        setColumnWidths(jTable);
        setColumnWidths(jPrintTable);
    }

    /**
     * Matches columns by name, so both copies of a repeated name such as "Rating" get the same
     * width. The "spelare" test is case-sensitive and catches both player columns, giving each
     * 150. Columns with names not listed keep their width.
     */
    private void setColumnWidths(JTable table)
    {
        // Now set the column widths
        TableColumn column = null;

        for(int i = 0; i < table.getColumnCount(); i++)
        {
            column = table.getColumnModel().getColumn(i);
            if(table.getColumnName(i).equalsIgnoreCase("Bord"))
            {
                column.setPreferredWidth(30);
            }
            else if(table.getColumnName(i).equalsIgnoreCase("Nr"))
            {
                column.setPreferredWidth(25);
            }
            else if(table.getColumnName(i).contains("spelare"))
            {
                column.setPreferredWidth(150);
            }
            else if(table.getColumnName(i).equalsIgnoreCase("Rating"))
            {
                column.setPreferredWidth(40);

            }
            else if(table.getColumnName(i).equalsIgnoreCase("ELO"))
            {
                column.setPreferredWidth(30);
            }
            else if(table.getColumnName(i).equalsIgnoreCase("Resultat"))
            {
                column.setPreferredWidth(50);
            }
        }
    }
    
    private void this_componentShown()
    {
        update();
    }
    
    /**
     * A row index equal to the row count lies just past the last row. JTable places that rectangle
     * at the table's bottom edge, so the view scrolls to the end.
     */
    void scrollToLastRow()
    {
        jTable.scrollRectToVisible(jTable.getCellRect(editResultsTableModel.getRowCount(), 0, true));
    }

}

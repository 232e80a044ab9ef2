package cp.gui;

import cp.ChessPairerException;
import cp.Round;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Visar en lottning sorterad i alfabetisk ordning
 */
public class AlphabeticalPairingPanel extends JScrollPane {
    /**
     * Both tables share one model, so the screen table and the print table always show the same
     * data. The print table is never put in a viewport.
     */
    private AlphabeticalPairingTableModel tableModel = new AlphabeticalPairingTableModel();
    private JTable jTable = new JTable(tableModel);
    private JTable jPrintTable = new JTable(tableModel);
    private TableRowSorter<AlphabeticalPairingTableModel> sorter;

    public AlphabeticalPairingPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skapa kontrollerna
     */
    private void jbInit() throws Exception {
        setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        // Refreshes the data each time the panel becomes visible, so changes made while it was
        // hidden show up.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                this_componentShown();
            }
        });

        // Visa horisontella linjer
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);

        // Gör tabellen sorterbar
        sorter = new TableRowSorter<AlphabeticalPairingTableModel>(tableModel);
        jTable.setRowSorter(sorter);
        // The print table shares this sorter, so a printout follows whatever sort the user last
        // chose on screen.
        jPrintTable.setRowSorter(sorter);

        // Sortera efter namn
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Column 0 (name) is the primary key, and column 1 (club) breaks ties.
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
    }

    /**
     * Sätter vilken omgång som ska visas
     *
     * @param round Omgången
     */
    public void setRound(Round round) {
        tableModel.setRound(round);
        setColumnWidths();
    }

    /**
     * Skriv ut lottningen
     *
     * @throws PrinterException
     */
    public void print() throws PrinterException {
        // Refreshes first so the printout shows the latest pairing. With no round, nothing is
        // printed.
        update();

        Round round = tableModel.getRound();
        if (round != null) {
            MessageFormat headerFormat = new MessageFormat(String.format("Alfabetisk lottning för rond %d",
                                                                         round.getRoundNr()));
            // {0} is filled in with the page number by JTable.print.
            MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",
                                                                         round.getTournament().toString().replace("'", "''"),
                                                                         round.getTournament().getGroup().replace("'", "''")));

            EditResultsPanel.optimizeTableWidth(jPrintTable);
            jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    /**
     * Returnerar vilken omgång som visas
     *
     * @return Den visade omgången
     */
    public Round getRound() {
        return tableModel.getRound();
    }

    /**
     * Uppdatera, anropas vid ändring
     */
    public void update() {
        if (tableModel != null) {
            tableModel.update();
            setColumnWidths();
            jTable.doLayout();
            jTable.repaint();
        }
    }

    /**
     * Sätt standardkolumnbredder
     */
    private void setColumnWidths() {
        setColumnWidths(jTable);
        setColumnWidths(jPrintTable);
    }

    /**
     * Sätt standardkolumnbredder
     *
     * @param table Tabellen vars kolumners bredd ska justeras
     */
    private void setColumnWidths(JTable table) {
        TableColumn column = null;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(200);
            } else if (i == 1) {
                column.setPreferredWidth(150);
            } else if (i == 2) {
                column.setPreferredWidth(40);
            } else if (i == 3) {
                column.setPreferredWidth(40);
            } else if (i == 4) {
                column.setPreferredWidth(40);
            }
        }
    }

    /**
     * Sätt in kolumnhuvuden
     *
     * @param document Dokumentet
     * @param table  Elementet som ska innehålla tabellen
     * @param columns Antal kolumner
     */
    private void insertHeaders(Document document, Element table, int columns) {
        Element tr = document.createElement("tr");
        table.appendChild(tr);
        tr.setAttribute("class", "CP_TableAlphabeticalHeader");

        for (int cols = 0; cols < columns; cols++) {
            // Writes one set of headers per output column. For example, columns = 2 with the three
            // model columns gives six th cells.
            for (int i = 0; i < jTable.getColumnCount(); i++) {
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TableAlphabeticalHeaderC%d", i + 1));
                Text text = document.createTextNode(jTable.getColumnName(i));
                th.appendChild(text);
            }
        }
    }

    /**
     * Spara lottningen
     *
     * @param document Dokumentet
     * @param body Elementet som ska innehålla tabellen
     * @param maxRows Maximalt antal rader i tabellen
     * @param columns Maximalt antal kolumner i tabellen
     *
     * @throws cp.ChessPairerException
     */
    public void save(Document document, Element body, int maxRows, int columns) throws ChessPairerException {
        // Informera om vilken kolumn publiceringen sorteras på
        JOptionPane.showMessageDialog(this,
                                      "Lottningen publiceras sorterad på " +
                                      tableModel.getColumnName(sorter.getSortKeys().get(0).getColumn()),
                                      "Information",
                                      JOptionPane.INFORMATION_MESSAGE);

        // Values are read through jTable, that is in view order, so the published list follows the
        // current on-screen sort. The dialog above names the primary sort column.
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TableAlphabetical");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");

        int rowOffset = 0;
        // Hur många rader behövs för att lista alla?
        int neededRows = (int) Math.ceil(jTable.getRowCount() / (double) columns);
        int rows = neededRows;
        if (neededRows > maxRows) {
            rows = Math.min(neededRows, maxRows);
        }
        // Skapa eventuellt flera tabeller
        for (int repeat = 0; repeat < Math.ceil(jTable.getRowCount() / ((double) rows * columns)); repeat++) {
            // Each block repeats the header row. With the numbers above there are ceil(25 / 20) =
            // 2 blocks, the second holding players 21-25 in its first column. With no players the
            // loop bound is NaN, so no block is written.
            insertHeaders(document, table, columns);

            for (int i = 0; i < rows; i++) {
                createPlayersRow(document, table, columns, rows, i, rowOffset);
            }

            // The next block starts after the rows * columns players already placed.
            rowOffset += columns * rows;
        }
    }

    /**
     * Skapa en rad spelare
     *
     * @param document Dokumentet
     * @param table  Elementet som ska innehålla tabellen
     * @param columns Antal kolumner
     * @param rows  Antal rader
     * @param row   Raden
     * @param rowOffset Den rad som börjar den kolumn som skapas nu
     */
    private void createPlayersRow(Document document, Element table, int columns, int rows, int row, int rowOffset) {
        Element tr = document.createElement("tr");
        table.appendChild(tr);
        tr.setAttribute("class", "CP_TableAlphabeticalRow");

        for (int column = 0; column < columns; column++) {
            // Players run down each column before the next column starts. The cell at (row,
            // column) shows view row row + column * rows + rowOffset.
            createPlayersColumn(document, tr, column, row, column * rows + rowOffset);
        }
    }

    /**
     * Skapa en kolumn i raden
     *
     * @param document Dokumentet
     * @param tr Elementet som ska innehålla kolumnen
     * @param column Kolumnen som skapas nu
     * @param row  Raden som skapas nu
     * @param rowOffset Den rad som börjar den kolumn som skapas nu
     */
    private void createPlayersColumn(Document document, Element tr, int column, int row, int rowOffset) {

        for (int j = 0; j < jTable.getColumnCount(); j++) {
            Element th = document.createElement("th");
            tr.appendChild(th);
            // Output columns 1, 3, ... get the suffix E and columns 0, 2, ... get O.
            boolean even = ((column % 2) == 1);
            th.setAttribute("class", String.format("CP_TableAlphabeticalRowC%d%s", j + 1, even ? "E" : "O"));

            int index = row + rowOffset;

            // An index past the last player leaves the cell empty, which pads the final block.
            if (jTable.getRowCount() > index) {
                Object obj = jTable.getValueAt(index, j);
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }

    /**
     * Uppdatera då panelen blir synlig
     */
    private void this_componentShown() {
        update();
    }
}

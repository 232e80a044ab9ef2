/*
 * Supplies one round's games to the result tables, one game per row, with the table number being
 * the row index plus one. initColumnNames builds the columns: fixed white-side and black-side
 * names, with a Rating and/or ELO column added to each side when the tournament flags ask for
 * them, and "Resultat" between the two sides. Since names repeat across the sides, getValueAt
 * mostly picks a value by column name but uses the column index to tell the white copy from the
 * black one. Player numbers are positions in the tournament's player list after it is sorted.
 * Without a round the model shows the base columns and two rows of nulls, and no cell is editable.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class EditResultsTableModel extends AbstractTableModel
{
    /**
     * Rebuilt on each update. "Nr" always appears twice, and "Rating" and "ELO" appear twice each
     * when their flags are set.
     */
    Vector<String> columnNames = new Vector<String>();
    private Round round;
    /**
     * The tournament's player list, sorted in place with Collections.sort, used to turn a player
     * into a 1-based number.
     */
    private Players players;
    /**
     * Index of "Resultat": 3 with no rating columns, 4 with one, 5 with both.
     */
    private int resultColumn;

    EditResultsTableModel()
    {
        super();
        initColumnNames();
    }

    void setRound(Round round)
    {
        this.round = round;
        update();
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames.get(col);
    }

    /**
     * Two placeholder rows when no round is set. getValueAt returns null for all of their cells.
     */
    @Override
    public int getRowCount()
    {
        if(round != null)
        {
            return round.getGames().size();
        }

        return 2;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if(round != null)
        {
            Game game = getGame(rowIndex);

            if(getColumnName(columnIndex).equalsIgnoreCase("Bord"))
            {
                return rowIndex + 1;
            }
            else if(columnIndex == 1)
            {
                if(game.getWhitePlayer() != null)
                {
                    return players.indexOf(game.getWhitePlayer()) + 1;
                }
                else
                {
                    return null;
                }
            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Vit spelare"))
            {
                // A missing player is shown as the text "frirond" instead of a Player.
                return game.getWhitePlayer() != null ? game.getWhitePlayer() : "frirond";
            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Resultat"))
            {
                return game.getResult();
            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Rating") && columnIndex <= 3)
            {
                Player white = game.getWhitePlayer();
                if(white != null && white.getRatingN() > 0)
                {
                    return white.getRatingN();
                }
                else
                {
                    return "";
                }

            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Rating") && columnIndex > 3)
            {
                Player black = game.getBlackPlayer();
                if(black != null && black.getRatingN() > 0)
                {
                    return black.getRatingN();
                }
                else
                {
                    return "";
                }

            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("ELO") && columnIndex <= 4)
            {
                Player white = game.getWhitePlayer();
                if(white != null && white.getRatingI() > 0)
                {
                    return white.getRatingI();
                }
                else
                {
                    return "";
                }

            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("ELO") && columnIndex > 4)
            {
                Player black = game.getBlackPlayer();
                if(black != null && black.getRatingI() > 0)
                {
                    return black.getRatingI();
                }
                else
                {
                    return "";
                }

            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Nr"))
            {
                if(game.getBlackPlayer() != null)
                {
                    Players players = round.getTournament().getPlayers();
                    Collections.sort(players);
                    return players.indexOf(game.getBlackPlayer()) + 1;
                }
                else
                {
                    return null;
                }
            }
            else if(getColumnName(columnIndex).equalsIgnoreCase("Svart spelare"))
            {
                return game.getBlackPlayer() != null ? game.getBlackPlayer() : "frirond";
            }
        }

        return null;
    }

    /**
     * Returns null without a round. Otherwise the row index is the position in the round's game
     * list.
     */
    public Game getGame(int rowIndex)
    {
        if(round != null)
        {
            return round.getGames().get(rowIndex);
        }
        return null;
    }

    /**
     * Read-only; all changes go through the panel's key, menu and dialog handlers.
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * Deletion is handed to the game's own collection together with the round. Without a round,
     * getGame returns null and nothing happens.
     */
    void delete(int row) throws SQLException
    {
        Game game = getGame(row);
        if(game != null)
        {
            game.getGames().delete(round, game);
        }
    }

    /**
     * Creates a game tied to the round's game collection and appends it to the round. Returns null
     * without a round.
     */
    Game appendPair() throws SQLException, ChessPairerException
    {
        if(round != null)
        {
            Game game = new Game(round.getGames());
            round.append(game);
            return game;
        }
        return null;
    }

    Round getRound()
    {
        return round;
    }

    /**
     * Refreshes the sorted players, then rebuilds the columns, which fires a structure change, and
     * finally fires a data change for the rows.
     */
    public void update()
    {
        if(round != null)
        {
            players = round.getTournament().getPlayers();
            Collections.sort(players);
        }
        else
        {
            players = null;
        }
        initColumnNames();

        fireTableDataChanged();
    }

    /**
     * The tournament flags decide which optional columns exist, so this must run again whenever
     * the round or its settings change. The structure change it fires makes JTable recreate its
     * columns.
     */
    void initColumnNames()
    {
        columnNames.clear();
        columnNames.add("Bord");
        columnNames.add("Nr");
        columnNames.add("Vit spelare");
        if(round != null && round.getTournament().getShowLASK())
        {
            columnNames.add("Rating");
        }
        if(round != null && round.getTournament().getShowELO())
        {
            columnNames.add("ELO");
        }
        columnNames.add("Resultat");
        // Recorded right after "Resultat" is added, so the index follows whichever optional
        // columns come before it.
        resultColumn = columnNames.size() - 1;
        columnNames.add("Nr");
        columnNames.add("Svart spelare");
        if(round != null && round.getTournament().getShowLASK())
        {
            columnNames.add("Rating");
        }
        if(round != null && round.getTournament().getShowELO())
        {
            columnNames.add("ELO");
        }

        fireTableStructureChanged();
    }

    int getResultColumn()
    {
        return resultColumn;
    }
}

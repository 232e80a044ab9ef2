/*
 * Keeps one game's result as a type plus a score per side, all measured against the tournament's
 * points per game, which it reaches through the game. Setting a type derives both scores from it.
 * Adding to one side's score first checks the total and then derives the type back from the two
 * scores. The predicates and toString read both fields.
 */
package cp;

import java.text.DecimalFormat;

/**
 * The result of one game: a type and the two sides' scores.
 */
public class Result
{
    /**
     * Game stores the ordinal, so the order must not change.
     */
    public enum ResultType
    {
        NO_RESULT, WHITE_WIN, DRAW, BLACK_WIN, WHITE_WIN_WO, BLACK_WIN_WO, DOUBLE_WO, POSTPONED, CANCELLED
    }

    private Game game;
    private ResultType resultType;
    /**
     * Each side's points; addWhiteScore and addBlackScore keep their sum at or below the points
     * per game.
     */
    private double whiteScore, blackScore;

    public Result(Game game, ResultType resultType) throws ChessPairerException
    {
        this.game = game;
        setResultType(resultType);
    }

    /**
     * Takes the scores and the type as given, without the checks setResultType makes.
     */
    public Result(Game game, double whiteScore, double blackScore, ResultType resultType)
    {
        this.game = game;
        this.whiteScore = whiteScore;
        this.blackScore = blackScore;
        this.resultType = resultType;
    }

    public int getPointsPerGame()
    {
        return game.getGames().getTournament().getPointsPerGame();
    }

    /**
     * The scores follow the type. A type that needs a player the game lacks is refused.
     */
    public void setResultType(ResultType resultType) throws ChessPairerException
    {
        // Example with 1 point per game: WHITE_WIN gives 1-0 and DRAW gives 0.5-0.5. NO_RESULT,
        // DOUBLE_WO, POSTPONED and CANCELLED give 0-0 because getScore returns 0 for them.
        boolean whiteWins = resultType == ResultType.WHITE_WIN || resultType == ResultType.WHITE_WIN_WO;
        boolean blackWins = resultType == ResultType.BLACK_WIN || resultType == ResultType.BLACK_WIN_WO;
        // The checks run before any field changes, so a refused type leaves the old result.
        // DOUBLE_WO, POSTPONED, CANCELLED and NO_RESULT need neither player.
        if ((whiteWins || resultType == ResultType.DRAW) && game.getWhitePlayer() == null)
            throw new ChessPairerException("Vit spelare saknas, resultatet kan inte sättas.");
        if ((blackWins || resultType == ResultType.DRAW) && game.getBlackPlayer() == null)
            throw new ChessPairerException("Svart spelare saknas, resultatet kan inte sättas.");

        this.resultType = resultType;
        // The loser gets zero; for a draw neither flag is set, so both sides get half.
        whiteScore = blackWins ? 0 : getScore(resultType);
        blackScore = whiteWins ? 0 : getScore(resultType);
    }

    public void addWhiteScore(double score) throws ChessPairerException
    {
        // The new total is checked before adding, so a refused score changes nothing. With 2
        // points per game, 1.5-0 plus 1 for black gives 2.5 and is refused.
        checkMax(whiteScore + score + blackScore);
        whiteScore += score;
        updateResultType();
    }

    public void addBlackScore(double score) throws ChessPairerException
    {
        checkMax(whiteScore + blackScore + score);
        blackScore += score;
        updateResultType();
    }

    private void checkMax(double sum) throws ChessPairerException
    {
        if (sum > getPointsPerGame())
            throw new ChessPairerException(String.format("Resultatet kan inte överstiga %d poäng. Tryck mellanslag för att nollställa resultatet.", getPointsPerGame()));
    }

    /**
     * Once the two scores add up to the points per game the higher one wins; until then there is
     * no result.
     */
    private void updateResultType()
    {
        // Example with 2 points per game: 1-0.5 gives NO_RESULT, 1.5-0.5 gives WHITE_WIN and 1-1
        // gives DRAW. Walkover types never come from here.
        if (whiteScore + blackScore < getPointsPerGame())
            resultType = ResultType.NO_RESULT;
        else if (whiteScore > blackScore)
            resultType = ResultType.WHITE_WIN;
        else if (whiteScore < blackScore)
            resultType = ResultType.BLACK_WIN;
        else
            resultType = ResultType.DRAW;
    }

    /**
     * A side's score for the given type: the winner's, or each side's for a draw.
     */
    public double getScore(ResultType resultType)
    {
        switch (resultType)
        {
            // The two win types and their walkovers all give the winner the full points per game.
            case WHITE_WIN: case BLACK_WIN: case WHITE_WIN_WO: case BLACK_WIN_WO:
                return getPointsPerGame();
            case DRAW:
                // Dividing by 2.0 keeps the half point for odd values, so 1 point per game gives
                // 0.5.
                return getPointsPerGame() / 2.0;
            default:
                return 0;
        }
    }

    public double getWhiteScore()
    {
        return whiteScore;
    }

    public double getBlackScore()
    {
        return blackScore;
    }

    public double getWhitePairingScore()
    {
        return whiteScore;
    }

    public double getBlackPairingScore()
    {
        return blackScore;
    }

    /**
     * Only results played over the board count; walkovers, postponed and cancelled games do not.
     */
    public boolean isPlayed()
    {
        return resultType == ResultType.WHITE_WIN || resultType == ResultType.DRAW || resultType == ResultType.BLACK_WIN;
    }

    /**
     * A postponed game still waits to be played, but a cancelled one does not.
     */
    public boolean isToBePlayed()
    {
        return resultType == ResultType.NO_RESULT || resultType == ResultType.POSTPONED;
    }

    /**
     * Every type except NO_RESULT counts as finished, POSTPONED included.
     */
    public boolean isFinished()
    {
        return resultType != ResultType.NO_RESULT;
    }

    public Game getGame()
    {
        return game;
    }

    public ResultType getResultType()
    {
        return resultType;
    }

    /**
     * 3 gives "3", 2.5 gives "2½" and 0.5 gives "½".
     */
    public static String toString(double score)
    {
        // 2.5 minus its floor is 0.5, which gives "2½". Below 1 the integer part is dropped, so
        // 0.5 shows as the half sign alone.
        if (score - Math.floor(score) == 0.5)
            return (score < 1 ? "" : Integer.toString((int) score)) + "\u00bd";
        // Shows up to three decimals with no trailing zeros: 3.0 gives "3" and 0.25 gives "0.25".
        return new DecimalFormat("0.###").format(score);
    }

    public String toString()
    {
        if (resultType == ResultType.POSTPONED)
            return "Uppskjuten";
        if (resultType == ResultType.CANCELLED)
            return "Inställd";
        // Only an unset game with no points shows empty. NO_RESULT with points already entered
        // shows the partial scores, such as "1-0" with 2 points per game.
        if (resultType == ResultType.NO_RESULT && whiteScore == 0 && blackScore == 0)
            return "";
        String ans = toString(whiteScore) + "-" + toString(blackScore);
        if (resultType == ResultType.WHITE_WIN_WO || resultType == ResultType.BLACK_WIN_WO || resultType == ResultType.DOUBLE_WO)
            ans += " wo";
        return ans;
    }
}

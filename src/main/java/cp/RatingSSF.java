package cp;

/**
 * The national (LASK) rating change per game.
 */
public class RatingSSF
{
    /**
     * Upper bound of each band of rating difference; a difference above the last is band 15.
     */
    private static final int[] BANDS = { 10, 33, 56, 79, 102, 126, 151, 178, 207, 236, 270, 308, 352, 409, 499 };

    /**
     * With band k and score fraction s the stronger player gets 32s - 16 - k and the weaker
     * 32s - 16 + k. Players rated 2200 or more get half. Walkovers and unplayed games give 0, as
     * does a game where either side lacks a rating.
     */
    public static double calculateRatingChange(Player player, Game game)
    {
        Player opponent = game.getOpponent(player);
        if (!game.getResult().isPlayed() || opponent == null || player.getRatingN() <= 0 || opponent.getRatingN() <= 0)
            return 0;

        int band = 0;
        while (band < BANDS.length && Math.abs(player.getRatingN() - opponent.getRatingN()) > BANDS[band])
            band++;
        double fraction = game.getScore(player, game.getRoundNr()) / game.getResult().getPointsPerGame();
        double change = 32 * fraction - 16 + (player.getRatingN() > opponent.getRatingN() ? -band : band);

        if (player.getRatingN() >= 2200)
            change = change / 2;
        return change;
    }
}

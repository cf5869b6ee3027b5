/*
 * Immutable model of one sports game. It works out its display flag and clock text once, at
 * construction, and builds the Portuguese status, score and date labels that the sports cards
 * show.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** One sports game from sports.php; status 1 live, 2 upcoming, 3 finished; start in epoch ms. */
public final class Game {
    public final String id, homeTeam, awayTeam, homeLogo, awayLogo, league, leagueLogo, timeText;
    public final int status, homeScore, awayScore;
    public final long start;
    public final boolean hasScore, showScore;
    public final List<ChannelOption> channels;

    public Game(String id, String homeTeam, String awayTeam, String homeLogo, String awayLogo, String league,
            String leagueLogo, int status, long start, boolean hasScore, int homeScore, int awayScore,
            List<ChannelOption> channels) {
        this.id = id;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.homeLogo = homeLogo;
        this.awayLogo = awayLogo;
        this.league = league;
        this.leagueLogo = leagueLogo;
        this.status = status;
        this.start = start;
        this.hasScore = hasScore;
        this.homeScore = homeScore;
        this.awayScore = awayScore;
        this.channels = channels;
        // Upcoming games (status 2) show their start time even when a score is present.
        showScore = hasScore && status != 2;
        // The time is formatted in the device's default time zone, because SimpleDateFormat uses
        // that zone unless given another.
        timeText = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(start));
    }

    public String scoreText() {
        return homeScore + " x " + awayScore;
    }

    public String statusText() {
        // Any status other than 1 or 3 reads as upcoming.
        return status == 1 ? "AO VIVO" : status == 3 ? "ENCERRADO" : "PRÓXIMO";
    }

    /** For example "AO VIVO · 1 x 0", "PRÓXIMO · 21:30" or "ENCERRADO · 2 x 1". */
    public String summary() {
        return statusText() + " · " + (showScore ? scoreText() : timeText);
    }

    /** "Hoje às 21:30", "Amanhã às 16:00", else "dd/MM às HH:mm". */
    public String timeLabel() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Counts whole days from today's local midnight, floored. A start 25 h after midnight
        // gives 1 (tomorrow). A start 1 h before midnight gives -1 rather than 0, so any earlier
        // start falls to the dd/MM form.
        long days = Math.floorDiv(start - midnight.getTimeInMillis(), 86400000L);
        String date = days == 0 ? "Hoje" : days == 1 ? "Amanhã"
                : new SimpleDateFormat("dd/MM", Locale.US).format(new Date(start));
        return date + " às " + timeText;
    }
}

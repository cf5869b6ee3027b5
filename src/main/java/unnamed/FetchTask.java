package unnamed;

/**
 * Runs on the executor: refreshes the channel index and fetches today's and tomorrow's games; a
 * failed day keeps its old cache and gives an error text. Then runs again on the main thread and
 * applies the data only if no newer request was made.
 */
public class FetchTask implements Runnable {
    public final SportsScreen screen;
    public final int requestId;
    public FetchResult today, scheduled;
    public String error;

    public FetchTask(SportsScreen screen, FetchResult today, FetchResult scheduled, int requestId) {
        this.screen = screen;
        this.today = today;
        this.scheduled = scheduled;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if (error == null) {
            error = "";
            try {
                screen.updateSnapshot();
                today = screen.fetchGames(screen.todayKey, "");
                scheduled = screen.fetchGames(screen.tomorrowKey, "");
            } catch (Exception e) {
                error = "Falha ao atualizar: " + e.getMessage();
            }
            screen.activity.mainHandler.post(this);
        } else if (requestId == screen.requestCounter) {
            screen.loading = false;
            screen.applyData(today, scheduled, error);
        }
    }
}

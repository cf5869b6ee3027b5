package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrivik.tv.MainActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 2: the seasons and episodes of a series. Kind 10: a sports channel row, playing its
 * best-ranked live channel or saying it is missing.
 */
public final class ClickAction implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final JSONObject payload;
    public final int kind;

    public ClickAction(MainActivity activity, CatalogItem series, JSONObject seriesInfo, int kind) {
        this.owner = activity;
        this.target = series;
        this.payload = seriesInfo;
        this.kind = kind;
    }

    public ClickAction(SportsScreen screen, ChannelOption option, int kind) {
        this.owner = screen;
        this.target = option;
        this.payload = null;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 10) {
            SportsScreen screen = (SportsScreen) owner;
            ChannelOption option = (ChannelOption) target;
            List matches = screen.matchChannels(option.name);
            if (matches.isEmpty()) {
                screen.emptyMessage.setText("O canal " + option.name + " não está na sua lista.");
                return;
            }
            screen.channelOverlay.dismiss();
            new PlayerScreen(screen.activity).play((CatalogItem) matches.get(0), 0);
            return;
        }
        MainActivity activity = (MainActivity) owner;
        CatalogItem series = (CatalogItem) target;
        activity.showScreen("seasons", true);
        activity.onBackAction = () -> activity.openDetails(series);
        activity.contentLayout.addView(activity.label(series.title + " · TEMPORADAS", 22, -328449));
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = activity.column();
        scroll.addView(list);
        activity.contentLayout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        JSONObject seasons = payload.optJSONObject("episodes");
        Button first = null;
        for (Iterator<String> keys = seasons == null ? List.<String>of().iterator() : seasons.keys(); keys.hasNext(); ) {
            String season = keys.next();
            list.addView(activity.label("Temporada " + season, 18, Ui.accentColor));
            JSONArray episodes = seasons.optJSONArray(season);
            for (int i = 0; episodes != null && i < episodes.length(); i++) {
                JSONObject episode = episodes.optJSONObject(i);
                try {
                    episode.put("series_id", series.id);
                } catch (JSONException e) {
                    continue;
                }
                CatalogItem item = new CatalogItem("episode", episode);
                Button button = activity.addButton(list, "E" + episode.optInt("episode_num", i + 1) + " · " + item.title,
                        new ItemClick(activity, item, 2));
                first = first == null ? button : first;
            }
        }
        if (first == null) {
            activity.addText(list, "Nenhum episódio disponível para esta série.");
        } else {
            first.requestFocus();
        }
    }
}

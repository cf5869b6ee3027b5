package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

/** The featured game banner: both logos around its status line and teams; a click opens its channels. */
public final class FeaturedView extends FrameLayout {
    public final SportsScreen screen;
    public final ImageView homeLogo, awayLogo;
    public final LabelView statusText, teamsText;
    public Game game;

    public FeaturedView(SportsScreen screen, boolean focusable) {
        super(screen.activity);
        this.screen = screen;
        MainActivity activity = screen.activity;
        ViewFactory f = screen.viewFactory;
        ImageView backdrop = new ImageView(activity);
        backdrop.setImageBitmap(screen.placeholderImage);
        backdrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backdrop, -1, -1);
        View shade = new View(activity);
        shade.setBackgroundColor(-1291845632);
        addView(shade, -1, -1);
        setPadding(f.dp(3), f.dp(3), f.dp(3), f.dp(3));
        setClipToOutline(true);
        ViewFactory.applyBackground(f.dp(16), this, focusable);
        LinearLayout row = activity.row();
        row.setGravity(Gravity.CENTER);
        homeLogo = new ImageView(activity);
        awayLogo = new ImageView(activity);
        LinearLayout middle = activity.column();
        middle.setGravity(Gravity.CENTER);
        statusText = f.createText("", 12, Ui.accentColor);
        teamsText = f.createText("", 22, -328449);
        for (LabelView text : new LabelView[]{statusText, teamsText}) {
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            middle.addView(text);
        }
        row.addView(homeLogo, new LinearLayout.LayoutParams(f.dp(110), ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        row.addView(awayLogo, new LinearLayout.LayoutParams(f.dp(110), ViewGroup.LayoutParams.MATCH_PARENT));
        addView(row, -1, -1);
        setOnClickListener(v -> {
            if (game != null) screen.showChannelOptions(game);
        });
    }

    public void bind(Game game) {
        this.game = game;
        statusText.setText((game.status == 1 ? "● AO VIVO" : game.status == 3 ? "ENCERRADO" : "PRÓXIMO JOGO")
                + " · " + game.league + " · " + game.timeLabel());
        teamsText.setText(game.homeTeam + (game.showScore ? " " + game.scoreText() + " " : " x ") + game.awayTeam);
        setContentDescription(game.homeTeam + " x " + game.awayTeam + " · " + game.summary());
        screen.loadImage(game.homeLogo, homeLogo);
        screen.loadImage(game.awayLogo, awayLogo);
    }
}

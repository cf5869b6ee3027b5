/*
 * Home-screen row that is both the RecyclerView adapter and the key listener for its own cards.
 * The constructor places the header, list and hint on the screen, setItems swaps the data, and
 * each bind goes to GameListScreen.bindCard. onKey records the focused card in scrollPosition and
 * hands up and down moves to the screen; FocusKeyListener later reads scrollPosition to return
 * focus to the same card.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One home row: its header, a horizontal list of item cards bound by GameListScreen.bindCard, and a hint
 * shown while the row is empty. The three views go into the screen's contentLayer in that order; the
 * screen lays them out at top, top + 30 and top + 80.
 */
public final class GameSlot extends RecyclerView.Adapter<ItemHolder> implements View.OnKeyListener {
    public final GameListScreen screen;
    public final SlotHeader header;
    public final RecyclerView list;
    public final LabelView titleView;
    public final View focusTarget;
    public final ArrayList<CatalogItem> items = new ArrayList<>();
    /**
     * Adapter position of the last card that received a key; setItems keeps it within the item
     * range.
     */
    public int scrollPosition;

    public GameSlot(GameListScreen screen, String title, String tag, int top) {
        this.screen = screen;
        header = new SlotHeader(screen.activity, title, screen.scaled(27.0f));
        screen.addPositioned(screen.contentLayer, header, 48.0f, top, 1300.0f, 32.0f);
        list = new RecyclerView(screen.activity);
        list.setTag(tag);
        list.setClipChildren(false);
        list.setLayoutManager(new LinearLayoutManager(screen.activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(this);
        screen.addPositioned(screen.contentLayer, list, 37.0f, top + 30, 1603.0f, 170.0f);
        // Focusing the row means focusing the list itself, not a card.
        focusTarget = list;
        titleView = new LabelView(screen.activity);
        // Loading text stays until setItems replaces it on a visible row.
        titleView.setText("Carregando…");
        titleView.setTextColor(0xB3FFFFFF);
        screen.addPositioned(screen.contentLayer, titleView, 49.0f, top + 80, 1500.0f, 40.0f);
    }

    /** Shows the items; a visible row's hint appears only while it is empty. */
    public void setItems(List newItems) {
        items.clear();
        items.addAll(newItems);
        // Clamps the remembered position: 7 with 3 new items becomes 2, and with no items max(0,
        // -1) keeps it at 0.
        scrollPosition = Math.min(scrollPosition, Math.max(0, items.size() - 1));
        notifyDataSetChanged();
        // A hidden row keeps its hint text and visibility untouched.
        if (list.getVisibility() == View.VISIBLE) {
            titleView.setText("Nada por aqui ainda.");
            titleView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout content = new LinearLayout(screen.activity);
        // Each card takes focus itself and reports its keys here, so onKey learns which position
        // is focused.
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.setOnKeyListener(this);
        ViewUtils.roundClip(content, screen.scaled(9.0f));
        content.setLayoutParams(new RecyclerView.LayoutParams(screen.scaledWidth(254.0f), screen.scaled(151.0f)));
        FrameLayout stage = new FrameLayout(screen.activity);
        content.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView poster = new ImageView(screen.activity);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The solid backing colour shows while the poster is empty.
        poster.setBackgroundColor(-15727335);
        GameListScreen.addFullSize(stage, poster);
        View shade = new View(screen.activity);
        // Three evenly spaced stops: clear at the top and middle, then shading toward the bottom,
        // where the labels sit.
        shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0, -301465586}));
        GameListScreen.addFullSize(stage, shade);
        LabelView badge = text(11.0f, -10395);
        screen.addPositioned(stage, badge, 9.0f, 8.0f, 120.0f, 20.0f);
        LabelView subtitle = text(12.0f, -4404250);
        screen.addPositioned(stage, subtitle, 9.0f, 94.0f, 236.0f, 22.0f);
        LabelView title = text(17.0f, -1);
        screen.addPositioned(stage, title, 9.0f, 116.0f, 236.0f, 28.0f);
        // The title is also the card's name label; home cards show no progress bar.
        return new ItemHolder(content, poster, badge, title, title, subtitle, null);
    }

    private LabelView text(float sizeSp, int color) {
        LabelView view = new LabelView(screen.activity);
        view.setTextColor(color);
        // The size is in pixels, multiplied by screen.computeScale(): with a factor of 1.5, a size
        // of 17 becomes 25.5 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.computeScale() * sizeSp);
        view.setSingleLine(true);
        view.setIncludeFontPadding(false);
        return view;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        screen.bindCard(holder, this, position);
    }

    /** Up and down leave the row for the next non-empty one; the focused position is remembered. */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The position is recorded for every key event before any filtering, so left and right
        // moves also update the remembered card. getChildAdapterPosition returns -1 (NO_POSITION)
        // when the view has no adapter position, and the check skips that case.
        int position = list.getChildAdapterPosition(view);
        if (position >= 0) {
            scrollPosition = position;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            // Other keys return false, so default handling, including left and right moves along
            // the list, still applies.
            return false;
        }
        // Up passes -1 and down passes +1 as the row step.
        screen.moveRowFocus(this, keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
        return true;
    }
}

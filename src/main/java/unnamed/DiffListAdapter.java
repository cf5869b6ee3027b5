package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/** A row of games kept by an AsyncListDiffer; every submitted item is bound again. */
public abstract class DiffListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SportsScreen screen;
    public final AsyncListDiffer<Game> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<Game>() {
        @Override
        public boolean areItemsTheSame(Game a, Game b) {
            return a.id.equals(b.id);
        }

        @Override
        public boolean areContentsTheSame(Game a, Game b) {
            return false;
        }
    });

    protected DiffListAdapter(SportsScreen screen) {
        this.screen = screen;
    }

    abstract View create();

    abstract void bind(View view, Game game);

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(create()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, differ.getCurrentList().get(position));
    }
}

package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable action;
    public final int kind;

    public RunnableClickListener(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}

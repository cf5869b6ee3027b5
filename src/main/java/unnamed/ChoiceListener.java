package unnamed;

import android.content.DialogInterface;

public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final CategoryChoice choice;

    public ChoiceListener(CategoryChoice choice, int kind) {
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        choice.accept(which);
    }
}

/*
 * Holds the three views of the puzzle list footer row: a button, a description text and a loading
 * indicator. They are looked up once by id from the inflated row view.
 */
package app.home;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordfit.R;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public final AppCompatButton footerButton;
    public final TextView footerDescription;
    public final View footerProgress;

    public FooterViewHolder(View view) {
        super(view);
        this.footerButton = view.findViewById(R.id.btn_footer);
        this.footerDescription = view.findViewById(R.id.footer_text_description);
        // findViewById returns null for an id missing from the layout, so the footer layout must
        // contain all three.
        this.footerProgress = view.findViewById(R.id.footer_loading_indicator);
    }
}

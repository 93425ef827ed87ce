/*
 * Caches the child views of one store row; StoreAdapter stores it as the row view's tag.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class StoreItemViewHolder {
    public View root;
    public TextView title;
    public TextView description;
    public ImageView packImage;
    public TextView price;
}

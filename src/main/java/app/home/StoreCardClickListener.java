/*
 * Reads the context from the adapter at tap time, so the listener holds no context of its own and
 * opens StoreActivity from the adapter's.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import net.zalneza.wordgameslib.activities.StoreActivity;

/**
 * Tap on the trailing card of the pack grid: opens the store.
 */
public final class StoreCardClickListener implements View.OnClickListener {
    public final PackListAdapter adapter;

    public StoreCardClickListener(PackListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.context.startActivity(new Intent(adapter.context, StoreActivity.class));
    }
}

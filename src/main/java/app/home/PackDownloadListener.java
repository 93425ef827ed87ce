/*
 * Both callbacks first check that the fragment still has an activity. They then set the pack's
 * progress code through setPackProgress: 2 after success, 4 after failure.
 */
package app.home;

import android.content.Intent;
import android.widget.Toast;

import net.zalneza.wordfit.R;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;

import app.packs.DownloadListener;

/**
 * Result of MainFragment.downloadPack: a ready pack is shown as available and opened in its puzzle
 * list; a failed download shows the download icon again and a toast.
 */
public final class PackDownloadListener implements DownloadListener {

    public final MainFragment fragment;

    public PackDownloadListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String packKey) {
        // A detached fragment has no context to start the list from.
        if (fragment.getActivity() == null)
            return;
        fragment.setPackProgress(packKey, 2);
        Intent intent = new Intent(fragment.getContext(), PuzzleListActivity.class);
        // The pack key travels to the list screen under the extra "s".
        intent.putExtra("s", packKey);
        fragment.startActivity(intent);
    }

    @Override
    public final void onFailure(String packKey) {
        // Same detach check as in onSuccess; the toast needs a context.
        if (fragment.getActivity() == null)
            return;
        fragment.setPackProgress(packKey, 4);
        Toast.makeText(fragment.getContext(), R.string.err_download_failed, Toast.LENGTH_SHORT).show();
    }
}

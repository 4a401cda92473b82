package de.cyverix.app.common;

import android.view.View;

import de.cyverix.app.leaderboard.LeaderboardListAdapter;
import de.cyverix.app.leaderboard.dom.Leader;

/**
 * Click listener of a list row. {@code kind} selects the static handler, which receives
 * {@code target}, the row's {@code item} and the clicked view.
 */
public final class ListItemClickListener implements View.OnClickListener {
    public static final int KIND_LEADERBOARD_PARTICIPANT = 3;

    public final int kind;
    public final Object target;
    public final Object item;

    public ListItemClickListener(final int kind, final Object target, final Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(final View clickedView) {
        switch (kind) {
            case KIND_LEADERBOARD_PARTICIPANT:
                LeaderboardListAdapter.onParticipantClick((LeaderboardListAdapter) target, (Leader) item, clickedView);
                break;
            default:
                throw new IllegalStateException("Unknown click kind: " + kind);
        }
    }
}

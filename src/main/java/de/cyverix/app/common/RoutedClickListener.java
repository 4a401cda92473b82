/*
 * Dispatches a click to one of six static handlers picked by an integer action, passing the two
 * stored objects cast to that handler's types plus the clicked view. Two constructors fill the
 * same final fields and differ only in parameter order and types.
 */
package de.cyverix.app.common;

import android.view.View;

import de.cyverix.app.common.data.Favorite;
import de.cyverix.app.common.dom.SearchFilterItem;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.favorites.FavoritesActivity;
import de.cyverix.app.favorites.FavoritesListAdapter;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.settings.SettingsActivity;
import de.cyverix.app.tracking.LoginRelayActivity;

/**
 * Click listener shared by several screens. The {@code action} value selects the
 * static handler, which receives {@code target}, {@code argument} and the clicked view.
 */
public final class RoutedClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;

    /**
     * The activity is stored as argument, which fits actions 0, 3 and 4, since those cases cast
     * argument to an activity type.
     */
    public RoutedClickListener(final MeetingBaseActivity activity, final Object target, final int action) {
        this.action = action;
        this.target = target;
        this.argument = activity;
    }

    public RoutedClickListener(final int action, final Object target, final Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(final View clickedView) {
        // Which field holds the screen varies: actions 0, 3 and 4 cast argument to it, while 1, 2
        // and the default cast target to it. Any value above 4 and any negative value reaches the
        // login relay handler.
        switch (action) {
            case 0: MeetingBaseActivity.onStringItemClick((MeetingBaseActivity)argument, (String)target, clickedView); break;
            case 1: FavoritesActivity.onFilterItemClick((FavoritesActivity)target, (SearchFilterItem)argument, clickedView); break;
            case 2: FavoritesListAdapter.onFavoriteClick((FavoritesListAdapter)target, (Favorite)argument, clickedView); break;
            case 3: HomeActivity.onHomeItemClick((HomeActivity)argument, (String)target, clickedView); break;
            case 4: SettingsActivity.onSettingsClick((MeetingBaseActivity)argument, (SettingsActivity)target, clickedView); break;
            default: LoginRelayActivity.onSplitResultClick((LoginRelayActivity)target, (SplitResult)argument, clickedView);
        }
    }
}

/*
 * Binds a list of Leader rows into a RecyclerView for LeaderboardActivity. updateData swaps in a
 * new list and triggers a full rebind. Each row takes its colours and images from the leader's
 * event in the activity's meeting config. Clicking a row's centre area or its rank button goes
 * through a shared ListItemClickListener, which ends in onParticipantClick. That method opens
 * MapHolderActivity with the participant id and event key.
 */
package de.cyverix.app.leaderboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.ListItemClickListener;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.leaderboard.dom.Leader;
import de.cyverix.app.map.MapHolderActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LeaderboardListAdapter extends RecyclerView.Adapter<LeaderboardListAdapter.ViewHolder> {
    private LeaderboardActivity context;
    /**
     * Stays null until updateData is first called; the adapter then reports zero items.
     */
    private List<Leader> leaderList;

    /**
     * Each getter runs findViewById once, on its first call, and caches the result for later binds
     * of the recycled row.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrow;
        private LinearLayoutCompat contentWrapper;
        private InitialsButton initialsButton;
        private TextView name;
        private TextView split;
        private TextView time;
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public ImageView getArrow() {
            if (this.arrow == null) {
                this.arrow = (ImageView) this.view.findViewById(R.id.list_item_leaderboardimg_right);
            }
            return this.arrow;
        }

        public LinearLayoutCompat getContentWrapper() {
            if (this.contentWrapper == null) {
                this.contentWrapper = (LinearLayoutCompat) this.view.findViewById(R.id.list_item_leaderboard_center);
            }
            return this.contentWrapper;
        }

        public InitialsButton getInitialsButton() {
            if (this.initialsButton == null) {
                this.initialsButton = (InitialsButton) this.view.findViewById(R.id.list_item_leaderboardimg_left);
            }
            return this.initialsButton;
        }

        public TextView getName() {
            if (this.name == null) {
                this.name = (TextView) this.view.findViewById(R.id.list_item_leaderboard_name);
            }
            return this.name;
        }

        public TextView getSplitDiff() {
            if (this.split == null) {
                this.split = (TextView) this.view.findViewById(R.id.list_item_leaderboard_split_diff);
            }
            return this.split;
        }

        public TextView getSplitTime() {
            if (this.time == null) {
                this.time = (TextView) this.view.findViewById(R.id.list_item_leaderboard_split_time);
            }
            return this.time;
        }
    }

    public LeaderboardListAdapter(LeaderboardActivity leaderboardActivity) {
        this.context = leaderboardActivity;
    }

    /**
     * A null list gives null, and onBindViewHolder logs and skips that row. An out-of-range
     * position throws from List.get.
     */
    private Object getItem(int i) {
        List<Leader> list = this.leaderList;
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    private void openParticipantScreen(Leader leader, View view) {
        Intent intent = new Intent(this.context, MapHolderActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, leader.getIdParticipant());
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, leader.getEventKey());
        this.context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        List<Leader> list = this.leaderList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so a given id refers to a different leader once the list
        // changes.
        return i;
    }

    /**
     * Stores the caller's list reference as is. notifyDataSetChanged then makes every visible row
     * bind again.
     */
    public void updateData(List<Leader> list) {
        this.leaderList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final Leader leader = (Leader) getItem(i);
        if (leader == null) {
            Log.w("RACEAPP-PRL-1471", "No Leader object at position: " + i);
            return;
        }
        viewHolder.getName().setText(leader.getDisplayName());
        // Applies bold on top of the view's current typeface rather than replacing it.
        viewHolder.getName().setTypeface(viewHolder.getName().getTypeface(), Typeface.BOLD);
        // Colours and the icon come from the leader's event in the meeting config. Without a
        // match, only the name is set, the other row fields are cleared and a warning is logged.
        Event event = this.context.getMeetingConfig().getGlobal().getEvents().get(leader.getEventKey());
        if (event != null) {
            // Text colour for the rank button, with white as the fallback when the event defines
            // no such colour.
            final int color = event.getColor(Event.COLOR_MAIN_FILTER_BUTTON_TEXT, Color.WHITE);
            viewHolder.getName().setTextColor(event.getColor(Event.COLOR_MAIN_TEXT, Color.BLACK));
            viewHolder.getSplitTime().setTextColor(event.getColor(Event.COLOR_MAIN_SECONDARY_TEXT, Color.BLACK));
            viewHolder.getSplitTime().setText(leader.getSplitTime());
            viewHolder.getSplitDiff().setText(leader.getSplitDiff());
            // One listener serves both the centre area and the rank button, so a click on either
            // does the same thing.
            final ListItemClickListener listItemClickListener = new ListItemClickListener(ListItemClickListener.KIND_LEADERBOARD_PARTICIPANT, this, leader);
            viewHolder.getContentWrapper().setOnClickListener(listItemClickListener);
            InitialsButton initialsButton = viewHolder.getInitialsButton();
            initialsButton.setParticipantId(leader.getIdParticipant());
            // Shows the 1-based rank from the adapter position: position 0 shows "1" and position
            // 9 shows "10".
            initialsButton.setInitials("" + (i + 1));
            initialsButton.setEventKey(leader.getEventKey());
            initialsButton.setTextColor(color);
            String imageUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleList"));
            // For a blank URL the image load is skipped, and the button keeps whatever background
            // it already had.
            if (StringUtils.isNotBlank(imageUrl)) {
                SimpleTarget target = new SimpleTarget(imageUrl, initialsButton) {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        initialsButton.setBackground(new BitmapDrawable(LeaderboardListAdapter.this.context.getResources(), bitmap));
                    }
                };
                // Picasso holds targets only weakly. Storing the target as the view's tag keeps it
                // from being garbage collected before the bitmap arrives.
                initialsButton.setTag(target);
                RequestCreator imageCreator = Picasso.with(this.context).load(imageUrl);
                // With no placeholder, the current background stays visible until the loaded
                // bitmap replaces it.
                imageCreator.noPlaceholder();
                imageCreator.into(target);
            }
            initialsButton.setOnClickListener(listItemClickListener);
            // The arrow image is reloaded on every bind from the assets of the module named by the
            // activity's module name.
            RequestCreator arrowCreator = Picasso.with(this.context).load(AppUtils.getImageUrl(this.context.getMeetingConfig().getModuleByName(this.context.getModuleName()).getAssets().getImgArrowRight()));
            arrowCreator.noPlaceholder();
            arrowCreator.into(viewHolder.getArrow(), null);
            return;
        }
        viewHolder.getSplitTime().setText("");
        viewHolder.getSplitDiff().setText("");
        viewHolder.getInitialsButton().setInitials("");
        viewHolder.getContentWrapper().setOnClickListener(null);
        viewHolder.getInitialsButton().setOnClickListener(null);
        Log.w("RACEAPP-PRL-1471", "Could not find Event for EventKey: " + leader.getEventKey());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_leaderboard, viewGroup, false));
    }

    // Called by ListItemClickListener when a leader row is clicked
    public static void onParticipantClick(LeaderboardListAdapter adapter, Leader leader, View view) {
        adapter.openParticipantScreen(leader, view);
    }
}

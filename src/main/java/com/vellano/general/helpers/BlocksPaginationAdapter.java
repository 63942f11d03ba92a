/*
 * Backs a RecyclerView list of member Users that grows page by page, where each row has a remove
 * icon. Callers append entries with add or addAll. While the next page loads they call
 * addLoadingFooter, which appends a placeholder User and sets isLoadingAdded, so the last position
 * is drawn as a progress-bar row. getItemViewType chooses ITEM or LOADING, onCreateViewHolder
 * inflates the matching row, and onBindViewHolder fills member rows with image, username, online
 * icon and age-plus-location text. Taps on a row or on its remove icon reach the registered
 * ItemClickListener with the adapter position. Entries added while the footer is present land
 * after it, and the new last entry is then treated as the loading row.
 */
package com.vellano.general.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vellano.general.R;
import com.vellano.general.activities.BaseActivity;
import com.vellano.general.models.User;

import java.util.ArrayList;
import java.util.List;

public class BlocksPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    private ItemClickListener clickListener;
    /**
     * True while the last list entry is the footer placeholder; addLoadingFooter is the only
     * method that sets it, and clear and removeLoadingFooter reset it.
     */
    private boolean isLoadingAdded = false;
    /**
     * Holds both member rows and the footer placeholder, so the footer takes up a real slot and is
     * counted by getItemCount.
     */
    private List<User> blockResults;

    public BlocksPaginationAdapter(Context context) {
        this.context = context;
        this.blockResults = new ArrayList<>();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns the adapter's own list, so changes made through it skip the notify calls made by add
     * and remove.
     */
    public List<User> getBlocks() {
        return blockResults;
    }

    /**
     * Replaces the list without any notify call, so the RecyclerView is not told about the change
     * here.
     */
    public void setBlocks(List<User> blockResults) {
        this.blockResults = blockResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType other than ITEM or LOADING, but getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);

                // Tints the spinner with BaseActivity.primaryColor in MULTIPLY mode; the null
                // check covers a layout that lacks this id.
                ProgressBar progressBar = viewHolder.itemView.findViewById(R.id.loadmore_progress);
                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                    progressBar.getIndeterminateDrawable().setColorFilter(BaseActivity.primaryColor, PorterDuff.Mode.MULTIPLY);
                }

                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v2 = inflater.inflate(R.layout.member_blocks_item_list, parent, false);
        viewHolder = new BlockVH(v2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows whose username is null or empty are skipped entirely, which leaves the holder
        // showing whatever it had when it was created or last bound.
        final User result = blockResults.get(position);

        if (!TextUtils.isEmpty(result.getUsername())) {

            // Female is the default placeholder; only a gender name that equals "male" ignoring
            // case picks the male one, so a value such as "Other" keeps the female image.
            int placeholder = R.drawable.placeholder_female;
            if (result.getGenderName().toLowerCase().equals("male")) {
                placeholder = R.drawable.placeholder_male;
            }

            switch (getItemViewType(position)) {
                case ITEM:

                    // The cast holds because ITEM rows are always created as BlockVH. Glide loads
                    // the image at 80 by 80 and shows the placeholder until it arrives; both
                    // listener callbacks return false, so Glide still applies the loaded image or
                    // the failure to the view itself.
                    final BlockVH blockVH = (BlockVH) holder;

                    // Set profile image
                    GlideApp
                            .with(context)
                            .load(result.getImageName())
                            .override(80, 80)
                            .placeholder(placeholder)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(blockVH.profileImageView);

                    // Set username
                    blockVH.usernameTextView.setText(result.getUsername());
                    // Usernames take the theme colour held in BaseActivity.primaryColor.
                    blockVH.usernameTextView.setTextColor(BaseActivity.primaryColor);

                    // Set online status
                    if (result.getUserOnline().toLowerCase().equals("true")) {
                        // Online state arrives as text, and only "true" ignoring case shows the
                        // icon; any other value uses GONE, which removes the icon from the layout.
                        blockVH.onlineIconImageView.setVisibility(View.VISIBLE);
                    } else {
                        blockVH.onlineIconImageView.setVisibility(View.GONE);
                    }

                    // Set age and location
                    blockVH.agePlusLocationTextView.setText(result.getAgePlusLocation());

                    break;

                case LOADING:
                    break;

            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list set through setBlocks counts as zero items.
        return (blockResults == null) ? 0 : blockResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the flag is set. For example, with
        // five entries and the footer added, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == blockResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(User user) {
        blockResults.add(user);
        // Each insertion is announced at its new end index, so addAll sends one notification per
        // user.
        notifyItemInserted(blockResults.size() - 1);
    }

    /**
     * The parameter shadows the field; the loop reads the argument and appends into the field
     * through add.
     */
    public void addAll(List<User> blockResults) {
        for (User result : blockResults) {
            add(result);
        }
    }

    public void remove(User user) {
        // indexOf finds the first entry that equals user; a user that is not in the list changes
        // nothing.
        int position = blockResults.indexOf(user);
        if (position > -1) {
            blockResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so no leftover entry is taken for a footer. Entries are then
        // removed from the front one at a time, each with its own removal notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before the insert, so getItemViewType already reports LOADING for the
        // new last position when that insert is laid out.
        isLoadingAdded = true;
        add(new User());
    }

    public void removeLoadingFooter() {
        // Clears the flag and drops the last entry, whatever it holds, on the assumption that the
        // footer is still last; the null check skips removal only when that slot holds null.
        isLoadingAdded = false;

        int position = blockResults.size() - 1;
        User result = getItem(position);

        if (result != null) {
            blockResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public User getItem(int position) {
        return blockResults.get(position);
    }

    /**
     * Holder for the footer row; it has no fields because nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a member row. The row and its remove icon share one click handler, so the
     * listener tells them apart by the View it receives.
     */
    protected class BlockVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView profileImageView;
        private ImageView onlineIconImageView;
        private TextView usernameTextView;
        private TextView agePlusLocationTextView;
        private ImageView removeButton;

        public BlockVH(final View itemView) {
            super(itemView);

            this.profileImageView = itemView.findViewById(R.id.member_blocks_profile_imageview);
            this.onlineIconImageView = itemView.findViewById(R.id.member_blocks_online_icon);
            this.usernameTextView = itemView.findViewById(R.id.member_blocks_username_textview);
            this.agePlusLocationTextView = itemView.findViewById(R.id.member_blocks_age_plus_location_textview);
            this.removeButton = itemView.findViewById(R.id.member_blocks_remove_icon);

            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);

            // The touch listener only changes the background and does not consume the event, so
            // clicks still reach onClick.
            itemView.setOnTouchListener(itemTouchListener);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current adapter position, which is
            // RecyclerView.NO_POSITION while the row is being removed.
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }

    }

    /**
     * Shared by every row: pressing tints the row a half-transparent light grey, and lifting or
     * cancelling restores opaque white.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.argb(127, 234, 234, 234));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs.
            return false;
        }
    };

}

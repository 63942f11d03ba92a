/*
 * Holds the member list behind a RecyclerView and draws each member as a row with a photo
 * thumbnail, username, online badge and an age-and-location line. Owners append pages with addAll,
 * wrap each fetch in addLoadingFooter and removeLoadingFooter, and reset the list with clear.
 * Every change is reported with a per-item insert or remove notification. The isLoadingAdded flag
 * and the list's last element move together: while the flag is set, the last position is typed
 * LOADING and inflated as a tinted spinner. Taps reach the registered ItemClickListener with the
 * row's adapter position.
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
/**
 * Paged list of members on the home screen. While a page is loading, an empty User sits at the end
 * of the list as a spinner row.
 */
public class HomePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    private ItemClickListener clickListener;
    /**
     * True only between addLoadingFooter and removeLoadingFooter or clear; it is what turns the
     * last position into the spinner row.
     */
    private boolean isLoadingAdded = false;
    private List<User> userResults;

    public HomePaginationAdapter(Context context) {
        this.context = context;
        this.userResults = new ArrayList<>();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public List<User> getUsers() {
        return userResults;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);

                // The spinner is tinted with the app's primary colour using MULTIPLY, and left
                // alone if the layout has no view with that id.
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
        View v2 = inflater.inflate(R.layout.home_item_list, parent, false);
        viewHolder = new UserVH(v2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final User result = userResults.get(position);
        // Rows whose username is null or empty bind nothing. The User appended by addLoadingFooter
        // has every field null, so the spinner row passes through here untouched.
        if (!TextUtils.isEmpty(result.getUsername())) {
            int placeholder = R.drawable.placeholder_female;
            // Only a gender that lower-cases to "male", such as "Male", gets the male placeholder;
            // every other value keeps the female one.
            if (result.getGenderName().toLowerCase().equals("male")) {
                placeholder = R.drawable.placeholder_male;
            }

            switch (getItemViewType(position)) {
                case ITEM:

                    final UserVH userVH = (UserVH) holder;

                    // The thumbnail is requested at 80 by 80 pixels, with the gender placeholder
                    // shown meanwhile. Both listener callbacks return false, so Glide still sets
                    // the image or the failure drawable itself.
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
                            .into(userVH.profileImageView);
                    userVH.usernameTextView.setText(result.getUsername());
                    userVH.usernameTextView.setTextColor(BaseActivity.primaryColor);
                    // Flags arrive as strings such as "True", so the lower-cased text is compared.
                    if (result.getUserOnline().toLowerCase().equals("true")) {
                        userVH.onlineIconImageView.setVisibility(View.VISIBLE);
                    } else {
                        userVH.onlineIconImageView.setVisibility(View.GONE);
                    }
                    userVH.agePlusLocationTextView.setText(result.getAgePlusLocation());

                    break;

                case LOADING:
                    break;

            }

        }

    }

    @Override
    public int getItemCount() {
        return (userResults == null) ? 0 : userResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: ten members plus the footer make eleven rows. With the flag set, position 10 is
        // LOADING and positions 0 to 9 are ITEM. With the flag clear, even an empty User at the
        // end is typed ITEM.
        return (position == userResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    public void add(User user) {
        userResults.add(user);
        notifyItemInserted(userResults.size() - 1);
    }
    /**
     * Adds members one at a time so each gets its own insert notification; the parameter hides the
     * field of the same name.
     */
    public void addAll(List<User> userResults) {
        for (User result : userResults) {
            add(result);
        }
    }

    public void remove(User user) {
        // indexOf relies on equals, and User declares none, so only the same instance matches; a
        // member that is not in the list is ignored.
        int position = userResults.indexOf(user);
        if (position > -1) {
            userResults.remove(position);
            notifyItemRemoved(position);
        }
    }
    public void clear() {
        // The flag is cleared first so the shrinking last row is no longer typed as a spinner.
        // Rows are then removed from the front one at a time, each with its own removal
        // notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public void addLoadingFooter() {
        // The flag is set before the empty User is appended, so the new last row is already typed
        // LOADING when it is inserted.
        isLoadingAdded = true;
        add(new User());
    }
    public void removeLoadingFooter() {
        // Drops the last row without checking what it is, so this should be called only while the
        // footer is actually at the end.
        isLoadingAdded = false;

        int position = userResults.size() - 1;
        User result = getItem(position);

        if (result != null) {
            userResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public User getItem(int position) {
        return userResults.get(position);
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    protected class UserVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView profileImageView;
        private ImageView onlineIconImageView;
        private TextView usernameTextView;
        private TextView agePlusLocationTextView;

        public UserVH(final View itemView) {
            super(itemView);

            this.profileImageView = itemView.findViewById(R.id.home_profile_imageview);
            this.onlineIconImageView = itemView.findViewById(R.id.home_online_icon);
            this.usernameTextView = itemView.findViewById(R.id.home_username_textview);
            this.agePlusLocationTextView = itemView.findViewById(R.id.home_age_plus_location_textview);

            itemView.setOnClickListener(this);

            itemView.setOnTouchListener(itemTouchListener);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at after inserts or removals.
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }

    }
    /**
     * Paints the row a half-transparent light grey on press and white again on release or cancel.
     * Returning false leaves the event unconsumed, so the row's click listener still fires.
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
            return false;
        }
    };

}

/*
 * Feeds a RecyclerView with a paged list of Who entries. Each entry is shown as a row with a
 * profile image, username, online icon and a formatted viewed date. Pages are appended through add
 * or addAll. While the next page loads, addLoadingFooter appends a placeholder Who and
 * removeLoadingFooter later drops it, and the isLoadingAdded flag makes getItemViewType map that
 * last row to a progress layout instead of a member row. Every insert and removal posts the
 * matching RecyclerView notification so rows change one at a time, and row taps go to an optional
 * ItemClickListener with the adapter position.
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
import com.vellano.general.models.Who;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhoSawYouPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private List<Who> whoResults;
    private Context context;
    /**
     * True while the last list entry is the loading placeholder rather than a member. It is set
     * before the placeholder is added and cleared before it is removed.
     */
    private boolean isLoadingAdded = false;
    private ItemClickListener clickListener;

    public WhoSawYouPaginationAdapter(Context context) {
        this.context = context;
        this.whoResults = new ArrayList<>();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns the live backing list, so changes made through it reach the adapter without any
     * notification.
     */
    public List<Who> getWhoSawYou() {
        return whoResults;
    }

    /**
     * Swaps the backing list reference without notifying, so the view refreshes only after a
     * separate notify call.
     */
    public void setWhoSawYou(List<Who> whoResults) {
        this.whoResults = whoResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // The loading row inflates the progress layout and tints its spinner with the
                // app's primary colour, multiplied over the drawable's own colours.
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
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
        View v1 = inflater.inflate(R.layout.member_who_saw_you_item_list, parent, false);
        viewHolder = new WhoVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows with a null or empty username return here before any view is touched. A placeholder
        // Who from addLoadingFooter passes through this same check.
        Who whoResult = whoResults.get(position);
        if (TextUtils.isEmpty(whoResult.getOtherUsername())) {
            return;
        }

        // Any gender other than "male", compared case-insensitively, gets the female placeholder.
        // For example "Male" and "MALE" both map to the male one, while "Female" or "other" do
        // not.
        int placeHolderResId = R.drawable.placeholder_female;
        if (whoResult.getOtherUsernameGender().toLowerCase().equals("male")) {
            placeHolderResId = R.drawable.placeholder_male;
        }

        switch (getItemViewType(position)) {

            case ITEM:
                final WhoVH whoVH = (WhoVH) holder;
                // Glide decodes the image at 80 by 80 pixels and shows the placeholder until it
                // arrives. Both listener callbacks return false, so Glide still sets the loaded or
                // failure drawable on the target itself.
                GlideApp
                        .with(context)
                        .load(whoResult.getMediumImageName())
                        .override(80, 80)
                        .placeholder(placeHolderResId)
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
                        .into(whoVH.profileImageView);

                whoVH.usernameTextView.setText(whoResult.getOtherUsername());
                whoVH.usernameTextView.setTextColor(BaseActivity.primaryColor);

                // The online flag is text: only "true", in any letter case, shows the icon. GONE
                // also removes the icon's space from the row.
                if (whoResult.getUserOnline().toLowerCase().equals("true")) {
                    whoVH.onlineIconImageView.setVisibility(View.VISIBLE);
                } else {
                    whoVH.onlineIconImageView.setVisibility(View.GONE);
                }

                // For example "2021-03-05T10:15:00" parses and is shown as "03/05/2021", while a
                // value in another shape is shown as it came, after the last-viewed label.
                String convertedFromDate = convertToAnotherDateFormat(whoResult.getDateViewed(), "yyyy-MM-dd'T'hh:mm:ss", "MM/dd/yyyy");
                whoVH.viewedDateTextView.setText(BaseActivity.lastViewedText + " " + convertedFromDate);
                break;

            case LOADING:
                break;
        }
    }

    /**
     * Parses date with currentFormat in the default locale, then formats it with desiredFormat in
     * Locale.US. A value that does not fit currentFormat comes back as it is.
     */
    public String convertToAnotherDateFormat(String date, String currentFormat, String desiredFormat) {

        DateFormat originalFormat = new SimpleDateFormat(currentFormat);
        DateFormat targetFormat = new SimpleDateFormat(desiredFormat, Locale.US);
        Date parsedDate = null;
        try {
            parsedDate = originalFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        String convertedDate = targetFormat.format(parsedDate);
        return convertedDate;
    }

    @Override
    public int getItemCount() {
        return whoResults == null ? 0 : whoResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be reported as LOADING, and only while the flag is set. With
        // ten members plus the footer, size is 11 and position 10 is LOADING.
        return (position == whoResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Who whoResult) {
        whoResults.add(whoResult);
        // Notifies with the new entry's index, so only that row is inserted and bound.
        notifyItemInserted(whoResults.size() - 1);
    }

    public void addAll(List<Who> results) {
        // Each entry is added and notified one at a time, giving one insert event per item.
        for (Who result : results) {
            add(result);
        }
    }

    public void remove(Who whoResult) {
        // indexOf matches by equals, so only the first equal entry is removed. An absent entry
        // leaves both the list and the view unchanged.
        int position = whoResults.indexOf(whoResult);
        if (position > -1) {
            whoResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets the flag first, then empties the list from the front, sending one removal at
        // position 0 for each entry.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before the placeholder is added so that when RecyclerView asks for the
        // new last row's view type it already gets LOADING.
        isLoadingAdded = true;
        add(new Who());
    }

    public void removeLoadingFooter() {
        // Cleared first so the row that becomes last after removal is treated as a member again.
        // Whatever entry is currently last is the one removed.
        isLoadingAdded = false;

        int position = whoResults.size() - 1;
        Who result = getItem(position);

        if (result != null) {
            whoResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Who getItem(int position) {
        return whoResults.get(position);
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }

    /**
     * Shared by every member row. ACTION_DOWN shades the row with a half-transparent light grey
     * (alpha 127 of 255), and ACTION_UP or ACTION_CANCEL restores white. Returning false lets the
     * click listener still receive the tap.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view.setBackgroundColor(Color.argb(127, 234, 234, 234));
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    view.setBackgroundColor(Color.WHITE);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Holds the views of one member row, looked up once at construction. It registers itself as
     * the row's click listener along with the shared touch listener.
     */
    protected class WhoVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView profileImageView;
        private ImageView onlineIconImageView;
        private TextView usernameTextView;
        private TextView viewedDateTextView;
        private ImageView removeButton;

        public WhoVH(View itemView) {
            super(itemView);
            profileImageView = itemView.findViewById(R.id.member_who_saw_you_profile_imageview);
            onlineIconImageView = itemView.findViewById(R.id.member_who_saw_you_online_icon);
            usernameTextView = itemView.findViewById(R.id.member_who_saw_you_username_textview);
            viewedDateTextView = itemView.findViewById(R.id.member_who_saw_you_viewed_date_textview);

            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(itemTouchListener);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's current position in the adapter, which can
                // differ from the position it was bound at after later inserts or removals.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}

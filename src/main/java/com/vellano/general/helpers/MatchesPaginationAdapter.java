/*
 * Backs a RecyclerView that lists matches page by page. Each ITEM row shows the other user's photo
 * through Glide with a gender-based placeholder, the username in BaseActivity.primaryColor, an
 * online icon and a last-online date reduced to MM/dd/yyyy. While a page loads, addLoadingFooter
 * appends an empty Match and sets isLoadingAdded, so getItemViewType reports the last position as
 * LOADING and a tinted progress-bar row is created. removeLoadingFooter must drop that entry
 * before the next addAll, or the last real match would take the footer's view type. Taps reach the
 * ItemClickListener from MatchVH with the row's adapter position.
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
import com.vellano.general.models.Match;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for the Glide requests made while binding rows.
     */
    private Context context;
    /**
     * Adapter positions index straight into this list; while isLoadingAdded is true, its last
     * element is the footer placeholder rather than a real match.
     */
    private List<Match> matchesResults;

    /**
     * View-type codes from getItemViewType; they pick the holder class in onCreateViewHolder and
     * the branch in onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear; the last position
     * counts as LOADING only while it is true.
     */
    private boolean isLoadingAdded = false;

    /**
     * Shared by every match row: darkens the row on press and resets it to white on release
     * or cancel; returning false lets the click listener still fire.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.argb(127,234,234,234));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.WHITE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.WHITE);
                    break;
            }
            return false;
        }
    };

    /**
     * Stays null until setClickListener is called; MatchVH.onClick checks for that before
     * forwarding taps.
     */
    private ItemClickListener clickListener;

    public MatchesPaginationAdapter(Context context) {
        this.context = context;
        matchesResults = new ArrayList<>();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Hands out the adapter's own list object, so edits made through it skip the notify calls that
     * add and remove make.
     */
    public List<Match> getMatches() {
        return matchesResults;
    }

    /**
     * Swaps the list reference without any notify call, so the RecyclerView sees the new contents
     * only after a later notification; a null list makes getItemCount report 0.
     */
    public void setMatches(List<Match> matchesResults) {
        this.matchesResults = matchesResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null for any view type other than ITEM and LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                // The lookup may find no such view in item_progress, hence the null check; the
                // spinner's drawable is then tinted by multiplying it with the primary color.
                ProgressBar progressBar = viewHolder.itemView.findViewById(R.id.loadmore_progress);
                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                    Drawable drawable = progressBar.getIndeterminateDrawable();
                    drawable.setColorFilter(BaseActivity.primaryColor, PorterDuff.Mode.MULTIPLY);
                }
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.member_matches_item_list, parent, false);
        return new MatchVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows whose other username is null or empty are left as inflated, since TextUtils.isEmpty
        // is true for both.
        Match match = matchesResults.get(position);
        if (!TextUtils.isEmpty(match.getOtherUsername())) {
            int placeholderId = R.drawable.placeholder_female;
            // Gender is compared in lower case, so "Male" and "MALE" both pick the male
            // placeholder; every other value keeps the female one.
            if (match.getOtherUsernameGender().toLowerCase().equals("male")) {
                placeholderId = R.drawable.placeholder_male;
            }
            switch (getItemViewType(position)) {
                case ITEM:
                    final MatchVH matchVH = (MatchVH) holder;
                    // Glide decodes the photo at 80x80 pixels and shows the placeholder meanwhile;
                    // both listener callbacks return false, which lets Glide apply the result or
                    // the failure to the view itself.
                    GlideApp.with(context).load(match.getMediumImageName()).override(80, 80).placeholder(placeholderId)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(matchVH.profileImageView);
                    matchVH.usernameTextView.setText(match.getOtherUsername());
                    matchVH.usernameTextView.setTextColor(BaseActivity.primaryColor);
                    // Only the text "true", in any case, shows the icon; the else branch hides it
                    // again on a recycled row.
                    if (match.getUserOnline().toLowerCase().equals("true")) {
                        matchVH.onlineIconImageView.setVisibility(View.VISIBLE);
                    } else {
                        matchVH.onlineIconImageView.setVisibility(View.GONE);
                    }
                    // The timestamp is read with a 12-hour hh field and reprinted as
                    // month/day/year, so the time of day is dropped; text that fails to parse is
                    // shown unchanged after the label.
                    matchVH.lastOnlineTextView.setText(BaseActivity.lastOnlineText + " " + convertToAnotherDateFormat(match.getLastOnline(), "yyyy-MM-dd'T'hh:mm:ss", "MM/dd/yyyy"));
                    break;
                case LOADING:
                    break;
            }
        }
    }

    /**
     * Parses dateString with oldDateFormat in the default locale and re-formats it with
     * newDateFormat in Locale.US. A value that does not fit oldDateFormat comes back as it is.
     */
    public String convertToAnotherDateFormat(String dateString, String oldDateFormat, String newDateFormat) {
        // The source pattern uses the default locale while the output is fixed to Locale.US; both
        // formatters are built anew on every call, which means once per bound row.
        DateFormat originalFormat = new SimpleDateFormat(oldDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(newDateFormat, Locale.US);
        Date date = null;
        try {
            // parse(String) stops once the pattern is matched, so extra trailing text such as
            // fractional seconds is ignored rather than causing a failure.
            date = originalFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
        String formattedDate = targetFormat.format(date);
        return formattedDate;
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setMatches(null), counts as empty.
        return (matchesResults == null) ? 0 : matchesResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while the footer flag is set, is LOADING; with 20
        // matches plus the footer, position 20 is LOADING and positions 0 to 19 are ITEM.
        return (position == matchesResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Match match) {
        matchesResults.add(match);
        // The new element's index is size minus one after adding, e.g. 5 when the list grows from
        // 5 to 6 elements.
        notifyItemInserted(matchesResults.size() - 1);
    }

    public void addAll(List<Match> matchResults) {
        // Sends one insertion notification per match rather than a single range notification.
        for (Match match : matchResults) {
            add(match);
        }
    }

    public void remove(Match match) {
        // indexOf uses equals and finds the first equal element; an element not in the list leaves
        // everything unchanged.
        int position = matchesResults.indexOf(match);
        if (position > -1) {
            matchesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared before the loop so that the footer placeholder is removed like any
        // other element; each pass removes index 0 and notifies that single removal.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // This empty Match is the element that fills the footer slot.
        isLoadingAdded = true;
        add(new Match());
    }

    public void removeLoadingFooter() {
        // Meant to follow addLoadingFooter, because it removes whatever element is last; on an
        // empty list the index is -1 and getItem throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = matchesResults.size() - 1;
        Match item = getItem(position);

        // The null check skips removal only when the last element itself is null.
        if (item != null) {
            matchesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Match getItem(int position) {
        return matchesResults.get(position);
    }

    /**
     * Holds no view references; the progress bar inside is configured once in onCreateViewHolder.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's child views once per inflated row, and registers itself for clicks along
     * with the shared touch listener.
     */
    protected class MatchVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView profileImageView;
        private ImageView onlineIconImageView;
        private TextView usernameTextView;
        private TextView lastOnlineTextView;

        public MatchVH(View itemView) {
            super(itemView);

            profileImageView = itemView.findViewById(R.id.member_matches_profile_imageview);
            onlineIconImageView = itemView.findViewById(R.id.member_matches_online_icon);
            usernameTextView = itemView.findViewById(R.id.member_matches_username_textview);
            lastOnlineTextView = itemView.findViewById(R.id.member_matches_last_online_textview);

            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(itemTouchListener);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item was
                // removed but layout has not run yet; the listener receives that value as it is.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}

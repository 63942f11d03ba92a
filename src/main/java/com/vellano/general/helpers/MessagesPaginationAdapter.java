/*
 * Feeds a RecyclerView with a paged list of conversations. Each ITEM row shows the other user's
 * picture, name, online state and message body. Rows whose other user is "admin" show the app logo
 * on a padded primary-colored background instead of a Glide photo. Unread messages sent by someone
 * other than BaseActivity.currentUsername are drawn red and bold. Paging works through a footer:
 * addLoadingFooter appends an empty Message and sets isLoadingAdded, which makes the last position
 * a LOADING progress row until removeLoadingFooter or clear runs. Taps travel from MessageVH to
 * the ItemClickListener with the row's adapter position.
 */
package com.vellano.general.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.vellano.general.models.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used for Glide requests and for resolving the admin logo drawable by name.
     */
    private Context context;
    /**
     * Adapter positions map directly to indexes here; the last element is the footer placeholder
     * whenever isLoadingAdded is true.
     */
    private List<Message> messageResults;

    /**
     * Codes returned by getItemViewType and switched on when creating and binding holders.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True from addLoadingFooter until removeLoadingFooter or clear; only then is the last
     * position treated as the progress row.
     */
    private boolean isLoadingAdded = false;

    /**
     * Shared by every message row: darkens the row on press and resets it to white on release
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
     * Null until setClickListener runs; MessageVH.onClick ignores taps while it is null.
     */
    private ItemClickListener clickListener;

    public MessagesPaginationAdapter(Context context) {
        this.context = context;
        messageResults = new ArrayList<>();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Returns the adapter's own list, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Message> getMessages() {
        return messageResults;
    }

    /**
     * Replaces the list without notifying, so the RecyclerView picks up the new contents only
     * after a later notification; null makes getItemCount return 0.
     */
    public void setMessages(List<Message> messageResults) {
        this.messageResults = messageResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that is neither ITEM nor LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                // Guarded because the layout may lack this id; the spinner is tinted by
                // multiplying its drawable with the primary color.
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
        View view = inflater.inflate(R.layout.member_messages_item_list, parent, false);
        return new MessageVH(view);
    }

    /**
     * Finds a drawable by resource name in this app's package; getIdentifier yields 0 when no
     * drawable has that name, and getDrawable(0) then throws Resources.NotFoundException.
     */
    public Drawable GetImage(Context context, String name)
    {
        return context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Message message = messageResults.get(position);
        // Both a null and an empty other username skip binding, leaving the row as inflated.
        if (!TextUtils.isEmpty(message.getOtherUsername())) {
            int placeholderId = R.drawable.placeholder_female;
            // Lower-casing makes any spelling of "male" choose the male placeholder; all other
            // values keep the female one.
            if (message.getOtherUsernameGender().toLowerCase().equals("male")) {
                placeholderId = R.drawable.placeholder_male;
            }
            switch (getItemViewType(position)) {
                case ITEM:
                    final MessageVH messageVH = (MessageVH) holder;
                    // The admin check also ignores case, so "Admin" rows get the logo too.
                    if (message.getOtherUsername().toLowerCase().equals("admin")) {
                        // With BaseActivity.appName set to "demo", the drawable looked up is
                        // logo_demo_large.
                        String imageName = "logo_" + BaseActivity.appName + "_large";
                        // A photo load still pending for the recycled row is cleared first, so it
                        // cannot replace the logo later.
                        GlideApp.with(context).clear(messageVH.profileImageView);
                        messageVH.profileImageView.setImageDrawable(GetImage(context, imageName));
                        messageVH.profileImageView.setBackgroundColor(BaseActivity.primaryColor);
                        // Admin rows set background and padding that other rows reset to the
                        // layout's, so a recycled admin row does not keep them.
                        messageVH.profileImageView.setPaddingRelative(15, 15, 15, 15);
                    } else {
                        messageVH.profileImageView.setBackgroundColor(Color.parseColor("#eeeeee"));
                        messageVH.profileImageView.setPaddingRelative(0, 0, 0, 0);
                        // The photo is decoded at 80x80 pixels with the placeholder shown until it
                        // arrives; returning false from both listener callbacks leaves Glide to
                        // set the image or the failure drawable itself.
                        GlideApp.with(context).load(message.getMediumImageName()).override(80, 80).placeholder(placeholderId)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).into(messageVH.profileImageView);
                    }
                    messageVH.usernameTextView.setText(message.getOtherUsername());
                    messageVH.usernameTextView.setTextColor(BaseActivity.primaryColor);
                    // Only "true", in any case, shows the online icon; every other value hides it,
                    // which also resets recycled rows.
                    if (message.getUserOnline().toLowerCase().equals("true")) {
                        messageVH.onlineIconImageView.setVisibility(View.VISIBLE);
                    } else {
                        messageVH.onlineIconImageView.setVisibility(View.GONE);
                    }
                    messageVH.messageTextView.setText(message.getMessageBody());
                    // A row is highlighted only when its read flag is "false" in any case and the
                    // sender differs from the current user ignoring case; e.g. read "FALSE" from
                    // "userB" while "userA" is signed in gives red, bold, fully opaque text.
                    if ((message.getMessageRead().toLowerCase().equals("false")) && (!message.getMessageFromUsername().toLowerCase().equals(BaseActivity.currentUsername.toLowerCase()))) {
                        messageVH.messageTextView.setTextColor(Color.RED);
                        messageVH.messageTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        messageVH.messageTextView.setAlpha(1);
                    } else {
                        // Read or self-sent messages get black normal text at 0.54 alpha, clearing
                        // any red bold style a recycled row carried.
                        messageVH.messageTextView.setTextColor(Color.parseColor("#000000"));
                        messageVH.messageTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        messageVH.messageTextView.setAlpha(0.54f);
                    }
                    break;
                case LOADING:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (messageResults == null) ? 0 : messageResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position while the flag is set is LOADING; with 10 messages plus the
        // footer, position 10 is LOADING.
        return (position == messageResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Message message) {
        messageResults.add(message);
        // Notifies the insertion at the new last index, e.g. 3 after the list grows from 3 to 4
        // elements.
        notifyItemInserted(messageResults.size() - 1);
    }

    public void addAll(List<Message> messageResults) {
        // Adds and notifies one message at a time.
        for (Message message : messageResults) {
            add(message);
        }
    }

    public void remove(Message message) {
        // indexOf relies on equals and takes the first equal element; an absent element leaves the
        // list and the RecyclerView untouched.
        int position = messageResults.indexOf(message);
        if (position > -1) {
            messageResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clearing the flag first lets the footer placeholder go out with the rest; each pass
        // removes the head element and notifies a single removal.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // This empty Message occupies the footer slot until removeLoadingFooter runs.
        add(new Message());
    }

    public void removeLoadingFooter() {
        // Assumes the footer is last, because it removes the final element whatever it holds; on
        // an empty list the index is -1 and getItem throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = messageResults.size() - 1;
        Message item = getItem(position);

        // Removal is skipped only when the last element itself is null.
        if (item != null) {
            messageResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Message getItem(int position) {
        return messageResults.get(position);
    }

    /**
     * Carries no views of its own; the progress bar is tinted once in onCreateViewHolder.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's child views once per inflation and attaches both its own click handling and
     * the shared touch listener.
     */
    protected class MessageVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView profileImageView;
        private ImageView onlineIconImageView;
        private TextView usernameTextView;
        private TextView messageTextView;

        public MessageVH(View itemView) {
            super(itemView);

            profileImageView = itemView.findViewById(R.id.member_messages_profile_imageview);
            onlineIconImageView = itemView.findViewById(R.id.member_messages_online_icon);
            usernameTextView = itemView.findViewById(R.id.member_messages_username_textview);
            messageTextView = itemView.findViewById(R.id.member_messages_message_textview);

            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(itemTouchListener);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) for an item removed
                // before the next layout; the listener gets that value unchanged.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}

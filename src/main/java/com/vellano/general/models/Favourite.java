/*
 * Carries a Gson-mapped body naming the sender and receiver usernames of a favourite, together
 * with a page number and page size. Every field is a string, including the paging values. Each
 * @SerializedName keeps the JSON key identical to the field name, so renaming a field leaves the
 * JSON unchanged.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Favourite {

    @SerializedName("FavouriteSenderUsername")
    private String FavouriteSenderUsername;

    @SerializedName("FavouriteReceiverUsername")
    private String FavouriteReceiverUsername;

    @SerializedName("PageNumber")
    private String PageNumber;

    @SerializedName("PageSize")
    private String PageSize;

    /**
     * Arguments are all strings and taken by position, so swapping sender and receiver, or page
     * number and size, still compiles without warning.
     */
    public Favourite(String favouriteSenderUsername, String favouriteReceiverUsername,
                     String pageNumber, String pageSize) {

        FavouriteSenderUsername = favouriteSenderUsername;
        FavouriteReceiverUsername = favouriteReceiverUsername;
        PageNumber = pageNumber;
        PageSize = pageSize;
    }

    public String getFavouriteSenderUsername() {
        return FavouriteSenderUsername;
    }

    public void setFavouriteSenderUsername(String favouriteSenderUsername) {
        this.FavouriteSenderUsername = favouriteSenderUsername;
    }

    public String getFavouriteReceiverUsername() {
        return FavouriteReceiverUsername;
    }

    public void setFavouriteReceiverUsername(String favouriteReceiverUsername) {
        this.FavouriteReceiverUsername = favouriteReceiverUsername;
    }

    public String getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.PageNumber = pageNumber;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        this.PageSize = pageSize;
    }
}

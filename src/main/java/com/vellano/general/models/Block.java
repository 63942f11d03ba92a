/*
 * Carries a Gson-mapped body naming the sender and receiver usernames of a block, together with a
 * page number and page size. Every field is a string, including the paging values. Each
 * @SerializedName keeps the JSON key identical to the field name.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Block {
    
    @SerializedName("BlockSenderUsername")
    private String BlockSenderUsername;

    @SerializedName("BlockReceiverUsername")
    private String BlockReceiverUsername;

    @SerializedName("PageNumber")
    private String PageNumber;

    @SerializedName("PageSize")
    private String PageSize;

    /**
     * Arguments are all strings and taken by position, so swapping sender and receiver, or page
     * number and size, still compiles.
     */
    public Block(String blockSenderUsername, String blockReceiverUsername,
                 String pageNumber, String pageSize) {

        BlockSenderUsername = blockSenderUsername;
        BlockReceiverUsername = blockReceiverUsername;
        PageNumber = pageNumber;
        PageSize = pageSize;
    }

    public String getBlockSenderUsername() {
        return BlockSenderUsername;
    }

    public void setBlockSenderUsername(String blockSenderUsername) {
        this.BlockSenderUsername = blockSenderUsername;
    }

    public String getBlockReceiverUsername() {
        return BlockReceiverUsername;
    }

    public void setBlockReceiverUsername(String blockReceiverUsername) {
        this.BlockReceiverUsername = blockReceiverUsername;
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

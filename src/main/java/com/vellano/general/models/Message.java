/*
 * Holds one message entry as Gson maps it to and from JSON. It covers the logged-in and other
 * usernames, the other user's gender, image and online state, the message's read flag, body,
 * sender, recipient and date, paging values and a contact email. All thirteen fields are strings,
 * each sent under a JSON key equal to its field name. It can be built empty and filled through
 * setters, or built in one call with every value in field order.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Message {

    /**
     * Names the logged-in user separately from MessageFromUsername and MessageToUsername, which
     * record the direction of this particular message.
     */
    @SerializedName("CurrentUsernameLoggedIn")
    private String CurrentUsernameLoggedIn;

    @SerializedName("OtherUsername")
    private String OtherUsername;

    @SerializedName("OtherUsernameGender")
    private String OtherUsernameGender;

    /**
     * The read flag is text rather than a boolean, so any check on it is a string comparison.
     */
    @SerializedName("MessageRead")
    private String MessageRead;

    @SerializedName("MediumImageName")
    private String MediumImageName;

    @SerializedName("UserOnline")
    private String UserOnline;

    @SerializedName("MessageBody")
    private String MessageBody;

    @SerializedName("MessageFromUsername")
    private String MessageFromUsername;

    @SerializedName("MessageToUsername")
    private String MessageToUsername;

    /**
     * The date is kept as received; no parsing or formatting happens in this class.
     */
    @SerializedName("MessageDate")
    private String MessageDate;

    /**
     * Paging values sit on the message itself, as strings, so the same type can carry both list
     * results and a page request.
     */
    @SerializedName("PageNumber")
    private String PageNumber;

    @SerializedName("PageSize")
    private String PageSize;

    @SerializedName("ContactEmail")
    private String ContactEmail;

    /**
     * Leaves every field null, for filling through setters or by Gson.
     */
    public Message() {
    }

    /**
     * All thirteen arguments are strings taken by position, so two swapped values, such as sender
     * and recipient, still compile. The order matches the field declarations above.
     */
    public Message(String currentUsernameLoggedIn, String otherUsername,
                   String otherUsernameGender, String messageRead, String mediumImageName,
                   String userOnline, String messageBody, String messageFromUsername, String messageToUsername,
                   String messageDate, String pageNumber, String pageSize, String contactEmail) {

        CurrentUsernameLoggedIn = currentUsernameLoggedIn;
        OtherUsername = otherUsername;
        OtherUsernameGender = otherUsernameGender;
        MessageRead = messageRead;
        MediumImageName = mediumImageName;
        UserOnline = userOnline;
        MessageBody = messageBody;
        MessageFromUsername = messageFromUsername;
        MessageToUsername = messageToUsername;
        MessageDate = messageDate;
        PageNumber = pageNumber;
        PageSize = pageSize;
        ContactEmail = contactEmail;
    }

    public String getCurrentUsernameLoggedIn() {
        return CurrentUsernameLoggedIn;
    }

    /**
     * Assigns without this, which has the same effect because the parameter name differs from the
     * field only in case.
     */
    public void setCurrentUsernameLoggedIn(String currentUsernameLoggedIn) {
        CurrentUsernameLoggedIn = currentUsernameLoggedIn;
    }

    public String getOtherUsername() {
        return OtherUsername;
    }

    public void setOtherUsername(String otherUsername) {
        this.OtherUsername = otherUsername;
    }

    public String getOtherUsernameGender() {
        return OtherUsernameGender;
    }

    public void setOtherUsernameGender(String otherUsernameGender) {
        this.OtherUsernameGender = otherUsernameGender;
    }

    public String getMessageRead() {
        return MessageRead;
    }

    public void setMessageRead(String messageRead) {
        this.MessageRead = messageRead;
    }

    public String getMediumImageName() {
        return MediumImageName;
    }

    public void setMediumImageName(String mediumImageName) {
        this.MediumImageName = mediumImageName;
    }

    public String getUserOnline() {
        return UserOnline;
    }

    public void setUserOnline(String userOnline) {
        this.UserOnline = userOnline;
    }

    public String getMessageBody() {
        return MessageBody;
    }

    public void setMessageBody(String messageBody) {
        this.MessageBody = messageBody;
    }

    public String getMessageFromUsername() {
        return MessageFromUsername;
    }

    public void setMessageFromUsername(String messageFromUsername) {
        this.MessageFromUsername = messageFromUsername;
    }

    public String getMessageToUsername() {
        return MessageToUsername;
    }

    public void setMessageToUsername(String messageToUsername) {
        this.MessageToUsername = messageToUsername;
    }

    public String getMessageDate() {
        return MessageDate;
    }

    public void setMessageDate(String messageDate) {
        this.MessageDate = messageDate;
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

    public String getContactEmail() {
        return ContactEmail;
    }

    /**
     * Same as above: the lower-case parameter is distinct from the field, so the plain assignment
     * sets the field.
     */
    public void setContactEmail(String contactEmail) {
        ContactEmail = contactEmail;
    }
}

/*
 * Describes one page of a result list as Gson maps it from JSON: the total count, the first and
 * last result numbers shown, and three flags for which navigation buttons apply. Every field,
 * counts included, is a string. Each @SerializedName keeps the JSON key identical to the field
 * name. The only constructor takes all six values in field order, and setters change them
 * afterwards.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Paging {

    /**
     * Counts and positions are strings, so arithmetic on them needs parsing first, and a
     * non-numeric value surfaces only at that point.
     */
    @SerializedName("TotalNumberOfResults")
    private String TotalNumberOfResults;

    @SerializedName("FromResult")
    private String FromResult;

    @SerializedName("ToResult")
    private String ToResult;

    /**
     * Three separate flags, for both buttons, previous only and next only, instead of one combined
     * value. Each is text and read independently.
     */
    @SerializedName("ShowBothButtons")
    private String ShowBothButtons;

    @SerializedName("ShowPreviousButtonOnly")
    private String ShowPreviousButtonOnly;

    @SerializedName("ShowNextButtonOnly")
    private String ShowNextButtonOnly;

    /**
     * All six arguments are strings taken by position, so swapping FromResult and ToResult, or two
     * of the button flags, still compiles.
     */
    public Paging(String totalNumberOfResults, String fromResult, String toResult,
                  String showBothButtons, String showPreviousButtonOnly,
                  String showNextButtonOnly) {
        TotalNumberOfResults = totalNumberOfResults;
        FromResult = fromResult;
        ToResult = toResult;
        ShowBothButtons = showBothButtons;
        ShowPreviousButtonOnly = showPreviousButtonOnly;
        ShowNextButtonOnly = showNextButtonOnly;
    }

    public String getTotalNumberOfResults() {
        return TotalNumberOfResults;
    }

    public void setTotalNumberOfResults(String totalNumberOfResults) {
        this.TotalNumberOfResults = totalNumberOfResults;
    }

    public String getFromResult() {
        return FromResult;
    }

    public void setFromResult(String fromResult) {
        this.FromResult = fromResult;
    }

    public String getToResult() {
        return ToResult;
    }

    public void setToResult(String toResult) {
        this.ToResult = toResult;
    }

    public String getShowBothButtons() {
        return ShowBothButtons;
    }

    public void setShowBothButtons(String showBothButtons) {
        this.ShowBothButtons = showBothButtons;
    }

    public String getShowPreviousButtonOnly() {
        return ShowPreviousButtonOnly;
    }

    public void setShowPreviousButtonOnly(String showPreviousButtonOnly) {
        this.ShowPreviousButtonOnly = showPreviousButtonOnly;
    }

    public String getShowNextButtonOnly() {
        return ShowNextButtonOnly;
    }

    public void setShowNextButtonOnly(String showNextButtonOnly) {
        this.ShowNextButtonOnly = showNextButtonOnly;
    }
}

// Stand-in for com.basgeekball.awesomevalidation.AwesomeValidation (not on Maven Central): rule list, validate() and clear().
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.utility.custom.CustomErrorReset;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidation;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidationCallback;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<ValidationHolder> holders = new ArrayList<>();

    /**
     * The style argument is ignored here; the library itself also offers the COLORATION,
     * UNDERLABEL and TEXT_INPUT_LAYOUT styles.
     */
    public AwesomeValidation(ValidationStyle style) {
        // BASIC is the only style: errors go to TextView.setError or the custom callback.
    }

    /** The whole text of the view must match regex. */
    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    /** The whole text of the view must match pattern. */
    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        holders.add(new ValidationHolder(activity, viewId, activity.getString(errMsgId), pattern, null, null, null, null));
    }

    /** The view's text must pass validation.compare(text). */
    public void addValidation(Activity activity, int viewId, SimpleCustomValidation validation, int errMsgId) {
        holders.add(new ValidationHolder(activity, viewId, activity.getString(errMsgId), null, validation, null, null, null));
    }

    /** Any view: validation decides, callback shows the error, reset removes it on clear(). */
    public void addValidation(Activity activity, int viewId, CustomValidation validation,
                              CustomValidationCallback callback, CustomErrorReset reset, int errMsgId) {
        holders.add(new ValidationHolder(activity, viewId, activity.getString(errMsgId), null, null, validation, callback, reset));
    }

    /**
     * Runs every rule. Errors from an earlier run are removed from text views first; a failed
     * text rule puts its message on the view unless an earlier rule on the same view already
     * failed in this run (so the first failing rule's message is the one shown). A failed custom
     * rule calls its callback. Returns true only when every rule passes.
     */
    public boolean validate() {
        for (ValidationHolder holder : holders) {
            if (holder.customValidation == null) {
                View view = holder.getView();
                if (view instanceof TextView) {
                    ((TextView) view).setError(null);
                }
            }
        }

        boolean allValid = true;
        Set<View> viewsWithError = new HashSet<>();
        for (ValidationHolder holder : holders) {
            View view = holder.getView();
            if (holder.customValidation != null) {
                if (!passes(holder, view)) {
                    allValid = false;
                    if (holder.customValidationCallback != null) {
                        holder.customValidationCallback.execute(holder);
                    }
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (!passes(holder, textView)) {
                    allValid = false;
                    if (viewsWithError.add(textView)) {
                        textView.setError(holder.getErrMsg());
                    }
                }
            }
            // A text rule whose view is missing or not a TextView has nothing to check.
        }
        return allValid;
    }

    private static boolean passes(ValidationHolder holder, View view) {
        try {
            if (holder.customValidation != null) {
                return holder.customValidation.compare(holder);
            }
            String text = ((TextView) view).getText().toString();
            if (holder.pattern != null) {
                return holder.pattern.matcher(text).matches();
            }
            return holder.simpleCustomValidation.compare(text);
        } catch (RuntimeException e) {
            // A rule that throws counts as failed.
            return false;
        }
    }

    /** Removes the errors shown by validate(): setError(null) for text rules, the reset callback for custom ones. */
    public void clear() {
        for (ValidationHolder holder : holders) {
            if (holder.customValidation != null) {
                if (holder.customErrorReset != null) {
                    holder.customErrorReset.reset(holder);
                }
            } else {
                View view = holder.getView();
                if (view instanceof TextView) {
                    ((TextView) view).setError(null);
                }
            }
        }
    }
}

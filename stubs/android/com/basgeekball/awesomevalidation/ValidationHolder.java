// Stand-in for AwesomeValidation's ValidationHolder (not on Maven Central): one registered rule.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.view.View;

import com.basgeekball.awesomevalidation.utility.custom.CustomErrorReset;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidation;
import com.basgeekball.awesomevalidation.utility.custom.CustomValidationCallback;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;

import java.util.regex.Pattern;

public class ValidationHolder {

    private final Activity activity;
    private final int viewId;
    private final String errMsg;

    // Exactly one kind of rule is set: a pattern, a simple text check, or a custom check.
    final Pattern pattern;
    final SimpleCustomValidation simpleCustomValidation;
    final CustomValidation customValidation;
    final CustomValidationCallback customValidationCallback;
    final CustomErrorReset customErrorReset;

    ValidationHolder(Activity activity, int viewId, String errMsg, Pattern pattern,
                     SimpleCustomValidation simpleCustomValidation, CustomValidation customValidation,
                     CustomValidationCallback customValidationCallback, CustomErrorReset customErrorReset) {
        this.activity = activity;
        this.viewId = viewId;
        this.errMsg = errMsg;
        this.pattern = pattern;
        this.simpleCustomValidation = simpleCustomValidation;
        this.customValidation = customValidation;
        this.customValidationCallback = customValidationCallback;
        this.customErrorReset = customErrorReset;
    }

    /** The validated view, looked up in the activity each time (null when it is not in the layout). */
    public View getView() {
        return activity.findViewById(viewId);
    }

    public String getErrMsg() {
        return errMsg;
    }
}

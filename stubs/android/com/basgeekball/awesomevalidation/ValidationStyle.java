// Stand-in for AwesomeValidation's ValidationStyle (not on Maven Central); only the style the app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /** Errors are shown with TextView.setError on the validated view. */
    BASIC
}

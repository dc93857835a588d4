// Stand-in for the User Messaging Platform class of the same name; not the real library.
// The error type of a consent update or form; the stand-in's updates and forms never fail.
package com.google.android.ump;

/**
 * This stub has no code or message, unlike the real FormError, which offers getErrorCode and
 * getMessage.
 */
public class FormError {
}

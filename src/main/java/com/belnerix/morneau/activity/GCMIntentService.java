/*
 * Declares an empty class with no fields or methods.
 */
package com.belnerix.morneau.activity;

public class GCMIntentService {
}
